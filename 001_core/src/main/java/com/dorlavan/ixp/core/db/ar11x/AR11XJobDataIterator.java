/*
 * Walks all jobs from ujo_job joined with ujo_job2 in joid order, turning each row into a JobData.
 * The constructor first builds the joid-to-condition map through AR11XConditionUtil, then opens
 * the job query. hasNext advances the cursor and next reads the current row, so callers must call
 * hasNext exactly once before each next. Command, description, load, priority and timezone are not
 * kept on JobData; they are passed to JobDetail.cacheJobDetail. The statement is closed once rows
 * run out or a read fails.
 */
package com.dorlavan.ixp.core.db.ar11x;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.JobData;
import com.dorlavan.ixp.core.job.detail.JobDetail;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Time;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;

public class AR11XJobDataIterator implements Iterator<JobData> {

	private final short instanceID;
	/**
	 * Joid to rendered condition, filled once in the constructor and then only read.
	 */
	private final HashMap<Integer, String> conditionMap;
	private final String autoserv;
	/**
	 * Closed by hasNext at the end of the rows or on an SQL error.
	 */
	Statement statement;
	private ResultSet jobSet;

	public AR11XJobDataIterator(Connection conn, Instance inst)
			throws IxpException {
		this.instanceID = inst.getInstanceID();
		this.autoserv = inst.getAUTOSERV();
		try {
			conditionMap = AR11XConditionUtil.getConditionMap(conn, inst);
			statement = conn.createStatement();

			// @formatter:off
			String sql =
					  "SELECT job_type, ujo_job.joid, box_joid, job_name, command, command2" 
					+ ", description, date_conditions" 
					+ ", days_of_week, start_mins, start_times" 
					+ ", run_calendar, exclude_calendar, run_window"
					+ ", owner, machine, n_retrys, job_load, priority, watch_file" 
					+ ",timezone"
					+ ", as_applic, as_group"
					+ " "
					+ "FROM ujo_job, ujo_job2 " 
					+ "WHERE ujo_job.joid = ujo_job2.joid " 
					+ "ORDER BY ujo_job.joid ";
			// @formatter:on

			jobSet = statement.executeQuery(sql);
		} catch (SQLException e) {
			// On failure, the statement and all pooled connections are closed before the error is
			// wrapped.
			try {
				Db.doStatementClose(statement);
			} catch (ThreadDeath td) {
				throw td;
			} catch (Throwable t) {
			}
			try {
				DbConnector.closeAllConnections(true);
			} catch (ThreadDeath td) {
				throw td;
			} catch (Throwable t) {
			}
			throw new IxpException(e);
		}
	}

	@Override
	public boolean hasNext() {
		try {
			// Moves the cursor forward, so calling hasNext twice without next skips a row.
			boolean bRet = jobSet.next();
			if (!bRet) {
				// no more objects in iteration
				Db.doStatementClose(statement);
			}
			return bRet;
		} catch (SQLException e) {
			try {
				Db.doStatementClose(statement);
			} catch (ThreadDeath td) {
				throw td;
			} catch (Throwable t) {
			}
			try {
				DbConnector.closeAllConnections(true);
			} catch (ThreadDeath td) {
				throw td;
			} catch (Throwable t) {
			}
			e.printStackTrace(IxpLog.err);
			// An SQL failure ends the iteration with false instead of throwing.
			return false;
		}
	}

	@Override
	public JobData next() {
		String job_name = "";
		try {
			JobData jobData;
			jobData = new JobData();

			int job_type;
			String s = jobSet.getString(1);
			// Only c, b and f in either case are accepted; any other value throws an IxpException,
			// which is caught below, so next returns null.
			if (s.equalsIgnoreCase("c")) {
				job_type = 'c';
			} else if (s.equalsIgnoreCase("b")) {
				job_type = 'b';
			} else if (s.equalsIgnoreCase("f")) {
				job_type = 'f';
			} else {
				throw new IxpException(".unknown job type: " + s);
			}
				
			jobData.setJob_type(job_type);

			jobData.setInstanceID(instanceID);
			jobData.setJoid(jobSet.getInt(2));
			jobData.setBox_joid(jobSet.getInt(3));
			job_name = jobSet.getString(4);
			jobData.setJob_name(job_name);

			String command = jobSet.getString(5);
			command = (command == null ? "" : command);
			// A blank command becomes empty: command "  " with command2 "run.sh" gives "run.sh".
			command = (command.trim().length() == 0 ? "" : command);

			String command2 = jobSet.getString(6);
			command2 = (command2 == null ? "" : command2);
			command2 = (command2.trim().length() == 0 ? "" : command2);

			// The two parts are joined with no separator.
			String parsedCommand = command + command2;

			String description = jobSet.getString(7);
			jobData.setDate_conditions(jobSet.getBoolean(8));

			jobData.setDays_of_weekMask(Time.parseDaysOfWeek(jobSet
					.getString(9)));
			jobData.setStart_minsMask(Time.parseStartMins(jobSet.getString(10)));

			jobData.setStart_times(Time.parseStartTimes(jobSet.getString(11)));

			String run_calendar = jobSet.getString(12);
			if (run_calendar != null) {
				run_calendar = run_calendar.trim();
			}
			jobData.setRun_calendar(run_calendar);

			String exclude_calendar = jobSet.getString(13);
			if (exclude_calendar != null) {
				exclude_calendar = exclude_calendar.trim();
			}
			jobData.setExclude_calendar(exclude_calendar);

			jobData.setRun_windowPack(Time.parseRunWindow(jobSet.getString(14),
					job_name));

			jobData.setOwner(jobSet.getString(15));
			jobData.setMachine(NameMatch
					.trim(jobSet.getString(16), ',', true));

			jobData.setN_retrys(jobSet.getInt(17));

			int job_load = jobSet.getInt(18);
			int priority = jobSet.getInt(19);
			String watch_file = jobSet.getString(20);

			// File-watcher jobs drop the command text and use the watched file instead.
			if (job_type == 'f') {
				// file watcher jobs use the watch file as command
				parsedCommand = watch_file;
			}

			String timezone = jobSet.getString(21);

			jobData.setApplication(jobSet.getString(22));
			jobData.setGroup(jobSet.getString(23));

			// A failure here is only logged, so the job is still returned, without a condition
			// set.
			try {
				String condition = conditionMap
						.get(new Integer(jobData.getJoid()));
				condition = (condition == null ? "" : condition);
				// Delete characters (char 127) are stripped from the condition and the cleaned
				// text is logged with the job name.
				if (condition.indexOf('\u007f') >= 0) {
					
					condition = purgeDeleteChar(condition);
					IxpLog.out
							.println("<Delete> character encountered:      job="
									+ job_name);
					IxpLog.out
							.println("<Delete> character encountered:condition="
									+ condition);
					
					
				}
				jobData.setCondition(condition);
			} catch (ThreadDeath td) {
				throw td;
			} catch (Throwable t) {
				t.printStackTrace(IxpLog.out);
			}
			
			// Details are cached under the AUTOSERV and job name, since JobData does not carry
			// them.
			JobDetail.cacheJobDetail(
					autoserv, job_name, parsedCommand, description
					, job_load, priority, timezone);
			return jobData;
		} catch (ThreadDeath td) {
			throw td;
		} catch (IxpException ixpe) {
			IxpLog.out.println("error for job:" + job_name);
			ixpe.printStackTrace(IxpLog.err);
			return null;
		} catch (SQLException e) {
			IxpLog.out.println("error for job:" + job_name);
			e.printStackTrace(IxpLog.err);
			return null;
		} catch (Throwable t) {
			IxpLog.out.println("error for job:" + job_name);
			t.printStackTrace(IxpLog.err);
			return null;
		}

	}

	/**
	 * Removes all <Delete> characters (char 127) from the given string.
	 */
	private static String purgeDeleteChar(String input) {
		StringBuffer sbRet = new StringBuffer(input.length());
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != '\u007f') {
				sbRet.append(c);
			}
		}
		return sbRet.toString();
	}

	/**
	 * Removal is ignored rather than rejected.
	 */
	public void remove() {
		// do nothing , read only
	}

}
