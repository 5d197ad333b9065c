package com.dorlavan.ixp.uie.ixpj.offline;

import static org.junit.Assert.*;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.DesktopClient;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.ixpj.offline.ForecastRelay;
import com.dorlavan.ixp.uie.Desktop;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** D23: going offline loads the instance's model site from the server and the simulator runs it forward. */
public class ForecastToolBarTest {

	@Test
	public void offlineSiteIsForecast() throws Exception {
		IxpUI ui = Desktop.login();
		JMenuItem offline = IxpJUI.getInstance(ui).getOfflineMI();
		// two instances (ACE, TGT), once the view is refreshed: the instance to simulate is chosen,
		// ACE first
		DesktopClient.waitFor(() -> {
			SwingUtilities.invokeAndWait(IxpJUI.getInstance(ui)::runNow);
			// Gives the refresh time to reach the site before the instances are counted.
			Thread.sleep(900);
			return DesktopClient.site().getActiveInstanceSet().size() == 2;
		});
		Desktop.later(offline::doClick);
		// OK keeps the instance the dialog offers first.
		Desktop.press(Desktop.window("Go Offline"), "OK");
		try {
			// The toolbar exists once going offline has begun; its site is awaited separately.
			ForecastToolBar bar = (ForecastToolBar) DesktopClient.waitFor(() -> ForecastRelay.getInstance().getToolBar());
			Site site = DesktopClient.waitFor(bar::getSite);
			assertNotNull(site.getByName("ACE", "ace_cmd"));
			bar.doStart();
			// Waits until the simulated clock is more than two minutes (120000 ms) ahead of the
			// wall clock.
			DesktopClient.waitFor(() -> site.getLastUpdateTime() > System.currentTimeMillis() + 120000L);
			bar.doPause();
		} finally {
			// The same item toggles back online; its text returning to the Go Offline label shows
			// that has happened.
			Desktop.later(offline::doClick);
			DesktopClient.waitFor(() -> UIConstants.GO_OFFLINE_T.equals(offline.getText()));
			Desktop.closeDialogs();
		}
	}
}
