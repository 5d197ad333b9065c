/*
 * Looks up where a job's output, error and input files are, plus its profile, run machine, run
 * number, try count and last start time, from the instance's jobst table. The name of the
 * error-file column is cached per AUTOSERV. getLogFileNames reads that cached name, and
 * setErrFileColumnName probes the table to set it. If the query fails on that column, the name is
 * probed again and the query retried once.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.remotefile.RemoteLogFileST;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class DbRemoteLogFileUtil {

  /**
   * Get job, machine, log file information for a job name.
   * @param pInstance Instance
   * @param pJobName Job name
   * @param pCommand Command to use to read remote log file
   * @return Remote log file object
   * @throws IxpException On error
   */
  public static RemoteLogFileST getLogFileNames(Instance pInstance, String pJobName, String pCommand)
          throws IxpException {
    // This is the first attempt, so a column-name failure may trigger one reload and retry.
    return getLogFileNames(pInstance, pJobName, pCommand, true);
  }

  public static RemoteLogFileST getLogFileNames(Instance pInstance, String pJobName, String pCommand, boolean pFirst)
          throws IxpException {

    // AUTOSERV is the key for the per-server cache of the error-file column name, which is read on
    // the next lines and written by setErrFileColumnName.
    String _AUTOSERV = pInstance.getAUTOSERV();

    String jobstTable = DbUtil.getTableName(pInstance, "jobst");
    String _STD_ERR_FILE = Instance.getErrFileColumnName(_AUTOSERV);
    // A column name cannot be bound as a parameter, so it is spliced into the text; the job name
    // is bound at position 1.
    String sql = "SELECT std_out_file, " + _STD_ERR_FILE + ", std_in_file, profile, run_machine, run_num, ntry, last_start "
            + "FROM " + jobstTable + " " + "WHERE job_name = ?";
    if (!pFirst) {
      IxpLog.out.println("getLogFileNames(): second attempt!");
    }
    IxpLog.out.println(sql);
    Connection conn = null;
    PreparedStatement stmt = null;
    RemoteLogFileST rfile = new RemoteLogFileST();
    rfile.command = pCommand;
    try {
      conn = DbConnector.getConnection(pInstance);
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, pJobName);
      ResultSet rs = stmt.executeQuery();
      rs.next();
      rfile.std_out_file = rs.getString(1);
      rfile.std_err_file = rs.getString(2);
      rfile.std_in_file = rs.getString(3);
      rfile.profile = rs.getString(4);
      rfile.__run_machine = rs.getString(5);
      rfile.__run_num = rs.getInt(6);
      rfile.__ntry = rs.getInt(7);
      // last_start holds seconds since 1970. Multiplying by the long 1000L keeps the milliseconds
      // out of int range: 1,000,000,000 s becomes 1,000,000,000,000 ms, which would overflow an
      // int.
      long itime = rs.getInt(8) * 1000L;
      rfile.startTime = new Date(itime);
      Db.doStatementClose(stmt);
      return rfile;

    } catch (SQLException e) {
      // a failure on the std_err column means its name was not loaded properly: reload it and retry once
      if (e.getMessage().toUpperCase().contains("STD_ERR_F")) {
        // pFirst limits the reload to a single retry. A column that still fails after reloading is
        // logged and falls through to the error path instead of recursing again.
        if (pFirst) {
          IxpLog.out.println("getLogFileNames(): failed because proper STD_ERR_FILE column was not properly loaded before."
                  + "Trying to reload again and perform query for log files again.");
          setErrFileColumnName(pInstance);
          // The retry runs with pFirst false, and its result or exception is returned directly.
          return getLogFileNames(pInstance, pJobName, pCommand, false);
        }
        else {
          IxpLog.out.println("getLogFileNames(): constantly failing due to fail of: setErrFileColumnName()");
        }
      }
      // Other SQL errors, and a repeated column failure, close the statement, the connection and
      // all connections, ignoring errors from closing, before the original exception is wrapped.
      e.printStackTrace(IxpLog.out);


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
      throw new IxpException(e);
    }
  }

  /**
   * Set the name of the std_err_file column.
   * @param pInstance Instance
   */
  public static void setErrFileColumnName(Instance pInstance) {
    String jobstTable = DbUtil.getTableName(pInstance, "jobst");
    // The probe query only succeeds when the std_err_file column exists; otherwise the fallback
    // name assigned on the next line is kept.
    String sqlCheck = "select count(std_err_file) from " + jobstTable;
    String _STD_ERR_FILE = "std_err_fill";
    Connection conn = null;
    Statement stmt = null;
    try {
      conn = DbConnector.getConnection(pInstance);
      // A null connection skips the probe and leaves the fallback name.
      if (conn != null) {
        stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery(sqlCheck);
        if (rs.next()) {
          try {
            // Reading the count confirms the probe row before the name is switched.
            rs.getInt(1);
            _STD_ERR_FILE = "std_err_file";
            IxpLog.out.println("check for existence of column STD_ERR_FILE succeeded");
          } catch (ThreadDeath td) {
            throw td;
          } catch (Throwable t) {
            // a failure here keeps the default column name
            IxpLog.out.println("checking existence of column STD_ERR_FILE failed:"
                    + "using defaultcolumn name STD_ERR_FILL: (" + t.getMessage() + ")");
          }
        }
        Db.doStatementClose(stmt);
      }
    } catch (Exception exe) {
      IxpLog.out.println("check for existence of column STD_ERR_FILE failed:using default STD_ERR_FILL: ("
              + exe.getMessage() + ")");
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
    }

    // setting the columnName
    Instance.setErrFileColumnName(pInstance.getAUTOSERV(), _STD_ERR_FILE);

  }

}
