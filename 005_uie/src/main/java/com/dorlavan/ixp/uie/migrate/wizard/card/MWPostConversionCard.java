/*
 * Drives the wizard card that shows what the post-conversion step produced for one migration
 * package: seven tables in tabs and a summary column of their row counts. Three edit buttons each
 * read a remote file for the package, together with its "-orig" copy, and open an editor on the
 * pair. nextComplete reads postconversion.jil into the card, fills the tables and then writes
 * their row counts into the summary fields. nextNotify decides whether the wizard may move on: the
 * JIL must still hold an insert_job line, and a remote syntax check on it must exit with 0 and
 * report no machine warning.
 */
package com.dorlavan.ixp.uie.migrate.wizard.card;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.migrate.MigrateIOUtil;
import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.TextLine;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.login.LoginBusyBox;
import com.dorlavan.ixp.uie.migrate.jileditor.JILEditor;
import com.dorlavan.ixp.uie.migrate.jileditor.TextEditor;
import com.dorlavan.ixp.uie.migrate.postconversion.table.PostCCalendarTable;
import com.dorlavan.ixp.uie.migrate.postconversion.table.PostCExclusionTable;
import com.dorlavan.ixp.uie.migrate.postconversion.table.PostCGlobalTable;
import com.dorlavan.ixp.uie.migrate.postconversion.table.PostCJobTable;
import com.dorlavan.ixp.uie.migrate.postconversion.table.PostCMachineTable;
import com.dorlavan.ixp.uie.migrate.postconversion.table.PostCOwnerTable;
import com.dorlavan.ixp.uie.migrate.postconversion.table.PostCProfileTable;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Uses the wizard reference it gets from MWCard in its methods, so nextNotify and nextComplete can
 * reach the current migration and package ID outside the constructor.
 */
public class MWPostConversionCard extends MWCard { 
    
   /**
    * The seven tables are built once in the constructor and reused, so clearTables and initTables
    * always act on the same instances shown in the tabs.
    */
   private final PostCCalendarTable postcCalendarTable;

    private final PostCGlobalTable postcGlobalTable;

    private final PostCMachineTable postcMachineTable;

    private final PostCOwnerTable postcOwnerTable;

    private final PostCProfileTable postcProfileTable;

    private final PostCJobTable postcJobTable;
    
    private final PostCExclusionTable postcExclusionTable;

    /**
     * Read-only summary fields; each one shows only a row count written by nextComplete, and the
     * user can't type into any of them.
     */
    private JTextField jobsTF = new JTextField(4);

    private JButton jobsEditB;

    private JTextField calendarsTF;

    private JButton calendarsEditB;

    private JTextField globalsTF;

    private JButton globalsEditB;

    private JTextField machinesTF;

    private JTextField ownersTF;

    private JTextField profilesTF;
    
    private JTextField exclusionsTF;

    /**
     * Starts as "" so the getter returns a string before nextComplete has run; nextComplete
     * replaces it with the remote postconversion.jil text, and the setter may also replace it.
     */
    private String postconversionJIL;

    public MWPostConversionCard(final MigrateWizard wizard) {
    	
        super(wizard, "Run Conversion Scripts");
        
        jobsTF.setEditable(false);
        // Five spaces are shown until nextComplete writes the real job count.
        jobsTF.setText("     ");

        jobsEditB = new JButton();
        ToolbarButton16.makeToolbarButton(jobsEditB, "edit", "Edit JIL");

        calendarsTF = new JTextField(4);
        calendarsTF.setEditable(false);

        calendarsEditB = new JButton();
        ToolbarButton16.makeToolbarButton(calendarsEditB, "edit",
                "Edit Calendar Script");

        globalsTF = new JTextField(4);
        globalsTF.setEditable(false);

        globalsEditB = new JButton();
        ToolbarButton16.makeToolbarButton(globalsEditB, "edit",
                "Edit Global Script");

        machinesTF = new JTextField(4);
        machinesTF.setEditable(false);

        ownersTF = new JTextField(4);
        ownersTF.setEditable(false);

        profilesTF = new JTextField(4);
        profilesTF.setEditable(false);
                
        exclusionsTF = new JTextField(4);
        exclusionsTF.setEditable(false);
            
        postconversionJIL = "";

        // Each table gets the wizard; tables are created in a different order from the tabs, and
        // only the addTab order below sets what the user sees.
        postcCalendarTable = new PostCCalendarTable(wizard);
        postcGlobalTable = new PostCGlobalTable(wizard);
        postcMachineTable = new PostCMachineTable(wizard);
        postcOwnerTable = new PostCOwnerTable(wizard);
        postcProfileTable = new PostCProfileTable(wizard);
        postcJobTable = new PostCJobTable(wizard);
        postcExclusionTable = new PostCExclusionTable(wizard);

        JPanel mainP = new JPanel(new BorderLayout());
        mainP.setBackground(Color.white);

        JTabbedPane tabP = new JTabbedPane();
      
        // Tab order matches the label order in the summary panel, so the first tab and the first
        // summary row both refer to jobs.
        tabP.addTab("Jobs", postcJobTable);
        tabP.addTab("Calendars", postcCalendarTable);
        tabP.addTab("Globals", postcGlobalTable);
        tabP.addTab("Machines", postcMachineTable);
        tabP.addTab("Owners", postcOwnerTable);
        tabP.addTab("Profiles", postcProfileTable);
        tabP.addTab("Excluded Jobs", postcExclusionTable);
        
        mainP.add(tabP, BorderLayout.CENTER);

        JPanel westP = new JPanel(new BorderLayout());
        westP.setBackground(Color.white);
        westP.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2),
                new EtchedBorder()));

        JLabel westL = new JLabel("Post-conversion Summary",
                MWPreConversionCard.TRANSFORM_ICON, SwingConstants.LEADING);
        westL.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(
                5, 10, 5, 10)));

        westP.add(westL, BorderLayout.NORTH);

        JPanel westP2 = new JPanel(new BorderLayout(0,0));
        westP2.setBackground(Color.white);
        westP2.setBorder(new EmptyBorder(20, 10, 10, 10));

        // Seven rows, one per label, matching the seven text fields in westP2C so each label lines
        // up with its count.
        JPanel westP2L = new JPanel(new GridLayout(7, 1, 10, 10));
        westP2L.setBorder(new EmptyBorder(0, 10, 0, 10));
        westP2L.setBackground(Color.white);
        westP2L.add(new JLabel("Jobs", SwingConstants.RIGHT));
        westP2L.add(new JLabel("Calendars", SwingConstants.RIGHT));
        westP2L.add(new JLabel("Globals", SwingConstants.RIGHT));
        westP2L.add(new JLabel("Machines", SwingConstants.RIGHT));
        westP2L.add(new JLabel("Owners", SwingConstants.RIGHT));
        westP2L.add(new JLabel("Profiles", SwingConstants.RIGHT));
        westP2L.add(new JLabel("Excluded Jobs", SwingConstants.RIGHT));
        westP2.add(westP2L, BorderLayout.WEST);

        JPanel westP2C = new JPanel(new GridLayout(7, 1, 0, 10));
        westP2C.setBackground(Color.white);
        westP2C.add(jobsTF);
        westP2C.add(calendarsTF);
        westP2C.add(globalsTF);
        westP2C.add(machinesTF);
        westP2C.add(ownersTF);
        westP2C.add(profilesTF);
        westP2C.add(exclusionsTF);
        westP2.add(westP2C, BorderLayout.CENTER);

        // Also seven rows, but only three buttons are added; GridLayout fills cells in order, so
        // they sit beside the first three rows (Jobs, Calendars, Globals) and the other four rows
        // stay empty.
        JPanel westP2E = new JPanel(new GridLayout(7, 1, 0, 10));
        westP2E.setBackground(Color.white);
        westP2E.add(jobsEditB);
        westP2E.add(calendarsEditB);
        westP2E.add(globalsEditB);
        westP2.add(westP2E, BorderLayout.EAST);

        // FlowLayout keeps westP2 at its preferred size and centres it, instead of stretching the
        // grids to the height of the west panel.
        JPanel centerP2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        centerP2.setBackground(Color.white);
        centerP2.add(westP2);
        westP.add(centerP2, BorderLayout.CENTER);

        mainP.add(westP, BorderLayout.WEST);

        add(mainP, BorderLayout.CENTER);

        // Reads postconversion.globals and postconversion.globals-orig for the current package,
        // then builds a TextEditor with both texts; the file name is passed on as well.
        globalsEditB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    IxpUI ixpUI = IxpUI.getInstance();
                    User user = ixpUI.getUser();
                    String packageID = wizard.getPackageID();
                    String fileName = "postconversion.globals";
                    String fileName_orig = fileName + "-orig";
                    String fileContent = MigrateIOUtil.readMigrationFileRemote(
                            ixpUI, user, packageID, fileName);
                    String fileContent_orig = MigrateIOUtil
                            .readMigrationFileRemote(ixpUI, user, packageID,
                                    fileName_orig);
                    TextEditor tedit = new TextEditor(wizard,
                            "Edit Global Definitions", fileName, fileContent,
                            fileContent_orig);
                } catch (ThreadDeath t) {
                    throw t;
                } catch (Throwable e2) {
                    e2.printStackTrace();
                    OptionPane.showInternalErrorDialog(globalsEditB,
                            "Could not launch Globals Editor:"
                                    + e2.getMessage());
                }
            } // EOF actionPerformed
        });
        // Same steps as the globals button, but for postconversion.jil, and it opens a JILEditor
        // with the extra flag set to true.
        jobsEditB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    IxpUI ixpUI = IxpUI.getInstance();
                    User user = ixpUI.getUser();
                    String packageID = wizard.getPackageID();
                    String fileName = "postconversion.jil";
                    String fileName_orig = fileName + "-orig";
                    String fileContent = MigrateIOUtil.readMigrationFileRemote(
                            ixpUI, user, packageID, fileName);
                    String fileContent_orig = MigrateIOUtil
                            .readMigrationFileRemote(ixpUI, user, packageID,
                                    fileName_orig);
                    JILEditor je = new JILEditor(wizard, fileName, fileContent,
                            fileContent_orig, true);

                } catch (ThreadDeath t) {
                    throw t;
                } catch (Throwable e2) {
                    e2.printStackTrace();
                    OptionPane.showInternalErrorDialog(jobsEditB,
                            "Could not launch JIL Editor:" + e2.getMessage());
                }

            } // EOF actionPerformed
        });
        // Same steps again for postconversion.calendars, opening a TextEditor titled for calendar
        // definitions.
        calendarsEditB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    IxpUI ixpUI = IxpUI.getInstance();
                    User user = ixpUI.getUser();
                    String packageID = wizard.getPackageID();
                    String fileName = "postconversion.calendars";
                    String fileName_orig = fileName + "-orig";
                    String fileContent = MigrateIOUtil.readMigrationFileRemote(
                            ixpUI, user, packageID, fileName);
                    String fileContent_orig = MigrateIOUtil
                            .readMigrationFileRemote(ixpUI, user, packageID,
                                    fileName_orig);
                    TextEditor tedit = new TextEditor(wizard,
                            "Edit Calendar Definitions", fileName, fileContent,
                            fileContent_orig);

                } catch (ThreadDeath t) {
                    throw t;
                } catch (Throwable e2) {
                    e2.printStackTrace();
                    OptionPane.showInternalErrorDialog(calendarsEditB,
                            "Could not launch Calendar Definitions Editor:"
                                    + e2.getMessage());
                }

            } // EOF actionPerformed
        });

        setPointerText("Review your converted files or click Next");
    }
    
    /**
     * Clears all seven tables in the same order that initTables uses.
     */
    public void clearTables(){
        
        postcCalendarTable.clear();
        postcGlobalTable.clear();
        postcMachineTable.clear();
        postcOwnerTable.clear();
        postcProfileTable.clear();
        postcJobTable.clear();
        postcExclusionTable.clear();
        
    }
    
    /**
     * Exceptions from any init call escape this method, and the tables after the one that failed
     * are not initialised; nextComplete catches the exception.
     */
    public void initTables(){
    	
    	postcCalendarTable.init();
    	postcGlobalTable.init();
    	postcMachineTable.init();
    	postcOwnerTable.init();
    	postcProfileTable.init();
    	postcJobTable.init();
    	postcExclusionTable.init();
    	
    }    
    
    /**
     * Returns false to keep the wizard on this card; it returns true only when the JIL still
     * contains jobs to insert, where that can be read, and the syntax check passes.
     */
    public boolean nextNotify() { 
        IxpUI ixpUI = IxpUI.getInstance();
        Migration md = wizard.getCurrentMigration();
        String packageID = md.getPackageID();
        String targetAUTOSERV = md.getTargetAUTOSERV();        
        CLIID jil = wizard.getClyde();
        User user = ixpUI.getUser();       
        String jilText = "";
        boolean hasInsertJobs = false;
        try{
            jilText = MigrateIOUtil.readMigrationFileRemote(ixpUI, user, packageID,
                    "postconversion.jil");
            ArrayList<TextLine> jilList = TextLine
                    .getTextLineList(jilText);
            
            // Stops at the first insert_job line; one is enough to allow the syntax check.
            for (TextLine line : jilList) { 
                
                // Trims each line and removes only spaces, so "insert_job : abc" becomes
                // "insert_job:abc" and matches; a tab before the colon is not removed, so such a
                // line would not match.
                String s = line.getText().trim().replace(" ", "");
                if (s.startsWith("insert_job:")) {
                   hasInsertJobs = true;
                   break;
                }
            }
            
            if( ! hasInsertJobs ){
                OptionPane.showInternalErrorDialog(this,
                        "All jobs in this migration package have already been migrated." );
                return false;
            }
            
        }catch (ThreadDeath t) {
            throw t;
        }catch (Throwable t) {
            t.printStackTrace();
            // continue to perform syntax check
        }
   
        
        // The busy box is shown before the remote call and closed in the finally block, so it goes
        // away even when the post throws.
        LoginBusyBox b = new LoginBusyBox(ixpUI, false);
        b.setMessage("Performing syntax check");
        b.start();
        
        // The argument order must match the parameters of MigrateUtil.performSyntaxCheckForFile;
        // the method is named by a string, so the compiler does not check this call against that
        // method.
        Object[] args = new Object[] { packageID, targetAUTOSERV, user, jil,
                "postconversion.jil" };
        ExecResult er = null;
        
        try {
            er = (ExecResult) UIPost.post(IxpUI.getInstance(),
                    MigrateUtil.class, "performSyntaxCheckForFile", args,
                    "Performing Syntax Check", null, null);
        } finally {

            b.exit();
        }
        // Any non-zero exit value counts as a failure, and the full output is shown so the user
        // can see the errors.
        if (er.getExitValue() != 0) {
            OptionPane.showInternalInformationDialog(this, "Syntax check failed",
                    er.getOutput());
            return false;
        }
 
        // machine warnings (10282) also count as a failed syntax check
        String output = er.getOutput();
        // A zero exit can still fail here: each output line is checked, and a line counts only if
        // it contains "WARN", "10282" and " machine " with its spaces, so "WARN 10282 machine m1
        // unknown" matches but "WARN 10282 machines" does not.
        ArrayList<TextLine> errList = TextLine.getTextLineList(output);
        String errorLine;
        boolean isMachineError = false;
        for (Iterator<TextLine> iter = errList.iterator(); iter .hasNext();) {
            errorLine = iter.next().getText();
            if ((errorLine.contains("WARN")) && (errorLine.contains("10282")) && errorLine.contains( " machine ")) { 
                isMachineError = true;
                break;
            }
        }
        if (isMachineError) {
            OptionPane.showInternalInformationDialog(this, "Syntax check failed with one or more machine warnings",
                    er.getOutput());
            return false;
        }

        return true;
    }

    /**
     * Reads the JIL before initialising the tables; if the read fails, initTables is not called
     * and the tables keep their earlier contents.
     */
    public void nextComplete() {
        try {

            IxpUI ixpUI = IxpUI.getInstance();
            User user = ixpUI.getUser();
            String pkgID = wizard.getPackageID();

            postconversionJIL = MigrateIOUtil.readMigrationFileRemote(ixpUI,
                    user, pkgID, "postconversion.jil");

            initTables();

        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            t.printStackTrace();
            // The error is reported but the method does not return, so the counts below are still
            // refreshed from whatever the tables now hold.
            OptionPane.showInternalErrorDialog(this,
                    "unable to initialize postconversion data:"
                            + t.getMessage());
        }

        // Each count is the row count of that table's model, converted to text by string
        // concatenation; an empty table shows "0".
        jobsTF.setText("" + postcJobTable.getTableModel().getRowCount());
        calendarsTF.setText("" + postcCalendarTable.getTableModel().getRowCount());
        globalsTF.setText("" + postcGlobalTable.getTableModel().getRowCount());
        machinesTF.setText("" + postcMachineTable.getTableModel().getRowCount());
        ownersTF.setText("" + postcOwnerTable.getTableModel().getRowCount());
        profilesTF.setText("" + postcProfileTable.getTableModel().getRowCount());
        exclusionsTF.setText("" + postcExclusionTable.getTableModel().getRowCount());

    }

 
    /**
     * Returns the text from the last nextComplete read or setPostconversionJIL call, or "" if
     * neither has happened.
     */
    public String getPostconversionJIL() {

        return postconversionJIL;
    }
    
    /**
     * Replaces the stored JIL text only; the tables and summary counts are not updated.
     */
    public void setPostconversionJIL( String s ){
        
        this.postconversionJIL = s;
        
    }

}
