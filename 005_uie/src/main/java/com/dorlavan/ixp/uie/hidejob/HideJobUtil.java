/*
 * Works out which jobs of a site to hide under one rule set, mapping each job's full name to a
 * short reason string. init fills three static maps: each job's command, each job's defined
 * machines, and the user's rule sets by name. It must run before the machine and miscellaneous
 * rules read the first two. getHideMap runs the machine, status, owner and miscellaneous rules,
 * filters the hits out of the site, and reruns on the smaller site until the job count stops
 * changing. Any hit on a type-98 job also hides all its descendants.
 */
package com.dorlavan.ixp.uie.hidejob;

import com.dorlavan.ixp.core.IxpDaemonUtil;
import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.core.filter.exclusion.HideJobSelection;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobStatus;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

public class HideJobUtil {

	/**
	 * 86400. Used to push the status cutoff back by whole days and to turn an age in seconds into
	 * whole days.
	 */
	private static final int SECONDS_IN_DAY = 60*60*24;

	/**
	 * Job full name to command, replaced on each init. getMiscellaneousHideMap reads it, so before
	 * init every type-99 job logs "unexpected null command" and is not hidden by command.
	 */
	private static final HashMap<String, String> COMMAND_MAP = new HashMap();
	
	/**
	 * Job full name to a comma-separated list of the machines the job is defined on.
	 * getMachineHideMap skips any job missing from it.
	 */
	private static final HashMap<String, String> DEFINED_MACHINE_MAP = new HashMap();

	/**
	 * The user's rule sets keyed and sorted by name. getRulesMap hands out this same map, not a
	 * copy.
	 */
	private static final TreeMap<String, HideJobSelection> RULES_MAP = new TreeMap();
	
	public static void init() throws IxpException {
		IxpUI ixpUI = IxpUI.getInstance();
		IxpJUI ixpJUI = IxpJUI.getInstance(ixpUI);
		Site site = ixpJUI.getSite();
		ArrayList<String> jobNames = new ArrayList();
		Job[] jobs = site.getJobTree();
		Exception qqq = null;

		// The full names of every job in the tree form the key list for both daemon queries.
		for(Job child: jobs) {
			jobNames.add(child.getFullName());
		}

		try {
			HashMap<String, String> map = IxpDaemonUtil.getRemoteCommandMap(ixpUI, jobNames);
			// Clearing before putAll drops entries for jobs no longer in the site. Because the
			// clear comes after the remote call returns, a failing call leaves the previous
			// contents in place.
			COMMAND_MAP.clear();
			COMMAND_MAP.putAll(map);
			
			map = IxpDaemonUtil.getRemoteMachineMap(ixpUI, jobNames);
			DEFINED_MACHINE_MAP.clear();
			DEFINED_MACHINE_MAP.putAll(map);

			TreeSet<HideJobSelection> rules = (TreeSet)UIPost.post(ixpUI, HideJobSelection.class, "getAll", new Object[] {ixpUI.getUser()}, "Retrieving rule sets", null, "Unable to retrieve rule sets", new TreeSet());
			RULES_MAP.clear();
			
			for(HideJobSelection selection: rules) {
				RULES_MAP.put(selection.getName(), selection);
			}
		} catch(ThreadDeath tt) {
			// ThreadDeath is rethrown untouched so a thread stop is not wrapped. IxpException
			// passes through as is, and any other exception is wrapped in an IxpException.
			throw tt;
		} catch(IxpException ix) {
			throw ix;
		} catch(Exception ee) {
			throw new IxpException(ee);
		}
	}

	/**
	 * Returns every hit from every pass. Rerunning on the filtered site lets rules that look at
	 * the reduced tree, such as the empty-box check, catch jobs that the first pass could not.
	 */
	public static TreeMap<String, String> getHideMap(Site site, HideJobSelection currentSelection) {
		Site currentSite = site;
		IxpUI ixpUI = IxpUI.getInstance();
		TreeMap<String, String> accum = new TreeMap();

		for(int kk=0; kk<100; kk++) {
			// Each pass evaluates the rules against currentSite, the site left by the previous
			// pass.
			TreeMap<String, String> hideMap = getHideMapx(currentSite, currentSelection);
			// Hits only accumulate across passes; a later pass can replace a job's reason but
			// never removes a job.
			accum.putAll(hideMap);
			try {
				// A fresh filter named with the current time is given one navigation entry per
				// name hidden in this pass.
				Filter tempFilter = Filter.NO_FILTER.getCopy("no-filter-"+System.currentTimeMillis(), " gui ");
				Iterator<String> iter = hideMap.keySet().iterator();
				while(iter.hasNext()) {
					String token = iter.next();
					tempFilter.addNavigation(new Navigation(token, 2147483643));
				}
				Site fooSite = currentSite.getSecureFilteredSite(ixpUI.getUser(), new Filter[]{tempFilter}, tempFilter);
				// An unchanged job count means this pass removed nothing new, so another pass
				// would produce the same hits.
				if(currentSite.getJobCount() == fooSite.getJobCount()) {
					break;
				}
				currentSite = fooSite;
			} catch(IxpException ix) {
				ix.printStackTrace();
				// A failure discards the hits from earlier passes as well, so the caller sees
				// nothing hidden.
				return new TreeMap();
			}
		}
		// Also reached after 100 passes without the count settling, returning whatever has
		// accumulated by then.
		return accum;
	}

	/**
	 * The rule groups are merged in a fixed order, and a later group overwrites an earlier group's
	 * reason for the same job. A job hit by both the owner and miscellaneous rules therefore shows
	 * the miscellaneous reason.
	 */
	private static TreeMap<String, String> getHideMapx(Site site, HideJobSelection currentSelection) {
		TreeMap<String, String> ret = new TreeMap();

		ret.putAll(getMachineHideMap(site, currentSelection));
		ret.putAll(getStatusHideMap(site, currentSelection));
		ret.putAll(getOwnerHideMap(site, currentSelection));
		ret.putAll(getMiscellaneousHideMap(site, currentSelection));

		TreeSet<String> tSet = new TreeSet();
		// iterate over a copy, descendants are added to ret inside the loop
		Iterator<String> iter = new ArrayList<String>(ret.keySet()).iterator();
		while(iter.hasNext()) {
			// Cleared for each hit so that only this job's descendants are written below.
			tSet.clear();
			String fullName = iter.next();
			Job job = (Job)site.getByName(fullName);
			// Only type-98 jobs pull in descendants; hits of other types stay as they are.
			if(job.getJob_type() != 98) {
				continue;
			}
			getDescendantNames(job, tSet);
			Iterator<String> dIter = tSet.iterator();
			while(dIter.hasNext()) {
				// A descendant's own reason from an earlier rule is overwritten with this one.
				ret.put(dIter.next(), "excluded ancestor");
			}
		}
		return ret;
	}

	/**
	 * Depth-first walk that adds every child's name and recurses into it. Children that are not
	 * type 98 are added, but the guard stops the recursion there.
	 */
	private static void getDescendantNames(Job orthodoxParent, TreeSet<String> tSet) {
		if(orthodoxParent.getJob_type() != 98) {
			return;
		}
		Manageable[] children = orthodoxParent.getChildren();
		for(Manageable child: children) {
			tSet.add(child.getFullName());
			getDescendantNames((Job)child, tSet);
		}
	}

	/**
	 * A job is hidden only when every machine it is defined on matches at least one pattern. For
	 * example, with machines "m1,m2", a pattern list of "m1" leaves m2 unmatched and the job stays
	 * visible, while "m1,m2" hides it. The reason stored is job.getMachine().
	 */
	public static TreeMap<String, String> getMachineHideMap(Site site, HideJobSelection selection) {
		String hideJobMachines = selection.getProperty("IXP_HIDE_JOB_MACHINES", "");

		String[] tokens = NameMatch.getTokens(hideJobMachines, ',', true);
		NameMatch[] nameMatchArray = new NameMatch[tokens.length];
		for(int zz=0; zz<nameMatchArray.length; zz++) {
			nameMatchArray[zz] = new NameMatch(tokens[zz]);
		}


		NameMatch[] a = nameMatchArray;
		// With no patterns, no job is hidden by machine.
		if(a != null && a.length != 0) {
			Job[] searchSpace = site.getJobTree();
			HashMap<String, String> map = DEFINED_MACHINE_MAP;
			NameMatch[] currentArray = a;
			TreeMap<String, String> ret = new TreeMap();

			for(Job job: searchSpace) {
				// Type-98 jobs are never hidden by machine.
				if(job.getJob_type() == 98) {
					continue;
				}
				String definedMachineList = map.get(job.getFullName());
				if(definedMachineList == null) {
					System.out.println("error:no defined machine(1):"+job.getFullName());
					continue;
				}
				String[] definedMachineArray = NameMatch.getTokens(definedMachineList, ',', true);
				if(definedMachineArray.length==0) {
					System.out.println("error:no defined machine(2):"+job.getFullName());
					continue;
				}

				// Starts with every defined machine, with duplicates collapsed, and removes each
				// one that matches. An empty set means all matched.
				HashSet<String> fSet = new HashSet();//used to remove machines
				for(String machine:definedMachineArray) {
					fSet.add(machine);
				}

				for(String machine: definedMachineArray) {
					NameMatch[] c = currentArray;
					for(NameMatch nameMatch: c) {
						if(nameMatch.accept(machine)) {
							fSet.remove(machine);
							break;
						}
					}
				}

				if(fSet.size() == 0) {
					ret.put(job.getFullName(), job.getMachine());
				}
			}
			return ret;
		}

		return new TreeMap();
	}

	/**
	 * Starts from the any-status rule, then adds the per-status rules for statuses 1 and 3 through
	 * 16. A per-status hit overwrites the any-status message for the same job.
	 */
	public static TreeMap<String, String> getStatusHideMap(Site site, HideJobSelection selection) {

		TreeMap<String, String> ret = getAnyStatusHideMap(site, selection); 

		for(int zz=0; zz<=16; zz++) {
			if(zz == 0 || zz == 2) {
				continue; //statuses 0 and 2 are never hidden by status
			}
			ret.putAll(getStatusHideMap(site, selection, zz));
		}

		return ret;
	}

	/**
	 * The rule is on only when the trimmed property is exactly "true", case-sensitive. A days
	 * value that is missing or does not parse stays at 1000, and a bad value is logged.
	 */
	private static TreeMap<String, String> getAnyStatusHideMap(Site site, HideJobSelection selection) {
		String daysString = "IXP_HIDE_JOB_ALL_STATUS_DAYS";
		String enabledString = "IXP_HIDE_JOB_ALL_STATUS_ENABLED";
		TreeMap<String, String> ret = new TreeMap();
		String hideBasedOnStatus = selection.getProperty(enabledString, "false").trim();
		if(!hideBasedOnStatus.equals("true")) {
			return ret;
		}

		int days = 1000;
		String daysStr = selection.getProperty(daysString, "1000").trim();
		try {
			days = Integer.parseInt(daysStr);
		} catch(NumberFormatException nex) {
			System.out.println(nex.getMessage()+":"+daysString+":"+daysStr);
		}
		
		// Cutoff is now minus (days+1) days, in int seconds. With days=7 the cutoff is now−691200,
		// so a status set 9 days ago is hit and one set 7.5 days ago is not.
		int oldtime = ((int)(System.currentTimeMillis()/1000)) - ((days+1)*SECONDS_IN_DAY);
		int now = (int)(System.currentTimeMillis()/1000);

		Job[] tree = site.getJobTree();
		for(Job job: tree) {
			if(!(oldtime > job.getStatus_time())) {
				continue;
			}
			// Integer division truncates to whole days.
			int jobDaysDiff = (now - job.getStatus_time())/SECONDS_IN_DAY;
			String msg = JobStatus.getStatusString(job.getStatus()) + " ("+jobDaysDiff+" days)";
			// A status time of 0 or 999999999 is reported as "(no runs)" instead of a day count.
			if(job.getStatus_time()==0 || job.getStatus_time()==999999999) {
				msg = JobStatus.getStatusString(job.getStatus()) + " (no runs)";
			}
			ret.put(job.getFullName(), msg);
		}
		return ret;
	}

	/**
	 * Property names are built from the status string, so each status has its own _ENABLED and
	 * _DAYS pair. The job must have exactly this status and be older than the cutoff.
	 */
	private static TreeMap<String, String> getStatusHideMap(Site site, HideJobSelection selection, int status) {
		String statusString = JobStatus.getStatusString(status);
		String daysString = "IXP_HIDE_JOB_"+statusString+"_DAYS";
		String enabledString = "IXP_HIDE_JOB_"+statusString+"_ENABLED";
		TreeMap<String, String> ret = new TreeMap();
		String hideBasedOnStatus = selection.getProperty(enabledString, "false").trim();
		if(!hideBasedOnStatus.equals("true")) {
			return ret;
		}

		int days = 1000;
		String daysStr = selection.getProperty(daysString, "1000").trim();
		try {
			days = Integer.parseInt(daysStr);
		} catch(NumberFormatException nex) {
			System.out.println(nex.getMessage()+":"+daysString+":"+daysStr);
		}
		
		int oldtime = ((int)(System.currentTimeMillis()/1000)) - ((days+1)*SECONDS_IN_DAY);
		int now = (int)(System.currentTimeMillis()/1000);

		Job[] tree = site.getJobTree();
		for(Job job: tree) {
			if(!(status == job.getStatus())) {
				continue;
			}
			if(!(oldtime > job.getStatus_time())) {
				continue;
			}
			int jobDaysDiff = (now - job.getStatus_time())/SECONDS_IN_DAY;
			String msg = JobStatus.getStatusString(job.getStatus()) + " ("+jobDaysDiff+" days)";
			if(job.getStatus_time()==0 || job.getStatus_time()==999999999) {
				msg = JobStatus.getStatusString(job.getStatus()) + " (no runs)";
			}
			ret.put(job.getFullName(), msg);
		}
		return ret;
	}

	/**
	 * Every job, type 98 included, is tested against each owner pattern, and the owner is stored
	 * as the reason. Several matching patterns just store the same value again.
	 */
	public static TreeMap<String, String> getOwnerHideMap(Site site, HideJobSelection selection) {
		String hideJobOwners = selection.getProperty("IXP_HIDE_JOB_OWNERS", "");

		String[] tokens = NameMatch.getTokens(hideJobOwners, ',', true);

		NameMatch[] nameMatchArray = new NameMatch[tokens.length];
		for(int zz=0; zz<nameMatchArray.length; zz++) {
			nameMatchArray[zz] = new NameMatch(tokens[zz]);
		}

		NameMatch[] a = nameMatchArray;
		if(a != null && a.length != 0) {
			Job[] searchSpace = site.getJobTree();
			NameMatch[] currentArray = a;
			TreeMap<String, String> ret = new TreeMap();

			for(Job job: searchSpace) {
				NameMatch[] c = currentArray;
				for(NameMatch nameMatch: c) {
					if(nameMatch.accept(job.getOwner())) {
						ret.put(job.getFullName(), job.getOwner());
					}
				}
			}
			return ret;
		}

		return new TreeMap();
	}

	public static TreeMap<String, String> getMiscellaneousHideMap(Site site, HideJobSelection selection) {

		boolean hideEmptyBoxes = selection.getProperty("IXP_HIDE_JOB_EMPTY_BOXES", "false").trim().equals("true");
		boolean hideTestJobs = selection.getProperty("IXP_HIDE_JOB_SLEEP_JOBS", "false").trim().equals("true");
		Job[] searchSpace = site.getJobTree();
		TreeMap<String, String> ret = new TreeMap();
		HashMap<String, String> commandMap = getCommandMap();

		// With both flags off, nothing is scanned.
		if(!(hideEmptyBoxes || hideTestJobs)) {
			return new TreeMap();
		}

		for(Job job: searchSpace) {
			// A type-98 job is hidden only when the empty-boxes flag is on and it has no children.
			// The continue keeps every type-98 job away from the command checks.
			if(job.getJob_type() == 98 && hideEmptyBoxes) {
				if(job.getChildren().length == 0) {
					ret.put(job.getFullName(), "empty box");
				}
				continue;
			}

			// Only type-99 jobs are checked by command.
			if(job.getJob_type() != 99 || !hideTestJobs) {
				continue;
			}

			String command = commandMap.get(job.getFullName());
			if(command == null) {
				System.out.println("unexpected null command:"+job.getFullName());
				continue;
			}
			
			// The dir forms ignore case and allow ".exe" and a leading "&", either bare or
			// followed by a space. env, ls and sleep are case-sensitive, and sleep needs an
			// argument: "DIR C:\" and "ls -l" are hit, but "Sleep 10" and a bare "sleep" are not.
			if(command.toLowerCase().startsWith("dir ") || 
				command.toLowerCase().startsWith("dir.exe ") ||
				command.equalsIgnoreCase("dir.exe") ||
				command.equalsIgnoreCase("dir") ||
				command.toLowerCase().startsWith("&dir ") || 
				command.toLowerCase().startsWith("&dir.exe ") ||
				command.equalsIgnoreCase("&dir.exe") ||
				command.equalsIgnoreCase("&dir") ||
				command.equals("env") || 
				command.equals("ls") || 
				command.startsWith("ls ") || 
				command.startsWith("/bin/ls ") || 
				command.startsWith("sleep ") || 
				command.startsWith("/bin/sleep ")) {

				ret.put(job.getFullName(), "command");
				continue;
			}
		}//end for

		return ret;
	}

	/**
	 * Returns the live shared map, so changes made by callers affect later lookups.
	 */
	public static TreeMap<String, HideJobSelection> getRulesMap() {
		return RULES_MAP;
	}

	public static HashMap<String, String> getCommandMap() {
		return COMMAND_MAP;
	}

	public static HashMap<String, String> getDefinedMachineMap() {
		return DEFINED_MACHINE_MAP;
	}
}
