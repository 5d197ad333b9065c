/*
 * Collects the owner values of an instance's "cred" table. The instance is looked up by name,
 * DbUtil resolves the table, and a single SELECT runs on a connection from DbConnector. Both the
 * statement and the connection are closed after the read.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class DbCredUtil 
{
	
	/**
	 * return set of owner names in DB table
	 */
	public static HashSet<String> getOwners(String instName) throws IxpException {
		
		Instance inst = Instance.getInstance(null, instName);
		String tableName = DbUtil.getTableName(inst, "cred");
		
		String stmt = "SELECT owner FROM " + tableName;
		
		// A HashSet keeps each owner once and in no particular order.
		HashSet<String> set = new HashSet<String>();
		Connection conn = null;
		Statement jstmt = null;
		
		try {
			conn = DbConnector.getConnection(inst);
			jstmt = conn.createStatement();
			ResultSet rs = jstmt.executeQuery(stmt);
			while (rs.next()) {
				set.add(rs.getString(1));
			}
			
			
			Db.doStatementClose(jstmt);
			
			DbConnector.doConnectionClose(conn);
			
		} catch (SQLException se) {
			
			// The closes are best-effort, each in its own try, so the SQLException wrapped below
			// is the original one; closeAllConnections(true) also runs after the error.
			try {Db.doStatementClose(jstmt);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}
			try {DbConnector.doConnectionClose(conn);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}
			try {DbConnector.closeAllConnections(true);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}

			throw new IxpException(se);
		}
		return set;
	}

	
	
}
