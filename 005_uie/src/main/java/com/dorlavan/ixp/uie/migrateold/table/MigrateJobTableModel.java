/*
 * A table model that lists the site's jobs, sorted by AUTOSERV and then by name, and marks each by
 * whether a job of the same name is already known on the target AUTOSERV. refreshJobList must run
 * before the table shows any rows. Status is looked up separately for each cell.
 */
package com.dorlavan.ixp.uie.migrateold.table;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrateold.MigrateUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

public class MigrateJobTableModel extends AbstractTableModel {
  private static final String[] COLUMN_NAMES = new String[]{"", "Job", "Migration Status"};

  private final ArrayList<Job> jobList = new ArrayList<Job>();
  private final MigrateUI migrateUI;

  public MigrateJobTableModel(MigrateUI migrateUI) {
    this.migrateUI = migrateUI;
  }

  public void refreshJobList() {
    // With no current migration, the list is emptied and a change is fired.
    if (migrateUI.getCurrentMigration() == null) {
      jobList.clear();
      fireTableDataChanged();
    } else {
      Job []jobTree = IxpJUI.getInstance(IxpUI.getInstance()).getSite().getJobTree();
      // Sorts the array returned by getJobTree in place, by instance AUTOSERV and then by job
      // name.
      Arrays.sort(jobTree, new Comparator<Job>() {
          public int compare(Job job0, Job job1) {
            String autoserv0 = job0.getInstance().getAUTOSERV();
            String autoserv1 = job1.getInstance().getAUTOSERV();
            if (autoserv0.equals(autoserv1)) return job0.getName().compareTo(job1.getName());
            return autoserv0.compareTo(autoserv1);
          }
        });
      jobList.clear();
      for (Job job : jobTree) jobList.add(job);
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////
  // GET ////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////////

  // TableModel Interface methods /////////////////////////////////////////////////
  public int getColumnCount() { return COLUMN_NAMES.length; }
  public int getRowCount() { return jobList.size(); }
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (columnIndex == 0) {
      return jobList.get(rowIndex).getInstance().getAUTOSERV();
    } else if (columnIndex == 1) {
      return jobList.get(rowIndex).getName();
    } else if (columnIndex == 2) {// boolean
      String key = jobList.get(rowIndex).getName() + "^" + migrateUI.getTargetAUTOSERV();
      // binarySearch needs getAllJobNames to be sorted in natural String order. For job LOAD_A and
      // target ACE, it searches for LOAD_A^ACE.
      boolean imported = Arrays.binarySearch(migrateUI.getAllJobNames(), key) >= 0;
      return (imported) ? Boolean.TRUE : Boolean.FALSE;
    }
    return "<unknown>";
  }

  public String getColumnName(int column) { return COLUMN_NAMES[column]; }
}
