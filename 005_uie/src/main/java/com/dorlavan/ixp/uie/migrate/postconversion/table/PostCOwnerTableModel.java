/*
 * Loads per-owner status for the current migration and presents one row per owner. It passes the
 * user, the package ID, and both the source and target AUTOSERV. The map returned by
 * MigrateUtil.getOwnerInfo is copied into ownerMap, and its keys become owners, which fixes the
 * row order. getValueAt reads the owner by row and then looks up its Integer status in the map.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

public class PostCOwnerTableModel extends AbstractTableModel {

   private static final String[] COLUMN_NAMES = new String[] { "", "Owner", "Status" };

   private String[] owners = new String[0];
   /**
    * Status values are Integers, and PostCOwnerTable draws them with MigrationOwnerRenderer.
    */
   private final TreeMap<String, Integer> ownerMap = new TreeMap<String, Integer>();

   private final MigrateWizard wizard;

   public PostCOwnerTableModel(MigrateWizard uimb) {
      this.wizard = uimb;
   }

   boolean init() {
      // With no current migration, the table is emptied and listeners are notified, and init still
      // reports true.
      if (wizard.getCurrentMigration() == null) {
         owners = new String[0];
         ownerMap.clear();
         fireTableDataChanged();
         return true;
      }

      IxpUI owner = IxpUI.getInstance();

      String targetAutoServ = wizard.getTargetAUTOSERV();
      TreeMap ownerInfo = (TreeMap) UIPost.post(owner, MigrateUtil.class, "getOwnerInfo", new Object[] { owner.getUser(),
            wizard.getPackageID(), wizard.getSourceAUTOSERV(), targetAutoServ }, "Loading owner info", null,
            "Loading owner info failed", new TreeMap());

      ownerMap.clear();
      ownerMap.putAll(ownerInfo);

      // A snapshot of the sorted keys, so each row index maps to the same owner until the next
      // init.
      owners = ownerMap.keySet().toArray(new String[0]);

      fireTableDataChanged();
      return true;
   }

   public int getColumnCount() {
      return COLUMN_NAMES.length;
   }

   public int getRowCount() {
      return owners.length;
   }

   public Object getValueAt(int row, int column) {
      String ownerInfo = owners[row];

      if (column == 0) {
         // AutoServ
         return wizard.getSourceAUTOSERV();

      } else if (column == 1) {
         // Owner Name
         return ownerInfo;
      } else if (column == 2) {
         return ownerMap.get(ownerInfo);
      }

      return "<unknown>";
   }

   public String getColumnName(int column) {
      return COLUMN_NAMES[column];
   }
}
