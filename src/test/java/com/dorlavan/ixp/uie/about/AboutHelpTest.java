/*
 * Opens the desktop client's Help menu items and checks what each shows: About's version against
 * the server's, the rows of Graphics Help, and that the manual items open no window outside Java
 * Web Start. Windows the tests open are closed in finally, so later tests start without them. The
 * last test builds an InfoPanel directly to check how help and plain rows are laid out.
 */
package com.dorlavan.ixp.uie.about;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.Version;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.ui.ClientWindows;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ixpj.DesktopClient;
import com.dorlavan.ixp.uie.Desktop;
import com.dorlavan.ixp.uie.infopanel.HelpRowData;
import com.dorlavan.ixp.uie.infopanel.InfoPanel;
import com.dorlavan.ixp.uie.infopanel.InfoRowData;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.Test;

/** D27: the client's Help menu: About, Graphics Help and the manuals. */
public class AboutHelpTest {

	/**
	 * A missing menu entry fails with its label, rather than with a NullPointerException on the
	 * click.
	 */
	private static JMenuItem help(String item) {
		JMenuItem i = DesktopClient.menu("Help", item);
		if (i == null) {
			throw new AssertionError(item);
		}
		return i;
	}

	@Test
	public void aboutShowsTheVersionTheServerReports() throws Exception {
		DesktopClient.click(help("About"));
		Window about = Desktop.window("About");
		try {
			JTabbedPane tabs = DesktopClient.find(about, JTabbedPane.class, null);
			assertEquals("Product Specifications", tabs.getTitleAt(0));
			String version = (String) TestServer.call(Version.class, "getVersion");
			// The client's own Version must equal the server's, and the About text must contain
			// "iXp " followed by that version.
			assertEquals(Version.getVersion(), version);
			assertTrue(DesktopClient.find(about, JEditorPane.class, null).getText().contains("iXp " + version));
		} finally {
			ClientWindows.close(about);
		}
	}

	@Test
	public void graphicsHelpListsTheStatusIconsAndTheManualsNeedWebStart() throws Exception {
		DesktopClient.click(help("Graphics Help"));
		Window w = Desktop.window("Status Icons");
		try {
			// one row (icon and text) for each status, pin and arrow
			assertEquals(26, ClientWindows.find(DesktopClient.find(w, InfoPanel.class, null), JTextArea.class).size());
		} finally {
			Desktop.press(w, "OK");
			// Waits until the window is hidden before taking the snapshot of open windows.
			DesktopClient.waitFor(() -> !w.isShowing());
		}
		// outside Java Web Start there is no BasicService to show <codebase>ug.pdf: nothing opens
		List<Window> before = Arrays.asList(Window.getWindows());
		DesktopClient.click(help("View User Manual"));
		try {
			// launchBrowser is called directly with ag.pdf to confirm it throws IxpException
			// without Web Start, the same exception the menu item's action meets.
			OptionPane.launchBrowser(Desktop.login(), Desktop.login().getCodeBase() + "ag.pdf");
			fail();
		} catch (IxpException e) {
			// the menu catches it
		}
		// Gives any window the click might open a second to appear before the check.
		Thread.sleep(1000);
		for (Window x : Window.getWindows()) {
			assertTrue(String.valueOf(x), before.contains(x) || !x.isShowing());
		}
	}

	@Test
	public void aPlainRowAfterAHelpRowHasARowOfItsOwn() {
		// A HelpRowData followed by a plain InfoRowData must give two text areas, one for each
		// row.
		InfoPanel p = new InfoPanel("Help", new ArrayList<InfoRowData>(Arrays.asList(
			new HelpRowData("Status", "status"), new InfoRowData(null, "Pin", "a pinned job"))));
		assertEquals(2, ClientWindows.find(p, JTextArea.class).size());
	}
}
