/*
 * Drives the admin tool shared through AdminToolSession. get starts it once and logs in, and field
 * reads private fields by reflection. click and act run actions on the event thread while a
 * watcher answers message dialogs and records them in MESSAGES. The tests check that login loaded
 * the server's data into the tabs and that the menu opens About and the filter editor.
 */
package com.dorlavan.ixp.uiat;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.ui.filterui.FilterUI;

import java.awt.Window;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AdminToolTest {

	@Test
	public void loginLoadsTheServersDataIntoTheTabs() throws Exception {
		Application tool = get();
		assertEquals("ixpAdmin", tool.getUIContext().getUser().getName());
		assertTrue(tool.getTabbedPane().isEnabled());
		assertTrue(((Map) field(field(tool, "instancePanel"), "instanceMap")).containsKey("ACE"));
		assertTrue(tool.getUserController().getUserMap().containsKey("ixpAdmin"));
		assertNotNull(tool.getUIContext().getGUIAuthenticationPolicy());
	}

	@Test
	public void theMenuOpensAboutAndEditFilters() throws Exception {
		Object menu = field(get(), "adminToolMenuBar");
		click((JMenuItem) field(menu, "aboutMI"));
		// About records exactly one message dialog, and none of the recorded messages starts with
		// Error.
		assertEquals(1, MESSAGES.size());
		assertEquals("", errors());

		final JMenuItem filters = (JMenuItem) field(menu, "filterUIMI");
		// Clicked with invokeLater rather than through click, so this thread does not wait for the
		// click to finish. The editor is then polled until it and its private dialog are showing.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				filters.doClick();
			}
		});
		final FilterUI filterUI = FilterUI.getInstance(get());
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return filterUI.isVisible() && ((Window) field(filterUI, "dialog")).isShowing() ? Boolean.TRUE : null;
			}
		});
		// Hidden again on the event thread once it has been seen showing.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				filterUI.setVisible(false);
			}
		});
	}
}
