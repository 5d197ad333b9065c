package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.db.DbRefreshData;
import com.dorlavan.ixp.core.db.DbReloadData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.FilterGroup;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.instance.Alarm;
import com.dorlavan.ixp.core.instance.AlarmData;
import com.dorlavan.ixp.core.instance.AlarmSet;
import com.dorlavan.ixp.core.instance.Autocal;
import com.dorlavan.ixp.core.instance.AutocalSet;
import com.dorlavan.ixp.core.instance.ExternalData;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobSet;
import com.dorlavan.ixp.core.job.JobTreeClone;
import com.dorlavan.ixp.core.job.StatusData;
import com.dorlavan.ixp.core.job.StatusDataSet;
import com.dorlavan.ixp.core.remote.Motd;
import com.dorlavan.ixp.core.remotefile.RemoteLogConfig;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.core.run.RunData;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.CompressedObjectInputStream;
import com.dorlavan.ixp.core.util.CompressedObjectOutputStream;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.SHS;
import com.dorlavan.ixp.core.util.StringInternor;
import com.dorlavan.ixp.core.util.StringPacker;
import com.dorlavan.ixp.core.watcher.WatcherSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.zip.CRC32;

/**
 * Serializable through the default mechanism plus the private readObject and writeObject hooks
 * below, so every non-transient field is written; the job tree cache, its lock, the simulation
 * listener and the run cache are transient and come back as null.
 */
public class Site implements java.io.Serializable, Manageable {

    /**
     * Shared zero-length array passed to toArray so getOverrides gets a correctly typed String
     * array without sizing one first.
     */
    private final static String[] EMPTY_STRING_ARRAY = new String[0];
    /**
     * JVM-wide counter reached only through getMasterCount and setMasterCount; nothing else in
     * this class changes it.
     */
    private static int masterCount = 0;

    /**
     * Cached shape checksum, where -1 means not computed yet; getShapeCRC fills it in and
     * readObject resets it to -1.
     */
    private long shapeCRC = -1;
    private long lastUpdateTime;
    /**
     * Override strings, kept in an SHS (a HashSet subtype, as its use at the fgbuilder declaration
     * shows); filtered copies keep only the entries their read filter group has a key for.
     */
    private final SHS overridesSHS = new SHS(100);
    /**
     * Time zone ID captured from the JVM default when a site is built from scratch; getTimeZone
     * turns it into a TimeZone on each call.
     */
    private final String timezoneString;
    /**
     * Starts as "DISABLED" and falls back to that value again whenever RemoteLogConfig.getStatus
     * throws in setRunlogStatus.
     */
    private String runlogStatus = "DISABLED";

    /**
     * TreeSets keep instance names sorted; in a secure copy a name appears in the active set only
     * if the source did not also list it as down or disabled.
     */
    private final TreeSet<String> downInstanceSet = new TreeSet<String>();
    private final TreeSet<String> disabledInstanceSet = new TreeSet<String>();
    private final TreeSet<String> activeInstanceSet = new TreeSet<String>();

    // derived data; not serialized
    private transient Job[] jobTreeJobs = null;
    /**
     * Guards jobTreeJobs; because it is transient it is null after deserialization, and
     * synchronizing on null throws NullPointerException, so readObject must assign it before
     * getJobTree or unsetJobTreeJobs runs.
     */
    private transient Object jobTreeLock = new Object();

    /**
     * Maps strings to ints through pack, unpack and packDelete; the copy constructor clones it so
     * each copy packs into its own table.
     */
    private StringPacker stringPacker = new StringPacker();
    /**
     * Null until the from-scratch constructor creates one or readObject takes the cached internor;
     * copies share the source's instance, so interned indexes mean the same strings in both.
     */
    private StringInternor stringInternor = null;

    private AutocalSet autocalSet;
    /**
     * Totals recomputed from scratch in mergeRefreshDataX and processContained, counting only
     * visible instances.
     */
    private int containedJobs, containedRunning, containedExceptions;
    /**
     * Not final because convertToMergeSite sets it to null; the copy constructor leaves it empty
     * and the filtering methods fill it with copied instances.
     */
    private HashMap<String, Instance> instanceHT = new HashMap<String, Instance>();

    /**
     * Defaults to one empty name; getInstanceNames hands out a clone and getStringKeepList interns
     * every entry.
     */
    private String[] instanceNames = {""};
    private JobSet jobSet;
    private AlarmSet alarmSet;
    private GlobalVariableSet globalVariableSet = new GlobalVariableSet();

    private final String NAME;
    private final String DESCRIPTION;

    /**
     * Read from the IxpLog clock when each object is created, including each filtered copy.
     */
    private final long instantiationTime = IxpLog.currentTimeMillis();

    private static long globalID = 0;
    /**
     * Each constructed site bumps the counter and keeps its value mod 1000, so the 1003rd site in
     * a JVM gets 3; in this class the value appears only in toString, where ids repeat every
     * thousand sites.
     */
    private final long id = (++globalID) % 1000;

    /**
     * Number N of the site.N file this site was read from or last written to, or -1 before either;
     * isSiteCurrent compares it to getHighest.
     */
    private int fileID = -1;

    private transient SimulationListener simulationListener = null;

    /**
     * When set, getAllRuns returns this array instead of asking jobSet; merge resets it to null
     * and removeAllRuns to an empty array.
     */
    private transient Run[] allRuns = null;

    private String motd = "";

    private String clientMessage = null;

    private String statusMessage = "";

    /**
     * Set by the counting loops in getSecureFilteredSite and merge, and lowered by mergeWatcherSet
     * when an open alarm takes a newer watcher state.
     */
    private int openAlarmCount = 0;

    /**
     * In getSecureFilteredSite this becomes the size of the read filter group, or the source's own
     * count when unrestricted; mergeRefreshDataX sets it to containedJobs.
     */
    private int secureJobCount = 0;

    //**************************************************************
    // filtered constructor
    //**************************************************************
    private Site(Site old) {

        // The copy starts with an empty job set and alarm set bound to itself; callers replace
        // both with filtered versions afterwards, and instanceHT stays empty until they fill it.
        jobSet = new JobSet(this);
        // The instance name array is shared by reference with the source.
        instanceNames = old.instanceNames;
        alarmSet = new AlarmSet(this);

        this.lastUpdateTime = old.lastUpdateTime;
        globalVariableSet = old.globalVariableSet.clone();
        autocalSet = old.autocalSet.getCopy();

        this.NAME = old.NAME;
        fileID = old.fileID;
        DESCRIPTION = old.DESCRIPTION;
        containedExceptions = old.containedExceptions;
        containedRunning = old.containedRunning;
        containedJobs = old.containedJobs;

        this.runlogStatus = old.runlogStatus;

        this.motd = old.motd;
        this.statusMessage = old.statusMessage;

        try {
            // If clone threw, the exception is swallowed and the copy would keep the empty packer
            // from its field initializer.
            stringPacker = (StringPacker) old.stringPacker.clone();
        } catch (CloneNotSupportedException cnse) {
            // won't happen
        }
        // Shared internor, so int keys stored in jobs and alarms of the copy resolve to the same
        // strings as in the source.
        stringInternor = old.stringInternor;

        // overridesSHS is final and starts empty here; copying entries into this set rather than
        // sharing the source's lets the secure copy prune overrides without touching the source.
        overridesSHS.clear();
        overridesSHS.addAll(old.overridesSHS);

        timezoneString = old.timezoneString;

        // Same treatment for the three instance sets, which getSecureFilteredSite later clears and
        // refills according to the read filter group.
        downInstanceSet.clear();
        downInstanceSet.addAll(old.downInstanceSet);

        disabledInstanceSet.clear();
        disabledInstanceSet.addAll(old.disabledInstanceSet);

        activeInstanceSet.clear();
        activeInstanceSet.addAll(old.activeInstanceSet);
    }

    public TimeZone getTimeZone() {
        // TimeZone.getTimeZone returns GMT when the stored ID is not recognized, rather than
        // failing.
        return TimeZone.getTimeZone(timezoneString);
    }

    public void clearOverrides(String user) {
        // Survivors are collected first and the set rebuilt afterwards, because removing from a
        // HashSet while iterating it would throw ConcurrentModificationException.
        ArrayList<String> unmodAL = new ArrayList<String>(overridesSHS.size());
        for (String ovr : overridesSHS) {
            // Matching is by suffix only, so clearing for user "bob" also removes an entry that
            // ends in "jimbob".
            if (!ovr.endsWith(user)) {
                unmodAL.add(ovr);
            }
        }
        overridesSHS.clear();
        overridesSHS.addAll(unmodAL);
    }

    public void addOverride(String ovr) {
        overridesSHS.add(ovr);
    }

    public boolean hasOverride(String ovr) {
        return overridesSHS.contains(ovr);
    }

    public String[] getOverrides() {
        // Each call returns a new array, so callers may keep or change it freely.
        return overridesSHS.toArray(EMPTY_STRING_ARRAY);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Loads the full site from file and secures it for the user.
     */

    public static Site loadSite(User u) throws IxpException {
        // load the full site from file, then make it secure!
        return loadFromFile().getSecureSite(u);
    }

    /**
     * Builds a copy restricted by the read aggregate and the single filter f in one pass, then,
     * for restricted users in the daemon, removes alarms, variable relations and overrides the
     * user may not see, recounts open alarms and trims the instance status sets.
     */
    public Site getSecureFilteredSite(User u, Filter[] jobReadAgg, Filter f)
            throws IxpException {
        boolean monitor = true;

        // The aggregate counts as unrestricted only when it holds exactly one non-null filter
        // whose name equals NO_FILTER's; a null, empty or multi-filter aggregate leaves monitor
        // true.
        if (jobReadAgg != null && jobReadAgg.length == 1
                && jobReadAgg[0] != null
                && jobReadAgg[0].getName().equals(Filter.NO_FILTER.getName())) {
            monitor = false;
        }

        // check if the job agg is unrestricted AND filter is
        // unrestricted - if so shortcut to self
        if (!monitor && f.getName().equals(Filter.NO_FILTER.getName())) {
            // With both the aggregate and f unrestricted the live site is returned, so the caller
            // shares it rather than owning a copy.
            return (Site) this;
        }

        Site theSite = new Site(this);

        // Default used when unrestricted; in monitor mode it is replaced by the read filter
        // group's size.
        int jobCount = getSecureJobCount();

        FilterGroup fg = null;

        // the user filter group selects the jobs and instances of the copy
        FilterGroup userFG = null;

        if (monitor) {
            // fg holds everything the user may read; userFG is built from f over fg's keys and
            // then intersected with fg, so a job must be both readable and matched by f to reach
            // the copy.
            fg = new FilterGroup(this, jobReadAgg);
            jobCount = fg.size();
            userFG =
                    new FilterGroup(this, new Filter[]{f}, "- internal -",
                    fg.keySet());
            userFG.intersect(this, fg);
        } else {
            userFG = new FilterGroup(this, new Filter[]{f});
        }

        // getJobs goes through getJobTree, so this is the clone handed out by
        // JobTreeClone.getClone, not the cached array.
        Job[] jobTreeJobs = this.getJobs();

        // Initial capacity is capped at 10000: a 250-job tree reserves 250 slots, a 50000-job tree
        // reserves 10000 and grows as needed.
        ArrayList<Job> jobTreeJobsAL =
                new ArrayList<Job>(Math.min(10000, jobTreeJobs.length));
        // With the INSTANCE_ONLY filter no job is collected, so the copy gets instances but an
        // empty job set.
        if (!f.getName().equals(
                Filter.INSTANCE_ONLY.getName())) {
            for (Job job : jobTreeJobs) {
                if (userFG.isIncluded(job)) {
                    jobTreeJobsAL.add(job);
                }
            }
        }

        // The kept jobs are already in jobTreeJobsAL, so nulling the array and passing it to
        // JobTreeClone.recycle loses nothing.
        Arrays.fill(jobTreeJobs, null);
        JobTreeClone.recycle(jobTreeJobs);

        // get our first jobSet
        theSite.jobSet =
                new JobSet(theSite, jobTreeJobsAL, this, !f.purgeRuns());

        // The job set just built takes the kept jobs, the source site and !f.purgeRuns(); the
        // secure count set here reflects the read aggregate, not the narrower user filter.
        theSite.setSecureJobCount(jobCount);

        // now add on the instances which pass through the filter
        for (Instance i : instanceHT.values()) {
            // Instances are copied through new Instance(theSite, i), so the copy's instances
            // belong to the copy.
            if (userFG.isIncluded(i)) {
                theSite.instanceHT.put(i.getName(), new Instance(theSite, i));
            }
        }

        // Fills the copy's job tree cache; this must follow the instance loop because getJobTree
        // walks the copy's visible instances.
        setJobTreeJobsForFiltered(theSite, userFG);
        // now build out the alarmSet

        theSite.alarmSet = new AlarmSet(theSite, alarmSet);

        // now check for job and alarm viewing permissions and
        // delete from the site copy as necessary
        if (monitor && IxpDaemon.isIxpDaemon()) {

            // Permission pruning runs only for restricted users inside the daemon; elsewhere the
            // copy keeps every alarm the AlarmSet copy carried over.
            Filter[] jobDetailFG = u.getJobDetailFilterAggregate();
            Alarm[] alarms = theSite.getAlarms();
            boolean jobAlarmReadPriv = u.getJobAlarmReadAggregate();
            boolean instanceAlarmReadPriv = u.getInstanceAlarmReadAggregate();
            String job_name;
            String instanceName;
            for (Alarm a : alarms) {
                job_name = a.getJob_name();
                instanceName = a.getInstanceName();
                // An empty or null job name marks an instance alarm, which needs both instance
                // alarm read privilege and instance detail access; the two tests are independent,
                // so failing either deletes it.
                if (job_name == null || job_name.length() == 0) {
                    if (!instanceAlarmReadPriv) {
                        a.delete();
                    }
                    if (!UGUtil.hasInstanceDetailAccess(jobDetailFG,
                            instanceName)) {
                        a.delete();
                    }
                } else {
                    // A job alarm needs job alarm read privilege first, and only if that is held
                    // is job detail access for its instance and job checked.
                    if (!jobAlarmReadPriv) {
                        a.delete();
                    } else if (!UGUtil.hasJobDetailAccess(jobDetailFG,
                            instanceName, job_name)) {
                        a.delete();
                    }
                }
            }
            // Clears the returned array's slots once the loop is done with them.
            Arrays.fill(alarms, null);

            // Drops global variable relations to jobs that fg does not include.
            theSite.getGlobalVariableSet().deleteUnauthorizedRelations(fg.keySet());

            // now remove unauthorized overrides....

            try {
                SHS tmpSHS = new SHS(overridesSHS.size());

                for (String ovr : overridesSHS) {
                    // An override survives only when fg.get returns non-null for the whole
                    // override string.
                    if (fg.get(ovr) != null) {
                        tmpSHS.add(ovr);
                    }
                }
                theSite.overridesSHS.clear();
                theSite.overridesSHS.addAll(tmpSHS);
                tmpSHS.clear();
                tmpSHS.retire();
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable t) {
                t.printStackTrace(IxpLog.out);
            }
        }
        // since we have deleted some alarms, we need to count open alarms
        // 
        int openAlarmCount = 0;

        // Counted after the deletions above, so a site with five open alarms of which two were
        // just deleted records three.
        for (Alarm a : theSite.getAlarms()) {
            if (a.isOpen()) {
                ++openAlarmCount;
            }
        }

        theSite.setOpenAlarmCount(openAlarmCount);

        // The count is taken before this purge, so openAlarmCount still reflects the alarms that
        // were visible even when the purge empties the set.
        if (f.purgeAlarms()) {
            theSite.deleteAllAlarms();
        }

        // now handle resource lists
        if (!monitor) {
            // Unrestricted users get the full sets; the copy constructor already copied them, and
            // adding the same names again leaves each set unchanged.
            theSite.downInstanceSet.addAll(downInstanceSet);
            theSite.disabledInstanceSet.addAll(disabledInstanceSet);
            theSite.activeInstanceSet.addAll(activeInstanceSet);
            return theSite;
        } else {
            // do our best to reduce this list
            try {
                // Restricted users keep only down and disabled instances that fg has a key for.
                theSite.downInstanceSet.clear();
                for (String inst : downInstanceSet) {
                    if (fg.get(inst) != null) {
                        theSite.downInstanceSet.add(inst);
                    }
                } // inst

                theSite.disabledInstanceSet.clear();
                for (String inst : disabledInstanceSet) {
                    if (fg.get(inst) != null) {
                        theSite.disabledInstanceSet.add(inst);
                    }
                }//inst
                theSite.activeInstanceSet.clear();
                // An active instance must be in fg and absent from the source's down and disabled
                // sets; a name listed as both active and down appears only in the copy's down set.
                for (String inst : activeInstanceSet) {
                    if (fg.get(inst) == null) {
                        continue;
                    }
                    if (downInstanceSet.contains(inst)
                            || disabledInstanceSet.contains(inst)) {
                        continue;
                    }
                    theSite.activeInstanceSet.add(inst);
                } // foreach inst
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable t) {
                t.printStackTrace(IxpLog.out);
            }
        }  // if (monitor)
        // Only the monitor path reaches here, since the unrestricted path returned above, so fg is
        // never null at this point.
        fg.retire();
        fg = null;

        userFG.retire();
        userFG = null;

        jobTreeJobsAL.clear();
        jobTreeJobsAL = null;

        return theSite;
    }

    /**
     * Two-step variant: first a secure copy built from the user's own read aggregate, then a
     * second copy filtered by f, with f's purge flags applied by the public getFilteredSite.
     */
    public Site getSite(User u, Filter f) throws IxpException {
        // as a convenience, do shortcut check on no-filters, and if
        // so, just cast the existing site.
        boolean monitor = true; // default
        Filter[] userJobReadAgg = u.getJobReadAggregate();
        if (userJobReadAgg != null
                && userJobReadAgg.length == 1
                && userJobReadAgg[0] != null
                && userJobReadAgg[0].getName().equals(
                Filter.NO_FILTER.getName())) {
            monitor = false;
        }
        // Shortcut only when both the user's aggregate and f are unrestricted; otherwise the work
        // continues even if one of them is.
        if (!monitor && f.getName().equals(Filter.NO_FILTER.getName())) {
            return (Site) this;
        }

        // now, do the real site
        Site secureSite = getSecureSite(u,
                u.getJobReadAggregate());

        return secureSite.getFilteredSite(new Filter[]{f});
    }

    /**
     * Uses the user's own job read aggregate.
     */
    public Site getSecureSite(User u) throws IxpException {
        return getSecureSite(u, u.getJobReadAggregate());
    }

    /**
     * Returns a site that is
     * <ul> <li> filtered through jobReadAgg <li> secure, with respect
     * to u.  </ul>
     *
     * @param u this user's alarms and varsets are tested for
     * access, and deleted before returning.
     * @param jobReadAgg how the site copy will be filtered
     * @return the secure site
     * @throws com.dorlavan.ixp.core.exception.IxpException
     */
    Site getSecureSite(User u, Filter[] jobReadAgg) throws IxpException {
        // check if the job agg is unrestricted - if so shortcut to self
        boolean monitor = true; // default
        if (jobReadAgg != null
                && jobReadAgg.length == 1
                && jobReadAgg[0] != null
                && jobReadAgg[0].getName().equals(Filter.NO_FILTER.getName())) {
            monitor = false;
        }

        if (!monitor) {
            return (Site) this;
        }

        long startTime = IxpLog.currentTimeMillis();

        // The filtered copy holds only jobs included by jobReadAgg, with steps already
        // recalculated.
        Site filteredSite = getFilteredSite(jobReadAgg);

        startTime = IxpLog.currentTimeMillis();

        Job[] jobs = filteredSite.getJobs();

        startTime = IxpLog.currentTimeMillis();

        // create a map of the filtered jobs
        startTime = IxpLog.currentTimeMillis();
        // Full names of the kept jobs, sized 2n+1 to avoid rehashing, serve as the allowed set
        // when pruning variable relations.
        HashSet fgbuilder = new SHS((jobs.length * 2) + 1);
        for (Job job : jobs) {
            fgbuilder.add(job.getFullName());
        }

        startTime = IxpLog.currentTimeMillis();

        // we will assess alarm status through this filter aggregate
        boolean queryAlarmReadPriv = u.getJobAlarmReadAggregate();
        boolean queryAlarmInstanceReadPriv = u.getInstanceAlarmReadAggregate();
        Filter[] jobDetailFG = u.getJobDetailFilterAggregate();

        // call the alarmset for an array of alarms, and delete unauthorized ones

        for (Alarm alarm : filteredSite.getAlarms()) {
            String job_name =
                    alarm.getJob_name();
            String instanceName = alarm.getInstanceName();
            // Same rules as getSecureFilteredSite: instance alarms need both the instance alarm
            // privilege and instance detail access, job alarms need the job alarm privilege and
            // then job detail access.
            if (job_name == null || job_name.length() == 0) {
                if (!queryAlarmInstanceReadPriv) {
                    alarm.delete();
                }
                if (!UGUtil.hasInstanceDetailAccess(jobDetailFG,
                        instanceName)) {
                    alarm.delete();
                }
            } else {

                if (!queryAlarmReadPriv) {
                    alarm.delete();
                } else {
                    String alarmInstance =
                            job_name + "^"
                            + instanceName;

                    if (!UGUtil.hasJobDetailAccess(jobDetailFG,
                            instanceName, job_name)) {
                        alarm.delete();
                    }
                }
            }
        }

        // drop global variable relations to jobs outside the filtered site
        filteredSite.getGlobalVariableSet().deleteUnauthorizedRelations(fgbuilder);

        startTime = IxpLog.currentTimeMillis();
        return filteredSite;
    }

    /*
     *	Loads the site for the server; requires the admin privilege.
     *	If no site file exists yet, an empty site is created and
     *	written out.
     */
    static Site loadSiteForServer(User u) throws IxpException {
        try {
            // Only admins may load the server site; others get a privileged-operation IxpException
            // before any file is touched.
            if (!u.getIxpAdminPrivilegeB()) {
                throw new IxpException(
                        UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
            }
            // With no site files getHighest is 0, so a fresh empty site is created and written as
            // site.1.
            if (getHighest() == 0) {
                // file site does not exist.  Generate empty site
                Site s = new Site();
                s.serialize();
                return s;
            } else {
                return loadFromFile();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace(IxpLog.out);
            // Any IOException from listing or writing files is logged and wrapped.
            throw new IxpException(ioe);
        }

    }

    // make a new site from scratch
    private Site() throws IxpException {
        // A new site gets its own internor, empty job, alarm and autocal sets, a name and
        // description from ServerConfig, and the JVM's default time zone.
        stringInternor = new StringInternor();

        jobSet = new JobSet(this);
        setLastUpdateTime();
        alarmSet = new AlarmSet(this);
        autocalSet = new AutocalSet(this);

        NAME = ServerConfig.get("IXP_SITE_NAME");
        DESCRIPTION = ServerConfig.get("IXP_SITE_DESCRIPTION");
        timezoneString = TimeZone.getDefault().getID();
    }

    private static String getIxpHome() {
        return IxpLog.getProperty("ixp.home");
    }

    private static String getIxpDat() {
        // With ixp.home set to H this gives H/dat/site, using the platform's separator.
        return getIxpHome() + File.separator + "dat"
                + File.separator + "site";
    }

    // leave a little bit of lag in, in case we need to fall back
    private static void deleteOld() {
        // Repeats until at most two site files remain, each pass deleting the lowest-numbered one;
        // with site.3, site.4 and site.5 present only site.3 is removed.
        while (true) {
            String[] oldFileNames =
                    new File(getIxpDat()).list(new SiteFilter());
            if (oldFileNames.length <= 2) {
                return;
            }
            int min = Integer.MAX_VALUE;
            int fd;
            for (String fn : oldFileNames) {
                // Parses the number after the five-character "site." prefix, so site.12 yields 12
                // and is compared numerically.
                fd = Integer.parseInt(fn.substring(5));
                min = fd < min ? fd : min;
            }
            String deleteFileName = getIxpDat() + File.separator + "site."
                    + min;
            // Stopping when a delete fails keeps the loop from spinning forever on a file that
            // cannot be removed.
            if (!new File(deleteFileName).delete()) {
                return;
            }
        }
    }

    /** ****************************************************************************************
     * get site from File
     */
    private static Site loadFromFile() throws IxpException {

        try {
            // The newest file is the one with the highest number; 0 means none exists, reported as
            // an uninitialized site.
            int siteFD = getHighest();
            if (siteFD == 0) {
                throw new IxpException(
                        UIConstants.EXCEPTION_SITE_NOT_INITIALIZED);
            }
            String fn = getIxpDat() + File.separator + "site." + siteFD;

            // The whole file is read into a buffer sized from File.length before decompressing and
            // deserializing from memory.
            byte[] fbuf = new byte[(int) new File(fn).length()];
            java.io.FileInputStream insr = new java.io.FileInputStream(fn);
            insr.read(fbuf);
            insr.close();

            java.io.ByteArrayInputStream bais =
                    new java.io.ByteArrayInputStream(fbuf);
            CompressedObjectInputStream ois =
                    new CompressedObjectInputStream(bais);

            Site newSite = (Site) ois.readObject();
            // Records which file the site came from, so isSiteCurrent can later tell whether a
            // newer file was written.
            newSite.setFileID(siteFD);
            ois.close();

            return newSite;
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace(IxpLog.err);
            throw new IxpException(ioe);
        } catch (java.lang.ClassNotFoundException cnfe) {
            throw new IxpException(cnfe);
        }
    }

    public Instance[] getInstanceArray() {
        // Order follows HashMap iteration and is not sorted; getChildren returns the same
        // instances sorted.
        Instance[] instances = new Instance[instanceHT.size()];
        int i = 0;
        for (Iterator it = instanceHT.values().iterator(); it.hasNext();) {
            instances[i] = (Instance) it.next();
            i++;
        }
        return instances;
    }

    /**
     * Only instances whose visible() is true are returned.
     */
    public Instance[] getVisibleInstanceArray() {
        ArrayList<Instance> instances = new ArrayList<Instance>();
        for (Instance i : instanceHT.values()) {
            if (i.visible()) {
                instances.add(i);
            }
        }
        return instances.toArray(new Instance[0]);
    }

    public String[] getVisibleInstanceNames() {
        Instance[] instances = getVisibleInstanceArray();
        String[] names = new String[instances.length];
        for (int i = 0; i < names.length; ++i) {
            // Each name comes from the instance's getAUTOSERV, in the order of
            // getVisibleInstanceArray.
            names[i] = instances[i].getAUTOSERV();
        }
        return names;
    }

    // adds the instance if the site does not know it yet
    public void registerInstance(String instanceName) throws IxpException {
        // A name already present is ignored, so the existing Instance and its state are kept.
        if (getInstance(instanceName) == null) {
            Instance newInstance = Instance.getInstance(this,
                    instanceName);
            instanceHT.put(instanceName, newInstance);
        }
    }

    public static void queryRefreshData(DbRefreshData refreshData,
            Instance forInstance, boolean exceptionsToBuffer) throws IxpException {
        // Job set failures propagate, IxpException as is and anything else wrapped; ThreadDeath is
        // always rethrown.
        try {
            JobSet.queryRefreshData(refreshData, forInstance, exceptionsToBuffer);
        } catch (ThreadDeath td) {
            throw td;
        } catch (IxpException ie) {
            throw ie;
        } catch (Throwable t) {
            throw new IxpException(t);
        }

        // External data is queried only when IxpDaemon reports external instances, and its
        // failures are only logged, so they never stop the refresh.
        try {
            if (IxpDaemon.externalInstancesPresent()) {
                ExternalData.queryRefreshData(refreshData, forInstance);
            }
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
        }

        return;
    }

    public void mergeReloadData(DbReloadData data, boolean exceptionsToBuffer) throws IxpException {
        try {
            // A name with no registered instance makes getInstance return null; the resulting
            // exception is caught below and wrapped in an IxpException.
            Instance instance = getInstance(data.instanceName);
            // The event number only moves forward: local 120 with reload 100 stays 120, local 90
            // with reload 100 becomes 100.
            instance.setEvt_num(Math.max(instance.getEvt_num(), data.getEvt_num()));
            jobSet.mergeReloadData(data, instance, exceptionsToBuffer);
            // The job set is repackaged after the merge and before the instance's autocals are
            // reloaded from the same data.
            jobSet.repackage();
            long startTime = System.currentTimeMillis();
            autocalSet.loadAutocalSet(instance, this, data);
        } catch (ThreadDeath td) {
            throw td;
        } catch (IxpException ie) {
            throw ie;
        } catch (Throwable t) {
            throw new IxpException(t);
        }
    }

    public void mergeRefreshData(
            DbRefreshData refreshData) throws IxpException {

        try {
            // Keeps IxpException as is and logs any other failure before wrapping it.
            mergeRefreshDataX(refreshData);
        } catch (ThreadDeath td) {
            throw td;
        } catch (IxpException ie) {
            throw ie;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
            throw new IxpException(t);
        }
        return;
    }

    /**
     * Merges the refresh data and recounts the contained totals.
     *
     * @param refreshData data
     * @throws IxpException io
     */
    void mergeRefreshDataX(
            DbRefreshData refreshData) throws IxpException {

        long startTime = IxpLog.currentTimeMillis();

        Instance instance = getInstance(refreshData.instanceName);
        // Same forward-only rule for the event number; the last refresh time is overwritten
        // unconditionally.
        instance.setEvt_num(Math.max(instance.getEvt_num(), refreshData.getEvt_num()));
        instance.setLastRefreshTime(refreshData.getLastRefreshTime());

        jobSet.mergeRefreshData(refreshData, instance);

        try {
            // External instance data is merged only when present, and its failures are logged
            // without stopping the recount below.
            if (IxpDaemon.externalInstancesPresent()) {
                ExternalData.mergeRefreshData(refreshData, instance, this);
            }
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
        }

        startTime = IxpLog.currentTimeMillis();
        // Totals are rebuilt across every visible instance, not just the refreshed one: visible
        // instances with 40 and 60 jobs give 100 contained jobs and a secureJobCount of 100.
        containedExceptions = 0;
        containedRunning = 0;
        containedJobs = 0;

        for (Instance i : instanceHT.values()) {
            if (!i.visible()) {
                continue;
            }
            containedJobs += i.getContainedJobs();
            containedExceptions += i.getContainedExceptions();
            containedRunning += i.getContainedRunning();
        }
        secureJobCount = containedJobs;

        startTime = IxpLog.currentTimeMillis();

        return;
    }

    public AutocalSet getAutocalSet() {
        return this.autocalSet;
    }

    public AlarmSet getAlarmSet() {
        return this.alarmSet;
    }

    public int pack(final String s) {
        // Delegates to this site's own packer, which the copy constructor cloned, so packed ints
        // are only meaningful on the site that produced them.
        return stringPacker.pack(s);
    }

    public String unpack(final int s) {
        return stringPacker.unpack(s);
    }

    public void packDelete(final int s) {
        stringPacker.delete(s);
    }

    public Instance getInstance(short instanceKey) {
        // The short key is resolved to a name through the internor, then looked up in the name
        // map; an unknown name gives null.
        String instanceName = this.getInternedString(instanceKey);
        return getInstance(instanceName);
    }

    public Instance getInstance(String instanceName) {
        return instanceHT.get(instanceName);
    }

    public Iterator<Instance> getInstances() {
        return instanceHT.values().iterator();
    }

    public HashSet<String> getLowbandKeepSet() {
        // Collects each job's name and its getCondition2 value; the set drops duplicates, so
        // shared conditions count once.
        Job[] jobtree = getJobTree();
        HashSet<String> stringList = new HashSet<String>(jobtree.length);
        for (Job job : jobtree) {
            stringList.add(job.getName());
            stringList.add(job.getCondition2());
        }
        return stringList;
    }

    public Job[] getJobTree() {
        // Default starting capacity for the array list used when the cache has to be rebuilt.
        return getJobTree(10000);
    }

    public Job[] getJobTree(int capacity) {
        // Callers always receive JobTreeClone.getClone's result rather than jobTreeJobs itself;
        // the first call after the cache is cleared rebuilds it from visible instances only,
        // skipping hidden ones.
        synchronized (jobTreeLock) {
            if (jobTreeJobs != null) {
                return JobTreeClone.getClone(jobTreeJobs);
            }
            ArrayList<Job> band = new ArrayList<Job>(capacity);

            Job[] jobArray = null;

            for (Iterator instances = getInstances(); instances.hasNext();) {
                Instance instance = (Instance) instances.next();
                if (!instance.visible()) {
                    continue;
                }
                jobArray = instance.getJobTree();

                for (Job j : jobArray) {
                    band.add(j);
                }
            } // instance

            jobArray = band.toArray(new Job[0]);
            band.clear();
            band = null;

            // The built array is kept as the cache until unsetJobTreeJobs or retire clears it.
            jobTreeJobs = jobArray;
            return JobTreeClone.getClone(jobTreeJobs);
        }
    }

    private void serialize() throws IOException {
        // Writes this site as the next numbered file and updates its fileID.
        serialize(this);
    }

    /**
     * Writes an already serialized site as the next site file.
     *
     * @param serializedSite the serialized site
     * @throws IOException ioe
     */
    static void serialize(byte[] serializedSite) throws IOException {

        // The next number is one above the highest: with site.7 the newest, data goes to tmp.8, is
        // renamed to site.8, and deleteOld then leaves site.7 and site.8; fileID is not touched
        // because no Site object is involved.
        int siteFD = getHighest() + 1;
        String tmpFN = getIxpDat() + File.separator + "tmp." + siteFD;
        String siteFN = getIxpDat() + File.separator + "site." + siteFD;
        FileOutputStream fout = null;
        try {
            // this may throw a java.io.IOException
            fout = new java.io.FileOutputStream(tmpFN);
            fout.write(serializedSite);
        } finally {
            // The stream is closed even when write throws; the exception then propagates past the
            // rename, so a partly written tmp file never becomes a site file.
            if (fout != null) {
                fout.close();
            }
            fout = null;
        }
        new File(tmpFN).renameTo(new File(siteFN));
        deleteOld();
        return;
    }

    static void serialize(Site site) throws IOException {

        // The file number is stored on the site before writing, so the serialized copy carries the
        // number of the file it lands in.
        int siteFD = getHighest() + 1;;

        site.setFileID(siteFD);
        String tmpFN = getIxpDat() + File.separator + "tmp." + siteFD;
        String siteFN = getIxpDat() + File.separator + "site." + siteFD;

        FileOutputStream fout = null;
        CompressedObjectOutputStream oos = null;
        try {
            // this may throw a java.io.IOException
            fout = new java.io.FileOutputStream(tmpFN);
            oos = new CompressedObjectOutputStream(fout);
            // writeObject reaches this class's private writeObject hook, which writes the default
            // fields.
            oos.writeObject(site);
        } finally {
            // oos, which wraps fout, is closed first so it can finish writing while the file
            // stream is still open.
            if (oos != null) {
                oos.close();
            }
            oos = null;
            if (fout != null) {
                fout.close();
            }
        }

        //replace the old file with the new file
        new File(tmpFN).renameTo(new File(siteFN));

        // Pruning runs only after the rename, so the new file already counts among the two that
        // are kept.
        deleteOld();

        return;
    }

    public static int getHighest() throws IOException {

        // Returns 0 when the directory holds no site files; with site.2 and site.10 it returns 10,
        // since numbers are compared as ints rather than strings.
        int maxND = 0;
        int fd;

        String[] fnArray = new File(getIxpDat()).list(
                new SiteFilter());
        if (fnArray.length > 0) {
            for (String fn : fnArray) {
                fd = Integer.parseInt(fn.substring(5));
                maxND = fd > maxND ? fd : maxND;
            }
        }
        return maxND;
    }


    // createFilteredSite pares the contents of the Site to only
    // include those involving jobs included by the Filter.

    public Site getFilteredSite(Filter[] agg) throws IxpException {

        // Builds the copy through the private variant, then applies purge flags read from the
        // first filter of the aggregate only.
        Site filteredSite = getFilteredSite(agg, true); //true

        Filter f = agg[0];
        if (agg[0].purgeRuns()) {
            filteredSite.deleteAllRuns();
        }
        if (agg[0].purgeAlarms()) {
            filteredSite.deleteAllAlarms();
        }

        return filteredSite;
    }

    private Site getFilteredSite(Filter[] agg, boolean compile) throws
            IxpException {
        // Private variant that copies jobs and instances included by the whole aggregate,
        // recalculates steps and copies the alarm set; it returns the live site when the aggregate
        // is unrestricted.
        long startTime = IxpLog.currentTimeMillis();

        // check if the job agg is unrestricted - if so shortcut to self
        boolean monitor = true; // default
        if (agg != null && agg.length == 1
                && agg[0] != null
                && agg[0].getName().equals(Filter.NO_FILTER.getName())) {
            monitor = false;
        }

        if (!monitor) {
            return (Site) this;
        }
        startTime = IxpLog.currentTimeMillis();

        // fg is built from the whole aggregate, while the run purge flag below comes from agg[0]
        // only.
        Site theSite = new Site((Site) this);
        FilterGroup fg = new FilterGroup(this, agg);
        startTime = IxpLog.currentTimeMillis();

        Job[] jobTreeJobs = this.getJobs();

        ArrayList<Job> jobTreeJobsAL = new ArrayList<Job>();
        for (Job job : jobTreeJobs) {
            // Only jobs the filter group includes are carried into the copy's job set.
            if (fg.isIncluded(job)) {
                jobTreeJobsAL.add(job);
            }
        }
        startTime = IxpLog.currentTimeMillis();
        // now we have all the jobs filtered by the agg filter

        // get our first jobSet
        theSite.jobSet =
                new JobSet(theSite, jobTreeJobsAL, this, !agg[0].purgeRuns());

        // now add on the instances which pass through the filter
        for (Instance i : instanceHT.values()) {
            if (fg.isIncluded(i)) {
                theSite.instanceHT.put(i.getName(), new Instance(theSite, i));
            }//if
        }//Instance instance

        // Must follow the instance loop, because building the cache walks the copy's visible
        // instances.
        setJobTreeJobsForFiltered(theSite, fg);

        // since some of the jobs may have had their step numbers
        // recalculated, now really calculate the step
        startTime = IxpLog.currentTimeMillis();
        // Steps are recalculated on the copy's visible instances and the elapsed time is printed
        // to IxpLog.out.
        theSite.processStep();
        IxpLog.out.println("step:"
                + (IxpLog.currentTimeMillis() - startTime) + "ms");

        // now build out the alarmSet
        theSite.alarmSet = new AlarmSet(theSite, alarmSet);

        startTime = IxpLog.currentTimeMillis();
        return theSite;

    }

    private void setJobTreeJobsForFiltered(Site theSite, FilterGroup fg) {
        // Calling getJobTree on the copy fills its cache with capacity fg.size(); the returned
        // clone is only passed to JobTreeClone.recycle.
        JobTreeClone.recycle(theSite.getJobTree(fg.size()));
    }

    private void setJobTreeJobsForFilteredx(Site theSite, FilterGroup fg) {
        long startTime = System.currentTimeMillis();
        Job[] jobArray = new Job[theSite.getJobCount()];

        Job[] original = theSite.jobSet.getRawJobs();

        HashMap<String, Job> jobMap =
                new HashMap<String, Job>(original.length * 2 + 1);
        for (Job j : original) {
            jobMap.put(j.getFullName(), j);
        }
        int i = 0;

        for (Job j : jobTreeJobs) {
            if (fg.isIncluded(j)) {
                jobArray[i] = jobMap.get(j.getFullName());
                ++i;
            }
        }
        theSite.jobTreeJobs = jobArray;

        IxpLog.out.println("setJobTreeJobs():" + (System.currentTimeMillis() - startTime) + "ms");
    }

    // the following function finds the openAlarm parameters for all job
    // and box objects in the site.
    void updateSetHasOpenAlarm() {

        // Two passes: every job in the tree clone has its open-alarm flag cleared, then each open
        // alarm flags the job found by getByName with "job^instance".
        Job[] jobTree = null;
        try {
            jobTree = getJobTree();

            for (int i = 0; i < jobTree.length; ++i) {
                Job job = jobTree[i];
                // A null slot is logged with its index and skipped instead of aborting the pass.
                if (job == null) {
                    IxpLog.out.println("unexpected null job:"
                            + i + ":" + jobTree.length);
                    continue;
                }
                job.setHasOpenAlarm(false);
            }

            Alarm[] alarms = getAlarms();

            if (alarms == null) {
                // A null alarm array is logged and treated as empty so the loop still runs.
                IxpLog.out.println("unexpected null alarms");
                alarms = new Alarm[0];
            }

            /* then for each open alarm, look up the appropriate
           * jobs and mark them as open/unexamined
             */
            for (Alarm a : alarms) {
                try {
                    if (a.getState() == Alarm.OPEN) {
                        Manageable target = getByName(a.getJob_name()
                                + "^"
                                + a.getInstanceName());
                        // Only lookups that resolve to a Job are flagged; instances, the site
                        // itself or a missing name are ignored.
                        if (target instanceof Job) {
                            ((Job) target).setHasOpenAlarm(true);
                        }
                    }
                } catch (ThreadDeath td) {
                    throw td;
                } catch (Throwable t) {
                    // A failure on one alarm is logged and the loop continues; the log line has
                    // its own try so a second failure while reading the alarm's names is
                    // swallowed.
                    if (a != null) {
                        try {
                            IxpLog.out.println("updateSetHasOpenAlarm():"
                                    + t.getMessage() + ":" + a.getJob_name()
                                    + "^"
                                    + a.getInstanceName());
                        } catch (ThreadDeath td) {
                            throw td;
                        } catch (Throwable nt) {
                        }
                    }
                }
            }//a
            // Clears the array's slots before the tree clone is recycled.
            for (int i = 0; i < alarms.length; ++i) {
                alarms[i] = null;
            }
            JobTreeClone.recycle(jobTree);
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            // Any failure outside the per-alarm handling is logged with the tree length and the
            // method returns normally.
            t.printStackTrace(IxpLog.err);
            if (jobTree != null) {
                IxpLog.out.println("length=" + jobTree.length);
            }
            IxpLog.out.println("continuing");
        }
        return;
    }

    public Job[] getJobs() {
        // Same array as getJobTree with its default capacity.
        return getJobTree();
    }

    public Alarm[] getAlarms() {
        // After convertToMergeSite or retire alarmSet is null; an empty array is returned with a
        // log line instead of failing.
        if (alarmSet == null) {
            IxpLog.out.println("unexpected null alarmSet");
            return new Alarm[0];
        } else {
            return alarmSet.getAlarms();
        }
    }

    public String XtoString() {
        // Multi-line summary of the site name and its three contained totals.
        return new StringBuilder().append(this.getName()).append(":\n").append(
                "\tcontained jobs: ").append(containedJobs).append("\n").
                append(
                "\tcontained running: ").append(containedRunning).append("\n").
                append(
                "\tcontained exception: ").append(containedExceptions).toString();
    }

    @Override
    public String toString() {
        // Uses the per-JVM id kept modulo 1000, so two different sites can print the same text.
        return "SITE(" + id + ")";
    }

    public int intern(String s) {
        return stringInternor.intern(s);
    }

    public String getInternedString(int index) {
        return stringInternor.getInternedString(index);
    }

    public JobSet getJobSet() {
        return this.jobSet;
    }

    public Job getJobByOffset(int offset) {
        return jobSet.getJobByOffset(offset);
    }

    public int getStep() {
        // A site is always step 1.
        return 1;
    }


    public void processStep() {
        long startTime = System.currentTimeMillis();
        // Calls processStep(false) on each visible instance; hidden instances keep whatever steps
        // they had.
        for (Iterator<Instance> instances = getInstances(); instances.hasNext();) {
            Instance instance = instances.next();
            if (!instance.visible()) {
                continue;
            }
            instance.processStep(false);
        }
    }

    public void processStepForFilteredSite() {
        Job[] jobs = getJobs();

        // Jobs are visited in order of their current step, ties broken by full name, so
        // predecessors that already sit on lower steps are updated before their successors.
        Arrays.sort(jobs, new Comparator<Job>() {

            @Override
            public int compare(Job o1, Job o2) {
                if (o1.getStep() == o2.getStep()) {
                    return o1.getFullName().compareTo(o2.getFullName());
                } else {
                    return o1.getStep() - o2.getStep();
                }
            }
        }
        );
        for (Job j : jobs) {
            Job[] preds = j.getLocalPredecessors();
            // A job with no local predecessors gets step 2 if it has local successors and step 1
            // otherwise.
            if (preds.length == 0) {
                if (j.hasLocalSuccessors()) {
                    j.setStep(2);
                } else {
                    j.setStep(1);
                }
            } else {
                // Otherwise the step is one past the highest predecessor step: predecessors on
                // steps 2 and 4 give step 5.
                int magStep = 1;
                for (Job pred : preds) {
                    magStep = Math.max(magStep, pred.getStep() + 1);
                }
                j.setStep(magStep);
            }
        }
    }

    public Manageable[] getChildren() {
        // Same instances as getInstanceArray, sorted with Arrays.sort, which needs Instance to be
        // Comparable.
        Instance[] children = new Instance[instanceHT.size()];
        int i = 0;
        for (Iterator it = instanceHT.values().iterator(); it.hasNext();) {
            children[i] = (Instance) it.next();
            i++;
        }
        Arrays.sort(children);
        return children;
    }

    public int getContainedJobs() {
        return containedJobs;
    }

    public int getContainedExceptions() {
        return containedExceptions;
    }

    public int getContainedRunning() {
        return containedRunning;
    }

    String[] getAutocalNames(String name) {
        // The name is first turned into its internor index, and the autocal set is queried by that
        // index.
        return autocalSet.getAutocalNames(intern(name));
    }

    public String[] getAutocalNames(short index) {
        return autocalSet.getAutocalNames(index);
    }

    public Autocal getAutocal(int agentID, int group) {
        return autocalSet.getAutocal(agentID, group);
    }

    public String getFullName() {
        return NAME;
    }

    public String getName() {
        return NAME;
    }

    // always 0 for a site
    public long getID() {
        return 0;
    }

    public Manageable getParent() {
        return null;
    }

    /**
     * Looks up the site, an instance or a job ("job^instance") by name.
     */
    public Manageable getByName(final String nameString) {

        String[] qualNames = NameMatch.getTokens(nameString, '^', false);
        if (qualNames.length == 0) {
            return null;
        } else if (qualNames.length == 1) {

            // The site name is checked first, so an instance named like the site cannot be reached
            // through a one-token lookup.
            if (qualNames[0].equals(this.NAME)) {
                return (Manageable) this;
            } else {
                return (Manageable) getInstance(qualNames[0]);
            }
        } else {

            Instance thisInstance =
                    (Instance) getInstance(qualNames[1]);

            if (thisInstance == null) {
                return null;
            } else {
                return (Manageable) thisInstance.getJob(qualNames[0]);
            }
        }
    }

    public Manageable getByName(final String instanceName, final String jobName) {

        // Null when the instance is unknown; otherwise whatever the instance's getJob returns for
        // jobName.
        Instance thisInstance = (Instance) getInstance(instanceName);
        return thisInstance == null ? null
                : thisInstance.getJob(jobName);

    }

    public int getFileID() {
        return fileID;
    }

    void setFileID(int fileID) {
        this.fileID = fileID;
    }

    boolean isSiteCurrent() throws IxpException {
        try {
            // True only when no file numbered above this site's fileID exists; a site that was
            // never read or written has fileID -1 and is reported as not current.
            if (getHighest() == getFileID()) {
                return true;
            } else {
                return false;
            }
        } catch (IOException ioe) {
            throw new IxpException(ioe);
        }
    }

    public void setSimulationListener(SimulationListener sl) {
        this.simulationListener = sl;
    }

    public SimulationListener getSimulationListener() {
        return this.simulationListener;
    }

    public Run[] getAllRuns() {
        // A cached array, set through setAllRuns, takes precedence over the job set's runs.
        if (allRuns != null) {
            return allRuns;
        } else {
            return jobSet.getAllRuns();
        }
    }

    public void setAllRuns(Run[] allRuns) {
        this.allRuns = allRuns;
    }

    void addRun(Run r) {
        // The run's data is wrapped in a new Run bound to this site before being added.
        jobSet.addRun(new Run(this, r.getRunData()));
    }

    public void purgeForecastedRuns() {
        jobSet.purgeForecastedRuns();
    }

    /**
     * flattens the autocals, the jobSet and every instance to the given time
     *
     */
    void flatten(long when) {
        // Autocals are flattened first, then the job set, then every instance, including hidden
        // ones.
        autocalSet.flatten(when);
        jobSet.flatten(when);
        for (Iterator<Instance> instances = getInstances(); instances.hasNext();) {
            Instance mgr = instances.next();
            mgr.flatten(when);
        }
    }

    /**
     * Drops the packer, internor, sets, runs, overrides and variables so their memory can be
     * reclaimed; afterwards the site no longer holds data to answer queries.
     */
    public synchronized void retire() {
        stringPacker = null;
        stringInternor = null;
        if (autocalSet != null) {
            autocalSet.retire();
            autocalSet = null;
        }
        if (jobSet != null) {
            // The cache is cleared and the job set retired under jobTreeLock, so getJobTree, which
            // holds the same lock, never runs between the two steps.
            synchronized (jobTreeLock) {
                jobTreeJobs = null;
                jobSet.retire();
                jobSet = null;
            }
        }
        if (alarmSet != null) {
            alarmSet.retire();
            alarmSet = null;
        }
        if (allRuns != null) {
            for (Run r : allRuns) {
                r.retire();
                r = null;
            }
            allRuns = null;
        }
        overridesSHS.clear();

        if (globalVariableSet != null) {
            globalVariableSet.retire();
            globalVariableSet = null;
        }

        unsetJobTreeJobs();
    }

    @Override
    public void finalize() {
        if (IxpDaemon.verbose()) {
            IxpLog.out.println("finalize():" + this);
        }
        if (IxpDaemon.isIxpDaemon()) {
            retire();
        }
        try {
            super.finalize();
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
        }
    }

    public GlobalVariableSet getGlobalVariableSet() {
        return this.globalVariableSet;
    }

    public GlobalVariable[] getAllGlobals() {
        return this.globalVariableSet.getAll();
    }

    public GlobalVariable[] getAllGlobals(User u) {
        // The user argument is not consulted; the result is the same as the no-argument form.
        return this.globalVariableSet.getAll();
    }

    public void setGlobalVariableSet(GlobalVariableSet globalVariableSet) {
        this.globalVariableSet = globalVariableSet;
    }

    void setLastUpdateTime() {
        lastUpdateTime = new Long(IxpLog.currentTimeMillis());
    }

    public void setLastUpdateTime(long l) {
        lastUpdateTime = new Long(l);
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    void deleteAllAlarms() {
        // Replaces the alarm set with a new empty one, whereas removeAllAlarms calls deleteAll on
        // the existing set.
        alarmSet = new AlarmSet(this);
    }

    public void deleteAllRuns() {
        jobSet.deleteAllRuns();
    }

    public int getRunCount() {
        return jobSet.getRunCount();
    }

    public int getJobCount() {
        return jobSet.getJobCount();
    }

    public int getAlarmCount() {
        return alarmSet.size();
    }

    public StringPacker getStringPacker() {
        return stringPacker;
    }

    private void readObject(java.io.ObjectInputStream stream) throws
            java.io.IOException, java.lang.ClassNotFoundException {

        // Default fields are read first, so jobSet and stringInternor hold their stored values
        // before the checks below.
        stream.defaultReadObject();

        // the transient lock has to be recreated after deserialization
        jobTreeLock = new Object();
        // A site serialized without an internor gets the shared cached one, so interned keys still
        // resolve.
        if (stringInternor == null) {
            stringInternor = StringInternor.getCachedStringInternor();
        }

        // A merge site has no job set, so index building and cache clearing are skipped for it.
        if (jobSet != null) {
            jobSet.buildIndexes();

            unsetJobTreeJobs();
        }
        
        // The checksum read from the stream is discarded and will be recomputed on the next
        // getShapeCRC.
        shapeCRC = -1;

        return;
    }

    void convertToMergeSite() {
        // The status data set is built from this site first, while the job set, alarms and
        // instances are still present, and only then are those references dropped.
        statusDataSet = new StatusDataSet(this);
        jobSet = null;
        alarmSet = null;
        autocalSet = null;
        instanceHT = null;
        // Also refreshes the message of the day and the run log status, each with its own fallback
        // on failure.
        setMotd();
        setRunlogStatus();
    }

    public boolean isMergeSite() {
        // A site is a merge site exactly when convertToMergeSite has given it a status data set.
        return statusDataSet != null;
    }

    public StatusDataSet getStatusDataSet() {
        return statusDataSet;
    }

    public void setStringInternor(StringInternor stringInternor) {
        this.stringInternor = stringInternor;
    }

    public StringInternor getStringInternor() {
        return stringInternor;
    }
    /**
     * Null on every site that was not converted to a merge site.
     */
    private StatusDataSet statusDataSet = null;

    void nullStringInternor() {
        this.stringInternor = null;
    }

    void setContainedRunning(int containedRunning) {
        this.containedRunning = containedRunning;
    }

    void setContainedExceptions(int containedExceptions) {
        this.containedExceptions = containedExceptions;
    }

    public void processContained() {
        // The job set processes contained counts per visible instance before the totals are zeroed
        // and summed again.
        for (Iterator<Instance> instances = getInstances(); instances.hasNext();) {
            Instance instance = instances.next();
            if (!instance.visible()) {
                continue;
            }
            jobSet.processContained(instance);
        }

        containedExceptions =
                containedRunning =
                containedJobs = 0;

        // Same visible-only sum as mergeRefreshDataX, but secureJobCount is left unchanged here.
        for (Instance instance : instanceHT.values()) {
            if (!instance.visible()) {
                continue;
            }
            containedJobs += instance.getContainedJobs();
            containedExceptions += instance.getContainedExceptions();
            containedRunning += instance.getContainedRunning();
        }
    }

    /**
     * Static, so the checksum of only one site is computed at a time in the whole JVM.
     */
    private static final Object CRC_LOCK = new Object();

    public long getShapeCRC() {

        synchronized (CRC_LOCK) {

            try {
                // A cached value is returned as is; it is cleared only when readObject resets it
                // to -1.
                if (shapeCRC != -1) {
                    return shapeCRC;
                }

                CRC32 crc = new CRC32();
                Instance[] instances = getInstanceArray();
                Job[] jobs = getJobTree();
                for (Instance i : instances) {
                    // Each instance contributes the bytes of its full name, its visibility and
                    // whether it contains any jobs.
                    crc.update(
                            (i.getFullName() + ":" + i.visible() + ":"
                            + (i.getContainedJobs() > 0)).getBytes());
                }
                for (Job j : jobs) {
                    // CRC32.update(int) takes only the low eight bits of each value, so each hash
                    // code and contained count adds one byte to the checksum.
                    crc.update(j.getFullName().hashCode());
                    crc.update(j.getCondition2().hashCode());
                    crc.update(j.getBox_name().hashCode());
                    crc.update(j.getContainedJobs());
                }
                shapeCRC = crc.getValue();
                JobTreeClone.recycle(jobs);
                return shapeCRC;
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable t) {
                t.printStackTrace(IxpLog.out);
                // On failure the current time is returned and nothing is cached, so the next call
                // tries again and the value differs from earlier ones.
                return System.currentTimeMillis();
            }
        }
    }

    void setInstanceNames(String[] instanceNames) {
        this.instanceNames = instanceNames;
    }

    public String[] getInstanceNames() {
        // Clone so callers cannot change the site's own array.
        return (String[]) instanceNames.clone();
    }

    public String getMotd() {
        return motd;
    }

    void setMotd() {
        try {
            // Any failure fetching the message is logged and leaves an empty string.
            motd = Motd.getMotd();
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
            motd = "";
        }
    }

    void setRunlogStatus() {
        try {
            this.runlogStatus = RemoteLogConfig.getStatus();
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
            this.runlogStatus = "DISABLED";
        }
    }

    private void writeObject(java.io.ObjectOutputStream stream)
            throws IOException {
        long startTime = IxpLog.currentTimeMillis();

        // Writes only the default serializable fields; the timing value is not used.
        stream.defaultWriteObject();

    }

    public ArrayList getPastRuns(){
        Run[] runs = getAllRuns();
        ArrayList<RunData> arl =new ArrayList<RunData>();
        for(Run r : runs){
            // Keeps runs whose source is 0 or 2; for source 2 it sets status 1 and end time
            // 999999999 on the RunData object that getRunData returns.
            if(r.getSource() == 0 || r.getSource() == 2){
                RunData run = r.getRunData();
                if(r.getSource() == 2){
                    run.setStatus(1);
                    run.setEnd_time(999999999);
                }
                arl.add(run);
            }
        }
        return arl;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    void setClientMessage(String clientMessage) {
        this.clientMessage = clientMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public static Site retrieveSite() throws IxpException {
        // Outside the daemon the site is read straight from the newest file; inside it the daemon
        // supplies it for the internal user with no filter.
        if (!IxpDaemon.isIxpDaemon()) {
            return loadFromFile();
        } else {
            return IxpDaemon.loadSite(User.getInternal(), Filter.NO_FILTER);
        }
    }

    public int getMinRunPastHours() {
        // Covers hidden instances too; with no instances the result is Integer.MAX_VALUE, and
        // getMaxRunPastHours then gives Integer.MIN_VALUE.
        int h = Integer.MAX_VALUE;
        for (Instance i : instanceHT.values()) {
            h = Math.min(h, i.getRunPastHours());
        }
        return h;
    }

    public int getMaxRunPastHours() {
        int h = Integer.MIN_VALUE;
        for (Instance i : instanceHT.values()) {
            h = Math.max(h, i.getRunPastHours());
        }
        return h;
    }

    void setOpenAlarmCount(int openAlarmCount) {
        this.openAlarmCount = openAlarmCount;
    }

    public int getOpenAlarmCount() {
        return openAlarmCount;
    }

    boolean[] getStringKeepList() {

        // The map's keys collect every interned index still referenced by instance names, alarms,
        // runs and the job tree.
        HashMap<Integer, Integer> hm = new HashMap<Integer, Integer>(1000);
        Integer instanceKey;
        for (String instanceName : getInstanceNames()) {
            instanceKey = new Integer(intern(instanceName));
            hm.put(instanceKey, instanceKey);
        }

        // cull alarms
        for (Alarm a : getAlarms()) {
            a.updateInternedStringList(hm);
        }

        // cull runs
        for (Run r : getAllRuns()) {
            r.updateInternedStringList(hm);
        }

        // cull jobtree
        Job[] jobtree = getJobTree();
        for (Job j : jobtree) {
            j.updateInternedStringList(hm);
        }

        // One flag per internor index plus one; with internor size 10 and keys 0, 3, 7 and -1, an
        // 11-slot array has slots 0, 3 and 7 set.
        boolean[] keepList = new boolean[stringInternor.size() + 1];
        Arrays.fill(keepList, false);
        for (int i : hm.keySet()) {
            try {
                // Negative keys and Integer.MAX_VALUE are skipped rather than used as indexes.
                if (i < 0) {
                    continue;
                }
                if (i == Integer.MAX_VALUE) {
                    continue;
                } else {
                    keepList[i] = true;
                }
            } catch (ArrayIndexOutOfBoundsException aiobe) {
                // A key past the array end is logged with the array size and the exception is
                // rethrown to the caller.
                aiobe.printStackTrace(IxpLog.err);
                IxpLog.out.println("key=" + i + ":size="
                        + keepList.length);
                throw aiobe;
            }
        }
        IxpLog.out.println("string list truncated:" + hm.size());

        return keepList;
    }

    /** merges a status data set of bare minimum fields into the site
     * 
     */
    // to eliminate one source of threads on the connection class,
    // make merges synchronized
    public synchronized void merge(Site fatSite, FilterGroup fg) {

        // A null fat site or filter group is logged and the merge is skipped, leaving this site
        // unchanged.
        if (fatSite == null) {
            IxpLog.out.println("Site.merge():site is null");
            return;
        }
        if (fg == null) {
            IxpLog.out.println("Site.merge():secureFG is null");
            return;
        }

        StatusDataSet sds = fatSite.statusDataSet;
        Job[] jt = getJobTree();
        for (Job j : jt) {
            // Jobs with no matching entry in the fat site's status data keep their current state.
            StatusData sd = sds.get(j);
            if (sd == null) {
                continue;
            }
            j.merge(sd);
            sd = null;
        }

        JobTreeClone.recycle(jt);

        // Alarm data and run data are replaced from the fat site's lists before the alarm check
        // below.
        alarmSet.resetAlarmData(sds.getAlarmDataAL());
        jobSet.resetRunData(sds.getRunDataAL());

        // now do the unfilterable merges
        this.globalVariableSet = fatSite.globalVariableSet;
        // Message of the day, overrides, update time and client message are taken from the fat
        // site without filtering.
        this.motd = fatSite.motd;
        overridesSHS.clear();
        overridesSHS.addAll(fatSite.overridesSHS);
        lastUpdateTime = fatSite.lastUpdateTime;

        this.clientMessage = fatSite.clientMessage;

        // drop job alarms outside the secure filter group and count the open ones
        openAlarmCount = 0;

        for (Alarm alarm : getAlarms()) {
            String jobName = alarm.getJob_name();
            // Instance alarms with an empty job name are kept and never counted as open.
            if ( jobName == null || jobName.length() == 0) {
                continue;
            }
            String iName = alarm.getInstanceName();
            String alarmStateIndex = jobName + "^" + iName;
            // A job alarm survives only if the filter group has its "job^instance" key, and only
            // surviving open alarms are counted.
            if (fg.get(alarmStateIndex) != null) {
                if (alarm.getState() == Alarm.OPEN) {
                    ++openAlarmCount;
                }
            } else {
                alarm.delete();
            }
        }
        this.statusMessage = fatSite.statusMessage;
        // Clears the run cache so getAllRuns asks the job set again.
        allRuns = null;

        // Indexes are rebuilt and the job tree cache dropped, so the next getJobTree builds a new
        // array.
        jobSet.buildIndexes();
        unsetJobTreeJobs();

        fatSite = null;
        // Clears the fat site's own status data set, not a copy of it.
        sds.clear();
        sds = null;

        return;
    }

    public void removeAllAlarms() {
        alarmSet.deleteAll();
    }

    public void removeAllRuns() {
        jobSet.removeAllRuns();
        // Leaves an empty cache, so getAllRuns returns no runs instead of asking the job set.
        this.allRuns = new Run[0];
    }

    public String getRunlogStatus() {
        return this.runlogStatus;
    }


    /**
     *  merge site only. merge a watcher set, resolving alarms as authoritatively as possible
     */
    public void mergeWatcherSet(WatcherSet ws) {

        // Each alarm is matched with watcher data through WatcherSet.getAlarmKey; alarms without a
        // match keep their state.
        HashMap hm = ws.getAlarmMap();
        AlarmData ad;

        int currState;
        for (Alarm a : getAlarms()) {

            ad = (AlarmData) hm.get(WatcherSet.getAlarmKey(a));


            if (ad == null) {
                continue;
            }

            // only newer watcher states win
            if (ad.getState_time() <= a.getState_time()) {
                continue;
            }

            currState = a.getState();
            a.setState(ad.getState());
            a.setResponse(ad.getResponse());
            a.setState_time(ad.getState_time());
            a.setThe_user(ad.the_user);
            // The count drops when an alarm that was open takes the watcher's state, whatever that
            // new state is.
            if (currState == Alarm.OPEN) {
                --openAlarmCount;
            }

        }
    }//

    public TreeSet<String> getDownInstanceSet() {
        // These getters return the site's own sets, so callers' changes affect the site.
        return downInstanceSet;
    }

    public TreeSet<String> getDisabledInstanceSet() {
        return disabledInstanceSet;
    }

    public TreeSet<String> getActiveInstanceSet() {
        return activeInstanceSet;
    }

    public void unsetJobTreeJobs() {

        synchronized (jobTreeLock) {
            // The cached array is handed back to JobTreeClone.recycle and cleared, so the next
            // getJobTree rebuilds it.
            JobTreeClone.recycle(jobTreeJobs);
            jobTreeJobs = null;

            return;
        }
    }

    public static int getMasterCount() {
        return masterCount;
    }

    public static void setMasterCount(int masterCount) {
        // Static setter for the JVM-wide counter.
        Site.masterCount = masterCount;
    }

    public int getSecureJobCount() {
        return secureJobCount;
    }

    public void setSecureJobCount(int secureJobCount) {
        this.secureJobCount = secureJobCount;
    }
}
