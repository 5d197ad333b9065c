/*
 * Builds a fixed two-level tree of privilege sections in a scroll pane of fixed width and sends
 * each single selection to the given view. The hidden root holds eight branches, each with its
 * leaf nodes. The selection listener passes on the selected node's display text, so the view must
 * recognise these exact label strings, and renaming a node changes what the view receives.
 */
package com.dorlavan.ixp.uiat.ug.privilege;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel holding the tree of privilege sections; selecting a node shows the
 * matching content panel in the user/group privilege view.
 */
@SuppressWarnings("serial")
public class PrivilegeTree extends JPanel {

	/**
	 * Each node's string is both its displayed label and the key handed to the view when it is
	 * selected.
	 */
	private final DefaultMutableTreeNode alarmBranch = new DefaultMutableTreeNode("Alarm");
	private final DefaultMutableTreeNode acknowledgeInstanceAlarmNode = new DefaultMutableTreeNode("Instance Alarm Acknowledge");
	private final DefaultMutableTreeNode closeInstanceAlarmNode = new DefaultMutableTreeNode("Instance Alarm Close");
	private final DefaultMutableTreeNode acknowledgeJobAlarmNode = new DefaultMutableTreeNode("Job Alarm Acknowledge");
	private final DefaultMutableTreeNode closeJobAlarmNode = new DefaultMutableTreeNode("Job Alarm Close");
	private final DefaultMutableTreeNode readJobAlarmNode = new DefaultMutableTreeNode("Job Alarm Read");
	private final DefaultMutableTreeNode readInstanceAlarmNode = new DefaultMutableTreeNode("Instance Alarm Read");

	private final DefaultMutableTreeNode globalVariableBranch = new DefaultMutableTreeNode("Global Variable");
	private final DefaultMutableTreeNode globalVariableReadBranch = new DefaultMutableTreeNode("Global Variable Read");
	private final DefaultMutableTreeNode globalVariableUpdateBranch = new DefaultMutableTreeNode("Global Variable Update");
	private final DefaultMutableTreeNode globalVariableDeleteBranch = new DefaultMutableTreeNode("Global Variable Delete");

	private final DefaultMutableTreeNode machineBranch = new DefaultMutableTreeNode("Machine");
	private final DefaultMutableTreeNode machineEditBranch = new DefaultMutableTreeNode("Machine Edit");
	private final DefaultMutableTreeNode machineUseBranch = new DefaultMutableTreeNode("Machine Use");

	private final DefaultMutableTreeNode jilBranch = new DefaultMutableTreeNode("JIL");
	private final DefaultMutableTreeNode insertNode = new DefaultMutableTreeNode("JIL Insert");
	private final DefaultMutableTreeNode updateNode = new DefaultMutableTreeNode("JIL Update");
	private final DefaultMutableTreeNode overrideNode = new DefaultMutableTreeNode("JIL Override");
	private final DefaultMutableTreeNode deleteNode = new DefaultMutableTreeNode("JIL Delete");
	private final DefaultMutableTreeNode ownerNode = new DefaultMutableTreeNode("JIL Owner");


	private final DefaultMutableTreeNode jobBranch = new DefaultMutableTreeNode("Job");
	private final DefaultMutableTreeNode jobReadNode = new DefaultMutableTreeNode("Job Read");
	private final DefaultMutableTreeNode jobDetailNode = new DefaultMutableTreeNode("Job Detail");
	private final DefaultMutableTreeNode jobControlNode = new DefaultMutableTreeNode("Job Control");
	private final DefaultMutableTreeNode jobLogFileReadNode = new DefaultMutableTreeNode("Log File Read");
	private final DefaultMutableTreeNode jobScriptReadNode = new DefaultMutableTreeNode("Script Read");


	private final DefaultMutableTreeNode userCommandBranch = new DefaultMutableTreeNode("User Command");
	private final DefaultMutableTreeNode jobCommandNode = new DefaultMutableTreeNode("Job Command");
	/**
	 * This node is held in instanceCommandNode but shows and sends the text "Alarm Command".
	 */
	private final DefaultMutableTreeNode instanceCommandNode = new DefaultMutableTreeNode("Alarm Command");
	private final DefaultMutableTreeNode contextFreeCommandNode = new DefaultMutableTreeNode("Context Free Command");


	private final DefaultMutableTreeNode calendarBranch = new DefaultMutableTreeNode("Calendar");
	private final DefaultMutableTreeNode calendarReadNode = new DefaultMutableTreeNode("Calendar Read");
	private final DefaultMutableTreeNode calendarEditNode = new DefaultMutableTreeNode("Calendar Update");

	private final DefaultMutableTreeNode migrateBranch = new DefaultMutableTreeNode("Migrate");
	private final DefaultMutableTreeNode migrateCreatePackageNode = new DefaultMutableTreeNode("Create Migration Package");
	private final DefaultMutableTreeNode migratePerformNode = new DefaultMutableTreeNode("Perform Migration");

	/**
	 * The root has no label; it is hidden later, so the branches appear as the top rows.
	 */
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();

	private final JTree tree;
	private final JScrollPane scrollPane;
	private final UGPrivilegeView userPrivilegeView;

	/**
	 * The view is kept and shared with the selection listener, which calls it on every selection,
	 * so it must not be null.
	 */
	public PrivilegeTree(UGPrivilegeView view) {
		super(new BorderLayout( 10, 10 ) );
		userPrivilegeView = view;

		tree = new JTree(root);
		// Keep the tree column at a fixed width
		scrollPane = new JScrollPane(tree) {
			// Keeps the height that the scroll pane computes but fixes the width at 240 pixels, so
			// the tree column does not grow with long labels.
			public Dimension getPreferredSize() {
				Dimension dim = super.getPreferredSize();
				dim.width = 240;
				return dim;
			}
		};
		add(scrollPane, BorderLayout.CENTER);

		// Single selection means the new lead path is always the one selected node, which is what
		// the listener relies on.
		TreeSelectionModel tsm = new DefaultTreeSelectionModel();
		tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setSelectionModel(tsm);
		// Root handles give the top-level branches expand toggles even though their parent, the
		// root, is hidden.
		tree.setShowsRootHandles(true);
		// The order of adds is the display order, so Migrate shows last, after User Command, not
		// in alphabetical order.
		root.add(alarmBranch);
		root.add(calendarBranch);		
		root.add(globalVariableBranch);
		root.add(jilBranch);
		root.add(jobBranch);
		root.add(machineBranch);
		root.add(userCommandBranch);
		root.add(migrateBranch);

		// Children are added straight to the nodes rather than through the tree model, which fires
		// no change events; this works because the tree has not been displayed yet.
		migrateBranch.add(migrateCreatePackageNode);
		migrateBranch.add(migratePerformNode);

		machineBranch.add(machineEditBranch);
		machineBranch.add(machineUseBranch);

		globalVariableBranch.add(globalVariableReadBranch);
		globalVariableBranch.add(globalVariableUpdateBranch);
		globalVariableBranch.add(globalVariableDeleteBranch);
		
		// Job Detail is added before Job Read, so it shows first in the Job branch.
		jobBranch.add(jobDetailNode);
		jobBranch.add(jobReadNode);
		jobBranch.add(jobControlNode);
		jobBranch.add(jobLogFileReadNode);
		jobBranch.add(jobScriptReadNode);

		jilBranch.add(insertNode);
		jilBranch.add(updateNode);
		jilBranch.add(overrideNode);
		jilBranch.add(deleteNode);
		jilBranch.add(ownerNode);

		alarmBranch.add(readJobAlarmNode);
		alarmBranch.add(readInstanceAlarmNode);
		alarmBranch.add(acknowledgeJobAlarmNode);
		alarmBranch.add(closeJobAlarmNode);
		alarmBranch.add(acknowledgeInstanceAlarmNode);
		alarmBranch.add(closeInstanceAlarmNode);

		userCommandBranch.add(jobCommandNode);
		userCommandBranch.add(instanceCommandNode);
		userCommandBranch.add(contextFreeCommandNode);

		calendarBranch.add(calendarReadNode);
		calendarBranch.add(calendarEditNode);

		tree.setRootVisible(false);
		// Expanding the root path makes the eight branches visible; the branches themselves stay
		// collapsed until opened.
		tree.expandPath(new TreePath(new Object[] { root }));

		tree.setCellRenderer(new PrivilegeTreeCellRenderer());
		// A row height of 20 leaves room for the 16x16 icons set by the renderer.
		tree.setRowHeight(20);
		tree.addTreeSelectionListener(new PrivilegeTreeSelectionListener(userPrivilegeView));
	}
}
