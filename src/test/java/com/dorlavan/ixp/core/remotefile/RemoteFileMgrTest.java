package com.dorlavan.ixp.core.remotefile;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.cmd.IxAgent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** S4: a job's log file comes back from its run machine through the agent. */
public class RemoteFileMgrTest {

	@Test
	public void aLogFileComesBackThroughTheAgent() throws Exception {
		TestServer.admin();
		// The nanoTime suffix makes the line unique to this run, so a file left by an earlier run
		// cannot pass the check.
		String line = "step one done " + System.nanoTime();
		// the seeded ace_cmd1 writes its standard output there on its run machine, localhost
		Files.write(Paths.get("/tmp/ace_cmd1.out"), (line + "\n").getBytes());
		// The agent runs as a separate JVM on the test's class path, so it must be started here
		// and stopped below.
		ProcessBuilder pb = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), IxAgent.class.getName(),
				TestServer.BASE, "localhost", "60").redirectErrorStream(true)
			.redirectOutput(new File(TestServer.HOME, "log/ixagent.out"));
		pb.environment().put("IXP_HOME", TestServer.HOME);
		Process agent = pb.start();
		try {
			Thread.sleep(5000); // the agent's first poll makes it alive for the server
			RemoteFileData data = (RemoteFileData) TestServer.call(RemoteFileMgr.class, "getLogFile", TestServer.admin(),
					"ace_cmd1^ACE", RemoteLogFileData.STDOUT);
			assertEquals("/tmp/ace_cmd1.out", data.getResolvedFileName());
			assertTrue(data.getContent(), data.getContent().contains(line));
		} finally {
			// In finally so the agent JVM never outlives the test.
			agent.destroy();
		}
	}
}
