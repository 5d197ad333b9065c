/*
 * A scrollable, single-selection table of the calendars a migration references, with a fixed-width
 * status column drawn by MigrationStatusRenderer. Loading the rows and listing the unmigrated
 * calendars are passed straight to the model.
 */
package com.dorlavan.ixp.uie.migrateold.table;

import com.dorlavan.ixp.uie.migrateold.MigrateUI;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class MigrateCalendarTable extends JPanel {
  private final MigrateCalendarTableModel tableModel;

  public MigrateCalendarTable(MigrateUI migrateUI) {
    super(new BorderLayout());

    tableModel = new MigrateCalendarTableModel(migrateUI);
    JTable jTable = new JTable(tableModel);

    // Columns are found by their header text, so these strings must match the model's COLUMN_NAMES
    // exactly, or getColumn throws IllegalArgumentException.
    jTable.getColumn("").setMaxWidth(50);
    jTable.getColumn("Migration Status").setMinWidth(200);
    jTable.getColumn("Migration Status").setMaxWidth(200);
    jTable.getColumn("Migration Status").setCellRenderer(new MigrationStatusRenderer());

    jTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    add(new JScrollPane(jTable), BorderLayout.CENTER);
  }

  public boolean init() { return tableModel.init(); }
  public ArrayList<String> getUnmigratedCalendarNames() { return tableModel.getUnmigratedCalendarNames(); }
}
