/*
 * Builds and immediately shows a help dialog titled Post-conversion that lists seven migration
 * data categories, from Jobs to Excluded Jobs. Its rows match MigrateHelpMigrationData exactly;
 * only the dialog and panel titles differ. The rows go in order to an InfoPanel at the top of a
 * white scrollable panel, and an OK button below hides and disposes the window.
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

public class MigrateHelpRunConversionScripts extends IxpDialog {

    public MigrateHelpRunConversionScripts() {
        super(IxpUI.getInstance(), "Migrate Help - Post-conversion");
        final JPanel helpPanel = new JPanel(new BorderLayout(0, 0));

        // Rows keep their insertion order; each couples a label with a key string that InfoPanel
        // receives.
        ArrayList<HelpRowData> rows = new ArrayList<HelpRowData>();
        rows.add(new HelpRowData("Jobs",                         "migrate_help_jobs"));
        rows.add(new HelpRowData("Calendars",                    "migrate_help_calendars"));
        rows.add(new HelpRowData("Globals",                      "migrate_help_globals"));
        rows.add(new HelpRowData("Machines",                     "migrate_help_machines"));
        rows.add(new HelpRowData("Owners",                       "migrate_help_owners"));
        rows.add(new HelpRowData("Profiles",                     "migrate_help_profiles"));
        rows.add(new HelpRowData("Excluded Jobs",                "migrate_help_excluded_jobs"));

        final InfoPanel exclusionsPanel = new InfoPanel("Migrate Help - Post-conversion", rows);
        // NORTH placement keeps the info panel at its preferred height, with white background
        // beneath any spare space.
        helpPanel.add(exclusionsPanel, BorderLayout.NORTH);
        helpPanel.setBackground(Color.WHITE);

        /*
         * buttons
         */
        final JButton buttonOK = new JButton("OK");
        final JPanel buttonFlow = new JPanel();
        buttonFlow.add(buttonOK);
        buttonFlow.setBorder(new EtchedBorder());

        // The OK handler hides the dialog before disposing it.
        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
        // The scroll pane covers only the help content, so the button bar remains visible when the
        // list is longer than the window.
        getContentPane().add(new JScrollPane(helpPanel), BorderLayout.CENTER);
        getContentPane().add(buttonFlow, BorderLayout.SOUTH);

        // With the preferred size set to 800 by 550, the constructor shows the dialog itself;
        // callers do not call setVisible.
        setPreferredSize(new Dimension(800, 550));
        setVisible(true);
    }
}
