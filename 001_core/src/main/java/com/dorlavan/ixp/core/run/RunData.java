/*
 * Plain, serializable copy of one run's fields, filled from a Run, from a result row, or through
 * setters. Machine names pass through a class-wide map so equal names share one String instance.
 * writeExternal and readExternal move the fields as a fixed sequence of ints with one UTF string.
 */
package com.dorlavan.ixp.core.run;

import com.dorlavan.ixp.core.Site;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

/**
	RunData and its interface are structures designed to provide a clean
	extract of run information.
 */

public class RunData implements Externalizable, RunIF
{
	/**
	 * Shared by every RunData; entries are only added, in setMachine.
	 */
	private static final HashMap<String, String> HT=new HashMap<String,String>();
	short instanceID;
	protected int joid;
	int start_time;
	protected int end_time;
	int status;
	int run_num;
	int exitcode;
	int ntry;
	/**
	 * duration and evt_num are stored on their own and are not recomputed when start or end
	 * changes.
	 */
	int duration;
	int evt_num;
	private String machine;
	int source;
	String fullName="";


	public RunData() {
	}	     
	
	public RunData(Run r, Site s) {
		instanceID		=	r.getInstanceID();
		joid			=	r.getJoid();
		start_time		=	r.getStart_time();
		end_time		=	r.getEnd_time();
		status			=	r.getStatus();
		run_num			=	r.getRun_num();
		exitcode		=	r.getExitcode();
		ntry			=	r.getNtry();
		// Run.getEnd_time adds at least one second, so a duration copied here is at least 1.
		duration		=	end_time-start_time;
		// -1 because a Run carries no event number.
		evt_num			=	-1;
		machine			=	r.getMachine();
		source			=	r.getSource();
	}
    public short getInstanceID() {
        return instanceID;
    }
    public void setInstanceID(short instanceID) {
        this.instanceID = instanceID;
    }
    public int getJoid() {
        return joid;
    }
    public void setJoid(int joid) {
        this.joid = joid;
    }
    public int getStart_time() {
        return start_time;
    }
    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }
    public int getEnd_time() {
        return end_time;
    }
    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getRun_num() {
        return run_num;
    }
    public void setRun_num(int run_num) {
        this.run_num = run_num;
    }
    public int getExitcode() {
        return exitcode;
    }
    public void setExitcode(int exitcode) {
        this.exitcode = exitcode;
    }
    public String getMachine() {
        return machine;
    }
    
    public void setMachine(String argMachine){
    	String s;
	    	// A null name becomes an empty string; otherwise the first String seen for each name
	    	// is kept and reused.
	    	if(argMachine==null) {
	    		this.machine="";
	    	} else {
	    		s=HT.get(argMachine);
	    		if(s==null) {
	    			HT.put(argMachine,argMachine);
	    			s=argMachine;
	   			}
	   		this.machine=s;
	    }
    }
    public int getDuration() {
        return duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public int getEvtNum() {
        return evt_num;
    }
    public void setEvtNum(int evt_num) {
        this.evt_num = evt_num;
    }
    public int getSource() {
        return source;
    }
    public void setSource(int source) {
        this.source = source;
    }
    public int getNtry() {
        return ntry;
    }
    public void setNtry(int ntry) {
        this.ntry = ntry;
    }

	public String
	getFullName() {
		return fullName;
	}

	public void
	setFullName(String s) {
		fullName = s;
	}

	public String
	toString() {
		return	fullName+":"+joid+":"
				+status+":"+start_time+":"+machine;
	}
	public void clear() {
		this.fullName = null;
		this.machine = null;
	}
	
	/**
		These methods parse the name expecting the autoserv to be in the form of .xxx
	 */
	public String 
	getAutoserv(){
	    return fullName.substring(fullName.length()-3);
	}
	/**
	 * For a fullName such as "myjob.ABC", this returns "myjob" and getAutoserv returns "ABC"; both
	 * need a name long enough to cut.
	 */
	public String 
	getJobName(){
	    return fullName.substring(0, fullName.length()-4);
	}
	
	/**
	 * Reads in exactly the order writeExternal writes; fullName is not in the stream, so a read
	 * object keeps its initial empty name.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		instanceID		=	(short)in.readInt();
		joid			=	in.readInt();
		start_time		=	in.readInt();
		end_time		=	in.readInt();
		status			=	in.readInt();
		run_num			=	in.readInt();
		exitcode		=	in.readInt();
		ntry			=	in.readInt();
		duration		=	in.readInt();
		evt_num			=	in.readInt();
		// Routed through setMachine so read names are shared through the map too.
		setMachine(in.readUTF());
		source			=	in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(instanceID);
		out.writeInt(joid);
		out.writeInt(start_time);
		out.writeInt(end_time);
		out.writeInt(status);
		out.writeInt(run_num);
		out.writeInt(exitcode);
		out.writeInt(ntry);
		out.writeInt(duration);
		out.writeInt(evt_num);
		out.writeUTF(machine);
		out.writeInt(source);
	}
	
}
