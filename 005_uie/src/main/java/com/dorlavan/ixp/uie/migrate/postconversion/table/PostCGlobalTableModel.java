/*
 * Lists the global variables that the post-conversion JIL references and that exist on the source
 * AUTOSERV, and marks each one as migrated when a matching entry exists on the target AUTOSERV.
 * init fetches the full global variable set for the current user through a StaticInvocation,
 * filters the JIL names against it, stores the survivors in globalVariables and notifies the
 * table. Status lookups and getUnmigratedGlobals both read gvSet, so they reflect the set loaded
 * by the last successful init.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.migrate.MigrateJilUtil;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.util.ConsoleLog;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

public class PostCGlobalTableModel extends AbstractTableModel {

   /**
    * The headers double as lookup keys, because PostCGlobalTable finds its columns by these exact
    * strings.
    */
   private static final String[] COLUMN_NAMES = new String[] { "", "Global Variable", "Migration Status" };

   private GlobalVariable[] globalVariables = new GlobalVariable[0];
   /**
    * Keys in this set have the form name^AUTOSERV; for example, global X on server A is looked up
    * as "X^A".
    */
   private GlobalVariableSet gvSet = new GlobalVariableSet();
   private final MigrateWizard wizard;

   public PostCGlobalTableModel(MigrateWizard uimb) {
      this.wizard = uimb;
   }

   public void init() {
      IxpUI owner = IxpUI.getInstance();
      GlobalVariableSet globalVariableSet = new GlobalVariableSet();

      try {
         long startTime = System.currentTimeMillis();
         // StaticInvocation runs GlobalVariableSet.getGVSet with the current user and returns its
         // result through post(). If this throws, gvSet keeps its previous contents.
         globalVariableSet = (GlobalVariableSet) new StaticInvocation(owner, GlobalVariableSet.class, "getGVSet",
               new Object[] { owner.getUser() }).post();
         long endTime = System.currentTimeMillis();
         ConsoleLog.println("globals refreshed:" + (endTime - startTime) + "ms");
         gvSet = globalVariableSet;
      } catch (ThreadDeath td) {
         throw td;
      } catch (Throwable t) {
         t.printStackTrace();
         OptionPane.showInternalErrorDialog(wizard.getContentPane(), "Unable to initialize global data:" + t.getMessage());
      }

      // The names come from a TreeSet, so rows are added in that set's sorted order.
      TreeSet gvNames = MigrateJilUtil.getGlobalNames(wizard.getPostconversionCard().getPostconversionJIL());

      ArrayList globalVariableL = new ArrayList();

      Iterator it = gvNames.iterator();
      while (it.hasNext()) {
         String name = (String) it.next();
         GlobalVariable gv = new GlobalVariable(name, wizard.getSourceAUTOSERV());
         String key = name + "^" + wizard.getSourceAUTOSERV();
         // Names with no source-side entry are skipped, so only globals defined on the source
         // AUTOSERV become rows.
         if (globalVariableSet.get(key) == null)
            continue;

         globalVariableL.add(gv);
      }

      globalVariables = (GlobalVariable[]) globalVariableL.toArray(new GlobalVariable[0]);

      // Notifies listeners so that the JTable re-reads the row count and every cell.
      fireTableDataChanged();
   }

   void clear() {
      globalVariables = new GlobalVariable[0];
      gvSet = new GlobalVariableSet();
   }

   public int getColumnCount() {
      return COLUMN_NAMES.length;
   }

   public int getRowCount() {
      return globalVariables.length;
   }

   public Object getValueAt(int row, int column) {
      if (column == 0) {
         // AutoServ
         if (wizard.getCurrentMigration() == null)
            return "";
         else
            return wizard.getCurrentMigration().getSourceAUTOSERV();
      } else if (column == 1) {
         // Global Name
         return globalVariables[row].getName();
      } else if (column == 2) {
         // migration status
         String name = globalVariables[row].getName();
         // The status column is true when the target-side key is present in gvSet. For example,
         // global X with target B is looked up as "X^B", and MigrationStatusRenderer draws the
         // resulting Boolean.
         String expGlobal = name + "^" + wizard.getTargetAUTOSERV();

         gvSet.get(expGlobal);
         return Boolean.valueOf(gvSet.get(expGlobal) != null);
      }

      return "<unknown>";
   }

   public String getColumnName(int column) {
      return COLUMN_NAMES[column];
   }

   /**
    * Collects the rows whose name^targetAUTOSERV key is absent from gvSet, in row order. The
    * result is empty when every row is migrated or no rows are loaded.
    */
   public GlobalVariable[] getUnmigratedGlobals() {
      ArrayList globals = new ArrayList();

      for (int i = 0; i < globalVariables.length; i++) {
         GlobalVariable current = globalVariables[i];
         String expGlobal = current.getName() + "^" + wizard.getTargetAUTOSERV();

         Object result = gvSet.get(expGlobal);

         if (result == null)
            globals.add(current);
      }

      return (GlobalVariable[]) globals.toArray(new GlobalVariable[0]);
   }
}
