/*
 * Puts a job on hold through sendevent on the test server, then polls the server's site until the
 * daemon's refresh shows the new status. It then checks that a comment reaches sendevent unchanged
 * and that the names, counts and watcher data the monitoring client asks for are served. Each
 * change is undone in finally: the job goes back to ON_ICE, and the events this run added are
 * deleted.
 */
package com.dorlavan.ixp.core;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.filter.FilterGroup;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobStatus;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.watcher.Watcher;
import com.dorlavan.ixp.core.watcher.WatcherSet;

import java.util.Map;

import org.junit.Test;

/** S3: a sendevent's new status reaches the clients after the daemon's next refresh. */
public class StatusRefreshTest {

	/**
	 * The arguments follow the desktop client: instance ACE, one job, the event, four empty
	 * fields, and the option string with -E and the event.
	 */
	private static ExecResult[] sendevent(User admin, String job, String event) throws Exception {
		// as the desktop client's sendevent menu posts it
		return (ExecResult[]) TestServer.call(Job.class, "doSendevent", admin, "ACE", new String[] { job }, event, "", "", "",
				"", "-E " + event);
	}

	private static String statusAfterRefresh(String job, String expected) throws Exception {
		String status = null;
		// Polls once a second, up to 60 times, and stops as soon as the status matches. The loop
		// body always runs at least once, so on a timeout the last status read is returned and
		// shows in the failed assertion.
		for (int i = 0; i < 60 && !expected.equals(status); i++) {
			Thread.sleep(1000);
			status = JobStatus.getStatusString(((Job) TestServer.site().getByName("ACE", job)).getStatus());
		}
		return status;
	}

	@Test
	public void aSendeventsNewStatusAppearsAfterARefresh() throws Exception {
		User admin = TestServer.admin();
		assertEquals(0, sendevent(admin, "ace_fw", "JOB_ON_HOLD")[0].getExitValue());
		try {
			assertEquals("ON_HOLD", statusAfterRefresh("ace_fw", "ON_HOLD"));
		} finally {
			// back to the seeded status
			sendevent(admin, "ace_fw", "JOB_ON_ICE");
		}
		assertEquals("ON_ICE", statusAfterRefresh("ace_fw", "ON_ICE"));

		// a job's comment reaches sendevent as typed
		String stamp = "test port " + TestServer.PORT + " at " + System.currentTimeMillis(), comment = "spare $1 of " + stamp;
		try {
			assertEquals(0, ((ExecResult[]) TestServer.call(Job.class, "doSendevent", admin, "ACE", new String[] { "ace_fw" },
					"COMMENT", "", "", "", "", "-E COMMENT -C \"" + comment + "\""))[0].getExitValue());
			assertEquals("ace_fw", TestServer.standin("SELECT job_name FROM proc_event WHERE text = ?", comment));
		} finally {
			TestServer.standin("DELETE FROM proc_event WHERE text LIKE ? RETURNING text", "% of " + stamp);
		}

		// the names, counts and watcher data the monitoring client refreshes with
		FilterGroup names = (FilterGroup) TestServer.call(IxpDaemon.class, "getReadNamesDelta", admin, 0, 0L);
		// Names come as job^instance.
		assertTrue(names.contains("ace_fw^ACE"));
		// Counts come as a map keyed by instance name; ACE must report at least five.
		assertTrue((Integer) ((Map<?, ?>) TestServer.call(IxpDaemon.class, "getInstanceCounts", admin)).get("ACE") >= 5);
		assertNotNull((WatcherSet) TestServer.call(Watcher.class, "getWatcherData"));
	}
}
