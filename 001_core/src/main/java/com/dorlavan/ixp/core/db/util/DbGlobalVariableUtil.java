/*
 * Loads an instance's global variables from its "glob" table. The public overload resolves the
 * table name, and the private one reads every row and maps its name through GlobalNameMap. It
 * reuses the GlobalVariable already held in the daemon's internal set when both the value and the
 * set time match, and otherwise builds a new one. A count of newly built variables against rows
 * read is logged.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.GlobalNameMap;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class DbGlobalVariableUtil 
{

	
	/**
	 * load globals from database tables and return in array
	 *  
	 * @param ins
	 * @param srcEntry
	 * @return
	 * @throws IxpException
	 */
	public static GlobalVariable[] getGlobalVariables(Instance ins, int srcEntry) throws IxpException {
		String table = DbUtil.getTableName(ins, "glob");
		return getGlobalVariables(ins, srcEntry, table);
	}	
	
	
	/**
	 * load globals from table and return in array
	 *  
	 * @param ins
	 * @param srcEntry
	 * @param table
	 * @return
	 * @throws IxpException
	 */
	private static GlobalVariable[] getGlobalVariables(Instance ins, int srcEntry, String table) throws IxpException {
		
		// The internal set may be null, in which case every row produces a new GlobalVariable.
		GlobalVariableSet intVarSet = IxpDaemon.getGVSetForInternal(User.getInternal());
		int nGlobRow = 0;
		int nVarLoaded = 0;
		
		String globVarQuery = "SELECT glo_name, value, value_set_time FROM " + table;
		try {
		
			Connection conn = DbConnector.getConnection(ins);
		
		
			String autoserv = ins.getAUTOSERV();
		
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(globVarQuery);
			ArrayList<GlobalVariable> globv = new ArrayList<GlobalVariable>(1000);
			
			
			while (rs.next()) {
				nGlobRow++;
				String gName = rs.getString(1);
				String val = rs.getString(2);
				// A null value becomes "" so that the equals test and setValue below never receive
				// null.
				if (val == null) val = "";
				int valSetAt = rs.getInt(3);				
				String fullName = GlobalNameMap.getFullname(autoserv, gName);
				GlobalVariable var = null;
				if (intVarSet != null) {
					var = intVarSet.get(fullName);
					// Reuse needs both fields to match: a cached "5" set at 100 against a row "5"
					// set at 100 is kept, while a cached set time of 99 leads to a new object and
					// a higher nVarLoaded.
					if ((var != null) && (var.getTimeSet() == valSetAt) && var.getValue().equals(val)) {
						globv.add(var);
						continue;
					} 
				}
				
				nVarLoaded++;
				var = new GlobalVariable(gName, autoserv);
				var.setValue(val);
				var.setTimeSet(valSetAt);
				globv.add(var);
			}
			
			
			Db.doStatementClose(stmt);
			// "globals:3/10" means 3 of the 10 rows read needed a new object and 7 reused cached
			// ones.
			IxpLog.out.println("globals:"+nVarLoaded+"/" + nGlobRow);
			return globv.toArray(new GlobalVariable[0]);
		} catch (IxpException e) {
			// An IxpException, such as one from getConnection, passes through unchanged; SQL
			// errors are logged with the failing query and then wrapped.
			throw e;
		} catch (SQLException e) {
			IxpLog.out.println("error:" + globVarQuery);
			throw new IxpException(e);
		}
	}	
	
	
	
	
}
