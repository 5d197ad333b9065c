/*
 * Streams job status rows joined with their current, active job rows and turns each into a
 * StatusData, returning null for rows that match the daemon's in-memory job. The constructor runs
 * the query on the caller's connection and keeps the result set open. hasNext advances the cursor
 * and next reads the current row, so each next must follow exactly one hasNext that returned true.
 * In secondary mode there is no live instance to compare against, so every row is reported.
 * Because unchanged rows and read errors both come back as null, callers must skip nulls.
 */
package com.dorlavan.ixp.core.db.ar11_3x;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.util.DbUtil;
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

public class AR11_3StatusDataIterator implements Iterator<StatusData>
	{
		/**
		 * Shared by all iterators and guarded by its own lock. It maps each run machine name to
		 * the first String seen with that text, so repeated names reuse one object. This class
		 * never removes entries.
		 */
		private static final HashMap<String,String> RUN_MACHINE_SET=new HashMap<String,String>();
		
		private ResultSet     dataSet    =null;
		private Statement     statement  =null;
		final int             instanceID;
		private Instance         liveInstance=null;
		private final Instance        instance;
		
		/**
		 * The connection belongs to the caller and is not closed here; the iterator owns only the
		 * statement.
		 */
		public AR11_3StatusDataIterator(Connection connection, Instance instance, boolean secondary) throws IxpException
		  { this.instance             =  instance;  
		  	// In primary mode the live instance comes from the daemon for the internal user, keyed
		  	// by AUTOSERV, and supplies the previous job values for change detection.
		  	if(secondary) 
		      { liveInstance = null;
		      	}
		    else
		      { liveInstance = IxpDaemon.getInstanceForInternal(User.getInternal(),instance.getAUTOSERV());
		        }
		    String statusName =  DbUtil.getTableName(instance,"job_status");
		    String jobName    =  DbUtil.getTableName(instance,"job");
		  	try 
		      { statement       =  connection.createStatement();
		        long localTime    =  new Date().getTime() / 1000;  
	    	  instanceID = instance.getInstanceID();
		      
		      // The inner join drops status rows whose job has no current, active version.
		      String statusQ = "SELECT s.joid, "
		                          +" status, "
		                          +"exit_code, "
		                          +"next_start, "
		                          +" last_start,"
		                          +" last_end,"
		                          
		                          +" run_machine, "
		                          +"status_time "
		                          
		                          +" FROM "
		                          +statusName                                         
		                          +" s, "
		                          +jobName
		                          +" j "
		                          
		                          +" WHERE  s.joid = j.joid "                                          
		                          +" AND j.is_currver = 1 "                                          
		                          +" AND j.is_active = 1 "                                          

		                          +" ORDER BY s.joid "
		                          ;

		      dataSet           = statement.executeQuery(statusQ);
		  	  return;
		  	  }
		  catch(SQLException e) 
		    { throw new IxpException(e); 
		    	}
		  }

		
	  /**
	   * Advances the cursor as a side effect, so calling it twice skips a row. It closes the
	   * statement only when the rows run out. A SQLException is logged and ends iteration by
	   * returning false.
	   */
	  public boolean hasNext()
	  	{ try
	  	    { boolean hasNext =    dataSet.next();
	  	    
	  	      if(!hasNext)
	  	        { Db.doStatementClose(statement);
	  	        	}
	  	        
	  	      return hasNext;
	  	      }
	  	  catch(SQLException e)
	  	    { e.printStackTrace(IxpLog.err); return false;
	  	    	}
	  	  }
	  
	  public StatusData next()
	  	{ try
	  	    { int    joid           =    dataSet.getInt(1);
	  	      int    status         =    dataSet.getInt(2);
	  	      int    exitcode       =    dataSet.getInt(3);
	  	      int    next           =    dataSet.getInt(4);
	  	      int    lastStart      =    dataSet.getInt(5);
	  	      int    lastEnd        =    dataSet.getInt(6);
	            String runMachine    =    dataSet.getString(7);
	  	        runMachine         =    runMachine==null?"":runMachine; 
	  	        runMachine         =    runMachine.trim();
	  	        
                                        dataSet.getInt(8); // job_status.status_time
	  	    			// share one String instance per run machine name
	  	    			 synchronized(RUN_MACHINE_SET)
	  	            { String prev=RUN_MACHINE_SET.get(runMachine);
	  	    	    	if(prev==null)
	  	    	      	{ RUN_MACHINE_SET.put(runMachine,runMachine); 
	  	    	      		}
	  	    	    	else
	  	    	      	{ runMachine=prev;
	  	    	      		}
	  	    	      }
	  	      int status_time      = dataSet.getInt(8);
	  	      boolean hasChanged=false;
	  	      
	  	      // Fields are compared in this order: status, exit code, next start, last start, last
	  	      // end, status time, run machine, and the first difference marks the row changed.
	  	      // Example: a job whose only change is last_end going from 100 to 160 passes the
	  	      // first four checks and is reported at the fifth. With no live instance, or no such
	  	      // job in it, the row is always reported.
	  	      if(liveInstance==null)
	  	        { hasChanged = true;
	  	        	}
	  	      else
	  	        { Job oldJob = liveInstance.getJob(joid);
	  	        	if(oldJob==null)
	  	        	  { hasChanged = true;
	  	        	  	}
	  	        	else if(oldJob.getStatus()!=status)
	  	        	  { hasChanged = true;
	  	        	  	}
	  	        	else if(oldJob.getExitcode()!=exitcode)
	  	        	  { hasChanged = true;
	  	        	  	}
	  	        	else if(oldJob.getNext_start_time()!=next)
	  	        	  { hasChanged = true;
	  	        	  	}
	  	        	else if(oldJob.getLastStart()!=lastStart)
	  	        	  { hasChanged = true;
	  	        	  	}
	  	        	else if(oldJob.getLastEnd()!=lastEnd)
	  	        	  { hasChanged = true;
	  	        	  	}
	  	        	else if(oldJob.getStatus_time()!=status_time)
	  	        	  { hasChanged = true;
	  	        	  	}
	  	        	else if(!oldJob.getLastRunMachine().equals(runMachine))
	  	        	  { hasChanged = true;
	  	        	  	}
	  	      	}
	  	      if(!hasChanged)
	  	        { return null; //unchanged row
	  	        	}
	  	      return new StatusData(joid, status, exitcode, next, lastStart, lastEnd, runMachine, instanceID, status_time);
	  	      }
	  	  catch(SQLException e)
	  	    { e.printStackTrace(IxpLog.err);
	  	   	 	// A read failure also returns null, the same value as an unchanged row.
	  	   	 	return null;
	  	   	 	}
	   	  }
	  
	  /**
	   * Removal has no effect on the result set or the database.
	   */
	  public void remove(){} //NIL-OP
	}
