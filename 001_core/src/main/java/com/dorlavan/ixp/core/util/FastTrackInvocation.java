/*
 * Carries one site-refresh request from a client to the server and back. A constructor captures
 * the user name, a prepared copy of the filter and the target URL. writeExternal and readExternal
 * move those fields across in a fixed order. process runs on the receiving side: it loads the site
 * through invoke and writes either the Site or the exception to the output stream. The timing of
 * each load, plus the data and GUI refresh times set on the request, feeds shared static tallies
 * that printInfo logs, and the loaded site is held until streamClosed retires it.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.GCD;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.LicenseException;
import com.dorlavan.ixp.core.MonitorD;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpUserMessageException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.FilterGroup;
import com.dorlavan.ixp.core.user.User;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
* refresh request carrying the user name and a copy of the filter.
* process() loads the site for the user and writes it (or the error)
* to the output stream.
*
* lowBand=true causes the returned site to carry a reduced string internor.
*/
public class FastTrackInvocation extends RefreshInvocation {
	/**
	 * True only when the ixp.server.throttle.refresh system property is exactly "true"; in that
	 * case every load in invoke takes SINGLE_THREAD_LOCK.
	 */
	private static final boolean THROTTLE_REFRESH;
	static {
		boolean b_ = false;
		if (System.getProperty("ixp.server.throttle.refresh", "false").equals("true"))
			b_ = true;
		THROTTLE_REFRESH = b_;
		if (IxpDaemon.isIxpDaemon())
			IxpLog.out.println("THROTTLE_REFRESH=" + THROTTLE_REFRESH);
	}
	/**
	 * TALLY_LOCK guards the static counters below. SINGLE_THREAD_LOCK lets only one site load run
	 * at a time when memory is low, throttling is on or the server guard fires.
	 */
	private static final Object TALLY_LOCK = new Object();
	private static final Object SINGLE_THREAD_LOCK = new Object();
	private static long totalRequests = 0;
	private static long aggregateTime = 0;
	/**
	 * The recent counters are zeroed once their count passes 1000, so each "rec" average covers at
	 * most the last 1000 timings since the previous reset.
	 */
	private static long recentRequests = 0;
	private static long recentAggregate = 0;

	private static long recentDataRefreshRequests = 0;
	private static long recentDataRefreshAggregate = 0;
	private static long recentGuiRefreshRequests = 0;
	private static long recentGuiRefreshAggregate = 0;

	private static long totalDataRefreshRequests = 0;
	private static long totalDataRefreshAggregate = 0;
	private static long totalGuiRefreshRequests = 0;
	private static long totalGuiRefreshAggregate = 0;

	public int getDataRefreshTimeMS()
	{
    	return dataRefreshTimeMS;
	}
	public void setDataRefreshTimeMS(int in)
	{
    	dataRefreshTimeMS = in;
	}




	public int getGuiRefreshTimeMS()
	{
    	return guiRefreshTimeMS;
	}
	public void setGuiRefreshTimeMS(int in)
	{
    	guiRefreshTimeMS = in;
	}

	/**
	 * Logs three lines (server loads, data refresh, GUI refresh). Each gives the count in
	 * thousands by integer division, the all-time average and the recent average in ms; for
	 * example, 3000 loads totalling 600000 ms print server=2k:avg=200ms. Math.max(1, ...) keeps an
	 * empty count from dividing by zero.
	 */
	public static void printInfo() {
		IxpLog.out.println("refresh:" +
			"server=" + (totalRequests / 1024) + "k" + ":" +
			"avg=" + (aggregateTime / Math.max(1, totalRequests)) + "ms/" +
			"rec=" + (recentAggregate / Math.max(1, recentRequests)) + "ms");
		IxpLog.out.println("refresh:" +
			"client=" + (totalDataRefreshRequests / 1024) + "k" + ":" +
			"avg=" + (totalDataRefreshAggregate / Math.max(1, totalDataRefreshRequests)) + "ms/" +
			"rec=" + (recentDataRefreshAggregate / Math.max(1, recentDataRefreshRequests)) + "ms");
		IxpLog.out.println("refresh:" +
			"gui=" + (totalGuiRefreshRequests / 1024) + "k" + ":" +
			"avg=" + (totalGuiRefreshAggregate / Math.max(1, totalGuiRefreshRequests)) + "ms/" +
			"rec=" + (recentGuiRefreshAggregate / Math.max(1, recentGuiRefreshRequests)) + "ms");
	}
	private String userName;
	private Filter filter;
	private boolean lowBand = false;
	/**
	 * -1 means no time was set; doTallies only counts values from 1 to 59999, so these defaults
	 * never enter the tallies.
	 */
	private int dataRefreshTimeMS = -1;
	private int guiRefreshTimeMS = -1;
	/**
	 * Site from the last invoke, kept so that streamClosed can retire it.
	 */
	private Site returnSite = null;

	public FastTrackInvocation() {
	}
	public FastTrackInvocation(String urlString, User user, Filter filter, FilterGroup group, boolean lowBand)
	throws IxpException {
		userName = user.getName();
		this.lowBand = lowBand;

		// The steps below change a deep clone, not the caller's filter: it gets the group CRC,
		// loses its constraints and has its checksum recomputed.
		this.filter = filter.deepClone();
		this.filter.setFilterGroupCRC(group.getCRC32());
		this.filter.clearConstraints();
		this.filter.updateChecksum(); //used to identify the filter being used
		this.filter.getChecksum();

		if (this.filter.getInternorTimeStamp() == -1) {
			int compareToTimeStamp = Integer.MAX_VALUE;
		}

		if (lowBand) {
			int lowBandCompareToTimeStamp = 0;
		}

		// A malformed URL is wrapped in IxpException; ThreadDeath is rethrown so thread stops
		// still propagate.
		try {
			url = new URL(urlString);
		}
		catch (ThreadDeath t) {
			throw t;
		}
		catch (Throwable t) {
			throw new IxpException(t);
		}
	}
	public FastTrackInvocation(Applet applet, User user, Filter filter, FilterGroup group, boolean lowBand) throws IxpException {
		// Targets the servlet/client path under the applet's code base.
		this(applet.getCodeBase() + "servlet/client", user, filter, group, lowBand);
	}

	public Object invoke() throws IxpException {
		try {
			long start = System.currentTimeMillis();
			// Free heap is taken in whole megabytes (bytes / 1024 / 1024) and compared with a
			// third of GCD.getMinFreeMemory().
			long freeMemory = Runtime.getRuntime().freeMemory() / 1024 / 1024;
			// Under low memory, throttling or an active server guard, loads take
			// SINGLE_THREAD_LOCK so only one such load runs at a time; the last branch loads
			// without the lock and can overlap them.
			if (freeMemory < GCD.getMinFreeMemory() / 3) {
				synchronized (SINGLE_THREAD_LOCK) {
					IxpLog.out.println("memory guard activated:" + freeMemory + "M");
					returnSite = IxpDaemon.loadSite(userName, filter);
				}
			}
			else if (THROTTLE_REFRESH) {
				synchronized (SINGLE_THREAD_LOCK) {
					returnSite = IxpDaemon.loadSite(userName, filter);
				}
			}
			else if (IxpDaemon.invokeServerGuard()) {
				synchronized (SINGLE_THREAD_LOCK) {
					returnSite = IxpDaemon.loadSite(userName, filter);
				}
			}
			else {
				returnSite = IxpDaemon.loadSite(userName, filter);
			}
			// end is elapsed milliseconds, not a timestamp. It feeds the tallies and the fti log
			// line (user:filter:load ms:data ms:GUI ms).
			long end = System.currentTimeMillis() - start;
			doTallies(end);
			StringBuilder sb = SBMgr.getSB();
			sb.append("fti:");
			sb.append(userName);
			sb.append(':');
			sb.append(filter.getName());
			sb.append(':');
			sb.append(end);
			sb.append("ms:");
			sb.append(dataRefreshTimeMS);
			sb.append("ms:");
			sb.append(guiRefreshTimeMS);
			sb.append("ms");
			IxpLog.out.println(sb);
			SBMgr.recycle(sb);
			return returnSite;
		}
		catch (ThreadDeath t) {
			throw t;
		}
		catch (IxpException iex) {
			throw iex;
		}
		catch (Throwable t) {
			throw new IxpException(t);
		}
	}
	/**
	 * Each of the three timings counts only if it lies strictly between 0 and 60000 ms. For
	 * example, 250 ms adds 1 to the request counts and 250 to the aggregates, while a -1 default
	 * is skipped.
	 */
	private void doTallies(long end) {
		synchronized (TALLY_LOCK) {
			if (end > 0 && end < 60000) {
				totalRequests++;
				aggregateTime += end;
				recentRequests++;
				recentAggregate += (end);
				if (recentRequests > 1000) {
					recentAggregate = 0;
					recentRequests = 0;
				}
			}
			if (dataRefreshTimeMS > 0 && dataRefreshTimeMS < 60000) {
				totalDataRefreshRequests++;
				totalDataRefreshAggregate += dataRefreshTimeMS;
				recentDataRefreshRequests++;
				recentDataRefreshAggregate += (dataRefreshTimeMS);
				if (recentDataRefreshRequests > 1000) {
					recentDataRefreshAggregate = 0;
					recentDataRefreshRequests = 0;
				}
			}
			if (guiRefreshTimeMS > 0 && guiRefreshTimeMS < 60000) {
				totalGuiRefreshRequests++;
				totalGuiRefreshAggregate += guiRefreshTimeMS;
				recentGuiRefreshRequests++;
				recentGuiRefreshAggregate += (guiRefreshTimeMS);
				if (recentGuiRefreshRequests > 1000) {
					recentGuiRefreshAggregate = 0;
					recentGuiRefreshRequests = 0;
				}
			}
		}
	}

	/**
	 * Retires the loaded site and drops the reference. Other failures are only logged, so only
	 * ThreadDeath escapes.
	 */
	public void streamClosed() {
		try {
			if (returnSite != null) {
				returnSite.retire();
			}
			returnSite = null;
		}
		catch (ThreadDeath t) {
			throw t;
		}
		catch (Throwable t) {
			t.printStackTrace(IxpLog.out);
		}
	}

	/**
	 * Field order must match readExternal: url, userName, lowBand, the two refresh times, a
	 * fast-track flag, then the filter in one of two forms.
	 */
	public synchronized void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(url.toString());
		out.writeUTF(userName);
		out.writeBoolean(lowBand);
		out.writeInt(dataRefreshTimeMS);
		out.writeInt(guiRefreshTimeMS);
		// The fast-track form sends the name, the instances, the job names and an optional
		// navigation list behind a presence flag. The cast requires that isFastTrack is true only
		// for an AttributeFilter.
		if (filter.isFastTrack()) {
		//use a different form of object transmission
			AttributeFilter tmpFilter = (AttributeFilter) filter;
			out.writeBoolean(true);
			out.writeUTF(filter.getName());
			out.writeObject(tmpFilter.getInstances());
			out.writeObject(tmpFilter.getJob_names());
			if (tmpFilter.getNavigations() == null) {
				out.writeBoolean(false);
			}
			else {
				out.writeBoolean(true);
				out.writeObject(tmpFilter.getNavigations());
			}
		}
		else {
			out.writeBoolean(false);
			out.writeObject(filter);
		}
		out.writeObject(filter);
	}
	public void process(OutputStream out) throws IxpException, IOException {
		// Users other than ixpAdmin go through the license check before the request is served.
		if (!(userName.equals("ixpAdmin"))) {
			if (!MonitorD.licenseOK()) {
				XfrOutputStream os = null;
				os = XfrOutputStream.getInstance(out);
				os.writeObject(new LicenseException());
				os.close();
				os = null;
			}
		}

		if (lowBand) {
			IxpLog.out.println("low band request:" + userName);
		}
		XfrOutputStream os = null;
		try {
			os = XfrOutputStream.getInstance(out);
			Object o = null;
			// Any failure from invoke becomes the object that is written, so the client receives
			// either a Site or an exception. A user-message exception is logged by its message
			// only; others are logged with a stack trace.
			try {
				UserMessage.checkUserMessage(userName);
				o = invoke();
			}
			catch (ThreadDeath t) {
				throw t;
			}
			catch (IxpUserMessageException t) {
				IxpLog.out.println(t.getMessage());
				o = t;
			}
			catch (IxpException t) {
				t.printStackTrace(IxpLog.err);
				o = t;
			}
			catch (Throwable t) {
				t.printStackTrace(IxpLog.err);
				o = new IxpException(t);
			}

			// For low-band requests, the Site's string internor is swapped for a reduced instance
			// built from the site's low-band keep set before the Site is written.
			if (lowBand && o instanceof Site)
			{
				Site site = (Site) o;
				StringInternor si = site.getStringInternor();
				if (si != null)
				{
					long ms = System.currentTimeMillis();
					site.setStringInternor(si.getLowBandInstance(site.getLowbandKeepSet()));
					IxpLog.out.println("low band string data assembled:" + (System.currentTimeMillis() - ms) + "ms");
				}
			}
			os.writeObject(o);
		}
		catch (ThreadDeath t) {
			throw t;
		}
		catch (Throwable t)	{
			throw new IxpException(t);
		}
		finally	{
			// The stream is closed on every path, including a failure while writing.
			if (os != null)
				os.close();
		}

	}
	/**
	 * Reads in writeExternal's order. An unparsable URL is logged and leaves url null instead of
	 * failing the read.
	 */
	public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		try {
			String x = in.readUTF();
			if (x == null)
				url = null;
			else
				url = new URL(x);
		}
		catch (Exception e) {
			IxpLog.out.println(e.getClass().getName() + ":" + e.getMessage());
			url = null;
		}
		userName = in.readUTF();
		lowBand = in.readBoolean();
		dataRefreshTimeMS = in.readInt();
		guiRefreshTimeMS = in.readInt();
		// Fast-track form: the filter is rebuilt from its name, the two NameMatch arrays and the
		// navigation list, which stays null when its presence flag is false.
		if (in.readBoolean()) { //fast track filter definition
			String filterName = in.readUTF();
			com.dorlavan.ixp.core.filter.NameMatch[] i_array = (com.dorlavan.ixp.core.filter.NameMatch[]) in.readObject();
			com.dorlavan.ixp.core.filter.NameMatch[] j_array = (com.dorlavan.ixp.core.filter.NameMatch[]) in.readObject();
			ArrayList navs = null;
			if (in.readBoolean())
				navs = (ArrayList) in.readObject();
			filter = AttributeFilter.createFastTrackFilter(filterName, i_array, j_array, navs);
		}
		else
			filter = (Filter) in.readObject();
	}
	public boolean lowBand() {
		return lowBand;
	}
	public String toString() {
		return "Refresh:" + userName + ":" + filter.getName();
	}
}
