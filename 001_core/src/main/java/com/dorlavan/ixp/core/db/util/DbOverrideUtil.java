/*
 * Builds the list of job ids that currently have an override in effect for an instance. The public
 * getOverrides picks a reader from the configured version string. Versions matching 11.3 and other
 * versions starting with 11 go to separate helper classes; anything else is read here from the
 * overjob table. The private reader loads every override row sorted by joid and over_num, keeps
 * only the latest equal entry, drops entries whose start_time is nonzero, and returns the
 * surviving joids.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.ar11_3x.AR11_3OverrideUtil;
import com.dorlavan.ixp.core.db.ar11x.AR11XOverrideUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.JobOverride;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class DbOverrideUtil {

  /**
   * Get current overrides for an instance. Assume instance is authenticated and refresh is enabled.
   * @param pInstance Instance
   * @return Current overrides
   * @throws IxpException On error
   */
  public static int[] getOverrides(Instance pInstance) throws IxpException {
    // matches() must cover the whole string, so this branch takes any version beginning with
    // "11.3", such as "11.3.6"; other strings starting with "11" fall to the next branch.
    if (pInstance.getConfiguredAutosysVersion().matches("11\\.3.*")) {
      return AR11_3OverrideUtil.getOverrides(pInstance);
    }
    else {
      if (pInstance.getConfiguredAutosysVersion().startsWith("11")) {
        return AR11XOverrideUtil.getOverrides(pInstance);
      }
      else {
        if (pInstance.getConfiguredAutosysVersion().startsWith("11")) {
          return getOverrides(pInstance, "ujo_overjob");
        }
        else {
          // Versions that do not start with "11" read the plain overjob table.
          return getOverrides(pInstance, "overjob");
        }
      }
    }

  }

  private static int[] getOverrides(Instance pInstance, String overrideTableName) throws IxpException {
    Connection conn = null;
    Statement stmt = null;
    JobOverride jobOver = null;
    boolean dups = false;

    try {
      // Sorting by joid and then over_num means that a later row for the same job carries the
      // newer override.
      String sql = "SELECT joid, start_time, over_num " + "FROM " + overrideTableName + " ORDER BY joid, over_num";
      conn = DbConnector.getConnection(pInstance);
      stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      ArrayList<JobOverride> list = new ArrayList<JobOverride>();
      while (rs.next()) {
        jobOver = new JobOverride();
        int joid = rs.getInt(1);
        int startTime = rs.getInt(2);
        int overNum = rs.getInt(3);
        jobOver.joid = joid;
        jobOver.start_time = startTime;
        jobOver.over_num = overNum;
        // lastIndexOf uses JobOverride's equality, and a matching entry is replaced by this later
        // row. For example, take joid 7 with over_num 1 and start 0, then over_num 2 and start
        // 500, and suppose the two rows count as equal. The first row is added; the second removes
        // it and, being nonzero, is not added, so joid 7 is absent.
        int index = list.lastIndexOf(jobOver);
        if (index != -1) {
          // remove the existing one
          list.remove(index);
          dups = true;
        }
        if (jobOver.start_time == 0) {
          // if the latest entry is non zero,  this override is not in effect
          list.add(jobOver);
        }
      }

      Db.doStatementClose(stmt);
      // Only the joids are copied, in list order, so the result is sorted by joid and is empty
      // when no override has a zero start time.
      int[] overrides = new int[list.size()];
      for (int i = 0; i < overrides.length; i++) {
        overrides[i] = list.get(i).joid;
      }
      if (dups) {
        IxpLog.out.println("duplicate overrides detected");
      }
      return overrides;

    } catch (ThreadDeath td) {
      throw td;
    } catch (IxpException ixpe) {
      throw ixpe;
    } catch (SQLException e) {
      // On a SQL failure the statement, this connection and then all connections are closed. Each
      // step swallows its own error, so the original SQLException is the one wrapped and thrown.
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
    } catch (Throwable t) {
      throw new IxpException(t);
    }
  }

}
