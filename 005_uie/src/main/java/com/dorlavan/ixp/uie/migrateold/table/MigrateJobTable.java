/*
 * A scrollable, single-selection table of the site's jobs, with a fixed 200-pixel status column
 * drawn by MigrationStatusRenderer.
 */
package com.dorlavan.ixp.uie.migrateold.table;

import com.dorlavan.ixp.uie.migrateold.MigrateUI;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class MigrateJobTable extends JPanel {
  private final MigrateJobTableModel tableModel;

  public MigrateJobTable(MigrateUI migrateUI) {
    super(new BorderLayout());

    tableModel = new MigrateJobTableModel(migrateUI);
    JTable jTable = new JTable(tableModel);

    jTable.getColumn("").setMaxWidth(50);
    jTable.getColumn("Migration Status").setMinWidth(200);
    jTable.getColumn("Migration Status").setMaxWidth(200);
    jTable.getColumn("Migration Status").setCellRenderer(new MigrationStatusRenderer());

    jTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    add(new JScrollPane(jTable), BorderLayout.CENTER);
  }

  /**
   * The model's refresh fires a change only when no migration is current, so this explicit fire is
   * what makes reloaded rows appear.
   */
  public void fireTableDataChanged() { tableModel.refreshJobList(); tableModel.fireTableDataChanged(); }
}
