/*
 * Holds the identity, status and run details of an external job, named by extjob_name and
 * ext_autoserv, behind the JobIF interface so it can be passed where a job is expected. Setters
 * fill plain fields that the matching getters return unchanged, and the remaining JobIF methods
 * return fixed defaults. The only logic is the global-variable mask: setUsesGlobal and
 * setSetsGlobal together move globalMask between -1, 0 and 1, and usesGlobal reports any non-zero
 * value.
 */
package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobIF;
import com.dorlavan.ixp.core.run.Run;

/* Data of an external job; the JobIF methods without a stored value return default values. */
public class ExtJobData implements JobIF
{
    
    /**
     * Identity, status and run fields, and whatever the JobIF setters were given, are stored;
     * every other JobIF getter returns 0, false or null, so callers must allow for null.
     */
    private short instanceID    ;
    private int joid           ;
    private int boxJoid        ; //an external job can have a parent box
    /**
     * Status, run number, retry count and exit code are plain stored ints; nothing here checks or
     * derives them.
     */
    private int status         ;
    private int status_time    ;
    private int run_num        ;
    private int ntry           ;
    private int exit_code      ;
    private int job_type       ;
    
    /**
     * fullName and extjob_name are set separately, and setting one leaves the other unchanged.
     */
    private String fullName    ;
    private String extjob_name ;//job name
    private String ext_autoserv ;//instance name
    private String condition   ;
    private String application ;
    private String group       ;
    private String lastRunMachine;
    /**
     * lastStart, lastEnd and next_start_time hold int time values exactly as given to their
     * setters; nothing here checks their order.
     */
    private int lastStart      ;
    private int lastEnd        ;
    private int next_start_time;
    private int step           ;
    private int containedJobs  ;
    private int containedExceptions;
    private int predecessorCount;
    private int successorCount ;
    /**
     * Starts at 0 and is changed only by the two boolean setters, which keep it at -1, 0 or 1.
     */
    private int globalMask     ;
    private boolean date_conditions;

    /**
     * Job name as given to setJob_name; getName below returns null regardless.
     */
    public String getJob_name()
    {
        return extjob_name;
    }
    public String get_AUTOSERV()
    {
        return ext_autoserv;
    }
    public int getStatus()
    {
        return status;
    }
    public int getStatus_time()
    {
        return status_time;
    }
    public int getRun_num()
    {
        return run_num;
    }
    public int getN_retrys()
    {
        return ntry;
    }
    public int getExitcode()
    {
        return exit_code;
    }
    
    public void setJob_name( String extjob_name)
    {
        this.extjob_name = extjob_name;
    }
    public void set_AUTOSERV( String ext_autoserv)
    {
        this.ext_autoserv = ext_autoserv;
    }
    public void setStatus( int status)
    {
        this.status = status;
    }
    public void setStatus_time( int status_time )
    {
        this.status_time = status_time;
    }
    public void setRun_num( int run_num )
    {
        this.run_num = run_num;
    }
    public void setN_retrys( int ntry )
    {
        this.ntry = ntry;
    }
    public void setExitcode( int exit_code )
    {
        this.exit_code = exit_code;
    }
    ///////////////////////////////////////////////////////////////////////
    public short getInstanceID()
    {
        return instanceID;
    }
    ///////////////////////////////////////////////////////////////////////
    public void setInstanceID(short instanceID)
    {
        this.instanceID = instanceID;
    }
    ///////////////////////////////////////////////////////////////////////
    public int getJoid()
    {
        return joid;
    }
    ///////////////////////////////////////////////////////////////////////
    public void setJoid( int joid )
    {
        this.joid = joid;
    }
    public void setCondition( String condition )
    {
        this.condition = condition;
    }
    /**
     * Only accessor for the stored condition string, which is null until setCondition is called.
     */
    public String getCondition2()
    {
        return condition;
    }
    ////////////////////////////////////////
    public String getFullName()
    {
        return fullName;
    }
    public void setFullName( String fullName )
    {
        this.fullName = fullName;
    }
    /**
     * 0 until setBox_joid is called, as with every int field here.
     */
    public int getBox_joid()
    {
        return boxJoid;
    }
    public void setBox_joid(int boxJoid)
    {
        this.boxJoid = boxJoid;
    }
    public void setJob_type( int job_type )
    {
        this.job_type = job_type;
    }
    public int getJob_type()
    {
        return job_type;
    }
    /////////////////////////////////////////////////////////////////////////
    public int getStep()
    {
        return step;
    }
    public void setStep(int step)
    {
        this.step = step;
    }
    /////////////////////////////////////////////////////////////////////////
    public int getDepth()
    {
        // No depth is stored for external jobs, so every caller sees 0.
        return 0;
    }
    /////////////////////////////////////////////////////////////////////////
    public int getAvg_runtime()
    {
        return 0;
    }
    /////////////////////////////////////////////////////////////////////////
    public String getCommand()
    {
        return null;
    }
    /**
     * Delegates to getCommand, so it is null as well.
     */
    public String getCommandForServer()
    {
        return getCommand();
    }
    /////////////////////////////////////////////////////////////////////////
    public int getLastStart()
    {
        return lastStart;
    }
    public void setLastStart(int lastStart)
    {
        this.lastStart = lastStart;
    }
    //////////////////////////////////////////////////////////////////////////
    public int getLastEnd()
    {
        return lastEnd;
    }
    public void setLastEnd(int lastEnd)
    {
        this.lastEnd = lastEnd;
    }
    //////////////////////////////////////////////////////////////////////////
    public String getLastRunMachine()
    {
        return lastRunMachine;
    }
    public void setLastRunMachine(String lastRunMachine)
    {
        this.lastRunMachine = lastRunMachine;
    }
    /**
     * No Run object is kept, even though lastStart, lastEnd and lastRunMachine are stored.
     */
    public Run getLastRun()
    {
        return null;
    }
    //////////////////////////////////////////////////////////////////////////
    public boolean usesGlobal()
    {
        // True for both the uses (1) and sets (-1) states.
        return globalMask != 0;
    }
    // -1 => sets global, 0 => no globals, anything else => uses global (as in Job)
    public void setUsesGlobal(boolean b)
    {
        // Clearing also drops a sets-globals -1 to 0; setting only lifts 0 to 1 and leaves -1
        // alone.
        if (!b) globalMask = 0;
        else if (globalMask == 0) globalMask = 1;
    }
    public void setSetsGlobal(boolean b)
    {
        // Example: from 0, setSetsGlobal(true) gives -1; setSetsGlobal(false) then gives 1, still
        // using globals; setUsesGlobal(false) returns it to 0.
        if (b) globalMask = -1;
        else if (globalMask == -1) globalMask = 1;
    }
    //////////////////////////////////////////////////////////////////////////
    public int getGlobalMask()
    {
        return globalMask;
    }
    //////////////////////////////////////////////////////////////////////////
    public int getLoad()
    {
        return 0;
    }
    public int getPriority()
    {
        return 0;
    }
    /**
     * Returned as stored, unlike the schedule getters below, which give fixed defaults.
     */
    public int getNext_start_time()
    {
        return next_start_time;
    }
    public void setNext_start_time(int next_start_time)
    {
        this.next_start_time = next_start_time;
    }
    public String getDescription()
    {
        return null;
    }
    /**
     * Delegates to getDescription, so it is null as well.
     */
    public String getDescriptionForServer()
    {
        return getDescription();
    }
    //////////////////////////////////////////////////////////////////////////
    public int getDays_of_weekMask()
    {
        return 0;
    }
    //////////////////////////////////////////////////////////////////////////
    public long getStart_minsMask()
    {
        return 0L;
    }
    //////////////////////////////////////////////////////////////////////////
    public int[] getStart_times()
    {
        // Null rather than an empty array, so callers must check before iterating.
        return null;
    }
    //////////////////////////////////////////////////////////////////////////
    public boolean getDate_conditions()
    {
        // Stored flag, unlike the calendar and run-window getters around it, which are fixed.
        return date_conditions;
    }
    public void setDate_conditions(boolean date_conditions)
    {
        this.date_conditions = date_conditions;
    }
    //////////////////////////////////////////////////////////////////////////
    public int getRun_windowPack()
    {
        return 0;
    }
    //////////////////////////////////////////////////////////////////////////
    public String getRun_calendarName()
    {
        return null;
    }
    //////////////////////////////////////////////////////////////////////////
    public String getExclude_calendarName()
    {
        return null;
    }

    //////////////////////////////////////////////////////////////////////////
    public String getOwner() 
    {
        return null;
    }
    /**
     * No alarm state is stored, so this is false for every external job.
     */
    public boolean hasOpenAlarm() 
    {
        return false;
    }
    /**
     * The counts are stored on their own, so they can be non-zero while getPredecessors and
     * getSuccessors return empty arrays.
     */
    public int getPredecessorCount() 
    {
        return predecessorCount;
    }
    public void setPredecessorCount(int predecessorCount)
    {
        this.predecessorCount = predecessorCount;
    }
    public int getSuccessorCount() 
    {
        return successorCount;
    }
    public void setSuccessorCount(int successorCount)
    {
        this.successorCount = successorCount;
    }
    /**
     * A fresh empty array on each call, unlike getChildren, which returns null.
     */
    public Job[] getPredecessors()
    {
        return new Job[0];
    }
    public Job[] getSuccessors()
    {
        return new Job[0];
    }
    //////////////////////////////////////////////////////////////////////////
    public void retire()
    {
    }
    //////////////////////////////////////////////////////////////////////////
    public String getName()
    {
        // Always null; the job name is only reachable through getJob_name and toString.
        return null;
    }
    //////////////////////////////////////////////////////////////////////////
    public Manageable getParent()
    {
        // Null parent and children: nothing here links this data into a Manageable tree.
        return null;
    }
    //////////////////////////////////////////////////////////////////////////
    public Manageable[] getChildren()
    {
        return null;
    }
    //////////////////////////////////////////////////////////////////////////
    public long getID()
    {
        // Every ExtJobData reports ID 0, so this ID cannot tell two of them apart.
        return 0;
    }
    //////////////////////////////////////////////////////////////////////////
    public int getContainedJobs()
    {
        return containedJobs;
    }
    public void setContainedJobs(int containedJobs)
    {
        this.containedJobs = containedJobs;
    }
    //////////////////////////////////////////////////////////////////////////
    public int getContainedExceptions()
    {
        return containedExceptions;
    }
    public void setContainedExceptions(int containedExceptions)
    {
        this.containedExceptions = containedExceptions;
    }
    //////////////////////////////////////////////////////////////////////////
    public int getContainedRunning()
    {
        // Not stored, unlike containedJobs and containedExceptions.
        return 0;
    }
    //////////////////////////////////////////////////////////////////////////
    public String getMachine()
    {
        return null;
    }
    /**
     * Group and application are stored strings, null until set.
     */
    public String getGroup()
    {
        return group;
    }
    public void setGroup(String group)
    {
        this.group = group;
    }
    public String getApplication()
    {
        return application;
    }
    public void setApplication(String application)
    {
        this.application = application;
    }
    
    
    /**
     * Unset fields print as "null"; with only the name JOB1 set the result is "JOB1:null".
     */
    public String toString()
    {
        return this.extjob_name+":"+this.ext_autoserv;
    }
}//end class ExtJobData
