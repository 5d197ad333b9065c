/*
 * Shows a PostCProfileTableModel in a single-selection JTable with the Host column fixed at 250
 * pixels, and forwards init and clear to the model. The column is found by its header text, so
 * that text must match the model's column names.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class PostCProfileTable extends JPanel {
   
   private final PostCProfileTableModel tableModel;
   
   public PostCProfileTable(MigrateWizard uimb) {
      super(new BorderLayout());
      
      tableModel = new PostCProfileTableModel(uimb);
      
      JTable table = new JTable(tableModel);
      
      table.getColumn("").setMaxWidth(50);
      table.getColumn("Host").setMinWidth(250);
      table.getColumn("Host").setMaxWidth(250);
      
      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      add(new JScrollPane(table), BorderLayout.CENTER);
   }
   
   public boolean init() {
      return tableModel.init();
   }
   
   public void clear() {
      tableModel.clear();
   }

   public PostCProfileTableModel getTableModel() {
      return tableModel;
   }
}
