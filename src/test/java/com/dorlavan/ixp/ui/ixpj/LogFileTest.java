/*
 * Checks that a job's standard out reaches the client through an IxAgent process started next to
 * the test server. A unique line is written to /tmp/ace_cmd1.out, and the agent is launched with
 * the test class path and IXP_HOME. The Log Files > Standard Out item of ace_cmd1 must then show
 * that line.
 */
package com.dorlavan.ixp.ui.ixpj;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.UIConstants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** Log files of a job: RemoteFileMgr.getLogFile through the Agent servlet and IxAgent (D14). */
public class LogFileTest {

	@Test
	public void standardOutOfAJobComesFromTheAgent() throws Exception {
		get();
		// The timestamp makes the line unique, so a leftover file from an earlier run cannot pass
		// the check.
		String line = "log line " + System.currentTimeMillis();
		Files.write(Paths.get("/tmp/ace_cmd1.out"), (line + "\n").getBytes());
		ProcessBuilder pb = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				"com.dorlavan.ixp.core.cmd.IxAgent", TestServer.BASE, "localhost", "60")
			.redirectErrorStream(true).redirectOutput(new File(TestServer.HOME, "log/ixagent.out"));
		pb.environment().put("IXP_HOME", TestServer.HOME);
		Process agent = pb.start();
		try {
			click(item(popup("ace_cmd1^ACE"), UIConstants.JOB_INFORMATION_T, "Log Files", "Standard Out"));
			assertTrue(take(line).contains(line));
		} finally {
			// destroy runs in finally, so the agent process does not outlive a failing test.
			agent.destroy();
		}
	}
}
