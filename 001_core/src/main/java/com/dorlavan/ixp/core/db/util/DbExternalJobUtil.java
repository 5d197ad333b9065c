/*
 * Loads an instance's external-job and required-job rows into ExtJobData and ReqJobData lists.
 * Each method resolves its table through DbUtil and adjusts to version 11.3. It runs one
 * unfiltered SELECT on a DbConnector connection and gives every record a fullName of the form
 * name^autoserv. On SQLException the statement and connection are closed,
 * closeAllConnections(true) is called, and the error is rethrown as an IxpException; an
 * IxpException passes through unchanged.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.ExtJobData;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.ReqJobData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class DbExternalJobUtil {
	
	public static ArrayList<ExtJobData> getExtData(Instance ins) throws IxpException {

		Connection conn = null;
		Statement stmt = null;
		String tableName = DbUtil.getTableName(ins, "ext_job");
		
		String autoser = "ext_AUTOSERV";
		// matches() needs the whole string to fit, and the trailing ".*" admits suffixes. So
		// "11.3", "11.3.6" and "11.30" select the lowercase column name, while "11.0" or "4.5"
		// keep ext_AUTOSERV.
		if (ins.getConfiguredAutosysVersion().matches("11\\.3.*")) autoser = "ext_autoserv";
		
		try {
			
			// The column order here fixes the indexes 1 to 7 read in the loop below.
			String retrieveStmt = "SELECT ext_job_name," + autoser + ", status, status_time, run_num, ntry, exit_code "
					+ " FROM " + tableName;
			
											
			conn = DbConnector.getConnection(ins);
			stmt = conn.createStatement();
			
			ResultSet rs = stmt.executeQuery(retrieveStmt);
			
			ArrayList<ExtJobData> jobsNoParams = new ArrayList<ExtJobData>();
			
			while (rs.next()) {
				
				ExtJobData jobData = new ExtJobData();
				jobData.setJob_name(rs.getString(1));
				jobData.set_AUTOSERV(rs.getString(2));
				jobData.setStatus(rs.getInt(3));
				jobData.setStatus_time(rs.getInt(4));
				jobData.setRun_num(rs.getInt(5));
				jobData.setN_retrys(rs.getInt(6));
				jobData.setExitcode(rs.getInt(7));
				// The key joins the job name and its autoserv with a caret, e.g. job "load_a" on
				// "PRD" gives "load_a^PRD".
				jobData.setFullName(jobData.getJob_name()+"^"+jobData.get_AUTOSERV());
				jobsNoParams.add(jobData);
				
			}		
			Db.doStatementClose(stmt);
			
			return jobsNoParams;
			
		} catch (ThreadDeath td) {
			throw td;
		} catch (IxpException e) {
			throw e;
		} catch (SQLException se) {
			
			try {Db.doStatementClose(stmt);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}
			try {DbConnector.doConnectionClose(conn);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}
			try {DbConnector.closeAllConnections(true);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}
	
			throw new IxpException(se);
		} catch (Throwable th) {
			throw new IxpException(th);
		}
		
	
		
	}

	public static ArrayList<ReqJobData> getReqData(Instance ins) throws IxpException {

		Connection conn = null;
		Statement stmt = null;
		
		// For 11.3 versions no required-job query runs, and callers get an empty list.
		if (ins.getConfiguredAutosysVersion().matches("11\\.3.*")) {
			return new ArrayList<ReqJobData>();
		}
		
		String tableName = DbUtil.getTableName(ins, "req_job");
		
		try {
			
			String retrieveStmt =  " SELECT job_name, req_AUTOSERV, req_job_name FROM " + tableName;
											
			conn = DbConnector.getConnection(ins);
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(retrieveStmt);
			
			ArrayList<ReqJobData> jobsNoParams = new ArrayList<ReqJobData>();
			
			while (rs.next()) {
				
				ReqJobData jobData = new ReqJobData();
				jobData.setJob_name(rs.getString(1));
				jobData.set_AUTOSERV(rs.getString(2));
				jobData.setReqJob_name(rs.getString(3));
				// The fullName is built from the required job rather than from the owning
				// job_name, so "load_a" requiring "extract_b" on "PRD" gives "extract_b^PRD".
				jobData.setFullName(jobData.getReqJob_name()+"^"+jobData.get_AUTOSERV());
				jobsNoParams.add(jobData);
				
			}		
			Db.doStatementClose(stmt);
			
			return jobsNoParams;
			
		} catch (ThreadDeath td) {
			throw td;
		} catch (IxpException e) {
			throw e;
		} catch (SQLException se) {
			
			try {Db.doStatementClose(stmt);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}
			try {DbConnector.doConnectionClose(conn);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}
			try {DbConnector.closeAllConnections(true);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}
			
			throw new IxpException(se);
		} catch (Throwable th) {
			throw new IxpException(th);
		}
		
	
		
	}
	
}
