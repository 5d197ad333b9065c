package com.dorlavan.ixp.core.instance;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;

import java.util.Scanner;

import org.junit.Test;

/**
 * D11 machine events: Instance.doSendeventMachine, as the sendevent dialog's machine tab posts it, runs
 * the instance's sendevent; the stand-in's autorep -M shows the machine's status. (The tab offers only
 * 11.x instances, so the stand-in's instances reach it through this call alone.)
 */
public class SendeventMachineTest {

	@Test
	public void aMachineGoesOfflineAndBackOnline() throws Exception {
		try {
			TestServer.call(Instance.class, "doSendeventMachine", TestServer.admin(), "ACE", "localhost", "-E MACH_OFFLINE -N localhost ");
			assertTrue(machine(), machine().contains(" Offline"));
		} finally {
			TestServer.call(Instance.class, "doSendeventMachine", TestServer.admin(), "ACE", "localhost", "-E MACH_ONLINE -N localhost ");
		}
		assertTrue(machine(), machine().contains(" Online"));
	}

	@Test
	public void aCommentReachesSendeventAsTyped() throws Exception {
		String stamp = "test port " + TestServer.PORT + " at " + System.currentTimeMillis(), comment = "spare $1 of " + stamp;
		try {
			TestServer.call(Instance.class, "doSendeventMachine", TestServer.admin(), "ACE", "localhost",
					"-E MACH_ONLINE -N localhost -C \"" + comment + "\"");
			assertEquals("MACH_ONLINE", TestServer.standin(
					"SELECT i.text FROM proc_event p JOIN intcodes i ON i.code = p.event WHERE p.text = ?", comment));
		} finally {
			TestServer.standin("DELETE FROM proc_event WHERE text LIKE ? RETURNING text", "% of " + stamp);
		}
	}

	private static String machine() throws Exception {
		Process p = new ProcessBuilder("stubs/bin/autorep", "-M", "localhost").redirectErrorStream(true).start();
		try (Scanner s = new Scanner(p.getInputStream()).useDelimiter("\\A")) {
			return s.next();
		}
	}
}
