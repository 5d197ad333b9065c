/*
 * Keeps a site's global variables by full name, together with links between jobs and globals, and
 * packs them compactly for Java serialization. Globals live in one map, while each link object
 * goes into two sorted sets with different comparators, so range lookups work by job
 * (getGlobalsByJob) and by global (getJobNamesByGlobal). Instance refreshes replace the globals of
 * one instance, and getGVSet trims a loaded site's set down to what a user may read. writeExternal
 * and readExternal must agree on the order and layout of five arrays. getDownstreamGlobalForServer
 * separately parses a job's sendevent command into the global it sets.
 */
package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbRefreshData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.group.tuple.UGTupleSet;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.SHS;
import com.dorlavan.ixp.core.util.StringInternorHandle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class GlobalVariableSet implements Externalizable,Cloneable
{
	/**
	 * Shared char buffers used by writeExternal only on the thread named "main". They are reused
	 * when the needed length matches and replaced otherwise, so they start empty.
	 */
	private static char s_GCHARS[];
	private static char s_RCHARS[];
	static
	{
		s_GCHARS=new char[0];
		s_RCHARS=new char[0];
	}
	/**
	 * Works only inside the daemon; elsewhere it throws IxpServerOperationException. It loads the
	 * site's instance data through the user's job read aggregate, then removes from the site's own
	 * set the globals the user may not read and the job links for jobs outside the user's readable
	 * names, so the returned object is the site's instance, not a copy.
	 */
	static public GlobalVariableSet getGVSet(User user) throws IxpException
	{

		if(!IxpDaemon.isIxpDaemon()){throw new IxpServerOperationException();}
		user.validate();
		Site site=IxpDaemon.loadSite(user,user.getJobReadAggregate(),Filter.INSTANCE_ONLY);

		HashSet<String> jobFullNameSet=IxpDaemon.getReadNames(user).keySet();
		GlobalVariableSet gvset=site.getGlobalVariableSet();

		gvset.deleteUnauthorizedGlobals(user);

		gvset.deleteUnauthorizedRelations(jobFullNameSet);

		return gvset;
	}

	/**
	 * Map from a global's full name to the global; a later add with the same full name replaces
	 * the earlier one.
	 */
	private HashMap<String,GlobalVariable> globalVariableHT=new HashMap<String,GlobalVariable>();

	/**
	 * Both sets hold the same GVRelation objects, one ordered for lookup by job and one for lookup
	 * by global; addRelation keeps them in step.
	 */
	private TreeSet<GVRelation> job2gvTS=new TreeSet<GVRelation>(new Job2GVComparator());
	private TreeSet<GVRelation> gv2jobTS=new TreeSet<GVRelation>(new GV2JobComparator());



	/**
	 * Clones each container shallowly: the new set has its own map and trees, each tree keeping
	 * its comparator, but shares the GlobalVariable and GVRelation objects with this one.
	 */
	public GlobalVariableSet clone()
	{
		GlobalVariableSet newClone=new GlobalVariableSet();

		newClone.globalVariableHT=(HashMap<String,GlobalVariable>)globalVariableHT.clone();
		newClone.job2gvTS=(TreeSet<GVRelation>)job2gvTS.clone();
		newClone.gv2jobTS=(TreeSet<GVRelation>)gv2jobTS.clone();

		return newClone;
	}
	public void clear()
	{
		globalVariableHT.clear();
		job2gvTS.clear();
		gv2jobTS.clear();
	}
	/**
	 * Drops everything tied to the instance (globals and links) before adding the given list, so
	 * repeated calls do not pile up stale entries.
	 */
	public void initialize(Instance inst,ArrayList<GlobalVariable> globalVariableList)
	{
		deleteInstance(inst);

		for(GlobalVariable gv:globalVariableList){addGlobalVariable(gv);}
	}
	/**
	 * Unlike initialize, this replaces only the instance's globals and leaves links untouched. The
	 * site lock keeps the remove and add steps from interleaving with other users of the site.
	 */
	public void mergeRefreshData(DbRefreshData rfd,Instance inst) throws IxpException
	{
		long begin=IxpLog.currentTimeMillis();

		GlobalVariable[] globalVariableArray=rfd.globalVariables;

		synchronized(inst.getSite())
		{
			ArrayList<String> defunctGVList=new ArrayList<String>();

			String instName=inst.getName();

			for(GlobalVariable gv:globalVariableHT.values())
			{
				if(gv.getAutoserv().equals(instName)){defunctGVList.add(gv.getFullName());}
			}
			// Removal is done after the scan because removing from the map while iterating its
			// values would throw ConcurrentModificationException.
			for(String fullName:defunctGVList){globalVariableHT.remove(fullName);}

			for(GlobalVariable gv:globalVariableArray){addGlobalVariable(gv);}
		}
	}
	/**
	 * Fills rfd with the instance's globals from the database; mergeRefreshData later applies
	 * them.
	 */
	public static void queryRefreshData(DbRefreshData rfd,Instance inst) throws IxpException
	{
		long begin=IxpLog.currentTimeMillis();

		int maxSeconds=(int)((IxpLog.currentTimeMillis()/1000)-(24*3600));

		rfd.globalVariables=Db.getGlobalVariables(inst,-1);

		if(IxpDaemon.verbose())
		{
			IxpLog.out.println("    "+inst.getName()+" global variable data collected:"+(IxpLog.currentTimeMillis()-begin)+"ms");
		}

	}
	public void deleteUnauthorizedRelations(HashSet<String> jobFullNameSet)
	{
		try
		{
			ArrayList<GVRelation> unauthorized=new ArrayList<GVRelation>(1000);

			// Only the job-to-global set is checked here; a relation stays if its job full name is
			// in the readable set.
			for(GVRelation rel:job2gvTS)
			{
				if(!jobFullNameSet.contains(rel.jobFullName)){unauthorized.add(rel);}
			}
			for(GVRelation rel:unauthorized){job2gvTS.remove(rel);}
		}
		catch(ThreadDeath td){throw td;}
		catch(Throwable e) {e.printStackTrace(IxpLog.out);}
	}
	/**
	 * Removes each global whose autoserv and name the user's global read aggregate denies.
	 * Failures are logged with the counts before and after removal rather than thrown, except
	 * ThreadDeath, which must propagate.
	 */
	public void deleteUnauthorizedGlobals(User user)
	{
		int unauthorizedSize=0;
		int sizeAfter=0;
		try
		{
			UGTupleSet UGTS=user.getGlobalReadAggregate();

			SHS unauthorizedSHS=new SHS(1000);

			for(GlobalVariable gv:globalVariableHT.values())
			{
				String name=gv.getName();

				if(!UGTS.hasAccess(gv.getAutoserv(),name)){unauthorizedSHS.add(gv.getFullName());}
			}
			unauthorizedSize=unauthorizedSHS.size();
			try
			{
				for(String fullName:unauthorizedSHS){globalVariableHT.remove(fullName);}
			}
			finally
			{
				sizeAfter=unauthorizedSHS.size();
				// Called in finally so the SHS is retired even when a removal fails.
				unauthorizedSHS.retire();
			}
		}
		catch(ThreadDeath td){throw td;}
		catch(Throwable e) {IxpLog.out.println("size:"+unauthorizedSize+":"+sizeAfter);e.printStackTrace(IxpLog.out);}
	}
	public void deleteInstance(Instance inst)
	{
		String instName=inst.getName();

		ArrayList<String> defunctGVList=new ArrayList<String>(1000);

		for(GlobalVariable gv:globalVariableHT.values())
		{
			if(gv.getAutoserv().equals(instName)){defunctGVList.add(gv.getFullName());}
		}
		for(String fullName:defunctGVList){globalVariableHT.remove(fullName);}

		for(Iterator<GVRelation> it=job2gvTS.iterator();it.hasNext();)
		{
			GVRelation rel=it.next();

			// A relation matches when the job full name ends with the instance name; for instance
			// "ABC", a job named "LOAD^ABC" matches.
			if(rel.jobFullName.endsWith(instName)) {it.remove();}
		}
		for(Iterator<GVRelation> it=gv2jobTS.iterator();it.hasNext();)
		{
			GVRelation rel=it.next();

			if(rel.jobFullName.endsWith(instName)){it.remove();}
		}
	}
	public GlobalVariable[] getAll()
	{
		GlobalVariable[] gvArray=globalVariableHT.values().toArray(new GlobalVariable[0]);
		// Sorting relies on GlobalVariable's natural ordering, so callers get a stable order
		// instead of hash order.
		Arrays.sort(gvArray);

		return gvArray;
	}
	@SuppressWarnings("unused") public GlobalVariable get(String fullName)
	{
		return globalVariableHT.get(fullName);
	}
	public GlobalVariable[] getGlobalsByJob(Job job)
	{
		return getGlobalsByJob(job.getFullName());
	}
	public GlobalVariable[] getGlobalsByJob(String jobFullName)
	{
		// The two keys bound a half-open subSet range, from the job name to the job name plus a
		// space, relying on Job2GVComparator ordering a job's relations between them. Links whose
		// global is no longer in the map are skipped.
		GVRelation key1=new GVRelation("",jobFullName);
        GVRelation key2=new GVRelation("",jobFullName+" ");
		SortedSet<GVRelation> ss=job2gvTS.subSet(key1,key2);

		ArrayList<GlobalVariable> gvList=new ArrayList<GlobalVariable>();

		for(GVRelation rel:ss)
		{
			GlobalVariable gv=globalVariableHT.get(rel.gvFullName);

			if(gv!=null){gvList.add(gv);}
		}
		return gvList.toArray(new GlobalVariable[0]);
	}
	public GlobalVariable[] getGlobalsByJobForDetail(String jobFullName)
	{
		GVRelation key1=new GVRelation("",jobFullName);
        GVRelation key2=new GVRelation("",jobFullName+" ");

		SortedSet<GVRelation> ss=job2gvTS.subSet(key1,key2);

		ArrayList<GlobalVariable> gvList=new ArrayList<GlobalVariable>();

		for(GVRelation rel:ss)
		{
			GlobalVariable gv=globalVariableHT.get(rel.gvFullName);

			if(gv!=null){gvList.add(gv);}
			else
			{
				try
				{
					// Stands in for a missing global with a placeholder valued " <undefined> ":
					// the instance is the last 3 chars of the job name, and the name is the global
					// full name minus its last 4 chars, so a 10-char full name gives a 6-char
					// name. A string too short throws, which is logged, and that link is left out.
					String asServ=jobFullName.substring(jobFullName.length()-3);
	                String name=rel.gvFullName.substring(0,rel.gvFullName.length()-4);


	                GlobalVariable dummy=new GlobalVariable(name,asServ);
	                dummy.setValue(" <undefined> ");

	                gvList.add(dummy);
				}
				catch(ThreadDeath td){throw td;}
				catch(Throwable e) {e.printStackTrace(IxpLog.out);}

			}
		}
		return gvList.toArray(new GlobalVariable[0]);
	}
	public String[] getJobNamesByGlobal(String gvFullName)
	{

		// Same range trick as getGlobalsByJob, but over gv2jobTS with the global name first; the
		// result array is sized from the range before it is filled.
		GVRelation key1=new GVRelation(gvFullName,"");
		GVRelation key2=new GVRelation(gvFullName+" ","");

		SortedSet<GVRelation> ss=gv2jobTS.subSet(key1,key2);

		ArrayList<String> jobArray=new ArrayList<String>();

		String[] jobFullNameArray=new String[ss.size()];

		int index=0;
		for(Iterator<GVRelation> it=ss.iterator();it.hasNext();)
		{
			String jobFullName=it.next().jobFullName;

			jobFullNameArray[index]=jobFullName;

			index++;
		}
		return jobFullNameArray;
	}
	void addGlobalVariable(GlobalVariable gv)
	{
		globalVariableHT.put(gv.getFullName(),gv);
	}
	public void deleteAllRelations()
	{
		gv2jobTS.clear();
		job2gvTS.clear();
	}
	public void addRelation(String gvFullName,String jobFullName)
	{
		GVRelation gvrel=new GVRelation(gvFullName,jobFullName);

		addRelation(gvrel);
	}
	/**
	 * The same object goes into both sets; adding to only one would make the by-job and by-global
	 * lookups disagree.
	 */
	void addRelation(GVRelation rel)
	{
		gv2jobTS.add(rel);

		job2gvTS.add(rel);
	}
	/**
	 * Reads the five arrays in the exact order writeExternal writes them. Each global takes 3
	 * autoserv chars, then a name of lengths[2i] and a value of lengths[2i+1] chars. For example,
	 * autoserv "ABC", name "X" and value "42" give chars "ABCX42" and lengths {1,2}, leaving
	 * offset at 6.
	 */
	public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException
	{
		int[] timesets=(int[])oi.readObject();
		short[] lengths=(short[])oi.readObject();
		char[] chars=(char[])oi.readObject();

		short[] relLengths=(short[])oi.readObject();
		char[] relChars=(char[])oi.readObject();

		int gvCount=timesets.length;


		int offset=0;
		int switchy=0;

		// The three handles are reused for every global and reset to length zero at the start of
		// each pass.
		StringInternorHandle autoservSIH=new StringInternorHandle();
		StringInternorHandle globalNameSIH=new StringInternorHandle();
		StringInternorHandle globalValueSIH=new StringInternorHandle();

		for(int i=0;i<gvCount;i++)
		{
			autoservSIH.setLength(0);
			globalNameSIH.setLength(0);
			globalValueSIH.setLength(0);

			autoservSIH.append(chars,offset,3);offset+=(3);

			globalNameSIH.append(chars,offset,lengths[switchy]);

			offset+=lengths[switchy++];

			globalValueSIH.append(chars,offset,lengths[switchy]);

			offset+=lengths[switchy++];

			int ts=timesets[i];
			GlobalVariable gv=new GlobalVariable(globalNameSIH,autoservSIH);
			gv.setValue(globalValueSIH);
			gv.setTimeSet(ts);
			addGlobalVariable(gv);
		}

		// relLengths holds a job-name length and a global-name length per link, so there are half
		// as many links as entries.
		int relCount=relLengths.length/2;

		offset=0;
		switchy=0;

		StringInternorHandle jobNameSIH=new StringInternorHandle();
		StringInternorHandle gvNameSIH=new StringInternorHandle();

		for(int i=0;i<relCount;i++)
		{
			jobNameSIH.setLength(0);
			gvNameSIH.setLength(0);

			jobNameSIH.append(relChars,offset,relLengths[switchy]);

			offset+=relLengths[switchy++];

			gvNameSIH.append(relChars,offset,relLengths[switchy]);

			offset+=relLengths[switchy++];

			GVRelation rel=new GVRelation(gvNameSIH,jobNameSIH);

			addRelation(rel);
		}
	}
	/**
	 * Lengths are stored as short, so each name, value and relation name must stay within 32767
	 * chars for readExternal to rebuild it. Links are written only from job2gvTS; the reader puts
	 * each one back into both sets.
	 */
	public void writeExternal(ObjectOutput oo) throws IOException
	{
		int gvCount=globalVariableHT.size();

		GlobalVariable[] gvArray=globalVariableHT.values().toArray(new GlobalVariable[gvCount]);

		int index=0;
		int[] timesets=new int[gvCount];

		for(GlobalVariable gv:gvArray)
		{
			timesets[index]=gv.getTimeSet();index++;
		}
		oo.writeObject(timesets);

		//Each global is written as autoserv (3 chars), name, value

		index=0;

		short[] lengths=new short[gvCount*2];
		int totalChars=0;
		for(GlobalVariable gv:gvArray)
		{
			lengths[index]=(short)gv.getName().length();
			index++;

			lengths[index]=(short)gv.getValue().length();
			index++;

			// The 3 counts the autoserv slot; the copy below always advances by 3, so each
			// autoserv must be exactly 3 chars for the offsets to line up.
			totalChars+=(gv.getName().length()+gv.getValue().length()+3);
			//aserv
		}
		oo.writeObject(lengths);

		char[] chars=null;
		String threadName=Thread.currentThread().getName();

		// On the main thread the static buffer is reused when its length already matches; other
		// threads get a fresh array and leave the shared buffer alone.
		if(threadName.equals("main")){if(totalChars==s_GCHARS.length){chars=s_GCHARS;}else{chars=s_GCHARS=new char[totalChars];}}
		else{chars=new char[totalChars];}

		int offset=0;

		for(GlobalVariable gv:gvArray)
		{
			gv.getAutoserv().getChars(0,gv.getAutoserv().length(),chars,offset);offset+=(3);//aserv

			gv.getName().getChars(0,gv.getName().length(),chars,offset);offset+=gv.getName().length();

			gv.getValue().getChars(0,gv.getValue().length(),chars,offset);offset+=gv.getValue().length();
		}
		oo.writeObject(chars);


		short[] relLengths=new short[job2gvTS.size()*2];

		index=0;
		int relTotalChars=0;

		for(GVRelation rel:job2gvTS)
		{
			relLengths[index]=(short)rel.jobFullName.length();
			index++;

			relLengths[index]=(short)rel.gvFullName.length();
			index++;

			relTotalChars+=rel.jobFullName.length();
			relTotalChars+=rel.gvFullName.length();
		}
		oo.writeObject(relLengths);

		char[] relChars=null;

		if(threadName.equals("main"))
		{
			if(relTotalChars==s_RCHARS.length){relChars=s_RCHARS;}else{relChars=s_RCHARS=new char[relTotalChars];}
		}
		else{relChars=new char[relTotalChars];}

		offset=0;

		for(GVRelation rel:job2gvTS)
		{
			rel.jobFullName.getChars(0,rel.jobFullName.length(),relChars,offset);
			offset+=rel.jobFullName.length();

			rel.gvFullName.getChars(0,rel.gvFullName.length(),relChars,offset);
			offset+=rel.gvFullName.length();
		}
		oo.writeObject(relChars);
	}
	/**
	 * Returns null outside the daemon, or unless the command's first token contains "sendevent"
	 * and its tokens include "-E", "SET_GLOBAL" and a "-G" (any case) followed by another token. A
	 * later -G overrides an earlier one. For `sendevent -E SET_GLOBAL -G "A=1"`, the quotes are
	 * stripped and "A=1" is split on '='.
	 */
	public static GlobalVariableAtomic getDownstreamGlobalForServer(Job job)
	{
		GlobalVariableAtomic gvAtomic=null;

		if(!IxpDaemon.isIxpDaemon()){return null;}

		String command=job.getCommandForServer();

		if(command.indexOf("SET_GLOBAL")==-1){return null;}

		String[] commandTokenArray=NameMatch.getTokens(command,' ',false);

		if(commandTokenArray[0].indexOf("sendevent")==-1){return null;}

		boolean externalFlag=false;
		boolean globalDefinitionFlag=false;
		int gloc=-1;
		int sloc=-1;

		for(int i=0;i<commandTokenArray.length;i++)
		{
			if(commandTokenArray[i].equals("-E")){externalFlag=true;}
			else if(commandTokenArray[i].equalsIgnoreCase("-G")){gloc=i;}
			else if(commandTokenArray[i].equalsIgnoreCase("-S")){sloc=i;}
			else if(commandTokenArray[i].equals("SET_GLOBAL")){globalDefinitionFlag=true;}
		}

		if(!externalFlag || (gloc==-1) || !globalDefinitionFlag || gloc>=commandTokenArray.length-1)
		{
			return null;
		}
		else
		{
			gvAtomic=new GlobalVariableAtomic();

			String globalArg=commandTokenArray[gloc+1];

			if(globalArg.charAt(0)=='"')
			{
				globalArg=globalArg.substring(1,globalArg.length()-1);
			}

			gvAtomic.setNameAndValue(NameMatch.getTokens(globalArg,'=',false));
			// The job's own instance is the default; a -S option replaces it with the next token
			// and marks the instance as external.
			gvAtomic.setInstance(job.getInstance().getName());

			if(sloc!=-1)
			{
				gvAtomic.setInstance(commandTokenArray[sloc+1].trim());
				gvAtomic.setExternalInstaceFlag(true);
			}

			return gvAtomic;
		}
	}
	/**
	 * Standalone timing run of the same packing writeExternal uses: 2,000,000 strings become one
	 * int length array and one char array, are serialized to memory, then read back. It prints the
	 * byte count, both timings and entries 5001 to 5009.
	 */
	public static final void main(String[] args) throws Exception
	{
		String[] wordArray=new String[2000000];

		for(int i=0;i<wordArray.length;i++)
		{
			wordArray[i]="the rain in spain falls mainly on the plain:"+i;
		}

		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		ObjectOutputStream oos=new ObjectOutputStream(baos);

		long begin=System.currentTimeMillis();

		int[] lengths=new int[wordArray.length];

		int totalChars=0;

		for(int i=0;i<lengths.length;i++)
		{
			int wordLength=wordArray[i].length();
			totalChars+=wordLength;
			lengths[i]=wordLength;
		}
		char[] chars=new char[totalChars];
		int charsIndex=0;
		for(String word:wordArray)
		{
			int wordLength=word.length();
			word.getChars(0,wordLength,chars,charsIndex);
			charsIndex+=wordLength;
		}
		oos.writeObject(lengths);
		oos.writeObject(chars);

		oos.close();

		byte[] byteArray=baos.toByteArray();

		System.out.println(byteArray.length+":"+(System.currentTimeMillis()-begin)+"ms");

		begin=System.currentTimeMillis();

		ByteArrayInputStream bais=new ByteArrayInputStream(byteArray);
		ObjectInputStream ois=new ObjectInputStream(bais);

		int[] rlengths=(int[])ois.readObject();
		char[] rchars=(char[])ois.readObject();

		StringBuilder sb=new StringBuilder();

		int offset=0;

		for(int i=0;i<rlengths.length;i++)
		{
			sb.setLength(0);
			sb.append(rchars,offset,rlengths[i]);
			offset+=rlengths[i];
			if((i>5000) && (i<5010)){System.out.println(sb.toString());}
		}
		ois.close();

		System.out.println((System.currentTimeMillis()-begin)+"ms");
	}
	public int size()
	{
		return globalVariableHT.size();
	}
	public void retire()
	{

	}
	/**
	 * Returns the live set itself, so changes made by the caller affect this object.
	 */
	public TreeSet getGv2jobTS() {
		return gv2jobTS;
	}
}
