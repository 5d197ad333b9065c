/*
 * Runs the migration of a package to a target server as a non-modal checklist dialog. The
 * constructor builds one row per step, sizes the labels, shows the dialog and starts a thread that
 * calls doStuff. doStuff walks the steps in array order, marking each active and running it, and
 * stops at the first failure or when Cancel is pressed. Most steps read the package ID, target
 * host, user and CLIID from the owning MigrateUI, post a Migrate method through UIPost and treat a
 * nonzero exit value as failure. The bottom row ends showing COMPLETE or CANCELLED before the
 * dialog closes.
 */
package com.dorlavan.ixp.uie.migrateold;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.migrate.Migrate;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.migrateold.table.MigrateMachineTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MigratePerformUI extends IxpDialog {

    /**
     * Shared 16 by 16 icon whose paintIcon draws nothing, so it takes the same space as a real
     * icon of that size while leaving it blank.
     */
    public static final Icon EMPTY = new Icon() {

        public int getIconHeight() {
            return 16;
        }

        public int getIconWidth() {
            return 16;
        }

        public void paintIcon(Component component, Graphics graphics, int x, int y) {
        }
    };
    private final Icon CHECK_ICON = IconFactory.getIcon("check2", "16x16");
    /**
     * First step: succeeds only when the machine table reports every machine defined. On failure
     * it switches the tabbed pane to that table, so the undefined machines are in view when the
     * run stops.
     */
    private final MigrationChecklistAction machineCheckMA = new MigrationChecklistAction() {

        public boolean performx() {
            boolean success = migrateUI.getMigrateMachineTable().allMachinesDefined();

            if (!success) {
                MigrateMachineTable migrateMachineTable = migrateUI.getMigrateMachineTable();
                migrateUI.getTabbedPane().setSelectedComponent(migrateMachineTable);
            }

            return success;
        }
    };
    private final MigrationChecklistAction syntaxCheckMA = new MigrationChecklistAction() {

        public boolean performx() {
            // Hands over this dialog through migratePerformUI, because inside the anonymous class
            // this would name the action, not the dialog.
            return getMigrateUI().performSyntaxCheck(migratePerformUI);
        }
    };
    /**
     * Global variable step. This step and the calendar, JIL Pass I, status and JIL Pass II steps
     * below share one shape. Each posts the named Migrate method with the package ID, host, user
     * and CLIID. On a nonzero exit value it raises the dialog, shows the command output and
     * returns false, so doStuff stops.
     */
    private final MigrationChecklistAction migrationAction4 = new MigrationChecklistAction() {

        public boolean performx() {

            String packageID = getMigrateUI().getPackageID();
            String host = getMigrateUI().getTargetAUTOSERV();
            CLIID clyde = getMigrateUI().getClyde();
            User user = getMigrateUI().getUser();

            ExecResult result = (ExecResult) UIPost.post(
                    IxpUI.getInstance(),
                    Migrate.class,
                    "performGlobalUpdates",
                    new Object[]{packageID, host, user, clyde},
                    "Performing Global Variable Updates",
                    null,
                    null);
            // A zero exit value is the only success. For example, exit value 1 shows "Global
            // Variable updates failed" along with the output text.
            if (result.getExitValue() != 0) {
                getMigratePerformUI().getDialog().toFront();
                OptionPane.showErrorInformationDialog(
                        getMigratePerformUI().getDialog().getRootPane(),
                        "Global Variable updates failed",
                        result.getOutput());
                return false;
            }

            return true;
        }
    };
    private final MigrationChecklistAction migrationAction5 = new MigrationChecklistAction() {

        public boolean performx() {

            String packageID = getMigrateUI().getPackageID();
            String host = getMigrateUI().getTargetAUTOSERV();
            CLIID clyde = getMigrateUI().getClyde();
            User user = getMigrateUI().getUser();

            ExecResult result = (ExecResult) UIPost.post(
                    IxpUI.getInstance(),
                    Migrate.class,
                    "performCalendarUpdates",
                    new Object[]{packageID, host, user, clyde},
                    "Performing Calendar Updates",
                    null,
                    null);
            if (result.getExitValue() != 0) {
                getMigratePerformUI().getDialog().toFront();
                OptionPane.showErrorInformationDialog(
                        getMigratePerformUI().getDialog().getRootPane(),
                        "Calendar updates failed",
                        result.getOutput());
                return false;
            }

            return true;
        }
    };
    /**
     * The machine-definition step uses the plain action with no performx override, so it does
     * whatever MigrationChecklistAction does by default.
     */
    private final MigrationChecklistAction migrationAction6 = new MigrationChecklistAction();
    private final MigrationChecklistAction migrationAction7 = new MigrationChecklistAction() {

        public boolean performx() {

            String packageID = getMigrateUI().getPackageID();
            String host = getMigrateUI().getTargetAUTOSERV();
            CLIID clyde = getMigrateUI().getClyde();
            User user = getMigrateUI().getUser();

            ExecResult result = (ExecResult) UIPost.post(
                    IxpUI.getInstance(),
                    Migrate.class,
                    "performJilPassI",
                    new Object[]{packageID, host, user, clyde},
                    "Performing JIL Pass I",
                    null,
                    null);

            if (result.getExitValue() != 0) {
                getMigratePerformUI().getDialog().toFront();
                OptionPane.showErrorInformationDialog(
                        getMigratePerformUI().getDialog().getRootPane(),
                        "JIL execution failed", result.getOutput());
                return false;
            }

            return true;
        }
    };
    private final MigrationChecklistAction migrationAction8 = new MigrationChecklistAction() {

        public boolean performx() {

            String packageID = getMigrateUI().getPackageID();
            String host = getMigrateUI().getTargetAUTOSERV();
            CLIID clyde = getMigrateUI().getClyde();
            User user = getMigrateUI().getUser();

            ExecResult result = (ExecResult) UIPost.post(
                    IxpUI.getInstance(),
                    Migrate.class,
                    "performStatusUpdates",
                    new Object[]{packageID, host, user, clyde},
                    "Performing Status Updates",
                    null,
                    null);
            if (result.getExitValue() != 0) {
                getMigratePerformUI().getDialog().toFront();
                OptionPane.showErrorInformationDialog(
                        getMigratePerformUI().getDialog().getRootPane(),
                        "Status updates failed",
                        result.getOutput());
                return false;
            }

            return true;
        }
    };
    private final MigrationChecklistAction migrationAction9 = new MigrationChecklistAction() {

        public boolean performx() {

            String packageID = getMigrateUI().getPackageID();
            String host = getMigrateUI().getTargetAUTOSERV();
            CLIID clyde = getMigrateUI().getClyde();
            User user = getMigrateUI().getUser();

            ExecResult result = (ExecResult) UIPost.post(
                    IxpUI.getInstance(),
                    Migrate.class,
                    "performJilPassII",
                    new Object[]{packageID, host, user, clyde},
                    "Performing JIL Pass II",
                    null,
                    null);
            if (result.getExitValue() != 0) {
                getMigratePerformUI().getDialog().toFront();
                OptionPane.showErrorInformationDialog(
                        getMigratePerformUI().getDialog().getRootPane(),
                        "JIL execution failed", result.getOutput());
                return false;
            }
            // The add-jobs-to-view button is enabled only after Pass II succeeds; a failure here
            // leaves it as it was.
            migrateUI.getAddJobsToViewButton().setEnabled(true);

            return true;
        }
    };
    /**
     * Final step, which records the migration. It stamps the current migration with one Date for
     * both the migrate and last-update times, using the IxpUI user's name. It then posts
     * updateMigrateStamp with that same instant, so the stamp sent matches the one set locally.
     */
    private final MigrationChecklistAction migrationAction10 = new MigrationChecklistAction() {

        public boolean performx() {
            // get the info
            String host = getMigrateUI().getTargetAUTOSERV();
            CLIID clyde = getMigrateUI().getClyde();
            User user = getMigrateUI().getUser();
            Migration migration = getMigrateUI().getCurrentMigration();

            // update the migration
            Date now = new Date();
            migration.setMigrateTime(now);
            migration.setMigrateUserName(ixpUI.getUser().getName());
            migration.setLastUpdateTime(now);
            migration.setLastUpdateUserName(ixpUI.getUser().getName());

            // post it
            boolean success = ((Boolean) UIPost.post(
                    IxpUI.getInstance(),
                    Migrate.class,
                    "updateMigrateStamp",
                    new Object[]{ixpUI.getUser(), migration.getPackageID(), now},
                    "Updating manifest:" + migration.getPackageID(),
                    null,
                    null)).booleanValue();

            // Unlike the other steps, this one raises the dialog whether or not the post
            // succeeded.
            getMigratePerformUI().getDialog().toFront();

            if (!success) {
                OptionPane.showInternalErrorDialog(
                        getMigratePerformUI().getDialog().getRootPane(),
                        "Unable to update manifest:" + migration.getPackageID());
                return false;
            }

            // On success the migrate and rebuild buttons are turned off, add-jobs-to-view is
            // turned on and the general panel is refreshed.
            migrateUI.getMigrateButton().setEnabled(false);
            migrateUI.getRebuildButton().setEnabled(false);
            migrateUI.getAddJobsToViewButton().setEnabled(true);
            migrateUI.getMigrateGeneralPanel().update();

            return true;
        }
    };
    /**
     * Spacer row under the steps; the initializer block that follows clears its text.
     */
    private final MigrationChecklistAction empty = new MigrationChecklistAction();

    {
        empty.setText("");
    }

    /**
     * Result row. It starts blank, and doStuff later writes COMPLETE or CANCELLED into its label.
     */
    private final MigrationChecklistAction complete = new MigrationChecklistAction();

    {
        complete.setText("");
    }

    /**
     * Array order is run order. doStuff performs these top to bottom, so a failure in an early
     * step, such as the machine check, stops every later step from running.
     */
    private final MigrationChecklistAction[] migrationActions = new MigrationChecklistAction[]{
                machineCheckMA,
                syntaxCheckMA,
                migrationAction4,
                migrationAction5,
                migrationAction6,
                migrationAction7,
                migrationAction8,
                migrationAction9,
                migrationAction10
            };
    /**
     * One grid row per step plus two for the spacer and result rows: nine steps give eleven rows,
     * with 5-pixel gaps.
     */
    private JPanel contents = new JPanel(new GridLayout(migrationActions.length + 2, 1, 5, 5));
    /**
     * Set by the Cancel button and by any failing step. doStuff checks it only before each step,
     * so a step already running finishes first.
     */
    private boolean cancel = false;
    private final MigrateUI migrateUI;
    /**
     * Reference to this dialog, used by the anonymous step classes because their own this is the
     * action.
     */
    private final MigratePerformUI migratePerformUI;
    private CLIID clyde = null;

    /**
     * Builds and shows the checklist. The dialog is set non-modal before being shown, and the
     * steps run on a separate thread started last.
     */
    public MigratePerformUI(MigrateUI migrateUI) {
        super(IxpUI.getInstance(), "Migrate");

        this.migrateUI = migrateUI;
        this.migratePerformUI = this;

        // update labels
        machineCheckMA.setText("Verifying machines on " + migrateUI.getTargetAUTOSERV() + " ...");
        syntaxCheckMA.setText("Checking JIL syntax on " + migrateUI.getTargetAUTOSERV() + " ...");
        migrationAction4.setText("Defining global variables on " + migrateUI.getTargetAUTOSERV() + " ...");
        migrationAction5.setText("Defining calendars on " + migrateUI.getTargetAUTOSERV() + " ...");
        migrationAction6.setText("Defining machines on " + migrateUI.getTargetAUTOSERV() + " ...");
        migrationAction7.setText("Defining Jobs - Phase I on " + migrateUI.getTargetAUTOSERV() + " ...");
        migrationAction8.setText("Resetting Job Statuses ...");
        migrationAction9.setText("Defining Jobs - Phase II on " + migrateUI.getTargetAUTOSERV() + " ...");
        migrationAction10.setText("Completing transaction ...");

        for (MigrationChecklistAction action : migrationActions) {
            contents.add(action);
        }

        contents.add(empty);
        contents.add(complete);
        contents.setBackground(Color.white);
        contents.setBorder(new EmptyBorder(50, 50, 80, 50));

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBackground(Color.white);

        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.setBackground(Color.white);
        buttonPanel.setBorder(new EtchedBorder());

        JButton button = new JButton("Cancel");
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                cancel = true;
            }
        });
        buttonPanel.add(button);

        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        mainPanel.add(contents, BorderLayout.CENTER);

        getContentPane().add(mainPanel, BorderLayout.CENTER);
        // Packing first gives every label its laid-out width. Before layout Swing reports a width
        // of zero, which would make the padding below meaningless.
        getDialog().pack();

        // Marks the first step active up front, so it already shows that state during doStuff's
        // opening one-second pause.
        machineCheckMA.setActive();

        // pad all labels to the width of the widest one
        int max = 0;
        for (MigrationChecklistAction action : migrationActions) {
            max = Math.max(action.getLabel().getWidth(), max);
        }

        for (MigrationChecklistAction action : migrationActions) {
            int width = action.getLabel().getWidth();
            // The right padding brings each label up to the widest width plus 20 pixels. With
            // widths 200 and 150, the wider label gets 20 and the narrower gets 70, so both end at
            // 220.
            action.getLabel().setBorder(new EmptyBorder(0, 0, 0, max - width + 20));
        }

        // Packs again so the dialog grows to fit the added padding.
        getDialog().pack();

        this.setModal(false);
        this.getDialog().setAlwaysOnTop(false);
        setVisible(true);

        // The steps run off the caller's thread; otherwise doStuff's sleeps and posts would hold
        // up the constructor.
        new Thread() {

            @Override
            public void run() {
                doStuff();
            }
        }.start();
    }

    /**
     * Drives the checklist. It waits a second, then for each step checks cancel, marks the step
     * active, performs it and pauses a second so each state stays visible. A failing step sets
     * cancel, so the next pass shows CANCELLED, waits two seconds and closes. If the last step
     * fails, the loop simply ends and failed selects CANCELLED instead.
     */
    public void doStuff() {
        sleep(1000);
        boolean failed = false;
        for (MigrationChecklistAction action : migrationActions) {
            // A cancel request takes effect here, between steps, whether it came from the button
            // or from the previous step's failure.
            if (cancel) {
                complete.getLabel().setText("CANCELLED");
                complete.getLabel().setForeground(Color.DARK_GRAY);
                sleep(2000);
                setVisible(false);
                dispose();
                return;
            }

            action.setActive();
            boolean success = action.perform();
            // Raised after every step, since a step's posts and error boxes may have put other
            // windows above it.
            getDialog().toFront();
            if (!success) {
                cancel = true;
                failed = true;
            }
            contents.repaint();
            sleep(1000);
        }

        // failed is true only when a step returned false. A cancel with every step done reaches
        // here and still shows COMPLETE, while an earlier cancel returns above.
        complete.getLabel().setText(failed ? "CANCELLED" : "COMPLETE");
        complete.getLabel().setForeground(Color.DARK_GRAY);
        // Forces an immediate repaint of the whole content pane so the result is drawn before the
        // three-second pause.
        getDialog().getContentPane().paintAll(getDialog().getContentPane().getGraphics());

        sleep(3000);
        setVisible(false);
        dispose();
    }

    /**
     * An interruption is printed and swallowed, so the pause just ends early and the caller
     * carries on.
     */
    private void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public MigrateUI getMigrateUI() {
        return migrateUI;
    }

    public MigratePerformUI getMigratePerformUI() {
        return migratePerformUI;
    }

    /**
     * Hiding this dialog brings the owning migrate dialog back to the front; showing it does
     * nothing extra.
     */
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (!b) {
            getMigrateUI().getDialog().toFront();
        }
    }

    public MigrationChecklistAction getSyntaxCheckMA() {
        return syntaxCheckMA;
    }
}
