/*
 * A scrollable, single-selection table of a migration's global variables, with a fixed 200-pixel
 * status column drawn by MigrationStatusRenderer. Rows are set either from a GlobalVariableSet or
 * by merging in extra properties. Every method passes straight through to MigrateGlobalTableModel.
 */
package com.dorlavan.ixp.uie.migrateold.table;

import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.uie.migrateold.MigrateUI;

import java.awt.BorderLayout;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class MigrateGlobalTable extends JPanel {
  private final MigrateGlobalTableModel tableModel;

  public MigrateGlobalTable(MigrateUI migrateUI) {
    super(new BorderLayout());

    tableModel = new MigrateGlobalTableModel(migrateUI);
    JTable jTable = new JTable(tableModel);

    // The header lookups must match the text in the model's COLUMN_NAMES exactly.
    jTable.getColumn("").setMaxWidth(50);
    jTable.getColumn("Migration Status").setMinWidth(200);
    jTable.getColumn("Migration Status").setMaxWidth(200);
    jTable.getColumn("Migration Status").setCellRenderer(new MigrationStatusRenderer());

    jTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    add(new JScrollPane(jTable), BorderLayout.CENTER);
  }

  public void setGlobalVariableSet(GlobalVariableSet gvSet) { tableModel.setGlobalVariableSet(gvSet); }

  ///////////////////////////////////////////////////////////////////////////////////
  // GET ////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////////
  
  public GlobalVariable[] getUnmigratedGlobals() { return tableModel.getUnmigratedGlobals(); }
  /**
   * Returns false when the merged set fails the access check, and in that case the table is left
   * empty.
   */
  public boolean addGlobals(Properties props) { return tableModel.addGlobals(props); }
}
