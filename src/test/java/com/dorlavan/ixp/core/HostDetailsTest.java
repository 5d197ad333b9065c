/*
 * Runs HostDetails' main in a child JVM on the test's own class path, with stderr merged into
 * stdout. It checks that the tool exits with 0 and prints this machine's host name and the running
 * Java version.
 */
package com.dorlavan.ixp.core;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.InetAddress;

import org.junit.Test;

/** S7: the host details tool prints this host's details. */
public class HostDetailsTest {

	@Test
	public void theToolPrintsThisHostsDetails() throws Exception {
		Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), HostDetails.class.getName())
			.redirectErrorStream(true).start();
		String out;
		try (InputStream in = p.getInputStream()) {
			out = new String(in.readAllBytes());
		}
		assertEquals(0, p.waitFor());
		assertTrue(out, out.contains("Host Name    :" + InetAddress.getLocalHost().getHostName()));
		assertTrue(out, out.contains("Java Version :" + System.getProperty("java.version")));
	}
}
