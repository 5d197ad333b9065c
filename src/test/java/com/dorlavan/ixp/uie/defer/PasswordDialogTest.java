/*
 * Opens the password dialog for the logged-in user, fills its three password fields with the
 * current password and the new one twice, posts, and polls until the server accepts a login with
 * the new password. The administrator's password is then set back so later tests can log in as
 * before.
 */
package com.dorlavan.ixp.uie.defer;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.Memory;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.PasswordDialogRelay;
import com.dorlavan.ixp.ui.ixpj.DesktopClient;
import com.dorlavan.ixp.uie.Desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** D26: the password dialog changes the logged-in user's password on the server. */
public class PasswordDialogTest {

	/**
	 * Used for both new-password fields and for the login that proves the change.
	 */
	private static final String NEW = "H12pass!word9";

	@Test
	public void changesThePasswordOnTheServer() throws Exception {
		IxpUI ui = Desktop.login();
		Desktop.later(() -> PasswordDialogRelay.changePassword(ui, false, true, ui.getUser()));
		Window w = Desktop.window("Password");
		SwingUtilities.invokeAndWait(() -> {
			// Fields are collected in component order: the first is taken as the current password
			// and the next two as the new one, so a change of layout order would break the fill.
			List<JPasswordField> fields = new ArrayList<>();
			collect(w, fields);
			fields.get(0).setText("ixpAdmin");
			fields.get(1).setText(NEW);
			fields.get(2).setText(NEW);
		});
		Desktop.press(w, UIConstants.POST_T);
		User changed;
		try {
			// A failed login is turned into null rather than thrown while the change is not yet in
			// effect.
			changed = DesktopClient.waitFor(() -> {
				try {
					return TestServer.login("ixpAdmin", NEW);
				} catch (Exception e) {
					return null;
				}
			});
		} finally {
			// Dialogs are closed even when the wait fails, so no dialog is left open for later
			// tests.
			Desktop.closeDialogs();
		}
		// the administrator's password back for the other tests (entries are keyed by the second)
		Thread.sleep(1100);
		// The changed user resets its own password through createOrReplaceUser, acting as both
		// caller and target.
		TestServer.call(User.class, "createOrReplaceUser", changed, changed, Memory.format("ixpAdmin"), changed);
		assertNotNull(TestServer.login("ixpAdmin", "ixpAdmin"));
	}

	private static void collect(Container c, List<JPasswordField> fields) {
		for (Component k : c.getComponents()) {
			if (k instanceof JPasswordField) {
				fields.add((JPasswordField) k);
			} else if (k instanceof Container) {
				collect((Container) k, fields);
			}
		}
	}
}
