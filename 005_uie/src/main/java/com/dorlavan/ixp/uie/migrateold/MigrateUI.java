/*
 * A non-modal dialog for working on one job-stream migration package at a time. It shows the
 * package's job stream name at the top, tabs for general data, jobs, global variables, calendars,
 * machines, owners and profiles, and a toolbar of package actions. The loaded Migration is the
 * state the handlers share: setCurrentMigration writes the heading, turns the package-dependent
 * controls on or off, and refreshes the general panel and job table. Most actions either open
 * another dialog of this package or post a call to Migrate or MigrateUtil with the current package
 * ID through UIPost. Showing the dialog pauses the info-bar refresh, and hiding or closing it
 * resumes the refresh.
 */
package com.dorlavan.ixp.uie.migrateold;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.migrate.Migrate;
import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.WhiteMenuItem;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.migrateold.table.MigrateCalendarTable;
import com.dorlavan.ixp.uie.migrateold.table.MigrateGlobalTable;
import com.dorlavan.ixp.uie.migrateold.table.MigrateJobTable;
import com.dorlavan.ixp.uie.migrateold.table.MigrateMachineTable;
import com.dorlavan.ixp.uie.migrateold.table.MigrateOwnerTable;
import com.dorlavan.ixp.uie.migrateold.table.MigrateProfileTable;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.PlainDocument;

/**
 * Central UI for migrating job objects
 */
public class MigrateUI extends IxpDialog
{
    /**
     * Set back to null by the window listener once the dialog window has closed.
     */
    private static MigrateUI s_activeInstance = null;
    
    // UI components
    private final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.LEFT);  
    /**
     * CLI identity built once in the constructor. It stays null if building it failed, and
     * getClyde then hands that null on to the syntax check.
     */
    private final CLIID clyde;
    private final User user = IxpUI.getInstance().getUser();
    private final MigrateGlobalTable migrateGlobalTable;
    private final MigrateJobTable migrateJobTable;    
    private final MigrateCalendarTable migrateCalendarTable;
    private final MigrateMachineTable migrateMachineTable;
    private final MigrateOwnerTable migrateOwnerTable;
    private final MigrateProfileTable migrateProfileTable;
    /**
     * Starts as an empty array rather than null. setAllJobNames replaces it and refreshes the job
     * table.
     */
    private Object[] allJobNames = new Object[0];
    
    /**
     * Unlike the other package buttons, setCurrentMigration does not toggle this one. It is
     * disabled when built and exposed through getAddJobsToViewButton.
     */
    private final JButton addJobsToViewButton = new JButton();
    
    
    // Migration
    private String sourceAUTOSERV = "";
    /**
     * Null until setTargetAUTOSERV is called, for example by the create-package handler after the
     * prompt returns a target. Syntax checks and add-to-view read it.
     */
    private String targetAUTOSERV;
    /**
     * Null means no package is loaded. Changing it through setCurrentMigration keeps the heading
     * and button states in step with it.
     */
    private Migration currentMigration = null;
    
    // UI components
    private final MigrateGeneralPanel migrateGeneralPanel = new MigrateGeneralPanel(this);
    private final JButton removeButton = new JButton();
    private final JButton viewButton = new JButton();
    private final JButton migrateButton = new JButton();
    /**
     * The JIL, view and rebuild controls below share the same enable rule as removeButton, which
     * is applied in setCurrentMigration.
     */
    JButton checkSyntaxB = new JButton();
    JButton editJilB = new JButton();
    private JButton rebuildButton = new JButton();
    JMenu viewMI = new JMenu("");
    JTextField currentJobStreamTF;
    
    /**
     * Builds the whole layout and wires every toolbar handler. No package is loaded yet, so each
     * control that acts on a package starts disabled until setCurrentMigration receives a non-null
     * migration.
     */
    private MigrateUI()
    {
        super(IxpUI.getInstance(), "Migrate Job Stream");        
        removeButton.setEnabled(false);
        viewButton.setEnabled(false);
        migrateButton.setEnabled(false);
        checkSyntaxB.setEnabled(false);
        editJilB.setEnabled(false);
        rebuildButton.setEnabled(false);       
        viewMI.setEnabled(false);
        
        // Does not allow jobs etc to be entered
        currentJobStreamTF = new JTextField(20);
        currentJobStreamTF.setDocument(new PlainDocument() 
        {
        });
        // The heading is display-only. Its text is written only by setCurrentMigration.
        currentJobStreamTF.setEditable(false);    
        currentJobStreamTF.setBackground(Color.white);
        // Captured so the anonymous listeners below can reach the dialog, because inside them this
        // refers to the listener.
        final MigrateUI migrateUI = this;
        
        // Each table gets this dialog so it can call back into it, for example to read
        // getAllJobNames.
        migrateGlobalTable = new MigrateGlobalTable(this);           
        migrateJobTable = new MigrateJobTable(this);  
        migrateCalendarTable = new MigrateCalendarTable(this);
        migrateMachineTable = new MigrateMachineTable(this);
        migrateOwnerTable = new MigrateOwnerTable(this);
        migrateProfileTable = new MigrateProfileTable(this);
        
        JPanel mainPanel = new JPanel(new BorderLayout(0,0));
        
        // Built in a local first so that the final field is assigned exactly once, whether or not
        // the constructor throws.
        CLIID aClyde = null;
        try
        {
            aClyde = new CLIID();
        }
        catch (IxpException ex)
        {
            // On failure the dialog still opens, with clyde left null.
            OptionPane.showInternalErrorDialog(ixpUI, 
                    "Unable to authenticate user for CLI");
            ex.printStackTrace();
        }
        clyde = aClyde;
        
        
        mainPanel.setBackground(Color.white);
        
        
        // Heading panel
        JPanel headingPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        headingPanel.setBackground(Color.white);

        JLabel jl = new JLabel("Job Stream");
        jl.setBackground(Color.white);
        headingPanel.add(jl);
        headingPanel.add(currentJobStreamTF);
        mainPanel.add(headingPanel, BorderLayout.NORTH);
        
        // Tab panel
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        // Seven tabs in all: the general panel followed by six tables, in this order.
        tabbedPane.addTab("General", migrateGeneralPanel);
        tabbedPane.addTab("Jobs", migrateJobTable);
        tabbedPane.addTab("Global Variables", migrateGlobalTable);
        tabbedPane.addTab("Calendars", migrateCalendarTable);
        
        ImageIcon toolsIcon = IconFactory.getIcon("toolbox", "48x48");
        JLabel buildingMachines = new JLabel("Under Construction", toolsIcon, JLabel.LEADING);
        JPanel buildingMachinesPanel = new JPanel(new BorderLayout());
        buildingMachinesPanel.setBackground(Color.white);
        buildingMachinesPanel.setBorder(new EmptyBorder(50, 50, 50, 50));
        buildingMachinesPanel.add(buildingMachines, BorderLayout.CENTER);
        tabbedPane.add("Machines", migrateMachineTable);
        tabbedPane.add("Owners", migrateOwnerTable);
        tabbedPane.add("Profiles", migrateProfileTable);
        tabbedPane.setBackground(Color.white);
        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        
        // Title panel
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        titlePanel.setBorder(new EmptyBorder(20, 20, 20, 20));
        titlePanel.setBackground(Color.white);
        
        ImageIcon icon = IconFactory.getIcon("server_from_client", "48x48");
        
        JLabel titleLabel = new JLabel("Migrate Job Stream", icon,JLabel.LEFT);
        titleLabel.setBackground(Color.white);
        titleLabel.setIconTextGap(20);
        titlePanel.add(titleLabel);
        getContentPane().add(titlePanel, BorderLayout.NORTH);     
        
        // Holds the toolbar above the main panel
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBackground(Color.white);
        
        // Toolbar
        JMenuBar toolbar = new JMenuBar();
        toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 6, 5));
        
        JButton createMigrationButton = new JButton();
        createMigrationButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Every job in the current view must come from a single Autosys instance. If the
                // view holds jobs from instances A and B, the set reaches size 2 and the handler
                // stops with an error.
                IxpJUI ixpJUI = IxpJUI.getInstance(IxpUI.getInstance());
                Site site = ixpJUI.getSite();
                Job[] allJobs = site.getJobTree();
                if (allJobs.length == 0)
                {
                    OptionPane.showInternalErrorDialog(createMigrationButton,
                            "No jobs in view.");
                    return;
                }
                HashSet aSet = new HashSet();
                for (Job job : allJobs)
                {
                    aSet.add(job.getInstance().getAUTOSERV());
                }
                if (aSet.size() > 1)
                {
                    OptionPane.showInternalErrorDialog(createMigrationButton,
                            "You can only migrate jobs from one Autosys instance.");
                    return;
                }
                // After the size check, the first job's instance stands for all of them. This
                // local is only passed to the prompt; the sourceAUTOSERV field is not changed
                // here.
                String sourceAUTOSERV = allJobs[0].getInstance().getAUTOSERV();
                
                NewMigrationPrompt aPrompt = new NewMigrationPrompt(sourceAUTOSERV);
                String aTargetAUTOSERV = aPrompt.getAutoserv();
                // A null target means the prompt was left without choosing one, so nothing else
                // happens.
                if (aTargetAUTOSERV == null)
                    return;
                
                String jobStreamName = aPrompt.getJobStreamName();
                String comment = aPrompt.getDescription();
                // The target is stored before the prep dialog opens, so later syntax checks and
                // add-to-view use it.
                migrateUI.setTargetAUTOSERV(aTargetAUTOSERV);
                MigratePrepUI.getInstanceForNew(migrateUI, jobStreamName, aTargetAUTOSERV, comment);                
            }
        });
        ToolbarButton.makeToolbarButton(
                createMigrationButton,
                "server_from_client",
                "Create Migration Package");
        toolbar.add(createMigrationButton);
        
        
        JButton loadMigrationButton = new JButton();
        loadMigrationButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                new MigrateFindDialog(migrateUI);
            }
        });
        ToolbarButton.makeToolbarButton(
                loadMigrationButton,
                "find",
                "Find Migration Package");
        toolbar.add(loadMigrationButton);        
        ToolbarButton.makeToolbarButton(
                migrateButton,
                "forklifter",
                "Perform Migration");
        migrateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                new MigratePerformUI(migrateUI);
            }
        });        
        // Only users with the admin privilege get this button on the toolbar. For everyone else it
        // still exists and setCurrentMigration still toggles it, but it is never shown.
        if (ixpUI.getUser().getIxpAdminPrivilegeB())
            toolbar.add(migrateButton);                 
        
        ToolbarButton.makeToolbarButton(
                addJobsToViewButton,
                "view_add",
                "Add Migrated Jobs To View");
        addJobsToViewButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                IxpUI ixpUI = IxpUI.getInstance();
                IxpJUI ixpJUI = IxpJUI.getInstance(ixpUI);
                Site site = ixpJUI.getSite();
                // Builds one navigation per top-level job in the current view, named after the job
                // plus the target instance. With job PAY_BOX and target PRD the name is
                // PAY_BOX^PRD.
                ArrayList<Navigation> navigations = new ArrayList();
                Job[] existingJobs = site.getJobTree();
                for (Job job : existingJobs)
                {
                    if (job.isLevel0())
                        navigations.add(new Navigation(
                                job.getName() + "^" + getTargetAUTOSERV(), Integer.MAX_VALUE - 2));
                }
                Filter currentFilter = FilterUI.getInstance(ixpUI).getWritableFilter();                
                // The first IxpException stops the loop and skips the view refresh. Navigations
                // added before the failure stay in the filter.
                try
                {
                    for (Navigation navigation : navigations)
                    {
                        currentFilter.addNavigation(getUser(), navigation);
                    }
                }
                catch (IxpException ex)
                {
                    ex.printStackTrace();
                    OptionPane.showInternalErrorDialog(ixpUI, ex.getMessage());
                    return;
                }
                
                // The refresh runs only after every navigation was added.
                ixpJUI.startPerformed(true);                
            }
        });
        addJobsToViewButton.setEnabled(false);
        toolbar.add(addJobsToViewButton);  
        
        ToolbarButton.makeToolbarButton(
                checkSyntaxB,
                "text_view",
                "Check JIL Syntax");
        checkSyntaxB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // A success message appears only on success; failure dialogs come from
                // performSyntaxCheck itself. The dialog is raised in both cases so it is not left
                // behind the message.
                if (performSyntaxCheck(migrateUI))
                    OptionPane.showInternalMessageDialog(migrateUI.getContentPane(), "Syntax check succeeded");
                getDialog().toFront();
            }
        });
        toolbar.add(checkSyntaxB);
                
        
        ToolbarButton.makeToolbarButton(
                editJilB,
                "text_code_edit",
                "Edit JIL");
        editJilB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
            }
        });
        toolbar.add(editJilB);
        
        ToolbarButton.makeToolbarButton(
                viewButton,
                "book_blue_view",
                "View Job Stream Data");
        
        ImageIcon viewIcon = IconFactory.getIcon("book_blue_view", "24x24");
        viewMI.setIcon(viewIcon);
        viewMI.setToolTipText("View Job Stream Data");
        
        WhiteMenuItem wmi = new WhiteMenuItem("View Job Definitions");
        wmi.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {                
                // The call runs with the current package ID, which is null when no package is
                // loaded. A null result ends the handler with no further message here, while blank
                // or whitespace-only text is reported as having no definitions.
                String jobDefinitions = (String) UIPost.post(ixpUI, Migrate.class, "getJobDefinitions",
                        new Object[]{getPackageID()}, "", null,
                        "View Job Definitions failed", null);                
                if (jobDefinitions == null)
                    return;
                
                if (jobDefinitions.trim().length() == 0)
                {
                    OptionPane.showInternalMessageDialog(
                            migrateUI.getContentPane(), 
                            "There are no job defintions");
                    return;
                }                
                OptionPane.showInternalMultilineDialog(ixpUI, jobDefinitions, "Job Definitions");
            }
        });
        viewMI.add(wmi);
        wmi = new WhiteMenuItem("View Global Definitions");
        wmi.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Same flow as the job definitions item, fetching global variable definitions from
                // Migrate.
                String definitions = (String) UIPost.post(ixpUI, Migrate.class, "getGlobalDefinitions",
                        new Object[]{getPackageID()}, "", null,
                        "View Global Variables failed", null);
                if (definitions == null)
                    return;
                
                if (definitions.trim().length() == 0)
                {
                    OptionPane.showInternalMessageDialog(
                            migrateUI.getContentPane(), 
                            "There are no global variable defintions");
                    return;
                }                            
                OptionPane.showInternalMultilineDialog(ixpUI, definitions, "Global Variables");
            }
        });
        viewMI.add(wmi);
        wmi = new WhiteMenuItem("View Calendar Definitions");
        wmi.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Unlike the two items above, calendar definitions come from MigrateUtil rather
                // than Migrate.
                String definitions = (String) UIPost.post(ixpUI, MigrateUtil.class, "getCalendarDefinitions",
                        new Object[]{getPackageID()}, "", null,
                        "View Calendar Definitions failed", null);   
                if (definitions == null)
                    return;
                
                if (definitions.trim().length() == 0)
                {
                    OptionPane.showInternalMessageDialog(
                            migrateUI.getContentPane(), 
                            "There are no calendar defintions");
                    return;
                }                            
                OptionPane.showInternalMultilineDialog(ixpUI, definitions, "Calendar Definitions");
            }
        });        
        viewMI.add(wmi);
        toolbar.add(viewMI);
        
        
       
        ToolbarButton.makeToolbarButton(
                rebuildButton,
                "replace2",
                "Rebuild Migration Package");
        rebuildButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // currentMigration is read without a null check. This button is enabled only while
                // a migration is loaded that has no migrate time.
                if (!OptionPane.showInternalConfirmDialog(migrateUI.getContentPane(),
                        "Remove and recreate migration package "
                        + currentMigration.getJobStreamName() + "?"))
                    return;
                
                // Kept before the field is cleared below, because the prep dialog needs the
                // removed package's details to recreate it.
                Migration oldMigration = getCurrentMigration();
                
                // Boolean.FALSE is the fallback result, so the rebuild goes ahead only when
                // removal reports success.
                Boolean result = (Boolean) UIPost.post(ixpUI, Migrate.class, "remove",
                            new Object[]{ixpUI.getUser(), currentMigration.getPackageID()},
                            "Removing migration " + getCurrentMigration().getJobStreamName(), 
                            null, "Removal failed", Boolean.FALSE);
                if (!result)
                    return;
                
                // The view is cleared first so that it shows no package while the prep dialog
                // recreates one.
                migrateUI.setCurrentMigration(null);
                MigratePrepUI.getInstanceForRecreate(migrateUI, oldMigration);                 
            }
        });
        toolbar.add(rebuildButton);        
        
        ToolbarButton.makeToolbarButton(
                removeButton,
                "delete2",
                "Remove Migration Package");
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Checked here as well as by the enable rule, so a click with nothing loaded only
                // shows a message.
                if (currentMigration == null)
                {
                    OptionPane.showInternalMessageDialog(migrateUI.getContentPane(), "No migration in view");
                    return;
                }
                if (!OptionPane.showInternalConfirmDialog(migrateUI.getContentPane(),
                        "Remove migration package for job stream "
                        + getCurrentMigration().getJobStreamName() + "?"))
                    return;
                Boolean aB = (Boolean) UIPost.post(ixpUI, Migrate.class, "remove",
                        new Object[]{ixpUI.getUser(), currentMigration.getPackageID()},
                        "Removing migration " + getCurrentMigration().getJobStreamName(), 
                        null, "Removal failed", Boolean.FALSE);
                // The view is cleared only when removal succeeded. On failure the package stays
                // loaded and its buttons stay enabled.
                if (aB)
                {
                    setCurrentMigration(null);
                    
                }
            }
        });
        toolbar.add(removeButton);
        
        
        JButton helpB = new JButton();
        ToolbarButton.makeToolbarButton(helpB, "help2", "Help");
        helpB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                new MigrateHelpDialog(ixpUI, migrateUI.getContentPane());
            }
        });
        toolbar.add(helpB);
        
        JPanel toolbarPanel = new JPanel(new BorderLayout(0,0));
        toolbarPanel.setBackground(Color.white);
        toolbarPanel.add(toolbar);
        
        toolbarPanel.setBorder(new EtchedBorder());
        contentPanel.add(toolbarPanel, BorderLayout.NORTH);

        // Main panel
        getDialog().setPreferredSize(new Dimension(800, 600));
        contentPanel.add(mainPanel, BorderLayout.CENTER);
        
        JPanel dismissPanel = new JPanel(new FlowLayout());
        dismissPanel.setBackground(Color.white);
        JButton dismissB = new JButton("Dismiss");
        dismissB.setBackground(Color.white);
        dismissPanel.setBorder(new EtchedBorder());
        dismissB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Hiding through the overridden setVisible resumes the info-bar refresh. Disposing
                // then closes the window, which clears s_activeInstance through the listener
                // below.
                setVisible(false);
                getDialog().dispose();
            }
        });
        dismissPanel.add(dismissB);
        getContentPane().add(dismissPanel, BorderLayout.SOUTH);      
        
        
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        getDialog().setAlwaysOnTop(false);
        // Non-modal, so the main window stays usable while this dialog is open. pack runs after
        // all content is added so the preferred 800x600 size takes effect.
        setModal(false);
        getDialog().pack();
        getDialog().addWindowListener(new WindowListener()
        {

            public void windowOpened(WindowEvent arg0)
            {
            }

            public void windowIconified(WindowEvent arg0)
            {
            }

            public void windowDeiconified(WindowEvent arg0)
            {
            }

            public void windowDeactivated(WindowEvent arg0)
            {
            }

            public void windowClosing(WindowEvent arg0)
            {
                // Resumes the info-bar refresh when the window is closed from its frame rather
                // than from the Dismiss button.
                IxpJUI.getInstance(IxpUI.getInstance()).getInfoBar().setRefreshActive();
            }

            public void windowClosed(WindowEvent arg0)
            {
                s_activeInstance = null;
            }

            public void windowActivated(WindowEvent arg0)
            {
            }
        });
    }

    @Override
    public void setVisible(boolean visible)
    {
        // The superclass call comes first; the info bar is then paused while the dialog is visible
        // and resumed when it is hidden.
        super.setVisible(visible);
        IxpJUI ixpJUI = IxpJUI.getInstance(IxpUI.getInstance());
        if (visible)
        {
            ixpJUI.getInfoBar().setRefreshPaused();
        }
        else
        {
            ixpJUI.getInfoBar().setRefreshActive();
        }
    }
    
    /**
     * Returns null when no package is loaded. The view-definition handlers pass that value
     * straight through.
     */
    public String getPackageID()
    {
        if (currentMigration == null)
            return null;
        return currentMigration.getPackageID();
    }

    public CLIID getClyde()
    {
        return clyde;
    }

    public void setGlobalVariableSet(GlobalVariableSet gvs)
    {
        migrateGlobalTable.setGlobalVariableSet(gvs);
    }

    public Object[] getAllJobNames()
    {
        return allJobNames;
    }

    /**
     * Replaces the array outright rather than copying it, then tells the job table to redraw from
     * it.
     */
    public void setAllJobNames(Object[] allJobNames)
    {
        this.allJobNames = allJobNames;
        migrateJobTable.fireTableDataChanged();
    }

    public MigrateGlobalTable getMigrateGlobalTable()
    {
        return migrateGlobalTable;
    }
    
    public GlobalVariable[] getUnmigratedGlobals()
    {
        return migrateGlobalTable.getUnmigratedGlobals();
    }
    
    public ArrayList<String> getUnmigratedCalendarNames()
    {
        return migrateCalendarTable.getUnmigratedCalendarNames();
    }

    public MigrateCalendarTable getMigrateCalendarTable()
    {
        return migrateCalendarTable;
    }

    public MigrateMachineTable getMigrateMachineTable()
    {
        return migrateMachineTable;
    }

    public MigrateOwnerTable getMigrateOwnerTable()
    {
        return migrateOwnerTable;
    }

    public MigrateProfileTable getMigrateProfileTable()
    {
        return migrateProfileTable;
    }

    public JButton getAddJobsToViewButton()
    {
        return addJobsToViewButton;
    }
    
    /**
     * Runs the JIL syntax check for the current package against the target instance, posting the
     * package ID, target, user and CLI identity to MigrateUtil. A null result means the post
     * itself gave nothing back, and this method returns false with no extra dialog. A nonzero exit
     * value, for example 1, brings the given dialog to the front and shows the command output as
     * an error, then returns false. Only an exit value of 0 returns true. The dialog parameter
     * lets the caller choose which window receives the error.
     */
    boolean performSyntaxCheck(IxpDialog dialog)
    {
        String packageID = getPackageID();
        String targetAUTOSERV = getTargetAUTOSERV();
        CLIID clyde = getClyde();
        User user = getUser();
        
        ExecResult resultE = (ExecResult) UIPost.post(
                IxpUI.getInstance(), MigrateUtil.class, "performSyntaxCheck",
                new Object[]{packageID, targetAUTOSERV, user, clyde}, 
                "Performing Syntax Check", null, null);
        if (resultE == null)
            return false;
        
        if (resultE.getExitValue() != 0)
        {
            dialog.getDialog().toFront();
            OptionPane.showErrorInformationDialog(dialog.getDialog().getRootPane(),
                    "Syntax Check failed", resultE.getOutput());
            return false;
        }
        return true;
    }

    public String getSourceAUTOSERV()
    {
        return sourceAUTOSERV;
    }

    public void setSourceAUTOSERV(String sourceAUTOSERV)
    {
        this.sourceAUTOSERV = sourceAUTOSERV;
    }

    public String getTargetAUTOSERV()
    {
        return targetAUTOSERV;
    }

    /**
     * Package-private. Inside this class only the create-package handler sets it.
     */
    void setTargetAUTOSERV(String targetAUTOSERV)
    {
        this.targetAUTOSERV = targetAUTOSERV;
    }

    public Migration getCurrentMigration()
    {
        return currentMigration;
    }

    /**
     * Sets or clears the loaded package and brings the UI in line with it. A null migration
     * empties the heading, disables every package control, and gives the global table a new blank
     * set. A non-null migration shows its job stream name and enables the controls. If that
     * migration already has a migrate time, migrate and rebuild are then turned off again, while
     * remove, view, syntax check and edit stay on. The general panel and job table are refreshed
     * in both cases.
     */
    public void setCurrentMigration(Migration migration)
    {
        if (migration == null)
        {
            currentJobStreamTF.setText("");
        }
        else
        {
            currentJobStreamTF.setText(migration.getJobStreamName());
        }
        
        // The field must be assigned before the panel update and table refresh below, since they
        // may read the current migration back from this dialog.
        currentMigration = migration;
        removeButton.setEnabled(migration != null);
        viewButton.setEnabled(migration != null);
        migrateButton.setEnabled(migration != null);
        checkSyntaxB.setEnabled(migration != null);
        editJilB.setEnabled(migration != null);
        viewMI.setEnabled(migration != null);
        rebuildButton.setEnabled(migration != null);
        
        if (migration != null)
        {
            if (migration.getMigrateTime() != null)
            {
                migrateButton.setEnabled(false);
                rebuildButton.setEnabled(false);
            }
        }
            
        
        getMigrateGeneralPanel().update();
        migrateJobTable.fireTableDataChanged();
        
        if (currentMigration == null)
        {
            // The global table is reset only when clearing. For a new package it keeps its current
            // set until setGlobalVariableSet is called.
            GlobalVariableSet blank = new GlobalVariableSet();
            getMigrateGlobalTable().setGlobalVariableSet(blank);
            return;
        }
    }

    public JButton getMigrateButton()
    {
        return migrateButton;
    }

    public MigrateGeneralPanel getMigrateGeneralPanel()
    {
        return migrateGeneralPanel;
    }

    public JButton getRebuildButton()
    {
        return rebuildButton;
    }

    public JButton getRemoveButton()
    {
        return removeButton;
    }

    public JTabbedPane getTabbedPane()
    {
        return tabbedPane;
    }
}
