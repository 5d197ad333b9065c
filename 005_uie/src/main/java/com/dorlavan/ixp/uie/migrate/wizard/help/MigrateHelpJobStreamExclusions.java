/*
 * Builds and immediately shows a help dialog for the job stream exclusions step. Eight label and
 * key pairs are collected in order into a list that is handed to InfoPanel. The panel sits at the
 * top of a white, scrollable area, with a single OK button below that closes the window. The
 * dialog is parented to whatever IxpUI.getInstance returns.
 */
package com.dorlavan.ixp.uie.migrate.wizard.help;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.infopanel.HelpRowData;
import com.dorlavan.ixp.uie.infopanel.InfoPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class MigrateHelpJobStreamExclusions extends IxpDialog {

    public MigrateHelpJobStreamExclusions() {
        super(IxpUI.getInstance(), "Migrate Help - Job Stream Exclusions");
        final JPanel helpPanel = new JPanel(new BorderLayout(0, 0));

        // Rows reach InfoPanel in the order they are added here, so reordering these lines
        // reorders the help; each pair is a label followed by a key string.
        ArrayList<HelpRowData> rows = new ArrayList<HelpRowData>();
        rows.add(new HelpRowData("Exclusion Rule Set",           "migrate_help_exclusion_rule_set"));
        rows.add(new HelpRowData("Included",                     "migrate_help_included"));
        rows.add(new HelpRowData("AUTOSERV",                     "migrate_help_autoserv_instance"));
        rows.add(new HelpRowData("Job",                          "migrate_help_job"));
        rows.add(new HelpRowData("Level 0",                      "migrate_help_level_0"));
        rows.add(new HelpRowData("Description",                  "migrate_help_job_description"));
        rows.add(new HelpRowData("Command",                      "migrate_help_command"));
        rows.add(new HelpRowData("Reason",                       "migrate_help_reason"));

        final InfoPanel exclusionsPanel = new InfoPanel("Migrate Help - Job Stream Exclusions", rows);
        // In the NORTH slot the info panel keeps its preferred height, so when the window is
        // taller the white background fills the space below it.
        helpPanel.add(exclusionsPanel, BorderLayout.NORTH);
        helpPanel.setBackground(Color.WHITE);

        /*
         * buttons
         */
        final JButton buttonOK = new JButton("OK");
        final JPanel buttonFlow = new JPanel();
        buttonFlow.add(buttonOK);
        buttonFlow.setBorder(new EtchedBorder());

        // Hides the window first, then disposes it to release its native resources.
        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
        // The scroll pane wraps only the help panel, so a long list scrolls while the OK bar stays
        // fixed in the SOUTH slot.
        getContentPane().add(new JScrollPane(helpPanel), BorderLayout.CENTER);
        getContentPane().add(buttonFlow, BorderLayout.SOUTH);

        // The 800 by 550 preferred size is set before the constructor itself makes the dialog
        // visible, so callers only need to instantiate the class.
        setPreferredSize(new Dimension(800, 550));
        setVisible(true);
    }
}
