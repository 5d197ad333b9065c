package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Average runtimes of the jobs of an instance, from their successful runs.
 */
public class DbAverageRuntimeUtil {
   /**
    * The status value counted as a successful run.
    */
   private static final int SUCCESS = 4;

   /**
    * Each entry packs the joid in the high 32 bits and the average runtime in seconds in the low
    * 32 bits. Jobs without a successful run have no entry.
    */
   public static long[] getAvg_runtimes(Instance instance) throws IxpException {
      String tablename = DbUtil.getTableName(instance, "job_runs");
      // endtime > startime leaves out runs whose end is not after their start.
      String query = "SELECT joid, AVG(endtime - startime) FROM " + tablename
            + " WHERE status = ? AND endtime > startime GROUP BY joid";

      Connection DBCONN = null;
      PreparedStatement stmt = null;
      try {
         DBCONN = DbConnector.getConnection(instance);
         stmt = DBCONN.prepareStatement(query);
         stmt.setInt(1, SUCCESS);
         ResultSet RSQL = stmt.executeQuery();
         ArrayList<Long> list = new ArrayList<Long>();
         while (RSQL.next()) {
            long joid = RSQL.getInt(1);
            // The cast drops the fraction, so 90.7 s becomes 90.
            long avg = (long) RSQL.getDouble(2);
            // The mask keeps avg out of the joid bits. E.g. joid 7 and avg 90 give 7 * 2^32 + 90 =
            // 30064771162; (int) (v >> 32) and (int) v unpack them.
            list.add((joid << 32) | (avg & 0xffffffffL));
         }
         Db.doStatementClose(stmt);

         // An empty array, not null, when no run qualified.
         long[] result = new long[list.size()];
         for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
         }
         return result;
      } catch (SQLException sqle) {
         try {Db.doStatementClose(stmt);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         try {DbConnector.doConnectionClose(DBCONN);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         try {DbConnector.closeAllConnections(true);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         throw new IxpException(sqle);
      }
   }
}
