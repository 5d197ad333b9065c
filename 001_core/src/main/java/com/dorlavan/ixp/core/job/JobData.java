/*
 * Holds one job row in mutable form behind JobIF. A reader fills it through the setters, and
 * consumers read it through the JobIF getters. clear and retire reset every field to zero, false
 * or null so the same object can take the next row. Values that need other jobs or runs are not
 * stored: alarms, depth, average runtime, last run, links, command and description all return
 * fixed defaults. getID packs the instance id and the joid into one long.
 */
package com.dorlavan.ixp.core.job;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.run.Run;

/**
 * One job row as read by the job data iterators of a reload. JobSet turns each row into a Job
 * through the JobIF getters; clear() lets the row be reused.
 */
public class JobData implements JobIF {
    private short   instanceID;
    private int     joid;
    private int     job_type;
    private int     box_joid;
    private String  job_name;
    private String  owner;
    private String  machine;
    private String  group;
    private String  application;
    private String  timezone;
    private String  condition;
    private boolean date_conditions;
    private int     days_of_weekMask;
    private long    start_minsMask;
    /**
     * setStart_times stores the caller's array reference, so later changes made to that array show
     * through getStart_times.
     */
    private int[]   start_times;
    private int     run_windowPack;
    private String  run_calendar;
    private String  exclude_calendar;
    private int     n_retrys;
    private int     status;
    private int     status_time;
    private int     exitcode;
    private int     next_start_time;
    private int     lastStart;
    private int     lastEnd;
    private String  lastRunMachine;
    private int     step;
    private int     containedJobs;
    private int     containedExceptions;
    private int     predecessorCount;
    private int     successorCount;
    // -1 => sets global, 0 => no globals, anything else => uses global (as in Job)
    private int     globalMask;

    public JobData() {
    }

    /**
     * Must reset every field, so that no value from the previous row shows through when the object
     * takes the next one; a field added to this class has to be reset here as well.
     */
    public void clear() {
        instanceID = 0;
        joid = 0;
        job_type = 0;
        box_joid = 0;
        job_name = null;
        owner = null;
        machine = null;
        group = null;
        application = null;
        timezone = null;
        condition = null;
        date_conditions = false;
        days_of_weekMask = 0;
        start_minsMask = 0L;
        start_times = null;
        run_windowPack = 0;
        run_calendar = null;
        exclude_calendar = null;
        n_retrys = 0;
        status = 0;
        status_time = 0;
        exitcode = 0;
        next_start_time = 0;
        lastStart = 0;
        lastEnd = 0;
        lastRunMachine = null;
        step = 0;
        containedJobs = 0;
        containedExceptions = 0;
        predecessorCount = 0;
        successorCount = 0;
        globalMask = 0;
    }

    public void setInstanceID(short instanceID)       { this.instanceID = instanceID; }
    public void setJoid(int joid)                     { this.joid = joid; }
    public void setJob_type(int job_type)             { this.job_type = job_type; }
    public void setBox_joid(int box_joid)             { this.box_joid = box_joid; }
    public void setJob_name(String job_name)          { this.job_name = job_name; }
    public void setOwner(String owner)                { this.owner = owner; }
    public void setMachine(String machine)            { this.machine = machine; }
    public void setGroup(String group)                { this.group = group; }
    public void setApplication(String application)    { this.application = application; }
    public void setTimezone(String timezone)          { this.timezone = timezone; }
    public void setCondition(String condition)        { this.condition = condition; }
    public void setDate_conditions(boolean b)         { this.date_conditions = b; }
    public void setDays_of_weekMask(int mask)         { this.days_of_weekMask = mask; }
    public void setStart_minsMask(long mask)          { this.start_minsMask = mask; }
    public void setStart_times(int[] start_times)     { this.start_times = start_times; }
    public void setRun_windowPack(int run_windowPack) { this.run_windowPack = run_windowPack; }
    public void setRun_calendar(String run_calendar)  { this.run_calendar = run_calendar; }
    public void setExclude_calendar(String exclude_calendar) {
        this.exclude_calendar = exclude_calendar;
    }
    public void setN_retrys(int n_retrys)             { this.n_retrys = n_retrys; }
    public void setStatus(int status)                 { this.status = status; }
    public void setExitcode(int exitcode)             { this.exitcode = exitcode; }
    public void setNext_start_time(int next_start_time) { this.next_start_time = next_start_time; }
    public void setLastStart(int lastStart)           { this.lastStart = lastStart; }
    public void setLastEnd(int lastEnd)               { this.lastEnd = lastEnd; }
    public void setLastRunMachine(String machine)     { this.lastRunMachine = machine; }
    public void setStep(int step)                     { this.step = step; }
    public void setContainedJobs(int contained)       { this.containedJobs = contained; }
    public void setContainedExceptions(int contained) { this.containedExceptions = contained; }
    public void setPredecessorCount(int count)        { this.predecessorCount = count; }
    public void setSuccessorCount(int count)          { this.successorCount = count; }

    /**
     * false always makes the mask 0, even when it was -1, so it also drops the sets-global state.
     * true only changes a 0 mask to 1 and leaves -1 or any other non-zero value alone. For
     * example, with a mask of -1, setUsesGlobal(true) leaves -1, while setUsesGlobal(false) gives
     * 0.
     */
    public void setUsesGlobal(boolean b) {
        if (!b) {
            globalMask = 0;
        } else if (globalMask == 0) {
            globalMask = 1;
        }
    }

    /**
     * true always makes the mask -1. false only changes -1 to 1, so the row still counts as using
     * a global. Because both setters write the same value, their order matters:
     * setSetsGlobal(true) followed by setUsesGlobal(false) ends at 0, while the reverse order ends
     * at -1.
     */
    public void setSetsGlobal(boolean b) {
        if (b) {
            globalMask = -1;
        } else if (globalMask == -1) {
            globalMask = 1;
        }
    }

    public short   getInstanceID()          { return instanceID; }
    public int     getJoid()                { return joid; }
    public int     getJob_type()            { return job_type; }
    public int     getBox_joid()            { return box_joid; }
    public String  getJob_name()            { return job_name; }
    public String  getOwner()               { return owner; }
    public String  getMachine()             { return machine; }
    public String  getGroup()               { return group; }
    public String  getApplication()         { return application; }
    public String  getCondition2()          { return condition; }
    public boolean getDate_conditions()     { return date_conditions; }
    public int     getDays_of_weekMask()    { return days_of_weekMask; }
    public long    getStart_minsMask()      { return start_minsMask; }
    public int[]   getStart_times()         { return start_times; }
    public int     getRun_windowPack()      { return run_windowPack; }
    public String  getRun_calendarName()    { return run_calendar; }
    public String  getExclude_calendarName(){ return exclude_calendar; }
    public int     getN_retrys()            { return n_retrys; }
    public int     getStatus()              { return status; }
    public int     getStatus_time()         { return status_time; }
    public int     getExitcode()            { return exitcode; }
    public int     getNext_start_time()     { return next_start_time; }
    public int     getLastStart()           { return lastStart; }
    public int     getLastEnd()             { return lastEnd; }
    public String  getLastRunMachine()      { return lastRunMachine; }
    public int     getStep()                { return step; }
    public int     getContainedJobs()       { return containedJobs; }
    public int     getContainedExceptions() { return containedExceptions; }
    /**
     * There is no field behind this getter, so a row always reports 0 running contained jobs.
     */
    public int     getContainedRunning()    { return 0; }
    public int     getPredecessorCount()    { return predecessorCount; }
    public int     getSuccessorCount()      { return successorCount; }
    public int     getGlobalMask()          { return globalMask; }

    // a row has no alarms, depth, runtime statistics or links yet: the JobSet works these out
    public boolean hasOpenAlarm()           { return false; }
    public int     getDepth()               { return 0; }
    /**
     * Every row reports Job.DEFAULT_AVG_RUNTIME, whatever its actual runs took.
     */
    public int     getAvg_runtime()         { return Job.DEFAULT_AVG_RUNTIME; }
    public Run     getLastRun()             { return null; }
    /**
     * Both link getters return the shared Job.EMPTY_JOB_ARRAY rather than null, so callers such as
     * JobChooserInfo.add can read the length directly.
     */
    public Job[]   getPredecessors()        { return Job.EMPTY_JOB_ARRAY; }
    public Job[]   getSuccessors()          { return Job.EMPTY_JOB_ARRAY; }

    /**
     * A row carries no command or description text, so both getters return null.
     */
    public String getCommandForServer()     { return null; }
    public String getDescriptionForServer() { return null; }

    /**
     * Retiring a row only clears it; the object itself can then take the next row.
     */
    public void retire() {
        clear();
    }

    public String getName()                 { return job_name; }
    /**
     * Returns the bare job name, the same as getName, because the row holds only an instanceID and
     * no instance name to add to it.
     */
    public String getFullName()             { return job_name; }
    /**
     * There is no parent, and getChildren returns null rather than an empty array.
     */
    public Manageable getParent()           { return null; }
    public Manageable[] getChildren()       { return null; }

    /**
     * Places instanceID in the high 32 bits and joid in the low 32 bits; the packing holds for
     * non-negative values. For example, instanceID 3 and joid 17 give 3 * 4294967296 + 17 =
     * 12884901905.
     */
    public long getID() {
        long id = ((long) instanceID) << 32;
        return id | joid;
    }
}
