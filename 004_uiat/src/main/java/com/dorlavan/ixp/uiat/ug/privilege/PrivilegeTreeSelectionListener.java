/*
 * Forwards each new tree selection to the view as the selected node's display text.
 */
package com.dorlavan.ixp.uiat.ug.privilege;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class PrivilegeTreeSelectionListener implements TreeSelectionListener {

	private final UGPrivilegeView userPrivilegeView;

	public PrivilegeTreeSelectionListener(UGPrivilegeView view) {
		userPrivilegeView = view;
	}

	public void valueChanged(TreeSelectionEvent e) {
		// The new lead path is null when the selection is cleared, and nothing is sent then.
		if (e.getNewLeadSelectionPath() == null) {
			return;
		}
		userPrivilegeView.setContentPanel(e.getNewLeadSelectionPath().getLastPathComponent().toString());
	}

}
