/*
 * Shows a PostCMachineTableModel in a single-selection JTable and answers whether every machine
 * listed for the target is defined. Both queries read the model's Defined column cell by cell, so
 * they reflect the last init. clear reloads the model through init rather than emptying it
 * directly.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrateold.table.MigrationMachineRenderer;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class PostCMachineTable extends JPanel {
   
   private final PostCMachineTableModel tableModel;
   
   public PostCMachineTable(MigrateWizard uimb) {
      super(new BorderLayout());
      
      tableModel = new PostCMachineTableModel(uimb);
      
      JTable table = new JTable(tableModel);
      
      table.getColumn("").setMaxWidth(50);
      
      table.getColumn("Defined").setMinWidth(200);
      table.getColumn("Defined").setMaxWidth(200);
      // MigrationMachineRenderer draws the Boolean flag held in this column.
      table.getColumn("Defined").setCellRenderer(new MigrationMachineRenderer());
      
      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      add(new JScrollPane(table), BorderLayout.CENTER);
   }
   
   public boolean init() {
      return tableModel.init();
   }
   
   public void clear() {
      tableModel.init();
   }
   
   /**
    * Returns true for an empty table and stops at the first row whose Defined value is false. A
    * null value in column 2 would raise a NullPointerException at booleanValue().
    */
   public boolean allMachinesDefined() {
      int rowCount = tableModel.getRowCount();
      for (int i = 0; i < rowCount; ++i)
         if (!((Boolean) tableModel.getValueAt(i, 2)).booleanValue())
            return false;

      return true;
   }
   
   /**
    * Returns the machine names from column 1 for rows whose column 2 is false. They come in the
    * model's row order, which is the sorted key order of its machine map.
    */
   public ArrayList<String> getUndefinedMachines() {
      int rowCount = tableModel.getRowCount();
      ArrayList<String> undefinedMachines = new ArrayList<String>();

      for (int i = 0; i < rowCount; ++i)
         if (!((Boolean) tableModel.getValueAt(i, 2)).booleanValue())
            undefinedMachines.add(tableModel.getValueAt(i, 1).toString());

      return undefinedMachines;
   }

   public PostCMachineTableModel getTableModel() {
      return tableModel;
   }
}
