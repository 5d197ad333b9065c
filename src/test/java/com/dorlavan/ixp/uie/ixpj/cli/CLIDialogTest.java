/*
 * Runs CLI commands through the File > CLI dialog of the logged-in desktop client. run picks the
 * menu entry, appends the options to the dialog's text field and presses Run. One test checks the
 * autorep output and the other checks the licence error for sendevent.
 */
package com.dorlavan.ixp.uie.ixpj.cli;

import static org.junit.Assert.*;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.ui.ixpj.DesktopClient;
import com.dorlavan.ixp.uie.Desktop;

import java.awt.Window;

import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** D24: the CLI dialogs, from the File menu, run the command on the server; the licensed ones are refused. */
public class CLIDialogTest {

	/**
	 * Login and the CLI user setup happen once for the whole class; only the dialogs are closed
	 * between tests.
	 */
	@BeforeClass
	public static void login() throws Exception {
		Desktop.login();
		Desktop.cliUser();
	}

	@After
	public void close() throws Exception {
		Desktop.closeDialogs();
	}

	/** Runs a command from the logged-in client's File > CLI menu. */
	private static Window run(String item, String options) throws Exception {
		JMenuItem menuItem = DesktopClient.menu(UIConstants.FILE_T, "CLI", item);
		// The item name is the failure message, so a missing menu entry is named.
		assertNotNull(item, menuItem);
		Desktop.later(menuItem::doClick);
		Window w = Desktop.window("iXp CLI");
		SwingUtilities.invokeAndWait(() -> {
			try {
				Document doc = DesktopClient.find(w, JTextField.class, null).getDocument();
				// The options are inserted at the end of the document, after any text the field
				// already holds; the checked exception is wrapped because the Runnable given to
				// invokeAndWait cannot throw it.
				doc.insertString(doc.getLength(), options, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Desktop.press(w, "Run");
		return w;
	}

	@Test
	public void autorepReportsTheStandInsJob() throws Exception {
		// The time is taken before the command runs and passed to Desktop.shown along with the
		// run.
		long t0 = System.currentTimeMillis();
		run("autorep", "-J ace_cmd");
		String out = Desktop.shown(t0);
		assertTrue(out, out.contains("ace_cmd") && out.contains("FA"));
	}

	@Test
	public void sendeventIsRefusedWithoutALicence() throws Exception {
		run("sendevent", "-E FORCE_STARTJOB -J ace_fw");
		String error = Desktop.message(Desktop.window("Error"));
		// The match is case-insensitive and on the stem "licen", so both "license" and "licence"
		// pass.
		assertTrue(error, error.toLowerCase().contains("licen"));
	}
}
