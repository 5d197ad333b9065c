/*
 * A Swing wizard card that summarizes the objects collected for a migration package, showing
 * per-category counts in read-only fields beside a tabbed pane of detail tables. Each count field
 * is filled from the matching table model's row count, so the tables must be loaded before
 * setVisible or fireTableChanges runs. Three edit buttons read the current and the "-orig" copy of
 * a remote migration file and open an editor on both. nextComplete waits for the checklist and
 * then either just refreshes or asks the server to build the preconversion files from the current
 * filter, top-level job names and excluded jobs. nextNotify builds the postconversion files,
 * confirming first if they already exist.
 */
package com.dorlavan.ixp.uie.migrate.wizard.card;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.migrate.MigrateIOUtil;
import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.login.LoginBusyBox;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.migrate.jileditor.JILEditor;
import com.dorlavan.ixp.uie.migrate.jileditor.TextEditor;
import com.dorlavan.ixp.uie.migrate.preconversion.table.PreCCalendarTable;
import com.dorlavan.ixp.uie.migrate.preconversion.table.PreCExclusionTable;
import com.dorlavan.ixp.uie.migrate.preconversion.table.PreCGlobalTable;
import com.dorlavan.ixp.uie.migrate.preconversion.table.PreCJobTable;
import com.dorlavan.ixp.uie.migrate.preconversion.table.PreCMachineTable;
import com.dorlavan.ixp.uie.migrate.preconversion.table.PreCOwnerTable;
import com.dorlavan.ixp.uie.migrate.preconversion.table.PreCProfileTable;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistUI;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/** Pre-conversion summary card of the migration wizard */ 
public class MWPreConversionCard extends MWCard {
   /**
    * Public, unlike the icons below, and used here for the header label of the summary panel.
    */
   public static final ImageIcon TRANSFORM_ICON = IconFactory.getIcon("transform", "32x32");
   private static final ImageIcon MACHINE_ICON = IconFactory.getIcon("workstation1", "24x24");
   private static final ImageIcon GLOBAL_ICON = IconFactory.getIcon("environment", "24x24");
   private static final ImageIcon OWNER_ICON = IconFactory.getIcon("users3", "24x24");
   private static final ImageIcon PROFILE_ICON = IconFactory.getIcon("text_align_left", "24x24");

   /**
    * Only this field is built at declaration; the other count fields are built in the constructor.
    * All are read-only and hold a row count as text.
    */
   private JTextField jobsTF = new JTextField(4);
   private JButton    jobsEditB;
   private JTextField calendarsTF;
   private JButton    calendarsEditB;
   private JTextField globalsTF;
   private JButton    globalsEditB;
   private JTextField machinesTF;
   private JTextField ownersTF;
   private JTextField profilesTF;
   private JTextField excludedJobsTF;
   /**
    * Makes setVisible add the tabs on its first call only, so repeated calls do not add duplicate
    * tabs.
    */
   private boolean firstVisible = true; 

   /**
    * Added to the card in the constructor but left empty until the first setVisible call fills its
    * tabs.
    */
   private final JTabbedPane tabbedPane = new JTabbedPane();
   private final PreCCalendarTable precCalendarTable;
   private final PreCGlobalTable   precGlobalTable;
   private final PreCMachineTable  precMachineTable;
   private final PreCOwnerTable    precOwnerTable; 
   private final PreCProfileTable  precProfileTable;
   private final PreCJobTable      precJobTable;
   private final PreCExclusionTable  precExclusionSummaryTable;

   /**
    * Builds the fields, the seven tables and the summary layout, and attaches the three
    * edit-button listeners; each listener captures the wizard and reads its package ID only when
    * clicked.
    */
   public MWPreConversionCard(final MigrateWizard wizard) { 
      super(wizard, "Migration Data");

      //init fields first
      jobsTF.setEditable(false);
      // Blank placeholder that keeps the field from looking empty before setVisible writes the
      // real count.
      jobsTF.setText("     ");
      jobsEditB = new JButton();
      ToolbarButton16.makeToolbarButton(jobsEditB, "edit", "Edit JIL");

      calendarsTF = new JTextField(4);
      calendarsTF.setEditable(false);
      calendarsEditB = new JButton();
      ToolbarButton16.makeToolbarButton(calendarsEditB, "edit", "Edit Calendar Script");

      globalsTF = new JTextField(4);
      globalsTF.setEditable(false);
      globalsEditB = new JButton();
      ToolbarButton16.makeToolbarButton(globalsEditB, "edit", "Edit Global Script");
      
      machinesTF = new JTextField(4);
      machinesTF.setEditable(false);
      
      ownersTF = new JTextField(4);
      ownersTF.setEditable(false);
      
      profilesTF = new JTextField(4);
      profilesTF.setEditable(false);
      
      excludedJobsTF = new JTextField(4);
      excludedJobsTF.setEditable(false);
      
      precCalendarTable = new PreCCalendarTable(wizard);
      precGlobalTable   = new PreCGlobalTable(wizard);
      precMachineTable  = new PreCMachineTable(wizard);
      precOwnerTable    = new PreCOwnerTable(wizard); 
      precProfileTable  = new PreCProfileTable(wizard);
      precJobTable      = new PreCJobTable(wizard);
      precExclusionSummaryTable = new PreCExclusionTable(wizard);
      
      
      // The tables take the card's center, while the summary panel built below goes to the west
      // side.
      add(tabbedPane, BorderLayout.CENTER); 

   
      final Color labelColor = new Color(100, 100, 235);
      this.setBackground(labelColor);
      this.setBackground(Color.white);

      JPanel upPanel = new JPanel(new BorderLayout());
      upPanel.setBackground(Color.white);
      upPanel.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new EtchedBorder()));
      JLabel summaryLbl = new JLabel("Pre-conversion Summary", TRANSFORM_ICON, SwingConstants.LEADING);
      summaryLbl.setBorder(new CompoundBorder(new EtchedBorder(),  new EmptyBorder(5, 10, 5, 10)));
      upPanel.add(summaryLbl, BorderLayout.NORTH);
               
      JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
      contentPanel.setBackground(Color.white);
      contentPanel.setBorder(new EmptyBorder(20, 10, 10, 10));

      // Seven rows, one per category, in the same order as the fields and buttons, so each label
      // lines up with its field.
      JPanel lblsPanel = new JPanel(new GridLayout(7, 1, 10, 10));
      lblsPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
      lblsPanel.setBackground(Color.white);
      lblsPanel.add(new JLabel("Jobs", SwingConstants.RIGHT));
      lblsPanel.add(new JLabel("Calendars", SwingConstants.RIGHT));
      lblsPanel.add(new JLabel("Globals", SwingConstants.RIGHT));
      lblsPanel.add(new JLabel("Machines", SwingConstants.RIGHT));
      lblsPanel.add(new JLabel("Owners", SwingConstants.RIGHT));
      lblsPanel.add(new JLabel("Profiles", SwingConstants.RIGHT));
      lblsPanel.add(new JLabel("Excluded Jobs", SwingConstants.RIGHT));
      contentPanel.add(lblsPanel, BorderLayout.WEST);

      JPanel tfsPanel = new JPanel(new GridLayout(7, 1, 0, 10));
      tfsPanel.setBackground(Color.white);
      tfsPanel.add(jobsTF);
      tfsPanel.add(calendarsTF);
      tfsPanel.add(globalsTF);    
      tfsPanel.add(machinesTF);
      tfsPanel.add(ownersTF);
      tfsPanel.add(profilesTF);
      tfsPanel.add(excludedJobsTF);
      contentPanel.add(tfsPanel, BorderLayout.CENTER);
      
      // Seven rows although only three buttons are added, so the jobs, calendars and globals
      // buttons stay level with the first three fields.
      JPanel btnsPanel = new JPanel(new GridLayout(7, 1, 0, 10));
      btnsPanel.setBackground(Color.white);
      btnsPanel.add(jobsEditB);
      btnsPanel.add(calendarsEditB);
      btnsPanel.add(globalsEditB);
      contentPanel.add(btnsPanel, BorderLayout.EAST);

      JPanel centeredPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)); 
      centeredPanel.setBackground(Color.white);
      centeredPanel.add(contentPanel);

      upPanel.add(centeredPanel, BorderLayout.CENTER);
      
      JPanel btmPanel = new JPanel();
      btmPanel.setBackground(Color.white);
      btmPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5))); 
      btmPanel.add(new JButton("Save Migration Package"));
      
      this.add(upPanel, BorderLayout.WEST);
      
      // Hint shown by the wizard for this card.
      this.setPointerText("Review migration objects or click Next");

      //Launch Globals Editor
      globalsEditB.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            try {
               IxpUI ui = IxpUI.getInstance(); 
               User user = ui.getUser();
               String packageID = wizard.getPackageID();       
               // The "-orig" name holds the unedited copy, passed to the editor next to the
               // current contents.
               String fileName        = "preconversion.globals";
               String origFileName    = "preconversion.globals-orig";
               String fileContentsStr = MigrateIOUtil.readMigrationFileRemote(ui, user, packageID, fileName);
               String origFileContentsStr = MigrateIOUtil.readMigrationFileRemote(ui, user, packageID, origFileName);
               new TextEditor(wizard, "Edit Global Definitions", fileName, fileContentsStr, origFileContentsStr);
            }
            catch(ThreadDeath td) { 
               throw td;
            }
            catch(Throwable th) {
               th.printStackTrace();
               OptionPane.showInternalErrorDialog(globalsEditB, "Could not launch Globals Editor:" + th.getMessage());
            }
         }
      });


      //Launch Calendars Editor
      calendarsEditB.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) { 
            try {
               IxpUI ui = IxpUI.getInstance();
               User user = ui.getUser();
               String packageID = wizard.getPackageID();                         
               String fileName        = "preconversion.calendars";
               String origFileName    = "preconversion.calendars-orig";
               String fileContentsStr = MigrateIOUtil.readMigrationFileRemote(ui, user, packageID, fileName);
               String origFileContentsStr = MigrateIOUtil.readMigrationFileRemote(ui, user, packageID, origFileName);
               new TextEditor(wizard, "Edit Calendar Definitions", fileName, fileContentsStr, origFileContentsStr);
            }        
            catch(ThreadDeath td) { 
               throw td;
            }
            catch(Throwable th) {
               th.printStackTrace();
               OptionPane.showInternalErrorDialog(calendarsEditB, "Could not launch Calendar Definitions Editor:" + th.getMessage());
            }
         }
      });
      
      //Launch JIL Editor
      jobsEditB.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            try {
               IxpUI ui = IxpUI.getInstance();
               User user = ui.getUser();
               String packageID = wizard.getPackageID();
               String fileName    = "preconversion.jil"; 
               String origFileName   = "preconversion.jil-orig";
               String fileContentsStr = MigrateIOUtil.readMigrationFileRemote(ui, user, packageID, fileName);
               String origFileContentsStr = MigrateIOUtil.readMigrationFileRemote(ui, user, packageID, origFileName);
               new JILEditor(wizard, fileName, fileContentsStr, origFileContentsStr);
            }
            catch(ThreadDeath td) { 
               throw td;
            }
            catch(Throwable th) {
               th.printStackTrace();
               OptionPane.showInternalErrorDialog(jobsEditB, "Could not launch JIL Editor:" + th.getMessage());
            }
         }
      });

   }

   /**
    * Calls super first, adds the tabs once, and then on every call refreshes all seven count
    * fields.
    */
   public void setVisible(boolean pB) { 
      super.setVisible(pB);

      if(firstVisible) {
         firstVisible = false;
         tabbedPane.setBackground(Color.white);
         tabbedPane.addTab("Jobs", precJobTable);
         tabbedPane.addTab("Calendars", precCalendarTable);
         tabbedPane.addTab("Globals",   precGlobalTable);
         tabbedPane.addTab("Machines",  precMachineTable);
         tabbedPane.addTab("Owners",    precOwnerTable);
         tabbedPane.addTab("Profiles",  precProfileTable);
         tabbedPane.addTab("Excluded Jobs",  precExclusionSummaryTable);
         // Opens on the Jobs tab whatever order the tabs were added in.
         tabbedPane.setSelectedComponent(precJobTable);  
      }

      // String concatenation turns the int row count into text; for a model with 12 rows the field
      // shows "12".
      jobsTF.setText("" + precJobTable.getTableModel().getRowCount());
      calendarsTF.setText("" + precCalendarTable.getTableModel().getRowCount());
      globalsTF.setText("" + precGlobalTable.getTableModel().getRowCount());
      machinesTF.setText("" + precMachineTable.getTableModel().getRowCount());
      ownersTF.setText("" + precOwnerTable.getTableModel().getRowCount());
      profilesTF.setText("" + precProfileTable.getTableModel().getRowCount());
      excludedJobsTF.setText("" + precExclusionSummaryTable.getTableModel().getRowCount());
   }


   //Waits up to 30 seconds for the checklist to finish before generating the data
   @Override
	public void nextComplete() { 	
		// Polls every 100 ms for 300 rounds, about 30 s; it leaves early once the checklist is
		// idle, and if the checklist is still busy after the last round it goes on anyway. An
		// interrupt only prints a trace and the loop keeps waiting.
		for(int i=0; i < 300; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
   		if(MWChecklistUI.isCheckListBusy() == false) {
				break;
   		}
   	}
		
		// When the exclusion step is complete, no files are regenerated; only the profile table is
		// reinitialized and all tables and counts refreshed.
		if(wizard.isTcExclusionComplete()) {
			precProfileTable.init();
			fireTableChanges();
			return;
		}
		// From here the preconversion files are rebuilt on the server from the current site and
		// filter.
		System.out.println("Generating preconversion data .............................");
      IxpUI ui = IxpUI.getInstance();
      String packageID = wizard.getCurrentMigration().getPackageID();
      // Collects the full names of the top-level entries of the site's job tree; the set drops any
      // repeated name.
      HashSet foldersSet = new HashSet();
      Job rootJobArr[] = IxpJUI.getInstance(ui).getSite().getJobTree();
      for(Job jobObj : rootJobArr) {
         foldersSet.add(jobObj.getFullName());
      }

      ArrayList excludedJobNameList = precExclusionSummaryTable.getExcludedJobNameList();
      FilterUI.getInstance(ui).getCurrentFilter();
      // The filter is sent as its string form.
      String filterStr = FilterUI.getInstance(ui).getCurrentFilter().toString();
      
      // Shown while the post runs below; it is closed in the finally block whether or not the post
      // succeeds.
      LoginBusyBox busyBox = new LoginBusyBox(IxpUI.getInstance(), false);
      
      try {
         wizard.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR)); 
         busyBox.setMessage("Saving preconversion files");
         busyBox.start();
         // The target method is given by class and name as a string, so this argument array must
         // match the order and types of createPreconversionFiles' parameters; the last strings are
         // the progress and failure messages.
         UIPost.post(ui, MigrateUtil.class, "createPreconversionFiles", 
               new Object[]{ui.getUser(), wizard.getClyde(), packageID, filterStr, foldersSet, excludedJobNameList},
               "Saving preconversion files", null, "Saving preconversion files failed");    
      }
      finally {
         // Runs even if the post throws, so the busy box never stays open and the wait cursor is
         // always reset.
         busyBox.exit();
         wizard.getContentPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }   

      // Reloads the profile table before the table refresh is queued.
      precProfileTable.init(); 
      // The refresh is queued on the event dispatch thread, with a wait cursor shown while the
      // tables redraw.
      SwingUtilities.invokeLater(new Runnable() { 
         public void run() {
            wizard.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try { 
               fireTableChanges();
            }
            finally {
               wizard.getContentPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
         }
      });    
   }

   /**
    * Tells every table its data changed and then rewrites all seven count fields from the row
    * counts, so the counts match the refreshed tables.
    */
   public void fireTableChanges() { 
      // Called on the job table itself, while the others are notified through their models.
      precJobTable.fireTableDataChanged();
      precCalendarTable.getTableModel().fireTableDataChanged();
      precGlobalTable.getTableModel().fireTableDataChanged();
      precMachineTable.getTableModel().fireTableDataChanged();
      precOwnerTable.getTableModel().fireTableDataChanged();
      precProfileTable.getTableModel().fireTableDataChanged();
      precExclusionSummaryTable.getTableModel().fireTableDataChanged();
      jobsTF.setText("" + precJobTable.getTableModel().getRowCount());
      calendarsTF.setText("" + precCalendarTable.getTableModel().getRowCount());
      globalsTF.setText("" + precGlobalTable.getTableModel().getRowCount());
      machinesTF.setText("" + precMachineTable.getTableModel().getRowCount());
      ownersTF.setText("" + precOwnerTable.getTableModel().getRowCount());
      profilesTF.setText("" + precProfileTable.getTableModel().getRowCount());
      excludedJobsTF.setText("" + precExclusionSummaryTable.getTableModel().getRowCount());
   }

   /**
    * Empties the seven tables but leaves the count fields as they are; they show the old numbers
    * until setVisible or fireTableChanges runs.
    */
   public void clearTables() {
      precCalendarTable.clear();
      precGlobalTable.clear();
      precMachineTable.clear();
      precOwnerTable.clear();
      precProfileTable.clear();
      precJobTable.clear();
      precExclusionSummaryTable.clear();
   }
   
   /**
    * Give other wizard code direct access to the tables, for example to load or read their data.
    */
   public PreCCalendarTable getPrecCalendarTable() { return precCalendarTable; }
   public PreCGlobalTable getPrecGlobalTable() { return precGlobalTable; }
   public PreCMachineTable getPrecMachineTable() { return precMachineTable; }
   public PreCOwnerTable getPrecOwnerTable() { return precOwnerTable; }
   public PreCProfileTable getPrecProfileTable() { return precProfileTable; }
   public PreCJobTable getPrecJobTable() { return precJobTable; }
   public PreCExclusionTable getPrecExclusionSummaryTable() { return precExclusionSummaryTable; }
   
   //Creates the postconversion files, asking first if they already exist
   public boolean nextNotify() {
      // Returns true if the files were created or the user chose not to rerun, and false if the
      // existence check or the creation threw.
      IxpUI ui = IxpUI.getInstance();
      User user = ui.getUser();
      String packageID = wizard.getCurrentMigration().getPackageID();
      boolean rv = true;

      try {   
         // An existing postconversion JIL file means conversion has already run on this package;
         // answering no returns true at once, so the existing files are kept and nothing is
         // regenerated.
         if(MigrateUtil.migrateFileExistsRemote(ui, user, packageID, "postconversion.jil")) { 
            if(!OptionPane.showInternalConfirmDialog(MWPreConversionCard.this, "Conversion scripts have been executed on this package already.\nRun scripts again?"))
               return true;
         }  
      }
      catch(ThreadDeath td) { 
         throw td;
      }
      catch(Throwable th) {
         // A failed existence check stops here with false, before any conversion starts.
         th.printStackTrace();
         OptionPane.showInternalErrorDialog(MWPreConversionCard.this, "Unable to perform conversion:" + th.getMessage());
         rv = false;
         return rv;
      }
   
      // Unlike the busy box in nextComplete, this one is built without the false argument.
      LoginBusyBox busyBox = new LoginBusyBox(IxpUI.getInstance());
      busyBox.setMessage("Performing conversion");
      busyBox.start();
      // Passed to the busy box on exit: 0 when conversion succeeded, 1 when it failed.
      int exitCode = 0;
      try { 
         MigrateUtil.createPostconversionFilesRemote(ui, user, packageID);
      }
      catch(ThreadDeath td) { 
         throw td;
      }
      catch(Throwable th) {
         th.printStackTrace();
         OptionPane.showInternalErrorDialog(MWPreConversionCard.this, "Unable to perform conversion:" + th.getMessage());
         exitCode = 1;
         rv = false;
      }
      finally {
         // Always closes the busy box with the exit code, even after an error dialog has been
         // shown.
         busyBox.exit(exitCode);
      }  
      
      return rv;
   }
}
