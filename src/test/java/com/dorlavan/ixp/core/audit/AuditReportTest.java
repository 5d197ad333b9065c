/*
 * Logs ixpAdmin in through the test server so the audit holds a login. It then runs AuditReport in
 * a child JVM, with system properties asking for one day of ixpAdmin's records as CSV in
 * log/audit.csv.
 */
package com.dorlavan.ixp.core.audit;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** S6: the audit report tool writes the audit records of the last days, here a login. */
public class AuditReportTest {

	@Test
	public void theReportHoldsTheAuditOfALogin() throws Exception {
		TestServer.login("ixpAdmin", "ixpAdmin");
		File out = new File(TestServer.HOME, "log/audit.csv");
		// A report left by an earlier run would otherwise satisfy the check.
		out.delete();
		Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "-Dixp.home=" + TestServer.HOME,
				"-Dixp.audit.days=1", "-Dixp.audit.output.file=" + out, "-Dixp.audit.output.type=csv",
				"-Dixp.audit.user.name=ixpAdmin", AuditReport.class.getName()).inheritIO().start();
		assertEquals(0, p.waitFor());
		String csv = new String(Files.readAllBytes(out.toPath()));
		assertTrue(csv, csv.contains("ixpAdmin") && csv.toLowerCase().contains("login"));
	}
}
