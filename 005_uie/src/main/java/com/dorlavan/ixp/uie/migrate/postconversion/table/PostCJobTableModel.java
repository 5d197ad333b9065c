/*
 * Lists the job names found in the current migration's post-conversion JIL and reports, for each
 * one, whether the same job exists on the target AUTOSERV. init replaces jobNameList and fires a
 * change; when there is no current migration, it empties the table instead. Status is computed on
 * each cell read by searching the wizard's job-name array.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.core.migrate.MigrateJilUtil;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

public class PostCJobTableModel extends AbstractTableModel {

   private static final String[] COLUMN_NAMES = new String[] { "", "Job", "Migration Status" };

   private final ArrayList<String> jobNameList = new ArrayList<String>();

   private final MigrateWizard wizard;

   public PostCJobTableModel(MigrateWizard uimb) {
      this.wizard = uimb;
   }

   void clear() {
      jobNameList.clear();
      fireTableDataChanged();
   }

   public void init() {
      if (wizard.getCurrentMigration() == null) {
         clear();
         return;
      }

      TreeSet jobNames = MigrateJilUtil.getJobNames(wizard.getPostconversionCard().getPostconversionJIL());
      jobNameList.clear();
      jobNameList.addAll(jobNames);
      fireTableDataChanged();
   }

   public int getColumnCount() {
      return COLUMN_NAMES.length;
   }

   public int getRowCount() {
      return jobNameList.size();
   }

   public Object getValueAt(int row, int column) {
      if (column == 0) {
         // AutoServ
         return wizard.getSourceAUTOSERV();
      } else if (column == 1) {
         // Job Name
         return jobNameList.get(row);
      } else if (column == 2) {
         // migration status
         String jobName = jobNameList.get(row);
         String expJobName = jobName + "^" + wizard.getTargetAUTOSERV();
         // Arrays.binarySearch needs getAllJobNames() sorted in natural String order. Keys take
         // the form job^target, so job J with target T is searched as "J^T", and any non-negative
         // index means the job was found.
         int index = Arrays.binarySearch(wizard.getAllJobNames(), expJobName);

         return index >= 0 ? Boolean.TRUE : Boolean.FALSE;
      }

      return "<unknown>";
   }

   public String getColumnName(int column) {
      return COLUMN_NAMES[column];
   }
}
