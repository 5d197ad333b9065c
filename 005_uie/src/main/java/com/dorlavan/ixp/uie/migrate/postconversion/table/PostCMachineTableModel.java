/*
 * Loads machine information for the current migration's package and target AUTOSERV, and exposes
 * it as rows of machine name and defined flag. init copies the returned map into machineMap and
 * snapshots its keys into machines, whose order fixes the row order. getValueAt indexes machines
 * and then looks up the flag in the map, so both must be refreshed together.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

public class PostCMachineTableModel extends AbstractTableModel {

   private static final String[] COLUMN_NAMES = new String[] { "", "Machine", "Defined" };

   private String[] machines = new String[0];
   private final TreeMap<String, Boolean> machineMap = new TreeMap<String, Boolean>();

   private final MigrateWizard wizard;

   public PostCMachineTableModel(MigrateWizard uimb) {
      this.wizard = uimb;
   }

   boolean init() {
      if (wizard.getCurrentMigration() == null) {
         machines = new String[0];
         machineMap.clear();
         fireTableDataChanged();
         // init reports true on every path, including this empty one.
         return true;
      }

      IxpUI owner = IxpUI.getInstance();

      String targetAutoServ = wizard.getTargetAUTOSERV();
      // UIPost.post calls MigrateUtil.getMachineInfo with the user, package ID and target
      // AUTOSERV. It also passes progress and failure messages, with a new empty TreeMap as the
      // last argument.
      TreeMap machineInfo = (TreeMap) UIPost.post(owner, MigrateUtil.class, "getMachineInfo", new Object[] { owner.getUser(),
            wizard.getPackageID(), targetAutoServ }, "Loading machine info", null, "Loading machine info failed", new TreeMap());

      machineMap.clear();
      machineMap.putAll(machineInfo);

      // TreeMap keys come out sorted, so rows appear in key order until the next init.
      machines = machineMap.keySet().toArray(new String[0]);

      fireTableDataChanged();
      return true;
   }

   public int getColumnCount() {
      return COLUMN_NAMES.length;
   }

   public int getRowCount() {
      return machines.length;
   }

   public Object getValueAt(int row, int column) {
      String machine = machines[row];

      if (column == 0) {
         // AutoServ
         return wizard.getSourceAUTOSERV();

      } else if (column == 1) {
         // Machine Name
         return machine;
      } else if (column == 2) {
         return machineMap.get(machine);
      }

      return "<unknown>";
   }

   public String getColumnName(int column) {
      return COLUMN_NAMES[column];
   }
}
