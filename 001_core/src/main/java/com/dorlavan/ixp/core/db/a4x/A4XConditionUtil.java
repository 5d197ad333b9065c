package com.dorlavan.ixp.core.db.a4x;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.util.DbUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.JobCondData;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Caches job conditions per AUTOSERV; each entry is replaced whole, never updated in place.
 */
public class A4XConditionUtil
{
    private static final HashMap<String, ArrayList<JobCondData>> DATA_MAP = new HashMap<String, ArrayList<JobCondData>>();

    /**
     * returns a list containing all the condition data
     * @return all the condition data
     */
    public static ArrayList<JobCondData> getData()
    {
	ArrayList<JobCondData> v = new ArrayList<JobCondData>();
	synchronized (DATA_MAP)
	{
	    Iterator i = DATA_MAP.values().iterator();
	    while (i.hasNext())
	    {
		// The copy is taken under the lock, so callers get a list they can iterate without holding
		// DATA_MAP.
		v.addAll((ArrayList) i.next());
	    }
	}
	return v;
    }

    /**
     * reduces contained data, for the specified instance,
     * to those belonging to the specified joids (ids).
     * @param autoserv
     * @param jobs
     */
    public static void pruneData(String autoserv, HashSet<Integer> jobs)
    {
	// The read, filter and put all run under the lock, so a list that buildConditionMap puts
	// meanwhile is either filtered here or put after this one, never replaced by a stale one.
	synchronized (DATA_MAP)
	{
	    ArrayList<JobCondData> oldV = DATA_MAP.get(autoserv);
	    if (oldV == null)
	    {
		return;
	    }
	    ArrayList<JobCondData> newV = new ArrayList<JobCondData>();
	    for (JobCondData cd : oldV)
	    {
		// joid is autoboxed to Integer for the lookup in the set.
		if (jobs.contains(cd.joid))
		{
		    newV.add(cd);
		}
	    }
	    DATA_MAP.put(autoserv, newV);
	}
    }

    /**
     * loads the condition data associated with this instance
     * @param instance
     * @throws IxpException
     */
    public static void buildConditionMap(Instance instance) throws IxpException
    {
	String thisAutoserv = instance.getAUTOSERV();

	// conditions are ordered by joid, then cond_job_name
	String sql;
	String tableName = DbUtil.getTableName(instance, "job_cond");
	// Only rows with cond_mode 1 are read, and box-type conditions are left out.
	sql = "SELECT joid, cond_job_name, cond_job_AUTOSERV, type "
	    + " FROM " + tableName + " "
	    + "WHERE cond_mode = 1 "
	    // exclude box type
	    // still include g-type
	    + "AND type != 'B' "
	    + "ORDER BY joid, cond_job_name ";

	Statement statement = null;
	Connection connection = null;
	try
	{
	    ArrayList data = new ArrayList();

	    connection = DbConnector.getConnection(instance);
	    statement = connection.createStatement();
	    ResultSet resultSet = statement.executeQuery(sql);
	    while (resultSet.next())
	    {
		JobCondData jobCondData = new JobCondData();
		try
		{
		    jobCondData.autoserv = thisAutoserv;
		    jobCondData.joid = resultSet.getInt(1);
		    String condJobName = resultSet.getString(2);
		    // cope with possible nulls
		    jobCondData.condAutoserv = resultSet.getString(3);
		    // A blank or null condition AUTOSERV means the condition refers to this same instance.
		    if (jobCondData.condAutoserv == null || jobCondData.condAutoserv.trim().length() == 0)
		    {
			jobCondData.condAutoserv = thisAutoserv;
		    }
		    jobCondData.condAutoserv = jobCondData.condAutoserv.trim();
		    String type = resultSet.getString(4);

		    // Rows missing a type or a condition job name are logged and skipped, not stored.
		    if (type == null || type.length() == 0)
		    {
			IxpLog.out.println("job_cond:unexpected null(1):" + "joid=" + jobCondData.joid);
			continue;
		    }
		    if (condJobName == null)
		    {
			IxpLog.out.println("job_cond:unexpected null(2):" + "joid=" + jobCondData.joid);
			continue;
		    }
		    condJobName = condJobName.trim();
		    if (condJobName.length() == 0)
		    {
			IxpLog.out.println("job_cond:unexpected null(3):" + "joid=" + jobCondData.joid);
			continue;
		    }

		    // type is kept in lower case
		    jobCondData.type = type.toLowerCase().charAt(0);

		    // g for global, else job
		    if (jobCondData.type == 'g')
		    {
			jobCondData.globalName = condJobName;
			jobCondData.condJobName = null;
		    }
		    else
		    {
			jobCondData.globalName = null;
			jobCondData.condJobName = condJobName;
		    }

		    data.add(jobCondData);
		}
		catch (ThreadDeath td)
		{
		    throw td;
		}
		catch (Throwable t)
		{
		    IxpLog.out.println("error processing condition:" + "joid=" + jobCondData.joid);
		    t.printStackTrace(IxpLog.out);
		}
	    }
	    // On success only the statement is closed; the connection is left to DbConnector.
	    Db.doStatementClose(statement);
	    synchronized (DATA_MAP)
	    {
		// The map is only replaced after the whole result set is read, so a failed load keeps the
		// previous data.
		DATA_MAP.put(thisAutoserv, data);
	    }
	}
	catch (SQLException e)
	{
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
		DbConnector.doConnectionClose(connection);
	    }
	    catch (ThreadDeath td)
	    {
		throw td;
	    }
	    catch (Throwable t)
	    {
		// NOTHING
	    }

	    // On SQL failure every pooled connection is closed before rethrowing, not just this one.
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
}
