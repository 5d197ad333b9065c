/*
 * Runs a job-definition editor in which a tree of nine sections sits beside a JIL text area, the
 * selected job's definition fills the section controllers, and edited JIL goes back through
 * IEditPost to IEditJobUtil commands. Job text moves through ContextMgr: loaders register JIL
 * under "job.definition.string", contextListener is registered for that key, and getJobDefinition
 * parses such text into the shared hashMap and hands it to every tab controller with
 * setProperties. The current JobEditMode (INSERT, UPDATE or OVERRIDE) decides which JIL save
 * submits and which buttons are live, and setJobEditMode passes it to the tree renderer and four
 * editor panels. Each toolbar action ends in one of two ways: it re-registers JIL text so the
 * panels reload, or it posts a submit or delete request and reports the returned exit value and
 * output.
 */
package com.dorlavan.ixp.uie.job;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.iedit.remote.IEditJobUtil;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.FindJobClientIF;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameListener;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.ui.util.ConsoleLog;
import com.dorlavan.ixp.uie.IEditPost;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.job.alarm.AlarmTabController;
import com.dorlavan.ixp.uie.job.basic.BasicTabController;
import com.dorlavan.ixp.uie.job.box.BoxTabController;
import com.dorlavan.ixp.uie.job.datetime.DateTimeController;
import com.dorlavan.ixp.uie.job.execution.ExecutionTabController;
import com.dorlavan.ixp.uie.job.filewatcher.FileWatcherTabController;
import com.dorlavan.ixp.uie.job.permission.PermissionTabController;
import com.dorlavan.ixp.uie.job.resource.ResourceTabController;
import com.dorlavan.ixp.uie.job.runtime.RuntimeTabController;
import com.dorlavan.ixp.uie.job.util.AutorepUtil;
import com.dorlavan.ixp.uie.job.util.BackgroundActionListener;
import com.dorlavan.ixp.uie.job.util.JilTextArea;
import com.dorlavan.ixp.uie.table.mouse.MenuMouseListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.apache.log4j.Logger;

/**
 *
 * Controller for Job Edit dialog/tab.
 *
 */
public class JobController implements NameListener, FindJobClientIF {
    
    /**
     * Shared UI handle that supplies the user, the UIContext (selection, JIL owner, privileges)
     * and the content pane whose cursor changes during delete requests.
     */
    private final IxpUI ixpUI;
    /**
     * Set to "CMD", "BOX" or "FW" by a new-job menu item just before it calls
     * newJobActionListener, which reads it and resets it to null in its finally block.
     */
    private String selectedJobType  = null; 
    
    private BasicTabController basicTabController;
    private DateTimeController dateTimeController;
    private AlarmTabController alarmTabController;
    private ExecutionTabController executionTabController;
    private RuntimeTabController runtimeTabController;
    private ResourceTabController resourceTabController;
    private PermissionTabController permissionTabController;
    private BoxTabController boxTabController;
    private FileWatcherTabController fileWatcherTabController;
    private FindMenu findMenu;
    /**
     * Field name to value map (String to String or null). setHashMap seeds its keys in a fixed
     * order, getJobDefinition fills the values, and getHMValue writes them back out as JIL lines
     * in that order.
     */
    private LinkedHashMap hashMap = new LinkedHashMap();
    private JilTextArea textArea;
    private JobView jobView = new JobView();
    private JPanel wrapper;
    private JPanel treePanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
    private JPanel rightPanel;
    private JTree tree;
    private SubNode root;
    /**
     * Currently chosen instance name, empty until the instance combo has a selection. It is
     * refreshed from the combo in the constructor, the combo listener, the Save handler and
     * submitJilRequest.
     */
    private String autoserv = "";
    
    private static boolean jobIsNew = true;
    private final static Logger LOGGER = Logger.getLogger(JobController.class.getName());
    /**
     * Read once in the constructor by hasTabEnabled, so its value when a controller is built
     * decides whether the section tree starts enabled.
     */
    public static boolean isTreeEnabled = false;
    
    /**
     * One listener shared by the three items of the new-job menu, which differ only in the
     * selectedJobType they set first.
     */
    private final ActionListener newJobActionListener;
    
    /**
     * nameSelected loads a job only while this dialog is visible.
     */
    private final JobEditDialog dialog;
    
    // Editor panels that are told about edit mode changes
    private final ArrayList<JobEditorIF> editorPanelList = new ArrayList<JobEditorIF>();
    
    /**
     * Starts as INSERT. After construction it changes only in setJobEditMode, which keeps the
     * renderer, the editor panels and the override buttons in step with it.
     */
    private JobEditMode jobEditMode = JobEditMode.INSERT;
    
    /**
     * A single listener instance, registered for "job.definition.string" and "key.value.string" in
     * the constructor and for "job.definition.autoserv" by initAutoservContextListener.
     */
    private JobEditContextListener contextListener = new JobEditContextListener( this );
    
    /**
     *
     * @param newDialog       The dialog containing the job view.
     */
    public JobController( final IxpUI ui, final JobEditDialog newDialog ) {
        
        this.ixpUI = ui;
        this.dialog = newDialog;
        
        // Registering as a NameListener routes UI selection changes to nameSelected, which either
        // loads the single selected job or clears the editor.
        ixpUI.getUIContext().addNameListener( this );
        
        // Only the basic and date/time controllers receive this controller as well as the UI; the
        // other seven are built from the UI alone.
        basicTabController = new BasicTabController( ui, this );
        dateTimeController = new DateTimeController( ui, this );
        alarmTabController = new AlarmTabController( ui );
        executionTabController = new ExecutionTabController( ui );
        runtimeTabController = new RuntimeTabController( ui );
        resourceTabController = new ResourceTabController( ui );
        permissionTabController = new PermissionTabController( ui );
        boxTabController = new BoxTabController( ui );
        fileWatcherTabController = new FileWatcherTabController( ui );
        
        // Save the job editor panels that follow the edit mode
        editorPanelList.add( basicTabController );
        // Only these four controllers receive setEditMode calls from setJobEditMode; the runtime,
        // resource, permission, box and file-watcher controllers are not told about mode changes.
        editorPanelList.add( dateTimeController );
        editorPanelList.add( alarmTabController );
        editorPanelList.add( executionTabController );
        
        // The right panel starts with the Basic view, so a section is visible before the tree has
        // any selection.
        wrapper = jobView.getWrapper();
        rightPanel = jobView.getRightPanel();
        wrapper.setOpaque( false );
        wrapper.setBackground( Color.white );
        treePanel.setBorder( new EtchedBorder() );
        treePanel.setBackground( Color.white );
        rightPanel.setBorder( new EtchedBorder() );
        rightPanel.setBackground( Color.white );
        rightPanel.add( basicTabController.getView() );
        // The root is hidden later, so the nine children show as top-level rows. Their strings are
        // the same ones the selection listener compares against, so renaming a node means changing
        // both places.
        root = new SubNode( "root" );
        SubNode node1 = new SubNode( "Basic" );
        SubNode node2 = new SubNode( "Date/Time" );
        SubNode node3 = new SubNode( "Alarm" );
        SubNode node4 = new SubNode( "Execution" );
        SubNode node5 = new SubNode( "Runtime" );
        SubNode node6 = new SubNode( "Resource" );
        SubNode node7 = new SubNode( "Permission" );
        SubNode node8 = new SubNode( "Box" );
        SubNode node9 = new SubNode( "File Watcher" );
        root.add( node1 );
        root.add( node2 );
        root.add( node3 );
        root.add( node4 );
        root.add( node5 );
        root.add( node6 );
        root.add( node7 );
        root.add( node8 );
        root.add( node9 );
        // hasTabEnabled, setJob_type, setJobEditMode and the selection listener all cast
        // getCellRenderer() to SubTreeCellRenderer, so the tree must keep a renderer of that type.
        tree = new JTree( root );
        tree.setCellRenderer( new SubTreeCellRenderer() );
        tree.setRootVisible( false );
        tree.setRowHeight( 32 );
        tree.setPreferredSize( new Dimension( 150, 330 ) );
        
        treePanel.add( tree );
        // Runs before setInstanceCB, so at this point the tree and basic tab are enabled or
        // disabled according to the static isTreeEnabled flag.
        hasTabEnabled( isTreeEnabled );
        // Fills the instance combo. If that leaves a selection, it becomes autoserv, is registered
        // under "job.definition.autoserv", and is passed to the date/time controller so that
        // controller knows the instance from the start.
        setInstanceCB();
        
        if ( basicTabController.getView().getInstanceCB().getSelectedItem() != null ) {
            
            autoserv = basicTabController.getView().getInstanceCB().getSelectedItem().toString();
            ContextMgr.registerObject( "job.definition.autoserv", autoserv );
            dateTimeController.setAutoserv( autoserv );
        }
        
        tree.addTreeSelectionListener( new TreeSelectionListener() {
            public void valueChanged( TreeSelectionEvent e ) {
                
                // The right panel is emptied before the enablement check, so choosing a disabled
                // section leaves the panel blank rather than showing the previous section.
                String name = ( ( SubNode )tree.getLastSelectedPathComponent() ).getName();
                rightPanel.removeAll();
                boolean isEnabled =
                    ( ( SubTreeCellRenderer )tree.getCellRenderer() ).nodeEnabled( name );
                
                // nodeEnabled asks the renderer, whose state comes from setTreeEnabled,
                // setJob_type and setEditMode, whether this section may be shown.
                if ( !isEnabled )
                    return;
                
                // "Basic" is tested on its own, and every later test fails for it, so exactly one
                // view is added for any of the nine node names.
                if ( name.equals( "Basic" ) )
                    rightPanel.add( basicTabController.getView() );
                if ( name.equals( "Date/Time" ) )
                    rightPanel.add( dateTimeController.getView() );
                else
                    if ( name.equals( "Alarm" ) )
                        rightPanel.add( alarmTabController.getView() );
                    else
                        if ( name.equals( "Execution" ) )
                            rightPanel.add( executionTabController.getView() );
                        else
                            if ( name.equals( "Runtime" ) )
                                rightPanel.add( runtimeTabController.getView() );
                            else
                                if ( name.equals( "Resource" ) )
                                    rightPanel.add( resourceTabController.getView() );
                                else
                                    if ( name.equals( "Permission" ) )
                                        rightPanel.add( permissionTabController.getView() );
                                    else
                                        if ( name.equals( "Box" ) )
                                            rightPanel.add( boxTabController.getView() );
                                        else
                                            if ( name.equals( "File Watcher" ) )
                                                rightPanel.add( fileWatcherTabController.getView() );
                
                // The panel is repainted and validated after the swap, so the newly added view is
                // laid out and drawn.
                rightPanel.repaint();
                rightPanel.validate();
            }
        } );
        
        // Add panels to main view
        wrapper.add( treePanel, BorderLayout.WEST );
        wrapper.add( rightPanel, BorderLayout.CENTER );
        jobView.getCenterPanel().add( wrapper, BorderLayout.CENTER );
        textArea = jobView.getJilTextAreaPanel();
        
        // Setup top menu
        findMenu = new FindMenu( ui, this );
        // Toolbar order so far is the find menu and then the help button; the new-job menu bar is
        // inserted at index 0 at the end of the constructor, so it ends up first.
        addToolbarMenu( findMenu );
        jobView.getToolbarPanel().add( jobView.getHelpB() );
        
        // Seeds the key order before any JIL is parsed, so getHMValue output follows that order
        // from the first load.
        setHashMap(); // init the map
        
        // the autoserv listener is added later by initAutoservContextListener()
        ContextMgr.addContextListener( "job.definition.string", contextListener );
        // Along with the job text key, the listener also follows "key.value.string".
        ContextMgr.addContextListener( "key.value.string", contextListener );
        
        jobView.getHelpB().addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                new JobHelpDialog( jobView, ixpUI );
            }
        } );
        
        // Delete Override requires a job name in the basic tab; after confirmation it posts
        // "deleteOverride" for the instance currently selected in the combo.
        jobView.getDeleteOverrideButton().addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                String jobName = "";
                jobName = basicTabController.getView().getJobNameTF().getText();
                if ( null == jobName || jobName.length() == 0 ) {
                    OptionPane.showInternalErrorDialog( jobView, "No Job is selected" );
                    return;
                }
                if ( jobName.length() != 0
                && OptionPane.showInternalConfirmDialog( jobView, "Remove Job Override: " + jobName
                + " ?" ) ) {
                    removeJobOverride( jobName );
                }
            }
            
        } );
        
        
        // The instance combo is enabled only while the job name field is blank after trimming, so
        // the instance cannot be switched once a job is named or loaded. Insert and remove events
        // both route to changedUpdate.
        basicTabController.getView().getJobNameTF().getDocument().addDocumentListener( new DocumentListener() {
            public void changedUpdate( DocumentEvent e ) {
                final String jobName = basicTabController.getView().getJobNameTF().getText();
                basicTabController.getView().getInstanceCB().setEnabled( jobName.trim().length() == 0 );
            }
            
            public void insertUpdate( DocumentEvent e ) {
                changedUpdate( e );
            }
            
            public void removeUpdate( DocumentEvent e ) {
                changedUpdate( e );
            }
        } );
        
        // Enabled at the end of setup whatever the document listener decided, since the name field
        // is expected to be empty at this point.
        basicTabController.getView().getInstanceCB().setEnabled( true );
        
        // Clear button listener
        jobView.getClearButton().addActionListener( new ActionListener() {
            // checkUnsavedJob returns true when the user declines to discard edits, and in that
            // case nothing is cleared. Otherwise the editor is reset, IEditPost state is cleared,
            // the instance combo is re-enabled, and the sections stay disabled until a job is
            // loaded or created.
            public void actionPerformed( ActionEvent e ) {
                
                if ( checkUnsavedJob() )
                    return;
                
                clear();
                setSelectedJobs( new String[ 0 ] );
                IEditPost.clear();
                basicTabController.getView().getInstanceCB().setEnabled( true );
                hasTabEnabled( false );
            }
        } );
        
        jobView.getOverrideButton().addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // Leaving OVERRIDE: UPDATE is set first and then Undo is clicked, which
                // re-registers the original JIL and sets UPDATE again.
                if ( jobEditMode == JobEditMode.OVERRIDE ) {
                    setJobEditMode( JobEditMode.UPDATE ); // Toggle back to original
                    jobView.getUndoB().doClick(); // Undo/Reset changes
                } else {
                    // Entering OVERRIDE: Undo resets the edits first, then a selection of exactly
                    // one job reloads that job through updatePanelsForOverride in OVERRIDE mode.
                    // With no selection, or several, only the reset happens.
                    jobView.getUndoB().doClick(); // Undo/Reset changes
                    String[] selected = ui.getUIContext().getSelected();
                    if ( selected != null && selected.length == 1 ) {
                        updatePanelsForOverride( selected[ 0 ] );
                    }
                }
            }
        } );
        
        // Add job action listener
        newJobActionListener = new  ActionListener() {
            // What to do when new job is selected    
            public void actionPerformed( ActionEvent e ) {
                // The finally block resets selectedJobType even on the early returns (edits kept,
                // or input dialog cancelled), so each run consumes the type that its menu item
                // set.
                try {
                    if ( checkUnsavedJob() ) {
                        return;
                    }
                    
                    clear();
                    // INSERT is set before the name prompt, which disables the Override button
                    // while a new job is being created.
                    setJobEditMode( JobEditMode.INSERT );
                    
                    hasTabEnabled( false );
                    // showWideInputDialog returns null on cancel. The sections were disabled just
                    // before the prompt and stay disabled in that case.
                    String jobName = OptionPane.showWideInputDialog( jobView, "Enter job name", 500 );
                    
                    if ( jobName == null ) {
                        return;
                    }
                    
                    jobView.getSaveB().setEnabled( true );
                    jobView.getUndoB().setEnabled( false );
                    
                    hasTabEnabled( true );
                    
                    basicTabController.getView().getJobNameTF().setText( jobName );
                    basicTabController.getView().getJobTypeTF().setText( selectedJobType );
                    // The basic tab shows the menu's type code. Unless isR11_3 is true, the JIL
                    // uses its first letter in lowercase: "CMD" becomes "c", "BOX" becomes "b" and
                    // "FW" becomes "f".
                    String jobType = selectedJobType;
                    if( !basicTabController.isR11_3() ) {
                        jobType  = jobType.toLowerCase().substring( 0, 1 );
                    }
                    
                    ContextMgr.registerObject( "job.definition.string", 
                    "\n/* --------- " + jobName + " -------------*/\n" + 
                    "insert_job: " + jobName + " " + "job_type: " + jobType + "\n" );
                    
                    // A brand-new job can be saved or saved-as, but there is nothing to undo, copy
                    // or delete yet.
                    jobView.getSaveB().setEnabled( true );
                    jobView.getSaveAsB().setEnabled( true );
                    jobView.getUndoB().setEnabled( false );
                    jobView.getCopyB().setEnabled( false );
                    jobView.getDeleteB().setEnabled( false );
                    
                } finally {
                    selectedJobType  = null;
                }
            }
        };
        
        
        jobView.getCopyB().addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // Copy works on the proposed JIL currently in the text area, so unsaved edits are
                // carried into the new job. Cancelling the name prompt aborts the copy.
                String jobName = OptionPane.showWideInputDialog( jobView, "Enter new job name", 500 );
                if ( jobName == null ) { return; }
                String proposedText = jobView.getJilTextAreaPanel().getProposedJilText();
                String updateText = proposedText;
                
                String oldName = basicTabController.getView().getJobNameTF().getText();
                
                // Registering "x" and then "" gives the key two value changes before the real text
                // arrives. This is the same intermediate-value pattern that updatePanelForLaunch
                // notes for the autoserv key.
                ContextMgr.registerObject( "job.definition.string", "x" );
                ContextMgr.registerObject( "job.definition.string", "" );
                // Rewrite trace for text "update_job: old\njob_type: c" renamed to "new":
                // "update_job: new\njob_type: c", then "insert_job: new\njob_type: c", then
                // "#discard\ninsert_job: new\njob_type: c", and finally "#discard\ninsert_job: new
                // job_type: c". The rename hits the first match anywhere in the text, so an
                // earlier occurrence of the old name is the one that changes.
                updateText = updateText.replaceFirst( prepForReplace( oldName ), jobName );  // rename the job
                updateText = updateText.replaceFirst( "update_job:", "insert_job:" );
                updateText = updateText.replaceFirst( "insert_job:", "#discard\ninsert_job:" );
                updateText = updateText.replaceFirst( "\njob_type:", " job_type:" );
                
                // The owner is read from the unmodified proposed text. getCurrentJilOwnerName
                // requires "owner" to occur somewhere in that text.
                String owner = getCurrentJilOwnerName( proposedText );
                
                User user = ixpUI.getUser();
                String jobOwnerField = ixpUI.getUIContext().getJilOwner();
                
                // Owners are compared without any "@" suffix. When they differ, a user with
                // any-owner update access gets the "#owner:" line turned into a live "owner:"
                // line; anyone else has the copied owner replaced by the current JIL owner.
                if ( !getSimpleName( jobOwnerField ).equals( getSimpleName( owner ) ) ) {
                    if ( UGUtil.hasAnyOwnerUpdateAccess( user ) ) {
                        updateText = updateText.replaceFirst( "#owner:", "owner:" );    // uncomment the owner: line
                    } else {
                        updateText = updateText.replaceFirst( "owner: " + owner, "owner: " + jobOwnerField );    // otherwise use the current JIL owner
                    }
                }
                // The rewritten text is registered with its "#discard" line in place. The text
                // area then receives the same text without that marker as the proposed insert,
                // with an empty original, so all of it counts as new.
                setJobEditMode( JobEditMode.INSERT );
                ContextMgr.registerObject( "job.definition.string", updateText );
                updateText = updateText.replaceFirst( "#discard\n", "" );
                jobView.getJilTextAreaPanel().setOriginalJilText( "" );
                jobView.getJilTextAreaPanel().setProposedInsertText( updateText );
            }
        } );
        
        jobView.getSaveB().addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                String jobName = "";
                
                try {
                    // getText on the name field is guarded by a NullPointerException catch, which
                    // reports that no job is selected.
                    jobName = basicTabController.getView().getJobNameTF().getText();
                } catch ( NullPointerException exception ) {
                    OptionPane.showInternalErrorDialog( jobView, "No Job selected" );
                    return;
                }
                
                // autoserv is refreshed from the combo just before submitting, so save targets
                // whatever instance is shown right now.
                if ( basicTabController.getView().getInstanceCB().getSelectedItem() != null )
                    autoserv = basicTabController.getView().getInstanceCB().getSelectedItem().toString();
                
                save( jobName, autoserv );
            }
        } );
        
        jobView.getSaveAsB().addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                String jobName = "";
                
                try {
                    jobName = basicTabController.getView().getJobNameTF().getText();
                } catch ( NullPointerException exception ) {
                    OptionPane.showInternalErrorDialog( jobView, "No Job selected" );
                    return;
                }
                
                // The target is picked from the site's active instances, with the current autoserv
                // preselected; cancelling the dialog returns null and ends Save As.
                IxpJUI ixpJUI = IxpJUI.getInstance( ixpUI );
                final String[] items = ixpJUI.getSite().getActiveInstanceSet().toArray( new String[ 0 ] );
                final String newAutoserv =
                  ( String )JOptionPane.showInputDialog( jobView, "Select Autosys Instance",
                "Save As", JOptionPane.QUESTION_MESSAGE, null, items, autoserv );
                
                if ( newAutoserv == null ) {
                    return;
                }
                
                String updateText = textArea.getProposedJilText();
                
                // Existence is checked on the target instance, and only the first "update_" in the
                // text becomes "insert_". jobExists returns false when its remote call fails, so a
                // failed check leads straight to a plain insert.
                boolean jobIsDup = jobExists( jobName, newAutoserv );
                updateText = updateText.replaceFirst( "update_", "insert_" );
                
                if ( jobIsDup ) {
                    boolean shouldOverwrite =
                      OptionPane.
                    showInternalConfirmDialog( jobView,
                    "Job " + jobName + " is already defined on " + newAutoserv +
                    ". Replace?" );
                    
                    if ( !shouldOverwrite ) return;
                    
                    // When the user accepts the overwrite, a delete_job line is put ahead of the
                    // insert so both go to the target in one submission; declining submits
                    // nothing.
                    updateText = "delete_job: " + jobName + "\n\n" + updateText;
                }
                
                submitJilForSaveAs( jobName, newAutoserv, updateText );
            }
        } );
        
        jobView.getDeleteB().addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                String jobName = "";
                jobName = basicTabController.getView().getJobNameTF().getText();
                if ( null == jobName || jobName.length() == 0 ) {
                    OptionPane.showInternalErrorDialog( jobView, "No Job is selected" );
                    return;
                }
                // Delete posts "deleteJob" for the current name and combo instance; on success
                // submitJilRequest clears the editor.
                if ( jobName.length() != 0
                && OptionPane.showInternalConfirmDialog( jobView, "Remove Job Definition: " + jobName
                + " ?" ) ) {
                    removeCommandJob( jobName );
                }
            }
            
        } );
        
        jobView.getDeleteBoxB().addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                String jobName = "";
                jobName = basicTabController.getView().getJobNameTF().getText();
                if ( null == jobName || jobName.length() == 0 ) {
                    OptionPane.showInternalErrorDialog( jobView, "No Job is selected" );
                    return;
                }
                // Box removal posts "deleteBox" instead, and its confirmation text warns that the
                // request can take several seconds.
                if ( jobName.length() != 0
                && OptionPane
                .showInternalConfirmDialog( jobView,
                "Removing a box may take several seconds. Continue with box removal for " + jobName + "?" ) ) {
                    removeBox( jobName );
                }
            }
            
        } );
        
        jobView.getUndoB().addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // Undo rebuilds the panels from the original JIL with the same "#discard" prefix
                // and job_type join as Copy but no rename. When the original is empty, as for a
                // new job, the registered text is empty.
                String updateText = textArea.getOriginalJilText();
                updateText = updateText.replaceFirst( "insert_job:", "#discard\ninsert_job:" );
                updateText = updateText.replaceFirst( "\njob_type:", " job_type:" );
                ContextMgr.registerObject( "job.definition.string", "x" );
                ContextMgr.registerObject( "job.definition.string", "" );
                ContextMgr.registerObject( "job.definition.string", updateText );
                // Undo always returns to UPDATE mode with sections enabled, whatever mode was
                // active before.
                setJobEditMode( JobEditMode.UPDATE );
                hasTabEnabled( true );
            }
        } );
        
        basicTabController.getView().getInstanceCB().addActionListener( new BackgroundActionListener() {
            @Override
            public void backgroundActionPerformed( ActionEvent e ) {
                // The listener detaches itself while handling and reattaches in finally, so combo
                // action events fired during its own registration work are not handled again by
                // it, even if that work throws.
                basicTabController.getView().getInstanceCB().removeActionListener( this );
                try {
                    if ( basicTabController.getView().getInstanceCB().getSelectedItem() != null ) {
                        autoserv = basicTabController.getView().getInstanceCB().getSelectedItem().toString();
                        ContextMgr.registerObject( "job.definition.autoserv", autoserv );
                        dateTimeController.setAutoserv( autoserv );
                    }
                } finally {
                    basicTabController.getView().getInstanceCB().addActionListener( this );
                }
            }
        } );
        
        // Inserted at index 0, so the new-job menu sits before the find menu and help button.
        jobView.getToolbarPanel().add( getNewJobMenuBar( newJobActionListener, basicTabController ), 0 );
    }
    
    /**
     * Asks IxpDaemon.jobExists through a StaticInvocation with the current user, the job name and
     * the target instance, then unboxes the posted result. Any exception, including a null result
     * failing the unboxing, is printed and reported as false.
     */
    private static boolean jobExists( final String jobName, final String newAutoserv ) {
        try {
            
            IxpUI ui = IxpUI.getInstance();
            
            return( boolean )
              ( new StaticInvocation( ui, IxpDaemon.class, "jobExists", new Object[]
            {
                ui.getUser(), jobName, newAutoserv
            } ) ).post();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
        return false;
    }
    
    /**
     * Takes the text after the first ":" that follows the first "owner" in the JIL, up to the end
     * of that line. For "...\nowner: bob@host\n..." it returns "bob@host". An "#owner" line or an
     * earlier word containing "owner" also matches. A value with no newline after it gives "", and
     * text without "owner" makes the first substring throw.
     */
    private String getCurrentJilOwnerName( final String updateText ) {
        
        String toSearch = updateText.substring( updateText.indexOf( "owner" ) );
        toSearch = toSearch.substring( toSearch.indexOf( ":" ) + 1 );
        int lineEnd = toSearch.indexOf( "\n" );
        String owner = "";
        if ( lineEnd != -1 ) {
            owner = toSearch.substring( 0, lineEnd ).trim();
        }
        
        return owner;
    }
    
    /**
     * Static, so across all JobController instances only the first call registers, and it
     * registers that instance's contextListener for the autoserv key.
     */
    private static boolean FIRST_INIT = true;  
    void initAutoservContextListener() {
        
        if ( FIRST_INIT ) {
            FIRST_INIT = false;
            
            ContextMgr.addContextListener( "job.definition.autoserv", contextListener );
        }
    }
    
    /**
     * Builds an icon-only menu that shows its pressed icon and tooltip with no border or fill.
     * Each of its three items sets selectedJobType before delegating to the shared new-job
     * listener.
     */
    private JMenuBar getNewJobMenuBar( final ActionListener newJobActionListener,
      final BasicTabController m_basicTabController ) {
        JMenu menu = new JMenu( "" );
        
        menu.setIcon( IconFactory.getShadowIcon( "document_new", "24x24" ) );
        menu.setPressedIcon( IconFactory.getIcon( "document_new", "24x24" ) );
        menu.setFocusPainted( false );
        menu.setToolTipText( "Add New Job" );
        menu.setContentAreaFilled( false );
        menu.setBackground( java.awt.Color.white );
        menu.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        menu.setBorderPainted( false );
        menu.setOpaque( false );
        
        JMenuItem addCmdJob = new JMenuItem( "Command Job" );
        addCmdJob.setIcon( IconFactory.getIcon( "gear", "16x16" ) );
        addCmdJob.setBackground( java.awt.Color.white );
        addCmdJob.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                
                selectedJobType = "CMD";
                newJobActionListener.actionPerformed( e );
            }
        } );
        
        JMenuItem addBoxJob = new JMenuItem( "Box" );
        addBoxJob.setIcon( IconFactory.getIcon( "box", "16x16" ) );
        addBoxJob.setBackground( java.awt.Color.white );
        addBoxJob.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                selectedJobType = "BOX";
                newJobActionListener.actionPerformed( e );
            }
        } );
        
        JMenuItem addFWJob = new JMenuItem( "File Watcher" );
        addFWJob.setIcon( IconFactory.getIcon( "folder_view", "16x16" ) );
        addFWJob.setBackground( java.awt.Color.white );
        addFWJob.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                selectedJobType = "FW";
                newJobActionListener.actionPerformed( e );
            }
        } );
        
        menu.add( addCmdJob );
        menu.add( addBoxJob );
        menu.add( addFWJob );
        
        JMenuBar menuBar = new JMenuBar();
        menuBar.setBackground( java.awt.Color.white );
        menuBar.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        menuBar.setBorderPainted( false );
        menuBar.setOpaque( false );
        menuBar.add( menu );
        
        return menuBar;
    }
    
    /**
     * Order matters: the basic tab is enabled first and then the type-98 block disables the
     * command/watch-file and machine fields, buttons and labels, so those stay off even while the
     * rest of the tab is on. Selecting row 0 returns the view to Basic whenever the selection
     * changes.
     */
    public void hasTabEnabled( boolean enabled ) {
        SubTreeCellRenderer str = ( ( SubTreeCellRenderer )tree.getCellRenderer() );
        str.setTreeEnabled( enabled );
        tree.setEnabled( enabled );
        
        basicTabController.setEnabled( enabled );
        tree.setSelectionRow( 0 );
        // box jobs have no command or machine
        if ( enabled && ( ( SubTreeCellRenderer )tree.getCellRenderer() ).getJob_type() ==
        98 ) {
            basicTabController.getView().getCommand_watch_fileTF().setEnabled( false );
            basicTabController.getView().getMachineTF().setEnabled( false );
            basicTabController.getView().getCommandEditB().setEnabled( false );
            basicTabController.getView().getMachineFindB().setEnabled( false );
            basicTabController.getView().getCommand_watch_fileLabel().setEnabled( false );
            basicTabController.getView().getMachineLabel().setEnabled( false );
        }
    }
    
    /**
     * Sections are enabled before the reset so the tree selection and controllers accept the new
     * state. The editor then goes to INSERT, both JIL texts are emptied, the job key is registered
     * as "x" and then "", and an empty map goes to all nine controllers before the sections are
     * disabled again.
     */
    public void clear() {
        hasTabEnabled( true );
        tree.setSelectionRow( 0 );
        setJobEditMode( JobEditMode.INSERT );
        jobView.getJilTextAreaPanel().setProposedInsertText( "" );
        jobView.getJilTextAreaPanel().setOriginalJilText( "" );
        ContextMgr.registerObject( "job.definition.string", "x" );
        ContextMgr.registerObject( "job.definition.string", "" );
        setProperties( new LinkedHashMap() );
        hasTabEnabled( false );
    }
    
    /**
     * Blank proposed text stops the save. INSERT submits the proposed JIL as it stands, while
     * UPDATE and OVERRIDE submit the text area's update content instead. The confirm dialog shows
     * exactly the JIL that will be sent.
     */
    public void save( final String jobName, final String instance ) {
        
        String updateText = textArea.getProposedJilText();
        if ( updateText.trim().length() == 0 ) {
            OptionPane.showInternalErrorDialog( jobView, "No items edited" );
            return;
        }
        String jil = updateText; // currently is just proposed value, may not be right for update
        if ( jobEditMode == JobEditMode.UPDATE )
            jil = textArea.getUpdateJilContent();
        else if ( jobEditMode == JobEditMode.OVERRIDE ) {
            jil = textArea.getUpdateJilContent();
        }
        
        final boolean isConfirm =
          OptionPane.
        showInternalConfirmDialog( jobView, "Submit JIL:\n" +
        "-------------------------------------------\n\n" + jil +
        "\n-------------------------------------------\n" );
        
        if ( !isConfirm )
            return;
        
        // The owner passed to submitJIL is the UI's current JIL owner, not an owner line taken
        // from the JIL.
        String owner = ixpUI.getUIContext().getJilOwner();
        
        ExecResult response =
          ( ExecResult )IEditPost.post( ixpUI, IEditJobUtil.class, "submitJIL", new Object[]
        {
            ixpUI.getUser(), instance, jil, owner, jobName
        },
        "Perform Job Definition Update", null,
        "Error in submitting job definition", null );
        
        // A null response ends the save silently; any message is left to IEditPost, which received
        // the error title.
        if ( response == null ) {
            return;
        }
        if ( response.getExitValue() != 0 ) {
            OptionPane.showInternalErrorDialog( jobView, response.getOutput() );
        } else {
            // On exit value 0 the full name "job^instance" (for example "nightly^ABC") goes into
            // the find menu. INSERT then clears the editor, while UPDATE and OVERRIDE reselect the
            // job so it reloads from the server.
            OptionPane.showInternalMessageDialog( jobView, response.getOutput() );
            findMenu.addName( jobName + "^" + instance );
            if ( jobEditMode != JobEditMode.UPDATE
            && jobEditMode != JobEditMode.OVERRIDE ) // Leave alone if editing current selection
                clear();
            else {
                setSelectedJobs( new String[] { jobName + "^" + instance } );
            }
        }
        
    }
    
    /**
     * Converts the first occurrence of each display job type to its one-letter JIL form, so
     * "job_type: CMD" becomes "job_type: c", then confirms and submits to the chosen instance.
     * Unlike save, a success here neither clears nor reselects.
     */
    private void submitJilForSaveAs( final String jobName, final String newAutoserv, final String jil ) {

        String jilToSubmit = jil;
        jilToSubmit = jilToSubmit.replaceFirst( "job_type: CMD", "job_type: c" );
        jilToSubmit = jilToSubmit.replaceFirst( "job_type: BOX", "job_type: b" );
        jilToSubmit = jilToSubmit.replaceFirst( "job_type: FW", "job_type: f" );
       
       final boolean isConfirm =
          OptionPane.
        showInternalConfirmDialog( jobView, "Submit JIL for " + newAutoserv + ":\n" +
        "-------------------------------------------\n\n" + jilToSubmit +
        "\n-------------------------------------------\n" );
        
        if ( !isConfirm )
            return;
        
        String owner = ixpUI.getUIContext().getJilOwner();
        
        ExecResult response =
          ( ExecResult )IEditPost.post( ixpUI, IEditJobUtil.class, "submitJIL", new Object[]
        {
            ixpUI.getUser(), newAutoserv, jilToSubmit, owner, jobName
        },
        "Perform Job Definition Update", null,
        "Error in submitting job definition", null );
        
        if ( response == null ) {
            return;
        }
        if ( response.getExitValue() != 0 ) {
            OptionPane.showInternalErrorDialog( jobView, response.getOutput() );
        } else {
            OptionPane.showInternalMessageDialog( jobView, response.getOutput() );
        }
    }
    
    /**
     * The three delete operations differ only in the IEditJobUtil command name passed to
     * submitJilRequest.
     */
    public void removeCommandJob( final String jobName ) {
        submitJilRequest( jobName, "deleteJob" );
    }
    
    public void removeBox( final String jobName ) {
        submitJilRequest( jobName, "deleteBox" );
    }
    
    public void removeJobOverride( final String jobName ) {
        submitJilRequest( jobName, "deleteOverride" );
    }
    
    /**
     * All three commands receive the user, the instance currently in the combo and the job name.
     * The wait cursor is restored in finally, so it resets on a null response, on an error exit
     * and on exceptions too. Only exit value 0 clears the editor.
     */
    private void submitJilRequest( final String jobName, final String command ) {
        
        if ( basicTabController.getView().getInstanceCB().getSelectedItem() != null )
            autoserv = basicTabController.getView().getInstanceCB().getSelectedItem().toString();
        
        ixpUI.getContentPane().setCursor( new java.awt.Cursor( Cursor.WAIT_CURSOR ) );
        try {
            ExecResult response =
              ( ExecResult )IEditPost.post( ixpUI, IEditJobUtil.class,
            command,
            new Object[]
            {
                ixpUI.getUser(), autoserv, jobName
            },
            "Delete Job", null, "Error in delete", null );
            
            if ( response == null ) {
                return;
            }
            
            if ( response.getExitValue() != 0 ) {
                OptionPane.showInternalErrorDialog( jobView, response.getOutput() );
            } else {
                OptionPane.showInternalMessageDialog( jobView, response.getOutput() );
                clear();
            }
        } finally {
            ixpUI.getContentPane().setCursor( Cursor.getDefaultCursor() );
        }
    }
    
    /**
     * Static, so only the very first fill across all instances skips the autoserv registration.
     */
    private static boolean s_setInstanceCB_firstTime = true;
    /**
     * Fills the combo only when it is empty, so repeat calls do nothing. In Swing, adding the
     * first item to an empty combo selects it, so the selected item is non-null once items exist.
     * Every call after the first fill in the class creates a new JobEditContextListener and
     * registers the first instance under "job.definition.autoserv".
     */
    public void setInstanceCB() {
        
        IxpJUI ixpJUI = IxpJUI.getInstance( IxpUI.getInstance() );
        final String[] items =
          ixpJUI.getSite().getActiveInstanceSet().toArray( new String[ 0 ] );
        
        if ( basicTabController.getView().getInstanceCB().getItemCount() > 0 )
            return;
        
        for ( int i = 0; i < items.length; i++ )
            basicTabController.getView().getInstanceCB().addItem( items[ i ] );
        
        if ( basicTabController.getView().getInstanceCB().getItemCount() == 0 )
            return;
        
        String origItem = basicTabController.getView().getInstanceCB().getSelectedItem().toString();
        
        if ( s_setInstanceCB_firstTime ) {
            s_setInstanceCB_firstTime = false;
        } else {
            new JobEditContextListener( this );
            ContextMgr.registerObject( "job.definition.autoserv", origItem  );
        }
    }
    
    /**
     * The map is reset to the fixed key order before parsing. Empty lines vanish because
     * StringTokenizer skips them, token 0 is always dropped, and every later line is copied into
     * buffAr.
     */
    String getJobDefinition( final String s ) {
        String[] jlAr;
        setHashMap();
        StringTokenizer stToken = new StringTokenizer( s, "\n" );
        jlAr = new String[ stToken.countTokens() ];
        String buffAr = "";
        int count = 0;
        while ( stToken.hasMoreTokens() ) {
            jlAr[ count ] = stToken.nextToken();
            
            if ( ( count ) == 1 ) {
                StringTokenizer strTok = new StringTokenizer( jlAr[ count ], ": " );
                String[] ar = new String[ strTok.countTokens() ];
                int i = 0;
                while ( strTok.hasMoreTokens() ) {
                    ar[ i ] = strTok.nextToken();
                    i++;
                }
                String temp = ar[ 0 ] + ": " + ar[ 1 ] + "\n" + ar[ 2 ] + ": " + ar[ 3 ] + "\n";
                buffAr += temp;
            } else
                if ( count >= 1 ) {
                    buffAr += jlAr[ count ] + "\n";
                }
            
            count++;
        }
        
        StringTokenizer strTok = new StringTokenizer( buffAr, "\n" );
        jlAr = new String[ strTok.countTokens() ];
        int ii = 0;
        while ( strTok.hasMoreTokens() ) {
            jlAr[ ii ] = strTok.nextToken();
            ii++;
        }
        
        String key = "";
        String value = "";
        for ( int i = 0; i < jlAr.length; i++ ) {
            int index = jlAr[ i ].indexOf( ":" );
            if ( !jlAr[ i ].startsWith( "/*" ) ) {
                
                String insertKey = null;
                String insertVal = null;
                
                if ( index == -1 ) { // is a multi-line entry
                    insertKey = key;
                    insertVal = value + "\n" + jlAr[ i ];
                } else { // is a normal entry
                    insertKey = jlAr[ i ].substring( 0, index ).trim();
                    insertVal =
                      jlAr[ i ].substring( index + 1, jlAr[ i ].length() ).trim();
                }
                
                key = insertKey;
                value = insertVal;
                
                // A value that both starts and ends with a double quote loses those two quotes, so
                // "\"a b\"" is stored as "a b". Command values keep their quotes.
                int quoteBegIndex = -1;
                if ( value.startsWith( "\"" ) ) {
                    quoteBegIndex = 0;
                }
                int quoteEndIndex = value.lastIndexOf( "\"" );
                if ( ( quoteBegIndex != -1 ) && ( quoteEndIndex != -1 ) &&
                ( quoteEndIndex == ( value.length() - 1 ) ) && //  strip off trailing quote
                !insertKey.equals( "command" ) ) //         except leave for commands
                    insertVal = value.substring( quoteBegIndex + 1, quoteEndIndex );
                // Putting a key already seeded by setHashMap keeps its seeded position; a key not
                // in that list is appended after the seeded keys in the order it is met.
                hashMap.put( insertKey, insertVal );
            }
        }
        
        // Hide certain fields for users that are not privileged
        UIContext context = ixpUI.getUIContext();
        // Without the job-detail privilege, these eight fields are forced to null. Tabs then
        // receive null for them and getHMValue leaves them out of the regenerated JIL.
        if ( !context.hasJobDetailPrivilege() ) {
            hashMap.put( "command", null );
            hashMap.put( "description", null );
            hashMap.put( "owner", null );
            hashMap.put( "std_out_file", null );
            hashMap.put( "watch_file", null );
            hashMap.put( "std_in_file", null );
            hashMap.put( "std_err_file", null );
            hashMap.put( "permission", null );
        }
        
        // The controllers receive the field map itself, not a copy; the return value is the
        // normalized JIL built from it.
        setProperties( hashMap );
        
        return getHMValue( hashMap );
    }
    
    /**
     * Clears and reseeds in place. Because LinkedHashMap keeps first-insertion order when an
     * existing key is put again, this list fixes the line order of getHMValue output no matter the
     * order in the source JIL.
     */
    private void setHashMap() {
        hashMap.clear();
        hashMap.put( "insert_job", null );
        hashMap.put( "update_job", null );
        hashMap.put( "override_job", null );
        hashMap.put( "job_type", null );
        hashMap.put( "box_name", null );
        hashMap.put( "command", null );
        hashMap.put( "watch_file", null );
        hashMap.put( "machine", null );
        hashMap.put( "owner", null );
        hashMap.put( "permission", null );
        hashMap.put( "date_conditions", null );
        hashMap.put( "days_of_week", null );
        hashMap.put( "run_calendar", null );
        hashMap.put( "exclude_calendar", null );
        hashMap.put( "start_times", null );
        hashMap.put( "start_mins", null );
        hashMap.put( "run_window", null );
        hashMap.put( "condition", null );
        hashMap.put( "description", null );
        hashMap.put( "n_retrys", null );
        hashMap.put( "term_run_time", null );
        hashMap.put( "box_terminator", null );
        hashMap.put( "job_terminator", null );
        hashMap.put( "std_in_file", null );
        hashMap.put( "std_out_file", null );
        hashMap.put( "std_err_file", null );
        hashMap.put( "min_run_alarm", null );
        hashMap.put( "max_run_alarm", null );
        hashMap.put( "alarm_if_fail", null );
        hashMap.put( "max_exit_success", null );
        hashMap.put( "heartbeat_interval", null );
        hashMap.put( "auto_hold", null );
        hashMap.put( "chk_files", null );
        hashMap.put( "profile", null );
        hashMap.put( "job_load", null );
        hashMap.put( "priority", null );
        hashMap.put( "auto_delete", null );
        hashMap.put( "timezone", null );
        hashMap.put( "#owner", null );
        hashMap.put( "box_success", null );
        hashMap.put( "box_failure", null );
        hashMap.put( "watch_file_min_size", null );
        hashMap.put( "watch_interval", null );
        hashMap.put( "avg_runtime", null );
    }
    
    /**
     * Builds "key: value\n" lines in map order and skips null values, so unset and hidden fields
     * produce no line at all.
     */
    String getHMValue( final LinkedHashMap hm ) {
        String val = "";
        
        final Set figKeys = hm.keySet();
        for ( final Iterator keyIter = figKeys.iterator(); keyIter.hasNext(); ) {
            final String keyStr = ( String )keyIter.next();
            String fieldValue = ( String )hm.get( keyStr );
            if ( fieldValue == null ) {
                continue;
            }
            if ( keyStr.equals( "run_window" ) || keyStr.equals( "description" ) ||
            keyStr.equals( "start_times" ) ) {
                
                // For these three fields, an unquoted value containing a colon is wrapped in
                // quotes: start_times 10:00 becomes "\"10:00\"", which restores the quoting that
                // getJobDefinition stripped.
                if ( !fieldValue.startsWith( "\"" ) && fieldValue.indexOf( ':' ) >= 0 ) {  // quote unquoted values that contain colons
                    fieldValue = "\"" + fieldValue + "\"";
                }
            }
            else {
                // backslash-escape colons that are not already escaped, e.g. 17:50:59
                final StringBuffer buf = new StringBuffer( "" );
                for ( int ii = 0; ii < fieldValue.length(); ii++ ) {
                    final char ch = fieldValue.charAt( ii );
                    if ( ch != ':' ) {
                        buf.append( ch );
                    }
                    else {
                        if ( ii == 0 ) {
                            buf.append( "\\" );
                            buf.append( ch );
                            continue;
                        }
                        final char pc = fieldValue.charAt( ii - 1 );
                        
                        if ( pc == '\\' ) {
                            buf.append( ch );
                            continue;
                        }
                        buf.append( "\\" );
                        buf.append( ch );
                    }
                }
                fieldValue = buf.toString();
            }
            
            val += keyStr + ": " + fieldValue + "\n";
        }
        
        return val;
    }
    
    public String getAutoserv() {
        return autoserv;
    }
    
    /**
     * The same map object goes to all nine controllers; when called from getJobDefinition that
     * object is the field itself, which the next setHashMap clears in place.
     */
    private void setProperties( LinkedHashMap hm ) {
        basicTabController.setProperties( hm );
        dateTimeController.setProperties( hm );
        alarmTabController.setProperties( hm );
        executionTabController.setProperties( hm );
        runtimeTabController.setProperties( hm );
        resourceTabController.setProperties( hm );
        permissionTabController.setProperties( hm );
        boxTabController.setProperties( hm );
        fileWatcherTabController.setProperties( hm );
    }
    
    public BasicTabController getBasicTabController() {
        return basicTabController;
    }
    
    public JobView getJobView() {
        return jobView;
    }
    
    private void addToolbarMenu( final JMenu menu ) {
        // The find menu is styled flat and centered in its own menu bar; MenuMouseListener
        // receives both the bar and the menu.
        menu.setMargin( new Insets( 0, 0, 0, 0 ) );
        menu.setBorder( MenuMouseListener.EMPTY_BORDER );
        menu.setFocusPainted( false );
        menu.setPopupMenuVisible( true );
        menu.setContentAreaFilled( true );
        final JMenuBar menuBar = new JMenuBar();
        menuBar.setMargin( new Insets( 0, 0, 0, 0 ) );
        menuBar.setBorderPainted( false );
        menuBar.setLayout( new FlowLayout( FlowLayout.CENTER, 0, 0 ) );
        menuBar.setBackground( Color.WHITE );
        menuBar.add( menu );
        jobView.getToolbarPanel().add( menuBar );
        menu.addMouseListener( new MenuMouseListener( menuBar, menu ) );
    }
    
    public JilTextArea getTextArea() {
        return textArea;
    }
    
    LinkedHashMap getHashMap() {
        return hashMap;
    }
    
    /**
     * The renderer takes the type first and the tree is repainted so section enablement redraws
     * before the toolbar is adjusted; the runtime and resource tabs also get the type.
     */
    public void setJob_type( int job_type ) {
        ( ( SubTreeCellRenderer )tree.getCellRenderer() ).setJob_type( job_type );
        tree.repaint();
        // Whatever this first check sets, the later branches decide the final Delete Box state: it
        // ends enabled only for type 98 with the job-detail privilege, because enableToolbar runs
        // last in that case.
        if ( jobEditMode != JobEditMode.INSERT && 
                job_type == 98 ) {
            jobView.getDeleteBoxB().setEnabled( true );
        } else {
            jobView.getDeleteBoxB().setEnabled( false );
        }
        runtimeTabController.setJob_type( job_type );
        resourceTabController.setJob_type( job_type );
        
        UIContext uiContext = IxpUI.getInstance().getUIContext();
        if ( !uiContext.hasJobDetailPrivilege() ) {
            jobView.getDeleteBoxB().setEnabled( false );
        }
        
        // Types 99, 102 and 98 with the privilege get the full toolbar, with Delete Box turned
        // back off for anything but 98. Every other type, and any type without the privilege, gets
        // all seven buttons disabled.
        if ( job_type == 99 || job_type == 102 ||
        job_type == 98 ) {
            if ( uiContext.hasJobDetailPrivilege() ) {
                enableToolbar();
                if ( job_type != 98 ) {
                    jobView.getDeleteBoxB().setEnabled( false ); 
                }
            } else {
                disableToolbar();
            }
        } else {
            disableToolbar();
        }
        
    }
    
    /**
     * Disables the same seven buttons that enableToolbar enables, so the two calls fully reverse
     * each other.
     */
    public void disableToolbar() {
        jobView.getCopyB().setEnabled( false );
        jobView.getSaveB().setEnabled( false );
        jobView.getSaveAsB().setEnabled( false );
        jobView.getDeleteB().setEnabled( false );
        jobView.getDeleteBoxB().setEnabled( false );
        jobView.getUndoB().setEnabled( false );
        jobView.getOverrideButton().setEnabled( false );
    }
    
    public void enableToolbar() {
        jobView.getCopyB().setEnabled( true );
        jobView.getSaveB().setEnabled( true );
        jobView.getSaveAsB().setEnabled( true );
        jobView.getDeleteB().setEnabled( true );
        jobView.getDeleteBoxB().setEnabled( true );
        jobView.getUndoB().setEnabled( true );
        jobView.getOverrideButton().setEnabled( true );
    }
    
    /**
     * Acts only on a single name and ignores null, empty or multi-name arrays. If the blank
     * selection reaches nameSelected, that call clears the editor, and the following one-name
     * selection reloads the job through updatePanels in UPDATE mode.
     */
    public void setSelectedJobs( String[] names ) {
        if ( names != null && names.length == 1 ) {
            ixpUI.getUIContext().setSelected( names );
            setJobEditMode( JobEditMode.UPDATE );
            // Call the nameListener with a blank first
            // so that the selected items will repeat
            ixpUI.getUIContext().setSelected( new String[ 0 ] );
            ixpUI.getUIContext().setSelected( new String[] { names[ 0 ] } );
        }
    }
    
    /**
     * Loads the named job in UPDATE mode; the override variant below differs only in the mode.
     */
    void updatePanels( String fullJobName ) {
        updatePanels( fullJobName, JobEditMode.UPDATE );
    }
    
    void updatePanelsForOverride( String fullJobName ) {
        updatePanels( fullJobName, JobEditMode.OVERRIDE );
    }
    
    /**
     * Uses the combo's current instance and does nothing when there is none or its text is empty.
     */
    void updatePanelForLaunch() {
        Object obj = basicTabController.getView().getInstanceCB().getSelectedItem();
        
        if ( obj == null || obj.toString().length() == 0 )
            return;
        
        updatePanelForLaunch( obj.toString() );
    }
    
    void updatePanelForLaunch( final String selectedItem ) {
        // Registering "" first guarantees a value change, so listeners fire even when the same
        // instance is registered again.
        ConsoleLog.println( "Job Editor:preparing panel:" + selectedItem );
        ContextMgr.registerObject( "job.definition.autoserv", "" );
        ContextMgr.registerObject( "job.definition.autoserv", selectedItem  );  // needs a value change hence  an intermediate "" val 
    }
    
    void updatePanels( String fullJobName, final JobEditMode jobEditMode ) {
        final long startTime = System.currentTimeMillis();
        
        // Needs a non-empty "job^instance" name. The instance is always the last three characters,
        // so "nightly^ABC" gives "ABC", which assumes three-character instance names.
        if ( fullJobName.length() <= 0 || fullJobName.indexOf( "^" ) == -1 ) {
            return;
        }
        
        String instance = fullJobName.substring( fullJobName.length() - 3 );
        Object obj = ContextMgr.getRegisteredObject( "job.definition.autoserv" );
        String prevInstance = obj == null ? "" : obj.toString();
        
        // Changing the combo fires its action listener, which re-registers autoserv and updates
        // the date/time controller; skipping an unchanged instance avoids that round trip.
        if ( !prevInstance.equals( instance ) ) // only select the instance when it has changed
            basicTabController.getView().getInstanceCB().setSelectedItem( instance );
        
        // The mode is set before the job text is fetched and registered.
        setJobEditMode( jobEditMode );
        
        String newText = AutorepUtil.getAutorepMinusQ( ixpUI, fullJobName );

        // The "x" then "" registrations make the fetched text a fresh value for the job key, even
        // when it equals the text already loaded.
        ContextMgr.registerObject( "job.definition.string", "x" );
        ContextMgr.registerObject( "job.definition.string", "" );
        ContextMgr.registerObject( "job.definition.string", newText );
        
        hasTabEnabled( true );
        
        // Every loaded job name is also added to the find menu's list.
        findMenu.addName( fullJobName );
        
    }
    
    public void nameSelected( String[] names ) {
        // If no names are selected then don't get job info
        if ( names == null || names.length != 1 || names[ 0 ].length() == 0 ) {
            clear();
            return;
        }
        
        if ( dialog.getDialog().isVisible() ) {
            updatePanels( names[ 0 ] );
        }
    }
    
    /**
     * The dependency-navigation flag is ignored; both overloads behave the same.
     */
    public void nameSelected( String[] names, boolean navigateToDependency ) {
        nameSelected( names );
    }
    
    public JobEditMode getJobEditMode() {
        return jobEditMode;
    }
    
    /**
     * Results per mode: INSERT has Override off and Delete Override off; UPDATE has Override on
     * and Delete Override off; OVERRIDE has Override on with a blue border and Delete Override on.
     */
    public void setJobEditMode( final JobEditMode jobEditMode ) {
        this.jobEditMode = jobEditMode;
        ( ( SubTreeCellRenderer )tree.getCellRenderer() ).setEditMode( jobEditMode );
        tree.repaint();
        
        for ( JobEditorIF jeif : editorPanelList ) {
            jeif.setEditMode( jobEditMode );
        }
        
        // The border is reset on every call, so only OVERRIDE ends with the blue border.
        jobView.getOverrideButton().setEnabled( true );  // always start with Override enabled
        jobView.getOverrideButton().setBorder( null );
        
        if ( jobEditMode == JobEditMode.OVERRIDE ) {
            jobView.getOverrideButton().setBorder( new LineBorder( Color.blue ) );
        }
        
        // Inserting a new job, no need to show Override or Cancel Override
        if ( jobEditMode == JobEditMode.INSERT ) {
            jobView.getOverrideButton().setEnabled( false );
        }
        jobView.getDeleteOverrideButton().setEnabled( jobEditMode == JobEditMode.OVERRIDE );
    }
    
    /**
     *
     * @return true if this method should abort whatever job edit operation
     *         was initiated; false if it is ok to proceed (to clear the
     *         current job edit profile in favor of a new one in this case)
     */
    public boolean checkUnsavedJob() {
        // Ask before discarding edits unless the proposed JIL matches the original
        
        String jobName = basicTabController.getView().getJobNameTF().getText().trim();
        // A blank job name returns false without asking. Otherwise proposed and original JIL are
        // compared with the first line dropped and each line trimmed. A non-empty match returns
        // false with no prompt; a difference asks for confirmation, and declining returns true.
        String message = "";
        message = "You have unsaved job edits. Continuing will cause those edits to be lost. Continue?";
        
        if ( null != jobName && jobName.length() > 0 ) {
            String jilPanelText = getJobDefStringExceptFirstLine( textArea.getProposedJilText() );
            if ( null != jilPanelText && jilPanelText.length() > 0
            && getJobDefStringExceptFirstLine( textArea.getOriginalJilText() ).equals( jilPanelText ) )
                return false;
            if ( !OptionPane.showInternalConfirmDialog( jobView, message ) )
                return true;
        }
        
        return false;
    }
    
    public String getJobDefStringExceptFirstLine( String jilPanelText ) {
        String[] jilLines = jilPanelText.split( "[\\n]" );
        String jilPanelTextAdjusted = "";
        for ( int i = 1; i < jilLines.length; i++ )
            if ( i == 1 ) {
                jilPanelTextAdjusted = jilLines[ i ].trim(); // first line is just title; rmv it
            } else
                jilPanelTextAdjusted += ( '\n' + jilLines[ i ].trim() );
        
        
        return jilPanelTextAdjusted;
    }
    
    private static String getSimpleName( final String owner ) {
        final int atPosition = owner.indexOf( '@' );
        return atPosition <= 0 ? owner : owner.substring( 0, atPosition );
        
    }
    
    /**
     * Example: "run(1)$" becomes "run\(1\)\$". Other regex metacharacters pass through unescaped
     * and keep their regex meaning in replaceFirst.
     */
    private static String prepForReplace( String name ) { // Escapes $, ( and ) so the job name can be used as a regex
        StringBuffer buf = new StringBuffer( "" );
        for ( int i = 0; i < name.length(); i++ ) {
            if ( ( name.charAt( i ) == '$' ) ||
            ( name.charAt( i ) == '(' ) || ( name.charAt( i ) == ')' ) ) {
                buf.append( "\\" );
            }
            buf.append( name.charAt( i ) );
        }
        return buf.toString();
    }
}
