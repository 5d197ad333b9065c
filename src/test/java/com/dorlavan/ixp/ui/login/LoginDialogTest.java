/*
 * Logs in as ixpAdmin, then opens a second LoginDialog and enters a wrong password. The server's
 * refusal must appear as the error message, and the dialog must stay visible with its Login button
 * enabled again.
 */
package com.dorlavan.ixp.ui.login;

import static org.junit.Assert.*;

import com.dorlavan.ixp.ui.ClientWindows;
import com.dorlavan.ixp.ui.ixpj.Application;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** D1: the desktop client's login dialog against the running server. */
public class LoginDialogTest {

	@Test
	public void ixpAdminLogsInAndAWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		Application app = ClientWindows.loggedIn();
		assertEquals("ixpAdmin", app.getUIContext().getUser().getName());

		LoginDialog[] again = new LoginDialog[1];
		SwingUtilities.invokeAndWait(() -> again[0] = new LoginDialog(app, false));
		ClientWindows.enter(again[0], "ixpAdmin", "wrong");
		assertEquals("Login failed:Invalid password", ClientWindows.errorMessage());
		// The button is polled rather than asserted so it has time to be re-enabled after the
		// refusal.
		ClientWindows.waitFor(() -> ClientWindows.button(again[0], "Login").isEnabled());
		assertTrue(again[0].isVisible());
		SwingUtilities.invokeAndWait(again[0]::dispose);
	}
}
