package com.dorlavan.ixp.ui.bridge;

import com.dorlavan.ixp.ui.ClientWindows;
import com.dorlavan.ixp.ui.IxpUI;

import org.junit.Test;

/** Issue 7: the 005_uie editors the bridge opens by name, from the logged-in client. */
public class UIBridgeTest {

	@Test
	public void jobEditorOpens() throws Exception {
		ClientWindows.opens(() -> UIBridge.launchJobEditUI(IxpUI.getInstance()), "Job Editor");
	}

	@Test
	public void calendarEditorOpens() throws Exception {
		ClientWindows.opens(() -> UIBridge.launchCalendarUI(IxpUI.getInstance()), "Calendar Editor");
	}

	@Test
	public void migrationWizardOpens() throws Exception {
		ClientWindows.opens(UIBridge::launchMigrateUI, "Migrate Job Stream");
	}

	@Test
	public void hideJobsOpens() throws Exception {
		ClientWindows.opens(UIBridge::launchHideJobUI, "Hide Selected Jobs");
	}
}
