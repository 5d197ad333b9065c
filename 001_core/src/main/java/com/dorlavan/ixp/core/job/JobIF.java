/*
 * Declares the read and write surface shared by Job, JobData and ExtJobData, so code can read a
 * job the same way whatever object backs it. The getters cover identity, ownership, scheduling
 * masks and times, run state, counts and links. The setters cover only a subset: group,
 * application, date conditions, status, exit code, last-run values, next start, step, contained
 * counts, link counts and the global flags.
 */
package com.dorlavan.ixp.core.job;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.run.Run;

/**
 * A job as read from the database or held by the daemon: Job, the JobData rows a reload reads, and
 * the external ExtJobData all implement it.
 */
public interface JobIF extends Manageable {
    /**
     * JobData.getID combines these two values into one long: the instance id in the high half and
     * the joid in the low half.
     */
    public int getJoid();
    public short getInstanceID();
    public int getJob_type();
    public int getBox_joid();
    public String getJob_name();
    public String getOwner();
    public String getMachine();
    public String getGroup();
    public String getApplication();
    public String getCondition2();
    public boolean getDate_conditions();
    public int getDays_of_weekMask();
    public long getStart_minsMask();
    public int[] getStart_times();
    public int getRun_windowPack();
    public String getRun_calendarName();
    public String getExclude_calendarName();
    public int getN_retrys();
    public boolean hasOpenAlarm();
    public int getDepth();
    public int getLastStart();
    public int getLastEnd();
    public String getLastRunMachine();
    /**
     * Both setUsesGlobal and setSetsGlobal write the single value returned here, so in JobData the
     * order of those two calls decides the result.
     */
    public int getGlobalMask();
    public int getAvg_runtime();
    public int getStatus();
    public int getStatus_time();
    public int getNext_start_time();
    public int getExitcode();
    public int getPredecessorCount();
    public int getSuccessorCount();
    public Run getLastRun();
    public String getCommandForServer();
    public String getDescriptionForServer();
    /**
     * JobChooserInfo.add reads the length of both arrays without a null check; JobData returns an
     * empty array here rather than null.
     */
    public Job[] getPredecessors();
    public Job[] getSuccessors();

    public void setApplication(String application);
    public void setGroup(String group);
    public void setDate_conditions(boolean date_conditions);
    public void setStatus(int status);
    public void setExitcode(int exitcode);
    public void setLastStart(int lastStart);
    public void setLastEnd(int lastEnd);
    public void setLastRunMachine(String machine);
    public void setNext_start_time(int next_start_time);
    public void setStep(int step);
    public void setContainedJobs(int contained);
    public void setContainedExceptions(int contained);
    public void setPredecessorCount(int count);
    public void setSuccessorCount(int count);
    public void setUsesGlobal(boolean b);
    public void setSetsGlobal(boolean b);
}
