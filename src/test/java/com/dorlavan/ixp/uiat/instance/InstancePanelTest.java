/*
 * Creates an external instance through the instance panel, saves it and checks its conf file under
 * the server home, then removes it and checks the file is gone.
 */
package com.dorlavan.ixp.uiat.instance;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;

import java.io.File;

import org.junit.Test;

public class InstancePanelTest {

	@Test
	public void anInstanceIsCreatedAndRemoved() throws Exception {
		InstancePanel panel = (InstancePanel) field(get(), "instancePanel");
		// The answer tst ends up as the file TST.conf, so the name is stored upper-cased.
		ANSWERS.add("tst");
		click(panel, "New External Instance");
		click(panel, "Save");
		assertEquals("", errors());
		File conf = new File(TestServer.HOME, "etc/instance/TST.conf");
		assertTrue(conf.exists());
		click(panel, "Remove");
		assertEquals("", errors());
		assertFalse(conf.exists());
	}
}
