/*
 * Checks that the log panel shows some text and that its first shown line occurs in
 * log/ixpDaemon.log.
 */
package com.dorlavan.ixp.uiat.log;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import javax.swing.JTextArea;

import org.junit.Test;

public class LogPanelTest {

	@Test
	public void theTailOfTheDaemonLogIsShown() throws Exception {
		LogPanel panel = (LogPanel) field(get(), "logPanel");
		String shown = ((JTextArea) field(panel, "logTextArea")).getText();
		assertTrue(shown.length() > 0);
		// Only the first shown line is compared with the file.
		assertTrue(read("log/ixpDaemon.log").contains(shown.split("\n")[0]));
	}
}
