/*
 * A job run kept as eleven ints in an IntStash slot, indexed by the constants below, so many runs
 * can be held compactly. Machine name and reason text are stored as int handles from the Site's
 * intern and pack tables, and duration is stored in place of end time. Runs are built from a Job
 * and start time, from a RunData, or over an existing slot, and getRunData converts back to the
 * field-based form.
 */
package com.dorlavan.ixp.core.run;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IntStash;
import com.dorlavan.ixp.core.util.StashElement;

import java.util.Date;
import java.util.HashMap;

/**
 * Represents a job run.  Stored as an array of ints so they can be stored in an IntStash.
 */
public final class Run extends StashElement implements RunIF
{

	/** a marker which tells us where each field starts in the array */
	static final int INSTANCE_ID    = 0;
	static final int JOID           = 1;
	static final int START_TIME     = 2;
	static final int DURATION       = 3; // store duration instead of endtime
	static final int STATUS         = 4;
	static final int RUN_NUM        = 5;
	static final int EXITCODE       = 6;
	static final int MACHINE_ID    	= 7;
	static final int SOURCE         = 8;
	static final int REASON         = 9;
	static final int NTRY         	= 10;
	static final int INT_FIELD_COUNT   = 11; // the overall size of the array

	/**
	 * Held in this object rather than in the slot, so a Run rebuilt over the same slot starts with
	 * an empty name.
	 */
	private String fullName = "";

	public static final int source_DB  	= 0;
	public static final int source_SIM 	= 1;
	public static final int source_HYBRID  	= 2;

	private final transient Site site;

	Run(Site site) {
		super(INT_FIELD_COUNT);
		this.site = site;
		// REASON must hold a pack handle, since getReason unpacks it and dispose releases it.
		setReason("");
	}

	public Run(Job job, int szAuto) {
		super(INT_FIELD_COUNT);
		this.site = job.getInstance().getSite();
		this.set(INSTANCE_ID, job.getInstanceID());
		this.set(JOID, job.getJoid());
		// szAuto becomes the start time and the job's average runtime the duration, so the end is
		// start plus that average, at least 1.
		this.set(START_TIME, szAuto);
		this.setMachine("");
		this.set(DURATION,job.getAvg_runtime());
		this.set(EXITCODE,0);
		this.setReason("");
	}

	public Run(Site site, RunData r) {
		super(INT_FIELD_COUNT);
		this.site = site;
		this.set(INSTANCE_ID,r.getInstanceID());
		this.set(JOID,r.getJoid());
		this.set(START_TIME,r.getStart_time());
		// Duration is derived here; start 1000 and end 1060 store 60.
		this.set(DURATION,r.getEnd_time()-r.getStart_time());
		this.set(STATUS,r.getStatus());
		this.set(RUN_NUM,r.getRun_num());
		this.set(EXITCODE,r.getExitcode());
		this.set(NTRY,r.getNtry());
		this.set(MACHINE_ID,site.intern(r.getMachine()));
        this.set(SOURCE,r.getSource());
		this.setReason("");
	}

	/**
	 * Wraps existing slot i without writing any field, so the values already in the stash are
	 * kept.
	 */
	Run(IntStash stash, int i, Site site) {
		super(stash,i);
		this.site = site;
	}

	public short getInstanceID(){
		return (short)get(INSTANCE_ID);
	}
	public void setInstanceID(short instanceID){
		set(INSTANCE_ID,instanceID);
	}
	public int getJoid(){
		return get(JOID);
	}
	public int getStart_time(){
		return get(START_TIME);
	}
	public int getEnd_time(){
		// A zero or negative stored duration still gives an end one second after start, e.g. start
		// 1000 with duration 0 yields 1001.
		int duration = Math.max(get(DURATION),1);	//the duration is at least one
		return get(START_TIME) + duration;
	}
	public int getStatus(){
		return get(STATUS);
	}
	public int getRun_num() {
		return get(RUN_NUM);
	}
	public void setRun_num(int run_num) {
		set(RUN_NUM,run_num);
	}
	public int getNtry() {
		return get(NTRY);
	}
	public void setNtry(int ntry) {
		set(NTRY,ntry);
	}
	public int getExitcode(){
		return get(EXITCODE);
	}
    public int getSource(){
		return get(SOURCE);
	}
    public void setSource(int source) {
    	set(SOURCE,source);
    }

	public String getMachine(){
		// MACHINE_ID is a handle from the Site's intern table, so it only resolves through the
		// same Site.
		return site.getInternedString(get(MACHINE_ID));
	}
	public void setMachine(String machine){
		set(MACHINE_ID,site.intern(machine));
	}

	public String
	toString() {
		String s = "joid: " + getJoid() + "\n";
		s+="instance: "+site.getInstance(getInstanceID()).getName()+"\n";
		// Times are epoch seconds; multiplying as long keeps the millisecond value from
		// overflowing int.
		s+="\tstart_time: " + getStart_time() + " " + new Date((long)1000*getStart_time()).toString() + "\n";
		s+="\tend_time: " + getEnd_time() + " " + new Date((long)1000*getEnd_time()).toString() + "\n";
		s+="\tstatus: "+getStatus()+"\n";
		s+="\trun_num: "+getRun_num()+"\n";
		s+="\texitcode: "+getExitcode()+"\n";
		s+="\tmachine: "+getMachine()+"\n";
		s+="\tSource: "+getSource()+"\n";
		s += "";
		return s;
	}

	public RunData
	getRunData() {
		RunData r = new RunData();
		r.setInstanceID(getInstanceID());
		r.setJoid(getJoid());
		r.setStart_time(getStart_time());
		r.setEnd_time(getEnd_time());
		r.setStatus(getStatus());
		r.setRun_num(getRun_num());
		r.setExitcode(getExitcode());
		r.setNtry(getNtry());
		r.setMachine(getMachine());
		r.setSource(getSource());
		return r;
	}

	/**
	 * Stored relative to the current start, so set the start first; changing the start afterwards
	 * moves the end by the same amount.
	 */
	public void setEnd_time(int t) {
		set(DURATION,t - get(START_TIME));
	}

	public void setStatus(int i) {
		set(STATUS,i);
	}
    public void setExitcode(int i) {
		set(EXITCODE,i);
	}

	public void setStart_time(int i) {
		set(START_TIME,i);
	}

	public int hashCode(){
		return getStart_time();
	}
	public boolean
	equals(Run r) {
		return (r.getStart_time() == this.getStart_time() &&
			r.getJoid() == this.getJoid() &&
			r.getInstanceID() == this.getInstanceID());
	}

	public void setReason(String reason) {
		set(REASON,site.pack(reason));
	}
	public String getReason() {
		return site.unpack(get(REASON));
	}

	void dispose() {
		// Releases the reason's pack handle held in the Site.
		site.packDelete(get(REASON));
	}

	public void 
	retire() {
		super.retire();
	}
	
	public void 
	setForecastMachine(Job j) {
		// Job type 98 gets an empty machine; a machine value containing a comma is replaced with
		// "<forecasted>", while a single name is kept as is.
		if(j.getJob_type()==98) {
			setMachine("");
			return;
		}
		String machine = j.getMachine();
		if(machine.indexOf(',') == -1) {
			setMachine(machine);
		} else {
			setMachine("<forecasted>");
		}
	}

	public void
	setFullName(String s) {
		fullName = s;
	}
	public String
	getFullName() {
		return fullName;
	}
	public String
	getAutoserv() {
	    // Takes the last three characters, so fullName must be at least three characters long.
	    return fullName.substring(fullName.length()-3);
	}

	public void updateInternedStringList(HashMap map) {
		// Records the machine handle as both key and value.
		map.put(new Integer(get(MACHINE_ID)), new Integer(get(MACHINE_ID)));
	}
}
