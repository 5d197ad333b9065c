/*
 * Builds and immediately shows a short help dialog for the perform migration step, with two rows,
 * Migrate Now and Exit. The rows go to an InfoPanel at the top of a white, scrollable panel, and
 * an OK button below hides and disposes the dialog.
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

public class MigrateHelpPerformMigration extends IxpDialog {

    public MigrateHelpPerformMigration() {
        super(IxpUI.getInstance(), "Migrate Help - Perform Migration");
        final JPanel helpPanel = new JPanel(new BorderLayout(0, 0));

        // Only two rows, listed in display order; each pairs a label with a key string for
        // InfoPanel.
        ArrayList<HelpRowData> rows = new ArrayList<HelpRowData>();
        rows.add(new HelpRowData("Migrate Now",                  "migrate_help_migrate_now"));
        rows.add(new HelpRowData("Exit",                         "migrate_help_exit"));

        final InfoPanel exclusionsPanel = new InfoPanel("Migrate Help - Perform Migration", rows);
        // In NORTH the info panel keeps its preferred height, leaving the rest of the white panel
        // empty.
        helpPanel.add(exclusionsPanel, BorderLayout.NORTH);
        helpPanel.setBackground(Color.WHITE);

        /*
         * buttons
         */
        final JButton buttonOK = new JButton("OK");
        final JPanel buttonFlow = new JPanel();
        buttonFlow.add(buttonOK);
        buttonFlow.setBorder(new EtchedBorder());

        // Hides and then disposes the dialog.
        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
        // The help panel scrolls inside the center area while the OK bar stays fixed in SOUTH.
        getContentPane().add(new JScrollPane(helpPanel), BorderLayout.CENTER);
        getContentPane().add(buttonFlow, BorderLayout.SOUTH);

        // Sets the preferred size to 800 by 550 even for this short list, then shows the dialog
        // from the constructor, so creating the object is enough to display it.
        setPreferredSize(new Dimension(800, 550));
        setVisible(true);
    }
}
