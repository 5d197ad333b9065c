/*
 * Drives the admin tool's authentication panel by reaching its private fields through
 * AdminToolSession's field, click and errors, then checks what the server holds for the GUI and
 * CLI policies. The second test switches the GUI policy, which ends in System.exit. A
 * SecurityManager turns that exit into an exception, and the finally block restores the old GUI
 * policy on both the server and the panel.
 */
package com.dorlavan.ixp.uiat.authentication;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.auth.CLIAuthenticationPolicy;
import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;

import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

public class AuthenticationPanelTest {

	@Test
	public void bothPoliciesAreSaved() throws Exception {
		AuthenticationPanel panel = (AuthenticationPanel) field(get(), "authenticationPanel");
		Object gui = field(panel, "guiPanel");
		((JTextField) field(field(gui, "ixpPasswordPanel"), "passwordMaximumDaysTF")).setText("45");
		JCheckBox follow = (JCheckBox) field(field(panel, "cliPanel"), "followGUICB");
		// Flipping whatever the checkbox shows guarantees a change to save, whatever earlier runs
		// left behind.
		boolean followGUI = !follow.isSelected();
		follow.setSelected(followGUI);
		click(panel, "Save");
		assertEquals("", errors());
		assertEquals(45, ((GUIAuthenticationPolicy) TestServer.call(GUIAuthenticationPolicy.class, "getInstance")).getPasswordMaximumDays());
		assertEquals(followGUI, ((CLIAuthenticationPolicy) TestServer.call(CLIAuthenticationPolicy.class, "getInstance")).isFollowGUI());
	}

	@Test
	public void cliEditsAreSavedBeforeThePolicySwitchExits() throws Exception {
		AuthenticationPanel panel = (AuthenticationPanel) field(get(), "authenticationPanel");
		final GUIAuthenticationPanel gui = (GUIAuthenticationPanel) field(panel, "guiPanel");
		final GUIAuthenticationPolicy before = (GUIAuthenticationPolicy) TestServer.call(GUIAuthenticationPolicy.class, "getInstance");
		JCheckBox follow = (JCheckBox) field(field(panel, "cliPanel"), "followGUICB");
		boolean followGUI = !follow.isSelected();
		follow.setSelected(followGUI);
		// Picks the button of the other policy: the ixp button when the current policy is
		// "sso.policy", otherwise the sso button, so Save always means a switch.
		click((JRadioButton) field(gui, "sso.policy".equals(before.getPolicy()) ? "ixpRB" : "ssoRB"));
		// the exit after the confirmed switch throws instead of ending the test JVM
		System.setSecurityManager(new SecurityManager() {
			// checkPermission allows everything, so installing the manager blocks nothing else the
			// test does; only checkExit throws.
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(panel, "Save");
			fail("no exit");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof SecurityException);
		} finally {
			// The manager is removed first; then the old policy is saved on the server and put
			// back into the panel on the event thread.
			System.setSecurityManager(null);
			TestServer.call(GUIAuthenticationPolicy.class, "save", TestServer.admin(), before);
			act(new Runnable() {
				public void run() {
					gui.setData(before);
				}
			});
		}
		// The CLI flag must be stored even though Save ended in an exit, which shows the CLI edits
		// were saved before the switch.
		assertEquals(followGUI, ((CLIAuthenticationPolicy) TestServer.call(CLIAuthenticationPolicy.class, "getInstance")).isFollowGUI());
	}
}
