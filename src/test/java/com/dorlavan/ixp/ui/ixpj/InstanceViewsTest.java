/*
 * Exercises two instance views of the desktop client against the running server: the statistics
 * dialog for instance ACE and the action that shows the JIL of the jobs in view. Both tests share
 * one login made in the class setup, and any dialogs left open are closed after each test.
 */
package com.dorlavan.ixp.ui.ixpj;

import static org.junit.Assert.*;

import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.util.RawGraphData;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.Desktop;

import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** D16 instance statistics and D25 save view as JIL, from the logged-in desktop client. */
public class InstanceViewsTest {

	private static IxpUI ui;

	@BeforeClass
	public static void login() throws Exception {
		ui = Desktop.login();
		Desktop.cliUser();
	}

	@After
	public void close() throws Exception {
		Desktop.closeDialogs();
	}

	@Test
	public void statisticsShowTheServersSeries() throws Exception {
		Instance ace = IxpJUI.getInstance(ui).getSite().getInstance("ACE");
		StatisticsDialog[] d = new StatisticsDialog[1];
		// The dialog is built on the event thread. The one-element array carries it out of the
		// lambda, because a captured local cannot be assigned.
		SwingUtilities.invokeAndWait(() -> d[0] = new StatisticsDialog(ui, ace));
		// startsRGD is private, so it is read by reflection.
		Field starts = StatisticsDialog.class.getDeclaredField("startsRGD");
		starts.setAccessible(true);
		assertTrue(starts.get(d[0]) instanceof RawGraphData);
	}

	@Test
	public void viewToJilShowsTheJilOfTheJobsInView() throws Exception {
		// t0 is taken before the action so that Desktop.shown(t0) can pick text shown after it.
		long t0 = System.currentTimeMillis();
		Desktop.later(ViewToJil::perform);
		Desktop.press(Desktop.window("Confirm"), "Yes");
		String jil = Desktop.shown(t0);
		assertTrue(jil, jil.contains("insert_job: ace_box") && jil.contains("insert_job: ace_cmd2"));
	}
}
