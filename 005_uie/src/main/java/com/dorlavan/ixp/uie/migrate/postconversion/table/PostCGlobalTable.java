/*
 * Wraps a PostCGlobalTableModel in a single-selection JTable inside a scroll pane, and passes
 * clear, init and the unmigrated-globals query straight through to the model. Column widths and
 * the status renderer are set by looking columns up by their header text, so these strings must
 * match the model's column names exactly.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrateold.table.MigrationStatusRenderer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class PostCGlobalTable extends JPanel {
   
   private final PostCGlobalTableModel tableModel;
   
   public PostCGlobalTable(MigrateWizard uimb) {
      super(new BorderLayout());
      
      tableModel = new PostCGlobalTableModel(uimb);
      
      JTable table = new JTable(tableModel);
      
      // The blank-headed first column shows the source AUTOSERV, so capping it at 50 pixels keeps
      // it narrow.
      table.getColumn("").setMaxWidth(50);
      
      table.getColumn("Migration Status").setMinWidth(200);
      table.getColumn("Migration Status").setMaxWidth(200);
      table.getColumn("Migration Status").setCellRenderer(new MigrationStatusRenderer());
      
      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      add(new JScrollPane(table), BorderLayout.CENTER);
   }
   
   public void clear() {
      tableModel.clear();
   }
   
   public void init() {
      tableModel.init();
   }
   
   /**
    * Delegates to the model, which checks each listed global against the target-side keys of the
    * last loaded set.
    */
   public GlobalVariable[] getUnmigratedGlobals() {
      return tableModel.getUnmigratedGlobals();
   }

   public PostCGlobalTableModel getTableModel() {
      return tableModel;
   }
}
