/*
 * Loads external job rows and requirement rows for an instance from the database, then merges them
 * into the site's job set. queryRefreshData only stores the two lists in a DbRefreshData, and
 * mergeRefreshData reads them back, so it must run afterwards on the same object. The merge keeps
 * rows whose autoserv names an external instance and builds job records keyed by full name. It
 * also hashes the row names into a CRC: an unchanged CRC only copies statuses onto existing jobs,
 * while a changed one deletes and rebuilds every external instance. It ends by recounting jobs and
 * exceptions for each external instance.
 */
package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbRefreshData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobIF;
import com.dorlavan.ixp.core.job.JobSet;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StringInternorHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.CRC32;

public class ExternalData {
	
	
	/**
	 * Static and shared by every call and instance; it is cleared by the first full rebuild, so
	 * the predecessor and successor pass below runs at most once per class load.
	 */
	private static boolean FIRST_MERGE = true;
	
	/**
	 * Fetches only and leaves the job set untouched; the timing line is printed only in verbose
	 * mode.
	 */
	public static void queryRefreshData(DbRefreshData drd, Instance inst) throws IxpException {
		long start = IxpLog.currentTimeMillis();
		ArrayList<ExtJobData> extDataList = Db.getExtData(inst); 
		ArrayList<ReqJobData> reqDataList = Db.getReqData(inst);
		
		drd.extJobData = extDataList;
		drd.reqJobData = reqDataList;
		if (IxpDaemon.verbose()) {
			IxpLog.out.println("    " + inst.getName() + " ReqJob data collected:" + (IxpLog.currentTimeMillis() - start) + "ms");
		}
	}
	
	/**
	 * The lists are read straight from drd, so drd must already have been filled by
	 * queryRefreshData.
	 */
	public static void mergeRefreshData(DbRefreshData drd, Instance inst, Site site) throws IxpException {
		ArrayList<ExtJobData> extDataList = drd.extJobData;
		ArrayList<ReqJobData> reqDataList = drd.reqJobData;
		
		ArrayList<ExtJobData> extDataUsedList = new ArrayList<ExtJobData>();
		ArrayList<ReqJobData> reqDataUsedList = new ArrayList<ReqJobData>();
		
		HashMap<String, JobIF> jobData = new HashMap<String, JobIF>();
		Instance[] instances = site.getInstanceArray();
		
		// A row is added once for each external instance whose name matches its autoserv, so two
		// such instances with the same name would add it twice.
		for (int i = 0; i < extDataList.size(); ++i) {
			String autoserv = extDataList.get(i).get_AUTOSERV();
			
			for( Instance ii : instances){
				if( ii.isExternal() && autoserv.equals(ii.getName())){
					// is external instance
					extDataUsedList.add(extDataList.get(i));
				}
			}
		}
		
		for (int i = 0; i < reqDataList.size(); ++i) {
			String autoserv = reqDataList.get(i).get_AUTOSERV();
			for( Instance ii : instances){
				if( ii.isExternal() && autoserv.equals(ii.getName())){
					reqDataUsedList.add(reqDataList.get(i));
				}
			}
		}
		
		// External rows go in first, so a requirement row with the same full name extends that
		// record's condition instead of adding its own record.
		for (int i = 0; i < extDataUsedList.size(); ++i) {
			// First Add All Do External Jobs
			ExtJobData job = extDataUsedList.get(i);
			short iid = (site.getInstance(job.get_AUTOSERV())).getInstanceID();
			String fullName = job.getFullName();
			if (!jobData.containsKey(fullName)) {
				job.setInstanceID(iid);
				// Joids come from the list index: external rows get 1000000 plus the index, and
				// requirement rows get 1100000 plus the index; for example, the third external row
				// gets 1000002.
				job.setJoid(1000000+i);
				job.setCondition("");
				job.setJob_type(99);
				job.setBox_joid(0);
				job.setJob_name(job.getJob_name());
				jobData.put(fullName, job);
			}
		}
		
		for (int i = 0; i < reqDataUsedList.size(); ++i) {
			// Add All Require Relationships
			ReqJobData job = reqDataUsedList.get(i);
			short iid = (site.getInstance(job.get_AUTOSERV())).getInstanceID();
			String fullName = job.getFullName();
			if (!jobData.containsKey(fullName)) {
				job.setInstanceID(iid);
				job.setJoid(1100000+i);
				// For example, job name A merged into instance XYZ gives the condition d(A^XYZ).
				job.setCondition("d(" + job.getJob_name() + "^" + inst.getName() + ")");
				job.setJob_type(99);
				job.setBox_joid(0);
				job.setJob_name(job.getReqJob_name());
				jobData.put(fullName, job);
			} else {
				ExtJobData job2 = (ExtJobData) jobData.get(fullName);
				String con2 = job2.getCondition2();
				String cond;
				// A blank existing condition2 is replaced by the new term; otherwise the term is
				// appended after "OR ", giving for example d(A^XYZ)OR d(B^XYZ).
				if (con2.trim().length() == 0) {
					cond = "d(" + job.getJob_name() + "^" + inst.getName() + ")";
				} else {
					cond = con2 + "OR d(" + job.getJob_name() + "^" + inst.getName() + ")";
				}
				job2.setCondition(cond);
			}
		}
		
		JobSet jobset = site.getJobSet();
		Iterator<ReqJobData> itReq = reqDataUsedList.iterator();
		Iterator<ExtJobData> it = extDataUsedList.iterator();
		Iterator<JobIF> rawIT = jobData.values().iterator();
		// The CRC covers requirement names with their autoserv first and then external names with
		// their autoserv, in list order, so reordered rows also change it and force a full
		// rebuild.
		CRC32 crc32 = new CRC32();
		while(itReq.hasNext()){
			ReqJobData job = (ReqJobData)itReq.next();
			crc32.update(job.getReqJob_name().getBytes());
			crc32.update(job.get_AUTOSERV().getBytes());
		}
		
		while(it.hasNext()){
			ExtJobData job = (ExtJobData)it.next();
			crc32.update(job.getJob_name().getBytes());
			crc32.update(job.get_AUTOSERV().getBytes());
		}
		
		// Same set of names as the last merge: only status, exit code and times are copied onto
		// jobs already in the site, and names the site doesn't know are skipped.
		if (crc32.getValue() == inst.getCRC()) {
			Iterator<ExtJobData> statusIter = extDataUsedList.iterator();
			if (IxpDaemon.verbose()) {
				IxpLog.out.println("setting external data statuses");
			}
			while (statusIter.hasNext()) {
				JobIF extData = (JobIF) statusIter.next();
				if (extData != null) {
					//find the corresponding job
					Job job = (Job) site.getByName(extData.getFullName());
					if (job == null) {
						continue;
					}
					int lastStart = 0;
					int status = extData.getStatus();
					// A source status of 0 is stored as 8; any other status is copied as is.
					if (status == 0) {
						job.setStatus(8);
					} else {
						job.setStatus(status);
					}
					job.setExitcode(extData.getExitcode());
					// Status 1 takes status_time as the last start; statuses 4, 5 and 6 set the
					// last start to 0 and the last end to status_time.
					if (extData.getStatus() == 1) {
						//running job so correct the status start time
						job.setLastStart(extData.getStatus_time());
					} else if (extData.getStatus() == 4 || extData.getStatus() == 5 || extData.getStatus() == 6) {
						job.setLastStart(lastStart);
						job.setLastEnd(extData.getStatus_time());
					}
				}
			}
		} else {
			// The names changed, so every external instance's jobs are removed; a delete failure
			// is printed and the rebuild still goes ahead.
			IxpLog.out.println("initializing external jobs");
			//Delete
			try {
				Instance[] instArray =  site.getInstanceArray();
				for(int i = 0; i < instArray.length; i++){
					Instance inst2 = instArray[i];
					if(inst2.isExternal()){
						jobset.deleteInstance(inst2.getInstanceID());
					}
				}
			} catch (Exception e) {
				e.printStackTrace(IxpLog.err);
			}
			
			//ReInitialize data with current values
			jobset.initialize(rawIT);
			jobset.initDependenciesForExternalData();
			
			// On the first rebuild only, jobs whose condition2 contains '^' drop their lists, and
			// then every raw job regenerates its predecessor and successor names.
			if(ExternalData.FIRST_MERGE){
				ExternalData.FIRST_MERGE = false;
				long istart = System.currentTimeMillis();
				try {
					StringInternorHandle internor = new StringInternorHandle();
					Job[] jobs = jobset.getRawJobs();
					
					// if conditions contain ^ then they may reference this external instance.
					// Clear and re-read them
					for (Job j : jobs) {
						if (j.getCondition2().indexOf('^') >= 0) {
							j.clearPredecessorSuccessorLists();
						}
					}
					
					//initialize the predecessors lists for this instance
					for (Job j : jobs) {
						j.updatePredecessorNames(internor);
						j.updateSuccessorNames(internor);
					}
					IxpLog.out.println("initialized predecessor lists for external instance:" + (IxpLog.currentTimeMillis()-istart) + "ms");
				} catch (ThreadDeath death) {
					throw death;
				} catch (Throwable e) {
					e.printStackTrace(IxpLog.out);
				}
			}
		}
		// The stored CRC is what the next merge compares against.
		inst.setCRC(crc32.getValue());
		extDataUsedList.clear();
		reqDataUsedList.clear();
		jobData.clear();
		
		try {
			Instance[] instArray = site.getInstanceArray();
			for(int i = 0; i < instArray.length; i++){
				Instance inst2 = instArray[i];
				if(inst2.isExternal()){
					inst2.getInstanceID();
					Job[] jobarray = inst2.getJobs();
					Job[] desc = new Job[jobarray.length];
					int exceptionCount = 0;
					int i2 = 0;
					// desc holds the jobs in reverse order, and i2 counts positions whose name
					// equals the name at the mirrored position; for example, names A,B,C match
					// only in the middle, so containedJobs is 3-1=2, while A,B,A gives 0.
					for(int ii = 0; ii < jobarray.length; ii++){
						desc[ii] = jobarray[jobarray.length - ii - 1];
						if(jobarray[ii].getName().equals(desc[ii].getName())){
							i2 ++;
						}
						if(jobarray[ii].getStatus() == 5){
							exceptionCount++;
						}
					}
					i2 = jobarray.length - i2;
					instArray[i].setContainedJobs(i2);
					// exceptionCount counts jobs with status 5, and the value is passed before the
					// postfix increment takes effect.
					instArray[i].setContainedExceptions(exceptionCount++);
				}
			}
		} catch (Exception e) {
			e.printStackTrace(IxpLog.err);
		}
	}
}
