/*
 * Keeps six permission check boxes in step with a job's permission property, a comma-separated
 * list of two-letter codes. setProperties reads the property from a map, clears every box and
 * ticks one box per code it recognises. A click on any box rebuilds the code list from all six
 * boxes in a fixed order and passes the text permission=<codes> to ContextMgr under the key
 * key.value.string. The boxes are fetched from the view once in the constructor and held in fields
 * that every method shares.
 */
package com.dorlavan.ixp.uie.job.permission;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.job.util.JobHelpActionListener;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;

public class PermissionTabController {

	private PermissionTabView permissionTabView;
	private JCheckBox groupExeCB;
	private JCheckBox groupEditDefCB;
	private JCheckBox worldExeCB;
	private JCheckBox worldEditDefCB;
	private JCheckBox allHostsExeCB;
	private JCheckBox allHostsEditDefCB;

	private ToolbarButton16 permissionHelpB;

	private IxpUI ixpUI;

	public PermissionTabController(IxpUI ixpUI) {
		this.permissionTabView = new PermissionTabView();
		this.ixpUI = ixpUI;

		groupExeCB = permissionTabView.getGroupExeCB();
		groupEditDefCB = permissionTabView.getGroupEditDefCB();
		worldExeCB = permissionTabView.getWorldExeCB();
		worldEditDefCB = permissionTabView.getWorldEditDefCB();
		allHostsExeCB = permissionTabView.getAllHostsExeCB();
		allHostsEditDefCB = permissionTabView.getAllHostsEditDefCB();
		permissionHelpB = permissionTabView.getPermissionHelpB();

		// Each of the six listeners rebuilds the whole list from every box's current state, so the
		// registered text is the same whichever box was clicked.
		groupExeCB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JCheckBox checkBox = (JCheckBox) e.getSource();

				String permissions = getPermissionCheckBoxes();
				setTextArea(permissions);

			}
		});

		groupEditDefCB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JCheckBox checkBox = (JCheckBox) e.getSource();
				String permissions = getPermissionCheckBoxes();
				setTextArea(permissions);

			}
		});

		worldExeCB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JCheckBox checkBox = (JCheckBox) e.getSource();

				String permissions = getPermissionCheckBoxes();
				setTextArea(permissions);

			}
		});

		worldEditDefCB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JCheckBox checkBox = (JCheckBox) e.getSource();
				String permissions = getPermissionCheckBoxes();
				setTextArea(permissions);

			}
		});

		allHostsExeCB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JCheckBox checkBox = (JCheckBox) e.getSource();

				String permissions = getPermissionCheckBoxes();
				setTextArea(permissions);

			}
		});

		allHostsEditDefCB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JCheckBox checkBox = (JCheckBox) e.getSource();
				String permissions = getPermissionCheckBoxes();
				setTextArea(permissions);

			}
		});

		permissionHelpB
				.addActionListener(new JobHelpActionListener(permissionTabView,
						"Permission: permission", "permission"));
	}

	/**
	 * Clearing first is needed because setStates(String) only ticks boxes and never unticks them.
	 * setSelected fires no ActionEvent, so loading properties registers nothing with ContextMgr. A
	 * null or empty value leaves every box cleared.
	 */
	public void setProperties(LinkedHashMap hm) {

		String permissions = getHMValue(hm, "permission");
		if (permissions != null) {
			setStates(false);
			if (permissions.length() != 0)
				setStates(permissions);
		} else {
			setStates(false);
		}
	}

	private String getHMValue(LinkedHashMap hm, String value) {
		String jobName = (String) hm.get(value);
		return jobName;
	}

	public PermissionTabView getView() {
		return this.permissionTabView;
	}

	/**
	 * StringTokenizer skips empty tokens and each token is trimmed, so "gx,,we" ticks group
	 * execute and world edit definition. Unknown codes are ignored, and a duplicate just ticks the
	 * same box again. The first letter of a code picks the row (g group, w world, m all hosts) and
	 * the second letter picks the column (x execute, e edit definition).
	 */
	private void setStates(String permissions) {
		StringTokenizer st = new StringTokenizer(permissions, ",");
		String perms[] = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			perms[i++] = st.nextToken().trim();
		}

		for (i = 0; i < perms.length; i++) {
			if (perms[i].equals("gx"))
				groupExeCB.setSelected(true);
			if (perms[i].equals("ge"))
				groupEditDefCB.setSelected(true);
			if (perms[i].equals("wx"))
				worldExeCB.setSelected(true);
			if (perms[i].equals("we"))
				worldEditDefCB.setSelected(true);
			if (perms[i].equals("mx"))
				allHostsExeCB.setSelected(true);
			if (perms[i].equals("me"))
				allHostsEditDefCB.setSelected(true);
		}

	}

	private void setStates(boolean states) {

		groupExeCB.setSelected(states);
		groupEditDefCB.setSelected(states);
		worldExeCB.setSelected(states);
		worldEditDefCB.setSelected(states);
		allHostsExeCB.setSelected(states);
		allHostsEditDefCB.setSelected(states);
	}

	/**
	 * Codes are appended in the fixed order gx, ge, wx, we, mx, me, each with a trailing comma,
	 * and the last comma is cut off if anything was added. For example, group execute plus
	 * all-hosts edit definition gives "gx,me", and no ticked boxes gives "". The output uses the
	 * same codes that setStates(String) reads back.
	 */
	private String getPermissionCheckBoxes() {
		String ret = "";

		if (groupExeCB.isSelected())
			ret += "gx,";
		if (groupEditDefCB.isSelected())
			ret += "ge,";
		if (worldExeCB.isSelected())
			ret += "wx,";
		if (worldEditDefCB.isSelected())
			ret += "we,";
		if (allHostsExeCB.isSelected())
			ret += "mx,";
		if (allHostsEditDefCB.isSelected())
			ret += "me,";

		if (ret.length() > 0)
			ret = ret.substring(0, ret.length() - 1);

		return ret;
	}

	/**
	 * An empty list still yields "permission=", so the registered text always carries the key.
	 */
	private void setTextArea(String permissions) {

		String ret = "";

		if (permissions.length() == 0) {
			ret = "permission=";
		} else
			ret = "permission=" + permissions;
		ContextMgr.registerObject("key.value.string", ret);
	}
}
