/*
 * JUnit checks of core rules: some run against the seeded test server, others against core utility
 * classes built directly in the test JVM. Tests that need server state reach it through
 * TestServer.call, naming a server class and method with its arguments; the rest build their
 * objects locally. The licence test saves settings on the server and blanks them again in finally,
 * so later tests see no licence keys.
 */
package com.dorlavan.ixp.core;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.condition.AtomicConditionUtil;
import com.dorlavan.ixp.core.condition.Condition;
import com.dorlavan.ixp.core.condition.ParseException;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.group.tuple.UGTupleSet;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.PropertySB;
import com.dorlavan.ixp.core.util.PstqIndex;
import com.dorlavan.ixp.core.util.StringInternor;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

/** The core rules the server jobs rest on. */
public class CoreRulesTest {

	/**
	 * Names are sorted, so the assertions do not depend on the order in which getPredecessors
	 * returns jobs.
	 */
	private static String[] names(Job[] jobs) {
		return Arrays.stream(jobs).map(Job::getName).sorted().toArray(String[]::new);
	}

	@Test
	public void conditionsAreParsedIntoPredecessorLinks() throws Exception {
		Site site = TestServer.site();
		// success(ace_cmd1)
		assertArrayEquals(new String[] { "ace_cmd1" }, names(((Job) site.getByName("ACE", "ace_cmd2")).getPredecessors()));
		// success(ace_box) & value(ACE_FLAG)=GO: a global adds no predecessor
		assertArrayEquals(new String[] { "ace_box" }, names(((Job) site.getByName("ACE", "ace_cmd")).getPredecessors()));
		// The unmatched parenthesis must make Input throw ParseException; reaching fail() means
		// the malformed condition was accepted.
		try {
			new Condition(new StringReader("success(ace_cmd1 & failure(ace_cmd)")).Input();
			fail();
		} catch (ParseException e) {
			// the closing parenthesis is missing
		}
	}

	@Test
	public void serverSettingsAndTheLicence() throws Exception {
		User admin = TestServer.admin();
		assertEquals("localhost", TestServer.call(ServerConfig.class, "get", "IXP_SITE_NAME"));
		// An unknown setting comes back as its own name, not as null or an empty string.
		assertEquals("IXP_NO_SUCH_SETTING", TestServer.call(ServerConfig.class, "get", "IXP_NO_SUCH_SETTING"));

		Properties licence = new Properties();
		licence.setProperty("IXP_LICENSE_KEY_1", "0123-4567-89AB-CDEF");
		licence.setProperty("IXP_LICENSE_HOST_NAME_1", "localhost");
		// Saved as admin; the finally block blanks both properties and saves again, so the server
		// is restored even when an assertion fails.
		TestServer.call(ServerConfig.class, "save", admin, licence);
		try {
			assertEquals("0123-4567-89AB-CDEF", TestServer.call(ServerConfig.class, "get", "IXP_LICENSE_KEY_1"));
			// no key can be verified: the check never passes
			assertEquals(Boolean.FALSE, TestServer.call(MonitorD.class, "licenseOK"));
		} finally {
			licence.setProperty("IXP_LICENSE_KEY_1", "");
			licence.setProperty("IXP_LICENSE_HOST_NAME_1", "");
			TestServer.call(ServerConfig.class, "save", admin, licence);
		}
	}

	@Test
	public void aRunReportFormatsTheSeededRuns() throws Exception {
		// A start time of epoch 0 takes in every seeded run, while the job name expression limits
		// the report to ace_cmd1. So its status "SU" must appear and ace_cmd2 must not.
		RunReport report = new RunReport("ixpAdmin", "all runs");
		report.setStartTime(new Date(0));
		report.setJobNameExprs(new String[] { "ace_cmd1" });
		String text = new String((byte[]) TestServer.call(RunReport.class, "process", TestServer.admin(), report));
		assertTrue(text, text.contains("ace_cmd1") && text.contains("SU"));
		assertFalse(text, text.contains("ace_cmd2"));
	}

	/**
	 * The expected string shows success(x) rewritten as s(x) and "or" as "|", with each bracketed
	 * term keeping its own parentheses.
	 */
	@Test
	public void bracketedTermsKeepTheirParenthesesWhenMassaged() {
		// the outer brackets belong to two terms, not to the whole condition
		assertEquals("(s(a))|(s(b))", AtomicConditionUtil.getMassagedCondition("(success(a)) or (success(b))"));
	}

	@Test
	public void aCachedPropertyKeyDropsTheSpacesBeforeTheEquals() throws Exception {
		// The key is followed by spaces before the equals sign; readProperties must trim them, so
		// the lookup by the bare "key" finds the value.
		byte[] buf = "key = value\n".getBytes("ISO-8859-1");
		Properties props = new Properties();
		PropertiesUtil.readProperties(props, null, buf, buf.length);
		assertEquals("value", props.getProperty("key"));
	}

	@Test
	public void aMissingIndexKeyGivesNoValue() {
		// The entry added under (1, 5) holds 7; -1 is the value given when no entry matches.
		PstqIndex p = new PstqIndex();
		p.add((short) 1, 5, 0, 7);
		assertEquals(7, p.getValue((short) 1, 5));
		// a key sorting before the only entry must not give that entry's value
		assertEquals(-1, p.getValue((short) 1, 4));
	}

	@Test
	public void aPrunedStringIsInternedAgain() {
		// intern returns an int id. prune takes one flag per id and drops the strings marked
		// false, so after pruning, "x" must be interned again and resolve back to "x".
		StringInternor in = new StringInternor();
		int id = in.intern("x");
		in.intern("y");
		boolean[] keep = new boolean[in.size()];
		Arrays.fill(keep, true);
		keep[id] = false;
		in.prune(keep);
		assertEquals("x", in.getInternedString(in.intern("x")));
	}

	@Test
	public void theAcceptAllTupleSetGrantsAccess() {
		assertTrue(UGTupleSet.ACCEPT_ALL.hasAccess("ACE", "ace_cmd"));
		assertTrue(UGTupleSet.ACCEPT_ALL.hasAnyAccess());
	}

	@Test
	public void aPropertyBufferHashesItsCurrentContent() throws Exception {
		// getInstance is not public, so it is reached by reflection. After each append the hash
		// must equal String.hashCode of the same characters, so it follows the current content.
		Method getInstance = PropertySB.class.getDeclaredMethod("getInstance");
		getInstance.setAccessible(true);
		PropertySB sb = (PropertySB) getInstance.invoke(null);
		sb.append("ab");
		assertEquals("ab".hashCode(), sb.hashCode());
		sb.append("c");
		assertEquals("abc".hashCode(), sb.hashCode());
	}

	@Test
	public void aRejectedCommitReachesTheCaller() {
		// a connection outside auto-commit whose database rejects the commit
		Connection rejecting = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class<?>[] { Connection.class }, (proxy, method, args) -> {
					if (method.getName().equals("commit")) {
						throw new SQLException("commit rejected");
					}
					return method.getName().equals("getAutoCommit") ? Boolean.FALSE : null;
				});
		try {
			Db.doCommit(rejecting);
			fail();
		} catch (Exception e) {
			assertEquals("commit rejected", e.getMessage());
		}
	}

	@Test
	public void aMissingPropertiesFileIsAnError() {
		try {
			// No test creates this file, so loadProperties must throw IxpException instead of
			// returning empty properties.
			PropertiesUtil.loadProperties("target/no-such.properties");
			fail();
		} catch (IxpException e) {
			// the caller learns that there was nothing to load
		}
	}
}
