/*
 * Builds a dialog for editing one job's JIL definition: the constructor fetches the current
 * definition and, if that fetch returns a result, lays out the panels and shows the dialog. The
 * editable area starts with a fixed header, and the current definition is shown read-only beside
 * it. When posted, the text must still begin with that header and contain none of the prohibited
 * substrings; only then is it sent to the daemon's updateJIL call. The inner panels share the
 * enclosing dialog's fields (editTA, jilHeader, fullName, requiredString, prohibitedStrings), so
 * those must be set before the panels are built. Subclasses supply isOverride, which is passed
 * along with the update.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.RefreshInvocation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

/**
 * parent dialog box
 */
abstract class JobEditDialog extends IxpDialog {

    private String jobName;
    private String instanceName;
    /**
     * Job name and instance joined by '^'; this key is sent to both the retrieval call and the
     * update call.
     */
    private String fullName;
    private String currentDefinition;
    private JTextArea editTA;
    /**
     * jilHeader is the exact prefix the edit area must keep, built from requiredString (the JIL
     * command word) and the job name.
     */
    private String jilHeader, requiredString;
    /**
     * Substrings rejected anywhere in the lowercased attribute text typed after the header.
     */
    private String[] prohibitedStrings;

    /**
     * Supplied by each subclass and sent as the third argument of updateJIL.
     */
    public abstract Boolean isOverride();

    /**
     * Retrieves the current JIL definition of the job and shows it next to an editable
     * statement that must start with the required JIL command.
     */
    JobEditDialog(IxpUI ui_p, String jobName_p, java.lang.String instanceName_p, java.lang.String requiredString_p, java.lang.String[] prohibitedStrings_p) {
        // Starts with the update title; the override_job check below replaces it.
        super(ui_p, UIConstants.UPDATE_JOB_T);

        // Created first because MainPanel and the post handler both read and reset this same text
        // area.
        editTA = new JTextArea();
        ExecResult result_l;

        if (requiredString_p.equals("override_job")) {
            setTitle("Override Job");
        }

        jobName = jobName_p;
        requiredString = requiredString_p;
        prohibitedStrings = prohibitedStrings_p;
        instanceName = instanceName_p;
        fullName = jobName + "^" + instanceName;

        // For example, requiredString "override_job" and job "J" give "override_job: J", a
        // newline, the JIL comment line and a final newline.
        jilHeader = requiredString + ": " + jobName + "\n" + UIConstants.JIL_COMMENT + "\n";


        // A null result ends construction here, so no panel is added and the dialog is never
        // shown.
        result_l = (ExecResult) UIPost.post
                (ui_p, Job.class, "getAutorepMinusQ",
                 new Object[] {ui_p.getUser(), fullName},
                 UIConstants.RETRIEVING_JIL_T, null, UIConstants.RETRIEVE_JIL_FAILED_T, null);

        if (result_l == null) {
            return;
        }

        // Trimmed output becomes the read-only text that MainPanel displays.
        currentDefinition = result_l.getOutput().trim();

        // Panels are built only now, after currentDefinition and jilHeader are set, because
        // MainPanel reads both.
        getContentPane().add(new MainPanel(), BorderLayout.CENTER);
        getContentPane().add(new ControlPanel(this), BorderLayout.SOUTH);

        setVisible(true);
    }


    /**
     * Vertical split: the editable statement on top, the labelled read-only current definition
     * below.
     */
    class MainPanel extends JPanel {
        MainPanel() {
            super (new BorderLayout(0, 0));

            FixedWidthPanel centerPanel_l = new FixedWidthPanel(800);
            FixedHeightPanel newDefinitionPanel_l = new FixedHeightPanel(200);

            editTA.setBackground(Color.white);
            // The user types attributes after this header; posting rejects any text that no longer
            // starts with it.
            editTA.setText(jilHeader);
            editTA.setEditable(true);
            editTA.setWrapStyleWord(true);
            editTA.setLineWrap(true);
            editTA.setBorder(new BevelBorder(BevelBorder.LOWERED));

            newDefinitionPanel_l.add(new JScrollPane(editTA), BorderLayout.CENTER);
            newDefinitionPanel_l.setBorder(new EtchedBorder());

            centerPanel_l.add(newDefinitionPanel_l,  BorderLayout.CENTER);

            JPanel currentDefinitionPanel_l = new JPanel(new BorderLayout());
            FixedHeightPanel currentDefinitionSubPanel_l = new FixedHeightPanel(200);
            FixedWidthPanel temp_l = new FixedWidthPanel(800);

            // read-only view of the current definition
            JTextArea currentDefinitionTA = new JTextArea();
            currentDefinitionTA.setBackground(Color.cyan);
            currentDefinitionTA.setText(currentDefinition);
            currentDefinitionTA.setEditable(false);
            currentDefinitionTA.setWrapStyleWord(true);
            currentDefinitionTA.setLineWrap(true);
            currentDefinitionTA.setBorder(new BevelBorder(BevelBorder.LOWERED));

            currentDefinitionSubPanel_l.add(new JScrollPane(currentDefinitionTA), BorderLayout.CENTER);
            currentDefinitionSubPanel_l.setBorder(new EtchedBorder());
            temp_l.add(currentDefinitionSubPanel_l, BorderLayout.SOUTH);

            currentDefinitionPanel_l.add(currentDefinitionSubPanel_l, BorderLayout.CENTER);
            JLabel label_l = new JLabel(UIConstants.LABEL_CURRENT_DEFINITION);
            label_l.setForeground(Color.black);

            currentDefinitionPanel_l.add(label_l,  BorderLayout.NORTH);
            currentDefinitionPanel_l.setBorder(new EtchedBorder());

            JSplitPane mainPanel_l = new JSplitPane(JSplitPane.VERTICAL_SPLIT, centerPanel_l, currentDefinitionPanel_l);
            // Asks for the split to divide the height evenly between the two halves.
            mainPanel_l.setDividerLocation(0.5);
            add(mainPanel_l,  BorderLayout.CENTER);
        }
    }


    class ControlPanel extends JPanel {
        private JButton cancel = new JButton(UIConstants.CANCEL_T);
        private JButton post = new JButton(UIConstants.POST_T);
        /**
         * Kept so the anonymous listener can use this panel as the message parent, since inside
         * the listener "this" would be the listener itself.
         */
        private final JPanel controlPanel = this;
        ControlPanel(final JobEditDialog jed) {
            super (new FlowLayout());
            post.addActionListener(new
                                   ActionListener() {
                                       public void actionPerformed(ActionEvent ae_p) {
                                           ExecResult result_l;
                                           String text_l;
                                           RefreshInvocation invocation_l;

                                           // parse update statement to validate
                                           text_l = editTA.getText();

                                           // Rejects any edit to the header and restores the area
                                           // to the bare header, discarding the user's text.
                                           if (!text_l.startsWith(jilHeader)) {
                                               OptionPane.showInternalErrorDialog
                                                   (jed.getContentPane(), "Security Violation" + ": " + "only " + requiredString + " is permitted"
                                                    );
                                               editTA.setText(jilHeader);
                                               return;
                                           }
                                           // Lowercasing means a prohibited entry written in
                                           // lowercase matches whatever case the user typed.
                                           String attributes_l = text_l.substring(jilHeader.length()).trim().toLowerCase();

                                           // A header with nothing after it is posted only if the
                                           // user confirms.
                                           if (attributes_l.length() == 0) {
                                               if (!OptionPane.showInternalConfirmDialog(jed.getContentPane(), "Empty update statement. Continue?")) {
                                                   return;
                                               }
                                           }

                                           for (int ii = 0; ii < prohibitedStrings.length; ii++) {
                                               // Plain substring search, so an entry also matches
                                               // inside a longer word or a value; the first match
                                               // resets the text and stops the post.
                                               if (attributes_l.indexOf(prohibitedStrings[ii]) != -1) {
                                                   OptionPane.showInternalErrorDialog
                                                       (jed.getContentPane(), "Security Violation" + ": " + "attribute not allowed: " + prohibitedStrings[ii]
                                                        );
                                                   editTA.setText(jilHeader);
                                                   return;
                                               }
                                           }

                                           try {
                                               // Arguments are user, full name, override flag and
                                               // the whole text including the header, with an
                                               // end-of-JIL comment appended; if building the
                                               // invocation throws, the error is logged and the
                                               // dialog stays open.
                                               invocation_l = new
                                                   RefreshInvocation
                                                   (ixpUI,
                                                    IxpDaemon.class,
                                                    "updateJIL",
                                                    new Object[] {ixpUI.getUser(), fullName, isOverride(), editTA.getText() + "\n/* end of JIL */\n"}
                                                    );
                                           } catch (Exception e_p) {
                                               e_p.printStackTrace(IxpLog.err);
                                               return;
                                           }

                                           result_l =
                                               (ExecResult) UIPost.post(ixpUI, invocation_l,
                                                                        UIConstants.UPDATING_JIL_T, null, UIConstants.UPDATE_JIL_FAILED_T, null);

                                           // A null result means the post produced no result; the
                                           // dialog stays open.
                                           if (result_l == null) {
                                               return;
                                           }

                                           // A non-zero exit shows the command output as an error
                                           // and keeps the dialog open so the statement can be
                                           // corrected.
                                           if (result_l.getExitValue() != 0) {
                                               OptionPane.showInternalErrorDialog(controlPanel, result_l.getOutput().trim());
                                               return;
                                           }

                                           OptionPane.showInternalMessageDialog(controlPanel, result_l.getOutput().trim());
                                           // On success this hides the control panel and then
                                           // disposes the whole dialog.
                                           setVisible(false);
                                           jed.dispose();
                                       }
                                   }
                                   );
            add(post);
            cancel.addActionListener(new
                                     ActionListener() {
                                         public void actionPerformed(ActionEvent ae_p) {
                                             // Cancel closes the dialog without posting anything.
                                             setVisible(false);
                                             jed.dispose();
                                         }
                                     });
            add(cancel);
        }
    }
}
