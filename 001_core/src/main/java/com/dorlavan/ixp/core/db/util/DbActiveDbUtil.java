package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads, from the primary or the secondary database of an instance, the last eoid and the
 * alamode db mode that ActiveDb compares.
 */
public class DbActiveDbUtil {

   /**
    * {eoid, alamode db} of the primary database.
    */
   public static Object[] getAlamodeDbEoidForPrimary(Instance instance) throws IxpException {
      try {
         // A SQLException from opening the connection is wrapped in IxpException, the same way as
         // one from the queries.
         return getAlamodeDbEoid(instance, DbConnector.getPrimaryConnection(instance));
      } catch (SQLException sqle) {
         throw new IxpException(sqle);
      }
   }

   /**
    * {eoid, alamode db} of the secondary database; null when no secondary connection is
    * available.
    */
   public static Object[] getAlamodeDbEoidForSecondary(Instance instance) throws IxpException {
      try {
         return getAlamodeDbEoid(instance, DbConnector.getSecondaryConnection(instance));
      } catch (SQLException sqle) {
         throw new IxpException(sqle);
      }
   }

   /**
    * A missing row gives "" for the eoid and -1 for the db.
    */
   private static Object[] getAlamodeDbEoid(Instance instance, Connection DBCONN) throws IxpException {
      // A missing connection gives null rather than an error.
      if (DBCONN == null) {
         return null;
      }
      String eoid = "";
      int alamodeDb = -1;
      PreparedStatement stmt = null;
      try {
         stmt = DBCONN.prepareStatement("SELECT int_val FROM " + DbUtil.getTableName(instance, "alamode")
               + " WHERE type = ?");
         stmt.setString(1, "db");
         ResultSet RSQL = stmt.executeQuery();
         // Only the first row is read.
         if (RSQL.next()) {
            alamodeDb = RSQL.getInt(1);
         }
         // Closed before stmt is reused for the second query, so the first statement is not left
         // open.
         Db.doStatementClose(stmt);

         stmt = DBCONN.prepareStatement("SELECT counter FROM " + DbUtil.getTableName(instance, "last_eoid_counter"));
         RSQL = stmt.executeQuery();
         if (RSQL.next()) {
            eoid = RSQL.getString(1);
            // A NULL counter becomes "", the same as a missing row.
            if (eoid == null) {
               eoid = "";
            }
            eoid = eoid.trim();
         }
         Db.doStatementClose(stmt);
         // On success the connection stays open. It is closed only when a query fails.
         return new Object[] {eoid, new Integer(alamodeDb)};
      } catch (SQLException sqle) {
         // ThreadDeath is rethrown so a stopped thread still stops. Any other error while closing
         // is dropped, so the SQLException is the one reported.
         try {Db.doStatementClose(stmt);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         try {DbConnector.doConnectionClose(DBCONN);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         throw new IxpException(sqle);
      }
   }
}
