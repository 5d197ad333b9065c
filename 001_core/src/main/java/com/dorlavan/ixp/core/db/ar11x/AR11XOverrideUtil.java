/*
 * Returns the joids of the instance's job_status rows with over_num above 0, in ascending order,
 * as an int array. The method opens its own connection through DbConnector. It collects the joids
 * in a list and then copies them into the array. On an SQLException it closes the statement, the
 * connection and all pooled connections, ignoring their failures, then wraps the error. An
 * IxpException is rethrown unchanged, and any other failure is wrapped without cleanup.
 */
package com.dorlavan.ixp.core.db.ar11x;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.util.DbUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class AR11XOverrideUtil {

	/**
	 * Retrieve the joids of jobs with overrides from AR instance database
	 * @param inst instance ID data
	 * @return joids of jobs with overrides
	 * @throws IxpException beyond recovery
	 */
	public static int[] getOverrides(Instance inst)
			throws IxpException {

		Connection conn = null;
		Statement stmt = null;
		String job_status = DbUtil.getTableName(inst, "job_status");
		try {
			String sql;
			// A joid with several matching rows appears once per row in the result.
			sql ="SELECT joid FROM " + job_status 
					+ " WHERE over_num > 0 " 
					+ " ORDER BY joid";

			conn = DbConnector.getConnection(inst);
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);

			ArrayList<Integer> overrideList = new ArrayList<Integer>();
			while(rs.next()) {
				overrideList.add(rs.getInt(1));
			}
			
			Db.doStatementClose(stmt);
			
			// A query with no rows gives a zero-length array.
			int[] nRet = new int[overrideList.size()];
			for (int i = 0; i < nRet.length; i++) {
				nRet[i] = overrideList.get(i);
			}
			return nRet;
		} catch (ThreadDeath td) {
			throw td;
		} catch (IxpException e) {
			throw e;
		} catch (SQLException sqle) {
			try {
				Db.doStatementClose(stmt);
			} catch (ThreadDeath td) {
				throw td;
			} catch (Throwable t) {
			}
			try {
				DbConnector.doConnectionClose(conn);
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
			throw new IxpException(sqle);
		} catch (Throwable t) {
			throw new IxpException(t);
		}
	}

	
}
