/*
 * Builds a map from meta type id to a single name for an instance. For each id it picks the name
 * whose highest SEQ_NUM is largest. The query yields one row per name/id pair with its maximum
 * sequence number, and the loop keeps the best name per id.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

/**
 * Utility to retrieve the Meta Types data tables
 */
public class DbMetaTypesUtil {
   /**
    * The method is synchronized on the class, so only one thread runs it at a time. If
    * getConnection returns null, the empty map is returned.
    */
   public synchronized static Hashtable<Integer, String> getMetaTypes(Instance instance) throws IxpException {
      
      String tablename = DbUtil.getTableName(instance, "meta_types");
      String query = "SELECT TYPE_ID, NAME, max(SEQ_NUM) FROM " + tablename + " GROUP BY NAME, TYPE_ID";

      Hashtable<Integer,String> resultMap = new Hashtable<Integer,String>(100);
      Hashtable<Integer,Integer> maxVals = new Hashtable<Integer,Integer>();
      Connection DBCONN = null;
      Statement stmt = null;
      try {
         DBCONN = DbConnector.getConnection(instance);
         if (DBCONN != null){
            stmt = DBCONN.createStatement();
            ResultSet RSQL = stmt.executeQuery(query);
            while(RSQL.next()) {
               try {
                  Integer typeId = new Integer(RSQL.getInt(1));
                  String typeValue = RSQL.getString(2);
                  Integer maxSeqNum = new Integer(RSQL.getInt(3));
                  
                  // For each id, the name with the larger max SEQ_NUM wins. With rows (3,"A",2)
                  // and (3,"B",5), id 3 maps to "B". On a tie the first row seen is kept.
                  if (maxVals.containsKey(typeId)) {
                     Integer prevSeqNum = (Integer)maxVals.get(typeId);
                     if (prevSeqNum.intValue() < maxSeqNum.intValue()) {
                        resultMap.put(typeId, typeValue);
                        maxVals.put(typeId, maxSeqNum);
                     }
                  } else {
                     resultMap.put(typeId, typeValue);
                     maxVals.put(typeId, maxSeqNum);
                  }
               } catch(ThreadDeath td) {
                  throw td;
               } catch(Throwable t) {
                  // A failure on one row is logged and only that row is skipped, so the map may be
                  // partial.
                  t.printStackTrace(IxpLog.out);
               }
            }
            Db.doStatementClose(stmt);     
         }
         return resultMap;
      } catch(SQLException sqle) {
         // An SQLException from the statement or iteration closes the statement, the connection
         // and all pooled connections, then is rethrown wrapped.
         try {Db.doStatementClose(stmt);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         try {DbConnector.doConnectionClose(DBCONN);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         try {DbConnector.closeAllConnections(true);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         throw new IxpException(sqle);
      }
   }
}
