/*
 * Builds and answers job-to-job dependency data: initialize parses each job's condition text into
 * Dependency records held in the stash, fills two edge indexes (job to predecessor, predecessor to
 * job) and records global-variable relations in the site's GlobalVariableSet. Then
 * mergeJobCondData adds more edges and relations from A4XConditionUtil data. Later, eval reads a
 * job's records as an expression tree and tests each leaf against a predecessor's simulated
 * status, exit code and status time. getPredecessors and getSuccessors decode the indexes back
 * into Job objects through the shared JobSet. A constructor, then initialize or
 * initializeForOffline, must run before queries, and retire ends use of the object.
 */
package com.dorlavan.ixp.core.job;

import com.dorlavan.ixp.core.GCD;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.condition.Condition;
import com.dorlavan.ixp.core.condition.ConditionData;
import com.dorlavan.ixp.core.condition.ParseException;
import com.dorlavan.ixp.core.db.a4x.A4XConditionUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.GlobalVariableAtomic;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.JobCondData;
import com.dorlavan.ixp.core.util.IntStash;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PstqIndex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class DependencySet implements Serializable
{
	/**
	 * Shared result for "nothing found" in getPredecessors and getSuccessors, so callers must not
	 * write into returned arrays.
	 */
	private static final Job[] EMPTY_JOB_ARRAY = new Job[0];
	// op codes
	public static final int op_SUCCESS		= 1;
	static final int op_FAILURE		= 2;
	static final int op_TERMINATED	= 3;
	static final int op_DONE		= 4;
	static final int op_NOTRUNNING  = 5;
	static final int op_EXITCODE    = 6;
	static final int op_VALUE       = 7;
	static final int op_AND = 201;
	static final int op_OR  = 202;

	/**
	 * Relation codes read from getArg2 of an EXITCODE record; eval compares the predecessor's exit
	 * code against getArg3 with the chosen relation, and any other code throws.
	 */
	static final int rel_EQ = 101;
	static final int rel_GE = 102;
	static final int rel_LE = 103;
	static final int rel_NE = 104;
	static final int rel_GT = 105;
	static final int rel_LT = 106;


	/**
	 * Holds every Dependency record that initialize adds; eval and toString read a job's records
	 * back with the key {instance ID, joid}.
	 */
	private IntStash stash = 
		new IntStash(
			9, 
			new DependencyInstantiator(), 
			new Serializable[]{});

	private JobSet jobset;
	/**
	 * Each edge is written to both indexes with the key and value swapped, so predecessors and
	 * successors are each found with one lookup; every place that adds an edge writes both.
	 */
	private PstqIndex uid2predecessorUid = new PstqIndex();
	private PstqIndex uid2successorUid = new PstqIndex();

	DependencySet(Site site) throws IxpException
	{
		this.jobset = site.getJobSet();
	}

	/**
	 * Fills the indexes from each job's own getPredecessors list without parsing any condition, so
	 * the stash stays empty and eval finds no records until initialize runs.
	 */
	DependencySet(JobSet jobset, Iterator iter)
	{
		this.jobset = jobset;

		while(iter.hasNext())
		{
			Job job = (Job)iter.next();
			Job[] prereqs = job.getPredecessors();
			for(int i = 0; i < prereqs.length; i++)
			{
				int preId = prereqs[i].getJoid();
				short preInstanceID = prereqs[i].getInstanceID();
				int predecessor = job.getJoid();
				short jobInstanceID = job.getInstanceID();
				uid2predecessorUid.add(
					jobInstanceID, predecessor, 
					preInstanceID, preId);

				uid2successorUid.add(
					preInstanceID, preId, 
					jobInstanceID, predecessor);
			}
		}
	}

	/**
	 * Swaps in empty indexes first; initialize alone adds edges on top of whatever the indexes
	 * already hold.
	 */
	public void initializeForOffline(Site site) throws IxpException
	{
		this.uid2predecessorUid = new PstqIndex();
		this.uid2successorUid = new PstqIndex();
		initialize(site);
	}


	/**
	 * Rebuilds global relations, parses every job's condition into stash records and edges, hands
	 * jobs whose condition failed to parse to A4XConditionUtil.pruneData, then merges
	 * A4XConditionUtil data; per-job failures are logged and skipped rather than thrown.
	 */
	public void initialize(Site site) throws IxpException
	{
		Job[] jobs = null;
		GlobalVariableSet gvs = null;
		HashMap keepMap = new HashMap(); // <String, HashSet<Integer> >

		try
		{
			jobs = jobset.getRawJobs();
			gvs = site.getGlobalVariableSet();
			// Relations are cleared before any are added, so the relation set reflects only this
			// run.
			gvs.deleteAllRelations();
			// This pass only logs jobs with a missing job, name, instance, instance name or full
			// name; it changes nothing, and the next loop makes its own null checks.
			for(int jj = 0; jj < jobs.length; jj++)
			{
				try
				{
					Job j = jobs[jj];
					if(j == null)
					{
						IxpLog.out.println("DependencySet.initialize(1):");
						continue;
					}
					int jid = j.getJoid();
					String name = j.getName();
					if(name == null)
					{
						IxpLog.out.println("DependencySet.initialize(2):"+jid);
						continue;
					}
					Instance inst = j.getInstance();
					if(inst == null)
					{
						IxpLog.out.println("DependencySet.initialize(3):"+
							jid+":"+name+":"+
							j.getInstanceID());
						continue;
					}
					if(inst.getName() == null)
					{
						IxpLog.out.println("DependencySet.initialize(4):"+
							jid+":"+name);
						continue;
					}
					if(j.getFullName() == null)
					{
						IxpLog.out.println("DependencySet.initialize(5):"+
							jid+":"+name);
						continue;
					}
				}
				catch(ThreadDeath td)
				{
					throw td;
				}
				catch(Throwable t)
				{
					IxpLog.out.println("DependencySet.initialize(6):"+
						t.getMessage());
				}
			}
		}
		catch(ThreadDeath td)
		{
			throw td;
		}
		catch(Throwable t)
		{
		}

		// The reader reuses one buffer for every condition, starting at 4096 chars. A condition
		// longer than the buffer gets a larger buffer and reader before it is copied.
		int max = 4 * 1024;
		char[] charArray = new char[max];
		MyCharArrayReader reader = new MyCharArrayReader(charArray);
		ArrayList data = new ArrayList();
	
		int jobCount = 0;
		for(int jj = 0; jj < jobs.length; jj++)
		{
			Job job = jobs[jj];
			jobCount++;
	
			if(job == null)
			{
				IxpLog.out.println(
					"DependencySet.initialize():unexpected null job");
				continue;
			}
	
			if(job.getInstance() == null)
			{
				IxpLog.out.println(
					"DependencySet.initialize():unexpected null instance");
				continue;
			}
	
			if(job.getInstanceID() == -1)
			{
				IxpLog.out.println(
					"DependencySet.initialize():unexpected instance ID");
				continue;
			}

			String autoserv = job.getInstance().getAUTOSERV();
		
			// Every 10000th job the free heap is measured in MiB, e.g. 157286400 free bytes gives
			// 150; if that is below GCD.getMinFreeMemory the count is logged and the thread pauses
			// 200 ms.
			if(jobCount % 10000 == 0)
			{
				long free = 
					Runtime.getRuntime().freeMemory();
				free = free / (1024 * 1024);
				long minFreeMemory = GCD.getMinFreeMemory();
				if(free < minFreeMemory)
				{
					IxpLog.out.println("merge dependencies"+
							":count="+jobCount+":"+
							"free"+" "+free+"M");
					try
					{
						Thread.sleep(200);
					}
					catch(InterruptedException ie)
					{
					}
				}
			}
	
			// setup global variable relations
			GlobalVariableAtomic gv = 
				GlobalVariableSet.getDownstreamGlobalForServer(job); 
			// Links the global found for this job to the job's full name and marks the job as one
			// that sets a global.
			if(gv != null)
			{
				gvs.addRelation(
					gv.getFullName(),
					job.getFullName());
				job.setSetsGlobal(true);

			}
	
			// parse and setup job to job relations
			String cond = job.getOriginalCondition();
			if(cond.length() > 0)
			{
				Condition condition = null;
				try
				{
					// A condition longer than the current buffer, e.g. 5000 chars against 4096,
					// gets a buffer of exactly its length, and later conditions keep using that
					// larger buffer.
					if(cond.length() > charArray.length)
					{
						reader.superClose();
						charArray = new char[cond.length()];
						reader = new MyCharArrayReader(charArray);
					}
					reader.reset();
					data.clear();
					// Zeroing drops characters left by a longer earlier condition, and setCount
					// limits the reader to this condition's length.
					Arrays.fill(charArray, '\0');
					cond.getChars(0, cond.length(),charArray,0);
					reader.setCount(cond.length());
					condition = Condition.getCondition(
							job, 
							reader, 
							data);
				}
				catch(ParseException pe)
				{
					try
					{
						IxpLog.out.println("ParseException"+
							":"+job.getFullName()+":"+cond);
					}
					catch(ThreadDeath td)
					{
						throw td;
					}
					catch(Throwable t_)
					{
					}
					// A job whose condition does not parse gets no stash records or edges, so eval
					// later finds an empty record array for it and returns true; its joid is kept
					// per AUTOSERV for pruneData.
					addToKeepMap(keepMap, autoserv, job.getJoid());
					continue;
				}
				catch(ThreadDeath td)
				{
					throw td;
				}
				catch(Throwable t)
				{
					try
					{
						IxpLog.out.println(
							"Parse Error:" +
							t.getClass().getName()+ ":"+
							t.getMessage()+":"+
							job.getFullName() + ":"+
							cond);
					}
					catch(ThreadDeath td)
					{
						throw td;
					}
					catch(Throwable t_)
					{
					}
					addToKeepMap(keepMap, autoserv, job.getJoid());
					continue;
				}
				
				String[] globalVariableNames = 
					condition.getGlobalVariableNames();
		
				for(int i = 0; i < globalVariableNames.length; i++)
				{
					// The relation key is the variable name joined to the job's instance name with
					// "^".
					gvs.addRelation(
						globalVariableNames[i] + 
						"^" + job.getInstance().getName(),
						job.getFullName());
	
					job.setUsesGlobal(true);
				}
	
				int sz = data.size();
				for(int i = 0; i < sz; i++)
				{
					// Each parsed ConditionData becomes one record stamped with its position i
					// among sz; eval starts at entry 0 of the array read back for this job.
					stash.add(
						new Dependency(
							job.getInstanceID(), 
							job.getJoid(), 
							i, 
							sz, 
							(ConditionData)data.get(i)));
				}
	
				int[] preOffsets = condition.getPredecessorOffSets();
				for(int i = 0; i < preOffsets.length; i++)
				{
					// Offsets from the parsed condition are resolved through the site, and each
					// resolved job becomes a predecessor edge in both indexes.
					Job preJob = site.getJobByOffset(preOffsets[i]);
					short preInstanceID = preJob.getInstanceID();
					int preId = preJob.getJoid();
					int predecessor = job.getJoid();
					short jobInstanceID = job.getInstanceID();

					uid2predecessorUid.add(
						jobInstanceID, predecessor, 
						preInstanceID, preId);

					uid2successorUid.add(
						preInstanceID, preId, 
						jobInstanceID, predecessor);
				}
						
				if(condition != null)
				{
					condition.dispose();
				}

				// The list is emptied before recycle gets its first element, so the next condition
				// starts with an empty list.
				ConditionData tmp = null;
				if(data.size() > 0)
				{
					tmp = (ConditionData)data.get(0);
				}
				data.clear();
				ConditionData.recycle(tmp);
				tmp = null;
				condition = null;
				globalVariableNames = null;
				preOffsets = null;
			}
		}
		// The shared reader is released once, after the last job.
		reader.superClose();
		reader = null;
		charArray = null;

		// Each AUTOSERV value with at least one failed parse is passed to pruneData with the set
		// of those jobs' joids.
		Iterator keepMapAutoservIter = keepMap.keySet().iterator();
		for(Iterator iter = keepMapAutoservIter; iter.hasNext(); )
		{
			String com_ = (String)iter.next();
			A4XConditionUtil.pruneData(com_, (HashSet)keepMap.get(com_));
		}
		

		try
		{
		long miiStart = System.currentTimeMillis();
		// A failure while merging is printed with its stack trace and does not stop the summary
		// log below.
		mergeJobCondData(site);
		IxpLog.out.println("merge(ii):"+(System.currentTimeMillis()-miiStart)+"ms");
		}
		catch(ThreadDeath td)
		{
			throw td;
		}
		catch(Throwable t)
		{
			t.printStackTrace(IxpLog.out);
		}

		long free = Runtime.getRuntime().freeMemory();
		free = free / (1024*1024);

		IxpLog.out.println("dependencies processed:"+jobCount+":"+"free="+free+"M");

		keepMap = null;
		keepMapAutoservIter = null;
		jobs = null;
		gvs = null;
	}

	//return direct predecessors jobs OR empty array if there are none
	//IMPL: see layout of uid2predecessorUid in method above 
	Job[] getPredecessors(Job job)
	{
		// Each stored long packs the predecessor's joid in its low 32 bits and its instance ID
		// above them, e.g. (3L << 32) | 42 decodes to instance 3, joid 42.
		short instanceID = job.getInstanceID();
		int joid = job.getJoid();
		long[] preInfo = uid2predecessorUid.getValues(instanceID, joid);
		if(preInfo.length == 0)
		{
			return EMPTY_JOB_ARRAY;
		}
		else if(preInfo.length == 1)
		{
			int preJoid = (int)preInfo[0];
			short preInstanceID = (short)(preInfo[0] >> 32);
			// An entry whose joid is Integer.MAX_VALUE is skipped, as is any pair the JobSet
			// cannot resolve.
			if(preJoid == Integer.MAX_VALUE)
			{
				return EMPTY_JOB_ARRAY;
			}
			Job p = jobset.getJob(preInstanceID, preJoid);
			if(p == null)
			{
				return EMPTY_JOB_ARRAY;
			}
			else
			{
				Job[] na = new Job[1];
				na[0] = p;
				return na;
			}
		}

		int count = preInfo.length;
		ArrayList jobList = new ArrayList(count);
		for(int i = 0; i < preInfo.length; i++)
		{
			int preJoid = (int)preInfo[i];
			short preInstanceID = (short)(preInfo[i] >> 32);

			if(preJoid == Integer.MAX_VALUE)
			{
				continue;
			}

			Job p = jobset.getJob(preInstanceID, preJoid);
			if(p == null)
			{
				continue;
			}

			jobList.add(p);
		}

		Job[] rslt = new Job[jobList.size()];
		for(int i = 0; i < rslt.length; i++)
		{
			rslt[i] = (Job)jobList.get(i);
		}
		jobList.clear();
		jobList = null;
			
		return rslt;
	}

	//return direct successors jobs OR empty array if there are none
	//IMPL: see layout of uid2predecessorUid in method above 
	Job[] getSuccessors(Job job)
	{
		short instanceID = job.getInstanceID();
		int joid = job.getJoid();
		long[] preInfo = uid2successorUid.getValues(instanceID, joid);
		if(preInfo.length == 0)
		{
			return EMPTY_JOB_ARRAY;
		}

		int count = preInfo.length;
		ArrayList jobList = new ArrayList(count);
		for(int i = 0; i < preInfo.length; i++)
		{
			int preJoid = (int)preInfo[i];
			short preInstanceID = (short)(preInfo[i] >> 32);

			if(preJoid == Integer.MAX_VALUE)
			{
				continue;
			}

			Job p = jobset.getJob(preInstanceID, preJoid);
			if(p == null)
			{
				continue;
			}

			jobList.add(p);
		}

		Job[] rslt = new Job[jobList.size()];
		for(int i = 0; i < rslt.length; i++)
		{
			rslt[i] = (Job)jobList.get(i);
		}
			
		return rslt;
	}



	/**
	 * Returns true at once when the job has no condition text; the daemon checks
	 * getOriginalCondition, other callers check getCondition2.
	 */
	boolean eval(Job job, long now) throws IxpException
	{
		if(IxpDaemon.isIxpDaemon())
		{
			if(job.getOriginalCondition().length() == 0)
			{	
				return true;
			}
		}
		else
		{
			if(job.getCondition2().length() == 0)
			{	
				return true;
			}
		}
	

		// Records are read from the stash on first use and cached on the job; later calls use the
		// cached array, so a later setStash does not change what a job that has already cached
		// records sees.
		Dependency[] deps = job.getInternalDependencies();
		if(deps == null)
		{
			deps = 
				(Dependency[])stash.getSubset(
					new int[]{job.getInstanceID(),job.getJoid()});
			job.setInternalDependencies(deps);
		}
		
		if(deps.length == 0)
		{
			return true;
		}

		// The job's record at index 0 is the root; AND and OR records point to further entries in
		// the same array.
		return eval(job, deps, 0, now);
	}

	public String toString(Job job)
	{
		// Builds one tab-indented line per record, read from the stash rather than from the job's
		// cache.
		String rslt = "";
		Dependency[] deps = 
			(Dependency[])stash.getSubset(
				new int[]{job.getInstanceID(),job.getJoid()});
		for(int i = 0; i < deps.length; i++)
		{
			rslt = rslt + "\t"+deps[i].toString(job)+"\n";
		}
		return rslt;
	}

	int length()
	{
		// Counts records for all jobs, not for one job.
		return stash.size();
	}

	
	/**
	 * Evaluates the record at index; a leaf returns its own test, while AND and OR recurse into
	 * the entries their args name, so an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private boolean eval(Job job, Dependency[] deps, int index, long now) throws IxpException
	{
		try
		{
			Dependency dep = deps[index];

			switch(dep.getOp())
			{
				case op_VALUE:
				{
					return true;
				}

				case op_SUCCESS:
				{
					int offset = dep.getArg1();
					// An offset of Integer.MAX_VALUE fails the test, while an offset with no job
					// passes it.
					if(Integer.MAX_VALUE == offset)
					{
						return false;
					}
					Job predecessor = jobset.getJobByOffset(offset);
					if(predecessor == null)
					{
						// an unknown predecessor does not block
						return true;
					}

					int ss = predecessor.getSimStatus();
					// Status 7 passes before the lookback and instance checks are made.
					if(ss == 7)
					{
						return true;
					}

					if(!lookbackSatisfied(predecessor, now, dep.getLookbackSeconds()))
					{
						return false;
					}

					// A predecessor in another instance passes, but only after the lookback check.
					if(!predecessor.getInstance().getName().equals(job.getInstance().getName()))
					{
						return true;
					}

					// Passes only at status 4 or 16.
					return ss == 4 || ss == 16;
				}

				case op_NOTRUNNING:
				{
					int offset = dep.getArg1();
					if(Integer.MAX_VALUE == offset)
					{
						return false;
					}
					// Like SUCCESS and DONE, this leaf and the other leaves that follow treat an
					// unresolved offset as non-blocking.
					Job predecessor = jobset.getJobByOffset(offset);
					if(predecessor == null)
					{
						// an unknown predecessor does not block
						return true;
					}

					// Here an instance mismatch passes before status 7 or the lookback are
					// checked.
					if(!predecessor.getInstance().getName().equals(job.getInstance().getName()))
					{
						return true;
					}

					if(predecessor.getSimStatus() == 7)
					{
						return true;
					}

					if(!lookbackSatisfied(predecessor, now, dep.getLookbackSeconds()))
					{
						return false;
					}

					int ss = predecessor.getSimStatus();
					// Fails only while the predecessor is at status 1.
					return ss != 1;
				}

				case op_EXITCODE:
				{
					int offset = dep.getArg1();
					if(Integer.MAX_VALUE == offset)
					{
						return false;
					}
					Job predecessor = jobset.getJobByOffset(offset);
					if(predecessor == null)
					{
						// an unknown predecessor does not block
						return true;
					}

					if(!predecessor.getInstance().getName().equals(job.getInstance().getName()))
					{
						return true;
					}
					int ss = predecessor.getSimStatus();
					// The exit code is compared only at status 4, 5, 6 or 8; any other status
					// fails first.
					if(ss != 6 &&
					   ss != 5 &&
					   ss != 4 &&
					   ss != 8 )
					{
						return false;
					}

					if(!lookbackSatisfied(predecessor, now, dep.getLookbackSeconds()))
					{
						return false;
					}
					int exitCode = predecessor.getSimExitcode(); 
					int val = dep.getArg3();

					// For example, rel_GE with getArg3 of 2 and exit code 3 returns true, and exit
					// code 1 returns false.
					switch(dep.getArg2())
					{
						case rel_EQ:
							return (exitCode == val);
						case rel_GE:
							return (exitCode >= val);
						case rel_LE:
							return (exitCode <= val);
						case rel_NE:
							return (exitCode != val);
						case rel_GT:
							return (exitCode > val);
						case rel_LT:
							return (exitCode < val);
						default:
							throw new IxpException(
								".Unknown relation op: "+
								"joid = "+" "+
								"relop="+dep.getArg2());
					}
				}

				case op_TERMINATED:
				{
					int offset = dep.getArg1();
					if(Integer.MAX_VALUE == offset)
					{
						return false;
					}
					Job predecessor = jobset.getJobByOffset(offset);
					if(predecessor == null)
					{
						// an unknown predecessor does not block
						return true;
					}

					if(!predecessor.getInstance().getName().equals(job.getInstance().getName()))
					{
						return true;
					}
					if(!lookbackSatisfied(predecessor, now, dep.getLookbackSeconds()))
					{
						return false;
					}

					int ss = predecessor.getSimStatus(); 
					// Passes only at status 6.
					return ss == 6;
				}

				case op_FAILURE:
				{
					int offset = dep.getArg1();
					if(Integer.MAX_VALUE == offset)
					{
						return false;
					}
					Job predecessor = jobset.getJobByOffset(offset);
					if(predecessor == null)
					{
						// an unknown predecessor does not block
						return true;
					}

					if(!predecessor.getInstance().getName().equals(job.getInstance().getName()))
					{
						return true;
					}

					if(!lookbackSatisfied(predecessor, now, dep.getLookbackSeconds()))
					{
						return false;
					}

					int simStatus = predecessor.getSimStatus();
					// Passes only at status 5.
					return simStatus == 5;
				}

				case op_DONE:
				{
					int offset = dep.getArg1();
					if(Integer.MAX_VALUE == offset)
					{
						return false;
					}
					Job predecessor = jobset.getJobByOffset(offset);

					if(predecessor == null)
					{
						// an unknown predecessor does not block
						return true;
					}

					int ss = predecessor.getSimStatus(); 
					// Status 7 passes before the instance and lookback checks.
					if(ss == 7)
					{
						return true;
					}
					if(!predecessor.getInstance().getName().equals(job.getInstance().getName()))
					{
						return true;
					}
					int simStatus = predecessor.getSimStatus();
					if(!lookbackSatisfied(predecessor, now, dep.getLookbackSeconds()))
					{
						return false;
					}

					// Passes at any of the statuses 4, 5, 6, 8 or 16.
					return simStatus == 6 ||
					   simStatus == 5 ||
					   simStatus == 4 ||
					   simStatus == 8 ||
					   simStatus == 16;
				}

				
				// The right operand is evaluated only when the left one is true.
				case op_AND:
					return eval(job, deps, dep.getArg1(), now) &&
						eval(job, deps, dep.getArg2(), now);

				case op_OR:
				{
					// The right operand is evaluated only when the left one is false.
					boolean prev = eval(job, deps, dep.getArg1(), now);
					return prev ||
						eval(job, deps, dep.getArg2(), now);
				}
				
				default:
					throw new IxpException(
						".Unknown condition op: "+
						"joid = "+" "+
						"op="+dep.getOp());
			}
		}
		catch(ArrayIndexOutOfBoundsException aioobe)
		{	
			throw aioobe;
		}
		catch(IxpException ixpe)
		{
			throw ixpe;
		}
	}

	/**
	 * Compares the age of the predecessor's status time in whole seconds with the allowed
	 * lookback.
	 */
	private boolean lookbackSatisfied(
		Job predecessor, 
		long nowTime, 
		int lookbackSecondsPermitted) 
	{
		// -1 means no lookback limit
		if(lookbackSecondsPermitted == -1)
		{
			return true;
		}
		long diff = (nowTime - predecessor.getSimStatusTime());
		// Integer division truncates: with a lookback of 60, a difference of 60999 ms is 60 s and
		// passes, while 61000 ms is 61 s and fails.
		if ((diff/1000) > lookbackSecondsPermitted)
		{
			return false;
		}
		return true;
	}

	void flatten(long now)
	{
		stash.delete(new int[]{});
	}

	void setStash(IntStash _stash)
	{
		// Replaces the record store; jobs that already cached records keep them.
		stash = _stash;
	}

	/**
	 * Retires each store once and nulls it, so a second call does nothing; no other method may be
	 * called afterwards.
	 */
	public void retire()
	{
		if(stash != null)
		{
			stash.retire();
			stash = null;
		}

		if(uid2predecessorUid != null)
		{
			uid2predecessorUid.retire();
			uid2predecessorUid = null;
		}

		if(uid2successorUid != null)
		{
			uid2successorUid.retire();
			uid2successorUid = null;
		}
	}

	/**
	 * Reads JobCondData entries from A4XConditionUtil and turns each into either a global relation
	 * or an edge in both indexes; an entry that fails is logged and the loop goes on to the next.
	 */
	private void mergeJobCondData(Site site)
	{
		int count = 0;
		ArrayList data = A4XConditionUtil.getData();
		if(data.size() == 0)
			{return;}
		HashMap instanceNameJobMap = new HashMap(); // <String,Integer>
		Job[] allJobs = jobset.getRawJobs();
		for(int i = 0; i < allJobs.length; i++)
		{
			if(allJobs[i] == null || allJobs[i].getInstance() == null)
				{continue;}
			// Full name to joid; if two jobs share a full name, the later one wins.
			instanceNameJobMap.put(
					allJobs[i].getFullName(), new Integer(allJobs[i].getJoid()));
		}
		HashMap instanceJoid2Name = new HashMap(); // <String, Hashmap:<joid,Stringname>
		for(int i = 0; i < allJobs.length; i++)
		{
			if(allJobs[i] == null || allJobs[i].getInstance() == null)
				{continue;}
			// Per-AUTOSERV map from joid to short job name, used to name jobs in global relations.
			HashMap names = (HashMap)instanceJoid2Name.get(allJobs[i].getInstance().getAUTOSERV());
			if(names == null)
			{
				HashMap tmp = new HashMap();
				instanceJoid2Name.put(allJobs[i].getInstance().getAUTOSERV(), tmp);
				names = tmp;
			}
			names.put(new Integer(allJobs[i].getJoid()), allJobs[i].getName());
		}
			
		Iterator iter = data.iterator();
		while(iter.hasNext())
		{
			JobCondData jcd = (JobCondData)iter.next();
			try
			{
				Instance inst1 = site.getInstance(jcd.autoserv);
				Instance inst2 = site.getInstance(jcd.condAutoserv);
				short instanceID1 = inst1.getInstanceID();
				short instanceID2 = inst2.getInstanceID();
	
				// Entries of type 'g' become global relations keyed "globalName^condAutoserv"; an
				// AUTOSERV with no jobs is skipped.
				if(jcd.type == 'g')
				{
					GlobalVariableSet gvs = site.getGlobalVariableSet();
					HashMap joid2Name = (HashMap)instanceJoid2Name.get(jcd.autoserv);
					if(joid2Name == null)
						{continue;}
					String jobName = (String)joid2Name.get(jcd.joid);
				
					gvs.addRelation(jcd.globalName + "^" + jcd.condAutoserv,
						jobName + "^" + jcd.autoserv);
				}
				else
				{
					if(jcd.condJobName != null && jcd.condJobName.length() != 0)
					{
						// The key is built as condJobName^condAutoserv and matched against the
						// full names collected above; an entry with no match adds no edge.
						Integer joid = (Integer)instanceNameJobMap.get(jcd.condJobName+"^"+jcd.condAutoserv);
						if(joid == null)
						{
							continue;
						}
						int job2 = joid.intValue();
	
						count++;
						uid2predecessorUid.add(
							instanceID1, jcd.joid, 
							instanceID2, job2);

						uid2successorUid.add(
							instanceID2, job2, 
							instanceID1, jcd.joid);
					}
				}
			}
			catch(ThreadDeath td)
			{
				throw td;
			}
			catch(Throwable t)
			{
				IxpLog.out.println("error processing condition:"+
					jcd.autoserv+":"+"joid="+jcd.joid+":"+ t.getClass().getName() + ":"+t.getMessage());
			}
		}
		instanceNameJobMap.clear();
		instanceJoid2Name.clear();
		instanceNameJobMap = null;
	}

	private static void addToKeepMap(HashMap keepMap, String autoserv, int joid)
	{
		// Groups joids by AUTOSERV value; the HashSet drops a joid already recorded.
		HashSet keepSet = (HashSet)keepMap.get(autoserv);
		if(keepSet == null)
		{
			keepSet = new HashSet();
			keepMap.put(autoserv, keepSet);
		}
		keepSet.add(new Integer(joid));
	}
}
