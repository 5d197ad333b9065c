/*
 * Checks that the admin tool's connection panel, after TestServer.site() and a Refresh click,
 * reports no errors and lists a cache tuple whose user name is ixpAdmin.
 */
package com.dorlavan.ixp.uiat.activeclient;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.user.CacheTuple;

import org.junit.Test;

public class ConnectionPanelTest {

	@Test
	public void refreshListsTheConnectedClients() throws Exception {
		ConnectionPanel panel = (ConnectionPanel) field(get(), "connectionPanel");
		TestServer.site();
		click(panel, UIConstants.LABEL_REFRESH);
		assertEquals("", errors());
		boolean found = false;
		// The |= keeps found true once any tuple matches, so the position of the ixpAdmin tuple in
		// the array does not matter.
		for (CacheTuple t : (CacheTuple[]) field(panel, "cacheTuples")) {
			found |= "ixpAdmin".equals(t.userName);
		}
		assertTrue(found);
	}
}
