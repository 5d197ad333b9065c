/*
 * Streams an instance's job_status table row by row and yields a StatusData only for jobs whose
 * fields differ from the job the daemon holds in memory, or for every row in mocked mode. The
 * constructor runs the query at once and keeps the result set open. hasNext advances the cursor
 * and closes the statement at the end, while next reads the current row, so each next must follow
 * exactly one hasNext. next returns null for unchanged rows, which callers must skip.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.StatusData;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class DbStatusDataIterator implements Iterator<StatusData> {

  /**
   * This map is shared by all iterators and guarded by synchronizing on it; it maps each run
   * machine name to one canonical String.
   */
  private static final HashMap<String, String> RUN_MACHINE_SET = new HashMap<String, String>();

  private ResultSet dataSet;
  private Statement statement;

  final int instanceID;
  /**
   * When this is null no comparison is made and every row is reported.
   */
  private Instance liveInstance;
  private final Instance instance;

  DbStatusDataIterator(Connection pConn, Instance pInstance, boolean pMocked) throws IxpException {

    instance = pInstance;
    if (pMocked) {
      liveInstance = null; // instruct iterator to return ALL results
    }
    else {
      // The live instance is fetched from the daemon, using the internal user and the AUTOSERV.
      liveInstance = IxpDaemon.getInstanceForInternal(User.getInternal(), instance.getAUTOSERV());
    }

    String job_table = DbUtil.getTableName(pInstance, "job_status");

    try {
      statement = pConn.createStatement();
      // calculate the time in seconds since Jan 1, 1970
      long now = new Date().getTime() / 1000;
      instanceID = pInstance.getInstanceID();

      // The column order here must match the positional reads in next().
      String sql1 =
              "SELECT joid, status, exit_code, next_start, "
              + " last_start, last_end, run_machine, status_time "
              + " FROM "
              + job_table
              + " "
              + " ORDER BY joid ";


      dataSet = statement.executeQuery(sql1);

    } catch (SQLException e) {
      throw new IxpException(e);
    }
  }

  /**
   * The cursor moves here, so calling hasNext twice skips a row. A SQL error is logged and ends
   * iteration with false.
   */
  public boolean hasNext() {
    try {
      boolean flag = dataSet.next();
      if (!flag) Db.doStatementClose(statement);
      return flag;
    } catch (SQLException sqle) {
      sqle.printStackTrace(IxpLog.err);
    }
    return false;
  }

  public StatusData next() {
    try {
      int i = 0;
      // Pre-increment reads columns 1 to 8 in select order.
      int joid = dataSet.getInt(++i);
      int jst = dataSet.getInt(++i);
      int j_ec = dataSet.getInt(++i);
      int nst = dataSet.getInt(++i);
      int lst = dataSet.getInt(++i);
      int le = dataSet.getInt(++i);
      // share one string instance per run machine name to save memory

      String remHost = dataSet.getString(++i);
      // A null machine becomes an empty string so it can key the map and be compared with the live
      // job's machine.
      if (remHost == null) remHost = "";
      remHost = remHost.trim();

      synchronized (RUN_MACHINE_SET) {
        String oldRH = RUN_MACHINE_SET.get(remHost);
        if (oldRH == null) {
          RUN_MACHINE_SET.put(remHost, remHost);
        }
        else {
          remHost = oldRH;
        }
      }
      int st = dataSet.getInt(++i);

      boolean sd = false;
      if (liveInstance == null) {
        // we're forced to use whatever is returned per earlier statement
        sd = true;
      }
      else {
        // A row is reported when its job is unknown in memory or any of the seven compared fields
        // differs; the checks stop at the first difference.
        Job liveJob = liveInstance.getJob(joid);
        if (liveJob == null) {
          sd = true;
        }
        else if (liveJob.getStatus() != jst) {
          sd = true;
        }
        else if (liveJob.getExitcode() != j_ec) {
          sd = true;
        }
        else if (liveJob.getNext_start_time() != nst) {
          sd = true;
        }
        else if (liveJob.getLastStart() != lst) {
          sd = true;
        }
        else if (liveJob.getLastEnd() != le) {
          sd = true;
        }
        else if (liveJob.getStatus_time() != st) {
          sd = true;
        }
        else if (!liveJob.getLastRunMachine().equals(remHost)) {
          sd = true;
        }
      }

      if (sd) {
        StatusData sd1 = new StatusData(joid, jst, j_ec, nst, lst, le, remHost, instanceID,
                st);
        return sd1;
      } else {
        // unchanged job: nothing to report
        return null;
      }
    } catch (SQLException sqle) {
      sqle.printStackTrace(IxpLog.err);
    }
    // A SQL error also yields null after logging, which looks the same as an unchanged row.
    return null;
  }

  /**
   * Removal does nothing.
   */
  public void remove() {
  }
}
