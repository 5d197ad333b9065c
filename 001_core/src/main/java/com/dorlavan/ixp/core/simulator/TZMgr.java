/*
 * Resolves the TimeZone of a job within a context, returning null when the job's timezone name is
 * missing, blank or unknown. In the daemon process it loads a name-to-TimeZone map from the
 * database once and reads the job's timezone name from its job detail. In a client process it
 * fetches that map, plus a map from "jobName^contextId" to timezone name, from the server via
 * StaticInvocation on first use. initForClient must set the server URL before any client lookup,
 * and it clears both caches.
 */
package com.dorlavan.ixp.core.simulator;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.db.util.DbTimezoneUtil;
import com.dorlavan.ixp.core.job.detail.JobDetail;
import com.dorlavan.ixp.core.job.detail.JobDetailTransport;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StaticInvocation;

import java.util.HashMap;
import java.util.TimeZone;

public class TZMgr {

	private static final HashMap<String, TimeZone> TZ_MAP = new HashMap<String, TimeZone>();
	private static final HashMap<String, String> JOB_TZ_MAP = new HashMap<String, String>();
	private static boolean s_initialized = false;
	private static String s_urlString = null;

	public static void initForClient(String urlString) {
		s_urlString = urlString;
		// Clearing the flag makes the next client lookup fetch both maps again.
		s_initialized = false;
		TZ_MAP.clear();
		JOB_TZ_MAP.clear();
	}

	public static TimeZone getJavaTZ(String contextId, String jobName) {
		if (IxpDaemon.isIxpDaemon()) {
			return getJavaTZForServer(contextId, jobName);
		} else {
			return getJavaTZForClient(contextId, jobName);
		}
	}

	public static HashMap<String, TimeZone> getTZMap(String contextId) {
		synchronized (TZ_MAP) {
			if (!s_initialized) {
				long t0 = System.currentTimeMillis();
				// The flag is set before the load, so if getTimezoneMap throws, the map stays
				// empty and later lookups return null until initForClient resets it.
				s_initialized = true;
				HashMap<String, TimeZone> map = DbTimezoneUtil
						.getTimezoneMap(contextId);
				TZ_MAP.putAll(map);
				IxpLog.out.println("tz:map initialized:"
						+ (System.currentTimeMillis() - t0) + "ms");
			}
		}
		return TZ_MAP;
	}

	public static TimeZone getJavaTZForServer(String contextId, String jobName) {
		// Ensures the shared map is loaded before the job's timezone name is looked up in it.
		getTZMap(contextId);
		JobDetailTransport jdt = JobDetail.getJobDetailForServer(contextId,
				jobName);
		if (jdt == null) {
			IxpLog.out.println("tz:unexpected missing detail:" + jobName + "^"
					+ contextId);
			return null;
		}
		String tz = jdt.getTimezone();
		if (tz == null) {
			return null;
		}
		if (tz.trim().length() == 0) {
			return null;
		}
		TimeZone timezone = null;
		synchronized (TZ_MAP) {
			timezone = TZ_MAP.get(tz);
		}
		if (timezone == null) {
			IxpLog.out.println("tz:unresolved:" + jobName + "^" + contextId
					+ ":" + tz);
			return null;
		}
		return timezone;
	}

	public static TimeZone getJavaTZForClient(String contextId, String jobName) {
		if (!s_initialized) {
			// Any failure is printed and swallowed; whatever was put into the maps before the
			// failure remains, and no retry happens until initForClient.
			s_initialized = true;
			try {
				HashMap<String, TimeZone> tzMap = (HashMap<String, TimeZone>) (new StaticInvocation(
						s_urlString, TZMgr.class, "getTZMap",
						new Object[] { contextId }).post());
				TZ_MAP.putAll(tzMap);
				HashMap<String, String> tzJobMap = (HashMap<String, String>) (new StaticInvocation(
						s_urlString, JobDetail.class, "getJobTZMap",
						new Object[] {}).post());
				JOB_TZ_MAP.putAll(tzJobMap);
				System.out.println("timezones loaded");
			} catch (ThreadDeath td) {
				throw td;
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		// Must match the key format of the map fetched from getJobTZMap; for job "nightly" in
		// context "prod" the key is "nightly^prod".
		String key = jobName + "^" + contextId;
		String tz = JOB_TZ_MAP.get(key);
		if (tz == null) {
			return null;
		}
		if (tz.trim().length() == 0) {
			return null;
		}
		TimeZone timezone = null;
		synchronized (TZ_MAP) {
			timezone = TZ_MAP.get(tz);
		}
		if (timezone == null) {
			IxpLog.out.println("tz:unresolved:" + jobName + "^" + contextId
					+ ":" + tz);
			return null;
		}
		return timezone;
	}
}
