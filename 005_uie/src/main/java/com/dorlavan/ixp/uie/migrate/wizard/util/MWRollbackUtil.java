/*
 * Runs a migration package rollback after the user confirms it, showing a busy box while
 * MigrateRollback.performRollback runs through UIPost.
 */
package com.dorlavan.ixp.uie.migrate.wizard.util;

import com.dorlavan.ixp.core.migrate.MigrateRollback;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.login.LoginBusyBox;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

public class MWRollbackUtil {

	/**
	 * The three flags choose which parts to roll back (users, pubs and segs, entitlements) and are
	 * passed through unchanged with the user and the wizard's package id.
	 */
	public static void attemptRollback(
			MigrateWizard wizard, 
			boolean rollbackMigrateUsers,
			boolean rollbackMigratePubsAndSegs, 
			boolean rollbackMigrateEntitlements) {
		IxpUI ixpUI = IxpUI.getInstance();
		User user = ixpUI.getUser();
		String packageID = wizard.getPackageID();
		
		// Declining returns before the busy box starts, so nothing is posted.
		if (!OptionPane.showInternalConfirmDialog(
				wizard.getDialog().getRootPane(), "Attempt rollback?")) {
			return;
		}
		LoginBusyBox busyBox = new LoginBusyBox(ixpUI, false);
		busyBox.setMessage("Performing rollback");
		busyBox.start();
		try {
			UIPost.post(ixpUI, MigrateRollback.class, "performRollback",
					new Object[] { user, packageID, rollbackMigrateUsers, rollbackMigratePubsAndSegs,
							rollbackMigrateEntitlements},
							"Performing Rollback:" + packageID, null, "Rollback failed");
		} finally {
			busyBox.exit();
		}
	}
}
