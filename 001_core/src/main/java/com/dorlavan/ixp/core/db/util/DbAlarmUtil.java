/*
 * Reads the alarms of an instance into AlarmData objects and writes an alarm's new state back to
 * the database. getAlarmDataIterator hands instances configured for 11.3 to AR11_3AlarmIterator.
 * For any other version it joins the alarm, intcodes and job tables, whose names DbUtil resolves
 * for that instance, and copies every row into a list before returning that list's iterator. The
 * public updateAlarm writes to the primary connection first and then, when a secondary is
 * configured and enabled, to the secondary, each through the private overload that runs the UPDATE
 * and commits. On an SQLException both paths close connections and rethrow the error wrapped in
 * IxpException.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.ar11_3x.AR11_3AlarmIterator;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.AlarmData;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Reads the alarms of an instance and records an alarm's new state.
 */
public class DbAlarmUtil {

   /**
    * AlarmData of the alarms whose state changed after stateTime, read into memory so no cursor
    * stays open; numToReturn 0 means all of them.
    */
   public static Iterator getAlarmDataIterator(Connection DBCONN, Instance instance, int stateTime, int numToReturn) throws IxpException {
      // The version is matched as a regular expression, so "11.3" and "11.3.2" go to the 11.3
      // iterator, and so does "11.30" because any text may follow. "11.4" or "4.5" fall through to
      // the SQL below.
      if (instance.getConfiguredAutosysVersion().matches("11\\.3.*")) {
         return new AR11_3AlarmIterator(DBCONN, instance, stateTime, numToReturn);
      }
      // Table names are looked up for each instance, so the query text is built on every call;
      // only stateTime is bound as a parameter.
      String alarmTbl = DbUtil.getTableName(instance, "alarm");
      String intcodesTbl = DbUtil.getTableName(instance, "intcodes");
      String jobTbl = DbUtil.getTableName(instance, "job");
      // Because the joins are implicit, an alarm row appears only if its code has an intcodes row
      // and its joid has a job row. Ascending state_time means that when numToReturn caps the
      // rows, the earliest changes after stateTime are kept. The column order here fixes the
      // getXxx indexes 1 to 9 below.
      String query = "SELECT eoid, the_user, response, i.text, alarm_time, "
            + " job_name, state_time, state, event_comment "
            + " FROM " + alarmTbl + " a, " + intcodesTbl + " i, " + jobTbl + " j "
            + " WHERE a.alarm = i.code "
            + " AND j.joid = a.joid "
            + " AND state_time > ? "
            + " ORDER BY state_time ";

      ArrayList<AlarmData> list = new ArrayList<AlarmData>();
      PreparedStatement stmt = null;
      try {
         stmt = DBCONN.prepareStatement(query);
         stmt.setInt(1, stateTime);
         // JDBC's setMaxRows rejects negative values, and 0 already means no limit, so only a
         // positive count is passed on.
         if (numToReturn > 0) {
            stmt.setMaxRows(numToReturn);
         }
         ResultSet RSQL = stmt.executeQuery();
         while (RSQL.next()) {
            AlarmData aData = new AlarmData();
            // instanceName comes from the instance rather than the row, and machine is set to an
            // empty string, because the query selects neither.
            aData.instanceName = instance.getName();
            aData.eoid = RSQL.getString(1);
            aData.the_user = RSQL.getString(2);
            aData.response = RSQL.getString(3);
            aData.text = RSQL.getString(4);
            aData.alarm_time = RSQL.getInt(5);
            aData.job_name = RSQL.getString(6);
            aData.state_time = RSQL.getInt(7);
            aData.state = RSQL.getInt(8);
            aData.event_comment = RSQL.getString(9);
            // writeExternal needs a non-null response
            if (aData.response == null) {
               aData.response = "";
            }
            aData.machine = "";
            list.add(aData);
         }
         Db.doStatementClose(stmt);
      } catch (SQLException sqle) {
         // Each close has its own try, so a failure in one does not stop the next. ThreadDeath is
         // rethrown and any other Throwable from a close is dropped, so the caller sees the
         // original SQLException wrapped in IxpException.
         try {Db.doStatementClose(stmt);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         try {DbConnector.doConnectionClose(DBCONN);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         try {DbConnector.closeAllConnections(true);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         throw new IxpException(sqle);
      }
      // The list is already full when the iterator is returned; no matching rows gives an empty
      // iterator, not null.
      return list.iterator();
   }

   /**
    * Sets the state (Alarm.ACKNOWLEDGED or Alarm.CLOSED), user, comment and state time of the
    * alarm eoid, in the primary database and, when one is configured, the secondary one.
    */
   public static void updateAlarm(Instance instance, String eoid, User user, String comment, int state) throws IxpException {
      // The log line is written before any database work, so it appears even when the update then
      // fails.
      IxpLog.out.println("alarm update:" + instance.getName() + ":" + eoid + ":" + state + ":" + user.getName());
      try {
         // The primary is updated and committed before the secondary is touched. If the secondary
         // then fails, the primary change stays committed and the caller still gets an
         // IxpException.
         updateAlarm(instance, DbConnector.getConnectionUsingPrimary(instance), eoid, user, comment, state);
         // The URL is trimmed, so one of only spaces counts as no secondary; both a non-blank URL
         // and the enabled flag are needed.
         if (instance.getSECONDARY_URL().trim().length() != 0 && instance.isSECONDARY_ENABLED()) {
            updateAlarm(instance, DbConnector.getSecondaryConnection(instance), eoid, user, comment, state);
         }
      } catch (SQLException sqle) {
         // Only closeAllConnections runs here, because the private overload has already closed its
         // statement and connection before rethrowing.
         try {DbConnector.closeAllConnections(true);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         throw new IxpException(sqle);
      }
   }

   /**
    * A null connection is skipped without error, so nothing changes on that side.
    */
   private static void updateAlarm(Instance instance, Connection DBCONN, String eoid, User user, String comment, int state) throws SQLException, IxpException {
      if (DBCONN == null) {
         return;
      }
      String query = "UPDATE " + DbUtil.getTableName(instance, "alarm")
            + " SET state = ?, the_user = ?, event_comment = ?, state_time = ? WHERE eoid = ?";
      PreparedStatement stmt = null;
      try {
         stmt = DBCONN.prepareStatement(query);
         stmt.setInt(1, state);
         stmt.setString(2, user.getName());
         stmt.setString(3, comment);
         // state_time is the current time in whole seconds, cast to int; for example,
         // 1700000000123 ms becomes 1700000000. getAlarmDataIterator compares this value with
         // stateTime, so the update shows in a later read that uses an earlier stateTime.
         stmt.setInt(4, (int) (new Date().getTime() / 1000L));
         stmt.setString(5, eoid);
         // The update count is not checked, so an eoid that matches no row changes nothing and
         // raises no error.
         stmt.executeUpdate();
         Db.doStatementClose(stmt);
         Db.doCommit(DBCONN);
      } catch (SQLException sqle) {
         // The statement and this connection are closed, and the SQLException itself is rethrown
         // for the public method to wrap.
         try {Db.doStatementClose(stmt);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         try {DbConnector.doConnectionClose(DBCONN);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         throw sqle;
      }
   }
}
