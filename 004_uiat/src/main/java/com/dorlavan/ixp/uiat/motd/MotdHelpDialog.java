/*
 * Builds and at once shows a help window for the Message of the Day screen: an InfoPanel with two
 * help rows on top and an OK button below that closes the window.
 */
package com.dorlavan.ixp.uiat.motd;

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

public class MotdHelpDialog extends IxpDialog {

    public MotdHelpDialog(final AdminTool adminTool, final String title) {
        super(adminTool, title);

        JPanel panel = new JPanel(new BorderLayout(0,0));
        final ArrayList<HelpRowData> helpEntries = new ArrayList<HelpRowData>();
        // A titled entry, then one shown with the disk_blue 24x24 icon, the same icon name
        // MotdPanel's Save button uses.
        HelpRowData helpRowData = new HelpRowData("Message of the Day", "motd_help_message");
        helpEntries.add(helpRowData);
        helpEntries.add(new HelpRowData("motd_help_save", PngFactory.getIcon("disk_blue", "24x24")));
        InfoPanel infoPanel = new InfoPanel(title, helpEntries);
        panel.add(infoPanel, BorderLayout.NORTH);
        panel.setBackground(Color.white);

        JButton closeB = new JButton("OK");
        JPanel btnPanel = new JPanel();
        btnPanel.add(closeB);
        btnPanel.setBorder(new EtchedBorder());
        panel.add(btnPanel, BorderLayout.SOUTH);

        // Close button action
        closeB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hidden, then disposed, so the window's resources are released and the dialog is
                // not reused.
                setVisible(false);
                dispose();
            }
        });

        getContentPane().add(panel);
        // Size is set before setVisible because the constructor shows the dialog itself; callers
        // need only create it.
        setPreferredSize(new Dimension(600, 300)); // width, height
        setVisible(true);
    }

}
