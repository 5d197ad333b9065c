/*
 * A table model that lists global variables for a migration and marks each by whether a variable
 * of the same name exists on the target AUTOSERV. Rows come either from setGlobalVariableSet,
 * which also keeps the set used for status lookups, or from addGlobals, which merges property
 * entries into the rows after a remote access check. Rows are held in an array sorted by AUTOSERV
 * and then by name.
 */
package com.dorlavan.ixp.uie.migrateold.table;

import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrateold.MigrateUI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

public class MigrateGlobalTableModel extends AbstractTableModel {
  private static final String[] COLUMN_NAMES = new String[]{"", "Global Variable", "Migration Status"};

  /**
   * Row data, sorted by AUTOSERV and then by name, with one entry for each pair.
   */
  private GlobalVariable []globalVariables = new GlobalVariable[0];

  private final MigrateUI migrateUI;
  /**
   * Lookup set for the status checks, queried with keys of the form name + "^" + target AUTOSERV;
   * setGlobalVariableSet replaces it.
   */
  private GlobalVariableSet gvSet = new GlobalVariableSet();

  public MigrateGlobalTableModel(MigrateUI migrateUI) {
    this.migrateUI = migrateUI;
  }

  boolean addGlobals(Properties props) {
    // This local shadows the field gvSet, and the field is not touched here. Ordering by AUTOSERV
    // and then by name also makes two variables with the same pair count as one.
    TreeSet<GlobalVariable> gvSet = new TreeSet<GlobalVariable>(
      new Comparator<GlobalVariable>() {
        public int compare(GlobalVariable o1, GlobalVariable o2) {
          String autoserv1 = o1.getAutoserv();
          String autoserv2 = o2.getAutoserv();
          if (autoserv1.equals(autoserv2)) return o1.getName().compareTo(o2.getName());
          return autoserv1.compareTo(autoserv2);
        }
      }
    );
    // The current rows go in first, and TreeSet.add keeps an element that is already there. So a
    // property with the same name on the source AUTOSERV does not replace the value of a current
    // row.
    for (GlobalVariable gv : globalVariables) gvSet.add(gv);

    for (Object pobj : props.keySet()) {
      String name = pobj.toString();
      String value = props.get(name).toString();
      // Each property becomes a variable on the source AUTOSERV, carrying the property's value.
      GlobalVariable gv = new GlobalVariable(name, migrateUI.getSourceAUTOSERV());
      gv.setValue(value);
      gvSet.add(gv);
    }

    GlobalVariable[] more_gvs = new GlobalVariable[0];
    boolean isSuccessful = false;
    try {
      // check security
      System.out.println("=========>global security check");
      HashSet<String> jobSet = new HashSet<String>();
      IxpUI parentUI = IxpUI.getInstance();
      IxpJUI ixpJUI = IxpJUI.getInstance(parentUI);
      Job []jobTree = ixpJUI.getSite().getJobTree();
      for (Job job : jobTree) jobSet.add(job.getFullName());
      ArrayList<GlobalVariable> gvList = new ArrayList<GlobalVariable>();
      gvList.addAll(gvSet);

      // The check receives the user, the source AUTOSERV, the full names of every job in the tree
      // and the merged list. Any non-null result is taken as a pass, and the merged set becomes
      // the rows.
      if ((Boolean) UIPost.post(parentUI, MigrateUtil.class, "verifyGlobalAccess",
          new Object[]{parentUI.getUser(), migrateUI.getSourceAUTOSERV(), jobSet, gvList},
          "verify global read security", null, "Security violation", null) != null) {
        more_gvs = gvSet.toArray(new GlobalVariable[0]);
        isSuccessful = true;
      }
    } catch (Exception e) { e.printStackTrace(); }
    // If the check returned null or threw, more_gvs is still empty, so the table is cleared and
    // false is returned.
    globalVariables = more_gvs;
    fireTableDataChanged();
    return isSuccessful;
  }

  ///////////////////////////////////////////////////////////////////////////////////
  // SET ////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////////

  void setGlobalVariableSet(GlobalVariableSet gvSet) {
    this.gvSet = gvSet;
    IxpUI parentUI = IxpUI.getInstance();
    IxpJUI ixpJUI = IxpJUI.getInstance(parentUI);
    Job []jobTree = ixpJUI.getSite().getJobTree();
    // Uses the same ordering as addGlobals, so a variable referenced by several jobs appears only
    // once.
    TreeSet<GlobalVariable> gvlSet = new TreeSet<GlobalVariable>(new Comparator<GlobalVariable>() {
        public int compare(GlobalVariable o1, GlobalVariable o2) {
          String autoserv1 = o1.getAutoserv();
          String autoserv2 = o2.getAutoserv();
          if (autoserv1.equals(autoserv2)) return o1.getName().compareTo(o2.getName());
          return autoserv1.compareTo(autoserv2);
        }
      });
    for (Job job : jobTree) {
      // Only globals referenced by a job in the tree become rows.
      GlobalVariable[] gvs = gvSet.getGlobalsByJob(job);
      for (GlobalVariable gv : gvs) gvlSet.add(gv);
    }
    globalVariables = gvlSet.toArray(new GlobalVariable[0]);
    fireTableDataChanged();
  }

  ///////////////////////////////////////////////////////////////////////////////////
  // GET ////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////////

  // TableModel Interface methods /////////////////////////////////////////////////
  public int getColumnCount() { return COLUMN_NAMES.length; }
  public int getRowCount() { return globalVariables.length; }
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (columnIndex == 0) {
      // Column 0 shows the current migration's source AUTOSERV on every row, or an empty string
      // when no migration is current.
      if (migrateUI.getCurrentMigration() == null) return "";
      return migrateUI.getCurrentMigration().getSourceAUTOSERV();
    } else if (columnIndex == 1) {
      return globalVariables[rowIndex].getName();
    } else if (columnIndex == 2) { // boolean
      String gname = globalVariables[rowIndex].getName();
      // For a variable named DB_HOST and target ACE, the key is DB_HOST^ACE; a hit means the
      // target already has that variable.
      String gvKey = gname + "^" + migrateUI.getTargetAUTOSERV();
      gvSet.get(gvKey);
      return (gvSet.get(gvKey) != null) ? Boolean.TRUE : Boolean.FALSE;
    }
    return "<unknown>";
  }

  public String getColumnName(int column) { return COLUMN_NAMES[column]; }

  /**
   * Returns, in row order, the rows whose name has no entry on the target AUTOSERV, using the same
   * key as column 2.
   */
  public GlobalVariable[] getUnmigratedGlobals() {
    ArrayList<GlobalVariable> gvArray = new ArrayList<GlobalVariable>();
    for (GlobalVariable gv : globalVariables) {
      String gname = gv.getName();
      String gvKey = gname + "^" + migrateUI.getTargetAUTOSERV();
      if (gvSet.get(gvKey) != null) continue;
      gvArray.add(gv);
    }
    return gvArray.toArray(new GlobalVariable[0]);
  }
}
