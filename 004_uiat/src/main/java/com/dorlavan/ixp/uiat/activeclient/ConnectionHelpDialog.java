/*
 * Shows a help dialog for the active client table. It builds a list of help rows, one for each
 * table column plus one for the refresh icon, and hands them to an InfoPanel. An OK bar below the
 * panel closes the dialog. All of this happens in the constructor, which also makes the dialog
 * visible.
 */
package com.dorlavan.ixp.uiat.activeclient;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.uiat.AdminTool;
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
import javax.swing.border.EtchedBorder;

/**
 * This class is used to display helpful information
 * about the Connection Page.
 */
public class ConnectionHelpDialog extends IxpDialog {

    /**
     * Builds and shows the dialog in one step, with the AdminTool singleton as owner. The
     * constructor ends with setVisible(true), so callers only need to create an instance.
     */
    public ConnectionHelpDialog() {
        super(AdminTool.getInstance(), "Active Clients Help");

        JPanel rootPanel = new JPanel(new BorderLayout(0, 0));

        ArrayList<HelpRowData> helpRowDatas = new ArrayList<HelpRowData>();
        helpRowDatas.add(new HelpRowData("ID", "aclient_help_ID"));
        helpRowDatas.add(new HelpRowData("Description", "aclient_help_description"));
        helpRowDatas.add(new HelpRowData("Filter", "aclient_help_filter"));
        helpRowDatas.add(new HelpRowData("On Since", "aclient_help_on_since"));
        helpRowDatas.add(new HelpRowData("Email", "aclient_help_email"));
        helpRowDatas.add(new HelpRowData("Low Band", "aclient_help_low_band"));
        // The last row pairs a string with the 24x24 refresh icon, unlike the text-only rows above
        // it.
        helpRowDatas.add(new HelpRowData("aclient_help_refresh", PngFactory.getIcon("refresh", "24x24")));

        InfoPanel ip = new InfoPanel("Active Clients Help", helpRowDatas);

        // NORTH keeps the info panel at its preferred height, so any extra dialog height stays
        // below it on the white root panel.
        rootPanel.add(ip, BorderLayout.NORTH);
        rootPanel.setBackground(Color.white);

        JButton ok = new JButton("OK");
        JPanel panel = new JPanel();
        panel.add(ok);
        panel.setBorder(new EtchedBorder());
        rootPanel.add(panel, BorderLayout.SOUTH);

        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // OK hides the dialog first and then releases its window resources.
                setVisible(false);
                dispose();

            }
        });

        getContentPane().add(rootPanel);

        setPreferredSize(new Dimension(600, 450));
        setVisible(true);
    }


}
