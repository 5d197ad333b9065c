/*
 * Prompts for the settings of a new job stream migration built from the jobs currently in view.
 * launch first checks that the view holds jobs from exactly one AUTOSERV instance, then builds the
 * private dialog. The dialog offers as targets the other active instances whose configured version
 * starts with neither 4 nor 11.0, proposes a name from the current filter and today's date, and
 * shows three rule checkboxes that start ticked. OK validates the input and stores the target, the
 * trimmed name and the description; Cancel or closing the window sets the target and the name to
 * null. Callers read the results through the getters, and launch returns null whenever no target
 * was stored.
 */
package com.dorlavan.ixp.uie.migrate.wizard.util;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MWCreatePrompt extends IxpDialog {
    /**
     * A pattern of year, month and day digits with no separators, used to suffix the default job
     * stream name.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    
    /**
     * Returns null after showing an error when the view has no jobs or when the jobs come from
     * more than one AUTOSERV; for example, jobs from instances A and B make a set of size 2 and
     * are rejected. Otherwise the single instance is passed to the constructor, and the prompt is
     * returned only if its autoserv is non-null. In the shown code only the OK handler sets a
     * non-null value; Cancel, closing the window and the no-targets early return all leave it
     * null.
     */
    public static MWCreatePrompt launch(JComponent parent) {
        Job[] jobs = IxpJUI.getInstance(IxpUI.getInstance()).getSite().getJobTree();
        if (jobs.length == 0) {
            OptionPane.showInternalErrorDialog(parent, "No jobs in view.");
            return null;
        }
        // make sure all jobs are from same Autoserv
        HashSet<String> autoservSet = new HashSet<String>();
        for (Job job : jobs) {
            autoservSet.add(job.getInstance().getAUTOSERV());            
        }
        if (autoservSet.size() > 1) {
            OptionPane.showInternalErrorDialog(parent, "You can only migrate jobs from one Autosys instance.");
            return null;
        }
        // Every job shares one instance at this point, so the first job's instance stands for all
        // of them.
        String migrateAutoserv = jobs[0].getInstance().getAUTOSERV();
        MWCreatePrompt prompt = new MWCreatePrompt(migrateAutoserv);
        if (prompt.getAutoserv() == null) {
            return null;
        } else {
            return prompt;
        }        
    }
    
    /**
     * These start selected; applyTransitiveClosure, applyExclusions and applyConversionScripts
     * read them directly.
     */
    private final JCheckBox transitiveClosureCB = new JCheckBox("Apply Transitive Closure", true);
    private final JCheckBox exclusionsCB = new JCheckBox("Apply Exclusions", true);
    private final JCheckBox conversionsCB = new JCheckBox("Apply Conversion Scripts", true);

    /**
     * Stays null until OK passes validation; Cancel resets it to null, and launch relies on that
     * to tell acceptance from cancellation.
     */
    private String autoserv = null;
    /**
     * Starts empty, holds the trimmed name after OK, and becomes null on Cancel.
     */
    private String jobStreamName = "";
    private String description = "";
    /**
     * Lets the anonymous listeners below reach the dialog, since this inside them names the
     * listener.
     */
    private final MWCreatePrompt instance = this;
    
    /**
     * Reachable only through launch; migrateAutoserv is the source instance and is excluded from
     * the targets.
     */
    private MWCreatePrompt(String migrateAutoserv) {

        super(IxpUI.getInstance(), "Create Job Stream Migration");
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        
        panel.setBorder(new EmptyBorder(20, 20, 20, 20));
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.ipadx = 10;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        
        final JLabel asLabel = new JLabel("Target AUTOSERV", SwingConstants.RIGHT);
        panel.add(asLabel, gbc);
        IxpUI ui = IxpUI.getInstance();
        TreeSet<String> autoservs = IxpJUI.getInstance(ui).getSite().getActiveInstanceSet();
        
        // remove the migrateAutoserv
        autoservs.remove(migrateAutoserv);
        // remove the 4.x and 11.0 choices        
        for (String instance : autoservs.toArray(new String[0])) {
            String version = UIAutoservContext.getConfiguredVersion(instance);
            if (version.startsWith("4")) {
                autoservs.remove(instance);
            }
            if (version.startsWith("11.0")) {
                autoservs.remove(instance);
            }
        }        

        // Returns before the dialog is shown, leaving autoserv null, so launch returns null.
        if (autoservs.size() == 0) {
            OptionPane.showInternalErrorDialog(ui, "There are no available Autosys instances as targets.");
            return;
        }
        // Add an empty instance
        if (autoservs.size() > 1) {
            autoservs.add("");
        }

        final String[] items = autoservs.toArray(new String[0]);
        final JComboBox autoservCB = new JComboBox(items);
        if (autoservs.size() > 1) {
            autoservCB.setSelectedItem("");
        }
        autoservCB.setBackground(Color.white);        
        // Labels sit in column 0 anchored east and inputs in column 1 anchored west, on rows 0 to
        // 2.
        gbc.gridx = 1; gbc.gridy = 0;
        gbc.ipadx = 10;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        
        panel.add(autoservCB, gbc);

        gbc.gridx = 0; gbc.gridy = 1;
        gbc.ipadx = 10;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        
        final JLabel nameLabel = new JLabel("Job Stream Name", SwingConstants.RIGHT);
        panel.add(nameLabel, gbc);
        
        final JTextField jobStreamNameTF = new JTextField(20);
        gbc.gridx = 1; gbc.gridy = 1;
        gbc.ipadx = 10;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        
        panel.add(jobStreamNameTF, gbc);
        // Spaces become underscores, so a filter named Nightly Batch yields Nightly_Batch-
        // followed by eight date digits; this keeps the default name within the no-spaces rule
        // that OK enforces.
        String filterName = FilterUI.getInstance(ui).getCurrentFilter().getName();
        if (filterName.contains(" ")) {
            filterName = filterName.replace(' ', '_');
        }
        jobStreamNameTF.setText(filterName + "-" + DATE_FORMAT.format(new Date()));

        gbc.gridx = 0; gbc.gridy = 2;
        gbc.ipadx = 10;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        
        final JLabel descLabel = new JLabel("Description", SwingConstants.RIGHT);
        panel.add(descLabel, gbc);
        
        final JTextField descriptionTF = new JTextField(30);
        gbc.gridx = 1; gbc.gridy = 2;
        gbc.ipadx = 10;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        
        panel.add(descriptionTF, gbc);
        
        // The separator spans both columns on row 3 and stretches to fill them.
        gbc.gridx = 0; gbc.gridy = 3;
        gbc.ipadx = 10;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        
        panel.add(new JSeparator(), gbc);
        // Stacks the three rule checkboxes with 10 pixels between them, placed on row 4 starting
        // in the input column.
        JPanel rulesPanel = new JPanel(new GridLayout(3, 1, 0, 10));
        rulesPanel.add(transitiveClosureCB);
        rulesPanel.add(exclusionsCB);
        rulesPanel.add(conversionsCB);
        
        gbc.gridx = 1; gbc.gridy = 4;
        gbc.ipadx = 10;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        
        panel.add(rulesPanel, gbc);

        getContentPane().add(panel, BorderLayout.CENTER);
        
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        final JButton okB = new JButton("OK");
        
        // Makes Enter trigger the OK button.
        getContentPane().getRootPane().setDefaultButton(okB);
        // Checks run in order: a blank name is rejected, then a trimmed name that still contains a
        // space, then a blank target. For example, " ab " is accepted as ab, while " a b " is
        // rejected. Each failure returns focus to the offending field and leaves the dialog open.
        okB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String name = jobStreamNameTF.getText();
                if (name == null || name.trim().length() == 0) {
                    OptionPane.showInternalErrorDialog(okB, "Job Stream Name required.");
                    jobStreamNameTF.requestFocus();
                } else {
                    if (name.trim().contains(" ")) {
                        OptionPane.showInternalErrorDialog(okB, "Job Stream Name cannot contain any spaces.");
                        jobStreamNameTF.requestFocus();
                    } else {
                        // Assigned before the blank check, so a failed attempt leaves autoserv as
                        // an empty string until Cancel or a later valid OK replaces it.
                        autoserv = autoservCB.getSelectedItem().toString();
                        if (autoserv == null || autoserv.trim().length() == 0) {
                            OptionPane.showInternalErrorDialog(okB, "Target AUTOSERV required.");
                            autoservCB.requestFocus();
                        } else {
                            jobStreamName = name.trim();
                            // The description is optional; it is trimmed and may be empty.
                            description = descriptionTF.getText().trim();
                            instance.setVisible(false);
                            instance.dispose();
                        }        
                    }                    
                }
            }
        });
        buttonPanel.add(okB);
        
        final JButton cancelB = new JButton("Cancel");
        cancelB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Nulls the target and the name so that launch returns null; the description keeps
                // whatever it held.
                autoserv = jobStreamName = null;
                instance.setVisible(false);
                instance.dispose();                
            }
        });
        buttonPanel.add(cancelB);
        buttonPanel.setBorder(new EtchedBorder());
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        // Closing from the title bar goes through the Cancel button, giving the same null result.
        getDialog().addWindowListener(new WindowListener() {
            
            public void windowActivated(WindowEvent e) {}

            public void windowClosed(WindowEvent e) {}

            public void windowClosing(WindowEvent e) {
                cancelB.doClick();
            }

            public void windowDeactivated(WindowEvent e) {}

            public void windowDeiconified(WindowEvent e) {}

            public void windowIconified(WindowEvent e) {}

            public void windowOpened(WindowEvent e) {}
        });
        
        // Sizes the dialog to the preferred sizes of its grid before showing it.
        getDialog().pack();
        setVisible(true);
    }

    /**
     * @return Returns the autoserv.
     */
    public String getAutoserv() {
        // Null after Cancel, after closing the window, or when no target was available; otherwise
        // the chosen instance name.
        return autoserv;
    }

    /**
     * @return Returns the jobStreamName.
     */
    public String getJobStreamName() {
        // The trimmed name after OK, null after Cancel, or the initial empty string if neither
        // handler ran.
        return jobStreamName;
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        // Trimmed and possibly empty; Cancel does not reset it.
        return description;
    }

    /**
     * @return Returns the applyExclusions.
     */
    public boolean applyExclusions() {
        // Reads the live checkbox state, which is true unless the user unticked it.
        return exclusionsCB.isSelected();
    }

    /**
     * @return Returns the applyConversionScripts.
     */
    public boolean applyConversionScripts() {
        // Reads the live checkbox state, ticked by default.
        return conversionsCB.isSelected();
    }

    /**
     * @return Returns the applyTransitiveClosure.
     */
    public boolean applyTransitiveClosure() {
        // Reads the live checkbox state, ticked by default.
        return transitiveClosureCB.isSelected();
    }

}
