/*
 * Loads, for one instance name, the lookup data an editor uses: timezones, calendar names, machine
 * names, help file names, job groups, applications and per-job average runtimes. The private
 * constructor does all the loading in a fixed order, logs the time of each step and then closes
 * all database connections. The getters return the collections themselves.
 * getMachineListForSendevent repeats just the site and machine loading, and turns any failure
 * other than ThreadDeath into an empty list.
 */
package com.dorlavan.ixp.core.iedit.data;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.help.JobHelp;
import com.dorlavan.ixp.core.iedit.remote.IEditCalendarUtil;
import com.dorlavan.ixp.core.iedit.remote.IEditJobUtil;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.SHS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

/**
 * Data container for the static data of an instance
 */
public class IEditAutoservContext implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String autoserv;
	private final TreeSet<String> calendarNameSet;
	private final TreeSet<String> machineNameSet;
	private final TreeSet<String> timezoneSet;
	private final TreeSet<String> groupSet;
	private final TreeSet<String> applicationSet;
	private final HashSet<String> helpAttributeSet;
	private final HashMap<String, Integer> avg_runtimeMap = new HashMap<>();

	private IEditAutoservContext(User user, String autoserv) throws IxpException
	{
		this.autoserv = autoserv;

		long start = System.currentTimeMillis();

		timezoneSet = IEditJobUtil.getTimezones(autoserv);

		IxpLog.out.println("timezones loaded:" + (System.currentTimeMillis() - start) + "ms");

		start = System.currentTimeMillis();

		calendarNameSet = IEditCalendarUtil.getCalendarNames(user, autoserv, false);

		IxpLog.out.println("calendars loaded:" + calendarNameSet.size() + ":" + (System.currentTimeMillis() - start) + "ms");

		// Limits the site load to this one instance; getMachineListForSendevent repeats the same
		// filter setup.
		AttributeFilter filter = new AttributeFilter("internal--", "internal--");
		filter.setInstances(new NameMatch[] { new NameMatch(autoserv) });
		filter.setPurgeRuns(true);
		filter.setPurgeAlarms(true);

		start = System.currentTimeMillis();

		// The loaded site feeds both the machine list and the job loop below.
		Site site = IxpDaemon.loadSite(user, filter);

		IxpLog.out.println("job data loaded:" + (System.currentTimeMillis() - start) + "ms");

		SHS machines = IEditJobUtil.getMachineList(user, autoserv, site);

		machineNameSet = new TreeSet<String>();

		for (String machine : machines)
		{
			// Null entries are skipped because adding null to a naturally ordered TreeSet throws
			// NullPointerException.
			if(machine == null)
				continue;
			
			machineNameSet.add(machine);
		}

		// start was not reset after the site load, so this logged time includes that load as well.
		IxpLog.out.println("machines loaded:" + (System.currentTimeMillis() - start) + "ms:" + machines.size());

		start = System.currentTimeMillis();

		helpAttributeSet = JobHelp.getJobHelpFileList();

		IxpLog.out.println("help loaded:" + (System.currentTimeMillis() - start) + "ms");

		String name = "";

		groupSet = new TreeSet<>();
		applicationSet = new TreeSet<>();
		
		start = System.currentTimeMillis();

		for (Job job : site.getJobs())
		{			
			String group = job.getGroup();
			// The emptiness check runs before trimming, so a group made only of whitespace is
			// stored as an empty string.
			if (group != null && group.isEmpty() == false)
			{
				groupSet.add(group.trim());
			}
			
			String application = job.getApplication();
			if (application != null && application.isEmpty() == false)
			{
				applicationSet.add(application.trim());
			}

			// Negative runtimes and runtimes of exactly 5*60 get no map entry. Any other runtime
			// is stored under the job name after integer division by 60, so 150 gives 2 and 59
			// gives 0. A later job with the same name replaces the earlier entry. These continues
			// come after the group and application steps, so skipped jobs still add to those sets.
			if (job.getAvg_runtime() < 0)
				continue;
			
			if(job.getAvg_runtime() == 5 * 60)
				continue;
			
			int avgRunTime = job.getAvg_runtime()/60;
			avg_runtimeMap.put(job.getName(), new Integer(avgRunTime));
		}

		IxpLog.out.println("average runtimes, groups and applications loaded:" + (System.currentTimeMillis() - start) + "ms");
		
		// Reached only when every step above succeeded; an exception thrown earlier skips this
		// close.
		DbConnector.closeAllConnections();
	}
	
	/**
	 * Each call builds a new context and reloads everything; nothing is cached here.
	 */
	public static IEditAutoservContext getIEditAutoservContext(User user, String autoserv) throws IxpException
	{
		return new IEditAutoservContext(user, autoserv);
	}
	
	public static ArrayList<String> getMachineListForSendevent(User user, String autoserv) throws IxpException
	{
		try
		{
			AttributeFilter filter = new AttributeFilter("internal--", "internal--");
			filter.setInstances(new NameMatch[] { new NameMatch(autoserv) });
			filter.setPurgeRuns(true);
			filter.setPurgeAlarms(true);
	
			Site site = IxpDaemon.loadSite(user, filter);
	
			SHS machines = IEditJobUtil.getMachineList(user, autoserv, site);
	
			ArrayList<String> machineList = new ArrayList<>(machines.size());
	
			machineList.addAll(machines);
	
			return machineList;
			
		} catch(ThreadDeath td)
		{
			throw td;
		} catch (Throwable t)
		{
			// The failure is only logged, so callers cannot tell it apart from an instance that
			// has no machines.
			t.printStackTrace(IxpLog.out);
		}
		
		return new ArrayList<>();
	}
 

	public String getAutoserv()
	{
		return this.autoserv;
	}

	public TreeSet<String> getCalendarNameSet()
	{
		return this.calendarNameSet;
	}

	public TreeSet<String> getMachineNameSet()
	{
		return this.machineNameSet;
	}

	public TreeSet<String> getTimezoneSet()
	{
		return this.timezoneSet;
	}


	public HashSet<String> getHelpAttributeSet()
	{
		return this.helpAttributeSet;
	}

	public HashMap<String, Integer> getAvg_runtimeMap()
	{
		return avg_runtimeMap;
	}

	public TreeSet<String> getGroupSet()
	{
		return groupSet;
	}	
	
	public TreeSet<String> getApplicationSet()
	{
		return applicationSet;
	}	
}
