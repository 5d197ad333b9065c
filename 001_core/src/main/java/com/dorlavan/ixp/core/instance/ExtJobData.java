package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.job.JobIF;

/* Data of an external job; most JobIF methods return default values. */
public class ExtJobData implements JobIF
{
    
    /**
     * Only identity, status and run fields are stored; every other JobIF getter returns 0, false
     * or null, so callers must allow for null.
     */
    private short instanceID    ;
    private int joid           ;
    /**
     * Zero unless set, meaning no parent box.
     */
    private int boxJoid        ; //an external job can have a parent box
    private int status         ;
    private int status_time    ;
    private int run_num        ;
    private int ntry           ;
    private int exit_code      ;
    private int job_type       ;
    
    private String fullName    ;
    private String extjob_name ;//job name
    private String ext_autoserv ;//instance name
    private String condition   ;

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
     * Returns the raw stored condition string.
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
        return 0;
    }
    /////////////////////////////////////////////////////////////////////////
    public int getDepth()
    {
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
    /////////////////////////////////////////////////////////////////////////
    public int getLastStart()
    {
        return 0;
    }
    //////////////////////////////////////////////////////////////////////////
    public int getLastEnd()
    {
        return 0;
    }
    //////////////////////////////////////////////////////////////////////////
    public String getLastRunMachine()
    {
        return null;
    }
    //////////////////////////////////////////////////////////////////////////
    public boolean usesGlobal()
    {
        return false;
    }
    //////////////////////////////////////////////////////////////////////////
    public int getGlobalMask()
    {
        return 0;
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
    public int getNext_start_time()
    {
        return 0;
    }
    public String getDescription()
    {
        return null;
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
        return null;
    }
    //////////////////////////////////////////////////////////////////////////
    public boolean getDate_conditions()
    {
        return false;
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
    public boolean hasOpenAlarm() 
    {
        return false;
    }
    public int getPredecessorCount() 
    {
        return 0;
    }
    public int getSuccessorCount() 
    {
        return 0;
    }
    //////////////////////////////////////////////////////////////////////////
    public void retire()
    {
    }
    //////////////////////////////////////////////////////////////////////////
    public String getName()
    {
        // Returns null even when extjob_name is set; use getJob_name or getFullName for the name.
        return null;
    }
    //////////////////////////////////////////////////////////////////////////
    public Manageable getParent()
    {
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
        // Always 0, so external jobs cannot be told apart by ID.
        return 0;
    }
    //////////////////////////////////////////////////////////////////////////
    public int getContainedJobs()
    {
        return 0;
    }
    //////////////////////////////////////////////////////////////////////////
    public int getContainedExceptions()
    {
        return 0;
    }
    //////////////////////////////////////////////////////////////////////////
    public int getContainedRunning()
    {
        return 0;
    }
    //////////////////////////////////////////////////////////////////////////
    public String getMachine()
    {
        return null;
    }
    public String getGroup()
    {
        return null;
    }
    public String getApplication()
    {
        return null;
    }
    
    
    /**
     * Job and instance names joined by a colon, for example "job1:ABC".
     */
    public String toString()
    {
        return this.extjob_name+":"+this.ext_autoserv;
    }
}//end class ExtJobData
