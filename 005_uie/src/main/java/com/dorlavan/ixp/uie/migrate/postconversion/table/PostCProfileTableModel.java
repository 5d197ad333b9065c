/*
 * Lists the host and profile pairs that the post-conversion JIL names for the current migration.
 * init stores each pair as one string in profiles, and getValueAt splits it into host and profile
 * on every read.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.core.migrate.MigrateJilUtil;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

public class PostCProfileTableModel extends AbstractTableModel {

   private static final String[] COLUMN_NAMES = new String[] { "", "Host", "Profile" };

   private String[] profiles = new String[0];
   private final TreeSet<String> profileSet = new TreeSet<String>();

   private final MigrateWizard wizard;

   public PostCProfileTableModel(MigrateWizard uimb) {
      this.wizard = uimb;
   }

   void clear() {
      profiles = new String[0];
      profileSet.clear();
      fireTableDataChanged();
   }

   boolean init() {
      if (wizard.getCurrentMigration() == null) {
         clear();
         return true;
      }

      // Rows follow the iteration order of the collection that getProfiles returns.
      profiles = MigrateJilUtil.getProfiles(wizard.getPostconversionCard().getPostconversionJIL()).toArray(new String[0]);

      fireTableDataChanged();
      return true;
   }

   public int getColumnCount() {
      return COLUMN_NAMES.length;
   }

   public int getRowCount() {
      return profiles.length;
   }

   public Object getValueAt(int row, int column) {
      // Entries are split on " @ "; for example, "h1 @ p1" becomes ["h1", "p1"], giving host h1 in
      // column 1 and profile p1 in column 2.
      String[] profile = profiles[row].split(" @ ");

      if (column == 0) {
         // AutoServ
         return wizard.getSourceAUTOSERV();
      } else if (column == 1) {
         // Host Name
         return profile[0];
      } else if (column == 2) {
         // Profile Name
         return profile[1];
      }

      return "<unknown>";
   }

   public String getColumnName(int column) {
      return COLUMN_NAMES[column];
   }
}
