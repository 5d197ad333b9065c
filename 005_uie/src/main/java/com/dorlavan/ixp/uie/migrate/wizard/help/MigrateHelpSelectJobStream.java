/*
 * Builds and immediately shows the help dialog for the select job stream step. The dialog lists
 * eleven fields of a migration package, covering its identity, the source and target AUTOSERV, the
 * three apply options, and the creation, update and migration times. The rows go in order to an
 * InfoPanel at the top of a white, scrollable panel. A single OK button below hides and disposes
 * the window.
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

public class MigrateHelpSelectJobStream extends IxpDialog {

    public MigrateHelpSelectJobStream() {
        super(IxpUI.getInstance(), "Migrate Help - Select Job Stream");
        final JPanel helpPanel = new JPanel(new BorderLayout(0, 0));

        // Row order here is the display order; the labels for the three apply options match the
        // checkbox texts in MWCreatePrompt.
        ArrayList<HelpRowData> rows = new ArrayList<HelpRowData>();
        rows.add(new HelpRowData("Migration Package",            "migrate_help_migration_package"));
        rows.add(new HelpRowData("Description",                  "migrate_help_description"));
        rows.add(new HelpRowData("Source AUTOSERV",              "migrate_help_source_autoserv"));
        rows.add(new HelpRowData("Target AUTOSERV",              "migrate_help_target_autoserv"));
        rows.add(new HelpRowData("Apply Transitive Closure",     "migrate_help_apply_transitive_closure"));
        rows.add(new HelpRowData("Apply Exclusions",             "migrate_help_apply_exclusions"));
        rows.add(new HelpRowData("Apply Conversion Scripts",     "migrate_help_apply_conversion_scripts"));
        rows.add(new HelpRowData("Created",                      "migrate_help_created"));
        rows.add(new HelpRowData("Last Update",                  "migrate_help_last_updated"));
        rows.add(new HelpRowData("Migrated",                     "migrate_help_migrated"));
        rows.add(new HelpRowData("Package ID",                   "migrate_help_package_id"));


        // The panel title passed here is the same text as the dialog title given to the
        // superclass.
        final InfoPanel exclusionsPanel = new InfoPanel("Migrate Help - Select Job Stream", rows);
        // NORTH keeps the eleven rows at their preferred height; a taller window shows white space
        // below them.
        helpPanel.add(exclusionsPanel, BorderLayout.NORTH);
        helpPanel.setBackground(Color.WHITE);

        /*
         * buttons
         */
        final JButton buttonOK = new JButton("OK");
        final JPanel buttonFlow = new JPanel();
        buttonFlow.add(buttonOK);
        buttonFlow.setBorder(new EtchedBorder());

        // Hides the dialog, then disposes it.
        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
        // Wrapping only helpPanel in the scroll pane lets the eleven rows scroll while the OK bar
        // stays at the bottom.
        getContentPane().add(new JScrollPane(helpPanel), BorderLayout.CENTER);
        getContentPane().add(buttonFlow, BorderLayout.SOUTH);

        // The preferred size is 800 by 550, and the dialog makes itself visible from the
        // constructor.
        setPreferredSize(new Dimension(800, 550));
        setVisible(true);
    }
}
