/*
 * Sends an event by executing the sendevent stored procedure as SQL text over the instance's
 * primary database connection. doSendevent refuses when refresh is disabled and picks the
 * procedure name from the version. It then escapes the arguments with escapeQuotes, writes an
 * audit entry, and runs the call.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.audit.AuditInfo;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class DbSendeventUtil {

  public static void doSendevent
          (User pUser, Instance pInstance, String pJobName, String pEvent, String pStatus, String pLevel,
           String pDescription, String pJobFull) throws IxpException {

    // A disabled instance fails with IxpCmdException before any connection is opened.
    if (!pInstance.refreshEnabled()) {
      throw new IxpCmdException("sendevent:" + pInstance.getAUTOSERV() + ":disabled");
    } else {
      Connection conn = null;
      String cmdFormalName = "sendevent";
      // Versions starting with "11" use the procedure name with the ujo_ prefix.
      if (pInstance.getConfiguredAutosysVersion().startsWith("11")) {
        cmdFormalName = "ujo_sendevent";
      }

      Statement stmt = null;
      try {
        conn = DbConnector.getConnectionUsingPrimary(pInstance);
        // The default product name stays when the metadata lookup fails, and it selects the plain
        // call syntax below.
        String dbName = "Sybase";
        try {
          dbName = conn.getMetaData().getDatabaseProductName();
        } catch (Throwable t) {
        }
        String fullText;
        String strChar;
        // The full job text has its single quotes removed rather than doubled, so "a'b" becomes
        // "ab" and cannot end its literal early.
        if (pJobFull.indexOf("'") >= 0) {
          StringBuffer cBuf = new StringBuffer();

          for (int i = 0; i < pJobFull.length(); ++i) {
            char ch = pJobFull.charAt(i);
            if (ch != 39) {
              cBuf.append(ch);
            }
          }

          fullText = cBuf.toString();
        } else {
          fullText = pJobFull;
        }

        // Each of these arguments has its quotes doubled. A null argument stays null and is
        // concatenated as the text null between quotes.
        String event = escapeQuotes(pEvent);
        String jobName = escapeQuotes(pJobName);
        String status = escapeQuotes(pStatus);
        String level = escapeQuotes(pLevel);
        String description = escapeQuotes(pDescription);

        // This product name gets a declare/begin/end block that stores the procedure's return code
        // in rc. Every other name gets a plain procedure call with comma-separated literals.
        if (dbName.equals("Oracle")) {
          strChar = "declare rc int; begin rc := " + cmdFormalName + "(" + "'" + event + "'," + "'" + jobName + "','" + status + "',"
                  + "'" + level + "'," + "'" + description + "'," + "'" + fullText + "');end;";
        } else {
          strChar = cmdFormalName + " '" + event + "'," + "'" + jobName + "'," + "'" + status + "'," + "'" + level + "',"
                  + "'" + description + "','" + fullText + "'";
        }

        IxpLog.out.println(strChar);
        // The audit record is written before the call runs, so a call that then fails is still
        // audited.
        AuditInfo.createAudit(pUser, pInstance.getAUTOSERV(), "sendevent", "", strChar);
        IxpLog.out.println("sendevent:" + pInstance.getName() + ":" + pEvent + ":" + pJobName);
        stmt = conn.createStatement();
        stmt.executeUpdate(strChar);
        Db.doStatementClose(stmt);
      } catch (SQLException e) {
        // On failure the statement, the connection and all connections are closed, ignoring errors
        // from closing, and the SQLException is wrapped.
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
  }

  // doubles single quotes so the value stays inside its SQL string literal
  private static String escapeQuotes(String pValue) {
    return pValue == null ? null : pValue.replace("'", "''");
  }

}
