/*
 * Builds and immediately shows a help dialog titled Pre-conversion that lists seven migration data
 * categories, from Jobs through Excluded Jobs. The rows go in order to an InfoPanel placed at the
 * top of a white, scrollable panel, and an OK button underneath hides and disposes the dialog.
 * MigrateHelpRunConversionScripts uses the same seven label and key pairs under a different title.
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

public class MigrateHelpMigrationData extends IxpDialog {

    public MigrateHelpMigrationData() {
        super(IxpUI.getInstance(), "Migrate Help - Pre-conversion");
        final JPanel helpPanel = new JPanel(new BorderLayout(0, 0));

        // Each row couples a label with a key string, and InfoPanel receives them in this order.
        ArrayList<HelpRowData> rows = new ArrayList<HelpRowData>();
        rows.add(new HelpRowData("Jobs",                         "migrate_help_jobs"));
        rows.add(new HelpRowData("Calendars",                    "migrate_help_calendars"));
        rows.add(new HelpRowData("Globals",                      "migrate_help_globals"));
        rows.add(new HelpRowData("Machines",                     "migrate_help_machines"));
        rows.add(new HelpRowData("Owners",                       "migrate_help_owners"));
        rows.add(new HelpRowData("Profiles",                     "migrate_help_profiles"));
        rows.add(new HelpRowData("Excluded Jobs",                "migrate_help_excluded_jobs"));

        final InfoPanel exclusionsPanel = new InfoPanel("Migrate Help - Pre-conversion", rows);
        // BorderLayout.NORTH gives the info panel its preferred height and the full width; any
        // extra height shows the white background.
        helpPanel.add(exclusionsPanel, BorderLayout.NORTH);
        helpPanel.setBackground(Color.WHITE);

        /*
         * buttons
         */
        final JButton buttonOK = new JButton("OK");
        final JPanel buttonFlow = new JPanel();
        buttonFlow.add(buttonOK);
        buttonFlow.setBorder(new EtchedBorder());

        // Closing hides the window and then releases it with dispose.
        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
        // Only the help content scrolls; the etched button bar stays outside the scroll pane at
        // the bottom.
        getContentPane().add(new JScrollPane(helpPanel), BorderLayout.CENTER);
        getContentPane().add(buttonFlow, BorderLayout.SOUTH);

        // Preferred size of 800 by 550 is set just before the dialog shows itself from within the
        // constructor.
        setPreferredSize(new Dimension(800, 550));
        setVisible(true);
    }
}
