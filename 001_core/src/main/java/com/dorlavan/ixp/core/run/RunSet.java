package com.dorlavan.ixp.core.run;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbRefreshData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IntArrayList;
import com.dorlavan.ixp.core.util.IntStash;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Server side authority on what is RUN.  A set of Run objects that is
 * maintained to match RunData from the database.
 */
public class RunSet implements Serializable
{
	private IntStash stash;
	private final Site site;
	
	
	
	
	public RunSet(Site site)
	{
		this.site = site;
		// Each record in the stash is 11 ints wide. The site is handed to RunInstantiator so
		// stored records can be turned back into Run objects.
		stash = new IntStash(11, new RunInstantiator(),
			new Serializable[] {site});
	}
	
	
	
	/**
	 * Builds a set holding only the site's runs that belong to the given jobs.
	 */
	public RunSet(Site site,ArrayList arrList)
	{
		this.site = site;
		Job[] jobs = new Job[arrList.size()];
		for(int i=0; i < jobs.length; i++)
			jobs[i] = (Job)arrList.get(i);
		// Sorted jobs can be walked side by side with the sorted runs.
		Arrays.sort(jobs);
		
		site.pack("");
		Run[] runs = new Run[0];
		if (jobs.length > 0)
		{
			// Runs are taken from the first job's site, not from the site argument. With no jobs
			// the set is left empty.
			runs = jobs[0].getSite().getAllRuns();
		}
		
		int last_instanceID = -2;
		int last_joid       = -2;
		int a=0, j=0;
		int cnt = 0;
		RunCollector rc = new RunCollector();
		// This merge walk assumes both arrays are ordered by instance ID, then job ID. Unordered
		// input makes it miss matches.
		while ((a < runs.length) && (j < jobs.length))
		{
			Run r = runs[a];
			Job job = jobs[j];
			
			// Fields 0 and 1 are the instance ID and the job ID.
			//
			int r_instanceID = r.get(0);
			int r_joid       = r.get(1);
			int j_instanceID = job.get(0);
			int j_joid       = job.get(1);
			
			// If both values match, then keep the run:
		    if ((r_instanceID == j_instanceID) && (r_joid == j_joid))
		    {
			    cnt++;
			    rc.add(a);
			    a++;
			}
			
			// Otherwise advance whichever side is behind.
			//
			else if (r_instanceID > j_instanceID)
				j++;
			else if (r_instanceID < j_instanceID)
				a++;
			else if (r_joid > j_joid)
				j++;
			else if (r_joid < j_joid)
				a++;
		}
		
		rc.finish();
		// Room for one 11-int record per collected run.
		IntArrayList ial = new IntArrayList(rc.getCount() * 11, 11);
		rc.write(ial, runs);
		stash = new IntStash(11, new RunInstantiator(),
			new Serializable[] {site}, ial);
	}
	


    public void mergeRefreshData(DbRefreshData rd, Instance instance) throws IxpException
    {
    	// Zero hours of history means nothing is kept, so all of this instance's runs are deleted.
    	if (rd.runPastHours == 0)
    	{
    		stash.delete(new int[] {instance.getInstanceID()});
    		return;
    	}
    	
    	long now_ms = IxpLog.currentTimeMillis();
		
		boolean found;
		synchronized (site)
		{
			for(Iterator iter = rd.runDataV.iterator(); iter.hasNext();)
			{
				RunData rdata = (RunData)iter.next();
				
				// Tag the data with the instance it was queried for.
				//
				rdata.setInstanceID(instance.getInstanceID());
				
				found = false;
	
				// Search all runs with this key rather than relying on the
				// point of insertion, so runs are found even if not added
				// according to start_time.
				//
				// If the RunData exists, update the data.  If it does not
				// exist, then add it.
				//
				Run[] runs = getRuns(rdata.getInstanceID(), rdata.getJoid(), rdata.getStart_time());
				found = false;
				Run run = null;
				// If several runs share the start time, the last one found is updated.
				for(int ix=0; ix < runs.length; ix++)
				{
					if (rdata.getStart_time() == runs[ix].getStart_time())
					{
						found = true;
						run = runs[ix];
					}
				}
				
				if (found)
				{
					run.setEnd_time(rdata.getEnd_time());
					run.setExitcode(rdata.getExitcode());
					run.setStatus(rdata.getStatus());
					// Source 0 keeps an updated run out of the forecast purge and the
					// submitted-run conversion below.
					run.setSource(0);
				}
				else
				{
					// A duplicate key makes addRun drop the new run without error.
					addRun(new Run(site, rdata));
				}
			}
		}
		// The next query reads run data from this event number on.
		instance.setEvt_num(rd.evt_num);
		
		// Runs that ended before this time (in seconds) are purged.
		//
		int last_unix_Time = (int)((IxpLog.currentTimeMillis() / 1000) - (rd.runPastHours * 3600));
		
		// This is a snapshot, so deletions inside the loop do not change the array being walked.
		Run[] runs = (Run[])
			stash.getSubset(new int[] {instance.getInstanceID()});
		
		synchronized (site)
		{
			for(int ix=0; ix < runs.length; ix++)
			{
				Run run = (Run)runs[ix];
				
				// Delete forecasted runs (source 1) and runs that ended
				// before the window; open-ended runs (999999999) are kept.
				//
				if ((run.getSource() == 1) ||
					((run.getEnd_time() < last_unix_Time) &&
					(run.getEnd_time() != 999999999)))
				{
					run.dispose();
					stash.delete(new int[] {run.getInstanceID(), run.getJoid(),
						run.getStart_time()});
				}
				
				else
				{
					// Submitted runs (source 2) become open-ended runs in
					// progress.
					//
					if (run.getSource() == 2)
					{
						run.setSource(0);
						run.setStatus(1);
						run.setEnd_time(999999999);
					}
				}
			}
		}
		if (IxpDaemon.verbose())
		{
			IxpLog.out.println("    " + instance.getName() + " run data merged:" + (IxpLog.currentTimeMillis() - now_ms) + "ms");
		}
    }
    
    
    /**
     * The other set's stash is shared, not copied, so both sets see the same runs afterwards.
     */
    void replace(RunSet newRunSet)
    {
    	stash = newRunSet.stash;
    }
    
	
	public static void queryRefreshData(DbRefreshData ds, Instance instance) throws IxpException
	{
	    long nowms = IxpLog.currentTimeMillis();
	    long evt_num = ds.getEvt_num();
		
		
		if (ds.runPastHours == 0)
		{
			IxpLog.out.println("no run data queried");
			ds.runDataV = new ArrayList(0);
			return;
		}
		
		// Every row is read into memory before the event number is recorded.
		RunDataIterator runDataIter = Db.getRunData(instance, evt_num);
		ArrayList runDataV = new ArrayList(10000);
		while(runDataIter.hasNext())
		{
			runDataV.add(runDataIter.next());
		}
		ds.runDataV = runDataV;
		ds.evt_num = runDataIter.getMaxEvt_num();
		if (IxpDaemon.verbose())
		{
		    IxpLog.out.println("    " + instance.getName() + " run data collected:" + (IxpLog.currentTimeMillis() - nowms) + "ms");;
		}
	}
	
	
	public void addRun(Run run)
	{
		try
		{
			// If this fails, it probably means that there are two
			// runs with the same key.  The failure is ignored.
			//
			stash.add(run);
		}
		catch (IxpException ixp)
		{
		}
	}
	
	
	public Run[] getRuns(Job job)
	{
		return getRuns(job.getInstanceID(), job.getJoid());
	}
	
	
	
	
	
	/**
	 * With more than one run, open-ended runs are deleted from the stash itself, not only left
	 * out. A lookup can therefore change the set.
	 */
	private Run[] getRuns(int instanceID, int joid)
	{
		Run[] runs = 
			(Run[])stash.getSubset(
				new int[] {instanceID, joid});
		boolean deleted = false;
		// With more than one run, open-ended runs are dropped.
		if (runs.length > 1)
		{
			for(int ix=0; ix < runs.length; ix++)
			{
				Run run = runs[ix];
				if (run.getEnd_time() == 999999999)
				{
					deleted = true;
					stash.delete(new int[] {run.getInstanceID(), run.getJoid(),
						run.getStart_time()});
				}
			}
		}
		if (deleted)
		{
			runs = 
				(Run[])stash.getSubset(
					new int[] {instanceID, joid});
		}
		
		return runs;
	}
	
	
	
	
	
	private Run[] getRuns(int instanceID, int joid, int start_time)
	{
		Run[] runs = 
			(Run[])stash.getSubset(
				new int[] {instanceID, joid, start_time});
		return runs;
	}
		
	
	
	
	
	public Run[] getAllRuns()
	{
		// A single null slot makes the whole result be discarded, and an empty array is returned.
		Run[] all = (Run[])stash.getAll();
		for(int ix=0; ix < all.length; ix++)
		{
			if (all[ix] == null)
			{
				IxpLog.out.println("null run returned:" + all.length);
				return new Run[0];
			}
		}
		return all;
	}
	
	
	

	
	public Run[] getInstanceRuns(int instanceID)
	{
		Run[] runs = (Run[])
			stash.getSubset(new int[] {instanceID});
		return runs;
	}
	
	
	
	
	
	public void purgeForecastedRuns()
	{
		Run[] runs = getAllRuns();
		for(int ix=0; ix < runs.length; ix++)
		{
			Run run = runs[ix];
			// Source 1 marks a forecasted run.
			if (run.getSource() == 1)
			{
				stash.delete(new int[] {run.getInstanceID(), run.getJoid(),
					run.getStart_time()});
			}
		}
	}
	
	
	
	public void retire()
	{
	}
	
	
	
	public int size()
	{
		return stash.size();
	}
	
	
	
	private void validateJoids(Instance instance)
	{
		long now_ms = IxpLog.currentTimeMillis();
		Run[] runs = getInstanceRuns(instance.getInstanceID());
		Job[] jobs = instance.getJobs();
		
		// For locating jobs by Job ID.
		//
		int cntTotal = 0;
		int cntDeleted = 0;
		HashMap hm = new HashMap();
		for(int ix=0; ix < jobs.length; ix++)
		{
			// One probe object is reused for every lookup by changing its val.
			MutableInteger joid = new MutableInteger(jobs[ix].getJoid());
			hm.put(joid, joid);
		}
		MutableInteger search_joid = new MutableInteger(-1);
		int last_joid_deleted = -1;
		
		for(int ix=0; ix < runs.length; ix++)
		{
			cntTotal++;
			search_joid.val = runs[ix].getJoid();
			// Runs whose job no longer exists are removed.
			if (hm.get(search_joid) == null)
			{
				cntDeleted++;
				runs[ix].dispose();
				
				// The delete by instance and job ID removes all runs of that job at once. Repeats
				// are skipped only when runs of the same job come one after another.
				if (search_joid.val != last_joid_deleted)
				{
					stash.delete(new int[] {runs[ix].getInstanceID(),
						runs[ix].getJoid()});
					last_joid_deleted = search_joid.val;
				}
			}
		}
		hm.clear();
		hm = null;
		IxpLog.out.println("    runs validated:" + (IxpLog.currentTimeMillis() - now_ms) + "ms");;
		IxpLog.out.println("    " + cntDeleted + "/" + cntTotal + " deleted");
	}
	
	
	
	public void deleteAll()
	{
		stash.deleteAll();
	}
	
	
	public void resetRunData(ArrayList runDataV)
	{
		// A record that fails to load is logged and skipped, and the rest still load.
		deleteAll();
		for(int ix=0; ix < runDataV.size(); ix++)
		{
			RunData rdata = (RunData)runDataV.get(ix);
			try
			{
				stash.add(new Run(site, rdata));
			}
			catch (ThreadDeath td) {throw td;}
			catch (Throwable t)
			{
				t.printStackTrace(IxpLog.err);
				continue;
			}
		}
	}
}
