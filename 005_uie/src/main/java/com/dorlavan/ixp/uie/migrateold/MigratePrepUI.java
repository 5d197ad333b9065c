/*
 * Drives a non-modal progress dialog that prepares a migration package by running a fixed list of
 * checklist steps, one after another, on a background thread. The three factory methods choose the
 * mode. NEW and RECREATE privilege-check, load the job list, build the package, load globals and
 * calendars, associate objects, save, then load extra globals, machines, owners and profiles.
 * UPDATE rebuilds the job view from the stored filter, reloads the same data and compares the
 * stored job list with the current one. Steps exchange data through the shared MigrateUI, and a
 * step returning false or a Cancel click stops the run at the next step boundary.
 */
package com.dorlavan.ixp.uie.migrateold;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.migrate.Migrate;
import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.DataRetriever;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.login.LoginBusyBox;
import com.dorlavan.ixp.ui.util.ConsoleLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MigratePrepUI extends IxpDialog {

  /**
   * Shared by every dialog instance for the life of the class, so each UPDATE-mode view load gets
   * a new filter name: user "ops" with a count of 3 gives "migrate_ops_3", and the next load uses
   * 4.
   */
  private static int s_filterCount = 1;

  /**
   * NEW and RECREATE share one step order and UPDATE has its own; doStuff also uses the mode to
   * decide whether a cancelled run removes the package.
   */
  static enum PrepMode { 
    NEW,
    UPDATE,
    RECREATE
  }

  /**
   * No existing migration is passed, so createMigrationPackage builds a new Migration from
   * jobStreamName.
   */
  static MigratePrepUI getInstanceForNew(MigrateUI migrateUI,String jobStreamName,String targetAUTOSERV,String description) {
    return new MigratePrepUI(migrateUI,jobStreamName,targetAUTOSERV,description,null,PrepMode.NEW);
  }

  /**
   * Stream name, target server and description come from the stored migration, which setViewMA
   * later reloads into the view.
   */
  static MigratePrepUI getInstanceForUpdate(MigrateUI migrateUI,Migration migration) {
    return new MigratePrepUI(migrateUI,migration.getJobStreamName(),migration.getTargetAUTOSERV(),migration.getDescription(),migration,PrepMode.UPDATE);
  }

  /**
   * Runs the same steps as NEW, but createMigrationPackage reuses the given migration and
   * overwrites its fields.
   */
  static MigratePrepUI getInstanceForRecreate(MigrateUI migrateUI,Migration migration) {
    return new MigratePrepUI(migrateUI,migration.getJobStreamName(),migration.getTargetAUTOSERV(),migration.getDescription(),migration,PrepMode.RECREATE);
  }

  private final MigrationChecklistAction verifyDetailPrivilegeMA = new MigrationChecklistAction();
  private final MigrationChecklistAction verifyJobInsertPrivilegeMA;
  private final MigrationChecklistAction verifyGlobalPrivilegeMA;
  private final MigrationChecklistAction verifyGlobalUpdatePrivilegeMA;
  private final MigrationChecklistAction verifyCalendarReadPrivilegeMA;
  private final MigrationChecklistAction verifyCalendarUpdatePrivilegeMA;
  private final MigrationChecklistAction verifyMachineUsePrivilegeMA;
  private final MigrationChecklistAction retrieveJobListMA;
  private final MigrationChecklistAction loadGlobalsMA;
  private final MigrationChecklistAction loadCalendarsMA;
  private final MigrationChecklistAction loadMachinesMA;
  private final MigrationChecklistAction loadOwnersMA;
  private final MigrationChecklistAction loadProfilesMA;
  private final MigrationChecklistAction createMigrationMA;
  private final MigrationChecklistAction associateMigrationObjectsMA;
  private final MigrationChecklistAction saveMigrationMA;
  private final MigrationChecklistAction loadExtraGlobalsMA;
  private final MigrationChecklistAction emptyMA;
  private final MigrationChecklistAction completeMA;
  private final MigrationChecklistAction setViewMA;
  private final MigrationChecklistAction performDiffMA;

  // The order of this array is EXTREMELY important - it defines the order these steps are performed!
  private final MigrationChecklistAction[] migrationActions;

  private final JPanel contents;
  /**
   * Set by the Cancel button on the event thread or by a failed step on the worker thread, and
   * read by doStuff before each step.
   */
  private boolean cancel;
  /**
   * Becomes true only after createMigrationMA succeeds, so a cancelled NEW run tries to remove the
   * package only once it exists.
   */
  private boolean packageCreated;
  private final MigrateUI migrateUI;
  /**
   * Gives the anonymous step classes a reference to the dialog, which performDiffMA uses as the
   * parent of its message.
   */
  private final MigratePrepUI migratePrepUI;


   private MigratePrepUI(MigrateUI migrateUI,String jobStreamName,String targetAUTOSERV,String description,final Migration nextMigration,final PrepMode prepMode) {
    super(IxpUI.getInstance(),"Migrate");

    verifyDetailPrivilegeMA.setText("Verifying job detail privilege on job stream ...");

    verifyJobInsertPrivilegeMA = new MigrationChecklistAction();

    verifyGlobalPrivilegeMA = new MigrationChecklistAction();
    verifyGlobalPrivilegeMA.setText("Verifying global variable read privilege on job stream ...");

    verifyGlobalUpdatePrivilegeMA = new MigrationChecklistAction();

    verifyCalendarReadPrivilegeMA = new MigrationChecklistAction();
    verifyCalendarReadPrivilegeMA.setText("Verifying calendar read privilege on job stream ...");

    verifyCalendarUpdatePrivilegeMA = new MigrationChecklistAction();
    verifyMachineUsePrivilegeMA = new MigrationChecklistAction();

    // Sets the filter group while a busy box is shown, then fetches the job names into migrateUI.
    // associateMigrationObjects and performDiffMA binary-search these names, so this step comes
    // before both in each order.
    retrieveJobListMA = new MigrationChecklistAction() {
      public boolean performx() {
        LoginBusyBox busy = new LoginBusyBox(ixpUI);
        busy.setMessage("Retrieving Job List");
        busy.start();
        try {
          // The finally block closes the busy box even if setting the filter group throws.
          DataRetriever.setFilterGroup(ixpUI);
        } finally {
          busy.exit();
        }
	Object[] allJobNames = DataRetriever.getNames();
        migrateUI.setAllJobNames(allJobNames);
        return true;
      }
    };

    retrieveJobListMA.setText("Loading job definitions ...");

    loadGlobalsMA = new MigrationChecklistAction() {
      public boolean performx() {
        GlobalVariableSet gvSet = new GlobalVariableSet();
        try {
          long start = System.currentTimeMillis();
          // Runs getGVSet for the current user through a StaticInvocation. ThreadDeath is rethrown
          // so stopping the thread still works, and any other failure fails the step.
          gvSet = (GlobalVariableSet) (new StaticInvocation(ixpUI,GlobalVariableSet.class,"getGVSet",new Object[] { ixpUI.getUser() })).post();
          ConsoleLog.println("globals refreshed:" + (System.currentTimeMillis() - start) + "ms");
        } catch (ThreadDeath td) { throw td; }
        catch (Throwable t) {
          t.printStackTrace();
          return false;
        }
        migrateUI.setGlobalVariableSet(gvSet);
        return true;
      }
    };
    loadGlobalsMA.setText("Loading global variable definitions ...");

    loadCalendarsMA = new MigrationChecklistAction() {
      public boolean performx() {
        // Each table loader returns its own init result, so a table that fails to load stops the
        // sequence.
        return migrateUI.getMigrateCalendarTable().init();
      }
    };
    loadCalendarsMA.setText("Loading calendar definitions ...");

    loadMachinesMA = new MigrationChecklistAction() {
      public boolean performx() {
        return migrateUI.getMigrateMachineTable().init();
      }
    };
    loadMachinesMA.setText("Loading machine definitions ...");

    loadOwnersMA = new MigrationChecklistAction() {
      public boolean performx() {
        return migrateUI.getMigrateOwnerTable().init();
      }
    };
    loadOwnersMA.setText("Loading owners ...");

    loadProfilesMA = new MigrationChecklistAction() {
      public boolean performx() {
        return migrateUI.getMigrateProfileTable().init();
      }
    };
    loadProfilesMA.setText("Loading profiles ...");

    loadExtraGlobalsMA = new MigrationChecklistAction() {
      public boolean performx() {
        // Looks up extra global names by the MigrateUI package ID and merges them into the global
        // table. The step fails when merging reports false or anything is thrown.
        final String packageID = getMigrateUI().getPackageID();
        try {
	  StaticInvocation sinv = new StaticInvocation(ixpUI,Migrate.class,"getExtraGlobals",new Object[] { packageID });
	  Properties globalNames = (Properties) sinv.post();
          ConsoleLog.println("additional globals retrieved");
	  boolean ok = getMigrateUI().getMigrateGlobalTable().addGlobals(globalNames);
          if (ok) return true;
          return false;
        } catch (ThreadDeath td) { throw td; }
        catch (Throwable t) {
	  t.printStackTrace();
	  return false;
        }
      }
    };
    loadExtraGlobalsMA.setText("Augmenting global variable list ...");

    emptyMA = new MigrationChecklistAction();
    emptyMA.setText("");

    completeMA = new MigrationChecklistAction();
    completeMA.setText("");

    cancel = false;

    this.migrateUI = migrateUI;
    this.migratePrepUI = this;

    setViewMA = new MigrationChecklistAction() {
      public boolean performx() {
 
        // Cleared first, so the migration is current again only once filter loading and the view
        // start have both succeeded.
        migrateUI.setCurrentMigration(null);              
        // nextMigration is set in UPDATE mode, the only mode whose order includes this step.
        final String packageID = nextMigration.getPackageID();

	try {

	  // A null result from loading the filter definition fails the step at once, with no error
	  // dialog.
	  final Properties props = (Properties) UIPost.post(ixpUI,MigrateUtil.class,"getFilterDefinition",new Object[] {ixpUI.getUser(),packageID},"Loading filter definition",null,null);
          if (props == null) return false;

	  // The stored filter is renamed to a fresh per-user name before it is registered and
	  // selected, then the job view is started against it.
	  final String filterName = "migrate_" + ixpUI.getUser().getName() + "_" + s_filterCount;
	  s_filterCount++;
	  props.setProperty(".name",filterName);

          Filter filter = Filter.getInstance(props);
	  FilterUI filterUI = FilterUI.getInstance(ixpUI);
	  filterUI.addFilter(filter);
	  ixpUI.getUIContext().setFilterName(filter.getName());

	  final IxpJUI jobViewUI = IxpJUI.getInstance(ixpUI);
	  jobViewUI.startPerformed(true);

          // Give it time to happen
          Thread.sleep(5000);

          migrateUI.setSourceAUTOSERV(nextMigration.getSourceAUTOSERV());
          migrateUI.setTargetAUTOSERV(nextMigration.getTargetAUTOSERV());
          migrateUI.setCurrentMigration(nextMigration);
        } catch (Exception e) {
          e.printStackTrace();
          OptionPane.showInternalErrorDialog(ixpUI,"Unable to load migration filter:" + packageID);
          return false;
        }

        return true;
      }

    };
    setViewMA.setText("Loading job stream into view ...");

    createMigrationMA = new MigrationChecklistAction() {
      public boolean performx() {
        // In RECREATE mode nextMigration is reused, and in NEW it is null so a new package is
        // made. A null result leaves no current migration and fails the step.
        Migration migration = createMigrationPackage(getMigrateUI(),jobStreamName,description,nextMigration);
        getMigrateUI().setCurrentMigration(migration);
        if (migration == null) return false;
        getMigrateUI().setCurrentMigration(migration);
        packageCreated = true;
        return true;
      }
    };
    createMigrationMA.setText("Building migration package ...");

    associateMigrationObjectsMA = new MigrationChecklistAction() {
      public boolean performx() {
        // Always reports success; anything associateMigrationObjects throws is not caught here.
        associateMigrationObjects();
        return true;
      }
    };

    associateMigrationObjectsMA.setText("Associating migration objects ...");

    saveMigrationMA = new MigrationChecklistAction() {
      public boolean performx() {
        try { 
          // On any failure other than ThreadDeath the current migration is cleared and the step
          // returns false.
          return saveMigrationPackage();
        } catch (ThreadDeath td) { throw td; }
        catch (Throwable t) {
          t.printStackTrace();
          getMigrateUI().setCurrentMigration(null);
        }
        return false;
      }
    };

    saveMigrationMA.setText("Saving migration package ...");

    performDiffMA = new MigrationChecklistAction() {
      public boolean performx() {
	try {

	  final IxpUI ixpUI = IxpUI.getInstance();

          // Get the current job list as a set
	  final IxpJUI jobViewUI = IxpJUI.getInstance(ixpUI);
	  final Site site = jobViewUI.getSite();
	  final Job[] allJobs = site.getJobTree();
          final String targetAUTOSERV = migrateUI.getTargetAUTOSERV();

          // Built with the same rule as associateMigrationObjects, from jobs whose "name^target"
          // key is missing from the sorted job names, so the two sets compare like for like.
          final HashSet curSet = new HashSet();
          for (int i = 0 ; i < allJobs.length ; ++i) {
            final Job job = allJobs[i];
            final String nameAUTOSERV = job.getName() + "^" + targetAUTOSERV;
            final int res = Arrays.binarySearch(migrateUI.getAllJobNames(),nameAUTOSERV);
            if (res < 0) curSet.add(job.getFullName());
          }

          // Retrieve the original job name list
          final String packageID = migrateUI.getCurrentMigration().getPackageID();
	  // The job name set stored with the package at save time; a null result fails the step.
	  final HashSet migrationList = (HashSet) UIPost.post(ixpUI,MigrateUtil.class,"getJobNameList",new Object[] {ixpUI.getUser(),packageID},"Retrieving original job list:" + packageID,null,"Unable to retrieve original job list:" + packageID,null);
          if (migrationList == null) return false;            

          // If the icon resource is not found, url is null and toString throws; the catch below
          // then clears the current migration and fails the step.
          final URL url = MigratePrepUI.class.getClassLoader().getResource("com/dorlavan/ixp/uie/icon/16x16/plain/replace2.png");
          final String message =
                           "<html><body width=500>"
			   + "<p><br><br>The job stream has changed since the migration package was created."
			   + "<br><br>Select &nbsp; "
			   + "<img  src=" + url.toString() + " border=1 width=16 height=16 align=bottom   >"
			   + "  &nbsp; from the tool bar if you want to rebuild the package."
 			   + "<br><br>"
			   + "<br></p>"
			   + "</body></html>";

          // HashSet equality ignores order, so the message appears only when a job was added or
          // removed. The step returns true either way.
          if (!(migrationList.equals(curSet))) {
	    OptionPane.showInternalMessageDialog(migratePrepUI.getContentPane(),message);
          }

        } catch (ThreadDeath td) { throw td; }
        catch (Throwable t) {
          t.printStackTrace();
          getMigrateUI().setCurrentMigration(null);
          return false;
        }
        return true;
      }
    };

    performDiffMA.setText("Inspecting changes ...");

    // Remember, the order is important
    if (prepMode != PrepMode.UPDATE) {
      migrationActions = new MigrationChecklistAction[] { 
        verifyDetailPrivilegeMA, 
        verifyGlobalPrivilegeMA, 
        retrieveJobListMA, 
        createMigrationMA,
        loadGlobalsMA, 
        loadCalendarsMA, 
        associateMigrationObjectsMA,
        saveMigrationMA,
        loadExtraGlobalsMA,
        loadMachinesMA,
        loadOwnersMA,
        loadProfilesMA };
    } else {
      migrationActions = new MigrationChecklistAction[] { 
        setViewMA , 
        retrieveJobListMA,
        loadGlobalsMA,
        loadCalendarsMA,
        associateMigrationObjectsMA,
        loadExtraGlobalsMA,
        loadMachinesMA,
        loadOwnersMA,
        loadProfilesMA,
        performDiffMA };
    }

    // Two extra rows hold the blank and status labels, giving 14 rows for the 12 NEW steps and 12
    // for the 10 UPDATE steps.
    contents = new JPanel(new GridLayout((migrationActions.length+2),1,5,5));

    verifyJobInsertPrivilegeMA.setText("Verifying job insert privileges on " + migrateUI.getTargetAUTOSERV() + " ...");
    verifyGlobalUpdatePrivilegeMA.setText("Verifying global variable update privilege on " + migrateUI.getTargetAUTOSERV() + " ...");
    verifyCalendarUpdatePrivilegeMA.setText("Verifying calendar update privilege on " + migrateUI.getTargetAUTOSERV() + " ...");
    verifyMachineUsePrivilegeMA.setText("Verifying machine use privilege on " + migrateUI.getTargetAUTOSERV() + " ...");

    for (int i = 0 ; i < migrationActions.length ; ++i) contents.add(migrationActions[i]);
    contents.add(emptyMA);
    contents.add(completeMA);

    contents.setBackground(Color.white);
    contents.setBorder(new EmptyBorder(50,50,80,50));

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBackground(Color.white);

    JPanel southPanel = new JPanel(new FlowLayout());
    southPanel.setBackground(Color.white);
    southPanel.setBorder(new EtchedBorder());

    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) { cancel = true; }
    });
    southPanel.add(cancelButton);

    mainPanel.add(southPanel,BorderLayout.SOUTH);
    mainPanel.add(contents,BorderLayout.CENTER);
    getContentPane().add(mainPanel,BorderLayout.CENTER);

    IxpDialog.clearDimension(MigratePrepUI.class);

    getDialog().pack();

    // First step is automatically active 
    verifyDetailPrivilegeMA.setActive();

    // The first pack gives the labels their real widths. Each label is then padded on the right to
    // the widest width plus 20: with widths 180 and 240, the first gets 80 and the second 20. The
    // second pack fits the dialog to the padded labels.
    int maxSize = 0;
    for (MigrationChecklistAction ma : migrationActions) maxSize = Math.max(ma.getLabel().getWidth(),maxSize);
    for (MigrationChecklistAction ma : migrationActions) {
      final int aSize = ma.getLabel().getWidth();
      ma.getLabel().setBorder(new EmptyBorder(0,0,0,maxSize - aSize + 20));
    }
    getDialog().pack();

    // Non-modal so setVisible returns and the worker thread below can start while the dialog stays
    // on screen and Cancel stays clickable.
    setModal(false);
    getDialog().setAlwaysOnTop(false);

    setVisible(true);

    // Steps run off the event thread, so their blocking server calls and sleeps do not freeze the
    // dialog.
    Thread t = new Thread() {
      public void run() {
        doStuff(prepMode);
      }
    };
    t.start();

  }

  public MigrateUI getMigrateUI() { return migrateUI; } 

  /**
   * Runs on the worker thread. It activates each step in array order, calls its perform and turns
   * a false result into a cancel, then shows COMPLETE or CANCELLED and disposes the dialog.
   */
  public void doStuff(final PrepMode prepMode) {

    // Short pause so the dialog is shown before the first step starts.
    sleep(1000); 

    for (int i = 0 ; i <= migrationActions.length ; ++i) {

      // Checked before each step and once after the last, so a Cancel click or a failed step stops
      // the sequence at the next step boundary; the step already running is never interrupted.
      if (cancel) {
	completeMA.getLabel().setText("CANCELLED");
	completeMA.getLabel().setForeground(Color.DARK_GRAY);
        sleep(2000);
        setVisible(false);
        // Only NEW removes the package on cancel, and only once it was built, because in NEW mode
        // the package was created here; UPDATE and RECREATE work on a migration that existed before this dialog opened.
        if (prepMode == PrepMode.NEW && packageCreated) {
          // We have to remove the package
          final Migration migration = migrateUI.getCurrentMigration();
	  // The package ID of the current migration is sent to Migrate.remove. The migration is
	  // cleared only if removal reports success; the post supplies FALSE as its default.
	  OptionPane.showInternalMessageDialog(migrateUI.getContentPane(),"Removing migration package for job stream " + migration.getJobStreamName() + "");
          final boolean ok = (Boolean) UIPost.post(ixpUI,Migrate.class,"remove",new Object[] {ixpUI.getUser(),migration.getPackageID()},"Removing migration " + migration.getJobStreamName(),null, "Removal failed",Boolean.FALSE);
          if (ok) migrateUI.setCurrentMigration(null);  
        }
        dispose();
        return;
      }
      // Ends the loop once the extra pass has done its cancel check, so it never indexes past the
      // array.
      if (i == migrationActions.length) break;
      final MigrationChecklistAction mma = migrationActions[i];

      mma.setActive();
      contents.repaint();

      boolean ok = mma.perform();

      // Brings the progress dialog back above windows that the step may have raised, such as the
      // job view or error dialogs.
      migratePrepUI.getDialog().toFront();

      if (!ok) cancel = true;
      contents.repaint();
    }

    completeMA.getLabel().setText("COMPLETE");
    completeMA.getLabel().setForeground(Color.DARK_GRAY);

    // Keeps COMPLETE visible for three seconds before the dialog closes.
    sleep(3000);

    setVisible(false);
    dispose();

  }

  /**
   * Hiding the dialog also raises the MigrateUI dialog, so the user returns to it after success or
   * cancel.
   */
  public void setVisible(boolean state) {
    super.setVisible(state);
    if (!state) getMigrateUI().getDialog().toFront();
  }
    
  /**
   * An interrupt only cuts the wait short and is printed; the caller carries on.
   */
  private void sleep(long milis) {
    try {
      Thread.sleep(milis);
    } catch (InterruptedException ie) { ie.printStackTrace(); }
  }

  /**
   * Reuses the given migration or creates one for jobStreamName, showing an error dialog and
   * returning null if construction throws. It then stamps the migration with the description, both
   * servers, the current user and one shared Date as both creation and update time. It also stores
   * the current filter's text and makes it the current migration.
   */
  private static Migration createMigrationPackage(MigrateUI migrateUI,String jobStreamName,String description,Migration migration) {

    final IxpUI ixpUI = IxpUI.getInstance();

    final IxpJUI jobViewUI = IxpJUI.getInstance(ixpUI);
    final Site site = jobViewUI.getSite();

    Migration migrationx = null;

    if (migration != null) {
      migrationx = migration;
    } else {
      try {
        migrationx = new Migration(jobStreamName);
      } catch (Exception e) {
        e.printStackTrace();
        OptionPane.showInternalErrorDialog(migrateUI.getContentPane(),"unable to create migration package:" + e.getMessage());
        return null;
      }
    }

    // The text of the filter now selected is stored, so an UPDATE run can later rebuild the same
    // view from it.
    final String filterDefinition = FilterUI.getInstance(ixpUI).getCurrentFilter().toString(); 

    migrateUI.setCurrentMigration(migrationx);

    final Date date = new Date();

    migrationx.setDescription(description);
    migrationx.setSourceAUTOSERV(migrateUI.getSourceAUTOSERV());
    migrationx.setTargetAUTOSERV(migrateUI.getTargetAUTOSERV());
    migrationx.setCreateUserName(ixpUI.getUser().getName());
    migrationx.setCreateTime(date);
    migrationx.setLastUpdateUserName(ixpUI.getUser().getName());
    migrationx.setLastUpdateTime(date);
    migrationx.setFilterDefinition(filterDefinition);

    // Adjust the source AUTOSERV based on the current view
    final Job[] allJobs = site.getJobTree();
    // With at least one job in the view, the first job's instance server replaces the source on
    // both migrateUI and the package. An empty tree keeps the source already on migrateUI.
    if (allJobs.length > 0) {
      migrateUI.setSourceAUTOSERV(allJobs[0].getInstance().getAUTOSERV());
      migrationx.setSourceAUTOSERV(allJobs[0].getInstance().getAUTOSERV());
    }

    return migrationx;
  }

  /**
   * Fills the current migration with four lists: top-level job names, job names not yet on the
   * target, and the unmigrated globals and calendars. These come from the tables loaded by earlier
   * steps.
   */
  private void associateMigrationObjects() {

    final Migration migration = migrateUI.getCurrentMigration();

    final IxpJUI jobViewUI = IxpJUI.getInstance(IxpUI.getInstance());
    final Site site = jobViewUI.getSite();
    final Job[] allJobs = site.getJobTree();
    final String targetAUTOSERV = migrateUI.getTargetAUTOSERV();

    final HashSet allJobSet = new HashSet();
    for (int i = 0 ; i < allJobs.length ; ++i) {
      final Job job = allJobs[i];
      final String nameAUTOSERV = job.getName() + "^" + targetAUTOSERV;
      // Arrays.binarySearch needs the names sorted. A negative result means the key is missing:
      // job "abc" with target "T2" gives the key "abc^T2", and if that key is absent the job's
      // full name joins the set.
      final int res = Arrays.binarySearch(migrateUI.getAllJobNames(),nameAUTOSERV);
      if (res < 0) allJobSet.add(job.getFullName());
    }

    final ArrayList level0List = new ArrayList();
    for (Job j : site.getJobTree()) {
      // Only jobs that report isLevel0 go into the level-0 list, stored by full name.
      if(j.isLevel0()) {
        level0List.add(j.getFullName());
      }
    }

    // Determine the global list
    final GlobalVariable[] globalArray = migrateUI.getUnmigratedGlobals();
    final ArrayList globalList = new ArrayList();
    // Copies the unmigrated globals array into a list before it is set on the migration.
    for (GlobalVariable gv : globalArray) globalList.add(gv);

    // Determine the calendar list
    final ArrayList calList = migrateUI.getUnmigratedCalendarNames();

    migration.setLevel0JobList(level0List);
    migration.setAllJobSet(allJobSet);
    migration.setGlobalVariableList(globalList);
    migration.setCalendarNameList(calList);
  }

  /**
   * Saves the current migration with the user and migrateUI's CLIID, then fetches the manifest for
   * its package ID. It loads the manifest into the migration and refreshes the general panel. A
   * false save or a null manifest stops it early and it returns false.
   */
  private boolean saveMigrationPackage() {

    final CLIID clyde = getMigrateUI().getClyde();
    final Migration migration = getMigrateUI().getCurrentMigration();
    boolean ok = (Boolean) UIPost.post(IxpUI.getInstance(),Migrate.class,"save",new Object[] { migration , ixpUI.getUser() , clyde },"Saving migration package",null,"Save failed",Boolean.FALSE); 
    if (!ok) return false;

    final Properties props = (Properties) UIPost.post(IxpUI.getInstance(),Migrate.class,"getManifest",new Object[] {ixpUI.getUser(),migration.getPackageID()},"Updating manifest",null,"Update failed",null);
    if (props == null) return false;

    // Reloads the migration's fields from the server's manifest, so the panel update below shows
    // what was saved.
    migration.initFromProps(props);
    
    getMigrateUI().getMigrateGeneralPanel().update();

    return true;
  }

}
