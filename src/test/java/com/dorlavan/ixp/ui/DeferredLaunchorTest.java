/*
 * Checks that each DeferredLaunchor entry point opens a window with the expected title, by handing
 * ClientWindows.opens the launch call and that title; only the run-data case first needs the
 * logged-in client, because it looks up a Job in the client's site to pass in.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.job.Job;

import java.awt.Color;

import org.junit.Test;

/** The 005_uie dialogs DeferredLaunchor opens by name, from the logged-in client. */
public class DeferredLaunchorTest {

	/**
	 * Every launch goes to the one IxpUI instance getInstance returns.
	 */
	private static IxpUI ui() {
		return IxpUI.getInstance();
	}

	@Test
	public void aboutDialogOpens() throws Exception {
		ClientWindows.opens(() -> DeferredLaunchor.launchAboutDialog(ui()), "About");
	}

	@Test
	public void nameChooserOpens() throws Exception {
		ClientWindows.opens(() -> DeferredLaunchor.launchNameChooser(ui()), "Find By Name");
	}

	@Test
	public void colorAndFontEditorsOpen() throws Exception {
		ClientWindows.opens(() -> DeferredLaunchor.launchColorEditor(ui(), c -> { }, Color.red), "Color Chooser");
		// The editor starts from the font the UI context holds for job names, and gets a null
		// second argument.
		ClientWindows.opens(() -> DeferredLaunchor.launchFontEditor(ui(), null, ui().getUIContext().getJobNameFont()), "Font Chooser");
	}

	@Test
	public void runDataOpens() throws Exception {
		// The job comes from the client's site, so the login step runs before the lookup.
		ClientWindows.loggedIn();
		Job job = (Job) com.dorlavan.ixp.ui.ixpj.DesktopClient.site().getByName("ACE", "ace_cmd");
		ClientWindows.opens(() -> DeferredLaunchor.launchRunDataFrame(ui(), job), "Job Run Data");
	}
}
