package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.run.RunData;
import com.dorlavan.ixp.core.run.RunDataIterator;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Reads run history rows from the job_runs table named for the instance.
 */
public class DbRunUtil {

  /**
   * Get a list of runs by job id that started before a certain time.
   * Assume instance is authenticated and refresh is enabled.
   * @param pInstance Instance
   * @param pJoid Job id for which request is made
   * @param pStartBefore Start time must be before this many seconds since Jan 1, 1970 GMT
   * @return Array of run data
   * @throws IxpException On error
   */
  public static RunData[] getRunsByJoid(Instance pInstance, int pJoid, int pStartBefore)
          throws IxpException {
    String job_runs = DbUtil.getTableName(pInstance, "job_runs");
    return getRunsByJoid(pInstance, pJoid, pStartBefore, job_runs);
  }

  public static RunDataIterator getRunDataIterator(Instance pInstance, int pMinimumEndTime, int pStartBefore)
          throws IxpException {
    String job_runs = DbUtil.getTableName(pInstance, "job_runs");
    return getRunDataIterator(pInstance, pMinimumEndTime, pStartBefore, job_runs);
  }

  public static RunDataIterator getRunDataIterator(Instance pInstance, long pEvtNum) throws IxpException {
    String job_runs = DbUtil.getTableName(pInstance, "job_runs");
    return getRunDataIterator(pInstance, pEvtNum, job_runs);
  }

  /**
   * Get a list of runs by job id that started before a certain time.
   * Assume instance is authenticated and refresh is enabled.
   * @param pInstance Instance
   * @param pJoid Job id for which request is made
   * @param pStartBefore Start time must be before this many seconds since Jan 1, 1970 GMT
   * @param pTableName Name of the table containing the run data
   * @return Array of run data
   * @throws IxpException On error
   */
  private static RunData[] getRunsByJoid(Instance pInstance, int pJoid, int pStartBefore, String pTableName)
          throws IxpException {

    Connection conn = null;
    try {
      conn = DbConnector.getConnection(pInstance);
      String sql = " SELECT joid, startime, endtime, status,  run_num, exit_code, machine, ntry, evt_num "
              + " FROM " + pTableName
              + " WHERE joid = " + pJoid + " AND startime < " + pStartBefore
              + " ORDER BY startime ";
      // Version 11.3 names the machine column run_machine instead of machine; the rest of the
      // query is the same.
      if (pInstance.getConfiguredAutosysVersion().matches("11\\.3.*")) {
        sql = " SELECT joid, startime, endtime, status,  run_num, exit_code, run_machine, ntry, evt_num "
                + " FROM " + pTableName
                + " WHERE joid = " + pJoid + " AND startime < " + pStartBefore
                + " ORDER BY startime ";
      }
      IxpLog.out.println(sql);
      RunDataIterator iter = new RunDataIterator(conn, pInstance.getInstanceID(), sql);
      ArrayList<RunData> omRunData = new ArrayList<RunData>();
      while (iter.hasNext()) {
        RunData rd = (RunData) iter.next();
        omRunData.add(rd);
      }

      try {
        DbConnector.closeAllConnections(true);
      } catch (ThreadDeath td) {
        throw td;
      } catch (Throwable t) {
        t.printStackTrace(IxpLog.out);
      }

      return omRunData.toArray(new RunData[0]);
    } catch (ThreadDeath td) {
          throw td;
        } catch (IxpException ixpe) {
          throw ixpe;
        } catch (SQLException e) {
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
      throw new IxpException(e);
        } catch (Throwable t) {
          throw new IxpException(t);
        }
  }

  /**
   * Get an iterator over runs that are still open or ended after a certain time.
   * Assume instance is authenticated and refresh is enabled.
   * @param pInstance Instance
   * @param pEndTime Runs that ended must have ended after this many seconds since Jan 1, 1970 GMT
   * @param pStartBefore Not used by the query
   * @param pTableName Name of the table containing the run data
   * @return Iterator over run data
   * @throws IxpException On error
   */
  private static RunDataIterator getRunDataIterator(Instance pInstance, int pEndTime, int pStartBefore, String pTableName)
          throws IxpException {

    Connection conn = null;
    String sql = " SELECT joid, startime, endtime, status, run_num, exit_code, machine, ntry, evt_num "
            + " FROM " + pTableName
            + " WHERE endtime <= 999999999 "
            + " OR ( endtime > " + pEndTime + " )";
    if (pInstance.getConfiguredAutosysVersion().matches("11\\.3.*")) {
      sql = " SELECT joid, startime, endtime, status, run_num, exit_code, run_machine, ntry, evt_num "
              + " FROM " + pTableName
              + " WHERE endtime <= 999999999 "
              + " OR ( endtime > " + pEndTime + " )";
    }

    IxpLog.out.println(sql);
    try {
      conn = DbConnector.getConnection(pInstance);
    } catch (SQLException e) {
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
      throw new IxpException(e);
    }

    RunDataIterator rdi = new RunDataIterator(conn, pInstance.getInstanceID(), sql);
    return rdi;
  }

  /**
   * Incremental read: returns runs newer than the last seen event number, or falls back to a full
   * read of the configured past hours.
   */
  private static RunDataIterator getRunDataIterator(Instance pInstance, long pEvtNum, String pTableName)
          throws IxpException {

    Connection conn = null;
    try {
      conn = DbConnector.getConnection(pInstance);
    } catch (SQLException e) {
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
      throw new IxpException(e);
    }

    long currentSeconds = new Date().getTime() / 1000l;
    long secondsInPast = ((long)pInstance.getRunPastHours()) * 3600l;
    // Example: with 24 past hours, minimumEndTime is the current time in seconds minus 86400.
    int minimumEndTime = (int) (currentSeconds - secondsInPast);
    IxpLog.out.println("diag:minimum end time:" + minimumEndTime + ":" + new Date(minimumEndTime * 1000l));
    // Event numbers below 1000 are treated as a first read, so all runs are loaded again.
    if (pEvtNum < 1000l) {
      // this is a 'first time' so-to-speak, retrieve runs for the configured past hours
      IxpLog.out.println("reinitializing runs for " + pInstance.getName());
      // Integer.MAX_VALUE is passed as the start bound, which that query does not use.
      return getRunDataIterator(pInstance, minimumEndTime, Integer.MAX_VALUE);
    }

    String sql;
    sql = " SELECT joid, startime, endtime, status, run_num, exit_code, machine, ntry, evt_num "
            + " FROM " + pTableName
            + " WHERE evt_num > " + (pEvtNum - 100l)
            + " AND (endtime <= 999999999"
            + " OR endtime >= " + minimumEndTime + " ) "
            + " ";

    if (pInstance.getConfiguredAutosysVersion().matches("11\\.3.*")) {
      sql = " SELECT joid, startime, endtime, status, run_num, exit_code, run_machine, ntry, evt_num "
              + " FROM " + pTableName
              + " WHERE evt_num > " + (pEvtNum - 100l)
              + " AND (endtime <= 999999999"
              + " OR endtime >= " + minimumEndTime + " ) "
              + " ";
    }

    RunDataIterator rdi = new RunDataIterator(conn, pInstance.getInstanceID(), sql);
    return rdi;
  }

}
