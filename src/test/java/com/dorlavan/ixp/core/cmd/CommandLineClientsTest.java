/*
 * Gives the OS user an iXp user file and a user command under the server home, then waits until
 * the server accepts CLI calls. Each test runs one client's main in its own JVM, with IXP_HOME,
 * AUTOSERV and IXP_SERVER_URL set, and checks the exit status and the merged output. Most checks
 * pass that output as the assertion message, so a failure shows what the client printed.
 */
package com.dorlavan.ixp.core.cmd;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.Version;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.filter.Filter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * L1-L10: each command line client run as a user runs it, a process of its own against the
 * running server. The server maps the OS login to the iXp user of that name: the test's server
 * home gets one, reading all jobs, and a user command.
 */
public class CommandLineClientsTest {

	/**
	 * TestServer.start comes first because it deletes and re-copies the server home, so files
	 * written before it would be lost.
	 */
	@BeforeClass
	public static void cliUserAndUserCommand() throws Exception {
		TestServer.start();
		String user = System.getProperty("user.name");
		Files.write(Paths.get(TestServer.HOME, "etc/user", user + ".conf"), Arrays.asList("IXP_USER_NAME=" + user,
				"IXP_USER_JOB_READ_FILTER=" + Filter.NO_FILTER.getName()));
		Files.write(Paths.get(TestServer.HOME, "etc/userCommand/cli_autorep.conf"), Arrays.asList(
				"IXP_USERCOMMAND_NAME=cli_autorep", "IXP_USERCOMMAND_COMMAND=autorep -J $IXP_USERCOMMAND_JOB_NAME"));
		// the daemon takes in the users on its next cycle
		for (int i = 0; ; i++) {
			// Calls ixAutostatus2 directly until it stops throwing, one call a second; the failure
			// at i = 61, the 62nd, is rethrown.
			try {
				TestServer.call(IxCmd.class, "ixAutostatus2", new CLIID(), "ACE", "-J ace_fw");
				return;
			} catch (Exception e) {
				if (i > 60) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
	}

	/** A client's main as a user starts it: its own process, with the environment the CLI reads. */
	static ProcessBuilder client(String client, String... args) {
		// The client is a simple class name under com.dorlavan.ixp.core.cmd, for example
		// IxAutorep, run on the test's own class path.
		List<String> cmd = new ArrayList<String>(Arrays.asList("java", "-cp", System.getProperty("java.class.path"),
				"com.dorlavan.ixp.core.cmd." + client));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		pb.environment().put("IXP_HOME", TestServer.HOME);
		pb.environment().put("AUTOSERV", "ACE");
		pb.environment().put("IXP_SERVER_URL", TestServer.BASE);
		return pb;
	}

	/** Returns the exit status, then the output (stdout and stderr). */
	static String[] run(ProcessBuilder pb, String stdin) throws Exception {
		// Stdin is written and closed first, so a client reading input sees its end. The output is
		// then drained to end of stream before waiting, so a client that fills the pipe cannot
		// stall. A client that has not exited within 120 seconds fails the test.
		Process p = pb.start();
		OutputStream in = p.getOutputStream();
		in.write(stdin.getBytes());
		in.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream is = p.getInputStream();
		byte[] buf = new byte[4096];
		for (int n = is.read(buf); n >= 0; n = is.read(buf)) {
			out.write(buf, 0, n);
		}
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		// The exit status comes back as a string in element 0, to be compared with "0" or "1".
		return new String[] { "" + p.exitValue(), out.toString() };
	}

	static String[] run(String stdin, String client, String... args) throws Exception {
		return run(client(client, args), stdin);
	}

	@Test
	public void ixautorepListsTheSeededJobs() throws Exception {
		String[] r = run("", "IxAutorep", "-J", "ALL");
		assertEquals(r[1], "0", r[0]);
		for (String job : new String[] { "ace_box", "ace_cmd1", "ace_cmd2", "ace_cmd", "ace_fw" }) {
			// (?s) lets . cross line breaks. The job name must start a line after optional spaces
			// and be followed by a space, so the line for ace_cmd1 does not count as ace_cmd.
			assertTrue(r[1], r[1].matches("(?s).*\\n *" + job + " .*"));
		}
	}

	@Test
	public void ixautostatusGivesTheSchedulersErrorForAnUnknownJob() throws Exception {
		String[] r = run("", "IxAutostatus", "-J", "no_such_job");
		assertEquals(r[1], "1", r[0]);
		assertTrue(r[1], r[1].contains("Invalid Job Name: no_such_job"));
	}

	@Test
	public void ixuserjobcmdRunsTheUserCommandOnTheJob() throws Exception {
		String[] r = run("", "IxUserjobcmd", "-c", "cli_autorep", "-j", "ace_fw", "-s", "ACE");
		assertEquals(r[1], "0", r[0]);
		assertTrue(r[1], r[1].contains("ace_fw^ACE") && r[1].contains("\nace_fw "));
	}

	/**
	 * Expects exit status 1, the licence message and "<name> failed", where name is the command
	 * name the client reports.
	 */
	static void assertRefusedForTheLicence(String stdin, String client, String name, String... args) throws Exception {
		String[] r = run(stdin, client, args);
		assertEquals(r[1], "1", r[0]);
		assertTrue(r[1], r[1].contains("CLI requires valid iXp license") && r[1].contains(name + " failed"));
	}

	@Test
	public void ixjobDependsIsRefusedForTheLicence() throws Exception {
		assertRefusedForTheLicence("", "IxJob_depends", "ixjob_depends", "-c", "-J", "ace_cmd");
	}

	@Test
	public void ixsendeventIsRefusedForTheLicence() throws Exception {
		assertRefusedForTheLicence("", "IxSendevent", "ixsendevent", "-E", "FORCE_STARTJOB", "-J", "ace_cmd");
	}

	@Test
	public void ixjilIsRefusedForTheLicence() throws Exception {
		assertRefusedForTheLicence("update_job: ace_cmd\ndescription: cli\n", "IxJil", "ixjil");
	}

	@Test
	public void ixautocalAscIsRefusedForTheLicence() throws Exception {
		assertRefusedForTheLicence("2\n", "IxAutocal_asc", "ixautocal_asc");
	}

	@Test
	public void ixviewfilePrintsAFileServedByTheAgent() throws Exception {
		File file = File.createTempFile("ixviewfile", ".txt");
		file.deleteOnExit();
		String line = "served by ixagent " + System.nanoTime();
		Files.write(file.toPath(), Arrays.asList(line));
		Process agent = client("IxAgent", TestServer.BASE, "localhost", "60")
			.redirectOutput(new File(TestServer.HOME, "log/ixagent-cli.out")).start();
		try {
			// r holds the last run. The viewer is rerun a second apart while it exits with 1, at
			// most 11 runs in all.
			String[] r;
			// until the agent's first poll makes it alive for the server
			for (int i = 0; (r = run("", "IxViewfile", "-m", "localhost", "-f", file.getPath()))[0].equals("1") && i < 10; i++) {
				Thread.sleep(1000);
			}
			assertEquals(r[1], "0", r[0]);
			assertTrue(r[1], r[1].contains(line));
		} finally {
			// The agent runs until it is destroyed, so it is stopped here even when an assertion
			// fails.
			agent.destroy();
		}
	}

	@Test
	public void ixflagsFindsTheServerInIxpConfAndPrintsTheVersion() throws Exception {
		// Files.write truncates, so ixp.conf then holds only the server URL line.
		Files.write(Paths.get(TestServer.HOME, "etc/ixp.conf"), Arrays.asList("IXP_SERVER_URL=" + TestServer.BASE));
		ProcessBuilder pb = client("IxFlags");
		// Without the variable, the client has to find the server through ixp.conf.
		pb.environment().remove("IXP_SERVER_URL");
		String[] r = run(pb, "");
		assertEquals(r[1], "0", r[0]);
		assertEquals("iXp-" + Version.getVersion(), r[1].trim());
	}
}
