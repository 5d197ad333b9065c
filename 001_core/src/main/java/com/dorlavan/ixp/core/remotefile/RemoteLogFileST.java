/*
 * Holds one run's log file names and identity; update overwrites machine, try number, start time
 * and run number from a RunData, turning its seconds into a millisecond Date.
 */
package com.dorlavan.ixp.core.remotefile;

import com.dorlavan.ixp.core.run.RunData;

import java.util.Date;

public class RemoteLogFileST {
	public int 		__run_num;
	public	int		__ntry;
	public	Date		startTime;
	public	String	__run_machine;
	public	String	std_out_file;
	public	String	std_err_file;
	public	String	std_in_file;
	public	String	command;
	public	String	spool;
	public	String	profile;
		
	public void
	update(RunData run) {
		__run_machine		=	run.getMachine();
		__ntry			=	run.getNtry();
		// The long cast comes before the multiply, so start values above 2147483 seconds do not
		// overflow int.
		long l			=	(long)run.getStart_time() *1000;
		startTime			=	new Date(l);
		__run_num			=	run.getRun_num();
	}	
}
