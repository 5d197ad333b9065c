/*
 * Runs a list of checklist steps one after another on a background thread and shows them in a
 * non-modal dialog, highlighting each step as it runs. The constructor attaches every step to the
 * dialog, lays them out with a status row, lines up the label widths, shows the dialog and starts
 * the worker. The worker runs doStuff, which stops at the first step that returns false or once
 * Cancel is pressed. It then shows CANCELED and runs the failure action, or shows COMPLETE and
 * runs the success action. A static flag reports whether any worker is running, and a per-instance
 * flag lets callers poll for the end of the run.
 */
package com.dorlavan.ixp.uie.migrate.wizard.checklist;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrateold.MigrateUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

@SuppressWarnings("serial")
public class MWChecklistUI extends IxpDialog {
    /**
     * Shared by every checklist instance; true while a worker thread is inside doStuff, and
     * cleared in a finally block so a step that throws still clears it.
     */
    private static boolean s_checkListBusy = false;
    private final MWChecklistAction onSuccessMA;
    private final MWChecklistAction onFailureMA;
    private final ArrayList<MWChecklistAction> actionList;
    /**
     * Set by the Cancel button on the event thread, or by the worker when a step returns false;
     * the worker reads it between steps.
     */
    private boolean cancel = false;
    private final JPanel contents;
    private final MWChecklistAction startMA;
    private final MWChecklistAction completeMA;
    private final MigrateWizard wizard;
    private final MWChecklistUI checklistUI;
    /**
     * Polled by launchers that wait; set by the worker only after doStuff returns normally.
     */
    private boolean doStuffComplete = false;

    /**
     * Returns once the worker thread is started, so a caller that needs the outcome must poll
     * isDoStuffComplete.
     */
    public MWChecklistUI(MigrateWizard wizard, String title, MWChecklistAction action, MWChecklistAction onSuccessMA, MWChecklistAction onFailureMA, ArrayList<MWChecklistAction> actionList) {
        super(IxpUI.getInstance(), title);

        //
        // SETUP
        //
        this.onSuccessMA = onSuccessMA;
        this.onFailureMA = onFailureMA;

        //attach every action to this checklist
        for (MWChecklistAction checklistAction : actionList) {
            // Each step gets a reference back to this dialog before it is laid out.
            checklistAction.setChecklistUI(this);
        }

        //add the start action
        this.startMA = new MWChecklistAction(wizard, "") {
            @Override
            protected boolean performx() {
                return true;
            }
        };
        //add the complete action
        this.completeMA = this.startMA;
        this.wizard = wizard;
        this.checklistUI = this;
        this.actionList = actionList;

        //
        // GUI
        //
        this.contents = new JPanel(new GridLayout(actionList.size() + 2, 1, 8, 8));

        for (MWChecklistAction checklistAction : actionList) {
            this.contents.add(checklistAction);
        }

        this.contents.add(startMA);
        this.contents.add(completeMA);
        this.contents.setBackground(Color.white);
        this.contents.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(20, 50, 10, 50)));

        //
        // make UI
        //
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBackground(Color.blue);

        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.setBackground(Color.white);
        buttonPanel.setBorder(new EtchedBorder());

        JButton cancelButton = new JButton("Cancel");
        cancelButton.setFocusPainted(false);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                cancel = true;
            }
        });
        buttonPanel.add(cancelButton);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        mainPanel.add(contents, BorderLayout.CENTER);

        getContentPane().add(mainPanel, BorderLayout.CENTER);
        clearDimension(MWChecklistUI.class);
        // The first pack gives the labels real widths, which the width loops below read.
        getDialog().pack();

        int maxWidth = 0;

        // Finds the widest step label.
        for (MWChecklistAction checklistAction : actionList) {
            maxWidth = Math.max(checklistAction.getLabel().getWidth(), maxWidth);
        }

        // Pads each label on the right so every label column ends at the widest label plus 20
        // pixels; widths 120 and 90 with a maximum of 120 get padding 20 and 50.
        for (MWChecklistAction checklistAction : actionList) {
            int leftBordderWidth = checklistAction.getLabel().getWidth();
            checklistAction.getLabel().setBorder(new EmptyBorder(0, 0, 0, maxWidth - leftBordderWidth + 20));
        }

        //
        //launch the action menu
        //
        getDialog().pack();
        // Non-modal, so showing the dialog does not block and the constructor goes on to start the
        // worker.
        setModal(false);
        getDialog().setAlwaysOnTop(false);
        setVisible(true);

        //
        // WORKER THREAD
        //
        new Thread() {
            @Override
            public void run() {
                s_checkListBusy = true;
                try {
                    doStuff();
                } finally {
                    s_checkListBusy = false;
                }
                setDoStuffComplete(true);
            }
        }.start();
    }

    public static boolean isCheckListBusy() {
        return s_checkListBusy;
    }

    public MigrateWizard getWizard() {
        return wizard;
    }

    /**
     * Shows CANCELED, closes the checklist and runs the failure action.
     */
    private void endCanceled() {
        // Runs on the worker thread; the two-second pause keeps CANCELED visible before the dialog
        // hides, and the failure action runs only after hiding.
        completeMA.getLabel().setText("CANCELED");
        completeMA.getLabel().setForeground(Color.DARK_GRAY);
        sleep(2000);
        setVisible(false);

        if (onFailureMA != null) {
            onFailureMA.performx();
        }

        dispose();
    }

    /**
     * do steps
     */
    public void doStuff() {
        // Short pause before the first step starts.
        sleep(1000);

        for (MWChecklistAction checklistAction : actionList) {
            // A cancel set by a failing step is seen only at the start of the next step, or after
            // the last step.
            if (cancel) {
                endCanceled();
                return;
            }

            //highlight the current step
            checklistAction.setActive();
            contents.repaint();

            // A false result marks the run canceled; the check at the top of the next pass, or
            // after the loop, ends it.
            boolean continuee = checklistAction.perform();
            // The checklist is raised to the front again after every step.
            checklistUI.getDialog().toFront();
            if (!continuee) {
                cancel = true;
            }
            contents.repaint();
        }

        // Catches a cancel caused by the last step, or a Cancel click made while it ran.
        if (cancel) {
            endCanceled();
            return;
        }

        // Success path: every step returned true and Cancel was not pressed.
        completeMA.getLabel().setFont(MWChecklistAction.BOLD_FONT);
        completeMA.getLabel().setText("COMPLETE");
        completeMA.getLabel().setForeground(Color.black);
        sleep(2000);
        setVisible(false);
        dispose();

        if (cancel) {
            return;
        }

        // The success action runs after the dialog is disposed; a null action is skipped.
        if (onSuccessMA != null) {
            onSuccessMA.performx();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding the checklist, including from endCanceled and doStuff, always brings the wizard
        // dialog to the front.
        super.setVisible(visible);

        if (!visible) {
            wizard.getDialog().toFront();
        }
    }

    private void sleep(long sleep) {
        try {
            // On interruption the stack trace is printed and the pause ends early; the run carries
            // on.
            Thread.sleep(sleep);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isDoStuffComplete() {
        return doStuffComplete;
    }

    private void setDoStuffComplete(boolean doStuffComplete) {
        this.doStuffComplete = doStuffComplete;
    }

    /**
     * create a migrationPackage object on the client side.
     */
    private static Migration createMigrationPackage(MigrateUI ui, String filename, String description, Migration migrationPackage) {
        // Reuses the given migration, or builds one from the filename; if that throws, an error
        // dialog is shown and null is returned before the UI is touched.
        Migration migration = null;
        IxpUI ixpUI = IxpUI.getInstance();
        IxpJUI ixpJUI = IxpJUI.getInstance(ixpUI);
        Site site = ixpJUI.getSite();
        Date now = null;

        if (migrationPackage != null) {
            migration = migrationPackage;
        } else {
            try {
                migration = new Migration(filename);
            } catch (Exception e) {
                e.printStackTrace();
                OptionPane.showInternalErrorDialog(ui.getContentPane(), "unable to create migration package:" + e.getMessage());
                return null;
            }
        }

        // The current filter is stored as its string form.
        String filterDefinition = FilterUI.getInstance(ixpUI).getCurrentFilter().toString();

        ui.setCurrentMigration(migration);
        // One timestamp serves as both create and last-update time.
        now = new Date();

        migration.setDescription(description);

        migration.setSourceAUTOSERV(ui.getSourceAUTOSERV());
        migration.setTargetAUTOSERV(ui.getTargetAUTOSERV());
        migration.setCreateUserName(ixpUI.getUser().getName());
        migration.setCreateTime(now);
        migration.setLastUpdateUserName(ixpUI.getUser().getName());
        migration.setLastUpdateTime(now);
        migration.setFilterDefinition(filterDefinition);

        Job[] treeRoots = site.getJobTree();

        // When the site's job tree has roots, the first root's AUTOSERV replaces the source set
        // above, on both the UI and the migration.
        if (treeRoots.length > 0) {
            ui.setSourceAUTOSERV(treeRoots[0].getInstance().getAUTOSERV());
            migration.setSourceAUTOSERV(treeRoots[0].getInstance().getAUTOSERV());
        }

        return migration;
    }
}
