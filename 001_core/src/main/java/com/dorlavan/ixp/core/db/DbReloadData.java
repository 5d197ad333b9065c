package com.dorlavan.ixp.core.db;

import com.dorlavan.ixp.core.GCD;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Mergeable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.job.JobData;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Pair;

import java.util.ArrayList;

/**
 * Holds a full reload of one instance's job definitions, global variables and calendars for
 * merging into the site.
 */
public class DbReloadData implements Mergeable
{
    public final String instanceName;
    public final ArrayList<JobData> jobDataV = new ArrayList<JobData>(10000);
    public final ArrayList globalVariableDataV = new ArrayList();
    /**
     * -1 marks a time that has not been recorded yet.
     */
    public int lastUpdateTime = -1;
    public int penultimateUpdateTime = -1;
    public int lastJobLoadTime = -1;
    public int lastRefreshTime = -1;
    private long evt_num = 0;
    public final ArrayList<Pair> calendarDataV = new ArrayList<Pair>();
    public long[] avgRuntimes = null;
    /**
     * 
     * @param instanceName
     * @param evt_num ignored; the event number starts at 0
     */
    public DbReloadData(String instanceName, long evt_num)
    {
        this.instanceName = instanceName;
        // The evt_num argument is discarded; only setEvt_num changes the value.
        this.evt_num = 0;
    }
    
    /* (non-Javadoc)
     * @see com.dorlavan.ixp.core.Mergeable#merge(com.dorlavan.ixp.core.Site, boolean)
     */
    public void merge(Site site, boolean raiseAlarms) throws IxpException
    {
	// The merging flag is set only around mergeReloadData and is cleared even if that call throws.
	IxpDaemon.setMergingJobDefinitions(true);
	try
	{
	    site.mergeReloadData(this, raiseAlarms);
	}
	finally
	{
	    IxpDaemon.setMergingJobDefinitions(false);
	    // request gc at the end of a merge
	    GCD.requestGC();
	}
    }
    
    void setEvt_num(long evt_num)
    {
        this.evt_num = evt_num;
    }
    public long getEvt_num()
    {
        return this.evt_num;
    }

    /**
     * enable reuse by clearing the lists
     */
    public void clear()
    {
    	try
    	{
    		for (JobData jobData : this.jobDataV)
    		{
    			// Null entries are tolerated because the job iterator returns null for rows it
    			// could not read.
    			if (jobData != null)
    			{
    				jobData.clear();
    			}
    		}
    		this.jobDataV.clear();
    		this.globalVariableDataV.clear();
    		this.calendarDataV.clear();
    		this.avgRuntimes = null;
    	}
    	catch (ThreadDeath td)
    	{
    		throw td;
    	}
    	catch(Throwable t)
    	{
    		t.printStackTrace(IxpLog.out);
    	}
    }
    /**
     * @return the instanceName
     */
    public String getInstanceName()
    {
        return instanceName;
    }

       /**
        * Does nothing for reload data.
        */
       public void setMergeComplete(boolean mergeComplete)
    {
	
    }

}
