/*
 * Keeps, per filter name, the set of job names an admin-owned filter passed, so a later lookup can
 * return it. cacheOne stores an entry only after checking that the filter matches its saved .ftr
 * file. getCacheEntry returns the entry while the filter text, file timestamp, last job-definition
 * merge time and a lifetime of ten to under fifteen minutes still agree; a null return tells the
 * caller to rebuild and cache again. resync and purgeOld evict entries in bulk. All entries live
 * in one static map guarded by its own monitor, and cacheCount lets lookups keep serving stale
 * entries while several builds run.
 */
package com.dorlavan.ixp.core.filter;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.config.concrete.FilterConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.SHS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AdminFGCacheEntry
 {
	/**
	 * Age in ms after which resync evicts an entry, counted from its insert time, not from its
	 * last use.
	 */
	private static final long SECURITY_CACHE_IDLE_EXPIRATION;
	private static final boolean SECURITY_CACHE_DISABLED;
	/**
	 * Entries keyed by filter name. Every access locks this map, and code that also holds an
	 * entry's monitor takes the entry lock first, never the reverse.
	 */
	private static final HashMap<String,AdminFGCacheEntry> MAP;
	private static final Object COUNT_LOCK;
	/**
	 * Number of cacheOne calls running, updated under COUNT_LOCK. getCacheEntryX reads it to
	 * decide whether to defer eviction.
	 */
	private static int cacheCount;
	
	static
	 {
		// The 20-minute fallback applies only when the property is not a number; an absent
		// property gives 5, so the default is 300000 ms.
		long minutes=20;
		String minutesStr=System.getProperty("ixp.server.security.cache.expiration.minutes","5");
		
		try
		 {
			minutes=Long.parseLong(minutesStr);
		 }
		catch(final Exception e)
		 {
			e.printStackTrace(IxpLog.out);
		 }
		
		SECURITY_CACHE_IDLE_EXPIRATION=minutes*60*1000;
		
		if(IxpDaemon.isIxpDaemon())
		 {
			IxpLog.out.println("SECURITY_CACHE_IDLE_EXPIRATION="+SECURITY_CACHE_IDLE_EXPIRATION);
		 }
		
		boolean disableSecurityCache=false;
		String disableSecurityCacheStr=System.getProperty("ixp.server.disable.security.cache","false");
		
		// Only the exact lowercase string true disables caching; cacheOneX then stores nothing, so
		// every lookup misses.
		if(disableSecurityCacheStr.equals("true"))
		 {
			disableSecurityCache=true;
		 }
		
		SECURITY_CACHE_DISABLED=disableSecurityCache;
		
		if(IxpDaemon.isIxpDaemon())
		 {
			IxpLog.out.println("SECURITY_CACHE_DISABLED="+SECURITY_CACHE_DISABLED);
		 }
		
		MAP=new HashMap<>();
		COUNT_LOCK=new Object();
		cacheCount=0;
	 }
	
	public static void resync()
	 {
		try
		 {
			resyncx();
		 }
		catch(final ThreadDeath t)
		 {
			throw t;
		 }
		catch(final Throwable t)
		 {
			t.printStackTrace(IxpLog.out);
		 }
	 }
	
	/**
	 * Copies the values under the map lock, then checks each entry under its own lock, so eviction
	 * never iterates the live map. With the default five minutes, an entry inserted more than
	 * 300000 ms ago is removed and logged as idle-5:00.
	 */
	private static void resyncx()
	 {
		if(!IxpDaemon.isIxpDaemon())
		 {
			return;
		 }
		
		IxpLog.out.println("resync request received");
		
		AdminFGCacheEntry[] array=null;
		
		synchronized(MAP)
		 {
			array=MAP.values().toArray(new AdminFGCacheEntry[0]);
		 }
		
		for(final AdminFGCacheEntry cacheEntry:array)
		 {
			synchronized(cacheEntry)
			 {
				final long ttl=SECURITY_CACHE_IDLE_EXPIRATION;
				
				try
				 {
					if(System.currentTimeMillis()-cacheEntry.cacheInsertTime>ttl)
					 {
						removeEntry(cacheEntry.getFilterName(),"idle-"+msToTime(ttl));
						cacheEntry.replacementRequested=true;
					 }
				 }
				catch(final ThreadDeath threadDeath)
				 {
					throw threadDeath;
				 }
				catch(final Throwable t)
				 {
					t.printStackTrace(IxpLog.out);
				 }
			 }
		 }
	 }
	
	public static AdminFGCacheEntry getCacheEntry(final Filter f)
	 {
		try
		 {
			return getCacheEntryX(f);
		 }
		catch(final ThreadDeath t)
		 {
			throw t;
		 }
		catch(final Throwable t)
		 {
			t.printStackTrace(IxpLog.out);
			return null;
		 }
	 }
	
	/**
	 * Null means either that the cache does not cover this filter or that the caller should
	 * rebuild. Only non-dynamic filters owned by ixpAdmin or " ixp" are looked up.
	 */
	private static AdminFGCacheEntry getCacheEntryX(final Filter f)
	 {
		if(!IxpDaemon.isIxpDaemon())
		 {
			return null;
		 }
		
		if(!f.getOwner().equals("ixpAdmin") && !f.getOwner().equals(" ixp"))
		 {
			return null;
		 }
		
		if(f.isDynamic())
		 {
			return null;
		 }
		
		AdminFGCacheEntry ret=null;
		
		synchronized(MAP)
		 {
			ret=MAP.get(f.getName());
		 }
		
		if(ret==null)
		 {
			return null;
		 }
		
		// The saved filter is read under dat/user/<owner>. Names containing a space skip the
		// timestamp read, which leaves -1.
		final String userDirX="dat/user/"+f.getOwner();
		final String filenameX=f.getName()+".ftr";

		final FilterConfigData existingFilter=new FilterConfigData(userDirX,filenameX);
		long timestamp=-1;
		
		try
		 {
			if(!filenameX.contains(" "))
			 {
				timestamp=existingFilter.getTimestamp(User.getInternal());
			 }
		 }
		catch(final IxpException xe)
		 {
			xe.printStackTrace(IxpLog.out);
		 }
		
		try
		 {
			/*
			 * if file has been deleted return null
			 */
			if(!existingFilter.exists() && !f.getOwner().equals(" ixp"))
			 {
				removeEntry(f.getName(),"filter deleted");
				return null;
			 }
		 }
		catch(final IxpException xe)
		 {
			xe.printStackTrace(IxpLog.out);
		 }
		
		try
		 {
			/*
			 * saved and passed filters should be the same
			 */
			if(f.toString().hashCode()!=ret.stringHashCode)
			 {
				removeEntry(f.getName(),"requested and saved filters differ");
				return null;
			 }
		 }
		catch (Exception e1)
		 {
			e1.printStackTrace(IxpLog.out);
		 }
		
		
		// The merge time is read before the merging check. While a merge runs, the entry is
		// returned without the timestamp, job-change or lifetime checks.
		final long idm=IxpDaemon.getLastJobDefinitionMergeTime();
		
		if(IxpDaemon.isMergingJobDefinitions())
		 {
			return ret;
		 }
		
		synchronized(ret)
		 {
			/*
			 * validate filter timestamp
			 */
			if(timestamp!=ret.fileTimeStamp)
			 {
				// A changed file timestamp leaves the entry in the map but stores the new
				// timestamp, so only the first lookup after a change returns null. The entry
				// cacheOne builds next replaces this one.
				IxpLog.out.println("cache:replace:filter modified:"+f.getName());
				ret.fileTimeStamp=timestamp;
				ret.replacementRequested=true;
				/*
				 * indicate that this entry should be replaced by the caller.
				 */
				return null;
			 }
			
			/*
			 * validate job definitions timestamp
			 */
			if(idm!=ret.lastJobDefinitionMergeTime)
			 {
				// With more than three cacheOne calls running, the stale entry is served and
				// eviction waits. The merge time is not updated, so the check repeats on the next
				// lookup.
				if(cacheCount>3)
				 {
					IxpLog.out.println("cache:update postponed:job change:"+f.getName()+":"+cacheCount);
					return ret;
				 }
				
				removeEntry(f.getName(),"job change");
				ret.lastJobDefinitionMergeTime=idm;
				/*
				 * indicate that this entry should be replaced by the caller.
				 */
				ret.replacementRequested=true;
				return null;
			 }
			
			// Lifetime is ten minutes plus 300 ms per unit of the current millisecond remainder,
			// so it spans 600000 to 899700 ms and is recomputed on each lookup. A remainder of 200
			// gives 660000, logged as 11:00.
			long ttl=TEN_MINUTES_MS+System.currentTimeMillis()%1000*300;
			
			/*
			 * validate ttl
			 */
			if(System.currentTimeMillis()-ret.cacheInsertTime>ttl)
			 {
				// With more than two builds running, the expired entry stays in service.
				if(cacheCount>2)
				 {
					return ret;
				 }
				
				removeEntry(f.getName(),"expired-"+msToTime(ttl));
				/*
				 * set the time here to indicate that an update has been requested
				 */
				ret.cacheInsertTime=System.currentTimeMillis();
				/*
				 * indicate that this entry should be replaced by the caller.
				 */
				ret.replacementRequested=true;
				return null;
			 }

			return ret;
		 }
	 }
	
	/**
	 * Formats whole minutes and zero-padded seconds, dropping leftover ms: 65000 gives 1:05 and
	 * 600000 gives 10:00.
	 */
	private static String msToTime(final long msValue)
	 {
		final long sec=msValue/1000;
		
		final long ss=sec%60;
		final long mm=sec/60;
		
		return ""+mm+":"+(ss>9?""+ss:"0"+ss);
	 }
	
	/**
	 * Accepts only the internal user instance, compared by identity, and removes entries inserted
	 * more than ten minutes ago. Victims are collected first because removing during iteration
	 * over MAP.values() throws ConcurrentModificationException. removeEntry locks MAP again, which
	 * Java's reentrant monitors allow.
	 */
	public static void purgeOld(final User u)
	 {
		try
		 {
			if(u != User.getInternal())
			 {
				IxpLog.out.println("AdminFGCacheEntry.purgeOld():Invalid call");
				return;
			 }
			
			synchronized(MAP)
			 {
				final ArrayList<AdminFGCacheEntry> list=new ArrayList<>();

				for(final AdminFGCacheEntry fgce:MAP.values())
				 {
					if(System.currentTimeMillis()-fgce.cacheInsertTime>TEN_MINUTES_MS)
					 {
						list.add(fgce);
					 }
				 }

				for(final AdminFGCacheEntry fgce:list)
				 {
					removeEntry(fgce.filterName,"retired");
				 }

				list.clear();
			 }
		 }
		catch(final ThreadDeath t)
		 {
			throw t;
		 }
		catch(final Throwable t)
		 {
			t.printStackTrace(IxpLog.out);
		 }
	 }

	/**
	 * The counter rises before the build and falls in finally, so it drops even when cacheOneX
	 * throws. Math.max keeps it at zero or above if resetCacheCount ran in between.
	 */
	public static void cacheOne(final Filter f,final HashSet<String> passed)
	 {
		synchronized(COUNT_LOCK)
		 {
			cacheCount++;
		 }
		
		try
		 {
			cacheOneX(f,passed);
		 }
		finally
		 {
			synchronized(COUNT_LOCK)
			 {
				cacheCount=Math.max(0,cacheCount-1);
			 }
		 }
	 }
	
	/**
	 * Sets the in-progress count to zero regardless of builds still running.
	 */
	public static void resetCacheCount()
	 {
		synchronized(COUNT_LOCK)
		 {
			cacheCount=0;
		 }
	 }
	
	private static void cacheOneX(final Filter f,final HashSet<String> passed)
	 {
		if(!IxpDaemon.isIxpDaemon())
		 {
			return;
		 }
		
		if(!f.getOwner().equals("ixpAdmin") && !f.getOwner().equals(" ixp"))
		 {
			return;
		 }
		
		if(SECURITY_CACHE_DISABLED)
		 {
			return;
		 }
		
		// Names containing a space are cached without a file comparison. Other filters must exist
		// under dat/user/ixpAdmin and parse back to the same toString; any error in this check
		// skips caching.
		if(!f.getName().contains(" "))
		 {
			try
			 {
				final FilterConfigData newFilter=new FilterConfigData("dat/user/ixpAdmin",f.getName()+".ftr");
				
				if(!newFilter.exists())
				 {
					IxpLog.out.println("cache:filter not cached:filter has not been saved:"+f.getName());
					return;
				 }
				
				if(!Filter.getInstance(newFilter.getContentAsProperties(User.getInternal()))
					.toString().equals(f.toString()))
				 {
					IxpLog.out.println("cache:filter not cached:requested and saved filters differ:"+f.getName());
					return;
				 }
			 }
			catch(final ThreadDeath t)
			 {
				throw t;
			 }
			catch(final Throwable t)
			 {
				t.printStackTrace(IxpLog.out);
				return;
			 }
		 }
		
		final AdminFGCacheEntry fgce=new AdminFGCacheEntry(f,passed);
		
		synchronized(MAP)
		 {
			// Replaces any entry already stored under the same name.
			MAP.put(f.getName(),fgce);
		 }
	 }
	
	/**
	 * Logs as cache:<reason>:<name>; removing a name not in the map only logs.
	 */
	private static void removeEntry(final String filterName,final String reason)
	 {
		IxpLog.out.println("cache:"+reason+":"+filterName);
		
		synchronized(MAP)
		 {
			MAP.remove(filterName);
		 }
	 }
    
    private static final long TEN_MINUTES_MS=1000*60*10;
    private static final long FIVE_MINUTES_MS=1000*60*5;
	
	private final String filterName;
	private final int stringHashCode;
	private long fileTimeStamp;
	private long lastJobDefinitionMergeTime;
	private long cacheInsertTime;
	private boolean replacementRequested=false;
	/**
	 * The entry's own copy of the passed job names, filled once in the constructor and returned
	 * directly by getJobNameSet.
	 */
	private final HashSet<String> jobNameSet=new SHS(10000);
	
	/**
	 * Records the insert time, the hash of the filter's toString, the saved file's timestamp and
	 * the current merge time; getCacheEntryX compares against all four. The timestamp is read from
	 * dat/user/ixpAdmin and is -1 for names with a space or when the read fails.
	 */
	private AdminFGCacheEntry(final Filter f,final Set jobNameSet_)
	 {
		this.filterName=f.getName();
		this.cacheInsertTime=System.currentTimeMillis();
		this.stringHashCode=f.toString().hashCode();
		
		long timestamp=-1;
		
		final String userDirX="dat/user/ixpAdmin";
		final String filenameX=filterName+".ftr";

		final FilterConfigData existingFilter=new FilterConfigData(userDirX,filenameX);
		
		try
		 {
			if(!filterName.contains(" "))
			 {
				timestamp=existingFilter.getTimestamp(User.getInternal());
			 }
		 }
		catch(final IxpException xe)
		 {
			xe.printStackTrace(IxpLog.out);
		 }

		fileTimeStamp=timestamp;
		lastJobDefinitionMergeTime=IxpDaemon.getLastJobDefinitionMergeTime();
		
		this.jobNameSet.addAll(jobNameSet_);
	 }
	
	public HashSet<String> getJobNameSet()
	 {
		return this.jobNameSet;
	 }

	public String getFilterName()
	 {
		return this.filterName;
	 }
	
	public int size()
	 {
		return AdminFGCacheEntry.this.jobNameSet.size();
	 }
 }
