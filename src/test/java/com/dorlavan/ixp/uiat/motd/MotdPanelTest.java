/*
 * Types a message of the day into the motd panel, saves it, and reads it back from the server with
 * Motd.getMotd.
 */
package com.dorlavan.ixp.uiat.motd;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.remote.Motd;

import javax.swing.JTextArea;

import org.junit.Test;

public class MotdPanelTest {

	@Test
	public void aSavedMessageIsReadBack() throws Exception {
		MotdPanel panel = (MotdPanel) field(get(), "motdPanel");
		((JTextArea) field(panel, "textArea")).setText("maintenance at noon");
		click(panel, UIConstants.LABEL_SAVE);
		assertEquals("", errors());
		// The read-back text is trimmed, so leading or trailing whitespace in the stored message
		// is ignored.
		assertEquals("maintenance at noon", ((String) TestServer.call(Motd.class, "getMotd")).trim());
	}
}
