/*
 * Draws each SubNode of a job-section tree as a white panel holding an icon label, and decides
 * whether a section is enabled. Three inputs combine: a tree-wide flag, the current job_type
 * checked against the type list mapped to the node's name, and the edit mode. In OVERRIDE mode a
 * fixed set of names is disabled. Outside INSERT mode, Permission and Runtime are disabled unless
 * the UI context grants job detail privilege. nodeEnabled applies the same rules to a name without
 * drawing, and all inputs are read on every call.
 */
package com.dorlavan.ixp.uie.job;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.icon.ListBulbIcon;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SubTreeCellRenderer extends DefaultTreeCellRenderer implements
		JobEditorIF {

	/**
	 * Starts false, so every label draws disabled and nodeEnabled returns false until
	 * setTreeEnabled(true) is called.
	 */
	private boolean treeEnabled = false;

	private static int[] ALL_JOB_TYPES = { 98, 99, 102 };
	
	private static int[] BOX_ONLY = { 98 };
	
	private static int[] FW_ONLY = { 102 };

	private static int[] NO_BOX = { 99, 102 };

	/**
	 * Each name drawn or passed to nodeEnabled while the tree is enabled must be a key here.
	 * Otherwise jobTypeEnabled iterates a null array and throws a NullPointerException.
	 */
	private static final HashMap<String, int[]> TYPE_MAP = new HashMap<String, int[]>();

	/**
	 * Static, so it is shared by every renderer instance. It holds the first selected row from the
	 * most recent draw of a selected node.
	 */
	private static int lastSelectedRow = -1;

	static {
		TYPE_MAP.put("Basic", ALL_JOB_TYPES);
		TYPE_MAP.put("Date/Time", ALL_JOB_TYPES);
		TYPE_MAP.put("Alarm", ALL_JOB_TYPES);
		TYPE_MAP.put("Runtime", NO_BOX);
		TYPE_MAP.put("Resource", NO_BOX);
		TYPE_MAP.put("Execution", ALL_JOB_TYPES);
		TYPE_MAP.put("Permission", ALL_JOB_TYPES);
		TYPE_MAP.put("Box", BOX_ONLY);
		TYPE_MAP.put("File Watcher", FW_ONLY);

	}

	private static final ArrayList<String> DISABLE_ON_OVERRIDE_LIST = new ArrayList<String>();

	static {
		DISABLE_ON_OVERRIDE_LIST.add("Resource");
		DISABLE_ON_OVERRIDE_LIST.add("Permission");
		DISABLE_ON_OVERRIDE_LIST.add("Box");
	}

	/**
	 * The default 99 is in ALL_JOB_TYPES and NO_BOX but not in BOX_ONLY {98} or FW_ONLY {102}.
	 * Until setJob_type is called, every section except Box and File Watcher passes the type
	 * check.
	 */
	private int job_type = 99;

	/**
	 * With INSERT as the default, neither the override list nor the privilege check applies.
	 */
	private JobEditMode jobEditMode = JobEditMode.INSERT;

	SubTreeCellRenderer() {
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		String name = ((SubNode) value).getName();
		return getTreeCellRendererComponentx(tree, value, selected, expanded,
				leaf, row, hasFocus);
	}

	/**
	 * A new JLabel and JPanel are built on every call instead of reusing this renderer, so the
	 * returned component is the panel.
	 */
	private Component getTreeCellRendererComponentx(JTree tree,
			Object value, boolean selected, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {

		JLabel label;
		String name = ((SubNode) value).getName();
		
		ImageIcon ic = IconFactory.getIcon("form_green", "16x16");
		
		Color c = Color.black;
		
		// Null for names missing from TYPE_MAP, such as those given the bulb icon below.
		int[] jobTypes = TYPE_MAP.get(name);

		if (name.equals("Basic")) {
			ic = IconFactory.getIcon("form_green", "16x16");
			label = new JLabel(name, ic, JLabel.LEFT);
		} else if (name.equals("Date/Time")) {
			ic = IconFactory.getIcon("date-time", "16x16");
			label = new JLabel(name, ic, JLabel.LEFT);
		} else if (name.equals("Alarm")) {
			ic = IconFactory.getIcon("alarm", "16x16");
			label = new JLabel(name, ic, JLabel.LEFT);
		} else if (name.equals("Runtime")) {
			ic = IconFactory.getIcon("nav_right_green", "16x16");
			label = new JLabel(name, ic, JLabel.LEFT);
		} else if (name.equals("Resource")) {
			ic = IconFactory.getIcon("cube_blue", "16x16");
			label = new JLabel(name, ic, JLabel.LEFT);
		} else if (name.equals("Execution")) {
			ic = IconFactory.getIcon("gears", "16x16");
			label = new JLabel(name, ic, JLabel.LEFT);
		} else if (name.equals("Permission")) {
			ic = IconFactory.getIcon("shield", "16x16");
			label = new JLabel(name, ic, JLabel.LEFT);
		} else if (name.equals("Box")) {
			ic = IconFactory.getIcon("box", "16x16");
			label = new JLabel(name, ic, JLabel.LEFT);
		} else if (name.equals("File Watcher")) {
			ic = IconFactory.getIcon("folder_view", "16x16");
			label = new JLabel(name, ic, JLabel.LEFT);
		} else {
			ListBulbIcon li = new ListBulbIcon(true);
			label = new JLabel(name, li, JLabel.LEFT);
		}

		label.setForeground(c);
		label.setIconTextGap(16);
		JPanel jp = new JPanel();
		jp.setBackground(Color.white);
		label.setBackground(Color.white);
		jp.add(label);

		// Draw border around selected and valid item

		if (selected && (c == Color.black)) {
			// A selected node gets a black border, which the next checks remove again if the tree
			// is disabled or job_type is not permitted.
			lastSelectedRow = tree.getSelectionRows()[0];
			jp.setBorder(new LineBorder(Color.black));
			if (!treeEnabled) {
				jp.setBorder(null);
			}
			
			if (!jobTypeEnabled(jobTypes)) {
				jp.setBorder(null);
			}
		}

		boolean enabled = true;
		
		if (jobEditMode == JobEditMode.OVERRIDE) { 
			//Disable items on override list
			if (DISABLE_ON_OVERRIDE_LIST.contains(name)) {
				enabled = false;
				jp.setBorder(null);
			}	
		}
		
		//Disable based on tree state, job type and edit mode
		label.setEnabled(treeEnabled && jobTypeEnabled(jobTypes) && enabled);

		// Size every label to fit the longest node name
		String text = label.getText();
		// The preferred size is measured with the longest name plus a space and pinned before the
		// real text is restored. This gives every row the same label width. Restoring the text
		// first would make the pinned size track each node's own text.
		label.setText("File Watcher ");
		label.setPreferredSize(label.getPreferredSize());
		label.setText(text);

		// This runs after setEnabled above, so it can still disable Permission and Runtime. The
		// privilege is looked up through the IxpUI singleton on every draw.
		if (!((jobEditMode == JobEditMode.INSERT)
				|| IxpUI.getInstance().getUIContext().hasJobDetailPrivilege())) {
			if (name.equals("Permission")) {
				jp.setBorder(null);
				label.setEnabled(false);
			}

			if (name.equals("Runtime")) {
				jp.setBorder(null);
				label.setEnabled(false);
			}
		}
		return jp;
	}

	public boolean isTreeEnabled() {
		return treeEnabled;
	}

	public void setTreeEnabled(boolean treeEnabled) {
		this.treeEnabled = treeEnabled;
	}

	public int getJob_type() {
		return job_type;
	}

	public void setJob_type(int job_type) {
		this.job_type = job_type;
	}

	/**
	 * Linear search of the permitted types. An empty array returns false.
	 */
	private boolean jobTypeEnabled(int[] jobTypes) {

		for (int permittedType : jobTypes) {
			if (job_type == permittedType) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Mirrors the drawing rules in the same order and returns false at the first failing check.
	 */
	public boolean nodeEnabled(String name) {
		
		if (!treeEnabled) {
			return false;
		}
		
		// Throws a NullPointerException for a name that is not a TYPE_MAP key, because the array
		// is null.
		if (!jobTypeEnabled(TYPE_MAP.get(name))) {
			return false;
		}

		if (jobEditMode == JobEditMode.OVERRIDE) { 
			//Disable items on override list
			if (DISABLE_ON_OVERRIDE_LIST.contains(name)) {
				return false;	
			}
		}
		
		if (!((jobEditMode == JobEditMode.INSERT)
				|| IxpUI.getInstance().getUIContext().hasJobDetailPrivilege())) {
			if (name.equals("Permission")) {
				return false;
			}

			if (name.equals("Runtime")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes effect on the next draw or nodeEnabled call, since both read jobEditMode each time.
	 */
	public void setEditMode(JobEditMode m) {
		jobEditMode = m;
	}

	public void setProperties(LinkedHashMap props) {

	}

}
