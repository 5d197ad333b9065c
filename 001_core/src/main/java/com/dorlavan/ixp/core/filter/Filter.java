/*
 * Abstract, serializable base for saved job-view filters: it holds a type, name, owner,
 * description, group set and an ordered list of navigations, and writes them as properties text
 * that getInstance and the Properties constructor read back. Static code builds the built-in
 * filters at class load and loads filter files from dat/user/<name> and dat/group. It caches
 * ixpAdmin's files under a timeout and merges lists so each name, ignoring case, appears once.
 * save and delete choose between the owner store and the group store by owner and group set.
 * process runs the subclass preprocess, then replays navigations in the order they were added.
 */
package com.dorlavan.ixp.core.filter;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.config.DirectoryConfigData;
import com.dorlavan.ixp.core.config.FileConfigData;
import com.dorlavan.ixp.core.config.SuffixAcceptor;
import com.dorlavan.ixp.core.config.concrete.FilterConfigData;
import com.dorlavan.ixp.core.config.concrete.GroupFilterConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.group.GroupMgr;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.job.JobStatus;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Resource;
import com.dorlavan.ixp.core.util.Serializor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

public abstract
class Filter
	implements Serializable
{
	/**
	 * Guards the timeout check and clearing of ADMIN_FILTER_MAP; loading itself then locks on the
	 * map's own monitor.
	 */
	private static final
	Object FILTER_MAP_LOCK = new Object();

	/**
	 * Maps a filter file name to {Filter, Long file timestamp} for ixpAdmin's files; an entry is
	 * reused only while the stored timestamp equals the file's current one.
	 */
	private static HashMap<String,Object[]> ADMIN_FILTER_MAP = new HashMap<String,Object[]>();
	private static long ADMIN_FILTER_LAST_CLEAR_MS = 0;
	/**
	 * 600000 ms is ten minutes between full clears of the admin cache.
	 */
	private static final long ADMIN_FILTER_TIMEOUT_MS = 600000L;

	protected final static int[] EMPTY_INT_ARRAY = {};
	private static final String[] EMPTY_STRING_ARRAY = {};

	public final static String ATTRIBUTE_FILTER = "AttributeFilter";
	public final static String JOB_FILTER = "JobFilter";

	public final static String IXP_ADMIN = "ixpAdmin";
	public final static String IXP_OWNER = " ixp";
	public final static String FILTER_SUFFIX = ".ftr";

	public final static String PROPERTY_PREFIX = ".filter";
	public final static String TYPE_TAG = ".type";
	public final static String NAME_TAG = ".name";
	public final static String NAME_TOKEN_TAG = ".name_token";
	public final static String OWNER_TAG = ".owner";
	public final static String OWNERS_TAG = ".owners";
	public final static String DESCRIPTION_TAG = ".description";
	public final static String WAAE_GROUPS_TAG = ".waae_groups";

	public static final String APPLICATIONS_TAG = ".applications";

	public static final String JOB_NAMES_TAG = ".job_names";
	public static final String BOX_NAMES_TAG = ".box_names";
	public static final String CAL_NAMES_TAG = ".cal_names";

	public static final String INSTANCES_TAG = ".instances";
	public static final String STATUSES_TAG = ".statuses";
	public static final String CURRENT_STATUSES_TAG = ".current_statuses";
	public static final String RUN_STATUSES_TAG = ".run_statuses";

	public static final String PAST_HOURS_TAG = ".past_hours";
	public static final String FUTURE_HOURS_TAG = ".future_hours";
	public static final String BOX_LEVEL_TAG = ".box_level";

	public static final String RUN_MACHINES_TAG = ".run_machines";

	public static final String DEFINED_MACHINES_TAG = ".defined_machines";
	
	public static final String EXCLUSIONS_TAG = ".exclusions";

	public static final String JOB_TAG = ".job";
	
	public static final String IXP_GROUPS_TAG = ".groups";
	

	private static final String LEVEL_ZERO_T = ".property"+PROPERTY_PREFIX+".name.level_zero";
	private static final String RUNNING_T = ".property"+PROPERTY_PREFIX+".name.running";
	private static final String EXCEPTION_T = ".property"+PROPERTY_PREFIX+".name.exception";
	private static final String INSTANCE_ONLY_T = ".property"+PROPERTY_PREFIX+".name.instance_only";
	private static final String SITE_ONLY_T = ".property"+PROPERTY_PREFIX+".name.site_only";
	private static final String NO_FILTER_T = ".property"+PROPERTY_PREFIX+".name.no_filter";
	private static final String NO_FILTER_DESCRIPTION_T = ".property"+PROPERTY_PREFIX+".description.no_filter";
	private static final String ALL_JOBS_INCLUDED_T = ".property"+PROPERTY_PREFIX+".name.all_jobs_included";
	private static final String ALL_JOBS_INCLUDED_DESCRIPTION_T = ".property"+PROPERTY_PREFIX+".description.all_jobs_included";
	private static final String NO_JOBS_INCLUDED_T = ".property"+PROPERTY_PREFIX+".name.no_jobs_included";
	private static final String NO_JOBS_INCLUDED_DESCRIPTION_T = ".property"+PROPERTY_PREFIX+".description.no_jobs_included";

	/**
	 * Set by the static block; a built-in whose construction throws is left null.
	 */
	public static AttributeFilter LEVEL_ZERO;
	public static AttributeFilter ON_HOLD_ON_ICE;
	public static AttributeFilter RUNNING;
	public static AttributeFilter EXCEPTION;
	public static AttributeFilter INSTANCE_ONLY;
	public static AttributeFilter SITE_ONLY;
	public static AttributeFilter NO_FILTER;
	public static AttributeFilter ALL_JOBS_INCLUDED;
	public static AttributeFilter NO_JOBS_INCLUDED;

	/**
	 * Placed first by getFilters, so later filters with a colliding name are dropped;
	 * ALL_JOBS_INCLUDED and NO_JOBS_INCLUDED are not in this array.
	 */
	public static final Filter[] IXP_FILTERS;

	/**
	* returns a filter matching the given instance, or NO_FILTER on failure
	*/
	public static AttributeFilter getInstanceFilter(String box)
	{
		try
		{
			// Four dashes on each side, so box "B1" gives "----B1----"; a box name with whitespace
			// makes the constructor throw, and the catch below returns NO_FILTER.
			String name = "----"+box+"----";
			AttributeFilter f = new AttributeFilter(name,IXP_OWNER);
			f.setInstances(new NameMatch[]{ new NameMatch(box) });
			return f;
		}
		catch(ThreadDeath td) { throw td; }
		catch(Throwable t)
		{
			t.printStackTrace(IxpLog.out) ;
		}

		return NO_FILTER;
	}

	public static AttributeFilter getSimpleStatusFilter(int statusCode)
	{
		try
		{
			// A status is treated as unknown when the returned name equals the code's decimal
			// text; for example, if code 99 comes back as "99", NO_FILTER is returned.
			String statusName = JobStatus.getStatusString(statusCode);

			//the status is not known
			if((""+statusCode).equals(statusName)) return NO_FILTER;

			//we have a known status name
			String name = "----"+statusName+"----";
			AttributeFilter f = new AttributeFilter(name,IXP_OWNER);
			f.setDescription("Jobs that have status "+statusName);
			f.setCurrentStatuses( new int[]{statusCode});

			return f;
		}
		catch(ThreadDeath td) { throw td; }
		catch(Throwable t)
		{
			t.printStackTrace(IxpLog.out) ;
		}

		return NO_FILTER;
	}

	/**
	 * Navigations are replayed in list order by process and written as .n.0, .n.1 and so on by
	 * toString; the list stays null until the first addNavigation.
	 */
	protected NavigationV navigationV = null;

	/**
	 * Snapshot of lightString and the description taken by setPostedImage and compared by
	 * needsPost; being transient, both come back null after deserialization.
	 */
	private  transient String postedImage;
	private  transient String postedDescription = "";

	private final
	String type;
	private final
	String owner;
	protected final
	String name;

	private String description = "";

	private
	HashSet<String> groupSet = null;


	protected boolean purgeRuns = false;
	protected boolean purgeAlarms = false;


	protected boolean lowBand = false;
	/**
	 * Stays -1 until updateChecksum runs.
	 */
	private int checksum=-1;
	private long internorTimeStamp = -1;



	public long getInternorCreateTimeStamp() {
		return internorCreateTimeStamp;
	}

	public void setInternorCreateTimeStamp(long internorCreateTimeStamp) {
		this.internorCreateTimeStamp = internorCreateTimeStamp;
	}

	public int getInternorSize() {
		return internorSize;
	}

	public void setInternorSize(int internorSize) {
		this.internorSize = internorSize;
	}

	private long internorCreateTimeStamp = -1;
	private int internorSize = -1;

	/**
	 * This CRC, gvCRC and the internor fields are only stored and returned in this class.
	 */
	private long filterGroupCRC = -1;

	public void setFilterGroupCRC(long filterGroupCRC) {
		this.filterGroupCRC = filterGroupCRC;
	}

	public long getFilterGroupCRC() {
		return filterGroupCRC;
	}

	static {

		// Each built-in is built in its own try, so one failure leaves only that field null and
		// the rest are still created.
		try
		{
			ON_HOLD_ON_ICE = new AttributeFilter(".property.on.hold.on.ice",IXP_OWNER);
			ON_HOLD_ON_ICE.setDescription("Jobs that are ON_HOLD or ON_ICE");
			//status codes for ON_HOLD and ON_ICE
			ON_HOLD_ON_ICE.setCurrentStatuses(new int[]{11,7});
			// Taking the snapshot now makes needsPost report false for an unchanged built-in.
			ON_HOLD_ON_ICE.setPostedImage();
		}
		catch(IxpException ex)
		{
			ex.printStackTrace(IxpLog.err);
		}
		try
		{
		LEVEL_ZERO = new AttributeFilter(LEVEL_ZERO_T,IXP_OWNER);
		LEVEL_ZERO.setDescription(UIConstants.LEVEL_ZERO_FILTER_DESCRIPTION);
		LEVEL_ZERO.setBox_level(0);
		LEVEL_ZERO.setPostedImage();
		}
		catch(IxpException ex)
		{
			ex.printStackTrace(IxpLog.err);
		}
		try
		{
		RUNNING = new AttributeFilter(RUNNING_T,IXP_OWNER);
		RUNNING.setDescription(UIConstants.RUNNING_FILTER_DESCRIPTION);
		RUNNING.setCurrentStatuses(new int[]{1,9});
		RUNNING.setPostedImage();
		}
		catch(IxpException ex)
		{
			ex.printStackTrace(IxpLog.err);
		}
		try
		{
		EXCEPTION = new AttributeFilter(EXCEPTION_T,IXP_OWNER);
		EXCEPTION.setDescription(UIConstants.EXCEPTION_FILTER_DESCRIPTION);
		EXCEPTION.setCurrentStatuses(new int[]{5,6});
		EXCEPTION.setPostedImage();
		}
		catch(IxpException ex)
		{
			ex.printStackTrace(IxpLog.err);
		}
		try
		{
		INSTANCE_ONLY = new AttributeFilter(INSTANCE_ONLY_T,IXP_OWNER);
		INSTANCE_ONLY.setDescription(UIConstants.INSTANCE_FILTER_DESCRIPTION);
		INSTANCE_ONLY.setBox_level(-1);
		INSTANCE_ONLY.setPostedImage();
		}
		catch(IxpException ex)
		{
			ex.printStackTrace(IxpLog.err);
		}
		try
		{
		SITE_ONLY = new AttributeFilter(SITE_ONLY_T,IXP_OWNER);
		SITE_ONLY.setDescription(UIConstants.SITE_FILTER_DESCRIPTION);
		SITE_ONLY.setInstances(new NameMatch[]{new NameMatch("NO INSTANCE")});
		SITE_ONLY.setPostedImage();
		}
		catch(IxpException ex)
		{
			ex.printStackTrace(IxpLog.err);
		}
		try
		{
		NO_FILTER = new AttributeFilter(NO_FILTER_T,IXP_OWNER);
		NO_FILTER.setDescription(Resource.IXP.getProperty(NO_FILTER_DESCRIPTION_T));
		NO_FILTER.setPostedImage();
		}
		catch(IxpException ex)
		{
			ex.printStackTrace(IxpLog.err);
		}
                try
                {
                ALL_JOBS_INCLUDED = new AttributeFilter(ALL_JOBS_INCLUDED_T,IXP_OWNER);
                ALL_JOBS_INCLUDED.setDescription(Resource.IXP.getProperty(ALL_JOBS_INCLUDED_DESCRIPTION_T));
                ALL_JOBS_INCLUDED.setPostedImage();
                }
                catch(IxpException ex)
                {
        ex.printStackTrace(IxpLog.err);
                }

                try
                {
                NO_JOBS_INCLUDED = new AttributeFilter(NO_JOBS_INCLUDED_T,IXP_OWNER);
                NO_JOBS_INCLUDED.setDescription(Resource.IXP.getProperty(NO_JOBS_INCLUDED_DESCRIPTION_T));
                NO_JOBS_INCLUDED.setPostedImage();
                }
                catch(IxpException ex)
                {
        ex.printStackTrace(IxpLog.err);
                }

		// Assigned outside the try blocks so the final field is always set, though it can hold
		// null for any built-in that failed.
		IXP_FILTERS = new Filter[]{LEVEL_ZERO,RUNNING,EXCEPTION,INSTANCE_ONLY,SITE_ONLY,ON_HOLD_ON_ICE,NO_FILTER};
	}

	/**
	 * Fields are assigned first; then any whitespace in the name, for example "my filter", makes
	 * the constructor throw IxpException.
	 */
	public
	Filter(String type, String name, String owner)
		throws IxpException
	{
		this.type = type;
		this.name=name;
		this.owner=owner;

		for(int i=0;i<name.length();i++)
		{
			if(Character.isWhitespace(name.charAt(i)))
			{
				throw new IxpException(UIConstants.EXCEPTION_WHITESPACE);
			}
		}

		// lightString always starts with ".type=", so an empty image makes needsPost return true
		// until setPostedImage is called.
		postedImage = "";
	}

	/**
	 * Rebuilds a filter from its saved properties; unlike the other constructor it does not check
	 * the name for whitespace.
	 */
	public
	Filter(Properties p)
	{
		type = p.getProperty(Filter.TYPE_TAG);
		name = p.getProperty(Filter.NAME_TAG);
		owner = p.getProperty(Filter.OWNER_TAG);

		description = p.getProperty(Filter.DESCRIPTION_TAG);

		String groups = p.getProperty(Filter.IXP_GROUPS_TAG,"");
		// A groups value that begins with the tag text itself is taken as no groups.
		if(groups.startsWith(Filter.IXP_GROUPS_TAG)) groups = "";
		// Comma-separated group names; when there are none, groupSet stays null and getGroupSet
		// returns a fresh empty set.
		String[] group = NameMatch.getTokens(groups,',',true);

		for(String g : group)
		{
			if(groupSet==null) groupSet = new HashSet<String>();
			groupSet.add(g);
		}

		// Reads .n.0, .n.1 and so on until the first missing index, so with .n.0 and .n.2 present
		// only .n.0 is loaded.
		for(int i=0;;i++)
		{
			String key = ".n."+i;
			String navStr = p.getProperty(key);
			if(navStr==null) break;
			Navigation n = new Navigation(navStr);
			addNavigation(n);
		}

		// Set after the navigation loop, since addNavigation also resets it.
		postedImage="";
	}

        /**
         * Usable only inside the daemon; otherwise it throws IxpServerOperationException. The name
         * is looked up exactly in the supplied map, and a miss logs a warning and returns
         * SITE_ONLY.
         */
        public static final Filter getSecurityFilter(String name, HashMap<String,Filter> filterMap) throws IxpException
	{
		if(!IxpDaemon.isIxpDaemon()) throw new IxpServerOperationException();

                Filter filter = filterMap.get(name);
			if(filter!=null) return filter;
		//we did not find it
		IxpLog.out.println("WARNING:Security filter not found:"+name);
		//fall back to the SITE_ONLY filter
		return Filter.SITE_ONLY;
	}

	/**
	* looks up a security filter by name among the internal user's filters
	*/
	public static final Filter getSecurityFilter(String name) throws IxpException
	{
		// Builds the internal user's full list through getFilters and scans it for an exact,
		// case-sensitive name; a miss falls back to SITE_ONLY rather than null.
		User user = User.getInternal();
		Filter[] secFilters = Filter.getFilters(user);
		for(Filter filter : secFilters)
		{
			if(filter.getName().equals(name)) return filter;
		}
		//we did not find it
		IxpLog.out.println("WARNING:Security filter not found:"+name);
		//fall back to the SITE_ONLY filter
		return Filter.SITE_ONLY;
	}



	/**
	 * Order sets precedence, because merge keeps the first filter of each lowercase name:
	 * built-ins, then admin-owned filters visible to this user, then the user's own. An admin
	 * filter "Daily" therefore hides a user filter "daily", which is dropped with a warning.
	 */
	public
	static Filter[] getFilters(User user)
		throws IxpException
	{

		String userName = user.getName();

		ArrayList<Filter> filters = new ArrayList<Filter>(1000);

		//the default filters are always first
		merge(IXP_FILTERS,filters);

		//the admin's filters follow
		merge(getAdminOwnedFilters(userName),filters);

		//the last set include the owned filters
		if(!userName.toLowerCase().equals(IXP_ADMIN.toLowerCase()))
		{
			Filter[] owned = getOwnedFilters(user);
			merge(owned,filters);
		}


		Filter[] fltrs = (Filter[])filters.toArray(new Filter[filters.size()]); 
			return fltrs;
	}

	/**
	 * Reads every .ftr file under dat/group and returns those the user may see: any when the user
	 * has the admin privilege, those the user owns, or those sharing a group name with the user's
	 * group list. A NullPointerException from listing is taken as a missing folder and yields an
	 * empty set.
	 */
	public static
	HashSet<Filter> getGroupFilters(User user)
		throws IxpException
	{
		String path = "dat/group/";
		SuffixAcceptor acceptor = new SuffixAcceptor(Filter.FILTER_SUFFIX);
		DirectoryConfigData configData = new DirectoryConfigData(path);
		TreeSet<FileConfigData> filterSet = null;
		try
		{
			filterSet = configData.getConfigDataList(User.getInternal(),acceptor);
		}
		catch(NullPointerException ex)
		{
			IxpLog.out.println("/dat/group folder missing");
			return new HashSet<Filter>();
		}

		HashSet subNameSet = user.getGroupList().getGroupNameSet();
		ArrayList<Filter> filters = new ArrayList<Filter>();
		Properties props = new Properties();

		for(FileConfigData fcd: filterSet)
		{
			try
			{
			// The Properties object is reused, so it is cleared to keep one file's keys from
			// leaking into the next.
			props.clear();
			fcd.getContentAsProperties(User.getInternal(),props);
			Filter filter = getInstance(props);
			boolean allowed = false;
			if(user.getIxpAdminPrivilegeB()) allowed = true;
			if(filter.getOwner().equals(user.getName())) allowed = true;
			HashSet filterGroupSet = filter.getGroupSet();
			if(!allowed) for(Object subName: subNameSet)
			{
				if(filterGroupSet.contains(subName))
				{
					allowed = true;
					break;
				}
			}
			if(!allowed) continue;

			String nameDotFilter = filter.getName()+Filter.FILTER_SUFFIX;
			// A file whose name is not the filter name plus ".ftr" is skipped, so a renamed file
			// is not loaded.
			if(!nameDotFilter.equals(fcd.getUnqualifiedFileName()))
			{
				IxpLog.out.println("Filter name/file mismatch:"+fcd.getUnixDirectoryName()+":"+fcd.getUnqualifiedFileName());
				continue;
			}
			filters.add(filter);
			}
			catch(ThreadDeath td) { throw td; }
			catch(Throwable t)
			{
				// Any failure on one file is logged and only that file is skipped.
				IxpLog.out.println("error processing filter:"+fcd.getUnixDirectoryName()+":"+fcd.getUnqualifiedFileName());
			}
		}

		return new HashSet<Filter>(filters);
	}

	/**
	 * Same lookup as getSecurityFilter(String), but it returns null when nothing matches.
	 */
	public static
	Filter getNamedFilter(String name)
		throws IxpException
	{
		User user = User.getInternal();
		Filter[] all = getFilters(user);
		for(Filter f : all)
		{
			if(f.getName().equals(name)) return f;
		}

		return null;
	}

	/**
	 * Starts from the internal user's filters and keeps all of them for a user with the admin
	 * privilege. Otherwise it keeps ungrouped filters and those sharing a group with the user. For
	 * example, groups {ops} against user groups {ops, dev} is kept, while {finance} is not.
	 */
	public static
	Filter[] getAdminOwnedFilters(String userName)
		throws IxpException
	{
		Filter[] ownedByAdmin = getOwnedFilters(User.getInternal());

		HashSet userGroupSet = GroupMgr.getGroupSet(userName);

		boolean isAdmin = false;
		// User validation is skipped for ixpAdmin; any failure here is logged and leaves isAdmin
		// false, so the user gets only ungrouped or group-matching filters.
		try { User user = new User(User.getInternal(),userName); if(!userName.equals(IXP_ADMIN)) user.validate(); isAdmin = user.getIxpAdminPrivilegeB(); }
		catch(ThreadDeath td) { throw td; }
		catch(Throwable t) { t.printStackTrace(IxpLog.out); }

		ArrayList<Filter> ret = new ArrayList<Filter>();
		HashSet groupSet = null;

		for(Filter f : ownedByAdmin)
		{
			groupSet = f.getGroupSet();

			if(isAdmin) ret.add(f);
			else if(groupSet.size()==0) ret.add(f);
			else if(!Collections.disjoint(groupSet,userGroupSet)) ret.add(f);
		}

		return (Filter[])ret.toArray(new Filter[0]);
	}

	/**
	 * Returns the filter's own set when one exists, so changes by the caller alter the filter;
	 * otherwise it returns a new empty set that is not stored.
	 */
	public HashSet<String> getGroupSet()
	{
		if(groupSet==null) return new HashSet<String>();
		return groupSet;
	}

	/**
	 * Copies the elements into this filter's own set; null resets the field, so lightString then
	 * writes an empty groups value.
	 */
	public void setGroupSet(HashSet<String> groupSet)
	{
		if(groupSet==null) this.groupSet=null;
		else
		{
			if(this.groupSet==null) this.groupSet = new HashSet<String>();
			this.groupSet.clear();
			this.groupSet.addAll(groupSet);
		}
	}

	/**
	 * ixpAdmin shares ADMIN_FILTER_MAP across calls, and the map is cleared when more than ten
	 * minutes have passed since the last clear. Because the last clear starts at 0, the first call
	 * always clears it. Other users get a fresh map that is discarded after the call, so they get
	 * no caching.
	 */
	public
	static Filter[] getOwnedFilters(User user)
		throws IxpException
	{
	HashMap<String,Object[]> map = null;
		if(user.getName().equals(IXP_ADMIN))
		{
			synchronized(FILTER_MAP_LOCK)
			{
				long now = System.currentTimeMillis();
				if((now - ADMIN_FILTER_LAST_CLEAR_MS) > ADMIN_FILTER_TIMEOUT_MS)
				{
					IxpLog.out.println("admin filter cache refreshed");
					ADMIN_FILTER_LAST_CLEAR_MS = now;
					ADMIN_FILTER_MAP.clear();
				}

				map = ADMIN_FILTER_MAP;
			}
		}
		else
		{
			//get a fresh one every time for a user
			map = new HashMap<String,Object[]>();
		}

		Filter[] ret = null;
		// Holding the map's monitor serializes concurrent admin loads that share the cache.
		synchronized(map)
		{
			HashSet<Filter> owned = new HashSet<Filter>();
			owned.addAll(getOwnedFilters(user.getName(),map));
			ret = (Filter[])owned.toArray(new Filter[owned.size()]);
		}
		// Only the per-call map is cleared; the admin cache is kept for later calls.
		if(!user.getName().equals(IXP_ADMIN)) map.clear();
		return ret;
	}

	/**
	 * For each .ftr file in dat/user/<userName>, it reuses the cached filter when the stored
	 * timestamp matches. Otherwise it re-parses the file, checks the name against the file name
	 * and caches the result with the new timestamp. A missing directory surfaces as IxpException
	 * here, unlike getGroupFilters, which returns an empty set.
	 */
	private
	static HashSet<Filter> getOwnedFilters(String userName,HashMap<String,Object[]> map)
		throws IxpException
	{
		String path = "dat/user/" + userName;
		SuffixAcceptor acceptor = new SuffixAcceptor(Filter.FILTER_SUFFIX);
		DirectoryConfigData configData = new DirectoryConfigData(path);
		TreeSet<FileConfigData> filterSet = null;
		try
		{
			filterSet = configData.getConfigDataList(User.getInternal(),acceptor);
		}
		catch(NullPointerException ex)
		{
			IxpLog.out.println("directory not found:"+path);
			throw new IxpException(ex);
		}


		ArrayList<Filter> filters = new ArrayList<Filter>();
		Object tmp = null;
		long timeStamp = 0;
		String fileName;
		Properties props = new Properties();
		Filter filter;

		for(FileConfigData fcd: filterSet)
		{
			try
			{
			fileName = fcd.getUnqualifiedFileName();

			timeStamp = fcd.getTimestamp(User.getInternal());

			try {
			// A cache entry of the wrong shape makes the whole map be cleared, and the file is
			// then re-read below.
			tmp = map.get(fileName);
			if(tmp!=null)
			{
				Object[] objs = (Object[])tmp;
				filter = (Filter)objs[0];
				if(((Long)objs[1]).longValue()==timeStamp)
				{
					filters.add(filter);
					// Skips the rest of this file's processing, because the filter was taken from
					// the cache.
					continue;
				}
				// Reached when the cached timestamp differs, meaning the file changed; it falls
				// through to reload.
				if(filter.getOwner().equals(IXP_ADMIN)) IxpLog.out.println("admin filter modified:"+filter.getName()) ;
			}
			}
			catch(ThreadDeath td) { throw td; }
			catch(Throwable t)
			{
				t.printStackTrace(IxpLog.out) ;
				map.clear();
			}

			//get the properties
			props.clear();
			fcd.getContentAsProperties(User.getInternal(),props);
			//find the proper type
			filter = getInstance(props);
			String nameDotFilter = filter.getName()+Filter.FILTER_SUFFIX;
			if(!nameDotFilter.equals(fcd.getUnqualifiedFileName()))
			{
				IxpLog.out.println("Filter name/file mismatch:"+fcd.getUnixDirectoryName()+":"+fcd.getUnqualifiedFileName());
				// A mismatched file is never cached, so it is read and rejected again on every
				// call.
				continue;
			}
			map.put(fileName,new Object[]{filter,new Long(timeStamp)});
			filters.add(filter);
			}
			catch(ThreadDeath td) { throw td; }
			catch(Throwable t)
			{
				IxpLog.out.println("error processing filter:"+fcd.getUnixDirectoryName()+":"+fcd.getUnqualifiedFileName());
			}
		}

		HashSet<Filter> ret = new HashSet<Filter>(filters);
		return ret;
	}

	/**
	 * Appends each filter whose lowercase name is not already in toHere or earlier in fltrs; the
	 * first filter with a name wins, and later ones are only logged.
	 */
	private static
	void merge(Filter[] fltrs,ArrayList<Filter> toHere)
	{
		HashMap<String,Filter> map = new HashMap<String,Filter>(toHere.size());

		for(Filter f: toHere) map.put(f.getName().toLowerCase(),f);

		Filter f;

		for(Filter add : fltrs)
		{
			f = map.get(add.getName().toLowerCase());
			//we don't want known duplicate names
			if(f!=null)
			{
				IxpLog.out.println("WARN:filter name collision:"+add.getOwner()+"/"+add.getName()+":"+f.getOwner()+"/"+f.getName());
			}
			else
			{
				map.put(add.getName().toLowerCase(),add);
				toHere.add(add);
			}
		}
	}

	/**
	 * Any .type other than JobFilter, including unknown values, produces an AttributeFilter.
	 */
	public static
	Filter getInstance(Properties p)
	{
		String type = p.getProperty(Filter.TYPE_TAG);
		if(type.equals(Filter.JOB_FILTER)) return new JobFilter(p);
		return new AttributeFilter(p);
	}

	/**
	 * Round-trips toString through Properties.load, giving the same keys a saved file holds,
	 * navigations included.
	 */
	public
	Properties getProperties()
	{
		Properties p = new Properties();
		byte[] content = this.toString().getBytes();
		ByteArrayInputStream bais = new ByteArrayInputStream(content);
		try
		{
			p.load(bais);
			bais.close();
		}
		catch(IOException ex)
		{
			ex.printStackTrace(IxpLog.err);
		}
		return p;
	}

	public
	Iterator<Navigation> navigationElements()
	{
		// Returns null rather than an empty iterator when no navigation was ever added, so callers
		// must check, as process does.
		if(navigationV==null) return null;
		return navigationV.iterator();
	}

	public
	void addNavigation(Navigation n)
	{
		if(navigationV==null) navigationV = new NavigationV();
		navigationV.add(n);
		// lightString leaves out navigations, so clearing the image is what makes needsPost report
		// the change.
		postedImage="";
	}

	public
	void addNavigation(User user, Navigation n)
		throws IxpException
	{
		// Only the owner, or a user with the admin privilege on an ixpAdmin-owned filter, may add
		// navigations.
		if(!hasEditPermission(user))
		{
			throw new IxpException(UIConstants.EXCEPTION_NOT_FILTER_OWNER);
		}

		addNavigation(n);
	}

	public
	Filter getCopy(String name,String owner)
		throws IxpException
	{
		// The copy is built by serializing to properties, overriding name, owner and groups, and
		// rebuilding by type; the new name is not checked for whitespace.
		Properties p = this.getProperties();
		p.setProperty(Filter.NAME_TAG,name);
		p.setProperty(Filter.OWNER_TAG,owner);

		// This creates an empty group set on the source filter itself when it had none.
		if(groupSet == null) groupSet = new HashSet<String>();
		p.setProperty(Filter.IXP_GROUPS_TAG, UGUtil.array2csv(groupSet.toArray(EMPTY_STRING_ARRAY)));

		Filter copy=null;

		String type = p.getProperty(Filter.TYPE_TAG);

		if(type.equals(JOB_FILTER))
		{
			copy = new JobFilter(p);
		}
		else
		{
			copy = new AttributeFilter(p);
		}

		// The description is set again on the copy, and the cleared image makes the copy report
		// needsPost as true.
		copy.setDescription(this.getDescription());
		copy.postedImage = "";
		return copy;
	}

	/**
	* changes here may need atending to in Filter.delete()
	*/
	public static
	Boolean save(User user,AttributeFilter filter)
		throws IxpException
	{
		return save(user,filter,false);
	}

	/**
	* changes here may need atending to in Filter.delete()
	*/
	public static
	Boolean save(User user,JobFilter filter)
		throws IxpException
	{
		return save(user,filter,false);
	}

	/**
	* changes here here may need attending to in Filter.delete() for both Job and Attribute Filter
	*/
	public static
	Boolean save(User user, Filter filter, boolean option)
		throws IxpException
	{
		// A filter not owned by ixpAdmin with at least one group is written to the group store and
		// removed from the owner store; any other filter goes the opposite way. Removing all
		// groups from a filter therefore moves it back to the owner store and deletes its group
		// copy.
		FilterConfigData publicData = null;
		FilterConfigData privateData = null;

		if(!filter.getOwner().equals(IXP_ADMIN)&&filter.getGroupSet().size()>0)
		{
			publicData = new GroupFilterConfigData(filter);
			privateData = new FilterConfigData(filter);
			//make sure the group filter name does not exist for another user
			if(publicData.exists())
			{
				Properties existingProps = publicData.getContentAsProperties(user);
				String existingOwner = existingProps.getProperty(Filter.OWNER_TAG,"");
				if(!existingOwner.equals(user.getName()))
				{
					throw new IxpException("Filter name already in use");
				}
			}
		}
		else
		{
			publicData = new FilterConfigData(filter);
			privateData = new GroupFilterConfigData(filter);
			// A group copy belonging to someone else is left in place unless the saving user has
			// the admin privilege.
			if(privateData.exists() && !user.getIxpAdminPrivilegeB() && !privateData.getContentAsProperties(user).getProperty(Filter.OWNER_TAG,"").equals(user.getName())) privateData = null;
		}

		// Writing first and then removing the other copy leaves the filter stored in one place.
		publicData.save(user,filter.toString());
		if(privateData!=null && privateData.exists()) privateData.remove(user);

		return Boolean.TRUE;
	}

	/**
	* changes here may need attending to in Filter.save()
	*/
	public static Boolean delete(User user, AttributeFilter filter)
		throws IxpException
	{
		return delete(user,filter,false);
	}

	/**
	* changes here may need attending to in Filter.save()
	*/
	public static Boolean delete(User user, JobFilter filter)
		throws IxpException
	{
		return delete(user,filter,false);
	}

	/**
	* changes here may need attending to in Filter.save()
	*/
	public static Boolean delete(User user, Filter filter, boolean option)
		throws IxpException
	{
		// Deleting an ixpAdmin-owned filter needs the admin privilege and removes only the
		// owner-store copy. For other owners, both copies are checked and each present one is
		// removed under its own permission check.
		String owner = filter.getOwner();

		if(owner.equals(IXP_ADMIN))
		{
			if(!user.getIxpAdminPrivilegeB()) throw new IxpSecurityException("Not authorized");
			FilterConfigData publicData = new FilterConfigData(filter);
			publicData.remove(user);
		}
		else
		{
			FilterConfigData publicData = new FilterConfigData(filter);
			GroupFilterConfigData groupData = new GroupFilterConfigData(filter);
			if(!publicData.exists()&&!groupData.exists())
			{
				// If neither copy exists, it succeeds quietly when needsPost is false and throws
				// otherwise.
				if(!filter.needsPost()) return Boolean.TRUE;
				throw new IxpException("could not delete:filter not found");
			}

			if(publicData.exists())
			{
				if(!filter.isOwnedBy(user) && !user.getIxpAdminPrivilegeB()) throw new IxpSecurityException("Not authorized");
				publicData.remove(user);
			}
			if(groupData.exists())
			{
				deleteGroupFilter(user,filter);
			}
		}

		return Boolean.TRUE;
	}

	public void setDescription(String s) { description = s; }
	public String getDescription() { return description; }

	public abstract boolean isDynamic() ;
	public boolean hasConstraints() { return false; }
	public boolean hasGraphicsCustomization()
	{
		if(navigationV==null) return false;
		return (navigationV.size() > 0); 
	}
	public Object getConstraints(String key) { return null; }
	public void putConstraints(BoxS b) {}

	/**
	 * A null image, as after deserialization, is taken as a fresh snapshot, so that call returns
	 * false. Otherwise a change in description length, or any difference from the current
	 * lightString, means the filter needs posting.
	 */
	public boolean needsPost() {
		if(postedImage==null) {
			setPostedImage();
		}
		if(postedDescription.length() != description.length()) return true;
		return (!postedImage.equals(lightString()));
		}

	/**
	* for internal use
	*/
	public abstract String filterString() ;

	/**
	 * Output is lightString, a blank line, one ".n.i=" line per navigation and a trailing newline;
	 * this is the text that save writes and the Properties constructor reads back.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		if(navigationV!=null)
		{
			for(int i=0;i<navigationV.size();i++)
			{
				sb.append(".n."+i+"="+navigationV.get(i)+"\n");
			}
		}

		StringBuffer cons = new StringBuffer("\n");

		return lightString()+sb.toString()+cons.toString();
	}

	public abstract void preprocess(Site site, FilterGroup root, HashSet<String> hashSet);

	/**
	 * The subclass preprocess runs first; then each navigation is performed against the same site
	 * and root in the order added.
	 */
	void process(Site site, FilterGroup root, HashSet<String> hashSet)
	{
		preprocess(site,root,hashSet);
		Iterator<Navigation> navIter = navigationElements();
		if(navIter==null) return;
		Navigation n = null;
		while(navIter.hasNext()) { n = navIter.next(); n.perform(site,root); }
	}

	/**
	 * Serialization clone; the transient posted fields come back null, and null is returned on any
	 * failure.
	 */
	public Filter deepClone()
	{
		try
		{
			return (Filter)Serializor.deepClone(this);
		}
		catch(Exception ex)
		{
			ex.printStackTrace(IxpLog.err);
			return null;
		}
	}

	/**
	 * The owner is checked against the stored file, not against the in-memory filter, before the
	 * group copy is removed.
	 */
	private static void deleteGroupFilter(User user,Filter fltr) throws IxpException
	{
		 GroupFilterConfigData groupData = new GroupFilterConfigData(fltr);
		if(!groupData.exists())
		{
			throw new IxpException("filter does not exist");
		}

		Properties p = groupData.getContentAsProperties(user);
		if(!user.getIxpAdminPrivilegeB() && !p.getProperty(Filter.OWNER_TAG,"").equals(user.getName()))
		{
			throw new IxpException("Cannot delete filter:not owner");
		}

		groupData.remove(user);
	}

	/**
	 * Five property lines plus the subclass filterString; navigations are not included.
	 */
	public String lightString()
	{
		String[] groupStr = EMPTY_STRING_ARRAY;
		if(groupSet!=null) groupStr = (String[])groupSet.toArray(EMPTY_STRING_ARRAY);

		String str = format(TYPE_TAG,type) + "\n" +
			format(NAME_TAG,name)+ "\n" +
			format(DESCRIPTION_TAG,getDescription())+ "\n" +
			format(OWNER_TAG,owner)+ "\n" +
			format(IXP_GROUPS_TAG,groupStr)+ "\n" +
     		 filterString();
		return str;
	}

	protected String format(String label, String s)
	{  return label+"="+s; }

	protected String format(String label, int n)
	{  return label+"="+n; }

	/**
	 * Joins the elements with commas and no trailing comma; a null or empty array gives just
	 * "label=".
	 */
	protected String format(String label,NameMatch[] nm)
	{
		String s="";
		if(nm!=null)
		{
			for(int i=0;i<nm.length;i++) { s=s+nm[i]; if(i!=nm.length-1) s=s+","; }
		}
		return label+"="+s;
	}

	protected String format(String label, String[] array)
	{
		String s="";
		if(array!=null)
		{
			for(int i=0;i<array.length;i++) { s=s+array[i]; if(i!=array.length-1) s=s+","; }
		}
		return label+"="+s;
	}

	/**
	 * For example, format(".statuses", new int[]{1,2}) gives ".statuses=1,2".
	 */
	protected String format(String label, int[] array)
	{
		String s="";
		if(array!=null)
		{
			for(int i=0;i<array.length;i++) { s=s+array[i]; if(i!=array.length-1) s=s+","; }
		}
		return label+"="+s;
	}

	public boolean isOwnedBy(String userName)
	{ return owner.equals(userName); }
	public boolean isOwnedBy(User user)
	{ return owner.equals(user.getName()); }


	public void setPostedImage()
	{
		this.postedImage = this.lightString();
		this.postedDescription = this.description;
	}

	/**
	 * Edit rights belong to the owner, or to any user with the admin privilege when the filter is
	 * owned by ixpAdmin.
	 */
	public boolean hasEditPermission(User user)
	{
		if(isOwnedBy(user)) return true;
		if(owner.equals(Filter.IXP_ADMIN) && user.getIxpAdminPrivilegeB()) return true;
		return false;
	}

	public String getName()  { return name; }
	public String getOwner() { return owner; }

	public void clearConstraints(){}
	public void doFinalFilter(Site s) {}

	public int getID() { return -1; }

	public boolean purgeRuns() { return purgeRuns; }
	public void setPurgeRuns(boolean purgeRuns) { this.purgeRuns = purgeRuns; }

	public boolean purgeAlarms() { return purgeAlarms; }
	public void setPurgeAlarms(boolean purgeAlarms) { this.purgeAlarms = purgeAlarms; }

	/**
	 * Uses the absolute value of the toString hash plus one per purge flag, so a hash of -42 with
	 * both flags set gives 44.
	 */
	public void updateChecksum()
	{
		checksum = Math.abs(this.toString().hashCode());
		if(purgeRuns) checksum++;
		if(purgeAlarms) checksum++;
	}

	public int getChecksum() { return checksum; }

	public void setInternorTimeStamp(long l)
	{internorTimeStamp = l; }

	public long getInternorTimeStamp()
	{ return internorTimeStamp; }

	/**
	 * Drops the most recent navigation without a permission check; getUndoString is where
	 * permission is tested.
	 */
	public void undoNavigation()
	{
		if(navigationV==null) return;
		int size = navigationV.size();
		if(size < 1) return;
		navigationV.remove(size-1);
	}

	/**
	 * Returns null when the user lacks permission, when there are no navigations, or when a
	 * JobFilter has only one left; otherwise it returns the last navigation's undo text.
	 */
	public String getUndoString(User user)
	{
		boolean permission = false;

		if(user.getIxpAdminPrivilegeB() && (user.getName().equals(owner) || owner.equals(IXP_ADMIN))) permission = true;
		if(user.getName().equals(owner)) permission = true;
		if(!permission) return null;

		if(navigationV==null) return null;

		if(navigationV.size()==0) return null;

		/*
		* the last navigation on a job filter can't be undone
		*/
		if(navigationV.size()==1&&this instanceof JobFilter) return null;

		return navigationV.get(navigationV.size()-1).getUndoString();
	}

	/**
	 * Same text as toString in the platform default charset; getInstance(byte[]) parses it back.
	 */
	public byte[] getBytes() { return toString().getBytes(); }

	/**
	 * Returns null if loading the bytes throws IOException.
	 */
	public static Filter getInstance(byte[] fdBytes)
	{
		try
		{
			Properties p = new Properties();
			ByteArrayInputStream bais = new ByteArrayInputStream(fdBytes);
			p.load(bais);
			bais.close();
			return Filter.getInstance(p);
		}
		catch(IOException ex)
		{
			new Throwable("unexpected").printStackTrace(IxpLog.err);
		}
		return null;
	}

	public boolean lowBand() { return lowBand; }
	public void setLowBand(boolean lowBand) { this.lowBand=lowBand; }

	public boolean isInstanceOnlyFilter() { return false; }
	public boolean isSimpleFilter() { return false; }
	public boolean isFastTrack() { return false; }

	/**
	 * Returns the live navigation list, or null when none was added.
	 */
	public ArrayList getNavigations() { return navigationV; }

	private long gvCRC = -1;
	public long getGvCRC() {
		return gvCRC;
	}
	public void setGvCRC(long gvCRC) {
		this.gvCRC = gvCRC;
	}

	/**
	 * Same condition save uses to pick the group store: not owned by ixpAdmin and having at least
	 * one group.
	 */
	public boolean isGroupFilter()
	{
		if(this.owner.equals(IXP_ADMIN)) return false;
		return (this.getGroupSet().size() > 0);
	}

	/**
	 * Looks the user up through the daemon as the internal user and returns that user's aggregate
	 * of job detail filters unchanged.
	 */
	public static Filter[] getDetailFiltersForClient(String userName) throws IxpException
	{
		User user = IxpDaemon.getUser(User.getInternal(), userName);
		Filter[] xtraFltrs = user.getJobDetailFilterAggregate();
		return xtraFltrs;
	}
}
