package com.dorlavan.ixp.ui.filterui;

import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.ui.FilterListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The iXp Group tab: the groups that share the current filter, one check box per group of the
 * user (and per group the filter already names). The boxes can be changed only when the user may
 * edit the filter; each change is written to the filter at once.
 */
public class FilterGroupPanel extends JPanel implements FilterListener {

	private final FilterUI filterUI;
	private final JTabbedPane tabbedPane;
	private final JPanel boxPanel = new JPanel(new GridLayout(0, 1));
	private final ArrayList<JCheckBox> boxes = new ArrayList<JCheckBox>();

	public FilterGroupPanel(FilterUI filterUI, JTabbedPane tabbedPane) {
		super(new BorderLayout());
		this.filterUI = filterUI;
		this.tabbedPane = tabbedPane;
		setBackground(Color.white);
		boxPanel.setBackground(Color.white);
		JLabel label = new JLabel("Groups sharing this filter");
		label.setForeground(Color.black);
		add(label, BorderLayout.NORTH);
		add(new JScrollPane(boxPanel), BorderLayout.CENTER);
		filterUI.addListener(this);
		filterSet(filterUI.getCurrentFilter());
	}

	public void filterSet(Filter filter) {
		// The TreeSet sorts the names and merges duplicates between the user's groups and the
		// filter's groups.
		TreeSet<String> names = new TreeSet<String>();
		for (Object name : filterUI.getUser().getGroupList().getGroupNameSet()) {
			names.add(name.toString());
		}
		final HashSet<String> groupSet = filter.getGroupSet();
		// A group the filter names but the user lacks still gets a box, so it stays visible and
		// can be unticked.
		names.addAll(groupSet);
		boolean editable = filter.hasEditPermission(filterUI.getUser());
		// The old boxes are dropped each time; boxes and boxPanel must hold the same boxes in the
		// same order.
		boxPanel.removeAll();
		boxes.clear();
		for (String name : names) {
			final JCheckBox box = new JCheckBox(name, groupSet.contains(name));
			box.setBackground(Color.white);
			box.setEnabled(editable);
			box.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					groupsChanged();
				}
			});
			boxes.add(box);
			boxPanel.add(box);
		}
		// The tab title shows how many groups share the filter.
		int index = tabbedPane.indexOfComponent(this);
		// index is -1 until this panel is in the tabbed pane, and the title is left alone then.
		if (index >= 0) {
			tabbedPane.setTitleAt(index, "iXp Group (" + groupSet.size() + ")");
		}
		boxPanel.revalidate();
		boxPanel.repaint();
	}

	private void groupsChanged() {
		// The set is rebuilt from all ticked boxes, so unticking a box removes that group from the
		// filter.
		HashSet<String> groupSet = new HashSet<String>();
		for (JCheckBox box : boxes) {
			if (box.isSelected()) {
				groupSet.add(box.getText());
			}
		}
		filterUI.getCurrentFilter().setGroupSet(groupSet);
		int index = tabbedPane.indexOfComponent(this);
		if (index >= 0) {
			tabbedPane.setTitleAt(index, "iXp Group (" + groupSet.size() + ")");
		}
		filterUI.updateModals();
	}

	public void filterRemoved(Filter filter) {
	}

	public void filterDialogComplete() {
	}
}
