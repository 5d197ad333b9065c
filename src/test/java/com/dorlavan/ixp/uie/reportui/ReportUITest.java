/*
 * Drives the Reports window through one report's lifecycle on the server: create it under a fixed
 * name, save it, process it and delete it. The test checks each server-side step by loading the
 * admin's saved reports, and checks processing by the text that is shown.
 */
package com.dorlavan.ixp.uie.reportui;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.ui.DeferredLaunchor;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.DesktopClient;
import com.dorlavan.ixp.uie.Desktop;

import java.awt.Window;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** D19: a report made in the report window is saved, processed and removed on the server. */
public class ReportUITest {

	private static final String NAME = "h12_report";

	@After
	public void close() throws Exception {
		Desktop.closeDialogs();
	}

	/**
	 * Loads every report the server holds for the admin and scans the list for one named NAME.
	 */
	private static boolean saved() throws Exception {
		for (RunReport r : (RunReport[]) TestServer.call(RunReport.class, "loadReports", TestServer.admin())) {
			if (NAME.equals(r.getName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void savesProcessesAndRemovesAReport() throws Exception {
		IxpUI ui = Desktop.login();
		Desktop.later(() -> DeferredLaunchor.launchReportUI(ui));
		Window w = Desktop.window("Reports");
		ReportContentPanel content = DesktopClient.find(w, ReportContentPanel.class, null);
		Desktop.later(content::createNewReport);
		Window input = Desktop.window("Input");
		SwingUtilities.invokeAndWait(() -> DesktopClient.find(input, JTextField.class, null).setText(NAME));
		Desktop.press(input, "OK");
		// Saving is only started after the new report has appeared in the window's report map.
		DesktopClient.waitFor(() -> ReportUI.getInstance(ui).getReportMap().get(NAME));
		Desktop.later(() -> content.getSaveMI().doClick());
		assertTrue(DesktopClient.waitFor(ReportUITest::saved));

		// Marks the moment before processing starts, for Desktop.shown.
		long t0 = System.currentTimeMillis();
		Desktop.later(() -> ReportUI.getInstance(ui).process(NAME));
		String report = Desktop.shown(t0);
		assertTrue(report, report.contains("IXP Job Report " + NAME));

		Desktop.later(() -> content.getDeleteMI().doClick());
		// Deleting asks for confirmation, and the report only goes once Yes is pressed.
		Desktop.press(Desktop.window("Confirm"), "Yes");
		// The test ends only after the server no longer lists the report.
		DesktopClient.waitFor(() -> !saved());
	}
}
