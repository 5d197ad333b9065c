/*
 * Builds the condition text for every active, current job version from the job_cond rows. The rows
 * arrive sorted by joid, job_ver and indx, and the builder depends on that order. A change of
 * joid:job_ver means the previous tree is complete. Group nodes are registered by indx, and every
 * other row is attached to the group named by its indx_ptr. Each finished root is rendered with
 * getJilString and stored under "joid:job_ver". On an SQL failure the statement, the connection
 * and all pooled connections are closed before the IxpException is thrown.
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

class AR11_3ConditionUtil {
	
	

	/**
	 * A job version appears in the result only if its rows include a root group with indx 0.
	 */
	@SuppressWarnings("unused")
	public static HashMap<String,String> getConditionMap(Connection conn, Instance inst) throws IxpException{
		//cond_mode indx indx_ptr type cond_jobname cond_AUTOSERV operator test_glovalue value job_ver

		String condTableName = DbUtil.getTableName(inst,"job_cond");
		String jobTableName = DbUtil.getTableName(inst, "job");
		
		// The ordering keeps each job version's rows together and puts a group ahead of children
		// with a higher indx. Without it, keys would be flushed early and children would find no
		// parent.
		final String cmd = "SELECT cond_mode, j.joid, indx, indx_ptr, type, cond_job_name, "
				+ "cond_job_autoserv, operator, test_glovalue, value, c.job_ver, lookback_secs "
				+ "FROM "+condTableName+" c, "+jobTableName+" j "
				+ "WHERE c.joid = j.joid "
				+ "AND c.job_ver = j.job_ver "
				+ "AND cond_mode = 1 "
				+ "AND c.over_num = -1 "
				+ "AND is_active = 1 "
				+ "AND is_currver = 1 "
				+ "ORDER BY c.joid, c.job_ver, indx "
				;

		
		Statement statement = null;
		try {
			HashMap<String,String> map = new HashMap<String,String>();
			statement = conn.createStatement();
			ResultSet dataSet = statement.executeQuery(cmd);
			// Key of the job version being assembled. It is empty until the first row is read.
			String jidVer = "";
			int mjid = -1;
			// Maps the indx of each group node in the current job version to that node. It is
			// cleared whenever the key changes.
			HashMap<Integer,AR11_3ConditionNode> stackMap1 = new HashMap<Integer,AR11_3ConditionNode>();
			AR11_3ConditionNode node = new AR11_3ConditionNode();
			while (dataSet.next()) {
				try{
					node = new AR11_3ConditionNode();
					
					
					node.cond_mode = dataSet.getInt(1);
					node.joid = dataSet.getInt(2);
					node.indx = dataSet.getInt(3);
					node.indx_ptr = dataSet.getInt(4);
					// A null or empty type is treated as 's'.
					node.type = 's';
					String dummy = dataSet.getString(5);
					if(dummy == null || dummy.length() == 0){
						IxpLog.out.println("condition:empty type:default to s");
					}else{
						node.type = dummy.charAt(0);
					}
					dummy = dataSet.getString(6);
					node.cond_job_name = (dummy == null) ? "" : dummy.trim();
					dummy = dataSet.getString(7);
					node.autoserv = (dummy == null) ? "" : dummy.trim();
					dummy = dataSet.getString(8);
					node.operator = (dummy == null) ? "" : dummy.trim();
					dummy = dataSet.getString(9);
					node.test_glo_value = (dummy == null) ? "" : dummy.trim();
					node.value = dataSet.getInt(10);
					node.job_ver = dataSet.getInt(11);
					node.lookback_secs = dataSet.getInt(12);
					
					String dkey = ""+node.joid+":"+node.job_ver;
					// A new key means the previous job version has no more rows, so its root is
					// rendered now.
					if(!jidVer.equals(dkey)){
						//map the old
						if(jidVer.length() > 0){
							AR11_3ConditionNode root = stackMap1.get(0);
							if(root != null){
								map.put(jidVer,root.getJilString());
							}
							stackMap1.clear();
						}
						//set for new
						jidVer = dkey;
					}
					
					// A group is registered before it is attached so that later rows can point to
					// it. The root has no parent and is not attached.
					if(node.type == 'B'){
						stackMap1.put(new Integer(node.indx), node);
						if(node.indx == 0){
							continue;
						}
					}
					// For example, a row with indx 3 and indx_ptr 0 is added under the root.
					AR11_3ConditionNode n2 = stackMap1.get(new Integer(node.indx_ptr));
					if(n2 == null){
						IxpLog.out.println("error processing condition:AUTOSERV="+inst.getAUTOSERV()+":joid="+node.joid);
						// A row whose parent group is missing is logged and dropped.
						continue;
					}
					n2.add(node);
					
					
				}catch(ThreadDeath t){
					throw t;
				}catch(Throwable t){
					// The row is skipped and the loop continues. node is replaced at the start of
					// each row, so joid shows -1 if the failure happened before column 2 was read.
					IxpLog.out.println("error processing condition:AUTOSERV="+inst.getAUTOSERV()+":joid="+node.joid);
					t.printStackTrace(IxpLog.out);
					continue;
				}
			}
			Db.doStatementClose(statement);
			
			//catch the last
			if(stackMap1.size() > 0){
				AR11_3ConditionNode n2 = stackMap1.get((new Integer(0)));
				if(n2 != null){
					map.put(jidVer,n2.getJilString());
				}
				stackMap1.clear();
			}
			
			
			return map;
		}catch (SQLException sqle) {
			// Each close has its own try so one failing close does not skip the next.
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
