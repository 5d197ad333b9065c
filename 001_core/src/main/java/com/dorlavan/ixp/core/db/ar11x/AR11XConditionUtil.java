/*
 * Builds a map from each job's joid to its rendered condition string by reading the instance's
 * job_cond rows with cond_mode 1 and over_num -1. Rows come ordered by joid and then indx, so each
 * job's rows arrive together. Branch rows are registered in a lookup keyed by indx. Every non-root
 * row is attached to the branch whose indx equals its indx_ptr. When the joid changes, the
 * previous job's root (indx 0) is rendered through AR11XConditionNode.getJilString, and the lookup
 * is cleared for the next job.
 */
package com.dorlavan.ixp.core.db.ar11x;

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

class AR11XConditionUtil {

	public static HashMap<Integer, String> getConditionMap(Connection conn,
			Instance inst) throws IxpException {
		// build SQL
		String job_cond_tab = DbUtil.getTableName(inst, "job_cond");
		String sql = "SELECT cond_mode, joid, indx, indx_ptr, type"
				+ ", cond_job_name, cond_job_AUTOSERV, operator, test_glovalue"
				+ ", value, lookback_secs FROM "
				+ job_cond_tab
				+ " "
				+ "WHERE cond_mode = 1 "
				+ "AND over_num = -1 " + "ORDER BY joid, indx ";

		Statement stmt = null;
		try {
			AR11XConditionNode node;
			AR11XConditionNode rootNode;

			HashMap<Integer, String> retMap = new HashMap<Integer, String>();

			// The connection passed in is replaced here by one obtained for the instance.
			conn = DbConnector.getConnection(inst);

			/* get result set of all conditions */
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			int cur_joid;
			int last_joid;
			// -1 means no job has been seen yet, so the first row does not trigger a flush.
			last_joid = cur_joid = -1;

			HashMap<Integer, AR11XConditionNode> nodeLookup;
			nodeLookup = new HashMap<Integer, AR11XConditionNode>();

			node = new AR11XConditionNode(); // for error reporting
			while (rs.next()) {
				try {
					node = new AR11XConditionNode();
					node.cond_mode = rs.getInt(1);
					node.joid = rs.getInt(2);
					node.indx = rs.getInt(3);
					node.indx_ptr = rs.getInt(4);

					// A null or empty type column defaults the node to 's'.
					node.type = 's';
					String type_s = rs.getString(5);
					if (type_s == null || type_s.length() == 0) {
						IxpLog.out.println("condition:empty type:default to s");
					} else {
						node.type = type_s.charAt(0);
					}

					type_s = rs.getString(6);
					node.cond_job_name = (type_s == null ? "" : type_s.trim());

					type_s = rs.getString(7);
					node.autoserv = (type_s == null ? "" : type_s.trim());

					type_s = rs.getString(8);
					node.operator = (type_s == null ? "" : type_s.trim());

					type_s = rs.getString(9);
					node.test_glo_value = (type_s == null ? "" : type_s.trim());

					node.value = rs.getInt(10);

					node.lookback_secs = rs.getInt(11);

					// a new joid starts: store the condition of the previous one
					if (last_joid != node.joid) {
						if (last_joid != -1) {
							// If the previous joid had no root branch this is null;
							// it is logged and no condition is stored for that joid.
							rootNode = nodeLookup.get(new Integer(0));
							// If the previous job had no root branch, nothing is stored for it and
							// only a log line is written.
							if (rootNode != null) {
								retMap.put(new Integer(last_joid),
										rootNode.getJilString());
							} else {
								IxpLog.out.println("error processing condition:"
										+ "AUTOSERV=" + inst.getAUTOSERV() + ":"
										+ "joid=" + last_joid);
							}
							nodeLookup.clear();
						}
						last_joid = node.joid;
					}

					// Branches are registered before linking, so a child finds its parent only if
					// the parent's row came earlier, that is, had a lower indx.
					if (node.type == 'B') { // is this a BRANCH-node?
						nodeLookup.put(new Integer(node.indx), node);
						// The root has no parent to link to, so its row ends here.
						if (node.indx == 0) { // root node has no parent
							continue; // not interested
						}
					}

					// link child to parent
					AR11XConditionNode parentNode = nodeLookup.get(new Integer(
							node.indx_ptr));
					// A row whose indx_ptr names no registered branch is logged and dropped.
					if (parentNode == null) {
						IxpLog.out.println("error processing condition:"
								+ "AUTOSERV=" + inst.getAUTOSERV() + ":"
								+ "joid=" + node.joid);
						continue;
					}
					parentNode.add(node);
				} catch (ThreadDeath td) {
					throw td;
				} catch (Throwable t) {
					IxpLog.out.println("error processing condition:"
							+ "AUTOSERV=" + inst.getAUTOSERV() + ":" + "joid="
							+ node.joid);
					t.printStackTrace(IxpLog.out);
				}
			}// while (rs.next())

			Db.doStatementClose(stmt);

			// clean up last entry
			if (nodeLookup.size() > 0) {
				rootNode = nodeLookup.get(new Integer(0));
				if (rootNode != null) {
					retMap.put(new Integer(last_joid), rootNode.getJilString());
				}
				nodeLookup.clear();
			}
			return retMap;
		} catch (SQLException sqle) {
			// Each cleanup step swallows its own failure, except ThreadDeath, so that the
			// SQLException is always the one wrapped and thrown.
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
		}
	}

}
