/*
 * Puts two alarm responses into the pick list panel, selects the alarm response tab, saves, and
 * checks the server returns the same list.
 */
package com.dorlavan.ixp.uiat.picklist;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.remote.PickList;

import java.util.Arrays;

import javax.swing.JTabbedPane;

import org.junit.Test;

public class PickListPanelTest {

	@Test
	public void theSelectedListIsSaved() throws Exception {
		PickListPanel panel = (PickListPanel) field(get(), "pickListPanel");
		panel.setAlarmResponses(new String[] { "seen", "fixed" });
		JTabbedPane tabs = (JTabbedPane) field(panel, "tabbedPane");
		// The alarm response tab is made the selected one before Save is clicked; the test expects
		// that tab's list on the server.
		tabs.setSelectedComponent((java.awt.Component) field(panel, "alarmResponseTab"));
		click(panel, UIConstants.LABEL_SAVE);
		assertEquals("", errors());
		// Comparing as lists checks order as well as contents: seen, then fixed.
		assertEquals(Arrays.asList("seen", "fixed"),
				Arrays.asList((String[]) TestServer.call(PickList.class, "getAlarmResponsePickList")));
	}
}
