/*
 * Holds one instance's batch of refreshed run, alarm and status records, plus global variables,
 * overrides and job lists, and hands the batch to a Site for merging. A producer fills the public
 * lists and fields, and merge passes the whole object to site.mergeRefreshData. Afterwards clear
 * empties each list and resets the arrays, so the same object can carry the next batch for the
 * same instance name.
 */
package com.dorlavan.ixp.core.db;

import com.dorlavan.ixp.core.Mergeable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.AlarmData;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.StatusData;
import com.dorlavan.ixp.core.run.RunData;
import com.dorlavan.ixp.core.util.IxpLog;

import java.util.ArrayList;

public class DbRefreshData implements Mergeable
{
    /**
     * Shared zero-length arrays let globalVariables and overrides start, and return to, empty
     * rather than null without a new allocation.
     */
    private static final int[] EMPTY_INT_ARRAY = new int[0];
    private static final GlobalVariable[] EMPTY_GV_ARRAY = new GlobalVariable[0];

    public final String instanceName;
    
    /**
     * The capacity of 10000 is reserved up front, and clear keeps it because ArrayList.clear does
     * not shrink the backing array.
     */
    public ArrayList<RunData> runDataV = new ArrayList<RunData>(10000);
    public long evt_num = 0;
    
    public ArrayList alarmDataV = new ArrayList(10000);
    public GlobalVariable[] globalVariables = EMPTY_GV_ARRAY;

    public ArrayList<StatusData> statusDataV = new ArrayList<StatusData>(10000);
    
    /**
     * Both stay null until a producer assigns them, and clear sets them back to null, so readers
     * must check for null.
     */
    public ArrayList extJobData = null;
    public ArrayList reqJobData = null;
    
    public int[] overrides = EMPTY_INT_ARRAY;
    public long lastRefreshTime = 0;
    public int runPastHours;
    public int alarmPastHours;
    public boolean mergeComplete;
    /**
     * 
     * @param instanceName
     * @param evt_num
     */
    public DbRefreshData(String instanceName, long evt_num)
    {
	this.instanceName = instanceName;
        this.evt_num = evt_num;
    }
    
    /**
     * 
     * @param site
     * @return the instance associated with this refresh data
     */
    public Instance getInstance(Site site)
    {
	return site.getInstance(instanceName);
    }

    /**
     * 
     * @return the name of the associated instance
     */
    public String getInstanceName()
    {
	return instanceName;
    }
    
    /**
     * enable reuse by clearing the lists
     */
    public void clear()
    {
	try
	{
	    // Each element's own clear runs before its list is emptied. Any throwable other than
	    // ThreadDeath is only logged, so a failure in one element leaves that list and every later
	    // list and field unchanged.
	    for (int i=0; i<this.runDataV.size(); i++)
	    {
		this.runDataV.get(i).clear();
	    }
	    this.runDataV.clear();
	    
	    for (int i=0; i<this.alarmDataV.size(); i++)
	    {
		((AlarmData) this.alarmDataV.get(i)).clear();
	    }
	    this.alarmDataV.clear();
	    
	    for (int i=0; i<this.statusDataV.size(); i++)
	    {
		this.statusDataV.get(i).clear();
	    }
	    this.statusDataV.clear();
	    
	    // shed the arrays
	    globalVariables = null;
	    extJobData=null;
	    reqJobData=null;
	    overrides=null;
	    // make them reusable
	    globalVariables = EMPTY_GV_ARRAY;
	    overrides = EMPTY_INT_ARRAY;
	}
	catch (ThreadDeath td)
	{
	    throw td;
	}
	catch (Throwable t)
	{
	    t.printStackTrace(IxpLog.err);
	}
    }
    
    public void setEvt_num(long evt_num)
    {
        this.evt_num = evt_num;
    }
    public long getEvt_num()
    {
        return this.evt_num;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
    	// For instance "A" with lastRefreshTime 1500, three runs, no alarms and two status rows,
    	// this yields "A:1500ms:run=3:alarm=0:stat=2".
    	StringBuilder sb = new StringBuilder();

        sb.append(instanceName);
        sb.append(":");
        sb.append(lastRefreshTime);
        sb.append("ms");
        sb.append(":run=");
        sb.append(runDataV.size());
        sb.append(":alarm=");
        sb.append(alarmDataV.size());
        sb.append(":stat=");
        sb.append(statusDataV.size());
        return sb.toString();
    }

    /* (non-Javadoc)
     * @see com.dorlavan.ixp.core.Mergeable#merge(com.dorlavan.ixp.core.Site)
     */
    public void merge(Site site) throws IxpException
    {
	IxpLog.currentTimeMillis();
	site.mergeRefreshData(this);
    }
    
    /**
     * returns the last refresh time
     * @return
     */
    public long getLastRefreshTime()
    {
	return lastRefreshTime;
    }

    /**
     * call when merge is complete
     * @param mergeComplete
     */
    public void setMergeComplete(boolean mergeComplete)
    {
	this.mergeComplete = mergeComplete;
    }

    /*
     * (non-Javadoc)
     * @see com.dorlavan.ixp.core.Mergeable#merge(com.dorlavan.ixp.core.Site, boolean)
     */
    public void merge(Site site, boolean initialMerge) throws IxpException
    {
	// The initialMerge flag is dropped, so both overloads reach the same site.mergeRefreshData
	// call.
	merge(site);
    }
}
