/*
 * Decides which jobs, instances and runs of a site a filter admits, with criteria read from a
 * Properties object or set through setters, and writes them back as text with filterString. Most
 * criteria are lists where an empty list admits everything; a status list equal in length to
 * ALL_STATUSES counts as unrestricted; and the int value UNSET means no limit. preprocess is the
 * main entry point. It adds qualifying instances to a FilterGroup, then either takes a shortcut
 * for built-in filters and simple name-only filters, or runs acceptAtomic on every job, limited to
 * any named boxes. Jobs that match an exclusion are hidden in the group afterwards.
 */
package com.dorlavan.ixp.core.filter;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobTreeClone;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.core.run.RunData;
import com.dorlavan.ixp.core.run.RunIF;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

public class AttributeFilter extends Filter {

	private static final long serialVersionUID = 1L;

    /**
     * These three strings are compared as exact raw text in parseStatuses; a list that equals one
     * of them is replaced by ALL_STATUSES.
     */
    private static final String ALL_STATUS_VALUES_CSV = "1,3,4,5,6,7,8,9,10,11,12,13,14,15,16";

    private static final String ALL_PRE_114_STATUS_VALUES_CSV = "1,3,4,5,6,7,8,9,10,11,12,13,14,15";

    private static final String ALL_PRE_113_STATUS_VALUES_CSV = "1,3,4,5,6,7,8,9,10,11,12,14";

    /**
     * After the static block this array holds 1,3,4,...,16 in ascending order, and
     * allCurrentStatuses and allRunStatuses compare against it position by position.
     */
    public static final int[] ALL_STATUSES = { 4, 5, 6, 1, 3, 10, 12, 8, 9, 7, 11, 14, 13, 15, 16 };

    /**
     * Use this field, if a box level is not set.
     */
    public static final int UNSET = Integer.MAX_VALUE;

    static {
        // Runs once at class initialization, so every later reader sees the sorted order.
        Arrays.sort(ALL_STATUSES);
    }

    /**
     * Returns null after printing the stack trace if the constructor throws. Otherwise the
     * instance patterns are stored as given, without the copy that setInstances makes, and each
     * navigation is appended in list order.
     */
    public static Filter createFastTrackFilter(String name, NameMatch[] instances, NameMatch[] jobNames,
            ArrayList<Navigation> navigations) {
        AttributeFilter filter;
        try {
            filter = new AttributeFilter(name, " -internal- ");
        } catch(Exception e) {
            e.printStackTrace(IxpLog.out);
            return null;
        }
        filter.instances = instances;
        filter.setJob_names(jobNames);
        if(navigations!=null) {
            for(Navigation navigation : navigations)
                filter.addNavigation(navigation);
        }
        return filter;
    }

    public AttributeFilter(String name, String instance_name) throws IxpException {
        super("AttributeFilter", name, instance_name);
    }

    /**
     * A key that is absent keeps the field's "no restriction" default. A malformed .box_level
     * throws NumberFormatException out of the constructor, while a malformed .past_hours or
     * .future_hours is only logged and stays UNSET.
     */
    public AttributeFilter(Properties p) {
        super(p);
        box_level = Integer.parseInt(p.getProperty(".box_level", String.valueOf(UNSET)));
        job_names = CompoundNameMatch.parse(p.getProperty(".job_names"));
        box_names = CompoundNameMatch.parse(p.getProperty(".box_names", ""));
        calendars = NameMatch.parse(p.getProperty(".cal_names", ""));
        owners = NameMatch.parse(p.getProperty(".owners", ""));
        waae_group_names = NameMatch.parse(p.getProperty(".waae_groups", ""));
        application_names = NameMatch.parse(p.getProperty(".applications", ""));
        instances = NameMatch.parse(p.getProperty(".instances"));
        run_machines = NameMatch.parse(p.getProperty(".run_machines"));
        defined_machines = NameMatch.parse(p.getProperty(".defined_machines"));
        exclusions = CompoundNameMatch.parse(p.getProperty(".exclusions"));
        // .current_statuses takes priority over .statuses when both are present. Neither result is
        // sorted here, unlike the values the setters store.
        currentStatuses = parseStatuses(p.getProperty(".statuses"));
        if(p.getProperty(".current_statuses")!=null)
            currentStatuses = parseStatuses(p.getProperty(".current_statuses"));
        runStatuses = parseStatuses(p.getProperty(".run_statuses"));
        pastHours = UNSET;
        try {
            // The default string is Integer.MAX_VALUE, so a missing key gives UNSET.
            pastHours = Integer.parseInt(p.getProperty(".past_hours", "2147483647"));
        } catch(NumberFormatException e) {
            IxpLog.out.println(e.getMessage() + ":" + ".past_hours");
        }
        futureHours = UNSET;
        try {
            futureHours = Integer.parseInt(p.getProperty(".future_hours", "2147483647"));
        } catch(NumberFormatException e) {
            IxpLog.out.println(e.getMessage() + ":" + ".future_hours");
        }
    }

    /**
     * Parses a comma separated list of statuses. A list of all statuses,
     * also of older server versions, yields ALL_STATUSES.
     */
    private int [] parseStatuses(String csv) {
        // An empty or missing list gives an empty array, which admits no status in acceptAtomic.
        // Example: "1,3,4,5,6,7,8,9,10,11,12,14" equals the oldest all-status list and returns
        // ALL_STATUSES, while "4,5" parses to {4,5}.
        String [] tokens = NameMatch.getTokens(csv, ',', true);
        if(tokens.length==0)
            return EMPTY_INT_ARRAY;
        if(csv.equals(ALL_STATUS_VALUES_CSV))
            return ALL_STATUSES;
        if(csv.equals(ALL_PRE_113_STATUS_VALUES_CSV))
            return ALL_STATUSES;
        if(csv.equals(ALL_PRE_114_STATUS_VALUES_CSV))
            return ALL_STATUSES;
        int [] statuses = new int[tokens.length];
        for(int k=0; k<statuses.length; k++)
            statuses[k] = Integer.parseInt(tokens[k]);
        return statuses;
    }

    private NameMatch [] owners                    = NameMatch.EMPTY_NAME_MATCH_ARRAY;

	private NameMatch [] instances                 = NameMatch.EMPTY_NAME_MATCH_ARRAY;

	private CompoundNameMatch [] job_names         = CompoundNameMatch.EMPTY_COMPOUND_NAME_MATCH_ARRAY;

	private CompoundNameMatch [] box_names         = CompoundNameMatch.EMPTY_COMPOUND_NAME_MATCH_ARRAY;

	private NameMatch [] calendars                 = NameMatch.EMPTY_NAME_MATCH_ARRAY;

	private CompoundNameMatch [] exclusions        = CompoundNameMatch.EMPTY_COMPOUND_NAME_MATCH_ARRAY;

	/**
	 * Starts as the shared ALL_STATUSES array; the setters replace it with a sorted copy instead
	 * of changing it in place.
	 */
	private int [] currentStatuses                 = ALL_STATUSES;

	private int [] runStatuses                     = ALL_STATUSES;

	private NameMatch [] run_machines              = NameMatch.EMPTY_NAME_MATCH_ARRAY;

	private NameMatch [] waae_group_names          = NameMatch.EMPTY_NAME_MATCH_ARRAY;
	
	private NameMatch [] application_names         = NameMatch.EMPTY_NAME_MATCH_ARRAY;

	private NameMatch [] defined_machines          = NameMatch.EMPTY_NAME_MATCH_ARRAY;

	/**
	 * Compared against job.getDepth(); a job whose depth is greater than this value is rejected.
	 */
	private int box_level                          = UNSET;

	private int pastHours                          = UNSET;;

	private int futureHours                        = UNSET;;

	@Override
    public String getName() {
		// The stored name is used as a key into Resource.IXP, and preprocess relies on this
		// resolved value to recognise the built-in filters.
		return Resource.IXP.getProperty(name);
	}

	public NameMatch[] getInstances() {
		return instances;
	}

	public void setInstances(NameMatch[] instances) {
		this.instances = instances.clone();
	}

	public NameMatch[] getOwners() {
		return owners;
	}

	public void setOwners(NameMatch[] owners) {
		this.owners = owners.clone();
	}

	public NameMatch [] getJob_names() {
		// Returns fresh arrays holding each compound's plain name pattern, so changing the result
		// does not change the filter.
		NameMatch [] targets = new NameMatch[job_names.length];
		for(int k=0; k<targets.length; k++)
			targets[k] = job_names[k].getNameNM(); 
		return targets;
	}

	public NameMatch [] getBox_names() {
		NameMatch [] targets = new NameMatch[box_names.length];
		for(int k=0; k<targets.length; k++)
			targets[k] = box_names[k].getNameMatch(); 
		return targets;
	}

	/**
	 * @return the calendars
	 */
	public NameMatch[] getCalendarNames() {
		return calendars;
	}

	/**
	 * @param calendarNames the calendars to set
	 */
	public void setCalendarNames(NameMatch[] calendarNames) {
		this.calendars = calendarNames.clone();
	}

	public void setJob_names(NameMatch[] namematch) {
		// Wraps each plain pattern in a CompoundNameMatch. The array is rebuilt from scratch, so
		// earlier compound patterns are discarded.
		job_names = new CompoundNameMatch[namematch.length];
		for(int k=0; k<job_names.length; k++)
			job_names[k] = new CompoundNameMatch(namematch[k]);
	}

	public void setBox_names(NameMatch[] namematch) {
		box_names = new CompoundNameMatch[namematch.length];
		for(int k=0; k<box_names.length; k++)
			box_names[k] = new CompoundNameMatch(namematch[k]);
	}

	/**
	 * @return the exclusions
	 */
	public NameMatch[] getExclusions() {
		NameMatch [] targets = new NameMatch[exclusions.length];
		for(int k=0; k<targets.length; k++)
			targets[k] = exclusions[k].getNameMatch(); 
		return targets;
	}

	/**
	 * @param exclusions the exclusions to set
	 */
	public void setExclusions(NameMatch[] exclusions) {
		this.exclusions = new CompoundNameMatch[exclusions.length];
		for(int k=0; k<exclusions.length; k++) {
			this.exclusions[k] = new CompoundNameMatch(exclusions[k]);
		}
	}

	public int[] getRunStatuses() {
		return runStatuses;
	}

	public void setRunStatuses(int [] s) {
		// Sorting is needed because allRunStatuses compares element by element with the sorted
		// ALL_STATUSES.
		runStatuses = s.clone();
		Arrays.sort(runStatuses);
	}

	public int[] getCurrentStatuses() {
		// Unlike getRunStatuses, this returns a copy.
		return currentStatuses.clone();
	}

	public void setCurrentStatuses(int [] s) {
		currentStatuses = s.clone();
		Arrays.sort(currentStatuses);
	}

	public boolean allCurrentStatuses() {
		if(currentStatuses==null) return false;
		// Both the length and the order must match. An unsorted full list, as parseStatuses can
		// leave it, returns false here.
		if(currentStatuses.length!=ALL_STATUSES.length) return false;
		for(int k=0; k<ALL_STATUSES.length; k++) {
			if(currentStatuses[k]!=ALL_STATUSES[k])
				return false;
		}
		return true;
	}

	public boolean allRunStatuses() {
		if(runStatuses==null) return false;
		if(runStatuses.length!=ALL_STATUSES.length) return false;
		for(int k=0; k<ALL_STATUSES.length; k++) {
			if(runStatuses[k]!=ALL_STATUSES[k])
				return false;
		}
		return true;
	}

    /**
     * @return true, if the filter restricts the current statuses or
     * sets a time window of past or future hours
     */
    @Override
    public boolean isDynamic() {
        // A filter restricted by current status or by a time window gives results that depend on
        // job state or the clock, not only on names.
        return !allCurrentStatuses() || (pastHours!=UNSET) || (futureHours!=UNSET);
    }

	public NameMatch [] getDefined_machines() {
		return defined_machines;
	}

	public void setDefined_machines(NameMatch[] defined_machines) {
		this.defined_machines = defined_machines.clone();
	}

	public NameMatch[] getGroupNames() {
		return waae_group_names;
	}

	public void setGroupNames(NameMatch[] groupnames) {
		this.waae_group_names = groupnames.clone();
	}

	public void setApplicationNames(NameMatch[] applnames) {
		this.application_names = applnames.clone();
	}

	public NameMatch[] getApplicationNames() {
		return application_names;
	}

	/**
	 * @return the run_machines
	 */
	public NameMatch[] getRun_machines() {
		return run_machines;
	}

	/**
	 * @param run_machines the run_machines to set
	 */
	public void setRun_machines(NameMatch[] run_machines) {
		this.run_machines = run_machines.clone();
	}

	/**
	 * @return the box_level
	 */
	public int getBox_level() {
		return box_level;
	}

	/**
	 * @param box_level the box_level to set
	 */
	public void setBox_level(int box_level) {
		this.box_level = box_level;
	}

	public int getPastHours() {
	    return pastHours;
	}

	public void setPastHours(int pastHours) {
	    this.pastHours = pastHours;
	}

	public int getFutureHours() {
	    return futureHours;
	}

	public void setFutureHours(int futureHours) {
	    this.futureHours = futureHours;
	}

	/**
	 * An instance is accepted on its name alone; every other criterion applies only to jobs.
	 */
	public boolean acceptAtomic(Instance instance) {
		return instanceNameOk(instance.getName());
	}

	/**
	 * isCalendarOk combines these constants with a bitwise OR of their ordinals: NO_CALAENDAR is
	 * 0, RUN_CALENDAR 1, EXCLUDE_CALENDAR 2 and BOTH_CALENDARS 3. Reordering the first four
	 * constants would break that mapping.
	 */
	public enum CALENDAR_MATCH
	{
		FILTER_MATCH_NO_CALAENDAR,
		FILTER_MATCH_RUN_CALENDAR,
		FILTER_MATCH_EXCLUDE_CALENDAR,
		FILTER_MATCH_BOTH_CALENDARS,
		FILTER_NOTHING_TO_MATCH,
		;

		public Boolean matchesThisOrBoth(CALENDAR_MATCH other)
		{
			// True when other is this constant or BOTH_CALENDARS; for example,
			// RUN_CALENDAR.matchesThisOrBoth(BOTH_CALENDARS) is true.
			if (other == this || other == FILTER_MATCH_BOTH_CALENDARS)
				return true;
			else
				return false;
		}
	}

    public boolean acceptAtomic(Job job) {
        // With no active run, the past and future hour window is never checked. Run machines are
        // then checked only if no window is set either.
        return acceptAtomic(job, null, null, null);
    }

	/**
	 * The checks run in a fixed order and the first failure rejects the job: targets, box depth,
	 * instance, current status, application, group, calendar, job names, owners, run machines, run
	 * time window, defined machines. workSpace and activeRun are scratch objects supplied by the
	 * caller and overwritten on each call. targets, when non-empty, limits acceptance to the jobs
	 * whose full names it contains.
	 */
	public boolean acceptAtomic(Job	job, ArrayList<RunIF> workSpace, RunData activeRun, HashSet<String> targets) {

		if (targets != null && targets.size() != 0)
			if (!targets.contains(job.getFullName()))
				return false;

        if(box_level!=UNSET) {
            if(job.getDepth()>box_level)
                return false;
        }

        if(!instanceNameOk(job.getInstance().getName())) {
			return false;
		}

        /**
         * Check the current status of the job.
         */
		boolean ok = false;
		int status = job.getStatus();
		// An empty currentStatuses array rejects every job here.
		for(int k=0; k<currentStatuses.length; k++) {
			if(status==currentStatuses[k]) {
				ok=true;
				break;
			}
		}
		if(!ok) return false;

		if(application_names.length!=0) {
			ok = false;
			String g = job.getApplication();
			for(int k=0; k<application_names.length; k++) {
				if(application_names[k].accept(g)) {
					ok=true;
					break;
				}
			}
			if(!ok)
				return false;
		}

		if(waae_group_names.length!=0) {
			ok = false;
			String g = job.getGroup();
			for(int k=0; k<waae_group_names.length; k++) {
				if(waae_group_names[k].accept(g)) {
					ok=true;
					break;
				}
			}
			if(!ok)
				return false;
		}

		// Only a calendar list that matches neither calendar rejects the job;
		// FILTER_NOTHING_TO_MATCH, meaning no calendar patterns, passes.
		if (isCalendarOk(job) == CALENDAR_MATCH.FILTER_MATCH_NO_CALAENDAR)
			return false;

		ok = true;
		if(job_names.length!=0) {
			ok = false;
			for(int k=0; k<job_names.length; k++) {
				if(job_names[k].accept(job)) {
					ok=true;
					break;
				}
			}
			if(!ok)
				return false;
		}

		if(owners.length!=0) {
			ok = false;
			String o = job.getOwner();
			for(int k=0; k<owners.length; k++) {
				if(owners[k].accept(o)) {
					ok=true;
					break;
				}
			} 
			if(!ok)
				return false;
		}

		ok = true;
		// The last run machine is checked here only when no time window is set. With a window, run
		// machines are checked per run further down, so they are not tested twice. A job of type
		// 98 never passes a run machine filter.
		if(pastHours==UNSET && futureHours==UNSET && run_machines.length !=0) {
            if(job.getJob_type()==98)
                return false;
			ok = false;
			String m = job.getLastRunMachine();
			for(int k=0; k<run_machines.length; k++) {
				if(run_machines[k].accept(m)) {
					ok=true;
					break;
				} 
			}
		}
		if(!ok)
			return false;
		
        // The job's latest state is copied into activeRun so it is scanned along with its recorded
        // runs. The job passes if at least one run overlaps the window, has a status in
        // runStatuses, and, when run machines are set, ran on a matching machine.
        if((pastHours!=UNSET || futureHours!=UNSET) && activeRun!=null) {
            Run [] runs = job.getAllRuns();
            ok = false;
            // The current time in whole seconds, compared with run start and end times.
            int t = (int) (IxpLog.currentTimeMillis()/1000);
            activeRun.setStart_time(job.getLastStart());
            activeRun.setEnd_time(job.getLastEnd());
            activeRun.setStatus(job.getStatus());
            activeRun.setMachine(job.getLastRunMachine());
            workSpace.clear();
            workSpace.add(activeRun);
            for(Run run : runs)  
                workSpace.add(run);
            if(pastHours!=UNSET || futureHours!=UNSET) {
                for(RunIF run : workSpace) {
                    // Example: pastHours=2 and t=10000 give a cutoff of 2800, so a run that ended
                    // at 2500 is skipped. futureHours=1 skips runs starting after 13600. An UNSET
                    // side does not limit the window.
                    if((pastHours!=UNSET && t-pastHours*3600>run.getEnd_time()) ||
                            (futureHours!=UNSET && t+futureHours*3600<run.getStart_time())
                            ) {
                        /**
                         * If the period of this run does not overlap
                         * with the interval to inspect, then ignore 
                         * the run. 
                         */
                        continue;
                    }
                    int s = run.getStatus();
                    boolean ok1 = false;
                    for(int k=0; k<runStatuses.length; k++) {
                        if(s==runStatuses[k]) {
                            ok1=true;
                            break;
                        }
                    }
                    // ok1 is still true here when run_machines is empty, so such a run is accepted
                    // on status alone.
                    if(!ok1) continue;
                    String m = run.getMachine();
                    if(run_machines.length!=0) {
                        if(job.getJob_type()==98)
                            return false;
                        ok1 = false;
                        for(int k=0; k<run_machines.length; k++) {
                            if(run_machines[k].accept(m)) {
                                ok1=true;
                                break;
                            }
                        }
                    }
                    if(!ok1)
                        continue;
                    ok = true;
                    break;
                }
            } else {
                ok = true;
            }
            if(!ok) 
                return false;
        }

        /**
         * The defined machine names,
         */
        if(defined_machines.length!=0) {
            if(job.getJob_type()==98)
                return false;
            boolean ok2 = false;
            // The job's machine field may list several comma-separated machines. The job passes if
            // any one of them matches any defined-machine pattern.
            String [] mm = NameMatch.getTokens(job.getMachine(), ',', true);
            outer: for(String m : mm) {
                for(int k=0; k<defined_machines.length; k++) {
                    if(defined_machines[k].accept(m)) {
                        ok2 = true;
                        break outer;
                    } 
                }
            }
            if(!ok2) 
               return false;
        }
        return true;

	}

	/**
	 * True when any exclusion pattern matches the job; preprocess uses this to hide the job rather
	 * than to drop it.
	 */
	public boolean excludeAtomic(Job job) {
		if(exclusions.length==0)
			return false;
		for(int k=0; k<exclusions.length; k++)
			if(exclusions[k].accept(job))
				return true;
		return false;
	}

	public boolean instanceNameOk(String instanceName) {
		// An empty instance list admits every instance.
		if(instances.length==0) 
			return true;
		for(NameMatch im : instances) {
			if(im.accept(instanceName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches on the job and instance names alone, without a Job object; an empty pattern list
	 * admits every name.
	 */
	public boolean jobNameOk(String jobname, String instancename) {
		if(job_names.length==0) 
			return true;
		for(CompoundNameMatch cnm : job_names) {
            if(cnm.accept(jobname, instancename)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Tells which of the job's run and exclude calendars match the
     * calendar names of this filter.
     */
	public CALENDAR_MATCH isCalendarOk(Job job) {

		// Starts at ordinal 0 and ORs in 1 for a run-calendar match and 2 for an exclude-calendar
		// match. Example: one pattern matches the run calendar and another matches the exclude
		// calendar, giving 1|2=3, so values()[3] is FILTER_MATCH_BOTH_CALENDARS.
		int nullCalendar = CALENDAR_MATCH.FILTER_MATCH_NO_CALAENDAR.ordinal();
		if (calendars.length != 0) {

			String calendarRunName,
				   calendarExcludeName;

			calendarRunName = job.getRun_calendarName();
			calendarExcludeName = job.getExclude_calendarName();

			for (NameMatch match : calendars)
			{
				if (match.accept(calendarRunName))
					nullCalendar |= CALENDAR_MATCH.FILTER_MATCH_RUN_CALENDAR.ordinal();
				//check for a filter on the job's exclude calendar, if an exclude calendar.
				if (match.accept(calendarExcludeName))
					nullCalendar |= CALENDAR_MATCH.FILTER_MATCH_EXCLUDE_CALENDAR.ordinal();

			}

			return CALENDAR_MATCH.values()[nullCalendar];
		}
		else
		{	
			return CALENDAR_MATCH.FILTER_NOTHING_TO_MATCH;
		}
	}

	 /**
	  * Tries the name as given, then with one pair of surrounding double or single quotes removed.
	  * For example, 'abc' is retried as abc.
	  */
	 public boolean jobNameOkForCLI(String jobname, String instancename) {
	        if(job_names.length==0) 
	            return true;
	        if(this.jobNameOk(jobname, instancename))
	            return true;
	        if(jobname.startsWith("\"") && jobname.endsWith("\"")) {
	            if(this.jobNameOk(jobname.substring(1, jobname.length()-1), instancename)) {
	                return true;
	            }
	        }
	        if(jobname.startsWith("'") && jobname.endsWith("'")) {
	            if(this.jobNameOk(jobname.substring(1, jobname.length()-1), instancename)) {
	                return true;
	            }
	        }
	        return false;
	    }

       /**
         * Checks that the filter restricts nothing but the
         * instances.
         */
		@Override
        public boolean isInstanceOnlyFilter() {
			
			// The statuses are compared by length only, so any list with as many entries as
			// ALL_STATUSES counts as unrestricted.
			if(exclusions.length!=0) return false;
	        if(box_names.length!=0) return false;
	        if(box_level!=UNSET) return false;
	        if(owners.length!=0) return false;
	        if(pastHours!=UNSET || futureHours!=UNSET) return false;
	        if(defined_machines.length!=0) return false;
	        if(run_machines.length!=0) return false;
	        if(application_names.length!=0) return false;
	        if(waae_group_names.length!=0) return false;
	        if(calendars.length!=0) return false;
	        
			if(runStatuses.length!=ALL_STATUSES.length) return false;
			if(currentStatuses.length!=ALL_STATUSES.length) return false;
			if(job_names.length!=0) return false;
			return true;

	
	}

    @Override
    public boolean isSimpleFilter() {
        // Any failure is logged and treated as "not simple", which sends preprocess down the
        // general path. ThreadDeath is rethrown so that thread termination still proceeds.
        try {
            return isSimpleFilterX();
        } catch(ThreadDeath e) {
            throw e;
        } catch(java.lang.Throwable e) {
            IxpLog.out.println("unexpected warning:"
                    + "filter=" + name
                    + ":" + e.getClass().getName() 
                    + ":" + e.getMessage());
            return false;
        } 
    }

    /**
     * Returns first letters of the job names in a set of <code>char</code>
     * values. Returns null, if there are job names which start with wild
     * card.
     */
    private char [] getFirstLetters() {
        // Example: the patterns "AB*" and "X1" give {'A','X'}, while any pattern starting with '*'
        // gives null, because no first letter can be assumed.
        NameMatch [] jobNames = getJob_names();
        ArrayList<Character> v = new ArrayList<Character>();
        for(NameMatch nm : jobNames) {
            if(nm.getExpr().charAt(0)=='*') {
                return null;
            }
            v.add(Character.valueOf(nm.getExpr().charAt(0)));
        }
        if(v.size()==0)
            return null;
        char [] array = new char [v.size()];
        for(int k=0; k<array.length; k++) {
            array[k] = v.get(k);
        }
        return array;
    }

    /**
     * The first-letter test is a cheap pre-check before the full compound match. The caller must
     * have checked targets already, because this method ignores them.
     */
    private boolean acceptSimple(Job job, char [] firstLetters) {
        if(!this.acceptAtomic(job.getInstance())) return false;
        boolean found = false;
        for(char c : firstLetters) {
            if(job.getName().charAt(0)==c) {
                found = true;
                break;
            }
        }
        if(!found)
            return false;
        
        String instanceName = job.getInstance().getName();
        for(CompoundNameMatch cnm : job_names) {
            if(cnm.accept(job.getName(), instanceName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isFastTrack() {
        // Fast track also requires both purge flags to be set and the low-band flag to be clear,
        // on top of the simple-filter conditions.
        if(!purgeRuns) return false;
        if(!purgeAlarms) return false;
        if(lowBand) return false;
        return isSimpleFilterX();
    }

    /**
     * The same checks as isInstanceOnlyFilter, except that at least one job name pattern is
     * required rather than none.
     */
    private boolean isSimpleFilterX() {

        if(exclusions.length!=0) return false;
        if(box_names.length!=0) return false;
        if(box_level!=UNSET) return false;
        if(owners.length!=0) return false;
        if(pastHours!=UNSET || futureHours!=UNSET) return false;
        if(defined_machines.length!=0) return false;
        if(run_machines.length!=0) return false;
        if(application_names.length!=0) return false;
        if(waae_group_names.length!=0) return false;
        if(calendars.length!=0) return false;

        if(runStatuses.length!=ALL_STATUSES.length) return false;
        if(currentStatuses.length!=ALL_STATUSES.length) return false;
        if(job_names.length==0) return false ;        
        return true;

    }

    @Override
    public String filterString() {
        // Each line uses the key the Properties constructor reads, with statuses written under
        // .current_statuses, so the text can be parsed back into an equal filter.
        StringBuilder buffer = new StringBuilder();
        buffer.append("#\n");
        buffer.append(format(".job_names",getJob_names())).append("\n");
        buffer.append(format(".box_names",getBox_names())).append("\n");
        buffer.append(format(".applications",getApplicationNames())).append("\n");
        buffer.append(format(".waae_groups",getGroupNames())).append("\n");
        buffer.append(format(".cal_names",getCalendarNames())).append("\n");
        buffer.append(format(".instances",this.instances)).append("\n");
        buffer.append(format(".current_statuses",currentStatuses)).append("\n");
        buffer.append(format(".run_statuses",runStatuses)).append("\n");
        buffer.append(format(".box_level",box_level)).append("\n");
        buffer.append(format(".past_hours",pastHours)).append("\n");
        buffer.append(format(".future_hours",futureHours)).append("\n");
        buffer.append(format(".run_machines",run_machines)).append("\n");
        buffer.append(format(".defined_machines",defined_machines)).append("\n");
        buffer.append(format(".exclusions",getExclusions())).append("\n");
        buffer.append(format(".owners",getOwners())).append("\n");
        buffer.append("#\n");
        return buffer.toString();
    }

    @Override
    public void preprocess(Site site, FilterGroup fg, HashSet<String> targets) {

        // Every path below starts with this step: visible instances that pass the name filter are
        // included in fg.
        Iterator<Instance> instances = site.getInstances();
        while(instances.hasNext()) {
            Instance instance = instances.next();
            if(!instance.visible()) continue;
            if(!this.acceptAtomic(instance))
                continue;
            
            /**
             * One of the instances qualifies, now include in the
             * FilterGroup.
             */
            fg.include(instance);
        }
        
        // The built-in filters are recognised by their resolved names and take shortcuts. These
        // shortcuts ignore targets and this filter's other criteria.
        if(this.getName().equals(INSTANCE_ONLY.getName())) {
            /**
             * These are only the instances.
             */
            return;
        }
        
        if(this.getName().equals(LEVEL_ZERO.getName())) {
            /**
             * Take a shortcut to including only the level 1 jobs.
             */
            Iterator<Instance> instance2 = site.getInstances();
            while(instance2.hasNext()) {
                Instance instance = instance2.next();
                if(!instance.visible()) continue;
                Job [] jobs = instance.getRootJobs(); 
                for(Job job : jobs) {
                    fg.include(job);
                }
            }
            return;
        }

        Job [] jobs = site.getJobs();
        
        if(this.getName().equals(EXCEPTION.getName())) {
            for(Job job : jobs) {
                int status = job.getStatus();
                // Only status values 5 and 6 are included for this built-in filter.
                if(status==5 || status==6) {
                    fg.include(job);
                }
            }
            return;
        }
        
        if(this.getName().equals(RUNNING.getName())) {
            for(Job job : jobs) {
                int status = job.getStatus();
                // Only status values 1 and 9 are included for this built-in filter.
                if(status==1 || status==9) {
                    fg.include(job);
                }
            }
            return;
        }
        
        // When the filter holds only job name patterns and none starts with '*', each job is
        // tested by first letter and name, without the full acceptAtomic chain.
        if(isSimpleFilter()) {
            char [] firstLetters = this.getFirstLetters();
            if(firstLetters!=null) {
                for(Job job : jobs) {
                	if (targets == null || targets.size() == 0 || targets.contains(job.getFullName()))
	                    if(acceptSimple(job,firstLetters)) {
	                        fg.include(job);
						}
                }
                return;
            }
        }
        
        /**
         * Jobs within the boxes named by box_names; all jobs, if no
         * box names are given.
         */
        FilterGroup filterGroup = null;
        
        // With no box names, KEEP_ALL lets every job through. Otherwise only jobs under type-98
        // jobs that match a box pattern are kept, because expandAll gathers them into a temporary
        // group.
        if(this.box_names.length==0) {
            filterGroup = FilterGroup.KEEP_ALL;
        } else {
            filterGroup = new FilterGroup();
            for(Job job : jobs) {
                for(CompoundNameMatch cnm : box_names) {
                    if(job.getJob_type()==98 && cnm.accept(job))
                        filterGroup.expandAll(job);
                }
            }
        }
        
        /**
         * These are very busily used within acceptAtomic(Job), so we 
         * do not want to create garbage by recreating them every time.  
         */
        ArrayList<RunIF> tmpRunList = new ArrayList<RunIF>();
        RunData activeData = new RunData();

        for(Job job : jobs) {
            // A null lookup means the job is outside every named box and is skipped.
            if(filterGroup.get(job.getFullName())==null)
                continue;
            if(acceptAtomic(job, tmpRunList, activeData, targets)) {
				fg.include(job);
			}
        }

        /**
         * Exclusions are marked invisible in the final filter
         * group.
         */
        for(Job job : jobs) {
            // An excluded job is hidden whether or not this filter included it.
            if(!this.excludeAtomic(job))
                continue;
            fg.hide(job);
        }

        /**
         * Null out this array immediately.
         */
        java.util.Arrays.fill(jobs, null);
        // The jobs array is cleared and handed back for reuse, so it must not be read after this
        // point.
        JobTreeClone.recycle(jobs);
    }

    
    /**
     * <p>
     * Upon reading this object from the given object input stream, 
     * sets the posted image field. 
     * 
     */
    private void readObject(java.io.ObjectInputStream in) 
    	throws java.io.IOException, ClassNotFoundException {
    	
    	// Fields must be restored before setPostedImage runs, because it runs on the deserialized
    	// state.
    	in.defaultReadObject();
    	this.setPostedImage();
    }

    public boolean acceptRun(RunData rd) {
        // A run is judged only by its instance, taken from getAutoserv, and by its job name;
        // statuses, machines and time windows are not checked.
        String instancename = rd.getAutoserv();
        if(!instanceNameOk(instancename)) {
            return false;
        }
        if(job_names.length==0) 
            return true;
        String jobName = rd.getJobName();
        for(CompoundNameMatch cnm : job_names) {
            if(cnm.accept(jobName, instancename)) {
                return true;
            }
        }
        return false;
    }

}
