/*
 * Loads two lookup maps for one instance, keyed "joid:job_ver": the command text of command jobs
 * and the file name of file-watch jobs. Only rows with over_num below zero are read, and a null
 * value is stored as an empty string. Rows sharing a key overwrite each other, so the last one
 * read wins. A failure on one row is logged and that row is skipped. An SQL failure closes the
 * statement, the connection and all pooled connections, then throws IxpException.
 */
package com.dorlavan.ixp.core.db.ar11_3x;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.util.DbUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class AR11_3DbUtil {

	/**
	 * The caller tells a missing key apart from an empty command: get returns null only for a job
	 * version with no row.
	 */
	public static HashMap<String,String> getCommandMap(Connection conn, Instance instance) throws IxpException {
		String tbl = DbUtil.getTableName(instance, "command_job");
		final String cmd = "SELECT joid, job_ver, command FROM "+tbl+" "
				+ "WHERE over_num < 0";
		
		HashMap<String,String> map = new HashMap<String,String>();
		Statement statement = null;
		try {
			statement = conn.createStatement();
			ResultSet dataSet = statement.executeQuery(cmd);
			while (dataSet.next()) {
				try {
					int joid = dataSet.getInt(1);
					int jobVer = dataSet.getInt(2);
					String command = dataSet.getString(3);
					// A null command is stored as "" so a present row never maps to null.
					command = (command == null) ? "" : command;
					map.put("" + joid + ":" + jobVer, command);
				} catch (ThreadDeath t) {
					throw t;
				} catch (Throwable e) {
					// Only this row is lost; the rest of the result is still read.
					e.printStackTrace(IxpLog.out);
				}
			}
			Db.doStatementClose(statement);

			return map;
		} catch (SQLException sqle) {
			// Each close has its own try so a failing close does not stop the remaining cleanup.
			try {
				Db.doStatementClose(statement);
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable ignore) {
			}
			try {
				DbConnector.doConnectionClose(conn);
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
	 * Same pattern as getCommandMap, but reads file names from the file-watch table.
	 */
	public static HashMap<String,String> getWatchFileMap(Connection conn, Instance instance) throws IxpException {
		String tbl = DbUtil.getTableName(instance, "file_watch_job");
		final String cmd = "SELECT joid, job_ver, file_name FROM "+tbl+" "
				+ "WHERE over_num < 0";
		
		HashMap<String,String> map = new HashMap<String,String>();
		Statement statement = null;
		try {
			map = new HashMap<String,String>();
			// The query runs on a connection obtained from DbConnector for the instance, not on
			// the one passed in. Because conn is reassigned, the failure path closes this new
			// connection.
			conn = DbConnector.getConnection(instance);
			statement = conn.createStatement();
			ResultSet dataSet = statement.executeQuery(cmd);
			while (dataSet.next()) {
				try {
					int joid = dataSet.getInt(1);
					int jobVer = dataSet.getInt(2);
					String fileName = dataSet.getString(3);
					fileName = (fileName == null) ? "" : fileName;
					map.put("" + joid + ":" + jobVer, fileName);
				} catch (ThreadDeath t) {
					throw t;
				} catch (Throwable e) {
					// Only this row is lost; the rest of the result is still read.
					e.printStackTrace(IxpLog.out);
				}
			}
			Db.doStatementClose(statement);

			return map;
		} catch (SQLException sqle) {
			try {
				Db.doStatementClose(statement);
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable ignore) {
			}
			try {
				DbConnector.doConnectionClose(conn);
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


}
