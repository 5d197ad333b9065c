/*
 * Reads calendar names and calendar dates from an instance's database; DbUtil.getTableName turns
 * each logical table name into the instance's real table. getExtendedAndCycleNames merges the
 * extended-calendar and cycle name sets, each built by getNameList, into typed rows. The
 * getAutocalData overloads and getAutocalDataForSingleCaldendar scan name/day rows. They skip rows
 * whose name is null, holds a carriage return, has a leading or trailing space, or is blank. They
 * return each day either as epoch seconds paired with the name or as a formatted string. On
 * SQLException they close what they opened, call closeAllConnections(true) and rethrow the error
 * wrapped in IxpException.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Pair;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

public class DbCalendarUtil {

	/**
	 * Returns one {CalendarType, name} row per name: every EXTENDED row first, then every CYCLE
	 * row, each group in the order of its TreeSet. The caller owns the connection, and it is not
	 * closed here.
	 */
	public static ArrayList<Object[]> getExtendedAndCycleNames(Instance ins, Connection conn) throws IxpException, SQLException {
		
		// only for 11.x
		if (!ins.getConfiguredAutosysVersion().startsWith("11")) {
			return new ArrayList<Object[]>();
		}
		
		ArrayList<Object[]> list = new ArrayList<Object[]>();
		
		TreeSet<String> exset = getExtendedCalendarNames(ins, conn);
		
		TreeSet<String> cyset = getCycleNames(ins, conn);
		
    	for (String name : exset) {
    		list.add(new Object[] {IEditCalendar.CalendarType.EXTENDED, name});    		
    	}
    	
    	for (String name : cyset) {
    		list.add(new Object[] {IEditCalendar.CalendarType.CYCLE, name});
    	}
		
		return list;
	}
	
	
	/**
	 * return the calendar names in DB
	 */
	public static TreeSet<String> getCalendarTableNames(Instance ins, Connection conn) throws SQLException {
		
		String table = DbUtil.getTableName(ins, "calendar");
		// DISTINCT only removes exact duplicates; the set's comparator decides any further
		// folding, so names it treats as equal are kept once, whichever arrives first.
		TreeSet<String> set = getNameList(conn, "SELECT DISTINCT(name) from " + table);
		return set;
	}
	
	
	/**
	 * return the extended calendar names in DB
	 */
	private static TreeSet<String> getExtendedCalendarNames(Instance ins, Connection conn) throws SQLException {
		
		String table = DbUtil.getTableName(ins, "ext_calendar");
		TreeSet<String> set = getNameList(conn, "SELECT DISTINCT(name) from " + table);
		return set;
	}
	
	
	/**
	 * return the cycle names in DB
	 */
	private static TreeSet<String> getCycleNames(Instance ins, Connection conn) throws SQLException {
		
		String table = DbUtil.getTableName(ins, "cycle");
		// The cycle table stores its names in the cycname column rather than in name.
		TreeSet<String> set = getNameList(conn, "SELECT DISTINCT(cycname) from " + table);
		return set;
	}
	
	
	/**
	 * first column of the query as a case-insensitively ordered set
	 */
	private static TreeSet<String> getNameList(Connection conn, String sql) throws SQLException {
		
		TreeSet<String> set = new TreeSet<String>(new IgnoreCaseComparator());
		Statement stmt = conn.createStatement();
		try {
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String s = rs.getString(1);
				set.add(s);
			}
		} finally {
			// The close is in finally so a failed query or read still releases the statement, and
			// under JDBC closing a Statement also closes its ResultSet; the connection stays with
			// the caller.
			stmt.close();
		}
		
		return set;
	}
	
	
	
	
	/**
	 * Returns every usable row of the given table as a Pair of the trimmed name and the day in
	 * epoch seconds, ordered by name and then by day as the ORDER BY produces them.
	 */
	private static ArrayList<Pair> getAutocalData(Instance inst,  String table) throws IxpException {

		Connection conn = null;
		String tookit_user = "";
		String toolkit_password = "";
		int execMachineKey = 0;
		
		Statement stmt = null;
		
		
		try {
			
			int instKey = inst.getInstanceID();
			conn = DbConnector.getConnection(inst);
			
			String retrStr = "SELECT name, day " +
				" FROM " + table + 
				" ORDER BY name, day ";
			
			ArrayList<Pair> calData = new ArrayList<Pair>();
			stmt = conn.createStatement();
			ResultSet rst = stmt.executeQuery(retrStr);
			 
			 while (rst.next()) {
				 String name = rst.getString(1);
				 if (name == null) {
					 IxpLog.out.println("null calendar name in db");
					 continue;
				 }
				 if (name.contains("\r")) {
					 IxpLog.out.println("WARNING:carriage return found in calendar name:" + name.trim());
					 continue;
				}		
				 // These checks run before the trim, so a name padded with spaces is dropped
				 // rather than repaired, while other trailing whitespace such as "name\t" passes
				 // this test and is trimmed to "name" below.
				 if (name.startsWith(" ") || name.endsWith(" ")) {
					 IxpLog.out.println("calendar name contains leading or trailing space:" + name + ":ignored");
					 continue;
				}
				 name = name.trim();
				 if (name.length() == 0) {
					 IxpLog.out.println("0-length calendar name in db");
					 continue;
				 }
				 // A null day makes getTimestamp return null, and the NullPointerException that
				 // follows ends up in the Throwable branch, which logs and wraps it.
				 long date = rst.getTimestamp(2).getTime();
				 
				 // Integer division truncates the milliseconds, e.g. 1700000000123 ms becomes
				 // 1700000000 s; the int cast holds values up to 2147483647 seconds, and larger
				 // values wrap.
				 date = date / 1000;  // convert ms->s
				 int d = (int) date;
				 Pair p = new Pair(name, d);			 
				 calData.add(p);
			 }
			 
			 Db.doStatementClose(stmt);
			 
			return calData;
			 
		} catch (ThreadDeath td) {
			throw td;
		} catch (SQLException se) {
			// Each close has its own try so that one failing close does not skip the next, and
			// errors other than ThreadDeath are ignored so that the original SQLException is the
			// one wrapped.
			try {Db.doStatementClose(stmt);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}
			try {DbConnector.doConnectionClose(conn);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}
			try {DbConnector.closeAllConnections(true);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}
	
			throw new IxpException(se);
		} catch (Throwable th) {
			th.printStackTrace(IxpLog.out);
			throw new IxpException(th);
		}
	}
	
	/**
	 * gets the auto_calendar(s) from DB, 
	 * @param inst
	 * @return a list, in calendar name order, of name/date pairs
	 * @throws IxpException
	 */
	public static ArrayList<Pair> getAutocalData(Instance inst) throws IxpException {

		// Resolves the instance's "calendar" table and delegates to the private overload.
		String table = DbUtil.getTableName(inst, "calendar");
		return getAutocalData(inst, table);
	
	} 
	
	
	/**
	 * Applies the same name filters, but only to rows whose name equals calendarName. It returns
	 * each day as a 12-digit year-month-day-hour-minute string in the JVM's default time zone and
	 * closes both the statement and the connection on success. An unknown name gives an empty
	 * list.
	 */
	public static ArrayList<String> getAutocalDataForSingleCaldendar(Instance inst, String calendarName) throws IxpException {

		String table = DbUtil.getTableName(inst, "calendar");
		String tookit_user = "";
		String toolkit_password = "";
		int execMachineKey = 0;
	
		Connection conn = null;
		
		java.sql.PreparedStatement stmt = null;
	
		
		try {
			
			int instKey = inst.getInstanceID();
			long bTime = System.currentTimeMillis();
			
			conn = DbConnector.getConnection(inst);
			
			String retrStr = "SELECT name, day " +
				" FROM " + table + 
				" WHERE name = ?" +
				" ORDER BY name, day ";

		// SimpleDateFormat is not thread-safe; creating it per call keeps it local to this thread.
		SimpleDateFormat sdFMT =  new SimpleDateFormat("yyyyMMddHHmm");
		ArrayList<String> dateArr = new ArrayList<String>();
		stmt = conn.prepareStatement(retrStr);
		// A bound parameter carries the name, so the comparison is an exact match on the value as
		// passed.
		stmt.setString(1, calendarName);
		ResultSet rst = stmt.executeQuery();
		while (rst.next()) {
			String name = rst.getString(1);
			if (name == null) {
				IxpLog.out.println("null calendar name in db");
				continue;
			}
			if (name.contains("\r")) {
				IxpLog.out.println("WARNING:carriage return found in calendar name:" + name.trim());
				continue;
			}
			if (name.startsWith(" ") || name.endsWith(" ")) {
				IxpLog.out.println("calendar name contains leading or trailing space:" + name + ":ignored");
				continue;
			}
			// The name is only tested here and not reassigned, because the returned strings hold
			// dates only.
			if (name.trim().length() == 0) {
				IxpLog.out.println("0-length calendar name in db");
				continue;
			}
			long date = rst.getTimestamp(2).getTime();
			
		    // Formatting to minutes drops any seconds in the stored value.
		    dateArr.add(sdFMT.format(new Date(date)));
		}
		Db.doStatementClose(stmt);
		
		DbConnector.doConnectionClose(conn);
		
		return dateArr;
		
	} catch (ThreadDeath td) {
		throw td;
	} catch (SQLException se) {
		try {Db.doStatementClose(stmt);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}
		try {DbConnector.doConnectionClose(conn);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}
		try {DbConnector.closeAllConnections(true);} catch (ThreadDeath td) {throw td;} catch (Throwable th) {}

		throw new IxpException(se);
	} catch (Throwable th) {
		th.printStackTrace(IxpLog.out);
		throw new IxpException(th);
	}
}// end getAutocalDataForSingleCaldendar

}
