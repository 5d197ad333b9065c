package com.dorlavan.ixp.uiat.authentication;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.auth.CLIAuthenticationPolicy;
import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

public class AuthenticationPanelTest {

	@Test
	public void bothPoliciesAreSaved() throws Exception {
		AuthenticationPanel panel = (AuthenticationPanel) field(get(), "authenticationPanel");
		Object gui = field(panel, "guiPanel");
		((JTextField) field(field(gui, "ixpPasswordPanel"), "passwordMaximumDaysTF")).setText("45");
		JCheckBox follow = (JCheckBox) field(field(panel, "cliPanel"), "followGUICB");
		// Flips whatever state it starts in, so the saved value always differs from the stored
		// one, on a rerun too.
		boolean followGUI = !follow.isSelected();
		follow.setSelected(followGUI);
		click(panel, "Save");
		assertEquals("", errors());
		// Both policies are read back from the server: one Save must write the GUI and the CLI
		// policy.
		assertEquals(45, ((GUIAuthenticationPolicy) TestServer.call(GUIAuthenticationPolicy.class, "getInstance")).getPasswordMaximumDays());
		assertEquals(followGUI, ((CLIAuthenticationPolicy) TestServer.call(CLIAuthenticationPolicy.class, "getInstance")).isFollowGUI());
	}
}
