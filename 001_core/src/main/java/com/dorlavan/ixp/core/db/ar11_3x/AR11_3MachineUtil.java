/*
 * Loads the machine table into a sorted set of machine objects and classifies each row as virtual,
 * real or a child of a virtual machine. The public method resolves the table name and logs and
 * wraps failures. The worker refuses to run outside the daemon process and reads rows ordered by
 * parent and machine name. It keeps a name-to-virtual-machine map so child rows can be attached to
 * their parent. Child machines go into the set only through their virtual parent, never directly.
 */
package com.dorlavan.ixp.core.db.ar11_3x;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.util.DbUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.iedit.data.machine.IEditChildMachine;
import com.dorlavan.ixp.core.iedit.data.machine.IEditMachine;
import com.dorlavan.ixp.core.iedit.data.machine.IEditMachineOS;
import com.dorlavan.ixp.core.iedit.data.machine.IEditMachineType;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.TreeSet;

public class AR11_3MachineUtil
	{
	//
	public static TreeSet<IEditMachine> getMachineSet(Instance instance) throws IxpException
		{ try
				{ String tablename=DbUtil.getTableName(instance,"machine");
					return getMachineSetX(instance.getAUTOSERV(), tablename);
					}
					catch(ThreadDeath d) { throw d; }
			catch(IxpException e) { e.printStackTrace(IxpLog.out); throw e; }
			catch(Throwable e) { e.printStackTrace(IxpLog.out); throw new IxpException(e); }
			}
		//
		private static  TreeSet<IEditMachine> getMachineSetX(String autoserv, String tablename) throws IxpException
			{ if(!IxpDaemon.isIxpDaemon())throw new IxpServerOperationException();
			// Rows come sorted by parent_name, then mach_name.
			String SQL="SELECT mach_name, parent_name, type, factor, max_load, que_name FROM "+tablename+" ORDER BY parent_name, mach_name";
			// The instance is looked up again by its AUTOSERV value, and the connection comes from
			// the object that lookup returns.
			Instance instance=Instance.getInstance(null,autoserv);
			Connection conn = null;
			Statement statement = null;
			try{
				conn = DbConnector.getConnection(instance);			
				TreeSet<IEditMachine> machineSet=new TreeSet<IEditMachine>();
						//
							HashMap<String,IEditMachine> virtualMap=new HashMap<String,IEditMachine>();
					statement = conn.createStatement();
					ResultSet results=statement.executeQuery(SQL);
					IEditMachineType machineType=null;
					while(results.next())
						{ String mach_name    = results.getString(1);
							String parent_name  = results.getString(2);
							String type         = results.getString(3);     
							float  factor       = results.getFloat(4);
							int    max_load     = results.getInt(5);
							String que_name     = results.getString(6);

							// Null text columns become empty strings and all are trimmed, so the
							// comparisons below never see null or padding. Under JDBC, getFloat
							// and getInt return 0 for SQL NULL.
							mach_name    = mach_name==null?"":mach_name.trim();
							parent_name  = parent_name==null?"":parent_name.trim();
							que_name   = que_name==null?"":que_name.trim();
							type       = type==null?"":type.trim();
							
							machineType = IEditMachineType.getMachineType(type);
							IEditMachineOS machineOS = IEditMachineOS.getMachineOS(machineType,type);
							
							// Rows are classified in this order: type "v" in any case gives a
							// virtual machine; que_name equal to mach_name gives a real machine;
							// empty que_name gives a virtual machine; anything else is a child of
							// parent_name. Example: type "a", mach_name "m1", que_name "q1" and
							// parent_name "vm1" reaches the child branch and is attached to vm1.
							if(type.equalsIgnoreCase("v"))
								{ // this is a simple virtual machine
									IEditMachine vm=IEditMachine.getMachine(IEditMachineType.VIRTUAL,mach_name,parent_name,machineOS,factor,max_load);
									machineSet.add(vm);
									// Only objects whose type comes back VIRTUAL are registered as
									// possible parents.
									if(vm.getType()==IEditMachineType.VIRTUAL)
										{ virtualMap.put(vm.getName(),vm); 
											}
										continue;
								}
							if(que_name.equals(mach_name))
								{ // this is a simple "real" machine							
									IEditMachine m=IEditMachine.getMachine(machineType,mach_name,parent_name,machineOS,factor,max_load);
									machineSet.add(m);
										continue;
								}
							if(que_name.length()==0)
								{ // this is a simple virtual machine
									IEditMachine vm=IEditMachine.getMachine(IEditMachineType.VIRTUAL,mach_name,parent_name,machineOS,factor,max_load);
									machineSet.add(vm);
									if(vm.getType()==IEditMachineType.VIRTUAL)
										{ virtualMap.put(vm.getName(),vm); 
											}
										continue;
								}
							// machine is child of virtual
							IEditMachine machine=IEditMachine.getMachine(machineType,mach_name,parent_name,IEditMachineOS.getMachineOS(IEditMachineType.CHILD,type),factor,max_load);
							
							IEditMachine vm=virtualMap.get(parent_name);
							// If no virtual machine with that name has been registered yet, a
							// placeholder is created and registered, with an empty parent, OS NONE
							// and zero factor and load. Later children of the same parent reuse
							// it.
							if(vm==null)
								{ IxpLog.out.println("DbMachineUtil.getMachineSet():missing virtual machine:"+parent_name+":");
									vm=IEditMachine.getMachine(IEditMachineType.VIRTUAL,parent_name,"",IEditMachineOS.NONE,0f,0);
									machineSet.add(vm);
									virtualMap.put(vm.getName(),vm);
								}
							// Only IEditChildMachine results can be attached; any other object
							// built for the row is dropped.
							if(machine instanceof IEditChildMachine)
								{ vm.addMachine((IEditChildMachine)machine);
									}
								}
							
						Db.doStatementClose(statement);					
						DbConnector.closeAllConnections();
						return machineSet;
							}
							catch(SQLException e) 
								{ try{ Db.doStatementClose(statement); }catch(ThreadDeath d){ throw d; }catch(Throwable d){}
									// Only SQLException runs this cleanup, and each close swallows
									// its own errors except ThreadDeath. Other failures reach
									// getMachineSet, which logs and wraps them.
									try{ DbConnector.doConnectionClose(conn); }catch(ThreadDeath d){ throw d; }catch(Throwable d){}
									try{ DbConnector.closeAllConnections(true); }catch(ThreadDeath d){ throw d; }catch(Throwable d){}
										throw new IxpException(e); 
								}
					} // end getMachineSetX()
	 	}
