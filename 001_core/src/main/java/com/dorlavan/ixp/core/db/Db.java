/*
 * Static entry point for reading scheduler data for one Instance, most of which is handed straight
 * to the Db*Util helper classes. Only getJobs, getStatusData and getAlarmData take a connection
 * from DbConnector first and pass it to their helper. If getting that connection fails, they close
 * it and all connector connections, then rethrow as IxpException. doCommit runs a commit on a
 * helper thread with a bounded wait, and main is a command-line probe of the primary and secondary
 * connections.
 */
package com.dorlavan.ixp.core.db;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.db.util.DbAlarmUtil;
import com.dorlavan.ixp.core.db.util.DbAverageRuntimeUtil;
import com.dorlavan.ixp.core.db.util.DbCalendarUtil;
import com.dorlavan.ixp.core.db.util.DbExternalJobUtil;
import com.dorlavan.ixp.core.db.util.DbGlobalVariableUtil;
import com.dorlavan.ixp.core.db.util.DbJobUtil;
import com.dorlavan.ixp.core.db.util.DbLastUpdateUtil;
import com.dorlavan.ixp.core.db.util.DbMetaTypesUtil;
import com.dorlavan.ixp.core.db.util.DbOverrideUtil;
import com.dorlavan.ixp.core.db.util.DbRemoteLogFileUtil;
import com.dorlavan.ixp.core.db.util.DbRunUtil;
import com.dorlavan.ixp.core.db.util.DbStatusUtil;
import com.dorlavan.ixp.core.db.util.DbTimezoneUtil;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.AutocalSet;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobData;
import com.dorlavan.ixp.core.remotefile.RemoteLogFileST;
import com.dorlavan.ixp.core.run.RunData;
import com.dorlavan.ixp.core.run.RunDataIterator;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.OneKeyIndex;
import com.dorlavan.ixp.core.util.Pair;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

public class Db
{

	/**
	 * Uses the daemon's verbose flag, so database code logs at the same level as the daemon.
	 */
	public static boolean verbose()
	{
		return IxpDaemon.verbose();
	}
	private static final long ONE_MINUTE_MS = 60000;
	private static final Object TIME_LOCK = new Object();
	@SuppressWarnings("unchecked")
	public static Iterator<JobData> getJobs(Instance instance) throws IxpException
	{
		// Starts as null, and it is still null in the catch below, because only getConnection can
		// throw there.
		Connection myConnection = null;
		try
		{
			myConnection = DbConnector.getConnection(instance);
		} 
		catch (SQLException sqe)
		{
			// Errors during cleanup are swallowed so the caller sees the original SQLException.
			// ThreadDeath is rethrown so a thread stop is not lost.
			try
			{
				DbConnector.doConnectionClose(myConnection);
			}
			catch (ThreadDeath td)
			{
				throw td;
			}
			catch (Throwable err)
			{
			}

			try
			{
				// After a failed connect the connector's other connections are closed as well, not
				// only this one.
				DbConnector.closeAllConnections(true);
			}
			catch (ThreadDeath td)
			{
				throw td;
			}
			catch (Throwable err)
			{
			}

			throw new IxpException(sqe);
		}
		// The connection is handed to the iterator and is not closed here.
		return DbJobUtil.getJobDataIterator(myConnection, instance);
	}


	/**
	 * Returns runs whose id comes after afterId. The overload below selects by job id and a run
	 * count instead.
	 */
	public static RunDataIterator getRunData(Instance instance, long afterId) throws IxpException
	{
		return DbRunUtil.getRunDataIterator(instance, afterId);
	}

	public static RunDataIterator getRunData(Instance instance, int joid, int numRuns) throws IxpException
	{
		return DbRunUtil.getRunDataIterator(instance, joid, numRuns);
	}

	public static long[] getAvg_runtimes(Instance instance) throws IxpException
	{
		return DbAverageRuntimeUtil.getAvg_runtimes(instance);
	}
	
	/**
	 * Follows the same connect-or-clean-up sequence as getJobs, then passes includeSystem through
	 * to the status query.
	 */
	public static Iterator getStatusData(Instance instance, boolean includeSystem) throws IxpException
	{
		Connection myConnection = null;
		try
		{
			myConnection = DbConnector.getConnection(instance);
		} 
		catch (SQLException sqe)
		{
			try
			{
				DbConnector.doConnectionClose(myConnection);
			}
			catch (ThreadDeath td)
			{
				throw td;
			}
			catch (Throwable err)
			{
			}

			try
			{
				DbConnector.closeAllConnections(true);
			}
			catch (ThreadDeath td)
			{
				throw td;
			}
			catch (Throwable err)
			{
			}

			throw new IxpException(sqe);
		}

		return DbStatusUtil.getStatusDataIterator(myConnection, instance, includeSystem);
	}


	/**
	 * A null connection is a no-op. Commit is only called when auto-commit is off, since JDBC
	 * rejects commit on an auto-commit connection.
	 */
	private static void doCommitx(final Connection myConnection) throws IxpException
	{
		if (myConnection == null)
		{
			return;
		}
		try
		{
			if (!myConnection.getAutoCommit())
			{
				myConnection.commit();
			}
		} 
		catch (SQLException sqe)
		{
			throw new IxpException(sqe);
		}
	}

	/**
	 * Runs the commit on a separate thread and waits at most five seconds, so a hung database
	 * cannot block the caller indefinitely. A commit that fails within that time is thrown to the
	 * caller. If the timeout passes, the commit thread keeps running in the background and this
	 * method returns without any error to the caller.
	 */
	public static void doCommit(final Connection myConnection) throws IxpException
	{
		// Used as a completion signal between threads. It is empty while the commit runs, then
		// holds any Throwable first, followed by a marker object.
		final ArrayList myList = new ArrayList();

		(new Thread("commit")
		{
			@Override
			public void run()
			{
				try
				{
					doCommitx(myConnection);
				} 
				catch (ThreadDeath td)
				{
					throw td;
				} 
				catch (Throwable err)
				{
					err.printStackTrace(IxpLog.out);
					myList.add(err);
				} 
				finally
				{
					// Added in finally so the waiter stops early even when the commit failed. A
					// failure was added first, so the waiter finds it at index 0.
					myList.add(new Object());
				}
			}

		}).start();

		// The deadline is measured from just after the thread starts, so the caller waits about
		// five seconds at most.
		long startMS = System.currentTimeMillis();

		// wait up to five seconds for the commit thread to finish
		while (startMS + 5000L > System.currentTimeMillis())
		{
			if (myList.size() > 0)
			{
				if (myList.get(0) instanceof Throwable)
				{
					// Only index 0 is checked, which is the error if one occurred, because the
					// marker is always added after it.
					throw new IxpException((Throwable) myList.get(0));
				}
				return;
			}

			try
			{
				Thread.sleep(100);
			} 
			catch (InterruptedException ie)
			{
				// An interrupt is logged and waiting continues, so the deadline still bounds the
				// loop.
				ie.printStackTrace(IxpLog.out);
			}
		}

		// On timeout nothing is thrown, and the caller proceeds as though the commit succeeded.
		IxpLog.out.println("time out:unable to commit connection:" + myConnection);
	}

	public static Iterator getAlarmData(Instance instance, int minDatabaseID, int numToReturn) throws IxpException
	{
		Connection myConnection = null;
		try
		{
			myConnection = DbConnector.getConnection(instance);
		} 
		catch (SQLException sqe)
		{
			try
			{
				DbConnector.doConnectionClose(myConnection);
			}
			catch (ThreadDeath td)
			{
				throw td;
			} 
			catch (Throwable err)
			{
			}

			try
			{
				DbConnector.closeAllConnections(true);
			}
			catch (ThreadDeath td)
			{
				throw td;
			} 
			catch (Throwable err)
			{
			}

			throw new IxpException(sqe);
		}

		return DbAlarmUtil.getAlarmDataIterator(myConnection, instance, minDatabaseID, numToReturn);
	}

	/**
	 * Loads calendar pairs from the database and merges them into the site and the job-by-name
	 * index. Results go into those arguments, not a return value.
	 */
	public static void getAutocalSet(Instance instance, Site site, OneKeyIndex jobByName) throws IxpException
	{
		AutocalSet.mergeAutocalData(getAutocalData(instance), instance, site, jobByName);
	}
	
	public static TreeSet<String> getTimezones(Instance instance) throws IxpException {
		return DbTimezoneUtil.getTimezones(instance);
	}
	
	
	

	public static ArrayList<Pair> getAutocalData(Instance instance) throws IxpException
	{
		return DbCalendarUtil.getAutocalData(instance);
	}
	
	public static RemoteLogFileST getLogFileNames (Instance instance, String jobName, String runCommand) throws IxpException {
		return DbRemoteLogFileUtil.getLogFileNames(instance, jobName, runCommand);
	}
	/**
	 * Builds the lookup from the job's name and its server command, the same inputs as the
	 * overload above.
	 */
	public static RemoteLogFileST getLogFileNames (Instance instance, Job j) throws IxpException {
		return DbRemoteLogFileUtil.getLogFileNames(instance, j.getName(), j.getCommandForServer());
	}

	/**
	 * Updates the alarm only while the instance has refresh enabled. Otherwise it raises
	 * IxpCmdException naming the instance's AUTOSERV value.
	 */
	public static void updateAlarm(Instance instance, String alarmType, User ixpUser, String alarmComment, int joid) throws IxpException
	{
		if (instance.refreshEnabled())
		{
			DbAlarmUtil.updateAlarm(instance, alarmType, ixpUser, alarmComment, joid);
		} 
		else
		{
			throw new IxpCmdException("alarm update:" + instance.getAUTOSERV() + ":disabled");
		}
	}

	/**
	 * A null statement is ignored, and close failures are logged rather than thrown, so callers
	 * can use this in finally blocks.
	 */
	public static void doStatementClose(Statement myStatement)
	{
		if (myStatement == null)
		{
			return;
		}
		try
		{
			myStatement.close();
		} 
		catch (ThreadDeath td)
		{
			throw td;
		} 
		catch (Throwable err)
		{
			err.printStackTrace(IxpLog.out);
		}
	}

	public static RunData[] getRunsByJoid(Instance instance, int searchJoid, int numToReturn) throws IxpException
	{
		return DbRunUtil.getRunsByJoid(instance, searchJoid, numToReturn);
	}

	public static int[] getOverrides(Instance instance) throws IxpException
	{
		return DbOverrideUtil.getOverrides(instance);
	}

	public static GlobalVariable[] getGlobalVariables(Instance instance, int type) throws IxpException
	{
		return DbGlobalVariableUtil.getGlobalVariables(instance, type);
	}
	
	public static Hashtable<Integer,String> getMetaTypes(Instance instance) throws IxpException
	{
		return DbMetaTypesUtil.getMetaTypes(instance);
	}
	
	public static long getLastUpdateTime(Instance instance) throws IxpException {
		return DbLastUpdateUtil.getLastUpdateTime(instance);
	}

	/**
	 * Expects an instance name as the first argument and throws if none is given. Each probe's
	 * failure is printed and does not stop the next probe.
	 */
	public static final void main(String[] myArgs) throws Exception
	{
		IxpLog.out.println("obtaining primary connection info for " + myArgs[0]);

		Instance myInstance = Instance.getInstance(null, myArgs[0]);

		Connection testConnection = null;
		try
		{
			testConnection = DbConnector.getPrimaryConnection(myInstance);
			IxpLog.out.println("connected to primary successfully:" + testConnection);
			// The last update time is read through the Instance, not through testConnection.
			IxpLog.out.println(myArgs[0] + ":last update time:" + DbLastUpdateUtil.getLastUpdateTime(myInstance) + "\n");
		}
		catch (Exception err)
		{
			IxpLog.out.println("failed to obtain primary connection");
			err.printStackTrace(IxpLog.err);
		}

		// Connections from the primary probe are closed before the secondary probe begins.
		DbConnector.closeAllConnections(true);

		IxpLog.out.println("obtaining secondary connection info for " + myArgs[0]);

		testConnection = null;
		try
		{
			testConnection = DbConnector.getSecondaryConnection(myInstance);
			IxpLog.out.println("connected to secondary successfully:" + testConnection);
			IxpLog.out.println(myArgs[0] + ":last update time:" + DbLastUpdateUtil.getLastUpdateTime(myInstance));
		} 
		catch (Exception err)
		{
			IxpLog.out.println("failed to obtain secondary connection");
			err.printStackTrace(IxpLog.err);
		}
	}
	
	/**
	 * Reads external job data. getReqData below reads from the same helper class.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList getExtData(Instance instance) throws IxpException {
		return DbExternalJobUtil.getExtData(instance);
	}
	
	@SuppressWarnings("unchecked")
	public static ArrayList getReqData(Instance instance) throws IxpException {
		return DbExternalJobUtil.getReqData(instance);
	}
	
}
