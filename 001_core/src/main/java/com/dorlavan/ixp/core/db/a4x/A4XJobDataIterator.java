/*
 * Streams one instance's job definitions from the job and job2 tables as one JobData per row, in
 * joid order. The constructor picks one of two SELECTs from the database version string and opens
 * the result set on the caller's connection. hasNext moves the cursor and closes the statement
 * once rows run out. next decodes the current row, joins split command and condition fields, and
 * caches command, description, load, priority and timezone through JobDetail. A row that fails to
 * decode comes back as null and does not end the iteration.
 */
package com.dorlavan.ixp.core.db.a4x;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.util.DbVersionUtil;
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
import java.util.Iterator;

public class A4XJobDataIterator implements Iterator<JobData>
{
    private ResultSet jobSet;
    /**
     * instanceID is stamped on every JobData, and autoserv keys the JobDetail cache entries.
     */
    private final short instanceID;
    private final String autoserv;
    Statement statement;
    /**
     * When true, the query has 23 columns; when false, condition3 is added as column 24.
     */
    private final boolean is4_point_0;

    public A4XJobDataIterator(Connection connection, Instance instance) throws IxpException
    {
	instanceID = instance.getInstanceID();
	this.autoserv = instance.getAUTOSERV();
	boolean is4Point0 = false;
	
    	try
        {
            String version = DbVersionUtil.getVersion(instance);
            
            if (version != null && version.length() != 0)
            {
                // A version containing the character 5 anywhere counts as not 4.0, so "4.0" gives
                // true and "5.1" gives false. A null or empty version, or a failure reading it,
                // leaves the flag false and selects the query with condition3.
                is4Point0 = !version.contains("5");
            }
            IxpLog.out.println("version:" + version);
        }
        catch (Exception e) 
        {
            e.printStackTrace(IxpLog.out);
        }
        
            this.is4_point_0 = is4Point0;
        if (is4_point_0)                 
        {
            IxpLog.out.println("job data:4.0");
        }

	try
	{
	    statement = connection.createStatement();
	    
	    String job2SelectString;
	    if (is4_point_0)
	    {
	        job2SelectString = "SELECT job_type, job.joid, box_joid, job_name, "
                    + "command, command2, condition, condition2, "
                    + "description, date_conditions, days_of_week, "
                    + "start_mins, start_times, "
                    + "run_calendar, exclude_calendar, "
                    + "run_window, "
                    + "owner, "
                    + "machine, "
                    + "n_retrys, job_load, priority, watch_file, "
                    + "timezone "
                    + "FROM job, job2 "
                    + "WHERE job.joid = job2.joid "
                    + "ORDER BY job.joid " ;
            }
            else
            {
                job2SelectString = "SELECT job_type, job.joid, box_joid, job_name, "
                    + "command, command2, condition, condition2, "
                    + "description, date_conditions, days_of_week, "
                    + "start_mins, start_times, "
                    + "run_calendar, exclude_calendar, "
                    + "run_window, "
                    + "owner, "
                    + "machine, "
                    + "n_retrys, job_load, priority, watch_file, "
                    + "timezone, condition3 "
                    + "FROM job, job2 "
                    + "WHERE job.joid = job2.joid "
                    + "ORDER BY job.joid " ;
                    
            }    
                    
	    // The result set stays open across calls until hasNext reaches its end, and the statement
	    // is kept in a field so it can be closed then.
	    jobSet = statement.executeQuery(job2SelectString);
	}
	catch (SQLException e)
	{
	    // On failure the statement is closed and DbConnector.closeAllConnections(true) is called
	    // before the error is rethrown as IxpException.
	    try
	    {
		Db.doStatementClose(statement);
	    }
	    catch (ThreadDeath td)
	    {
		throw td;
	    }
	    catch (Throwable t)
	    {
		// NOTHING
	    }

	    try
	    {
		DbConnector.closeAllConnections(true);
	    }
	    catch (ThreadDeath td)
	    {
		throw td;
	    }
	    catch (Throwable t)
	    {
		// NOTHING
	    }

	    throw new IxpException(e);
	}
    }
    /* (non-Javadoc)
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext()
    {
	try
	{
	    // This is the only place the cursor moves, so two hasNext calls in a row skip a row and
	    // every next must follow one hasNext.
	    boolean hasNext = jobSet.next();
	    if (!hasNext)
	    {
		Db.doStatementClose(statement);
	    }

	    return hasNext;
	}
	catch (SQLException e)
	{
	    // A read failure closes the statement and all connections, logs the error and reports no
	    // more rows, so the caller sees the iteration end rather than an exception.
	    try
	    {
		Db.doStatementClose(statement);
	    }
	    catch (ThreadDeath td)
	    {
		throw td;
	    }
	    catch (Throwable t)
	    {
		// NOTHING
	    }

	    try
	    {
		DbConnector.closeAllConnections(true);
	    }
	    catch (ThreadDeath td)
	    {
		throw td;
	    }
	    catch (Throwable t)
	    {
		// NOTHING
	    }

	    e.printStackTrace(IxpLog.err);
	    return false;
	}
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#next()
     */
    public JobData next()
    {
	// Starting with an empty name lets the error messages below print even when the failure comes
	// before the name is read.
	String jobName = "";
	try
	{
	    JobData jobData = new JobData();

	    String jobType = jobSet.getString(1);
	    // job type codes are the lower-case letters' char values
	    int jobTypeInt;
	    // Only c, b and f are accepted, in either case. Any other type throws, and the catch below
	    // turns that into a null return.
	    if (jobType.equalsIgnoreCase("c"))
	    {
		jobTypeInt = 99;
	    }
	    else if (jobType.equalsIgnoreCase("b"))
	    {
		jobTypeInt = 98;
	    }
	    else if (jobType.equalsIgnoreCase("f"))
	    {
		jobTypeInt = 102;
	    }
	    else
	    {
		throw new IxpException(".unknown job type: " + jobType);
	    }

	    jobData.setJob_type(jobTypeInt);
	    jobData.setInstanceID(instanceID);
	    jobData.setJoid(jobSet.getInt(2));
	    jobData.setBox_joid(jobSet.getInt(3));
	    jobName = jobSet.getString(4);
	    jobData.setJob_name(jobName);

	    String s = jobSet.getString(5);
	    if (s == null)
	    {
		s = "";
	    }
	    // A value of only blanks collapses to "", while non-blank text keeps its spaces. The two
	    // command fields are then joined, so "run.sh " and "-x" give "run.sh -x".
	    s = s.trim().length() == 0 ? "" : s;

	    String s2 = jobSet.getString(6);
	    if (s2 == null)
	    {
		s2 = "";
	    }
	    s2 = s2.trim().length() == 0 ? "" : s2;
	    s += s2;

	    // the condition is split across the condition fields
	    String condition = jobSet.getString(7);
	    if (condition == null)
	    {
		condition = "";
	    }
	    condition = condition.trim().length() == 0 ? "" : condition;

	    String condition2 = jobSet.getString(8);
	    if (condition2 == null)
	    {
		condition2 = "";
	    }
	    condition2 = condition2.trim().length() == 0 ? "" : condition2;

	    String condition3Str = "";
            if (!is4_point_0)
            {
                // Column 24 exists only in the wider query, so it is read only when is4_point_0 is
                // false.
                condition3Str =  jobSet.getString(24);
                if (condition3Str == null)
                {
                    condition3Str = "";
                }
                condition3Str = condition3Str.trim().length() == 0 ? "" : condition3Str;
            }
        
	    // The parts are joined without a separator, so "s(a) & ", "s(b)" and "" give "s(a) &
	    // s(b)".
	    condition = condition + condition2 + condition3Str;

	    // delete char messes things up
	    // ensure not present
	    try
	    {
		// The check runs on the joined condition, so a delete character in any of the three parts
		// is found. A failure here is logged, and the condition is kept as it is.
		if (condition.indexOf('\u007f') >= 0)
		{
		    condition = purgeDeleteChar(condition);
		    IxpLog.out.println("<Delete> character encountered:      job=" + jobName);
		    IxpLog.out.println("<Delete> character encountered:condition=" + condition);
		}
	    }
	    catch (ThreadDeath td)
	    {
		throw td;
	    }
	    catch (Throwable t)
	    {
		t.printStackTrace(IxpLog.out);
	    }

	    String jobDescription = jobSet.getString(9);

	    jobData.setDate_conditions(jobSet.getBoolean(10));
	    jobData.setDays_of_weekMask(Time.parseDaysOfWeek(jobSet.getString(11)));
	    jobData.setStart_minsMask(Time.parseStartMins(jobSet.getString(12)));
	    jobData.setStart_times(Time.parseStartTimes(jobSet.getString(13)));

	    String runCalendarDbString = jobSet.getString(14);
	    // A null calendar name stays null; only non-null values are trimmed.
	    if (runCalendarDbString != null)
	    {
		runCalendarDbString = runCalendarDbString.trim();
	    }
	    jobData.setRun_calendar(runCalendarDbString);

	    String excludeCalendarDbString = jobSet.getString(15);
	    if (excludeCalendarDbString != null)
	    {
		excludeCalendarDbString = excludeCalendarDbString.trim();
	    }
	    jobData.setExclude_calendar(excludeCalendarDbString);

	    jobData.setRun_windowPack(Time.parseRunWindow(jobSet.getString(16), jobName));
	    jobData.setOwner(jobSet.getString(17));
	    jobData.setMachine(NameMatch.trim(jobSet.getString(18), ',', true));
	    jobData.setN_retrys(jobSet.getInt(19));

	    // Load and priority are not stored on JobData; they reach only the JobDetail cache.
	    int jobLoad = jobSet.getInt(20);
	    int priority = jobSet.getInt(21);
	    String watchFile = jobSet.getString(22);
	    // for file watchers the watch_file takes the place of the command
	    if (jobTypeInt == 102)
	    {
		s = watchFile;
	    }
	    String timezone = jobSet.getString(23);
	    jobData.setTimezone(timezone);

	    jobData.setCondition(condition);

	    // cache the job detail
	    JobDetail.cacheJobDetail(this.autoserv, jobName, s, jobDescription, jobLoad, priority, timezone);

	    // The cache entry is written before the JobData is returned, so a fully decoded row
	    // updates JobDetail even if the caller drops the result.
	    return jobData;
	}
	catch (ThreadDeath td)
	{
	    throw td;
	}
	catch (IxpException e)
	{
	    // Each failure path returns null, so callers must skip null entries and keep calling
	    // hasNext.
	    IxpLog.out.println("error for job:" + jobName);
	    e.printStackTrace(IxpLog.err);
	    return null;
	}
	catch (SQLException e)
	{
	    IxpLog.out.println("error for job:" + jobName);
	    e.printStackTrace(IxpLog.err);
	    return null;
	}
	catch (Throwable t)
	{
	    IxpLog.out.println("error for job:" + jobName);
	    t.printStackTrace(IxpLog.err);
	    return null;
	}
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#remove()
     */
    public void remove()
    {
	// NOTHING
    }

    /**
     * 
     * @param s
     * @return a string with the delete char removed
     */
    private static String purgeDeleteChar(String s)
    {
	// Copies every character except U+007F, so "a", DEL, "b" becomes "ab".
	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++)
	{
	    char c = s.charAt(i);
	    if (c != '\u007f')
	    {
		sb.append(c);
	    }
	}
	return sb.toString();
    }
}
