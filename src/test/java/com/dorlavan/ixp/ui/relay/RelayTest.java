/*
 * Opens, from the logged-in client, the windows reached through the relay classes: help, CLI,
 * alarm manager and calendar. Each ClientWindows.opens call pairs an action with the title of the
 * window it is expected to show. The last test checks, by name, the class of the panel the
 * attribute filter relay returns.
 */
package com.dorlavan.ixp.ui.relay;

import static org.junit.Assert.*;

import com.dorlavan.ixp.ui.ClientWindows;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.filterui.attributefilter.AttributeFilterPanelRelay;
import com.dorlavan.ixp.ui.ixpj.JobPopup;
import com.dorlavan.ixp.ui.ixpj.alarmmgr.AlarmMgrRelay;

import org.junit.Test;

/** The 005_uie classes the relays open by name, from the logged-in client. */
public class RelayTest {

	private static IxpUI ui() {
		return IxpUI.getInstance();
	}

	@Test
	public void helpDialogsOpen() throws Exception {
		ClientWindows.opens(HelpRelay::showGraphicsHelp, "Status Icons");
		ClientWindows.opens(HelpRelay::showFilterHelp, "Help");
		ClientWindows.opens(HelpRelay::showPreferenceHelp, "Help");
		ClientWindows.opens(HelpRelay::showInfoBarHelp, "iXp Tool Bar");
	}

	@Test
	public void cliDialogsOpen() throws Exception {
		ClientWindows.opens(() -> CLIRelay.invoke("autorep"), "iXp CLI");
		ClientWindows.opens(CLIRelay::invokeJIL, "iXp CLI");
		ClientWindows.opens(CLIRelay::invokeAutocal_asc, "iXp CLI");
	}

	@Test
	public void alarmManagerOpens() throws Exception {
		ClientWindows.opens(() -> {
			// The alarm manager relay is initialized before its instance is requested and made
			// visible.
			AlarmMgrRelay.initialize();
			AlarmMgrRelay.getInstance().setVisible(true);
		}, "Alarm Manager");
	}

	@Test
	public void calendarViewOpens() throws Exception {
		ClientWindows.opens(() -> JobPopup.showCalendar(ui(), "ACE", "ace_workdays"), "Calendar:  ace_workdays");
	}

	@Test
	public void attributeFilterPanelLoads() throws Exception {
		// The full class name places the returned panel in the uie package, apart from the relay's
		// own package.
		assertEquals("com.dorlavan.ixp.uie.filterui.attributefilter.AttributeFilterPanel", ClientWindows.result(
				() -> AttributeFilterPanelRelay.getAttributeFilterPanel(FilterUI.getInstance(ui()))).getClass().getName());
	}
}
