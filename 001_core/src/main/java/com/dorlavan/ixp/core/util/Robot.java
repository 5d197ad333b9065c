/*
 * Command-line client that logs in to a server, picks one of the user's filters by name and then
 * polls the server for site data forever. Each cycle refreshes the cached string internor unless
 * in low-band mode, sends the filter together with the previously received site, and then either
 * keeps the new site or merges it into the old one. After logging job, run and alarm counts and
 * the cycle time, it sleeps for the refresh interval. Errors lead to a 60-second retry, except a
 * version mismatch, which ends the process.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.FilterGroup;
import com.dorlavan.ixp.core.user.User;

import java.util.Date;

public class Robot {

	public static final void main(String[] args) throws Exception {
		// Arguments are URL, user, password, filter name and refresh seconds; low-band mode is on
		// only when there are exactly six arguments and the sixth is "lowband".
		final String url = args[0];
		final String name = args[1];
		final String password = args[2];
		final String filterName = args[3];
		final String refreshString = args[4];
		boolean lowBand = false;
		if( args.length == 6 ) {
			if( args[5].equals("lowband") ) {
				lowBand = true;
			}
		}
		int refresh = Integer.parseInt(refreshString);
		IxpLog.out.println("URL="+url);
		IxpLog.out.println("user="+name);
		IxpLog.out.println("filter="+filterName);
		IxpLog.out.println("refresh="+refresh);
		IxpLog.out.println("lowband="+lowBand);

		String U = url;
		if (!U.endsWith("/")) {
			U += "/";
		}
		U += "ixp/servlet/client";
		String pass = Memory.format(password);
		User u = (User) new StaticInvocation(U, User.class, "getUser", new Object[] { name, pass }).post();
		Filter[] filters = u.getFilters();
		Filter f = null;
		for (Filter ff : filters) {
			if (ff.getName().equals(filterName)) {
				f = ff;
				break;
			}
		}
		// An unknown filter name ends the process with status 1.
		if (f == null) {
			System.out.println("filter not found:" + filterName);
			System.exit(1);
		}
		Site site = null;
		Site oldSite = null;
		f.setPurgeRuns(true);
		if( lowBand ) {
			f.setLowBand(true);
		}
		// Fetched once before the loop and reused for every merge.
		FilterGroup cachedFilterGroup = getFilterGroup(U, u);
		while (true) {
			try {
				final long t0 = System.currentTimeMillis();
				// In low-band mode the internor is not refreshed, but whatever is cached still
				// sets the filter's internor timestamp; -1 is sent when nothing is cached.
				if( ! lowBand ) {
					updateStringInternor(U, name);
				}
				StringInternor si = StringInternor.getCachedStringInternor();
				if (si != null) {
					f.setInternorTimeStamp(si.getTimeStamp());
				} else {
					f.setInternorTimeStamp(-1L);
				}
				FilterGroup fg = new FilterGroup(oldSite, new Filter[] { f });
				site = (Site) new FastTrackInvocation(U, u, f, fg, lowBand).post();
				if( site != null ) {
					StringInternor.setCachedStringInternorForClient(site.getStringInternor());
				}
				// A merge reply is folded into the previous site, its status data is cleared, and
				// the previous site stays current; a non-merge reply becomes the base for later
				// merges.
				if (site.isMergeSite()) {
					IxpLog.out.print("merge:");
					oldSite.merge(site, cachedFilterGroup);
					site.getStatusDataSet().clear();
					site = null;
					site = oldSite;
				} else {
					oldSite = site;
				}
				long delay = System.currentTimeMillis() - t0;
				IxpLog.out.println("jobs:" + site.getJobCount() + ":" + "runs:" + site.getRunCount() + ":" + "alarms:" + site.getAlarmCount() + ":" + new Date() + ":" + delay + "ms");
				try {
					// Finalization and GC errors are logged and do not stop the loop.
					IxpLog.runFinalization();
					IxpLog.gc();
				} catch (Throwable x) {
					IxpLog.out.println("gc(): " + x.getMessage());
				}
				Thread.sleep(refresh * 1000);
			} catch (ThreadDeath td) {
				throw td;
			} catch (Exception x) {
				if( x.getMessage() != null ) {
					if( x.getMessage().contains("version mismatch")) {
						System.out.println(x.getMessage());
						System.exit(1);
					}
				}
				x.printStackTrace();
				System.out.println("sleep 60 and retry");
				Thread.sleep(1 * 60 * 1000);
			}
		}
	}

	public static FilterGroup getFilterGroup(String url, User u) throws Exception {
		return (FilterGroup) new RefreshInvocation(url, IxpDaemon.class, "getReadNames", new Object[] { u }, new Class[] { User.class }).post();
	}

	/**
	 * True until the first updateStringInternor call, so that first call always does a full fetch.
	 */
	private static boolean s_firstSI = true;

	/**
	 * Asks for a delta since the cached internor's timestamp. A null reply prints a message and
	 * returns, true returns with the cache unchanged, and a valid delta is applied in place.
	 * False, an invalid delta or no cache leads to a full fetch through SIInvocation.getSI. If the
	 * delta request throws IxpException, x stays null.
	 */
	private static void updateStringInternor(String url, String name) {
		final long ts;
		final long t0;
		StringInternor cachedStringInternor = StringInternor.getCachedStringInternor();
		t0 = System.currentTimeMillis();
		if (s_firstSI || cachedStringInternor == null) {
			s_firstSI = false;
		} else {
			Object x = null;
			try {
				x = (new SIDeltaInvocation(url, name, cachedStringInternor.getTimeStamp())).post();
			} catch (IxpException e) {
				e.printStackTrace();
			}
			if (x == null) {
				System.out.println("SIInvocation.getDelta():unexpected null");
				return;
			} else if (x instanceof Boolean) {
				if ((Boolean) x) {
					return;
				}
			} else {
				SIDelta delta = (SIDelta) x;
				if (delta.validDelta(cachedStringInternor)) {
					delta.applyDelta(cachedStringInternor);
					System.out.println("delta::" + cachedStringInternor.getOverflowMap().size() + ":" + (System.currentTimeMillis() - t0) + "ms");
					return;
				} else {
					System.out.println("delta:invalid");
				}
			}
		}
		try {
			ts = System.currentTimeMillis();
			StringInternor si = SIInvocation.getSI(url, name);
			if (si != null) {
				StringInternor.setCachedStringInternor(si);
				System.out.println("sii:" + (System.currentTimeMillis() - ts) + "ms");
			}
		} catch (ThreadDeath td) {
			throw td;
		} catch (IxpException x) {
			if (x.getThrowable() != null && x.getThrowable().getMessage() != null) {
				// A full fetch that fails with a truncated ZLIB stream prints a delay notice;
				// other IxpExceptions are dropped and other Throwables are printed.
				if (x.getThrowable().getMessage().startsWith("Unexpected end of ZLIB input stream")) {
					System.out.println("iXp has detected unusual delays in data transfer");
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
