/*
 * Streams the instance's jobrow rows, ordered by joid, as JobData objects. The constructor first
 * loads the condition, command and watch-file maps, then opens the job query on the same
 * connection. hasNext advances the result cursor and next reads the current row, so each next must
 * follow exactly one hasNext. Each row's condition text is looked up by joid:job_ver. Command or
 * watch-file text, description, load, priority and timezone go to JobDetail.cacheJobDetail rather
 * than into the JobData. The statement is closed when the cursor is exhausted or fails.
 */
package com.dorlavan.ixp.core.db.ar11_3x;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.util.DbUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.JobData;
import com.dorlavan.ixp.core.job.JobType;
import com.dorlavan.ixp.core.job.detail.JobDetail;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Time;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;

public class AR11_3JobDataIterator implements Iterator<JobData> {
	
	/**
	 * Positioned by hasNext and read by next.
	 */
	private ResultSet jobSet;
	Statement statement;
	private final short instanceID;
	private final String autoserv;
	
	/**
	 * All three maps are keyed "joid:job_ver", built the same way as the key in next.
	 */
	private final HashMap<String,String> conditionMap;
	private final HashMap<String,String> commandMap;
	private final HashMap<String,String> watchFileMap;

	public AR11_3JobDataIterator(Connection conn, Instance instance) throws IxpException {
		instanceID = instance.getInstanceID();
		autoserv = instance.getAUTOSERV();
		
		try {
			// The three maps are fully loaded before the job query's statement is created.
			conditionMap = AR11_3ConditionUtil.getConditionMap(conn, instance);
			commandMap = AR11_3DbUtil.getCommandMap(conn, instance);
			watchFileMap = AR11_3DbUtil.getWatchFileMap(conn, instance);

			this.statement = conn.createStatement();
			
			String tbl = DbUtil.getTableName(instance, "jobrow");
			
			String cmd = "SELECT job_type, joid, box_joid, job_name, description, "
					+ "date_conditions, days_of_week, start_mins, start_times, "
					+ "run_calendar, exclude_calendar, run_window, "
					+ "owner, machine, n_retrys, job_load, priority, timezone, "
					+ "job_ver, as_applic, as_group "
					+ "FROM "+tbl+" "
					+ "ORDER BY joid "
					+"";
			
			this.jobSet = this.statement.executeQuery(cmd);
		} catch (SQLException sqle) {
			// The statement and all connections are closed before the failure is wrapped in an
			// IxpException.
			try {
				Db.doStatementClose(statement);
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable ignore) {
			}
			try {
				DbConnector.closeAllConnections(true);
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable ignore) {
			}
			throw new IxpException(sqle);
		}
	}

	
	/**
	 * Not idempotent: each call moves the cursor, so two calls without a next skip a row. An SQL
	 * error is logged and reported as false, which ends iteration.
	 */
	public boolean hasNext() {
		try{
			boolean has = jobSet.next();
			if(!has){
				Db.doStatementClose(statement);
			}
			return has;
		}catch(SQLException sqle){
			try {
				Db.doStatementClose(statement);
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable ignore) {
			}
			try {
				DbConnector.closeAllConnections(true);
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable ignore) {
			}
			sqle.printStackTrace(IxpLog.err);
			return false;
		}
	}

	
	/**
	 * Reads the row the last hasNext moved to. Any failure is logged and null is returned, so
	 * callers must handle a null element.
	 */
	public JobData next() {
		// The job name used in error messages. It stays empty if the failure comes before column 4
		// is read.
		String n = "";
		try {
			JobData jd = new JobData();
			String jobTypeStr;
			int jobType = jobSet.getInt(1);
			jobTypeStr = JobType.getString(jobType);
			
			
			jd.setJob_type(jobType);
			jd.setInstanceID(this.instanceID);
			
			int joid = this.jobSet.getInt(2);
			jd.setJoid(joid);
			int box_joid = this.jobSet.getInt(3);
			jd.setBox_joid(box_joid);
			
			n = jobSet.getString(4);
			jd.setJob_name(n);

			// A job of unknown type is logged but still built and returned.
			if (jobTypeStr.equals("UNK")) {
				IxpLog.out.println("unknown job type: " + n + ":" + jobType);
			}

			String description = jobSet.getString(5);
			boolean dateCondition = jobSet.getBoolean(6);
			jd.setDate_conditions(dateCondition);
			
			String daysOfWeek = jobSet.getString(7);
			int daysOfWeekMask = Time.parseDaysOfWeek(daysOfWeek);
			jd.setDays_of_weekMask(daysOfWeekMask);
			
			String startMins = jobSet.getString(8);
			long startMinsMask = Time.parseStartMins(startMins);
			jd.setStart_minsMask(startMinsMask);
			
			String startTimes = jobSet.getString(9);
			int[] startTimesArray = Time.parseStartTimes(startTimes);
			jd.setStart_times(startTimesArray);
			
			String runCalendar = jobSet.getString(10);
			if(runCalendar != null){
				runCalendar = runCalendar.trim();
			}
			jd.setRun_calendar(runCalendar);
			
			String excludeCalendar = jobSet.getString(11);
			if(excludeCalendar != null){
				excludeCalendar = excludeCalendar.trim();
			}
			jd.setExclude_calendar(excludeCalendar);
			
			String str = jobSet.getString(12);
			int pack = Time.parseRunWindow(str,n);
			jd.setRun_windowPack(pack);
			
			// With date conditions off, every schedule field is reset to the parser result for an
			// empty string, discarding the stored values.
			if(dateCondition == false){
				jd.setDays_of_weekMask(Time.parseDaysOfWeek(""));
				jd.setStart_minsMask(Time.parseStartMins(""));
				jd.setStart_times(Time.parseStartTimes(""));
				jd.setRun_calendar("");
				jd.setExclude_calendar("");
				jd.setRun_windowPack(Time.parseRunWindow("",n));
			}
			
			
			
			jd.setOwner(jobSet.getString(13));
			
			String mstr = jobSet.getString(14);
			
			//format all strings here 
			mstr = NameMatch.trim(mstr, ',', true);
			jd.setMachine(mstr);
			

			jd.setN_retrys(jobSet.getInt(15));
			
			int job_load = this.jobSet.getInt(16);
			int priority = this.jobSet.getInt(17);
			String timezone = this.jobSet.getString(18);
			
			int job_ver = this.jobSet.getInt(19);
			
			jd.setApplication(this.jobSet.getString(20));
			jd.setGroup(this.jobSet.getString(21));
			
			
			
			try{
				String condKey = ""+joid+":"+job_ver;
				String condition = conditionMap.get(condKey);
				condition = (condition==null) ? "" : condition;
				// The DEL character (0x7f) is stripped before the condition is stored.
				if (condition.indexOf('\u007f') >= 0) {
					condition = purgeDeleteChar(condition);
					IxpLog.out.println("<Delete> character encountered:      job=" + n);
					IxpLog.out.println("<Delete> character encountered:condition=" + condition);
				}
				jd.setCondition(condition);
			}catch(ThreadDeath t){
				throw t;
			}catch(Throwable t){
				t.printStackTrace(IxpLog.out);
			}
			
			String command = "";
			String dkey = ""+joid+":"+job_ver;
			// Only type 99 (command) and type 102 (file watch) jobs look up text; any other type
			// caches an empty command.
			if(jd.getJob_type() == 99){//cmd job
				command = commandMap.get(dkey);
				if(command == null){
					IxpLog.out.println("missing command:"+n);
					command = "";
				}
			}
			if(jd.getJob_type() == 102){//fw job
				command = watchFileMap.get(dkey);
				if(command == null){
					IxpLog.out.println("missing watch file:"+n);
					command = "";
				}
				
			}
			

			// Caches the detail under this instance's server name and job name; JobData itself
			// does not carry these values.
			JobDetail.cacheJobDetail(this.autoserv, n, command, description,
					job_load, priority, timezone);

			return jd;
		} catch(ThreadDeath t){
			throw t;
		} catch (IxpException sqle) {
			 IxpLog.out.println("error for job:"+n);
			 sqle.printStackTrace(IxpLog.err);
			return null;
		}catch (SQLException sqle) {
			IxpLog.out.println("error for job:"+n);
			sqle.printStackTrace(IxpLog.err);
			return null;
		}catch(Throwable t){
			IxpLog.out.println("error for job:"+n);
			t.printStackTrace(IxpLog.err);
			return null;
		}
	}
	
	private static String purgeDeleteChar(final String orig){
		final StringBuffer buf = new StringBuffer(orig.length());
		for(int i=0; i<orig.length(); i++){
			char c = orig.charAt(i);
			if(c != (char)127){
				buf.append(c);
			}
		}
		return buf.toString();
	}

	
	/**
	 * Removal leaves the cursor and the database unchanged.
	 */
	public void remove() {
	}

}
