/*
 * Returns the ids of active, current-version jobs that have has_override=1, as an int array read
 * from the job table.
 */
package com.dorlavan.ixp.core.db.ar11_3x;

import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.util.DbUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.JobOverride;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class AR11_3OverrideUtil
	{
		//
		public static int[] getOverrides(Instance instance) throws IxpException
			{ 
				String jobtablename=DbUtil.getTableName(instance,"job");
				return getOverrides(instance,jobtablename);
				}
		//
		private static  int[] getOverrides(Instance instance, String jobtablename) throws IxpException
			{
				int count=0;
				Connection conn=null;
				Statement stmnt = null;
				try{
					// DISTINCT and ORDER BY give unique joid values in ascending order. No
					// matching rows gives a zero-length array, not null.
					String SQL="SELECT DISTINCT joid  FROM "+jobtablename+" WHERE has_override=1 AND is_active=1  AND is_currver=1  ORDER BY joid"; 
					conn = DbConnector.getConnection(instance);
					stmnt = conn.createStatement();
					ResultSet results = stmnt.executeQuery(SQL);
					ArrayList<Integer> overrideArray=new ArrayList<Integer>();
					while(results.next())
						{ JobOverride override=new JobOverride();
								overrideArray.add(results.getInt(1));		
						}
					Db.doStatementClose(stmnt);
					int[] jobids= new int[overrideArray.size()];
		      for(int x=0; x<overrideArray.size(); x++)
						{ jobids[x] =  overrideArray.get(x);
							}
				return jobids;
				}
				catch(ThreadDeath d)
				  { throw d; } 
				catch(IxpException e)
          { throw e;
        	  }
				catch(SQLException e)
					{ try{ Db.doStatementClose(stmnt); }catch(ThreadDeath d){ throw d; }catch(Throwable d){}
						// Only SQLException closes the statement, the connection and all
						// connections before wrapping. IxpException passes through unchanged, and
						// any other Throwable is wrapped without cleanup.
						try{ DbConnector.doConnectionClose(conn); }catch(ThreadDeath d){ throw d; }catch(Throwable d){}
						try{ DbConnector.closeAllConnections(true); }catch(ThreadDeath d){ throw d; }catch(Throwable d){}
						throw new IxpException(e);
					  } 
				catch(Throwable e)
					{ throw new IxpException(e);
						}
			   }   
	
	
		}
