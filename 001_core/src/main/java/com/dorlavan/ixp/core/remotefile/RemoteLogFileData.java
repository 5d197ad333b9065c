/*
 * Builds the property set that describes one job log file on a remote machine, either from a bare
 * machine and file name or from a job's run record. The run-based constructor looks up the run's
 * file names, optionally replaces the run identity with a given RunData, fills job and run
 * properties, picks one file by type, and merges that RemoteFile's properties last. parseCommand
 * pulls a script path out of a job command line, and getRemoteFileData copies the result into a
 * plain RemoteFileData.
 */
package com.dorlavan.ixp.core.remotefile;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.run.RunData;

import java.util.StringTokenizer;

public class RemoteLogFileData extends RemoteFileData{
	static final long serialVersionUID = -7694727116965776956L;

	/**
	 * Codes for the constructor's type argument; LITERAL and SPOOL share the value 7 and, having
	 * no case of their own, reach the switch's default branch.
	 */
	public static final int STDOUT = 1;
	public static final int STDERR = 2;
	public static final int PROFILE = 3;
	public static final int AUTO_REMOTE_LOG = 4;
	public static final int STDIN = 5;
	public static final int COMMAND = 6;
	public static final int LITERAL = 7;
	public static final int SPOOL = 7;

	/*
	 * Only the machine and file name are supplied.
	 */
	RemoteLogFileData(String machine, String filename) {
		RemoteFile rf = new RemoteFile(filename);
		this.put("__run_machine", machine);
		this.put("AUTO_JOB_NAME", "");
		this.putAll(rf.getProps());
		// The configured name is the RemoteFile's "file.jil" property, or an empty string when it
		// has none.
		this.setConfiguredFileName(rf.getProps().getProperty("file.jil",""));
	}
	
	/*
	 * Builds the log file data from the job's last run, or from the given run if one is supplied.
	 */
	RemoteLogFileData(Instance instance, Job job, Integer type, RunData offset)
		throws IxpException {
		// File names always come from this lookup; a supplied offset replaces only machine, try
		// number, start time and run number.
		RemoteLogFileST lfn = Db.getLogFileNames(instance,job);
		
		// Checked before the offset is applied, so this tests the looked-up machine, not the
		// offset's.
		if(lfn.__run_machine==null || lfn.__run_machine.trim().length() == 0)
			throw new IxpException("Could not identify last run machine for job:" + job.getFullName());
			
		if(offset != null) 
			lfn.update(offset);
			
		RemoteFile rf;
		this.put("AUTO_JOB_NAME", job.getName());
		this.put("job_name", job.getName());
		this.put("__job_name", job.getName());
		this.put("AUTOSERV", instance.getAUTOSERV());
		this.put("__joid",""+job.getJoid());
		this.put("__box_name",job.getBox_name());
		this.put("__box_joid",""+job.getBox_joid());
		this.put("startTime",lfn.startTime.toString());
		// startTime is in milliseconds, so dividing by 1000 gives epoch seconds.
		this.put("Base_Time",""+lfn.startTime.getTime()/1000);
		this.put("__ntry",""+lfn.__ntry);
		this.put("__run_num",""+lfn.__run_num);
		this.put("__run_machine",lfn.__run_machine);
		// Run number and try joined by a dash, e.g. run 42, try 1 gives "42-1"; for joid 17 the
		// remote log name below would be "auto_rem.17.42.1".
		this.put("AUTORUN", ""+lfn.__run_num+ "-"+lfn.__ntry);
		String autoRemLog = "auto_rem."+ job.getJoid()+"."+lfn.__run_num+"."+lfn.__ntry;
		this.put("autoremoteLog", "auto_rem."+ job.getJoid()+"."+lfn.__run_num+"."+lfn.__ntry);
		// type must not be null, since intValue is called on it.
		switch(type.intValue()) {
		default:
			// STDOUT and any unknown type read the standard output file
			rf = new RemoteFile(instance.getAUTOSERV(),"std_out_file", lfn.std_out_file, lfn.startTime);
			break;
		case STDERR:
			rf = new RemoteFile(instance.getAUTOSERV(),"std_err_file", lfn.std_err_file, lfn.startTime);
			break;
		case PROFILE:
			rf = new RemoteFile(instance.getAUTOSERV(),"profile", lfn.profile, lfn.startTime );
			break;
		case STDIN:
			rf = new RemoteFile(instance.getAUTOSERV(),"std_in_file", lfn.std_in_file, lfn.startTime );
			break;
		case AUTO_REMOTE_LOG:
			rf = new RemoteFile(instance.getAUTOSERV(),"auto_remote_log", autoRemLog, lfn.startTime);
			break;
		case COMMAND:
			String command = parseCommand(lfn.command);
			rf = new RemoteFile(instance.getAUTOSERV(),"command", command, lfn.startTime);
			break;
		}
		// Added after the job and run keys, so any key the RemoteFile also defines replaces the
		// earlier value.
		this.putAll(rf.getProps());
		this.setConfiguredFileName(rf.getProps().getProperty("file.jil",""));
	}


	/**
	 * Returns the first absolute path token ending in a known script extension, otherwise the
	 * first token. Each token loses one leading quote, then a leading ampersand, then one trailing
	 * quote. Commands containing "(" or only whitespace throw IxpException.
	 */
	private static String
	parseCommand(String cmd) throws IxpException {
		if(cmd.indexOf("(")>=0) 
			throw new IxpException("Cannot resolve compound commmand expression:" + cmd);
		if(cmd.trim().length() == 0) 
			throw new IxpException("Empty commmand field");
		System.out.println("command:" + cmd); 
		StringTokenizer st = new StringTokenizer(cmd);
		String command = null;
		while(st.hasMoreTokens()) {
			String s = st.nextToken();
			if(s.startsWith("'") || s.startsWith("\""))
				s = s.substring(1);
			if(s.startsWith("&"))
				s = s.substring(1);
			if(s.endsWith("'") || s.endsWith("\""))
				s = s.substring(0,s.length()-1);
			if(command == null) command = s;
			boolean p=false;
			// A token is a path if it starts with "/" or, when longer than three characters, has a
			// drive form such as C:\ at positions 1 and 2.
			if(s.startsWith("/")) p=true;
			if(s.length() > 3 && s.charAt(1)==':' && s.charAt(2)=='\\') p=true;
            if(!p) continue;
            if(s.endsWith(".ksh")) return s;
            if(s.endsWith(".sh")) return s;
            if(s.endsWith(".csh")) return s;
            if(s.endsWith(".pl")) return s;
            if(s.endsWith(".bat")) return s;
            if(s.endsWith(".cmd")) return s;            
		}
		return command;
	}
	
	/**
	 * The first call returns "/bin/foo.pl"; in the second, sh.exe is only the fallback and the
	 * drive path token wins once its trailing quote is cut; the third contains "(" and throws,
	 * ending main.
	 */
	public static final void main(String[] args) throws Exception {
		System.out.println(RemoteLogFileData.parseCommand("perl /bin/foo.pl"));
		System.out.println(RemoteLogFileData.parseCommand("sh.exe -c \"perl C:\\appopt\\foo.pl\""));
		System.out.println(RemoteLogFileData.parseCommand("(cd /foo; perl foo.pl)"));
		
	}
	
	/**
		Translate the data into a simple RemoteFileData
	 */

	public RemoteFileData
	getRemoteFileData() {
		RemoteFileData rfd = new RemoteFileData();
		// Emptied first so the copy holds exactly this object's entries.
		rfd.getEnv().clear();
		rfd.getEnv().putAll(getEnv());
		rfd.setConfiguredFileName(getConfiguredFileName());
		rfd.setResolvedFileName(getResolvedFileName());
		rfd.setContent(getContent());
		rfd.setStatus(getStatus());
		rfd.setSize(getSize());
		rfd.setKey(getKey());
		rfd.setComplete(getComplete());
		return rfd;
	}       


}
