/*
 * Builds the sorted set of machine definitions for an instance. Versions matching 11.3 go to
 * AR11_3MachineUtil, and all others read the machine table directly. Virtual machines are
 * registered by name as pools. Later rows naming a parent are added as children of that pool, and
 * a placeholder pool is created when the parent has not been seen. The direct read runs only
 * inside the daemon.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.ar11_3x.AR11_3MachineUtil;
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

/**
 * Retrieves the machine definitions of an instance
 */
public class DbMachineUtil {
   public static TreeSet<IEditMachine> getMachineSet(Instance instance) throws IxpException {
      
      // The 11.3 path is returned directly and bypasses the logging and wrapping below.
      if (instance.getConfiguredAutosysVersion().matches("11\\.3.*")) {
         return AR11_3MachineUtil.getMachineSet(instance);
      }
      
      
      try {
   
         String tablename = DbUtil.getTableName(instance, "machine");
         // The helper receives only the AUTOSERV name and looks the instance up again from it.
         return getMachineSetX(instance.getAUTOSERV(), tablename);

      } catch(ThreadDeath siStop) {
         throw siStop;
      } catch(IxpException ixpe) {
         // IxpException, including the daemon check's exception if it is one, is logged and
         // rethrown unchanged. Anything else is logged and wrapped.
         ixpe.printStackTrace(IxpLog.out);
         throw ixpe;
      } catch(Throwable t) {
         t.printStackTrace(IxpLog.out);
         throw new IxpException(t);
      }
   }
   

   private static TreeSet<IEditMachine> getMachineSetX(String instance, String tablename) throws IxpException {
      // Reading machines directly is allowed only when running as the daemon. Any other caller
      // gets IxpServerOperationException before any connection is opened.
      if (!IxpDaemon.isIxpDaemon()) {
         throw new IxpServerOperationException();
      }
      
      String query = "SELECT name, parent_name, type, factor, max_load, que_name FROM " + tablename + " ORDER BY parent_name, name";
      
      // The instance is looked up by its AUTOSERV name with a null first argument.
      Instance i = Instance.getInstance(null, instance);
      
      Connection DBCONN = null;
      Statement stmt = null;

      
      try {
         DBCONN = DbConnector.getConnection(i);
         
         TreeSet<IEditMachine> ts = new TreeSet<IEditMachine>();
         
         // virtual parent machines by name
         HashMap<String,IEditMachine> vendor_machines = new HashMap<String,IEditMachine>();
   
         String name = "";
         String parent_name = "";
         float factor = 0.0f;
         int max_load = 0;
         String que_name = "";
         String type = "";
         
         stmt = DBCONN.createStatement();
         ResultSet RSQL = stmt.executeQuery(query);
         
         while(RSQL.next()) {
            name = RSQL.getString(1);
            parent_name = RSQL.getString(2);
            type = RSQL.getString(3);
            factor = RSQL.getFloat(4);
            max_load = RSQL.getInt(5);
            que_name = RSQL.getString(6);
            
            // Null columns become empty strings, so the name comparisons and the empty-queue test
            // below never meet null.
            name = (name == null) ? "" : name.trim();
            parent_name = (parent_name == null) ? "" : parent_name.trim();
            que_name = (que_name == null) ? "" : que_name.trim();
            
            type = (type == null) ? "" : type.trim();
   
            IEditMachineType machineType = IEditMachineType.getMachineType(type);
            IEditMachineOS machineOS = IEditMachineOS.getMachineOS(machineType, type);
            

            // Type "v" marks an explicit virtual machine. It goes into the set, and it goes into
            // the pool map only if the factory really returned a VIRTUAL machine.
            if (type.equalsIgnoreCase("v")) {
               IEditMachine mtv = IEditMachine.getMachine(IEditMachineType.VIRTUAL, name, parent_name, machineOS, factor, max_load);
               ts.add(mtv);    
               if (mtv.getType() == IEditMachineType.VIRTUAL) {
                  vendor_machines.put(mtv.getName(), mtv);
               }
            } else {
               // A row whose queue name equals its own name is a standalone machine of its own
               // type.
               if (que_name.equals(name)) {
                  ts.add(IEditMachine.getMachine(machineType, name, parent_name, machineOS, factor, max_load));
               } else {
                  // A row with no queue name is also treated as a virtual pool, with the same
                  // registration as type "v".
                  if (que_name.length() == 0) {
                     IEditMachine mtv = IEditMachine.getMachine(IEditMachineType.VIRTUAL, name, parent_name, machineOS, factor, max_load);
                     ts.add(mtv);  
                     if (mtv.getType() == IEditMachineType.VIRTUAL) {
                        vendor_machines.put(mtv.getName(), mtv);
                     }
                  } else {
                     
                     // Any other row is a pool member. Its OS is resolved as a CHILD type from the
                     // type string, and the pool is found through parent_name.
                     IEditMachine machine = IEditMachine.getMachine(machineType, name, parent_name, IEditMachineOS.getMachineOS(IEditMachineType.CHILD, type), factor, max_load);       
                     
                     IEditMachine parentVendorMT = vendor_machines.get(parent_name);
                     // The ORDER BY can put a child before its pool. In that case a virtual
                     // placeholder with no OS, zero factor and zero load is created, added and
                     // registered.
                     if (parentVendorMT == null) {
                        IxpLog.out.println("DbMachineUtil.getMachineSet():missing virtual machine:" + parent_name + ":");
                        // create the virtual machine and add it to the tree set to hold the pool
                        parentVendorMT = IEditMachine.getMachine(IEditMachineType.VIRTUAL, parent_name, "", IEditMachineOS.NONE, 0.0f, 0);                  
                        ts.add(parentVendorMT);
                        vendor_machines.put(parentVendorMT.getName(), parentVendorMT);
                     }
                     // Only a factory result that is an IEditChildMachine is attached to the pool.
                     // Otherwise the machine is dropped: it is neither attached nor added to the
                     // set.
                     if (machine instanceof IEditChildMachine) {
                        parentVendorMT.addMachine((IEditChildMachine)machine);
                     }
                  }
               }
            }
            
         }
         
         Db.doStatementClose(stmt);
         
         // On success the no-argument closeAllConnections is used instead of closing DBCONN
         // directly.
         DbConnector.closeAllConnections();
         return ts;
      
      } catch(SQLException sqle) {
         // On SQLException the statement, the connection and all pooled connections are closed,
         // ignoring their errors except ThreadDeath, and the error is wrapped.
         try {Db.doStatementClose(stmt);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         try {DbConnector.doConnectionClose(DBCONN);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         try {DbConnector.closeAllConnections(true);} catch (ThreadDeath d) {throw d;} catch(Throwable j) {}
         throw new IxpException(sqle); 
      }
   }
}
