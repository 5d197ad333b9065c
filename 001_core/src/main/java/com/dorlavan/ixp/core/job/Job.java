/*
 * Represents one scheduled job as a row of 34 int slots in an IntStash owned by a JobSet. Text
 * properties are stored as interned-string ids and resolved lazily through the JobSet. Relations
 * such as parent, children, predecessors, successors and runs are fetched from the JobSet on first
 * use and cached in transient fields. processStep assigns a step number to each job inside a
 * type-98 job, ordered by local predecessors. Static helpers validate a user and then run
 * sendevent or autorep shell commands for one instance, returning ExecResult objects.
 */
package com.dorlavan.ixp.core.job;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.condition.AtomicConditionUtil;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.util.DbVersionUtil;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Autocal;
import com.dorlavan.ixp.core.instance.GlobalNameMap;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableAtomic;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.job.detail.JobDetail;
import com.dorlavan.ixp.core.job.detail.JobDetailTransport;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.core.run.RunData;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IntStash;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.StashElement;
import com.dorlavan.ixp.core.util.StringInternor;
import com.dorlavan.ixp.core.util.StringInternorHandle;
import com.dorlavan.ixp.core.util.TextLine;
import com.dorlavan.ixp.core.util.Time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

public final class Job extends StashElement implements JobIF {
    /**
     * Slot indices into this element's int row, from 0 to 33. INT_FIELD_COUNT (34) is the row
     * width passed to the StashElement constructor, so a new slot needs a new index below it and a
     * larger count.
     */
    public static final int INSTANCE_ID          =  0;
    public static final int JOID                 =  1;
    public static final int JOB_TYPE             =  2;
    public static final int BOX_JOID             =  3;

    // -1 => sets global, 0 => no globals, anything else => uses global
    public static final int GLOBAL_MASK          =  4;
    /**
     * Holds an interned-string id, like MACHINE_ID, OWNER_ID, JOB_NAME_ID, CONDITION_ID,
     * START_TIMES_STRING_ID and the calendar, group and application ids. Each is read back through
     * jobset.getInternedString.
     */
    public static final int LAST_RUN_MACHINE_ID  =  5;

    // top half: date_conditions, bottom half: open alarm
    public static final int OPEN_ALARM_DATE_CONDITIONS_PACK
                                                 =  6;

    public static final int MACHINE_ID           =  7;
    public static final int LAST_START           =  8;
    public static final int LAST_END             =  9;
    public static final int OWNER_ID             = 10;
    public static final int EXITCODE             = 11;
    public static final int STATUS               = 12;
    public static final int NEXT_START_TIME      = 13;
    public static final int DEPTH                = 14;
    public static final int STEP                 = 15;
    public static final int CONTAINED_JOBS       = 16;
    public static final int CONTAINED_EXCEPTIONS = 17;
    public static final int PARENT_OFFSET        = 18;
    public static final int JOB_NAME_ID          = 19;
    public static final int CONDITION_ID         = 20;
    public static final int N_RETRYS             = 21;
    public static final int START_TIMES_STRING_ID= 22;
    public static final int AVG_RUNTIME          = 23;
    public static final int START_MINS_MASK_UPPER= 24;
    public static final int START_MINS_MASK_LOWER= 25;
    public static final int DAYS_OF_WEEK_MASK    = 26;
    public static final int RUN_CALENDAR_ID      = 27;
    public static final int EXCLUDE_CALENDAR_ID  = 28;
    public static final int RUN_WINDOW_PACK      = 29;
    public static final int STATUS_TIME          = 30;

    // bottom half: predecessor count, top half: successor count
    public static final int PREDECESSOR_SUCCESSOR_COUNT
                                                 = 31;

    public static final int GROUP_ID             = 32;
    public static final int APPLICATION_ID       = 33;
    public static final int INT_FIELD_COUNT      = 34;

    /**
     * Evaluates to 300.
     */
    public static final int DEFAULT_AVG_RUNTIME  = 5*60;
    /**
     * Shared zero-length result; getLocalPredecessors also stores it in its cache, so callers must
     * not write into the array returned.
     */
    static final Job[] EMPTY_JOB_ARRAY = new Job[0];

    /**
     * Copied out of the stash once at construction and never reread, so it stays fixed even if the
     * JOID slot is set later.
     */
    private final transient int    joid;
    /**
     * Lazily filled caches of interned strings. setApplication and setGroup null their caches so
     * the next getter resolves the new id; name, fullName and excludeCalendarName have no such
     * reset here.
     */
    private transient String       fullName;
    private transient String       name;
    private transient String       condition2                 = null;
    private transient String       originalCondition          = null;
    private transient String       group;
    private transient String       application;
    /**
     * Plain flag that only setTimeOK and isTimeOK touch; it is not stored in the stash.
     */
    private transient boolean      timeOK;
    /**
     * Simulation state kept apart from the STATUS slot; simStatusTime stays -1 until setSimStatus
     * is first called.
     */
    private transient int          simStatus;
    private transient long         simStatusTime              = -1L;
    private transient int          simExitCode;
    /**
     * Plain flag set and read only through setCase6 and isCase6.
     */
    private transient boolean      isCase6                    = false;

    private transient String       excludeCalendarName        = null;
    private transient String       compactedName              = null;

    /**
     * Assigned only by package code through setInternalDependencies; retire() calls retire on each
     * entry.
     */
    private transient Dependency[] internalDependencies       = null;
    /**
     * Cache for getLocalPredecessors. Null means not yet computed, while EMPTY_JOB_ARRAY means
     * computed and empty or failed.
     */
    private transient Job[]        localPredecessors          = null;
    /**
     * Either an Instance for a top-level job or the enclosing Job, resolved in getParent from
     * PARENT_OFFSET.
     */
    private transient Manageable   parent;
    private transient Job[]        children;
    private transient Job[]        predecessors;
    private transient Job[]        successors;
    /**
     * Runs from jobset.getRuns, cached together with lastRealRun. addRun and initRuns reset both
     * so they are rebuilt on the next getAllRuns.
     */
    private transient Run[]        runs;
    private transient Run          lastRealRun;
    /**
     * Set directly by addRun, or taken from the end of the runs array by getLastRun.
     */
    private transient Run          lastRun                    = null;
    private transient Instance     instance                   = null;
    /**
     * Plain position value, set and read only through its accessor pair.
     */
    private transient int          autorepPosition;
    private transient boolean      lastInBox                  =false;
    private final transient JobSet jobset;

    /**
     * Binds a job to a joid without writing any stash slot, so every get returns whatever the
     * fresh row holds.
     */
    Job(JobSet jobset,int joid) {
        super(INT_FIELD_COUNT);
        this.jobset     = jobset;
        this.joid       = joid;
    }

    /**
     * Builds a row from any JobIF. A StashElement source is copied wholesale, and otherwise each
     * property is packed or interned into its slot. CONDITION_ID is written last because
     * JobDetail.cacheCondition is given getInstance() and getName(), which read INSTANCE_ID and
     * JOB_NAME_ID. Those two slots must already be set at that point.
     */
    Job(JobSet jobset,JobIF jif) {
        super(INT_FIELD_COUNT);
        this.jobset = jobset;
        joid        = jif.getJoid();
        if (jif instanceof StashElement) {
            set((StashElement)jif);
        } else {
            // Both flags share one slot: date_conditions goes in the high 16 bits and the open
            // alarm in the low 16. With both true the slot holds 0x00010001 (65537).
            final boolean date_conditions = jif.getDate_conditions();
            final boolean hasOpenAlarm    = jif.hasOpenAlarm();
            int pack=0;
            if (date_conditions)        pack = updateHighOrderValue(pack,1);
            if (hasOpenAlarm)           pack = updateLowOrderValue (pack,1);
            set(OPEN_ALARM_DATE_CONDITIONS_PACK, pack);
            set(N_RETRYS            , jif.getN_retrys());
            set(DAYS_OF_WEEK_MASK   , jif.getDays_of_weekMask());
            set(RUN_WINDOW_PACK     , jif.getRun_windowPack());
            set(MACHINE_ID          , jobset.intern(jif.getMachine()));
            set(GROUP_ID            , jobset.intern(jif.getGroup()));
            set(APPLICATION_ID      , jobset.intern(jif.getApplication()));
            set(START_TIMES_STRING_ID   , jobset.intern(Time.
                getStartTimesString(jif.getStart_times())));
            set(RUN_CALENDAR_ID     , jobset.intern(jif.getRun_calendarName()));
            set(EXCLUDE_CALENDAR_ID , jobset.intern(jif.getExclude_calendarName()));

            // Splits the 64-bit start-minutes mask across two int slots. The cast keeps the low 32
            // bits, and the arithmetic shift by 32 leaves the high 32 bits for the upper slot.
            // getStart_minsMask passes both halves back to ints2long.
            final long start_minsMask = jif.getStart_minsMask();
            final int mask1     = (int)start_minsMask;
            final long mask2    = start_minsMask>>32;
            final int mask2int  = (int)mask2;

            set(START_MINS_MASK_LOWER,mask1);
            set(START_MINS_MASK_UPPER,mask2int);
            set(INSTANCE_ID         , jif.getInstanceID());
            set(JOID                , jif.getJoid());
            set(JOB_TYPE            , jif.getJob_type());
            set(DEPTH               , jif.getDepth());
            set(BOX_JOID            , jif.getBox_joid());
            set(LAST_START          , jif.getLastStart());
            set(LAST_END            , jif.getLastEnd());
            set(GLOBAL_MASK         , jif.getGlobalMask());
            set(AVG_RUNTIME         , jif.getAvg_runtime());
            set(STEP                , jif.getStep());
            set(CONTAINED_JOBS      , jif.getContainedJobs());
            set(CONTAINED_EXCEPTIONS,jif.getContainedExceptions());
            set(STATUS              , jif.getStatus());
            set(NEXT_START_TIME     , jif.getNext_start_time());
            set(EXITCODE            , jif.getExitcode());
            set(STATUS_TIME         , jif.getStatus_time());

            // Packs the predecessor count into the low 16 bits and the successor count into the
            // high 16. With 3 predecessors and 2 successors the slot holds (2<<16)|3 = 131075.
            int twoCounts;
            twoCounts = updateLowOrderValue(0,jif.getPredecessorCount());
            twoCounts = updateHighOrderValue(twoCounts,jif.getSuccessorCount());
            set(PREDECESSOR_SUCCESSOR_COUNT,twoCounts);

            set(OWNER_ID            , jobset.intern(jif.getOwner()));
            set(LAST_RUN_MACHINE_ID , jobset.intern(jif.getLastRunMachine()));
            set(JOB_NAME_ID         , jobset.intern(jif.getJob_name()));
            set(CONDITION_ID        , jobset.intern(JobDetail.cacheCondition(
                getInstance().getAUTOSERV(),getName(),jobset.getSite().
                getStringInternor(),jif.getCondition2())));
        }
    }

    /**
     * Wraps a row already present in the stash at pos; joid is taken from that row's JOID slot.
     */
    Job(IntStash stash,int pos,JobSet jobset) {
        super(stash,pos);
        this.jobset = jobset;
        joid = get(JOID);
    }

    /**
     * Puts the instance id in the upper 32 bits and the joid in the lower 32. Instance 3 with joid
     * 17 gives (3<<32)|17 = 12884901905.
     */
    public long getID() {
        long id  = ((long)getInstanceID()) << 32;
        return id |joid;
    }

    @Override public int getJoid() { return joid; }

    /**
     * Resolved once from INSTANCE_ID and then kept, so later changes to that slot are not seen by
     * this cache.
     */
    public Instance getInstance() {
        if (instance == null)
            instance = jobset.getInstance(getInstanceID());
        return instance;
    }

    /**
     * The slot is an int but only its low 16 bits survive the cast to short.
     */
    @Override public short getInstanceID() {
        return (short)get(INSTANCE_ID);
    }

    @Override public int   getJob_type()    { return get(JOB_TYPE); }
    @Override public int   getBox_joid()    { return get(BOX_JOID); }
    @Override public int   getN_retrys()    { return get(N_RETRYS); }
    @Override public int   getLastStart()   { return get(LAST_START); }
    /**
     * getAllRuns fills lastRealRun as a side effect. If no run qualifies this returns null, and
     * later calls do not rescan because runs is already cached.
     */
    public Run        getLastRealRun()      {
        if (lastRealRun == null)
            getAllRuns();
        return lastRealRun;
    }

    @Override public int   getLastEnd()    { return get(LAST_END); }
    /**
     * Prefers the machine of the latest real run and falls back to the interned
     * LAST_RUN_MACHINE_ID when there is none.
     */
    @Override public String getLastRunMachine() {
        Run run = getLastRealRun();
        if (run == null) return jobset.getInternedString(getLastRunMachineID());
        return run.getMachine();
    }

    /**
     * Counts colon-separated items: "a:b:c" has two colons and gives 3. A blank or whitespace-only
     * string gives 0, and a non-blank string without colons gives 1.
     */
    private static int getDelimitedTotal(String s) {
        if (s.trim().length() == 0)
            return 0;
        int count=0;
        int len=s.length();
        for (int i=0;i<len;i++) {
            if (s.charAt(i)==':')
                count++;
        }
        return count+1;
    }

    /**
     * The low 16 bits come back without sign, so counts range from 0 to 65535.
     */
    @Override public int getPredecessorCount() {
        return getLowOrderValue(get(PREDECESSOR_SUCCESSOR_COUNT)); }

    /**
     * Replaces only the low half, leaving the successor count untouched. updateLowOrderValue masks
     * the new count to 16 bits, so 65536 would be stored as 0.
     */
    @Override public void setPredecessorCount(int count) {
        set(PREDECESSOR_SUCCESSOR_COUNT,
            updateLowOrderValue(get(PREDECESSOR_SUCCESSOR_COUNT),count));
    }

    /**
     * getHighOrderValue shifts arithmetically, so a high half with bit 15 set reads back negative.
     */
    @Override public int getSuccessorCount() {
        return getHighOrderValue(get(PREDECESSOR_SUCCESSOR_COUNT)); }

    @Override public void setSuccessorCount(int count) {
        set(PREDECESSOR_SUCCESSOR_COUNT,
            updateHighOrderValue(get(PREDECESSOR_SUCCESSOR_COUNT),count));
    }

    /**
     * Forces getPredecessors and getSuccessors to ask the JobSet again. The localPredecessors
     * cache is not cleared here.
     */
    public void clearPredecessorSuccessorLists() {
        successors=predecessors=null;
    }

    /**
     * Rebuilds the colon-joined predecessor name list in the reusable handle and stores it through
     * JobDetail.cachePredecessorNames. The predecessor count slot is updated at the same time. The
     * handle is emptied first, and an empty list is still cached, so stale names are overwritten.
     */
    public void updatePredecessorNames(StringInternorHandle handle) {
        Job[] predecessors = getPredecessors();
        setPredecessorCount(predecessors.length);

        handle.setLength(0);
        if (predecessors.length == 0) {
            JobDetail.cachePredecessorNames(getInstance().getAUTOSERV(),
                getName(),handle);
            return;
        }
        // Predecessors from the same instance are written by short name and those from another
        // instance by full name. With same-instance A and foreign B the text is "A:" followed by
        // B's full name.
        for (int i = 0; i < predecessors.length; i++) {
            if (i != 0)
                handle.append(':');
            if (getInstanceID() == predecessors[i].getInstanceID())
                    handle.append(predecessors[i].getName());
            else handle.append(predecessors[i].getFullName());
        }

        JobDetail.cachePredecessorNames(getInstance().getAUTOSERV(),
            getName(),handle);
    }

    /**
     * Mirrors updatePredecessorNames for successors, but this cache call also takes the site's
     * string internor.
     */
    public void updateSuccessorNames(StringInternorHandle handle) {
        Job[] successors = getSuccessors();
        setSuccessorCount(successors.length);

        handle.setLength(0);
        if (successors.length == 0) {
            JobDetail.cacheSuccessorNames(getInstance().getAUTOSERV(),
                getName(),getSite().getStringInternor(),handle);
            return;
        }

        for (int i = 0; i < successors.length; i++) {
            if (i != 0)
                handle.append(':');

            if (getInstanceID() == successors[i].getInstanceID())
                 handle.append(successors[i].getName());
            else handle.append(successors[i].getFullName());
        }

        JobDetail.cacheSuccessorNames(getInstance().getAUTOSERV(),
            getName(),getSite().getStringInternor(),handle);
    }

    @Override
    @SuppressWarnings("unused")
    public Run getLastRun() {
        // Takes the final element of getAllRuns and keeps it until addRun or initRuns. With no
        // runs it stays null and the run list is consulted again on each call.
        if (lastRun == null) {
            Run[] runs = getAllRuns();
            if (runs.length != 0)
                lastRun = runs[runs.length-1];
        }
        return lastRun;
    }

    private int getLastRunMachineID() {
        return get(LAST_RUN_MACHINE_ID);
     }

    /**
     * Shared by getName and getFullName; the cached value is never reset after the first lookup.
     */
    @Override public String getJob_name() {
         if (name == null)
             name = jobset.getInternedString(get(JOB_NAME_ID));
         return name;
    }

    @Override public String getName() { return getJob_name(); }
    /**
     * Built once from the instance's AUTOSERV and the job name by GlobalNameMap. hashCode, equals
     * and every name-keyed map in processStep depend on this value.
     */
    @Override public String   getFullName() {
        if (fullName == null)
            fullName = GlobalNameMap.getFullname(getInstance().getAUTOSERV(),
                getJob_name());
        return fullName;
    }

    /**
     * Outside the daemon process this returns null, and when no detail exists for the job it
     * returns "". Callers can therefore tell "not available here" from "nothing stored".
     */
    @Override public String getCommandForServer() {
        if (!IxpDaemon.isIxpDaemon()) return null;
        JobDetailTransport jdd
            = JobDetail.getJobDetailForServer(getInstance().getAUTOSERV(),
            getName());
        if (jdd == null) return "";
        return jdd.getCommand();
    }

    @Override
    public String getDescriptionForServer() {
        if (!IxpDaemon.isIxpDaemon()) return null;
        JobDetailTransport jdd = JobDetail.getJobDetailForServer
            (getInstance().getAUTOSERV(),getName());
        if (jdd == null) return "";
        return jdd.getDescription();
    }

    /**
     * A null interned string is cached as "", so isConditionOK and getConditionForUI can test
     * length without a null check.
     */
    public String getCondition2() {
        if (condition2 != null)
            return condition2;
        final int val = get(CONDITION_ID);
        String s = jobset.getInternedString(val);
        condition2 = (s == null) ? "" : s;
        return condition2;
    }

    @Override public String getApplication() {
        if (application == null)
            application = jobset.getInternedString(get(APPLICATION_ID));
        return application;
    }

    /**
     * Interns the new value and drops the cached text so getApplication resolves the new id.
     */
    @Override public void setApplication(String s) {
        set(APPLICATION_ID,jobset.intern(s));
        application = null;
    }

    @Override public String getGroup() {
        if (group == null)
            group = jobset.getInternedString(get(GROUP_ID));
        return group;
    }

    @Override public void setGroup(String s) { set(GROUP_ID,jobset.intern(s)); group = null; }
    @Override public void setExitcode(int exitCode) { set(EXITCODE,exitCode);  }
    public int getExitcode() { return get(EXITCODE); }

    @Override public void setLastStart(int t) { set(LAST_START,t);}
    @Override public void setLastEnd(int t)   { set(LAST_END,t); }

    @Override public void setLastRunMachine(String machine) {
        set(LAST_RUN_MACHINE_ID,jobset.intern(machine));
    }

    @Override public void setStatus(int status) { set(STATUS,status);  }
    @Override public int  getStatus()           { return get(STATUS); }

    /**
     * Updates only the simulation fields; the listener is told of every write and the STATUS slot
     * is unchanged.
     */
    public void setSimStatus(int status,long time){
        simStatus     = status;
        simStatusTime = time;
        jobset.getSite().getSimulationListener().statusWrite(this,status);
    }

    public long getSimStatusTime()  { return simStatusTime; }
    public Site getSite()           { return jobset.getSite(); }
    public int  getSimStatus()      { return simStatus; }
    public void setSimExitcode(int simExitCode) {
        this.simExitCode=simExitCode;
        jobset.getSite().getSimulationListener().exitCodeWrite();
    }

    /**
     * Reports each read to the simulation listener before returning the value.
     */
    public int getSimExitcode() {
        jobset.getSite().getSimulationListener().exitCodeRead();
        return simExitCode;
    }

    @Override public void setNext_start_time(int next_start_time) {
        set(NEXT_START_TIME,next_start_time);
    }

    @Override public int getNext_start_time() { return get(NEXT_START_TIME); }
    @Override public void setStep(int step)   { set(STEP,step); }
    @Override public int  getStep() { return get(STEP); }
    void setDepth(int depth)                  { set(DEPTH,depth); }
    void setN_retrys(int n_retrys)            { set(N_RETRYS,n_retrys); }
    @Override public int getDepth()           { return get(DEPTH); }
    @Override public void setContainedJobs(int contained)   {
        set(CONTAINED_JOBS,contained);
    }

    public int getContainedJobs() {
        return get(CONTAINED_JOBS);
    }

    // running count is not tracked
    public void setContainedRunning(int contained) { }
    public int  getContainedRunning() { return 0; }

   @Override public void setContainedExceptions(int contained)   {
        set(CONTAINED_EXCEPTIONS,contained);
    }

    public int getContainedExceptions() {
        return get(CONTAINED_EXCEPTIONS);
    }

    /**
     * When the stored status equals 16 this reports 1 regardless of the AVG_RUNTIME slot.
     */
    @Override public int getAvg_runtime() {
        if (getStatus() == 16) return 1;
        return get(AVG_RUNTIME);
    }

    void setAvg_runtime(int avg_runtime) {
        set(AVG_RUNTIME, avg_runtime);
    }

    @Override public int getDays_of_weekMask() {
        return get(DAYS_OF_WEEK_MASK);
    }

    /**
     * Rebuilds the 64-bit mask from the two slots written in the constructor.
     */
    @Override public long getStart_minsMask() {
        return ints2long(get(START_MINS_MASK_UPPER),
                         get(START_MINS_MASK_LOWER));
    }

    public int[] getStart_times() {
        return jobset.getStart_times(this);
    }

    String getStart_timesString() {
        return jobset.getInternedString(get(START_TIMES_STRING_ID));
    }

    /**
     * Only a low half of exactly 1 counts as an open alarm; setHasOpenAlarm writes only 1 or 0.
     */
    @Override public boolean hasOpenAlarm() {
        int i = get(OPEN_ALARM_DATE_CONDITIONS_PACK);
        i = getLowOrderValue(i);
        return i == 1;
    }

    public void setHasOpenAlarm(boolean openAlarm) {
        int val = get(OPEN_ALARM_DATE_CONDITIONS_PACK);
        val = updateLowOrderValue(val,(openAlarm)?(1):(0));
        set(OPEN_ALARM_DATE_CONDITIONS_PACK,val);
    }

    /**
     * A job that sets a global has mask -1, which is non-zero, so usesGlobal is also true for it.
     */
    public boolean setsGlobal() { return get(GLOBAL_MASK) == -1; }
    public boolean usesGlobal() { return get(GLOBAL_MASK) != 0; }

    public GlobalVariable[] getGlobals() {
        return jobset.getSite().getGlobalVariableSet().getGlobalsByJob(this);
    }

    /**
     * Enabling use keeps an existing -1 (sets global) and only turns 0 into 1. Disabling clears
     * the mask to 0 even if the job set a global.
     */
    @Override public void setUsesGlobal(boolean b) {
        if (!b) {
            set(GLOBAL_MASK,0);
        } else {
            if (get(GLOBAL_MASK)==0)
                set(GLOBAL_MASK,1);
        }
    }

    /**
     * Enabling forces -1. Disabling demotes -1 to 1, so the job still counts as using a global,
     * and leaves 0 or 1 as they are.
     */
    @Override public void setSetsGlobal(boolean b) {
        if (b) {
            set(GLOBAL_MASK,-1);
        } else {
            if (get(GLOBAL_MASK)==-1)
                set(GLOBAL_MASK,1);
        }
    }

    public int  getGlobalMask() { return get(GLOBAL_MASK); }

    /**
     * Reads the high half of the packed slot, written as 1 for true and 0 for false.
     */
    @Override public boolean getDate_conditions() {
        int i = get(OPEN_ALARM_DATE_CONDITIONS_PACK);
        return getHighOrderValue(i) == 1;
    }

    @Override public void setDate_conditions(boolean b) {
        int val = get(OPEN_ALARM_DATE_CONDITIONS_PACK);
        val = updateHighOrderValue(val,(b)?(1):(0));
        set(OPEN_ALARM_DATE_CONDITIONS_PACK,val);
    }

    public int getRun_windowPack() {
        return get(RUN_WINDOW_PACK);
    }

    public Autocal getRun_calendar() {
        return getInstance().getAutocal(getRun_calendarID());
    }

    @Override public String getRun_calendarName() {
        return jobset.getInternedString(getRun_calendarID());
    }

    @Override public String getMachine() {
        return jobset.getInternedString(getMachineID());
    }

    int getMachineID() { return get(MACHINE_ID);}

    @Override public String getOwner() {
        return jobset.getInternedString(getOwnerID());
    }

    int getOwnerID() { return get(OWNER_ID); }
    int getRun_calendarID() { return get(RUN_CALENDAR_ID); }

    /**
     * Cached after the first lookup, unlike getRun_calendarName which resolves the id on every
     * call.
     */
    @Override public String getExclude_calendarName() {
        if (excludeCalendarName == null) {
            excludeCalendarName =
                jobset.getInternedString(getExclude_calendarID());
        }
        return excludeCalendarName;
    }



    public Autocal getExclude_calendar() {
        return getInstance().getAutocal(getExclude_calendarID());
    }


    int getExclude_calendarID() { return get(EXCLUDE_CALENDAR_ID); }

    /**
     * PARENT_OFFSET of Integer.MAX_VALUE marks a top-level job whose parent is its Instance.
     * Otherwise the offset locates the enclosing job in the JobSet. When no job sits at that
     * offset the Instance is returned without caching, so the lookup is retried next time.
     */
    @Override public Manageable getParent() {
        if (parent==null) {
            int pos = getParentOffset();
            // top-level jobs have no parent job offset
            if (pos==Integer.MAX_VALUE)
                parent=getInstance();
            else {
                parent = jobset.getJobByOffset(pos);
                if (parent == null) return getInstance();
            }
        }
        return parent;
    }

    /**
     * Fetched from the JobSet on first call and kept until retire().
     */
    @Override public Manageable[] getChildren() {
        if (children==null) {
            children=jobset.getChildren(this);
        }
        return children;
    }

    /**
     * Cached until clearPredecessorSuccessorLists or retire(); updatePredecessorNames and
     * processStep read through this cache.
     */
    @Override public Job[] getPredecessors() {
        if (predecessors==null) {
            predecessors=jobset.getPredecessors(this);
        }
        return predecessors;
    }

    @Override public Job[] getSuccessors() {
        if (successors==null) {
            successors=jobset.getSuccessors(this);
        }
        return successors;
    }

    /**
     * Multi-line debug dump of the job's slots and relations. Each line resolves its value through
     * the same getters, including the calendars, the dependency set and the run-window text.
     */
    public String XtoString() {
        return
            "instance: "             + getInstance().getName()+"\n"+
            "job_name: "             + getJob_name()        +"\n"+
            "job_type: "             + getJob_type()        +"\n"+
            "joid: "                 + getJoid()            +"\n"+
            "depth: "                + getDepth()           +"\n"+
            "box_name: "             + getParent().getName()+"\n"+
            "step: "                 + getStep()            +"\n"+
            "contained: "            + getContainedJobs()   +"\n"+
            "containedRunning: "     + getContainedRunning()+"\n"+
            "containedExceptions: "  + getContainedExceptions()+"\n"+
            "group:\n"               + getGroup()           +"\n"+
            "application:\n"         + getApplication()     +"\n"+
            "date_conditions: "      + getDate_conditions() +"\n"+
            "days_of_week: "         + Time.getDoWString(getDays_of_weekMask())+"\n"+
            "start_mins: "           + Time.getStartMinsString(getStart_minsMask())+"\n"+
            "start_times: "          + Time.getStartTimesString(getStart_times())+"\n"+
            "run_window: "           + Time.getRunWindowString(getRun_windowPack())+"\n"+
            "status: "               + getStatus()          +"\n"+
            "owner: "                + getOwner()              +"\n"+
            "next_start_time: "      + getNext_start_time()+":"+new Date(getNext_start_time()*1000L)+"\n"+
            "exitcode: "             + getExitcode()        +"\n"+

            "run_calendar: "         + getRun_calendar()
                .getName()+"\n"+

            "exclude_calendar: "     + getExclude_calendar()
                .getName()+"\n"+

            "avg_runtime: "          + getAvg_runtime()+"\n"+
            "predecessors: " + predecessorsToString()+"\n"+
            "successors: " + successorsToString()+"\n"+
            "condition2: " + getCondition2() + "\n" +
            "conditions:\n"             + jobset
                .getDependencySet().
                toString(this)+"\n"+
            "";
    }

    /**
     * An empty condition is always satisfied. Otherwise the JobSet's dependency set evaluates it
     * at the given time, and an evaluation exception is logged and treated as not satisfied.
     */
    public boolean isConditionOK(long time) {
        if (getCondition2().length() == 0)
            return true;
        int i=0;
        try {
            return jobset.getDependencySet().eval(this,time);
        } catch (IxpException e) {
            e.printStackTrace(IxpLog.err);
        }

        return false;
    }

    /**
     * Space-separated child names; each child is cast to Job.
     */
    private String childrenToString() {
        String s="";
        Manageable[] m=getChildren();
        int len=m.length;
        for (int i=0;i<len;i++) {
            Job sched = (Job)m[i];
            s+=sched.getJob_name()+" ";
        }
        return s;
    }

    /**
     * Hashing and equality use only the full name, so two Job objects for the same name collide
     * and compare equal.
     */
    public int hashCode() {
        return getFullName().hashCode();
    }

    /**
     * Any JobIF with the same full name is equal, whatever its concrete class or joid.
     */
    public boolean equals(Object o) {
        if (!(o instanceof JobIF))
                return false;
        final JobIF sif = (JobIF)o;
        final String s1 = getFullName();
        final String s2 = sif.getFullName();
        return s1.equals(s2);
    }

    public Job[] getJobTree() { return jobset.getJobTree(this); }

    private String predecessorsToString() {
        String s="";
        Job[] jobs=getPredecessors();
        for (int i=0;i<jobs.length;i++) {
            Job sched = jobs[i];
            s+=sched.getJob_name()+" ";
        }
        return s;
    }

    private String successorsToString() {
        String s="";
        Job[] jobs=getSuccessors();
        for (int i=0;i<jobs.length;i++) {
            Job sched = jobs[i];
            s+=sched.getJob_name()+" ";
        }
        return s;
    }

    public JobSet getJobSet() { return jobset; }

    /**
     * Fetches runs once and scans from the end for the newest run whose source is not 1, keeping
     * it as lastRealRun. When every run has source 1 lastRealRun stays null.
     */
    public Run[] getAllRuns() {
        if (runs==null) {
            runs=jobset.getRuns(this);
            for (int i=runs.length-1;i>=0;i--) {
                if (runs[i].getSource() != 1) {
                    lastRealRun = runs[i];
                    break;
                }
            }
        }
        return runs;
    }

    /**
     * Hands the run to the JobSet and drops the cached list so the next getAllRuns refetches it.
     * The new run becomes lastRun at once without a refetch.
     */
    public void addRun(Run lastRun) {
        jobset.addRun(lastRun);
        runs=null;
        lastRealRun = null;
        this.lastRun = lastRun;
    }

    private String runString() {
        Run[] runs = getAllRuns();
        String s ="total: "+runs.length+"\n";
        Run run;
        for (int i = 0;i<runs.length;i++) {
            run = runs[i];
            s+=run.toString();
        }
        return s;
    }

    Dependency[] getInternalDependencies() {
        return internalDependencies;
    }

    void setInternalDependencies(Dependency[] dependencies) {
        internalDependencies=dependencies;
    }

    /**
     * Any failure other than ThreadDeath is logged with the job's full name and cached as an empty
     * result. Later calls therefore return empty without retrying the computation.
     */
    public Job[] getLocalPredecessors() {
        try {
            return getLocalPredecessorsx();
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            IxpLog.out.println("getLocalPredecessors():"+
                getFullName()+":"+t.getMessage());
            localPredecessors = EMPTY_JOB_ARRAY;
        }
        return EMPTY_JOB_ARRAY;
    }

    // predecessors in another box or referenced through a notrunning
    // condition are not counted as local predecessors
    private Job[] getLocalPredecessorsx(){
        // A cached array, empty or not, is returned at once, so a change to predecessors after the
        // first call is not seen until retire().
        if (localPredecessors != null)
            return localPredecessors;
        Job[] allPreds = getPredecessors();
        if (allPreds.length == 0) {
            localPredecessors = EMPTY_JOB_ARRAY;
            return EMPTY_JOB_ARRAY;
        }

        // Everything below runs only when at least one predecessor exists.
        final String cond = getCondition2();
        // With exactly one predecessor it counts as local only when three things hold: it shares
        // this job's parent object, the condition is non-empty, and the condition does not start
        // with 'n' or 'N'.
        if (allPreds.length == 1) {
            if (allPreds[0].getParent() != getParent()) {
                localPredecessors = EMPTY_JOB_ARRAY;
                return EMPTY_JOB_ARRAY;
            }

            if (cond == null || cond.length() == 0) {
                localPredecessors = EMPTY_JOB_ARRAY;
                return EMPTY_JOB_ARRAY;
            }

            if (cond.charAt(0) == 'n' || cond.charAt(0) == 'N') {
                localPredecessors = EMPTY_JOB_ARRAY;
                return EMPTY_JOB_ARRAY;
            }

            localPredecessors = allPreds;
            return allPreds;
        }

        // With several predecessors the condition is normalised so that each notrunning reference
        // reads "n(name)". Predecessors can then be matched by substring.
        String matchCond = cond;
        boolean hasNNotRunning = false;
        int i=0;

        // Spaces are removed first so "notrunning ( B )" still becomes "n(B)" in the next step.
        if (matchCond.indexOf(' ') >= 0)
            matchCond = matchCond.replaceAll(" ","");
        // The case-insensitive pattern turns "notrunning(" in any letter case into "n(". For
        // example "s(A)&notrunning(B)" becomes "s(A)&n(B)".
        if(matchCond.toLowerCase().indexOf("notrunning") >= 0) {
            hasNNotRunning = true;
            matchCond = matchCond.
                replaceAll("[nN][oO][tT][rR][uU][nN][nN][iI][nN][gG][(]","n\\(");
        }

        // An upper-case "N(" is lowered to "n(" so one substring test covers both spellings.
        if (matchCond.indexOf("N(") >= 0) {
            hasNNotRunning = true;
            matchCond = matchCond.replaceAll("[N][(]","n\\(");
        }

        if (matchCond.indexOf("n(") >= 0) {
            hasNNotRunning = true;
        }

        // Collects the full names of predecessors to exclude; it stays null when nothing is
        // excluded.
        ArrayList arrayList = null;

        // A predecessor is excluded when the condition holds "n(" plus its short name plus ")", or
        // when its parent object differs from this job's. With same-parent predecessors A and B
        // and condition "s(A)&n(B)" only A is kept.
        for (Job pred : allPreds) {
            if (hasNNotRunning && matchCond.contains("n(" + pred.getName() + ")")) {
                if (arrayList == null)
                    arrayList = new ArrayList(allPreds.length);
                arrayList.add(pred.getFullName());
            } else if (pred.getParent() != getParent()) {
                boolean m = true;
                if (arrayList == null)
                    arrayList = new ArrayList(allPreds.length);
                arrayList.add(pred.getFullName());
            }
        }

        // When nothing was excluded the full predecessor array itself is cached and returned.
        if (arrayList == null) {
            matchCond=null;
            localPredecessors = allPreds;
            return localPredecessors;
        }

        i=0;
        // Keeps the predecessors whose full names were not excluded, in their original order.
        ArrayList list = new ArrayList();
        for (Job sched: allPreds) {
            if (!arrayList.contains(sched.getFullName()))
                list.add(sched);
        }

        arrayList.clear();
        arrayList=null;
        allPreds=null;
        localPredecessors = (Job[])list.toArray(
                                new Job[list.size()]);
        list.clear(); list = null;
        return localPredecessors;
    }

    /**
     * Compares parents by full name, whereas getLocalPredecessors compares parent objects by
     * identity.
     */
    public boolean hasLocalSuccessors() {
        Job[] jobs = getSuccessors();
        for (Job job : jobs) {
            if (job.getParent().getFullName().equals(getParent().getFullName()))
                return true;
        }
        return false;
    }

    /**
     * The position of this element's row inside the shared IntStash.
     */
    public int getOffset() {
        return pos;
    }

    /**
     * Integer.MAX_VALUE here means the job is top-level; see getParent.
     */
    int getParentOffset() {
        return get(PARENT_OFFSET);
    }

    void setParentOffset(int offset) {
        set(PARENT_OFFSET,offset);
    }

    void dispose() {
    }

    /**
     * Only jobs of type 98 with at least one child are processed; their children are numbered as
     * one group.
     */
    public void processStep(boolean markUnProcessed) {
        if (getJob_type() != 98)
            return;

        Job[] jobs=(Job[])getChildren();
        if (jobs.length == 0)
            return;
        processStep(jobs,markUnProcessed);
    }

    /**
     * Gives every job in the group a step number based on its local predecessors. Each step is
     * first reset to -1, and nested type-98 jobs are numbered first by recursion.
     */
    public static void processStep(Job[] jobs,boolean markUnprocessed) {
        for (Job job: jobs) {
            job.setStep(-1);
        }

        if (jobs.length > 0) {
             for (Job job : jobs) {
                 if (job.getJob_type() != 98)
                     continue;
                 job.processStep(markUnprocessed);
             }
        }

        // The TreeMap holds the jobs not yet numbered, keyed by full name. Its sorted order makes
        // every pass, and the choice made when a cycle is broken, deterministic.
        TreeMap mapOfUnprocessedTreeNodes               = new TreeMap();
        HashMap unprocessedTreeNodesMarked              = new HashMap();

        mapOfUnprocessedTreeNodes.clear();
        unprocessedTreeNodesMarked.clear();

        for (int i = 0; i < jobs.length; i++)
        mapOfUnprocessedTreeNodes.put(jobs[i].getFullName(),jobs[i]);

        // The loop walks a copied list so it can remove numbered jobs from the map while
        // iterating.
        ArrayList ll = new ArrayList(mapOfUnprocessedTreeNodes.values());

        TreeMap processed = new TreeMap();
        // First pass. A job without local predecessors gets step 2 if it has a local successor,
        // else 1. A job whose local predecessors have no local predecessors of their own gets step
        // 3.
        for (Job job: (ArrayList<Job>)ll) {
            Job[] preds = job.getLocalPredecessors();
            if (preds.length == 0) {
                 if (job.hasLocalSuccessors())
                    job.setStep(2);
                 else
                    job.setStep(1);
                 mapOfUnprocessedTreeNodes.remove(job.getFullName());
                 continue;
            }

            boolean found = true;
            for (Job pred1: preds) {
                if (pred1.getLocalPredecessors().length != 0) {
                    found = false; break;
                }
            }

            if (found) {
                 job.setStep(3);
                 mapOfUnprocessedTreeNodes.remove(job.getFullName());
            }
        }

        // This refill is overwritten at the start of each loop pass below.
        ll.clear();
        ll.addAll(mapOfUnprocessedTreeNodes.values());

        // Each pass numbers every job whose local predecessors have all left the map, using the
        // largest predecessor step plus one, and at least 1. Jobs removed earlier in the same pass
        // already count as done. Example: A gets 2 and B (preceded by A) gets 3 in the first pass,
        // so C preceded by B gets 3+1 = 4.
        while (!mapOfUnprocessedTreeNodes.isEmpty()) {
            // The size before the pass lets the code detect a pass that numbered nothing.
            int oldmapOfUnprocessedTreeNodesLength=mapOfUnprocessedTreeNodes.size();
            ll.clear();
            ll.addAll(mapOfUnprocessedTreeNodes.values());
            for (Job job1: (ArrayList<Job>)ll) {
                boolean quit = true;
                Job[] allPreds = job1.getLocalPredecessors();
                for (Job job2: allPreds) {
                    if (mapOfUnprocessedTreeNodes.get(job2.getFullName())!=null) {
                        quit=false;
                        break;
                    }
                }

                if (quit) {
                    // A job can reach this branch with no local predecessors only when
                    // getLocalPredecessors changed its answer since the first pass. An example is
                    // a failure that cached an empty result.
                    if (allPreds.length == 0) {
                        if (job1.hasLocalSuccessors())
                            job1.setStep(2);
                        else
                            job1.setStep(1);
                    } else {
                        int max=1;
                        for (Job pred2: allPreds) {
                            max=Math.max(max,pred2.getStep()+1);
                        }
                        job1.setStep(max);
                    }

                    mapOfUnprocessedTreeNodes.remove(job1.getFullName());
                }
            }

            // no progress in this pass (dependency cycle): force one job out
            if (mapOfUnprocessedTreeNodes.size() == oldmapOfUnprocessedTreeNodesLength) {
                    if (markUnprocessed) {
                    for (Job job: (Collection<Job>)mapOfUnprocessedTreeNodes.values()) {
                        unprocessedTreeNodesMarked.put(job.getFullName(),
                                            job.getFullName());
                    }
                }

                // Picks the first remaining job in name order that has any successors, or the last
                // remaining job if none has one. It gets the largest step among its local
                // predecessors, and at least 2. No +1 is added here, because some predecessors may
                // still be unnumbered at -1.
                Job pred3 = null;
                for (Job  job: (Collection<Job>)mapOfUnprocessedTreeNodes.values()) {
                    pred3 = (Job)job;
                    Job[] success=pred3.getSuccessors();
                    if (success.length > 0) {
                        break;
                    }
                }

                int max=2;
                Job[] allPreds = pred3.getLocalPredecessors();
                for (Job pred4: allPreds) {
                    max=Math.max(max,pred4.getStep());
                }

                pred3.setStep(max);
                mapOfUnprocessedTreeNodes.remove(pred3.getFullName());
            }
        }

        // The working maps and list are emptied and dropped before returning.
        mapOfUnprocessedTreeNodes.clear();
        unprocessedTreeNodesMarked.clear();
        ll.clear();
        ll                          = null;
        processed                   = null;
        mapOfUnprocessedTreeNodes   = null;
        unprocessedTreeNodesMarked  = null;
    }

    public void setTimeOK(boolean b) {
        timeOK=b;
    }

    public boolean isTimeOK() {
        return timeOK;
    }

    /**
     * Authorisation is all-or-nothing: each "job^autoserv" name must be certified for the user
     * before any event is sent, and one refusal throws for the whole batch. After that each job is
     * sent separately. A failure is recorded as an ExecResult with exit 1 and "job:message", and
     * the rest continue.
     */
    public static ExecResult[] doSendevent(User user,String autoserv,
        String[] jobName,String args) throws IxpException
    {
        String dummy = null;
        ArrayList allResults = new ArrayList();
        user.validate();

        String[] certifyJobName = new String[jobName.length];
        int i;
        for (i = 0; i<certifyJobName.length; i++)
            certifyJobName[i]=jobName[i]+'^'+autoserv;
        final HashSet perms = IxpDaemon.
            certifyNames(user,user.getJobControlFilterAggregate(),certifyJobName);

        // An unknown AUTOSERV is rejected only after permission checking, so certifyNames runs
        // even for a missing instance.
        Instance    instance = Instance.getInstance(null,autoserv);
        if (instance == null)
            throw new IxpException("Invalid AUTOSERV:"+autoserv);

        String zz =null;
        String jobNamexx=null;
        for (i = 0;i< jobName.length;i++) {
             jobNamexx=jobName[i];
             zz = jobNamexx+"^"+autoserv;
             if (!perms.contains(zz))
                 throw new IxpException("Unauthorized sendevent:job="+
                     jobNamexx+"^"+autoserv);
        }

        for (i = 0;i < jobName.length;i++) {
            String jobX=jobName[i];
            try {
                ExecResult result = doSendevent(user,instance,jobX,args);
                // Non-blank output is prefixed with the job name and a newline so results from
                // several jobs can be told apart.
                if (result.getOutput().trim().length() > 0) {
                    String output = result.getOutput();
                    result.setOutput(jobX+":\n"+output);
                }

                allResults.add(result);
            } catch (IxpException e) {
                allResults.add(new ExecResult(1,jobX+":"+e.getMessage()));
            }
        }

        return (ExecResult[])allResults.toArray(new ExecResult[0]);
    }

    /**
     * Runs the instance's sendevent command for one job as "<command> -J <quoted job> <quoted
     * args>". The instance's loaded environment and its sendevent shell command are used. A
     * non-zero exit becomes an IxpException carrying the command output.
     */
    private static ExecResult doSendevent(User user,Instance instance,
        String jobName,String args) throws IxpException
    {
        // An instance with refresh disabled is refused before any command is built.
        if (!instance.refreshEnabled()) {
            throw new IxpCmdException("sendevent:"+
                instance.getAUTOSERV()+":disabled");
        }

        // Arguments holding both a double quote and a semicolon are rejected outright; either one
        // alone passes to UserCommand.quoteArgs.
        if (args.contains("\"") && args.contains(";")) {
            throw new IxpCmdException("error:mixing quotes and semi-colons");
        }

        final String sendeventCommand = instance.getSENDEVENT_COMMAND();
        final ExecResult result       = UserCommand.doCustomShellCommand(user,
            sendeventCommand+' '+
            "-J"+' '+UserCommand.shellQuote(jobName)+' '+UserCommand.quoteArgs(args),
            PropertiesUtil.getStringArray(
            Instance.loadEnvironment(instance.getName())),
            Instance.
                getInstance(null,instance.getAUTOSERV()).
                getSENDEVENT_SHELL_COMMAND());

        if (result.getExitValue() != 0) {
            throw new IxpException(result.getOutput());
        }

        return result;
    }

    /**
     * Wraps doSendeventX and closes all database connections after a successful call. A failure
     * while closing is only logged, so the results are still returned. ThreadDeath and
     * IxpException pass through unchanged, and any other throwable is wrapped in an IxpException.
     */
    public static ExecResult[] doSendevent(User user,String autoserv,
        String[] jobname,String command,String special1,String def1,String force,
        String status,String args) throws IxpException
    {
        try {
            ExecResult[] result = doSendeventX(user,autoserv,jobname,
                command,special1,def1,
                force,status,args);
            try {
                DbConnector.closeAllConnections();
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable t) {
                t.printStackTrace(IxpLog.out);
            }
            return result;
        } catch (ThreadDeath td) {
            throw td;
        } catch (IxpException e) {
            throw e;
        } catch (Throwable t) {
            throw new IxpException(t);
        }
    }

    /**
     * Only the command-line path exists: command, special1, def1, force and status are not used.
     * An instance not configured for CLI-only sendevent gets an error.
     */
    private static ExecResult[] doSendeventX(User user,String autoserv,
        String[] jobname,
        String command,final String special1,final String def1,
        final String force,
        final String status,final String args) throws IxpException
    {
        final Instance instance = Instance.getInstance(null,autoserv);

        if (instance.sendeventUseCLIOnly())
            return doSendevent(user,autoserv,jobname,args);
        else
            throw new IxpException("unexpected internal sendevent error(1)");
    }

    /**
     * Turns plain autorep text into an HTML page with one colour per line kind. The first matching
     * rule wins, in the order: the job-name prefix, the alarm marker, an escaped '<' start, " UP
     * ", blank, then everything else. The last four characters are dropped from the job name
     * before the prefix test, so "payroll_job" is matched as "payroll". A name shorter than 4
     * characters throws, and callers catch that and keep the raw output.
     */
    private static String getMassagedAutorepText(String text,String jobName) {
        String truncatedJobName = jobName.substring(0,jobName.length()-4);
        ArrayList lines = TextLine.getTextLineList(text);
        StringBuilder sb = new StringBuilder("");
        sb.append("<HTML>\n");
        sb.append("<TITLE>Job Detail Report:"+jobName+"</TITLE>\n");
        sb.append("<BODY>\n");
        sb.append("<FONT \"Courier New\">\n");
        sb.append("<PRE>\n");
        for (Object obj: lines) {
            TextLine line = (TextLine)obj;
            // Escaping happens before classification, so the later "&lt;" test matches lines that
            // began with '<' in the raw text.
            String t = (line.getText()).replaceAll("[<]","&lt;");
            t=t.replaceAll("[>]","&gt;");
            if (t.startsWith(truncatedJobName)) {
                sb.append("<FONT COLOR=\"black\">");
                sb.append(t+"\n");
                sb.append("</FONT>");
            } else if (t.trim().equals("[*** ALARM ***]")) {
                sb.append("<FONT COLOR=\"#dd00000\">");
                sb.append(t+"\n");
                sb.append("</FONT>");
            } else if (t.trim().startsWith("&lt;")) {
                sb.append("<FONT COLOR=\"#774400\">");
                sb.append(t+"\n");
                sb.append("</FONT>");
            } else if (t.trim().contains( " UP ")) {
                sb.append("<FONT COLOR=\"#0000aa\">");
                sb.append(t+"\n");
                sb.append("</FONT>");
            } else if (t.trim().length() == 0) {
                sb.append("\n");
            } else {
                sb.append("<FONT COLOR=\"gray\">");
                sb.append(t+"\n");
                sb.append("</FONT>");
            }
        }

        sb.append("</PRE>\n");
        sb.append("</BODY>\n");
        sb.append("</HTML>\n");

        return sb.toString();
    }

    /**
     * Asks autorep for "-d -w -r -N", so run_num 2 gives "-r -2". On success the output is
     * replaced with the HTML form, and if formatting fails the raw text is kept.
     */
    public static ExecResult getAutorepMinusD(User user,String jobname,
        Integer run_num) throws IxpException
    {
        ExecResult result =
            getAutorep(user,jobname,"-d -w -r -"+run_num);

        if (result.getExitValue() == 0) {
            String text = result.getOutput();
            try {
                text = getMassagedAutorepText(text,jobname);
                result.setOutput(text);
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable t) {
                t.printStackTrace(IxpLog.out);
            }
        }
        return result;
    }

    /**
     * Same as the method above but passes the run number without a minus sign, so 2 gives "-r 2".
     */
    public static ExecResult getAutorepMinusDByRunNum(User user,String job,
        Integer run_num) throws IxpException
    {
        ExecResult result = getAutorep(user,job,"-d -w -r "+run_num);

        if (result.getExitValue() == 0) {
            String text = result.getOutput();
            try {
                text = getMassagedAutorepText(text,job);
                result.setOutput(text);
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable t) {
                t.printStackTrace(IxpLog.out);
            }
        }
        return result;
    }

    /**
     * Plain "-d -w" detail report, converted to HTML the same way when autorep exits with 0.
     */
    public static ExecResult getAutorepMinusD(User user,String job) throws IxpException {
        ExecResult result = getAutorep(user,job,"-d -w");

        if (result.getExitValue() == 0) {
            String text = result.getOutput();
            try {
                text = getMassagedAutorepText(text,job);
                result.setOutput(text);
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable t) {
                t.printStackTrace(IxpLog.out);
            }
        }
        return result;
    }

    public static ExecResult getAutorepMinusQ(User user,String job) throws IxpException {
        return getAutorep(user,job,"-q");
    }

    public static ExecResult getAutorepMinusO(User user,String job) throws IxpException {
        return getAutorep(user,job,"-O 0");
    }

    /**
     * Looks up the job and its instance, refuses disabled instances, and runs "autorep -J <short
     * name> <detail> -L 0" with the instance environment. For example detail "-q" gives "autorep
     * -J X -q -L 0". Non-Ixp throwables are logged and wrapped; ThreadDeath is rethrown.
     */
    private static ExecResult getAutorep(User user,String job,
        String jobdetail) throws IxpException
    {
       try {
        final Job sched    = IxpDaemon.getJob(job);
        final Instance ins = sched.getInstance();
        if (!ins.refreshEnabled())
            throw new IxpCmdException("instance disabled:"+ins.getAUTOSERV());
        // older autorep versions don't support -w
        if (ins.getConfiguredAutosysVersion().startsWith("4")) {
            // For an instance configured as version 4, the database version is queried; when it
            // has no "5" in it, " -w" is replaced by a space in the detail options.
            final String version = DbVersionUtil.getVersion(ins);
            IxpLog.out.println("version:"+version);
            if (!version.contains("5"))
                jobdetail = jobdetail.replace(" -w"," ");
        }

               return UserCommand.doCommand(user,
            new StringBuilder().append("autorep").append(" ").append("-J ").
                append(sched.getName()).
                append(" ").append(jobdetail).append(" ").
                append("-L 0").toString(),
            PropertiesUtil.getStringArray(Instance.loadEnvironment(ins.getName())));

       } catch(ThreadDeath td) {
           throw td;
       } catch(IxpException e) {
           throw e;
       } catch(Throwable t) {
           t.printStackTrace(IxpLog.err);
           throw new IxpException(t);
       }
    }

    /**
     * Empty string for a top-level job whose parent is its Instance; otherwise the enclosing job's
     * name.
     */
    public String getBox_name() {
        Manageable parent = getParent();
        return (parent instanceof Job)?parent.getName():"";
    }

    public int getAutorepPosition() {
        return autorepPosition;
    }

    public void setAutorepPosition(int position) {
        autorepPosition=position;
    }

    public boolean lastInBox() {
        return lastInBox;
    }

    public void setLastInBox(boolean last) {
        lastInBox=last;
    }

    /**
     * Copies status, status time, next start, last start and end, exit code, run machine, open
     * alarm and contained exceptions. All go through the normal setters, so machine names are
     * interned and the alarm bit is packed.
     */
    public void merge(StatusData statusData) {
        setStatus(statusData.status);
        setStatus_time(statusData.status_time);
        setNext_start_time(statusData.getNext_start_time());
        setLastStart(statusData.getLast_start());
        setLastEnd(statusData.getLast_end());
        setExitcode(statusData.getExitcode());
        setLastRunMachine(statusData.getRun_machine());
        setHasOpenAlarm(statusData.getHasOpenAlarm());
        setContainedExceptions(statusData.getContainedExceptions());
    }

    /**
     * Drops all cached run data so the next getAllRuns or getLastRun refetches from the JobSet.
     */
    public void initRuns() {

        lastRun = null;
        lastRealRun = null;
        runs=null;
    }

    public boolean isCase6() {
        return isCase6;
    }

    public void setCase6(boolean b) {
        isCase6=b;
    }

    /**
     * Loads run data for one instance between runFrom and runTo and logs how many rows came back.
     */
    public static RunData[] getRunData(String autoserv,Integer runFrom,
        Integer runTo) throws IxpException
    {
        final RunData[] data=Db.getRunsByJoid(Instance.getInstance(null,autoserv),runFrom,runTo);
        IxpLog.out.println("getRunData():"+data.length);
        return data;
    }

    /**
     * Clears every cached array slot, retires the runs and dependencies it holds, and drops the
     * parent link before StashElement.retire(). The caches are null afterwards, so the next getter
     * call would refetch from the JobSet.
     */
    public void retire() {
        if (localPredecessors != null) {
            for (int i = 0; i < localPredecessors.length; i++)
                localPredecessors[i] = null;

            localPredecessors = null;
        }

        if (children != null) {
            for (int i = 0; i < children.length; i++)
                children[i] = null;
            children=null;
        }

        if (predecessors != null) {
            for (int i = 0; i < predecessors.length; i++)
                predecessors[i] = null;
            predecessors=null;
        }

        if (successors != null) {
            for (int i = 0; i < successors.length; i++)
                successors[i] = null;
            successors=null;
        }

        if (runs != null) {
            for (int i = 0; i < runs.length; i++) {
                runs[i].retire();
                runs[i] = null;
            }
            runs = null;
        }

        if (internalDependencies != null) {
            for (int i = 0; i < internalDependencies.length; i++) {
                internalDependencies[i].retire();
                internalDependencies[i]=null;
            }
            internalDependencies=null;
        }

        if (lastRun != null) {
            lastRun.retire();
            lastRun = null;
        }

        if (lastRealRun != null) {
            lastRealRun.retire();
            lastRealRun = null;
        }
        parent=null;
        super.retire();
    }


    /**
     * Returns null unless the global mask is -1; otherwise delegates to the global variable set
     * for this job.
     */
    public GlobalVariableAtomic getSendeventNameValueForServer() {
        if (!setsGlobal()) return null;
        return GlobalVariableSet.getDownstreamGlobalForServer(this);
    }

    public boolean hasOverride() {
        return jobset.getSite().hasOverride(getFullName());
    }
    public int getStatus_time() { return get(STATUS_TIME); }
    public void setStatus_time(int time ) { set(STATUS_TIME,time); }
    /**
     * Marks as in use the interned ids of only five slots: last-run machine, job name, condition,
     * machine and owner. Each key maps to itself, so the map acts as a set of ids.
     */
    public void updateInternedStringList(HashMap hash) {
        hash.put(new Integer(get(LAST_RUN_MACHINE_ID)),
                 new Integer(get(LAST_RUN_MACHINE_ID)));
        hash.put(new Integer(get(JOB_NAME_ID)),
                 new Integer(get(JOB_NAME_ID)));
        hash.put(new Integer(get(CONDITION_ID)),
                 new Integer(get(CONDITION_ID)));
        hash.put(new Integer(get(MACHINE_ID)),
                 new Integer(get(MACHINE_ID)));
        hash.put(new Integer(get(OWNER_ID)),
                 new Integer(get(OWNER_ID)));
    }

    /**
     * True when the job sits directly under its Instance rather than inside another job.
     */
    public boolean isLevel0() { return (getParent() instanceof Instance); }
    /**
     * Walks up at most 1000 parent links and returns the job whose parent is an Instance. If the
     * chain is deeper the job reached after 1000 steps is returned.
     */
    public Job getLevel0Ancestor() {
        Manageable parent = getParent();
        Job result = this;
        for (int i = 0;i < 1000;i++) {
            if (parent instanceof Instance)
                return result;
            result = (Job)parent;
            parent = result.getParent();
        }
        return result;
    }

    /**
     * Expands the stored condition back to readable form and then fixes the spacing. Each ')'
     * first gets a trailing space, and the space is then removed before "!=", "=", ">", "<",
     * another ')' and around '('. If the expanded text is "e(a)=0" it comes out unchanged, while
     * "s(a)&s(b)" becomes "s(a) &s(b) ".
     */
    public String getConditionForUI(StringInternor dummyInternor) {
        String result = getCondition2();
        if (result.length() == 0) return "";
        result = AtomicConditionUtil.getUnCompactedCondition(
            dummyInternor,result);
        result=AtomicConditionUtil.getUnmassagedCondition(result);
        result = result.replaceAll("[)]",") ");
        result = result.replaceAll("[ ][ ]"," ");
        result = result.replaceAll("[)][ ][!][=]",")!=");
        result = result.replaceAll("[)][ ][=]",")=");
        result = result.replaceAll("[)][ ][>]",")>");
        result = result.replaceAll("[)][ ][<]",")<");
        // Matches do not overlap, so one pass turns ") ) ) " into ")) ) "; the second pass joins
        // the third paren to give "))) ".
        for (int i = 0;i<2;i++)
            result = result.replaceAll("[)][ ][)]","))");
        result = result.replaceAll("[ ]*[(][ ]*","(");
        return result;
    }

    /**
     * The mask and arithmetic shift keep the sign of bit 31, so a high half of 0x8000 reads back
     * as -32768.
     */
    private static int getHighOrderValue(int value) {
        int i = value&0xffff0000;
        i=i>>16;
        return i;
    }

    /**
     * Unsigned low 16 bits, from 0 to 65535.
     */
    private static int getLowOrderValue(int value) {
        return value&0x0000ffff;
    }

    /**
     * Keeps the low half and shifts the new value up 16 bits without masking, so bits above 16 in
     * newValue are shifted out. updateHighOrderValue(5,37) gives (37<<16)|5 = 2424837.
     */
    private static int updateHighOrderValue(int value,int newValue) {
        int i = value&0x0000ffff;
        int j = newValue << 16;
        return i | j;
    }

    /**
     * Keeps the high half and masks the new value to 16 bits, so updateLowOrderValue(0,65541)
     * stores 5.
     */
    private static int updateLowOrderValue(int value,int newValue) {
        return (value&0xffff0000)|(newValue&0x0000ffff);
    }

    /**
     * Formats one fixed sample condition with the same steps as getConditionForUI and prints it
     * between colons.
     */
    public static final void main(String[] args) {
        String mainCondition = AtomicConditionUtil.
                getUnmassagedCondition("s(ext1^STR)");
        mainCondition = mainCondition.
                replaceAll("[)]",") ");
        mainCondition = mainCondition.
                replaceAll("[ ][ ]"," ");
        mainCondition = mainCondition.
                replaceAll("[)][ ][!][=]",")!=");
        mainCondition = mainCondition.
                replaceAll("[)][ ][=]",")=");
        mainCondition = mainCondition.
                replaceAll("[)][ ][>]",")>");
        mainCondition = mainCondition.
                replaceAll("[)][ ][<]",")<");
        for (int i = 0;i<2;i++)
            mainCondition = mainCondition.
                    replaceAll("[)][ ][)]","))");
        mainCondition = mainCondition.
                replaceAll("[ ]*[(][ ]*","(");
        System.out.println(":"+mainCondition+":");
        System.exit(0);
        int i = updateLowOrderValue(0,5);
        i = updateHighOrderValue(i,37);
        System.out.println("low="+getLowOrderValue(i));
        System.out.println("high="+getHighOrderValue(i));

        i = updateHighOrderValue(i,922);
        i = updateLowOrderValue(i,17);
        System.out.println("low="+getLowOrderValue(i));
        System.out.println("high="+getHighOrderValue(i));
    }

    /**
     * Base-36 text of the job-name id, cached after the first call. An id of 1000 gives "rs"
     * (27*36+28).
     */
    public String getCompactedName() {
        if (compactedName != null)
            return compactedName;
        compactedName = Integer.toString(get(JOB_NAME_ID),36);
        return compactedName;
    }

    /**
     * Null outside the daemon process. Inside it, the condition is fetched once from JobDetail for
     * this job's AUTOSERV and name, then cached.
     */
    public String getOriginalCondition() {
        if (!IxpDaemon.isIxpDaemon())
            return null;
        if (this.originalCondition != null)
            return originalCondition;
        this.originalCondition =
            JobDetail.getOriginalCondition(getInstance().getAUTOSERV(),
            getName());
        return originalCondition;
    }
}
