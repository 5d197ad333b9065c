/*
 * Streams RunData objects from one SQL query and tracks the largest event number seen. The query
 * must return nine columns in the order next reads them: joid, start, end, status, run number,
 * exit code, machine, try number, event number.
 */
package com.dorlavan.ixp.core.run;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

public class RunDataIterator implements Iterator {
  
	private Statement stmt = null;
	private ResultSet rs;
	private short instanceID; 
	/**
	 * Stays -3 until a row is read, so a query with no rows reports -3.
	 */
	private long maxEvt_num=-3;
	
	public RunDataIterator(Connection connection, short instanceID, String sql) throws IxpException {
		this.instanceID=instanceID;
		try {
			stmt = connection.createStatement();
			if(IxpDaemon.verbose()) IxpLog.out.println(sql);
			rs = stmt.executeQuery(sql);
    	} catch (SQLException e) {
    		// On failure the statement, the given connection and all connections are closed before
    		// rethrowing; ThreadDeath is passed on.
    		try { stmt.close();} catch(ThreadDeath x) { throw x; } catch (Throwable t2) {}
    		try { connection.close(); } catch(ThreadDeath x) { throw x; } catch(Throwable t) { }
    		try {DbConnector.closeAllConnections(true);} catch(ThreadDeath x) { throw x; } catch (Throwable t3) {}
    		throw new IxpException(e);
    	}
	}


	/**
	 * Each call advances the cursor, so call it once before each next; the statement is closed
	 * when rows run out, and an SQL error closes all connections and ends iteration.
	 */
	public boolean hasNext() {
		try {
			boolean status=rs.next();
			if(!status) {
				stmt.close();
			}
			return status; 
		} catch(SQLException e){
			try { stmt.close();}catch(ThreadDeath x) { throw x; } catch (Throwable t) {};
			try {DbConnector.closeAllConnections(true);} catch(ThreadDeath x) { throw x; } catch (Throwable t2) {}
			e.printStackTrace(IxpLog.err);
			return false;
		}
	}

	public Object next() {
		RunData r;
		long evtNum;
		try{
			r=new RunData();
			r.setInstanceID(instanceID);
			r.setJoid(rs.getInt(1));
			r.setStart_time(rs.getInt(2));
			r.setEnd_time(rs.getInt(3));
			r.setStatus(rs.getInt(4));
			r.setRun_num(rs.getInt(5));
			r.setExitcode(rs.getInt(6));
			r.setMachine(rs.getString(7));
			r.setNtry(rs.getInt(8));
			// Every row read here is marked as coming from the database.
			r.setSource(Run.source_DB);
			evtNum =  rs.getLong(9);			
			maxEvt_num = Math.max(maxEvt_num, evtNum);
		} catch(SQLException e){
			e.printStackTrace(IxpLog.err);
			// A SQL error is thrown as an unchecked exception.
			throw new IllegalStateException(e);
		}
		return r;
	}
	
	public void remove(){
		return;
	}
	public long getMaxEvt_num(){
		return maxEvt_num;
	}

}
