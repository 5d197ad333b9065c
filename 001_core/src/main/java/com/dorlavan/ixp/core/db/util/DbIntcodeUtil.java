/*
 * Reads every text/code pair from the instance's intcodes table into a map keyed by text. The
 * stats code uses it to turn event names into numeric codes.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Loads the intcode text to code lookup of an instance
 */
public class DbIntcodeUtil {
   public static HashMap<String, Integer> getTextToCodeMap(Instance instance) throws IxpException {

      String tablename = DbUtil.getTableName(instance, "intcodes");
      String query = "SELECT text, code FROM " + tablename;

      // If the same text appears twice, the later row overwrites the earlier one. An empty table
      // yields an empty map.
      HashMap<String, Integer> lookup = new HashMap<String, Integer>();
      Connection DBCONN = null;
      Statement stmt = null;

      try {

         DBCONN = DbConnector.getConnection(instance);

         stmt = DBCONN.createStatement();
         ResultSet RSQL = stmt.executeQuery(query);

         while (RSQL.next()) {
            lookup.put(RSQL.getString(1), RSQL.getInt(2));
         }

         Db.doStatementClose(stmt);

         DbConnector.doConnectionClose(DBCONN);
      } catch (SQLException sqle) {
         // On SQLException the statement, this connection and all pooled connections are closed in
         // turn. Each step ignores its own failure except ThreadDeath, then the error is rethrown
         // as IxpException.
         try {
            Db.doStatementClose(stmt);
         } catch (ThreadDeath aThreadKiller) {
            throw aThreadKiller;
         } catch (Throwable suppressed) {
            // ignore
         }
         try {
            DbConnector.doConnectionClose(DBCONN);
         } catch (ThreadDeath aThreadKiller) {
            throw aThreadKiller;
         } catch (Throwable suppressed) {
            // ignore
         }
         try {
            DbConnector.closeAllConnections(true);
         } catch (ThreadDeath aThreadKiller) {
            throw aThreadKiller;
         } catch (Throwable suppressed) {
            // ignore
         }
         throw new IxpException(sqle);
      }

      return lookup;
   }
}
