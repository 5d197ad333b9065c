/*
 * Keeps one fingerprint per user name, built from the user's job-read filters and the requested
 * filter. Repeated requests can then reuse the same entry and any filter group CRC stored on it.
 * getInstance builds a fresh entry and compares it with the cached one, while clear and
 * purgeOldCacheEntries remove entries. All three static methods synchronize on the class, which
 * guards ENTRY_MAP.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.user.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FilterGroupCacheEntry {
	private static final long TEN_MINUTES_MILLIS = 1000 * 60 * 10;
	private static final HashMap ENTRY_MAP = new HashMap();
	private final long activeTimeStamp = System.currentTimeMillis();
	private final String userName;
	private final String filterName;
	private final int filterChecksum;
	private final long readFilterChecksum;
	private final long lastJobDefinitionMergeTime;
	private final boolean dynamic;
	private long filterGroupCRC = -1;

	/**
	 * Only the internal user may empty the cache. Any other user, or a failure to look up the
	 * internal user, leaves it untouched.
	 */
	public static synchronized void clear(User user) {
		try {
			if (!user.equals(User.getInternal()))
				return;
		}
		catch (IxpException ix) {
			return;
		}
		ENTRY_MAP.clear();
		IxpLog.out.println("user cache purged");
	}

	/**
	 * A dynamic entry is returned without caching and evicts any cached entry for the user.
	 * Otherwise the cached entry is returned when equals matches; if not, the fresh entry replaces
	 * it, and any CRC set on the old entry is lost.
	 */
	public static synchronized FilterGroupCacheEntry getInstance(Site site, User user, Filter filter)
	throws IxpException {
		FilterGroupCacheEntry test = new FilterGroupCacheEntry(site, user, filter);

		if (test.isDynamic()) {
			IxpLog.out.println("cache:dynamic:" + test);
			ENTRY_MAP.remove(user.getName());
			return test;
		}

		FilterGroupCacheEntry entry = (FilterGroupCacheEntry) ENTRY_MAP.get(user.getName());
		if (entry == null) {
			IxpLog.out.println("cache:add:" + test);
			ENTRY_MAP.put(user.getName(), test);
			return test;
		}
		if (!entry.equals(test)) {
			IxpLog.out.println("cache:change:" + test);
			ENTRY_MAP.remove(user.getName());
			ENTRY_MAP.put(user.getName(), test);
			return test;
		}
		IxpLog.out.println("cache:reuse:" + entry);
		return entry;
	}
	/**
	 * readFilterChecksum is the sum of each job-read filter's checksum after it is recomputed. The
	 * entry is dynamic if any read filter or the requested filter is dynamic.
	 */
	private FilterGroupCacheEntry(Site site, User user, Filter filter) throws IxpException {
		userName = user.getName();
		boolean dynamic = false;
		Filter[] filters = user.getJobReadAggregate();
		long totalChecksum = 0;
		for (int cnt = 0; cnt < filters.length; cnt++) {
			Filter tmp = filters[cnt];
			if (tmp.isDynamic())
				dynamic = true;
			tmp.updateChecksum();
			totalChecksum += tmp.getChecksum();
		}
		readFilterChecksum = totalChecksum;
		if (filter.isDynamic())
			dynamic = true;
		filter.updateChecksum();
		filterChecksum = filter.getChecksum();
		filterName = filter.getName();
		lastJobDefinitionMergeTime = IxpDaemon.getLastJobDefinitionMergeTime();
		this.dynamic = dynamic;
	}
	/**
	 * Age counts from the entry's creation, not its last reuse, so a reused entry still expires
	 * ten minutes after it was built. Keys are copied first so that removing entries does not
	 * disturb the iteration.
	 */
	public static synchronized void purgeOldCacheEntries() {
		ArrayList al = new ArrayList();
		al.addAll(ENTRY_MAP.keySet());
		for (int cnt = 0; cnt < al.size(); cnt++) {
			Object o = al.get(cnt);
			FilterGroupCacheEntry fce = (FilterGroupCacheEntry) ENTRY_MAP.get(o);
			if ((System.currentTimeMillis() - fce.getActiveTimeStamp()) > TEN_MINUTES_MILLIS) {
				IxpLog.out.println("cache:purge:" + fce.getUserName());
				ENTRY_MAP.remove(o);
			}
		}
	}
	public int hashCode() {
		return userName.hashCode();
	}
	/**
	 * Compares filter checksum, the sum of read checksums, the merge time and the user name; the
	 * filter name, the dynamic flag and the CRC are ignored.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof FilterGroupCacheEntry))
			return false;
		FilterGroupCacheEntry test = (FilterGroupCacheEntry) o;
		if (filterChecksum != test.filterChecksum)
			return false;
		if (readFilterChecksum != test.readFilterChecksum)
			return false;
		if (lastJobDefinitionMergeTime != test.lastJobDefinitionMergeTime)
			return false;
		if (!userName.equals(test.userName))
			return false;
		return true;
	}
	public long getActiveTimeStamp() {
		return activeTimeStamp;
	}
	public String getUserName() {
		return userName;
	}
	public int getFilterChecksum() {
		return filterChecksum;
	}
	public long getReadFilterChecksum() {
		return readFilterChecksum;
	}
	public long getMaxLastJobLoadTime() {
		return lastJobDefinitionMergeTime;
	}
	public boolean isDynamic() {
		return dynamic;
	}
	public long getFilterGroupCRC() {
		return filterGroupCRC;
	}
	public void setFilterGroupCRC(long i) {
		IxpLog.out.println("Filter Cache:set CRC:" + this);
		filterGroupCRC = i;
	}
	public String toString() {
		return userName + "/" + filterName + "/" + new Date(activeTimeStamp);
	}
	public String getFilterName() {
		return filterName;
	}
}
