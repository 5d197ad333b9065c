/*
 * Shows a PostCOwnerTableModel in a single-selection JTable, with a fixed 200-pixel Status column
 * drawn by MigrationOwnerRenderer. clear and init both reload the model through its init, which
 * empties the table when no migration is current.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrateold.table.MigrationOwnerRenderer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class PostCOwnerTable extends JPanel {
   
   private final PostCOwnerTableModel tableModel;
   
   public PostCOwnerTable(MigrateWizard uimb) {
      super(new BorderLayout());
      
      tableModel = new PostCOwnerTableModel(uimb);
      
      JTable table = new JTable(tableModel);
      
      table.getColumn("").setMaxWidth(50);
      table.getColumn("Status").setMinWidth(200);
      table.getColumn("Status").setMaxWidth(200);
      table.getColumn("Status").setCellRenderer(new MigrationOwnerRenderer());
      
      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      add(new JScrollPane(table), BorderLayout.CENTER);
   }
   
   /**
    * Returns the model's result, which is true on every path.
    */
   public boolean init() {
      return tableModel.init();
   }
   
   public void clear() {
      init();
   }

   public PostCOwnerTableModel getTableModel() {
      return tableModel;
   }
}
