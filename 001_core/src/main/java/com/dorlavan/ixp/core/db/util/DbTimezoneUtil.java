/*
 * Reads the instance's timezones table on the daemon side. One method maps each name column value
 * to a java.util.TimeZone built from its zone column; the other returns only the names, in the
 * order set by IgnoreCaseComparator. Both resolve the table through DbUtil.getTableName, open a
 * DbConnector connection per call and close it before returning. On an error they close what they
 * opened and call DbConnector.closeAllConnections(true), then rethrow as IxpException. The public
 * map method turns such failures into an empty map instead of throwing.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.TreeSet;

public class DbTimezoneUtil
 {
	/**
	 * Anything except ThreadDeath is printed to IxpLog.out and answered with an empty map, so
	 * callers cannot tell a failed read from an empty table.
	 */
	public static HashMap<String,TimeZone> getTimezoneMap(final String instanceName)
	 {
		try
		 {
			return getTimezoneMapx(instanceName);
		 }
		catch(final ThreadDeath threadDeath)
		 {
			throw threadDeath;
		 }
		catch(final Throwable t)
		 {
			t.printStackTrace(IxpLog.out);
			return new HashMap<>();
		 }
	 }

	/**
	 * Rows with a null or empty name or zone are skipped. The statement and connection are closed
	 * on both success and failure.
	 */
	private static HashMap<String,TimeZone> getTimezoneMapx(final String instanceName) throws IxpException
	 {
		// Only the daemon process may run this query; any other caller gets
		// IxpServerOperationException.
		if(!IxpDaemon.isIxpDaemon())
		 {
			throw new IxpServerOperationException();
		 }

		final Instance instance=Instance.getInstance(null,instanceName);

		final String table=DbUtil.getTableName(instance,"timezones");

		final HashMap<String,TimeZone> timezoneMap=new HashMap<>();

		Statement statement=null;
		Connection connection=null;

		try
		 {
			instance.getInstanceID();

			connection=DbConnector.getConnection(instance);
			// The table comes from getTableName, so for an 11.x instance with schema owner abc
			// this reads abc.ujo_timezones.
			final String sql="SELECT name,zone FROM "+table;
			statement=connection.createStatement();

			final ResultSet resultSet=statement.executeQuery(sql);
			
			while(resultSet.next())
			 {
				final String timezone=resultSet.getString(1);
				
				if(timezone==null || timezone.length()==0)
				 {
					continue;
				 }
				
				final String zone=resultSet.getString(2);
				
				if(zone==null || zone.length()==0)
				 {
					continue;
				 }
				
				// TimeZone.getTimeZone returns GMT for an ID it does not recognize, so a
				// misspelled zone still produces an entry, mapped to GMT.
				final TimeZone tz=TimeZone.getTimeZone(zone);
				
				if(tz==null)
				 {
					IxpLog.out.println("error resolving timezone:"+timezone+":"+zone);
				 }
				
				// A repeated name overwrites the earlier row, so the last row returned wins.
				timezoneMap.put(timezone,tz);
			 }

			// Each reference is nulled once closed, so if a later close throws, the catch block
			// does not close that object a second time.
			resultSet.close();
			Db.doStatementClose(statement);
			statement=null;
			DbConnector.doConnectionClose(connection);
			connection=null;

			return timezoneMap;
		 }
		catch(final Exception e)
		 {
			// Each cleanup step has its own try, so one failing close neither skips the next step
			// nor replaces the original exception e; ThreadDeath still passes through.
			try
			 {
				Db.doStatementClose(statement);
			 }
			catch(final ThreadDeath threadDeath)
			 {
				throw threadDeath;
			 }
			catch(final Throwable t)
			 {
				// ignored
			 }

			try
			 {
				DbConnector.doConnectionClose(connection);
			 }
			catch(final ThreadDeath threadDeath)
			 {
				throw threadDeath;
			 }
			catch(final Throwable t)
			 {
				// ignored
			 }

			try
			 {
				DbConnector.closeAllConnections(true);
			 }
			catch(final ThreadDeath threadDeath)
			 {
				throw threadDeath;
			 }
			catch(final Throwable t)
			 {
				// ignored
			 }

			// IxpException and its subclasses are rethrown unchanged; any other exception is
			// wrapped.
			if(e instanceof IxpException)
			 {
				throw (IxpException)e;
			 }

			throw new IxpException(e);
		 }
	 }

	/**
	 * Returns the non-empty names only. A TreeSet drops any element its comparator ranks equal to
	 * one already present, so names IgnoreCaseComparator treats as equal appear once. The daemon
	 * check and cleanup match the map query, but failures reach the caller.
	 */
	public static TreeSet<String> getTimezones(final Instance instance) throws IxpException
	 {
		if(!IxpDaemon.isIxpDaemon())
		 {
			throw new IxpServerOperationException();
		 }

		final String table=DbUtil.getTableName(instance,"timezones");
		
		final TreeSet<String> timezoneSet=new TreeSet<>(new IgnoreCaseComparator());

		Statement statement=null;
		Connection connection=null;

		try
		 {
			instance.getInstanceID();

			connection=DbConnector.getConnection(instance);
			final String sql="SELECT name FROM "+table;
			statement=connection.createStatement();

			final ResultSet resultSet=statement.executeQuery(sql);

			while(resultSet.next())
			 {
				final String timezone=resultSet.getString(1);
				
				if(timezone==null || timezone.length()==0)
				 {
					continue;
				 }
				
				timezoneSet.add(timezone);
			 }

			resultSet.close();
			Db.doStatementClose(statement);
			statement=null;
			DbConnector.doConnectionClose(connection);
			connection=null;

			return timezoneSet;
		 }
		catch(final Exception e)
		 {
			try
			 {
				Db.doStatementClose(statement);
			 }
			catch(final ThreadDeath threadDeath)
			 {
				throw threadDeath;
			 }
			catch(final Throwable t)
			 {
				// ignored
			 }

			try
			 {
				DbConnector.doConnectionClose(connection);
			 }
			catch(final ThreadDeath threadDeath)
			 {
				throw threadDeath;
			 }
			catch(final Throwable t)
			 {
				// ignored
			 }

			try
			 {
				DbConnector.closeAllConnections(true);
			 }
			catch(final ThreadDeath threadDeath)
			 {
				throw threadDeath;
			 }
			catch(final Throwable t)
			 {
				// ignored
			 }

			if(e instanceof IxpException)
			 {
				throw (IxpException)e;
			 }

			throw new IxpException(e);
		 }
	 }
 }
