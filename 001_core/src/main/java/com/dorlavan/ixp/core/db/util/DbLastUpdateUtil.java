/*
 * Reads the instance's job edit stamp, the int_val of the alamode row whose type is
 * job_edit_stamp. Versions matching 11.3 hand both lookups to AR11_3LastUpdateUtil. The private
 * helpers run the query on the primary or the secondary connection. Any failure closes the
 * statement and connections and is rethrown as IxpException.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.ar11_3x.AR11_3LastUpdateUtil;
import com.dorlavan.ixp.core.exception.IxpDbDisabledException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DbLastUpdateUtil {
   /**
    * SimpleDateFormat keeps mutable parse state, so every use below is wrapped in a lock on this
    * shared instance.
    */
   private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

   /**
    * The check uses getAlamodeVersion rather than the configured Autosys version. The result is
    * the stamp the helper returns, widened to long, and the -1 start value is always replaced on
    * the normal path.
    */
   public static long getLastUpdateTime(Instance instance) throws IxpException {
      long lastupdtm = -1;
      
      String alamodeVersion = instance.getAlamodeVersion();
      String query = "";

      if (alamodeVersion.matches("11\\.3.*")) {
         lastupdtm = AR11_3LastUpdateUtil.getLastUpdateTime(instance);
      } else {
        String tableName = DbUtil.getTableName(instance, "alamode");
         query = "SELECT int_val FROM " + tableName
               + " WHERE type = 'job_edit_stamp'";

         lastupdtm = getLastUpdateTime(instance, query);
      }

      return lastupdtm;
   }

   /**
    * Runs the same stamp query against the secondary database and returns nothing. Its effect is
    * either to complete or to throw IxpException.
    */
   public static void getLastUpdateTimeForSecondary(Instance instance) throws IxpException {
      String alamodeVersion = instance.getAlamodeVersion();
      String query = "";

      if (alamodeVersion.matches("11\\.3.*")) {
         AR11_3LastUpdateUtil.getLastUpdateTimeForSecondary(instance);
      } else {
         String tableName = DbUtil.getTableName(instance, "alamode");
         query = "SELECT int_val FROM " + tableName + " WHERE type = 'job_edit_stamp'";

         getLastUpdateTimeForSecondary(instance, query);
      }
   }

   /**
    * If the query text contains "alamode", the first column is read as an int. Otherwise it is
    * parsed as a "yyyy-MM-dd HH:mm:ss" string in the JVM's default zone and turned into epoch
    * seconds.
    */
   private static int getLastUpdateTime(Instance instance, String query) throws IxpException {
      Connection DBCONN = null;
      Statement RSQL = null;
      ResultSet V = null;

      int rval = -1;
      try {
         DBCONN = DbConnector.getConnection(instance);
         RSQL = DBCONN.createStatement();
         V = RSQL.executeQuery(query);
         // The result of next() is not checked. With no row, the read below throws, the generic
         // handler catches it, and the caller gets an IxpException.
         V.next();

         if (query.contains("alamode")) {
            rval = V.getInt(1);
         } else {
            String res = V.getString(1);
            V = null; // to release one cursor
            Date d = null;

            synchronized (DATE_FORMAT) {
               d = DATE_FORMAT.parse(res);
            }
            IxpLog.out.println("==============>getLastUpdateTime(1):sql date:" + d);
            IxpLog.out.println("==============>getLastUpdateTime(2):sql date:" + d.getTime());
            // Milliseconds are divided down to seconds and narrowed to int, matching the int stamp
            // of the other branch.
            rval = (int) (d.getTime() / 1000);
         }
         Db.doStatementClose(RSQL);
      } catch (IxpDbDisabledException sdbe) {
         throw sdbe;
      } catch (ThreadDeath td) {
         throw td;
      } catch (Throwable t) {
         try {
            Db.doStatementClose(RSQL);
         } catch (ThreadDeath td) {
            throw td;
         } catch (Throwable suppressed) {
            // ignore
         }
         try {
            DbConnector.doConnectionClose(DBCONN);
         } catch (ThreadDeath td) {
            throw td;
         } catch (Throwable suppressed) {
            // ignore
         }
         try {
            DbConnector.closeAllConnections(true);
         } catch (ThreadDeath td) {
            throw td;
         } catch (Throwable suppressed) {
            // ignore
         }
         throw new IxpException(t);
      }

      return rval;
   }

   private static void getLastUpdateTimeForSecondary(Instance instance, String query) throws IxpException {
      Connection SECDBCONN = null;

      String SECONDARY_URL = instance.getSECONDARY_URL().trim();
      // With a blank secondary URL, or with no secondary connection below, the method returns at
      // once and no query is run.
      if (SECONDARY_URL.length() == 0) {
         return;
      }

      Statement RSQL = null;
      ResultSet V = null;

      try {
         SECDBCONN = DbConnector.getSecondaryConnection(instance);

         if (SECDBCONN == null) {
            // no secondary connection available
            return;
         }

         RSQL = SECDBCONN.createStatement();
         V = RSQL.executeQuery(query);
         V.next();
         // The value is read and dropped, so only success or failure matters. A missing row or
         // column ends up in the handler below.
         V.getInt("int_val");
         Db.doStatementClose(RSQL);
      } catch (ThreadDeath td) {
         throw td;
      } catch (Throwable t) {
         try {
            Db.doStatementClose(RSQL);
         } catch (ThreadDeath td) {
            throw td;
         } catch (Throwable skip) {
            // ignore
         }
         try {
            DbConnector.doConnectionClose(SECDBCONN);
         } catch (ThreadDeath td) {
            throw td;
         } catch (Throwable skip) {
            // ignore
         }
         try {
            DbConnector.closeAllConnections(true);
         } catch (ThreadDeath td) {
            throw td;
         } catch (Throwable skip) {
            // ignore
         }
         throw new IxpException(t);
      }
   }

}
