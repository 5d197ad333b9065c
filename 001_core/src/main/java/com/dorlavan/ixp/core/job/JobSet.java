/*
 * Keeps every job of a site in one IntStash of 34-int records, where a job's offset is its
 * position in the JOBS array taken from that stash, and builds transient indexes over those
 * offsets: by instance and joid, by name hash, by parent box and by start time. Reload and refresh
 * data for one instance pass through here: queryRefreshData fills a DbRefreshData from the
 * database, and mergeRefreshData or mergeReloadData then applies it. Any deletion or addition
 * changes offsets, so JOBS and all indexes are rebuilt afterwards. Runs, dependencies and roll-up
 * counts of contained jobs, running jobs and exceptions are derived from the job tree.
 */
package com.dorlavan.ixp.core.job;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbRefreshData;
import com.dorlavan.ixp.core.db.DbReloadData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.AlarmSet;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.core.run.RunSet;
import com.dorlavan.ixp.core.util.IntArrayCache;
import com.dorlavan.ixp.core.util.IntArrayList;
import com.dorlavan.ixp.core.util.IntStash;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.LongArrayCache;
import com.dorlavan.ixp.core.util.OneKeyIndex;
import com.dorlavan.ixp.core.util.PstqIndex;
import com.dorlavan.ixp.core.util.SHSCache;
import com.dorlavan.ixp.core.util.StringInternorHandle;
import com.dorlavan.ixp.core.util.Time;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class JobSet implements Serializable {
    /**
     * Read once at class load; when the system property is "1", mergeReloadData rebuilds
     * dependencies even when its CRC and job-count checks would skip that.
     */
    private static final boolean IXP_FORCE_CONDITION_PROCESSING =
            System.getProperty("IXP_FORCE_CONDITION_PROCESSING", "0").equals("1");
    private static final int[] EMPTY_INT_ARRAY = new int[0];
    private static final int UNSET = Integer.MAX_VALUE;
    private static final int TRUE = 1;
    private static final int FALSE = 0;
    /**
     * Maps the key (instance id, joid, FALSE) to a job's offset; it is rebuilt after every change
     * to the stash.
     */
    private transient PstqIndex uid2offset;
    /**
     * Keys are String.hashCode values, so one key can hold offsets of different names;
     * getJob(short, String) filters the bucket by instance and exact name.
     */
    private transient OneKeyIndex job_nameHashCode2offset;
    private transient OneKeyIndex instance2offset;
    /**
     * Parent offset to child offsets. Root jobs are filed under Integer.MAX_VALUE minus their
     * instance id, so instance 3's roots sit under 2147483644.
     */
    private transient OneKeyIndex offset2children;
    /**
     * One entry per parsed start time, all filed under the job's offset.
     */
    private transient OneKeyIndex offset2start_times;
    private DependencySet dependencySet;
    private RunSet runSet;
    private final Site site;
    /**
     * Owns the job records; every Job handed out by this set is read from here.
     */
    private final IntStash stash;
    /**
     * Cache of stash.getAll(). It is null after deserialization and is rebuilt lazily by
     * getJobByOffset and getRawJobs.
     */
    private transient Job[] JOBS = null;

    /**
     * Empty set: the stash has no records, dependencySet stays null, and the indexes stay null
     * until buildIndexes runs.
     */
    public JobSet(Site site)  {
        super();
        this.site = site;
        // Each record is 34 ints wide; the same width is used when copying records in the list
        // constructor.
        this.stash = new IntStash(34, new JobInstantiator(), new Serializable[]{this});
        runSet = new RunSet(site);
    }

    JobSet(Site site, ArrayList<Job> v, Site externalSite) {
        this(site, v, externalSite, true);
    }

    /**
     * Copies the jobs of v into a new stash, builds the indexes and dependencies, and takes runs
     * from v only when includeRuns is true.
     */
    public JobSet(Site site, ArrayList<Job> v, Site externalSite, boolean includeRuns)  {
        super();
        this.site = site;

        Job[] jobs = (Job[]) v.toArray(new Job[v.size()]);

        IntArrayList ial = new IntArrayList(v.size() * 34, 34);
        if (v.size() > 0) {
            // Every record is read from the first job's list at each job's base. The result is
            // correct only when every job in v is backed by that same list.
            IntArrayList ial0 = ((Job) v.get(0)).getIntArrayList();
            Iterator it = v.iterator();

            while (it.hasNext()) {
                Job job = (Job) it.next();

                ial.append(ial0, job.getBase(), 34);
            }
        }
        stash = new IntStash(34, new JobInstantiator(), new Serializable[]{this}, ial);

        buildIndexes();

        // The dependency set is built after buildIndexes, so it sees the new offsets.
        dependencySet = new DependencySet(this, v.iterator());
        if (includeRuns) {
            runSet = new RunSet(site, v);
        } else {
            runSet = new RunSet(site);
        }
    }

    /**
     * Replaces all jobs of one instance with those in ard: it deletes the old ones, adds the new
     * ones, then optionally rebuilds globals and dependencies. It then refreshes predecessor and
     * successor names, applies average runtimes, recomputes depths and runs the instance's
     * processStep. Failures in the name, depth and step stages are logged and do not stop the
     * stages after them.
     */
    public void mergeReloadData(DbReloadData ard, Instance instance, boolean update_dependencies)
            throws IxpException {
         IxpLog.currentTimeMillis();

         // Deletion comes first because it renumbers offsets; initialize then appends the new
         // records and rebuilds the indexes.
         deleteInstance(instance.getInstanceID());
         long t1 = IxpLog.currentTimeMillis();

         initialize(ard.jobDataV.iterator());
         IxpLog.out.println("jobs merged:" + (IxpLog.currentTimeMillis() - t1) + "ms");

         IxpLog.out.println("merge:update:dependencies=" + update_dependencies);
         if (update_dependencies) {
             t1 = IxpLog.currentTimeMillis();

             // These values are compared against the reloaded instance's site to decide whether
             // the dependency graph can be kept.
             long currentSiteCRC = IxpDaemon.getCurrentSiteCRC();
             long reloadSiteCRC = instance.getSite().getShapeCRC();
             int sitewideJobs = IxpDaemon.getSiteJobCount();
             int reloadSitewideJobs = instance.getSite().getContainedJobs();
             int instanceJobs = IxpDaemon.getInstanceJobCount(instance.getAUTOSERV());
             int reloadInstanceJobs = instance.getContainedJobs();

             boolean update_dependencies2 = true;

             // The rebuild is skipped only when a dependency set already exists and all three
             // pairs match: site CRC, the instance's job count and the site-wide job count. A
             // difference in any one of them forces the rebuild.
             if (dependencySet != null) {
                 if (currentSiteCRC == reloadSiteCRC) {
                     if (instanceJobs == reloadInstanceJobs) {
                         if (sitewideJobs == reloadSitewideJobs) {
                             update_dependencies2 = false;
                             IxpLog.out.println("dependencies unchanged");
                         }
                     }
                 }
             }

             if (update_dependencies2 || IXP_FORCE_CONDITION_PROCESSING) {

                 t1 = IxpLog.currentTimeMillis();
                 site.getGlobalVariableSet().initialize(instance, ard.globalVariableDataV);
                 IxpLog.out.println("globals merged:" + (IxpLog.currentTimeMillis() - t1) + "ms");

                 // The shared array caches are cleared before the new DependencySet is built, so
                 // no cached values from the old graph are reused.
                 LongArrayCache.clearCache();
                 IntArrayCache.clearCache();
                 SHSCache.clearCache();

                 dependencySet = new DependencySet(instance.getSite());

                 dependencySet.initialize(instance.getSite());
             }
         }

         try {
             StringInternorHandle sih = new StringInternorHandle();

             Job[] jobs = getRawJobs();
            for (Job job : jobs) {
                // Jobs whose condition2 contains '^' lose their predecessor and successor lists
                // before the names are refreshed for all jobs in the next loop.
                if (job.getCondition2().indexOf('^') >= 0) {
                    job.clearPredecessorSuccessorLists();
                }
            }

            for (Job job : jobs) {
                job.updatePredecessorNames(sih);
                job.updateSuccessorNames(sih);
            }

             IxpLog.out.println("dependencies merged:" + (IxpLog.currentTimeMillis() - t1) + "ms");
         } catch (ThreadDeath t) {
             throw t;
         } catch (Throwable t) {
             t.printStackTrace(IxpLog.out);
         }

          t1 = IxpLog.currentTimeMillis();

        // each entry packs the joid in the high 32 bits and the average runtime in the low 32 bits
        for (long item : ard.avgRuntimes) {
            // For example, item (42L << 32) | 300 gives joid 42 and avg_runtime 300. Joids that
            // the instance does not hold are skipped.
            int joid = (int) (item >> 32);
            int avg_runtime = (int) item;

            Job job = instance.getJob(joid);

            if (job != null) {
                job.setAvg_runtime(avg_runtime);
            }
        }

         try {
             // Depth must be known before processStep runs, and it is computed only after the
             // dependency and runtime updates above.
             processDepth(instance);
             IxpLog.out.println("process depth complete:" + (IxpLog.currentTimeMillis() - t1) + "ms");
             t1 = IxpLog.currentTimeMillis();
         } catch (ThreadDeath t) {
             throw t;
         } catch (Throwable t) {
             t.printStackTrace(IxpLog.out);
         }

         try {
             instance.processStep(true);
         } catch (Exception x) {
             x.printStackTrace(IxpLog.out);
         }
         IxpLog.out.println("process step complete:" + (IxpLog.currentTimeMillis() - t1) + "ms");
         IxpLog.currentTimeMillis();
    }

    /**
     * Database half of a refresh: it fills ard with runs, alarms, globals, status rows and
     * override joids for one instance. Nothing in memory changes here; mergeRefreshData applies
     * ard later. IxpException passes through unchanged, ThreadDeath is rethrown, and any other
     * failure is wrapped in an IxpException.
     */
    public static void queryRefreshData(DbRefreshData ard, Instance instance, boolean include_dependencies)
            throws IxpException {
        try {
            long t0 = IxpLog.currentTimeMillis();

            RunSet.queryRefreshData(ard, instance);

            AlarmSet.queryRefreshData(ard, instance);

            GlobalVariableSet.queryRefreshData(ard, instance);
            // Sets ard.statusDataV and then ard.overrides, which mergeStatusData and
            // mergeOverrideData read back.
            queryStatusData(ard, instance, include_dependencies);

            queryOverrideData(ard, instance);

            if (IxpDaemon.verbose())
                IxpLog.out.println("    " + instance.getName() + " refresh data collected:" + (IxpLog.currentTimeMillis() - t0) + "ms");
        } catch (ThreadDeath t) {
            throw t;
        } catch (IxpException e) {
            throw e;
        } catch (Throwable t) {
            throw new IxpException(t);
        }
    }

    /**
     * Applies the data gathered by queryRefreshData. Failures that escape mergeRefreshDataX are
     * logged with the instance name, then rethrown as IxpException.
     */
    public void mergeRefreshData(DbRefreshData ard, Instance instance)
            throws IxpException {
        try {
            mergeRefreshDataX(ard, instance);
        } catch (ThreadDeath t) {
            throw t;
        } catch (IxpException e) {
            throw e;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
            IxpLog.out.println("exception for " + instance.getName());
            throw new IxpException(t);
        }
    }

    /**
     * Each merge stage sits in its own try, so a failure is logged to the error stream and the
     * remaining stages still run. ThreadDeath is always rethrown.
     */
    void mergeRefreshDataX(DbRefreshData ard, Instance instance)
            throws IxpException {
         // An instance with no jobs is skipped entirely, including the stats and contained-count
         // updates.
         if (instance.getJobs().length == 0) {
             return;
         }

         long t0 = IxpLog.currentTimeMillis();
         try {
             runSet.mergeRefreshData(ard, instance);
         } catch (ThreadDeath t) {
             throw t;
         } catch (Throwable t) {
             IxpLog.out.println("exception for " + instance.getName());
             t.printStackTrace(IxpLog.err);
         }
         try {
             site.getAlarmSet().mergeRefreshData(ard, instance);
         } catch (ThreadDeath t) {
             throw t;
         } catch (Throwable t) {
             IxpLog.out.println("exception for " + instance.getName());
             t.printStackTrace(IxpLog.err);
         }
         try {
             site.getGlobalVariableSet().mergeRefreshData(ard, instance);
         } catch (ThreadDeath t) {
             throw t;
         } catch (Throwable t) {
             IxpLog.out.println("exception for " + instance.getName());
             t.printStackTrace(IxpLog.err);
         }
         try {
             mergeStatusData(ard, instance);
         } catch (ThreadDeath t) {
             throw t;
         } catch (Throwable t) {
             IxpLog.out.println("exception for " + instance.getName());
             t.printStackTrace(IxpLog.err);
         }

         try {
           mergeOverrideData(ard, instance);
         } catch (ThreadDeath t) {
             throw t;
         } catch (Throwable t) {
             IxpLog.out.println("exception for " + instance.getName());
             t.printStackTrace(IxpLog.err);
         }

         // Stats and the contained counts are recomputed under the site lock, after every stage
         // above has set job status.
         synchronized(site) {
           instance.refreshStats();
         }

         synchronized(site) {
           processContained(instance);
         }

         if (IxpDaemon.verbose())
            IxpLog.out.println("    " + instance.getName() + " refresh data merged:" + (IxpLog.currentTimeMillis() - t0) + "ms");
    }

    /**
     * Wraps each non-null JobIF in a new Job stored in the stash, retires the source, and rebuilds
     * the indexes once at the end. If an IxpException is thrown, the remaining jobs are not added
     * and buildIndexes is not reached.
     */
    public void initialize(Iterator it) {
        JobIF job = null;
        int count = 0;

        try {
            System.currentTimeMillis();

            while (it.hasNext()) {
                count ++;

                job = (JobIF) it.next();

                if (job == null) {
                    continue;
                }

                // The Job is built before job.retire() is called on the source.
                stash.add(new Job(this, job));
                job.retire();
            }

            System.currentTimeMillis();

            buildIndexes();

            System.currentTimeMillis();

        } catch (IxpException e) {
            IxpLog.out.println("unexpected internal error");
            e.printStackTrace(IxpLog.err);
        }
    }

    /**
     * Any failure while building is only logged, so some indexes can remain from the previous
     * build or partly filled.
     */
    public void buildIndexes() {
        System.currentTimeMillis();

        try {
            buildIndexesX();
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
        }
    }

    /**
     * The first pass fills the per-job indexes by offset. The second pass links children to
     * parents, which needs uid2offset to be complete, hence the two loops.
     */
    void buildIndexesX()  {
        initializeJobsArray();

        uid2offset = new PstqIndex();
        instance2offset = new OneKeyIndex();
        job_nameHashCode2offset = new OneKeyIndex();
        offset2children = new OneKeyIndex();
        offset2start_times = new OneKeyIndex();

        for (int i = 0; i < JOBS.length; i ++) {
            Job job = JOBS[i];

            // FALSE is the fixed third key component; getJob2 and getJobForRefresh look up with
            // only instance id and joid.
            uid2offset.add(job.getInstanceID(), job.getJoid(), FALSE, i);
            instance2offset.add(job.getInstanceID(), i);

            job_nameHashCode2offset.add(job.getJob_name().hashCode(), i);

            int[] start_times = EMPTY_INT_ARRAY;

            // A start-time string that fails to parse leaves the job with no start times and does
            // not stop the build.
            try {
                start_times = Time.parseStartTimes(job.getStart_timesString());
            } catch (IxpException e) {
                // parsing failed - add nothing
            }

            for (int j = 0; j < start_times.length; j ++) {
                offset2start_times.add(i, start_times[j]);
            }

            job = null;
        }

        // A job whose box_joid names no job in its instance gets parent offset MAX_VALUE and is
        // filed neither as a child nor as a root. Tree walks from the roots therefore never reach
        // it.
        for (int i = 0; i < JOBS.length; i ++) {
            Job job = JOBS[i];
            int box_joid = job.getBox_joid();

            if (box_joid != 0) {
                Job parent = getJob(job.getInstanceID(), box_joid);
                int parent_offset = java.lang.Integer.MAX_VALUE;

                if (parent != null) {
                    parent_offset = parent.getOffset();
                }

                job.setParentOffset(parent_offset);

                if (parent_offset != java.lang.Integer.MAX_VALUE) {
                    offset2children.add(parent_offset, i);
                }
            } else {
                // root jobs are keyed by MAX_VALUE minus their instance id
                job.setParentOffset(java.lang.Integer.MAX_VALUE);
                offset2children.add((java.lang.Integer.MAX_VALUE - job.getInstanceID()), i);
            }

            job = null;
            box_joid = 0;
        }
    }

    /**
     * Offsets are indexes into this array, so it is replaced whenever the stash changes.
     */
    private void initializeJobsArray() {
        JOBS = (Job[]) stash.getAll();
    }

    public DependencySet getDependencySet() {
        return dependencySet;
    }

    void setDependencySet(DependencySet dependencySet) {
        this.dependencySet = dependencySet;
    }

    /**
     * Both dependency lookups return the empty array until a dependency set exists.
     */
    Job[] getPredecessors(Job job) {
        if (dependencySet != null)
            return dependencySet.getPredecessors(job);
        else
            return Job.EMPTY_JOB_ARRAY;
    }

    int[] getStart_times(Job job) {
        return offset2start_times.getValues(job.getOffset());
    }

    Job[] getSuccessors(Job job) {
        if (dependencySet != null)
            return dependencySet.getSuccessors(job);
        else
            return Job.EMPTY_JOB_ARRAY;
    }

    /**
     * Reads the records straight from the stash by the instance-id key, under the stash's lock, so
     * the result does not depend on the indexes.
     */
    public Job[] getJobs(int instanceID) {
        Job[] matching = null;

        synchronized(stash) {
            matching = (Job[]) stash.getSubset(new int[]{instanceID});
        }

        return matching;
    }

    /**
     * Offsets outside 0 to length-1 return null. getJob2 relies on this when a lookup gives no
     * usable offset.
     */
    public Job getJobByOffset(int i) {
        if (JOBS == null)
            initializeJobsArray();

        if (i >= 0 && i < JOBS.length)
            return JOBS[i];
        else
            return null;
    }

    /**
     * Never throws: any failure is logged with the joid and null is returned.
     */
    public Job getJob(short instanceID, int joid) {
        try {
            return getJob2(instanceID, joid);
        } catch (Throwable t) {
            IxpLog.out.println("getJob():" + t.getMessage() + ":" + joid);
        }
        return null;
    }
    /**
     * The joid check rejects an offset whose job has a different joid, so a stale or wrong index
     * entry yields null instead of the wrong job.
     */
    private synchronized Job getJob2(short instanceID, int joid) {
        if (uid2offset == null) return null;
        
        long offset = uid2offset.getValue(instanceID, joid);

        Job job = getJobByOffset((int) offset);

        if (job == null)
            return null;
        else if (job.getJoid() != joid)
            return null;
        else
            return getJobByOffset((int) offset);
    }

    /**
     * Same lookup as getJob2, but without the joid check or synchronization; callers receive
     * whatever job sits at the offset.
     */
    public Job getJobForRefresh(short instanceID, int joid) {
        if (uid2offset == null) return null;
        
        return getJobByOffset((int) uid2offset.getValue(instanceID, joid));
    }

    /**
     * Returns null before the indexes exist. Otherwise it scans the hash bucket for the first job
     * of this instance with an equal name.
     */
    public Job getJob(short instanceID, String job_name) {
        if (job_nameHashCode2offset == null) return null;
        
        int[] jobs = job_nameHashCode2offset.getValues(job_name.hashCode());

        for (int i = 0; i < jobs.length; i ++) {
            Job j = getJobByOffset(jobs[i]);

            if (j.getInstanceID() != instanceID) continue;

            if (j.getJob_name().equals(job_name))
                return j;
        }
        return null;
    }

    /**
     * Returns the cached array itself, not a copy.
     */
    public synchronized Job[] getRawJobs() {
        if (JOBS == null)
            initializeJobsArray();

        return JOBS;
    }

    /**
     * Only the default fields are read back; the transient indexes and JOBS stay null and are
     * rebuilt on first use by the lazy paths.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    /**
     * Returns an empty array for null, for jobs not of type 98, and when no child index exists
     * yet.
     */
    Job[] getChildren(Job job) {
        if (job == null) return Job.EMPTY_JOB_ARRAY;
        
        // only box jobs (type 98) have children
        if (job.getJob_type() != 98) return Job.EMPTY_JOB_ARRAY;
        
        // The order of the returned children is the order in which buildIndexesX added them, which
        // is ascending offset.
        if (offset2children == null) return Job.EMPTY_JOB_ARRAY;

        Job[] children = null;
        int[] offsets = null;
        
        synchronized(offset2children) { 
            offsets = offset2children.getValues(job.getOffset());
        }
        
        children = new Job[offsets.length];

        // makes sure JOBS is initialized
        getJobByOffset(0);

        for (int i = 0; i < children.length; i ++) {
            children[i] = JOBS[offsets[i]];
        }

        return children;
    }

    /**
     * Outside the daemon the indexes may be missing, for example after deserialization, so they
     * are built here first. Returns the instance's tree in depth-first preorder.
     */
    public Job[] getJobTree(int instanceID) {
        if (! IxpDaemon.isIxpDaemon()) {
            if (offset2children == null) {
                long t0 = System.currentTimeMillis();
                buildIndexes();
                IxpLog.out.println("gJT:buildIndexes:" +(System.currentTimeMillis() - t0) + "ms:" + (super.toString()));
            }
        }

        Job[] ja = getRootJobs(instanceID);

        // The capacity is only a sizing hint taken from the child index.
        HashMap ht = new HashMap(offset2children.size() * 2 + 1);

        for (Job j : ja) {
            if (j != null)
                buildHT(ht, j);
        }

        // Each job's value in ht is its visit position, so writing by that value turns the map
        // into a preorder array. For example, root A visited 0 with children B=1 and C=2 gives [A,
        // B, C].
        Job[] result = new Job[ht.size()];

        Iterator it = ht.keySet().iterator();

        while (it.hasNext()) {
            Job j = (Job) it.next();
            result[((java.lang.Integer) ht.get(j)).intValue()] = j;
        }

        return result;
    }

    /**
     * The same preorder flattening as getJobTree(int), starting from a single job, which is
     * included at position 0.
     */
    Job[] getJobTree(Job job) {
        HashMap ht = new HashMap(1000);
        buildHT(ht, job);

        Job[] ja = new Job[ht.size()];

        Iterator it = ht.keySet().iterator();

        while (it.hasNext()) {
            Job j = (Job) it.next();
            ja[((java.lang.Integer) ht.get(j)).intValue()] = j;
        }

        return ja;
    }

    // maps each job of the tree to its position in visiting order
    private static void buildHT(HashMap ht, Job job) {
        try {


            if (job == null) return;

            // A job already in the map is not visited again, which also stops the walk on a
            // repeated child.
            if (ht.get(job) != null) return;

            // Using the current size as the value gives 0, 1, 2, and so on in visit order.
            ht.put(job, new java.lang.Integer(ht.size()));

            Job[] ja = (Job[]) job.getChildren();

            if (ja == null) return;

            for (Job j : ja) {
                buildHT(ht, j);
            }

            return;
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
        }
    }

    /**
     * Tries one rebuild when the child index is missing; if it is still missing, an empty array is
     * returned.
     */
    public Job[] getRootJobs(int instanceID) {
        if (offset2children == null) {
            IxpLog.out.println("getRootJobs(1):unexpected re-init");
            buildIndexes();
            if (offset2children == null) {
                IxpLog.out.println("getRootJobs(2):unexpected re-init");
                return new Job[0];
            }
        }

        Job[] children = null;
        int[] offsets = null;
        
        synchronized(offset2children) {        
            // Roots were filed under MAX_VALUE minus the instance id in buildIndexesX, so this key
            // selects only this instance's roots.
            offsets = offset2children.getValues(java.lang.Integer.MAX_VALUE - instanceID);
        }

        children = new Job[offsets.length];

        // makes sure JOBS is initialized
        getJobByOffset(0);

        for (int i = 0; i < children.length; i ++) {
            children[i] = JOBS[offsets[i]];
        }

        return children;
    }

    public void addRun(Run run) {
        runSet.addRun(run);
    }

    public Run[] getRuns(Job job) {
        return runSet.getRuns(job);
    }

    /**
     * Copies status, times, exit code, next start, last start and end, and run machine from each
     * status row onto the matching job. Rows whose joid the instance does not have are skipped.
     */
    public void mergeStatusData(DbRefreshData ard, Instance instance)
            throws IxpException {
         long t0 = IxpLog.currentTimeMillis();

         Iterator it = ard.statusDataV.iterator();
         while (it.hasNext()) {
             StatusData sd = (StatusData) it.next();

             // Looked up without the joid check of getJob2.
             Job job = instance.getJobForRefresh(sd.getJoid());

             if (job == null) {
                 continue;
             }

             job.setStatus(sd.getStatus());

             job.setStatus_time(sd.getStatus_time());

             job.setExitcode(sd.getExitcode());

             job.setNext_start_time(sd.getNext_start_time());

             job.setLastStart(sd.getLast_start());
             job.setLastEnd(sd.getLast_end());
             job.setLastRunMachine(sd.getRun_machine());
         }

         if (IxpDaemon.verbose())
             IxpLog.out.println(instance.getName() + ":status merged:" + ard.statusDataV.size() + (IxpLog.currentTimeMillis() - t0) + "ms");
    }

    /**
     * Drains the database iterator into a new list stored as ard.statusDataV, dropping null rows.
     */
    static void queryStatusData(DbRefreshData ard, Instance instance, boolean include_dependencies)
            throws IxpException {
        long t0 = IxpLog.currentTimeMillis();

        Iterator it = null;

        it = Db.getStatusData(instance, include_dependencies);

        ArrayList destinationV = new ArrayList(10000);

        StatusData sd = null;
        while (it.hasNext()) {
            sd = (StatusData) it.next();

            if (sd == null) {
                continue;
            }

            destinationV.add(sd);
                        sd = null;
        }

        ard.statusDataV = destinationV;

        if (IxpDaemon.verbose())
            IxpLog.out.println("    " + instance.getName() + " status data collected:" + (IxpLog.currentTimeMillis() - t0) + "ms");
    }

    /**
     * Replaces the site's override names for this instance: it clears them, then adds the full
     * name of each joid found. Joids with no job are skipped and logged in verbose mode.
     */
    void mergeOverrideData(DbRefreshData ard, Instance instance)
            throws IxpException {
        long t0 = IxpLog.currentTimeMillis();

        int[] overrides = ard.overrides;

         // The clear happens outside the site lock, and the additions happen inside it.
         site.clearOverrides(instance.getAUTOSERV());

         synchronized(site) {
             for (int i = 0; i < overrides.length; i ++) {
                 int joid = overrides[i];

                 Job job = getJob(instance.getInstanceID(), joid);

                 if (job == null) {
                     if (IxpDaemon.verbose()) {
                         IxpLog.out.println("orphan override record:joid=" + joid);
                     }

                     continue;
                 }

                 site.addOverride(job.getFullName());
             }
         }

       IxpLog.out.println("    " + instance.getName() + " override data merged:" + (IxpLog.currentTimeMillis() - t0) + "ms");
    }

    static void queryOverrideData(DbRefreshData ard, Instance instance)
            throws IxpException {
        long t0 = IxpLog.currentTimeMillis();

        int[] overrides = null;

        overrides = Db.getOverrides(instance);

        ard.overrides = overrides;

        if (IxpDaemon.verbose())
            IxpLog.out.println("    " + instance.getName() + " override data collected:" + (IxpLog.currentTimeMillis() - t0) + "ms");

    }

    /**
     * Recomputes three roll-ups for every job of the instance and for the instance itself:
     * contained jobs, contained exceptions and contained running jobs.
     */
    public void processContained(Instance instance) {
        processContainedJobs(instance);
        processContainedExceptions(instance);
        processContainedRunning(instance);
    }

    /**
     * All jobs are first set to MAX_VALUE, so any job not reached from a root keeps that value.
     * The instance total adds each root's own count to the exceptions below it.
     */
    private void processContainedExceptions(Instance instance) {
        Job[] jobs = instance.getJobs();

        // Statuses 5 and 6 are counted as exceptions, both here and in the recursive method.
        for (Job job : jobs) {
            job.setContainedExceptions(java.lang.Integer.MAX_VALUE);
        }

        int containedExceptions = 0;
        jobs = instance.getRootJobs();
        for (Job job : jobs) {
            int status = job.getStatus();
            // statuses 5 and 6 count as exceptions
            containedExceptions += ((status == 6) || (status == 5)) ? 1 : 0;

            containedExceptions += processContainedExceptions(job);
        }

        instance.setContainedExceptions(containedExceptions);
    }

    /**
     * Returns the number of descendants with status 5 or 6, not counting the job itself, and
     * stores that value on the job.
     */
    private int processContainedExceptions(Job job) {
        int containedExceptions = 0;

        Job[] children = (Job[]) job.getChildren();

        for (Job cj : children) {
            int status = cj.getStatus();

            containedExceptions += ((status == 6) || (status == 5)) ? 1 : 0;

            containedExceptions += processContainedExceptions(cj);
        }

        job.setContainedExceptions(containedExceptions);

        return containedExceptions;
    }

    /**
     * Same scheme as the exception count, counting status 1. Jobs not reached from a root keep
     * MAX_VALUE.
     */
    private void processContainedRunning(Instance instance) {
        Job[] jobs = instance.getJobs();

        for (Job job : jobs) {
            job.setContainedRunning(java.lang.Integer.MAX_VALUE);
        }

        int containedRunning = 0;

        jobs = instance.getRootJobs();
        for (Job job : jobs) {
            // status 1 counts as running
            containedRunning += (job.getStatus() == 1) ? 1 : 0;

            containedRunning += processContainedRunning(job);
        }

        instance.setContainedRunning(containedRunning);
    }

    /**
     * Stores and returns the number of descendants with status 1, excluding the job itself.
     */
    private int processContainedRunning(Job job) {
        int containedRunning = 0;

        Job[] children = (Job[]) job.getChildren();

         for (Job cj : children) {
            containedRunning += cj.getStatus() == 1 ? 1 : 0;

            containedRunning += processContainedRunning(cj);
        }

        job.setContainedRunning(containedRunning);

        return containedRunning;
    }

    /**
     * The instance total counts each root plus its descendants. For example, root A with children
     * B and C, where C holds D: A stores 3, and the instance gets 1 + 3 = 4.
     */
    private void processContainedJobs(Instance instance) {
        Job[] jobs = instance.getJobs();

        for (Job job : jobs) {
            job.setContainedJobs(java.lang.Integer.MAX_VALUE);
        }

        int containedJobs = 0;
        jobs = instance.getRootJobs();

        for (Job job : jobs) {
            containedJobs += 1;
            containedJobs += processContainedJobs(job);
        }

        instance.setContainedJobs(containedJobs);
    }

    /**
     * Counts descendants only, so a leaf stores 0.
     */
    private int processContainedJobs(Job job) {
        int containedJobs = 0;

        Job[] children = (Job[]) job.getChildren();

         for (Job cj : children) {
             containedJobs += 1;

             containedJobs += processContainedJobs(cj);
        }

        job.setContainedJobs(containedJobs);

        return containedJobs;
    }

    /**
     * Depth 0 is given to roots and each child gets its parent's depth plus 1. The -1 marker both
     * means "not yet visited" and finds jobs that the walk never reached.
     */
    private void processDepth(Instance instance) {

        Job[] jobs = instance.getJobs();

        for (Job job : jobs) {
            job.setDepth(-1);
        }

        jobs = instance.getRootJobs();
        for (Job job : jobs) {
            processDepth(job, 0);
        }

       // jobs still at -1 were not reached from a root (circular box definitions); set them to 0
        jobs = instance.getJobs();
        String error = null;

        // Only the last unreached job found is named in the log.
        for (Job job : jobs) {
            if (job.getDepth() == -1) {
                job.setDepth(0);
                error = "Circular box definition(1): involving " + job.getFullName();
            }
        }

        if (error != null) {
            IxpLog.out.println(error);
        }
    }

    /**
     * The first depth assigned wins, so a job reached twice keeps the depth from its first visit.
     */
    private void processDepth(Job job, int depth) {
        if (job == null) return;
        
        if (job.getDepth() != -1) return; // defined already

        job.setDepth(depth);

        Job[] children = (Job[]) job.getChildren();

        for (Job cj : children) {
            processDepth(cj, (depth + 1));
        }
    }

    /**
     * Disposes the instance's jobs, removes their records, then rebuilds JOBS and the indexes,
     * because every later offset moves. A NullPointerException during the rebuild is logged with
     * the instance id and rethrown.
     */
    public void deleteInstance(int instanceID)
            throws IxpException {
        IxpLog.currentTimeMillis();

        Job[] jobs = getJobs(instanceID);

        for (Job job : jobs) {
            job.dispose();
        }

        // The same single-key form is used by getJobs, so exactly the records read there are
        // removed.
        stash.delete(new int[]{instanceID});

        initializeJobsArray();

        try {
            buildIndexes();
        } catch (java.lang.NullPointerException npe) {
            IxpLog.out.println("NPE:instance id 1=" + instanceID);

            throw npe;
        }
    }

    public void purgeForecastedRuns() {
        runSet.purgeForecastedRuns();
    }

    int intern(String str) {
        return site.intern(str);
    }

    String getInternedString(int id) {
        return site.getInternedString(id);
    }

    Instance getInstance(short instanceID) {
        return site.getInstance(instanceID);
    }

    /**
     * Drops every run by replacing the RunSet; deleteAllRuns does the same.
     */
    void truncateRuns() {
        runSet = new RunSet(site);
    }

    RunSet getRunSet() {
        return runSet;
    }

    Site getSite() {
        return site;
    }

    public Run[] getAllRuns() {
        return runSet.getAllRuns();
    }

    public Run[] getInstanceRuns(int instanceID) {
        return runSet.getInstanceRuns(instanceID);
    }

    /**
     * Needs a dependency set to exist. The start-time index is replaced with an empty one, so
     * getStart_times finds nothing until buildIndexes runs again.
     */
    public void flatten(long id) {
        dependencySet.flatten(id);

        offset2start_times.retire();
        offset2start_times = new OneKeyIndex();
    }

    /**
     * Releases the runs, indexes, dependencies, stash and every cached Job, nulling each field.
     * After this the set cannot be used.
     */
    public void retire() {
        if (runSet != null) {
            runSet.retire();
            runSet = null;
        }

        if (uid2offset != null) {
            uid2offset.retire();
            uid2offset = null;
        }

        if (job_nameHashCode2offset != null) {
            job_nameHashCode2offset.retire();
            job_nameHashCode2offset = null;
        }

        if (instance2offset != null) {
            instance2offset.retire();
            instance2offset = null;
        }

        if (offset2children != null) {
            offset2children.retire();
            offset2children = null;
        }

        if (offset2start_times != null) {
            offset2start_times.retire();
            offset2start_times = null;
        }

        if (dependencySet != null) {
            dependencySet.retire();
            dependencySet = null;
        }

        stash.retire();

        // The field is cleared before the jobs are retired; the loop works on a local copy of the
        // array.
        if (JOBS != null) {
            Job[] JOBS = this.JOBS;
            this.JOBS = null;

            for (int i = 0; i < JOBS.length; i ++) {
                JOBS[i].retire();
                JOBS[i] = null;
            }

            JOBS = null;
        }
    }

    public void deleteAllRuns() {
        runSet = new RunSet(site);
    }

    public int getRunCount() {
        return runSet.size();
    }

    /**
     * Counts the records in the stash, not the length of JOBS.
     */
    public int getJobCount() {
        return stash.size();
    }

    /**
     * Builds the dependency set from this set's own site, unlike mergeReloadData, which uses the
     * instance's site.
     */
    public void initDependenciesForExternalData() throws IxpException {
        dependencySet = new DependencySet(site);
        dependencySet.initialize(site);
    }

    /**
     * Unlike deleteAllRuns, this empties the existing RunSet instead of replacing it.
     */
    public void removeAllRuns() {
        runSet.deleteAll();
    }

    public void resetRunData(ArrayList v) {
        runSet.resetRunData(v);
    }

    /**
     * Delegates to the stash.
     */
    public void repackage() {
        stash.repackage();
    }
}
