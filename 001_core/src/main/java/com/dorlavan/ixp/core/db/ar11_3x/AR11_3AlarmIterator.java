/*
 * Loads matching alarms for one instance into memory at construction and then hands them out one
 * at a time. A single query joins the alarm, intcodes and job tables and keeps rows whose job is
 * active and current and whose state_time is greater than the given value. Every row becomes an
 * AlarmData tagged with the instance name, and the statement is closed before the constructor
 * returns. hasNext and next then walk the in-memory list with a cursor, so iteration never touches
 * the database.
 */
package com.dorlavan.ixp.core.db.ar11_3x;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.util.DbUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.AlarmData;
import com.dorlavan.ixp.core.instance.Instance;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class AR11_3AlarmIterator implements Iterator {
	
	/**
	 * Filled once by the constructor. count is the index of the next element that next returns.
	 */
	private ArrayList<AlarmData> list = new ArrayList<AlarmData>();
	private Statement statement;
	private ResultSet dataSet;
	private int count;
	

	public AR11_3AlarmIterator(Connection conn, Instance instance, int stateTime, int alarmID) throws IxpException {
		count=0;

		String alarmTbl = DbUtil.getTableName(instance,"alarm");
		String intcodesTbl = DbUtil.getTableName(instance,"intcodes");
		String jobTbl = DbUtil.getTableName(instance, "job");
		
		String cmd = " SELECT eoid, the_user, response, i.text, alarm_time, "
				+ " job_name, state_time, state, event_comment, evt_num "
				
				+ " FROM "+alarmTbl+" a,"+intcodesTbl+" i,"+jobTbl+" j "
				
				+ " WHERE a.alarm = code " 
				+ " AND j.joid = a.joid "
				+ " AND j.is_active = 1 " 
				+ " AND j.is_currver = 1 "
				
				+ " AND state_time > "+stateTime;
		
		try {
			this.statement = conn.createStatement();
			this.dataSet = this.statement.executeQuery(cmd);
		} catch (SQLException sqle) {
			throw new IxpException(sqle);
		}
		try {
			while (this.dataSet.next()) {
				AlarmData aData = new AlarmData();
				aData.instanceName = instance.getName();
				aData.eoid = this.dataSet.getString(1);
				aData.the_user = this.dataSet.getString(2);
				aData.response = this.dataSet.getString(3);
				aData.text = this.dataSet.getString(4);
				// The long values are narrowed to int, so anything outside the int range wraps.
				aData.alarm_time = (int) this.dataSet.getLong(5);
				aData.job_name = this.dataSet.getString(6);
				aData.state_time = (int) this.dataSet.getLong(7);
				aData.state = (int) this.dataSet.getLong(8);
				aData.event_comment = this.dataSet.getString(9);
				
				// The query selects no machine column, so every alarm gets an empty machine.
				aData.machine = "";
				
				this.dataSet.getInt(10);
				
				this.list.add(aData);
			}
		} catch (ThreadDeath t) {
			throw t;
		} catch (Throwable e) {
			throw new IxpException(e);
		} finally {
			// Runs whether loading succeeded or failed. If the close itself throws, that exception
			// replaces any exception already in flight.
			try {
				Db.doStatementClose(statement);
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable e) {
				throw new IxpException(e);
			}
		}
		
	}
	
	
	@Override
	public boolean hasNext() {
		return this.count < this.list.size();
	}

	@Override
	public Object next() {
		// The cursor is advanced before reading. A call past the end makes ArrayList throw
		// IndexOutOfBoundsException.
		this.count = this.count+1;
		return this.list.get(this.count -1);
	}

	@Override
	public void remove() {
	}

}
