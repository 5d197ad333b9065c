/*
 * Returns the latest change time of the job table in epoch seconds, taking the later of the newest
 * update stamp and the newest create stamp. The public entry points choose the primary or the
 * secondary connection. The vendor branch builds two queries that render MAX(stamp) as text, each
 * paired with a formatter that parses that text back. Each query runs on its own through
 * performOneQuery, and -1 means no rows or no usable secondary connection.
 */
package com.dorlavan.ixp.core.db.ar11_3x;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.util.DbUtil;
import com.dorlavan.ixp.core.exception.IxpDbDisabledException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AR11_3LastUpdateUtil
{
  /**
   * Shared static formatters. SimpleDateFormat keeps mutable parse state, so the parse below locks
   * on the instance. Parsing uses the JVM default time zone.
   */
  private final static SimpleDateFormat ORACLE_DATE_FORMAT=
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private final static SimpleDateFormat SYBASE_DATE_FORMAT=
      new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
  private final static SimpleDateFormat SQLSERVER_DATE_FORMAT=
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  
  // Latest update/create stamp of the job table, in epoch seconds (-1 if none).
  public static int getLastUpdateTime(Instance instance) throws IxpException
  	{ return getLastUpdateTime(instance,false);
  	}
  //
  public static int getLastUpdateTimeForSecondary(Instance instance)
    throws IxpException
  	{ return getLastUpdateTime(instance,true);
  	}
  //
  private static int getLastUpdateTime(Instance instance, boolean secondary)
    throws IxpException
  	{ try
  	    { return getLastUpdateTimex(instance,secondary);
  	      }
  	  catch (ThreadDeath e)
  	    { throw e; 
  	      }
  	  catch(IxpException e)
  	    { throw e; 
  	    	}
  	  catch(Throwable e)
  	    { throw new IxpException(e); 
  	    	}
  	  } 
  
  /**
   * Vendor tests run in order: an exact case-insensitive "sybase", then any name starting with
   * "sql" in any case as SQL Server, and every other value falls through to the TO_CHAR query. A
   * null vendor throws NullPointerException here, which the wrapper above turns into an
   * IxpException.
   */
  private static int getLastUpdateTimex(Instance instance,boolean secondary)
    throws Exception
    { String    tableName =  DbUtil.getTableName(instance,"job");
      String    vendor    =  instance.getDATABASE_VENDOR();
      String fmtUpdateSQL =  "";
      String fmtCreateSQL =  "";
      SimpleDateFormat formatter =  null;
      
      if (vendor.equalsIgnoreCase("sybase"))
        { //sybase 
          // The CONVERT style codes 23 and 120 are each paired with a parse pattern below; the
          // Sybase pattern expects a literal T between date and time, and the SQL Server pattern a
          // space.
          fmtUpdateSQL = "SELECT CONVERT(VARCHAR, MAX(update_stamp),23) FROM "
                         +tableName;
          fmtCreateSQL = "SELECT CONVERT(VARCHAR, MAX(create_stamp),23) FROM "
                         +tableName;
          formatter = SYBASE_DATE_FORMAT; 
        }
      else if (vendor.toLowerCase().startsWith("sql"))
        {//sqlserver
          fmtUpdateSQL = "SELECT CONVERT(VARCHAR, MAX(update_stamp),120) FROM " 
                         +tableName;
          fmtCreateSQL = "SELECT CONVERT(VARCHAR, MAX(create_stamp),120) FROM " 
                         +tableName;
          formatter = SQLSERVER_DATE_FORMAT; 
        }
      else
        {//oracle
          fmtUpdateSQL = "SELECT TO_CHAR(MAX(update_stamp),'YYYY-MM-DD HH24:MI:SS') FROM "
                         +tableName;
          fmtCreateSQL = "SELECT TO_CHAR(MAX(create_stamp),'YYYY-MM-DD HH24:MI:SS') FROM "
                         +tableName;
          formatter = ORACLE_DATE_FORMAT; 
        }
        
      return  getLastUpdateTime(instance,
                                formatter,
                                fmtUpdateSQL,
                                fmtCreateSQL,
                                secondary
                                );
      }
  
  /**
   * Both queries always run, one after the other. Example: an update maximum of -1 (no rows) and a
   * create maximum of 1000 give 1000, and the result is -1 when both queries return -1.
   */
  private static int getLastUpdateTime(Instance instance, 
                                 SimpleDateFormat formatter, 
                                 String updateQ,
                                 String createQ,
                                 boolean secondary)
    throws Exception
    { return Math.max(performOneQuery(instance,formatter,updateQ,secondary),
                      performOneQuery(instance,formatter,createQ,secondary)
                      );
      }
  
  private static int performOneQuery(Instance instance, 
                              SimpleDateFormat formatter, 
                              String sqlQuery,
                              boolean secondary
                              )
    throws Exception 
  	{ Statement statement=    null;
      String    value    =    null;
      int       maxTime =    -1;
      Date      dateValue =  null;
      Connection       conn = null;

      // In secondary mode, a blank SECONDARY_URL or a null connection ends with -1 rather than an
      // error.
      if(secondary)
        { if(instance.getSECONDARY_URL().trim().length()==0)
            { return -1;
            	}
          conn=DbConnector.getSecondaryConnection(instance);
          if(conn==null)
            { return -1; 
            	}
        	}
      else
        { conn=DbConnector.getConnection(instance);
        	}
      
      String tableName = DbUtil.getTableName(instance,"job");
      
      try
      	  { statement = conn.createStatement();
            ResultSet results=statement.executeQuery(sqlQuery);
            // An aggregate with no GROUP BY yields exactly one row, so the result of next() is not
            // checked.
            results.next();
            value = results.getString(1);
            
            // MAX over zero rows gives NULL, which maps to -1.
            if(value==null)
              { //null if job table is empty...
                return -1;                                               
               	}
            
            synchronized(formatter)
              { dateValue=formatter.parse(value); 
              	}
            // Milliseconds are divided down to whole seconds with truncation; for example, 5999 ms
            // gives 5.
            maxTime = (int)(dateValue.getTime()/1000);
            Db.doStatementClose(statement);
            
            return maxTime;
      	    }
      catch(ThreadDeath e)
        { throw e; 
        	}
      catch(Throwable e)
        { e.printStackTrace(IxpLog.out);            
          // On any failure this closes the statement, then this connection, then calls
          // closeAllConnections(true). Each step swallows its own errors except ThreadDeath, so
          // the original cause is the one wrapped and thrown.
          try{  Db.doStatementClose(statement); }
            catch(ThreadDeath d){ throw d; }catch(Throwable d)
            {}
          try{ DbConnector.doConnectionClose(conn); } 
            catch(ThreadDeath d){ throw d; }catch(Throwable d)
            {}
          try{ DbConnector.closeAllConnections(true); }
          catch(ThreadDeath d){ throw d; }catch(Throwable d){}

          throw new IxpException(e);   
        	}
      }
  }
