package com.dorlavan.ixp.ui.ixpj.tree;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameListener;
import com.dorlavan.ixp.ui.ixpj.IconFactory;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.ixpj.SiteListener;
import com.dorlavan.ixp.ui.ixpj.detail.JobDetailView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The left pane of IxpJUI: the site as a tree (site, instances, boxes and jobs) above the detail of
 * the selected job. Selecting in the tree selects in the UI context, and a selection made elsewhere
 * is shown in the tree.
 */
public class Tree extends javax.swing.JPanel implements SiteListener, NameListener {

	private static final String DIVIDER_PROPERTY = ".prop.ixpjui.tree.dividerLocation";

	private final IxpUI ixpUI;
	private final DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
	private final JTree jtree = new JTree(model);
	private final JSplitPane splitPane;
	private JobDetailView jobDetailView = null;
	/** Full name to node, rebuilt with the tree. */
	private final HashMap<String, DefaultMutableTreeNode> nodeMap = new HashMap<String, DefaultMutableTreeNode>();
	/** Full names in tree (preorder) order, for find next and previous. */
	private final ArrayList<String> order = new ArrayList<String>();
	private boolean firstSiteUpdate = true;
	/** Set while the tree follows a selection made elsewhere, so it is not sent back. */
	private boolean following = false;

	public Tree(IxpJUI ixpJUI, IxpUI ixpUI) {
		super(new BorderLayout());
		this.ixpUI = ixpUI;
		// The root is shown once it holds the site.
		jtree.setRootVisible(false);
		jtree.setShowsRootHandles(true);
		jtree.setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				// Every node holds a Manageable except the empty root the model was made with.
				Object o = ((DefaultMutableTreeNode) value).getUserObject();
				if (o instanceof Manageable) {
					Manageable m = (Manageable) o;
					setText(m.getName());
					// Only expanded nodes get the open box; leaves are never expanded, so they
					// always get the closed one.
					setIcon(expanded ? IconFactory.getOpenBoxIcon(m) : IconFactory.getClosedBoxIcon(m));
				}
				return this;
			}
		});
		jtree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// Selections made by this class are not sent back, since each would call
				// setSelected again and return here.
				if (following) {
					return;
				}
				TreePath[] paths = jtree.getSelectionPaths();
				// Null when the tree selection was cleared; the UI context selection is then left
				// as it is.
				if (paths == null) {
					return;
				}
				String[] names = new String[paths.length];
				for (int i = 0; i < paths.length; i++) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
					// The cast holds because the empty root is hidden until the site replaces it.
					names[i] = ((Manageable) node.getUserObject()).getFullName();
				}
				Tree.this.ixpUI.getUIContext().setSelected(names);
			}
		});
		JScrollPane treeSP = new JScrollPane(jtree);
		treeSP.getViewport().setBackground(Color.white);
		// An empty panel is the bottom until the first site update puts the job detail there.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, treeSP, new javax.swing.JPanel());
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerSize(8);
		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * Restores the divider between the tree and the job detail from the saved property; the listener
	 * added on the first call saves later moves.
	 */
	public void updateDividerLocation() {
		// 300 when no location was saved; set before the listener exists, so the first restore is
		// not saved back.
		splitPane.setDividerLocation(ixpUI.getIntProperty(DIVIDER_PROPERTY, 300));
		if (splitPane.getPropertyChangeListeners(JSplitPane.DIVIDER_LOCATION_PROPERTY).length == 0) {
			splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent pce) {
					ixpUI.setProperty(DIVIDER_PROPERTY, "" + splitPane.getDividerLocation());
				}
			});
		}
	}

	public void siteUpdate(Site site) {
		siteUpdate(site, false);
	}

	/**
	 * Rebuilds the tree from the site, keeping the nodes that were expanded and the selection.
	 */
	public synchronized void siteUpdate(final Site site, boolean reset) {
		if (site == null) {
			return;
		}
		if (firstSiteUpdate) {
			firstSiteUpdate = false;
			ixpUI.getUIContext().addNameListener(this);
			jobDetailView = new JobDetailView();
			// Setting the bottom component can move the divider, so the location read here is put
			// back.
			int location = splitPane.getDividerLocation();
			splitPane.setBottomComponent(jobDetailView);
			splitPane.setDividerLocation(location);
		}
		HashSet<String> expanded = new HashSet<String>();
		// Expanded names are read before the model is replaced, since the new nodes are new
		// objects; en is null when nothing is expanded.
		Enumeration<TreePath> en = jtree.getExpandedDescendants(new TreePath(model.getRoot()));
		while (en != null && en.hasMoreElements()) {
			Object o = ((DefaultMutableTreeNode) en.nextElement().getLastPathComponent()).getUserObject();
			if (o instanceof Manageable) {
				expanded.add(((Manageable) o).getFullName());
			}
		}
		// True for the first site: until then the root holds no Manageable.
		boolean first = !(((DefaultMutableTreeNode) model.getRoot()).getUserObject() instanceof Manageable);
		nodeMap.clear();
		order.clear();
		DefaultMutableTreeNode root = build(site);
		// Replacing the root clears the tree selection; following keeps that from reaching the UI
		// context.
		following = true;
		try {
			model.setRoot(root);
			jtree.setRootVisible(true);
			if (first) {
				expanded.add(site.getFullName());
			}
			for (String name : expanded) {
				DefaultMutableTreeNode node = nodeMap.get(name);
				// Names no longer in the site are skipped.
				if (node != null) {
					jtree.expandPath(new TreePath(node.getPath()));
				}
			}
		} finally {
			following = false;
		}
		// The new nodes have no selection, so the UI context selection is applied again.
		nameSelected(ixpUI.getUIContext().getSelected(), false);
	}

	private DefaultMutableTreeNode build(Manageable m) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(m);
		// With a duplicate full name the later node replaces the earlier in nodeMap, while order
		// holds both.
		nodeMap.put(m.getFullName(), node);
		order.add(m.getFullName());
		Manageable[] children = m.getChildren();
		// Null children mean a leaf.
		if (children != null) {
			for (Manageable child : children) {
				node.add(build(child));
			}
		}
		return node;
	}

	public void nameSelected(String[] fullNames) {
		nameSelected(fullNames, false);
	}

	/**
	 * Selects and shows the nodes of the given names; names not in the tree are passed over.
	 */
	public void nameSelected(final String[] fullNames, boolean start) {
		// The tree is touched only on the event thread; from other threads the call is queued.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					nameSelected(fullNames, false);
				}
			});
			return;
		}
		ArrayList<TreePath> paths = new ArrayList<TreePath>();
		for (String name : fullNames) {
			DefaultMutableTreeNode node = nodeMap.get(name);
			if (node != null) {
				paths.add(new TreePath(node.getPath()));
			}
		}
		following = true;
		try {
			// An empty array clears the tree selection when none of the names is in the tree.
			jtree.setSelectionPaths(paths.toArray(new TreePath[0]));
			if (paths.size() > 0) {
				// Only the first found node is scrolled into view.
				jtree.scrollPathToVisible(paths.get(0));
			}
		} finally {
			following = false;
		}
	}

	/**
	 * Finds the names matching the pattern, in tree order. A pattern without '*' matches any name
	 * that contains it. Index 0 is the next match after the current single selection, index 1 the
	 * previous one; both wrap around, and both are null when nothing matches.
	 */
	public String[] getNextAndPrevious(String pattern) {
		String[] ret = new String[2];
		// An empty pattern finds nothing, and both entries stay null.
		if (pattern.length() == 0) {
			return ret;
		}
		// "abc" becomes "*abc*"; a pattern with '*' is used as it is.
		NameMatch nm = NameMatch.getInstance(pattern.indexOf('*') < 0 ? "*" + pattern + "*" : pattern);
		ArrayList<String> names;
		synchronized (this) {
			// Copied under the lock, since siteUpdate clears and refills order.
			names = new ArrayList<String>(order);
		}
		String[] selected = ixpUI.getUIContext().getSelected();
		// -1 without a single selection or when the selected name is not in the tree.
		int current = selected.length == 1 ? names.indexOf(selected[0]) : -1;
		int size = names.size();
		// With an empty tree neither loop runs, so there is no modulo by zero.
		for (int i = 1; i <= size && ret[0] == null; i++) {
			// Size 5, current 3: indexes 4, 0, 1, 2, then 3 itself; with current -1 the search
			// starts at index 0.
			int index = (Math.max(current, -1) + i + size) % size;
			if (accept(nm, names.get(index))) {
				ret[0] = names.get(index);
			}
		}
		for (int i = 1; i <= size && ret[1] == null; i++) {
			// Size 5, current 3: indexes 2, 1, 0, 4, then 3; a current of -1 counts as 0, so index
			// 4 comes first.
			int index = ((current < 0 ? 0 : current) - i + size * 2) % size;
			if (accept(nm, names.get(index))) {
				ret[1] = names.get(index);
			}
		}
		return ret;
	}

	private static boolean accept(NameMatch nm, String fullName) {
		// Only the part before '^' is matched against the pattern.
		int caret = fullName.indexOf('^');
		return nm.accept(caret < 0 ? fullName : fullName.substring(0, caret));
	}
}
