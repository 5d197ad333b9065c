/*
 * Wraps a PostCJobTableModel in a single-selection JTable inside a scroll pane, and forwards clear
 * and init to it. Columns are located by their header text, which must match the model's column
 * names.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrateold.table.MigrationStatusRenderer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class PostCJobTable extends JPanel {
   
   private final PostCJobTableModel tableModel;
   
   public PostCJobTable(MigrateWizard uimb) {
      super(new BorderLayout());
      
      tableModel = new PostCJobTableModel(uimb);
      
      JTable table = new JTable(tableModel);
      
      table.getColumn("").setMaxWidth(50);
      
      table.getColumn("Migration Status").setMinWidth(200);
      table.getColumn("Migration Status").setMaxWidth(200);
      table.getColumn("Migration Status").setCellRenderer(new MigrationStatusRenderer());
      
      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      add(new JScrollPane(table), BorderLayout.CENTER);
   }
   
   /**
    * Rebuilds the rows from the post-conversion JIL through init and then notifies listeners, so
    * callers get reloaded job names rather than a repaint of stale ones.
    */
   public void fireTableDataChanged() {
      tableModel.init();
      tableModel.fireTableDataChanged();
   }
   
   public void clear() {
      tableModel.clear();
   }
   
   public void init() {
      tableModel.init();
   }

   public PostCJobTableModel getTableModel() {
      return tableModel;
   }
}
