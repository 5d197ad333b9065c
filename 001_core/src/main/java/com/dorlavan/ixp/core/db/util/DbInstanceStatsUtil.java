/*
 * Turns one instance's processed-event rows into four time series: task starts, task completions,
 * events processed and average latency per minute. Event names are first resolved to numeric
 * intcodes so that some event types can be skipped. Rows are then read in event-time order. Each
 * surviving row is counted, and its latency gap goes into a per-minute averager. The averagers
 * become the latency series only after all rows have been read. An optional GUI timezone changes
 * how latency is computed, using an offset in seconds built from the JVM clock.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.RawGraphData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Utility class responsible for retrieving event data from the instrumented database and returning it to the 
 * calling class as RawGraphData object refs
 */
public class DbInstanceStatsUtil {
   // events to be discarded
   private static final String[] EVENTS_TO_DISCARD 
      = new String[] {"CHK_MAX_ALARM","CHK_BOX_TERM","CHK_TERM_RUNTIME","EXTERNAL_DEPENDENCY"};
   
   
   /**
    * Retrieves the processed events of an instance and builds the graph data from them
    * @param instance
    * @param diagThreshold - if 0, disable
    * @return RawGraphData[] of constant dimension of 4, with task starts, completions, events and average latency
    * @throws IxpException
    */
   public static RawGraphData[] getInstanceStats(Instance instance, int diagThreshold) throws IxpException {
      // The table name comes from DbUtil for proc_event. When the configured version starts with
      // "4.0", it is replaced by the plain event table.
      String tablename = DbUtil.getTableName(instance, "proc_event");
      
      if (instance.getConfiguredAutosysVersion().startsWith("4.0")) {
         tablename = "event";
      }

      
      IxpLog.out.println("collecting statistics ...");
      IxpLog.out.println("    Instance:"  + instance.getAUTOSERV());
      IxpLog.out.println("Java version:" + System.getProperty("java.version"));
      
      // Each series is named after the instance plus a suffix. The first three are filled row by
      // row, while latency is filled only after the loop from the per-minute averages.
      RawGraphData tasksStarted = new RawGraphData(instance.getName() + "_starts");
      RawGraphData tasksCompleted = new RawGraphData(instance.getName() + "_completions");
      RawGraphData eventsProcessed = new RawGraphData(instance.getName() + "_events");
      RawGraphData latency = new RawGraphData(instance.getName() + "_latency");
      
      IxpLog.out.println("loading intcodes ...");
      HashMap<String,Integer> codesLookup = DbIntcodeUtil.getTextToCodeMap(instance);
      
      // This inverts the text-to-code map so diagnostic lines can print an event's name. If two
      // texts share a code, the key the iteration reaches last wins.
      HashMap<Integer,String> textLookup = new HashMap<Integer,String>();
      Iterator<String> keyiter = codesLookup.keySet().iterator();
      while(keyiter.hasNext()) {
         String nextKey = keyiter.next();
         textLookup.put(codesLookup.get(nextKey), nextKey);
      }
      
      
      
      // A discard name that has no intcode is logged and skipped, so the set can hold fewer codes
      // than the array has names.
      HashSet<Integer> toDiscard = new HashSet<Integer>();
      
      for (String currentDiscard : EVENTS_TO_DISCARD) {
         // lookup the intcode and add it to the discard list
         Integer discardIntCode = codesLookup.get(currentDiscard);
         if (discardIntCode == null) {
            IxpLog.out.println("unable to identify intcode:" + currentDiscard);
         } else {
            IxpLog.out.println("adding to discard list:" + currentDiscard + ":" + discardIntCode);
            toDiscard.add(discardIntCode);
         }
      }
      
      // These counters are only logged. eventCount includes discarded rows, cntIgnored counts only
      // discard-list rows, and totalDiscard also counts rows dropped for a gap over 1000 or a
      // negative latency.
      int eventCount      =   0;
      int latencyNegLT0 =   0;
      int latencyGT60    =   0;
      int latencyGT1000    =   0;
      int cntIgnored =   0;
      //----------------------------------------------------------------------
      // need reference to timezone in order to correct for clock skew
      //----------------------------------------------------------------------
      Connection DBCONN = null;
      Statement stmt = null;
      
      try {
         
         long startTime = IxpLog.currentTimeMillis();
         DBCONN = DbConnector.getConnection(instance);
         
         // Only rows with que_status 2 are read, and only those whose event_time_gmt is later than
         // the series start time minus 1000. The start time value is concatenated straight into
         // the SQL text.
         String query = "SELECT que_status_stamp, event_time_gmt, event, status, eoid  FROM " + tablename + " " +
         " WHERE event_time_gmt > " + (eventsProcessed.getStartTime()-1000) + " AND que_status = 2 " +
         " ORDER BY event_time_gmt";

         stmt = DBCONN.createStatement();
         // JDBC reads the query timeout in seconds.
         stmt.setQueryTimeout(instance.getSTATS_TIMEOUT());
         IxpLog.out.println("setting timeout=" + instance.getSTATS_TIMEOUT());
         
         ResultSet RSQL = stmt.executeQuery(query);
         
         // A value of -1 means no offset is applied. It stays -1 when no timezone is configured,
         // and getTimezoneOffset also returns -1 when computing the offset fails.
         int intTimezoneAjustment = -1;
         String configuredTimezone = instance.getGUI_TIMEZONE();
         if ((configuredTimezone!=null) && (configuredTimezone.trim().length()>0)) {
            intTimezoneAjustment = getTimezoneOffset(configuredTimezone);
         } else {
            System.out.println("stats:no timezone configured");
         }
      
         HashMap<Integer,DbAverager> latencyMap = new HashMap<Integer,DbAverager>();
         // At the check, readRowCount equals the 1-based row number. So the progress line and the
         // 100 ms pause happen at row 10000, then row 20000, and so on.
         int readRowCount = 1;
         int totalDiscard=0;
         while(RSQL.next()) {
            
            eventCount++;
            final int printEvery = 10000;
            if (((readRowCount) % printEvery) == 0) {
               IxpLog.out.println("... " + readRowCount);
               
               try {
                  Thread.sleep(100);
               } catch (ThreadDeath td) {
                  throw td;
               } catch (Throwable t) {
                  // IGNORE
               }
            }
            readRowCount++;
            
            DbAverager averager = null;
            
            Timestamp eventProcessed = RSQL.getTimestamp(1);
            // processTime is que_status_stamp in epoch seconds. postTime is event_time_gmt read as
            // an int and subtracted directly, so both are handled as epoch seconds.
            int processTime = (int) (eventProcessed.getTime()/1000);
            int postTime = RSQL.getInt(2);
            int intCode = RSQL.getInt(3);
            int queStatusCode = RSQL.getInt(4);
               
            String EOID = RSQL.getString(5);
            // A discarded row reaches none of the series and no latency bucket.
            if (toDiscard.contains(intCode)) {
               totalDiscard++;
               cntIgnored++;
               averager = null;
               continue;
            }
            
            if (intCode == 101) {
               if (queStatusCode == 1) {
                  tasksStarted.addItem(processTime, 1);
               } else if (   (queStatusCode == 4)  // success
                          || (queStatusCode == 5)  // failure
                          || (queStatusCode == 6)) { // term
                  tasksCompleted.addItem(processTime, 1);
               }
            }
            
            // Every row that is not on the discard list counts as processed here, even if its
            // latency is rejected further down.
            eventsProcessed.addItem(processTime,1);
         
            // Latency is bucketed by the minute of processTime: 125 gives minute 2, which is
            // plotted at 120. The bucket is created before the latency checks, so a minute whose
            // rows are all rejected still gets an averager and a point.
            int timeInMinute = processTime/60;
            
            averager = latencyMap.get(new Integer(timeInMinute));
            if (averager == null) {
               averager = new DbAverager(timeInMinute);
               latencyMap.put(new Integer(timeInMinute), averager);
            }
            
            // Without an offset, latency is the absolute gap modulo one hour: processTime 7205
            // with postTime 0 gives 5. With an offset, it is the signed gap minus the offset:
            // 1000, 990 and offset 5 give 5.
            int currentLatency = Math.abs(processTime - postTime) % 3600;
            if (intTimezoneAjustment != -1) {
               currentLatency = processTime - postTime - intTimezoneAjustment;
            }
            
            // The diagnostic line compares the raw gap, not the adjusted latency, with the
            // threshold.
            if (diagThreshold != 0) {
               if (Math.abs(processTime - postTime) > diagThreshold) {
                  IxpLog.out.println("  diag:" + EOID + ":event=" + intCode + "|" + textLookup.get(intCode) + ":processTime=" + processTime + ":postTime=" + postTime + ":time=" + eventProcessed + ":value=" + currentLatency);
               }
            }            
            
            
             // set latency threshold;  don't let this go over 1000;
               if (Math.abs(processTime - postTime) > 1000) {
                  // This test also uses the raw gap whatever the offset. A row over 1000 s is
                  // counted as both >1000 and >60 and adds nothing to its minute's average, though
                  // it was already counted as an event, start or completion.
                  latencyGT1000++;
                  latencyGT60++;
                  totalDiscard++;
                  averager = null;
                  continue;
               } else if (Math.abs(processTime - postTime) > 60) {
                  latencyGT60++;
               }
               
               // The sample line is keyed on eventCount, which includes discarded rows. It prints
               // only when the 1000th such row reaches this point.
               if ((eventCount%1000)==0) {
                  IxpLog.out.println("random:" + EOID + ":event=" + intCode + ":processTime=" + processTime + ":postTime=" + postTime + ":time=" + eventProcessed + ":value=" + currentLatency);
               }

               // A negative value can only come from the offset formula. It is counted and kept
               // out of the average.
               if (currentLatency < 0) {
                  latencyNegLT0++;
                  totalDiscard++;
               } else {
                  averager.addItem(currentLatency);
               }
            
            averager = null;
         } // end while
         
         Db.doStatementClose(stmt);
         
         IxpLog.out.println("          events:" + eventCount + ":" + (IxpLog.currentTimeMillis()-startTime) + "ms");
         IxpLog.out.println("      latency>60:" + latencyGT60);
         IxpLog.out.println("    latency>1000:" + latencyGT1000);
         IxpLog.out.println("       latency<0:" + latencyNegLT0);
         IxpLog.out.println("         ignored:" + cntIgnored);
         IxpLog.out.println("        discards:" + totalDiscard);
         
         startTime = IxpLog.currentTimeMillis();
         
         // Each minute bucket becomes one point at minute*60 holding its average. HashMap order
         // means the points are added unsorted.
         Iterator<DbAverager> iterMultipleValues = latencyMap.values().iterator();
         while(iterMultipleValues.hasNext()) {
            DbAverager multiple = iterMultipleValues.next();
            latency.addItem(multiple.getMinuteInTime()*60, multiple.getAverage());
         }

         if (Db.verbose()) {
            IxpLog.out.println("latencyRGD built");
         }
         
         latencyMap.clear();
         latencyMap = null;

      } catch (SQLException sqle) {
         // On SQLException the statement, this connection and all pooled connections are closed.
         // Each close swallows its own errors except ThreadDeath, then the exception is logged and
         // wrapped.
         try {Db.doStatementClose(stmt);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         try {DbConnector.doConnectionClose(DBCONN);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         try {DbConnector.closeAllConnections(true);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         sqle.printStackTrace(IxpLog.err);
         throw new IxpException(sqle);
      }
      
      return new RawGraphData[] {tasksStarted, tasksCompleted, eventsProcessed, latency};
   }

   /**
    * Any failure other than ThreadDeath is logged here, and -1 is returned, which the caller reads
    * as "no offset".
    */
   private static int getTimezoneOffset(String timezone) {
      try {
         return getTimezoneOffsetx(timezone);  
      } catch(ThreadDeath e) {
         throw e; 
      } catch(Throwable e) {
         e.printStackTrace(IxpLog.out);
      }
      
      return -1;
   }
   
   
   /**
    * Returns the seconds between now and the same wall-clock reading taken in the given zone. Year
    * through second of the local clock are copied into a calendar in that zone. With the JVM on
    * UTC at 12:00 and a zone at UTC-5, 12:00 there is 17:00 UTC, so the result is -18000.
    */
   private static int getTimezoneOffsetx(String timezone) {
      IxpLog.out.println("stats:setting timezone:" + timezone);
      long currentLongValue = System.currentTimeMillis();
      IxpLog.out.println("===>(1):" + currentLongValue + ":" + new Date(currentLongValue));
      GregorianCalendar calendarFromClient = new GregorianCalendar();
      calendarFromClient.setTimeInMillis(currentLongValue);
      
      GregorianCalendar calendarFromTimezone = new GregorianCalendar();
      calendarFromTimezone.setTimeZone(TimeZone.getTimeZone(timezone));
      
      // force the dates to match; we only want to compare the difference between client time and gui time;
      calendarFromTimezone.set(Calendar.YEAR, calendarFromClient.get(Calendar.YEAR));
      calendarFromTimezone.set(Calendar.MONTH, calendarFromClient.get(Calendar.MONTH));
      calendarFromTimezone.set(Calendar.DAY_OF_MONTH, calendarFromClient.get(Calendar.DAY_OF_MONTH));
      calendarFromTimezone.set(Calendar.HOUR_OF_DAY, calendarFromClient.get(Calendar.HOUR_OF_DAY));
      calendarFromTimezone.set(Calendar.MINUTE, calendarFromClient.get(Calendar.MINUTE));
      calendarFromTimezone.set(Calendar.SECOND, calendarFromClient.get(Calendar.SECOND));
      
      long longFromGUI = calendarFromTimezone.getTimeInMillis();
      IxpLog.out.println("===>(2):" + longFromGUI + ":" + new Date(longFromGUI));
      
      // Both instants are cut to whole seconds before subtracting, and the millisecond field of
      // the zoned calendar was never copied.
      int diff = (int)((currentLongValue/1000) - (longFromGUI/1000));
      
      IxpLog.out.println("stats:setting offset:" + diff);
      
      return diff;
   }
}
