package com.dorlavan.ixp.core;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.job.Job;

import org.junit.Test;

/** The server web application in Jetty, against the scheduler stand-in. */
public class ServerTest {

	@Test
	public void siteHoldsTheSeededJobsWithTheirStatuses() throws Exception {
		Site site = TestServer.site();
		Job cmd = (Job) site.getByName("ACE", "ace_cmd");
		// These are the statuses and counts of the seeded data.
		assertEquals("FAILURE", com.dorlavan.ixp.core.job.JobStatus.getStatusString(cmd.getStatus()));
		assertEquals(2, ((Job) site.getByName("ACE", "ace_box")).getChildren().length);
		assertEquals(5, site.getJobTree().length);
		// IXP_SERVER_WRITE_TO_DISK=true in the shipped server.conf: the site is saved each cycle
		java.nio.file.Path log = java.nio.file.Paths.get(TestServer.HOME, "log", "ixpDaemon.log");
		// The write happens on the daemon's cycle, so the log is polled once a second for up to 30
		// seconds before the final check.
		for (int i = 0; i < 30 && !new String(java.nio.file.Files.readAllBytes(log)).contains("data written to disk"); i++) {
			Thread.sleep(1000);
		}
		assertTrue(new String(java.nio.file.Files.readAllBytes(log)).contains("data written to disk"));
	}
}
