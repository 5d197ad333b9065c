/*
 * Replaces the site description in the server panel's configuration panel, saves, and checks
 * etc/server.conf for IXP_SITE_DESCRIPTION with the new text.
 */
package com.dorlavan.ixp.uiat.server;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import javax.swing.JTextField;

import org.junit.Test;

public class IxpServerPanelTest {

	@Test
	public void settingsAreSavedToServerConf() throws Exception {
		IxpServerPanel panel = (IxpServerPanel) field(get(), "ixpServerPanel");
		JTextField description = (JTextField) field(field(panel, "configPanel"), "siteDescriptionTF");
		// The field must show the expected loaded text before it is overwritten.
		assertEquals("Server home for the scheduler stand-in", description.getText());
		description.setText("saved by the admin tool");
		click(panel, "Save");
		assertEquals("", errors());
		assertTrue(read("etc/server.conf").contains("IXP_SITE_DESCRIPTION=saved by the admin tool"));
	}
}
