/*
 * Builds and shows the help window for the authentication settings: a list of help rows, each
 * pairing a caption with a second string, is handed to an InfoPanel that sits above an OK button
 * which hides and disposes the window. The constructor does all the work, including making the
 * dialog visible, so creating an instance is enough to show it, as AuthenticationPanel's Help
 * button does.
 */
package com.dorlavan.ixp.uiat.authentication;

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
 * Implements the Authentication Help dialog.
 */
public class AuthenticationHelpDialog extends IxpDialog {

    public AuthenticationHelpDialog() {
        // The owner window is the AdminTool singleton, so every help dialog is tied to the main
        // tool window.
        super(AdminTool.getInstance(),"Authentication Help");
        JPanel aPanel = new JPanel(new BorderLayout(0, 0));
        
        // Set up some rows for the help...
        ArrayList rowData = new ArrayList();
        // InfoPanel receives the rows in the order they are added here, so reordering these calls
        // changes the order it is given.
        rowData.add(new HelpRowData("iXp User/Password","authentication_help_user_password"));
        rowData.add(new HelpRowData("Single Sign On","authentication_help_single_signon"));
        rowData.add(new HelpRowData("Maximum Incorrect Entries","authentication_help_max_incorrect_entries"));
        rowData.add(new HelpRowData("Maximum Days","authentication_help_max_days"));
        rowData.add(new HelpRowData("Minimum Days","authentication_help_min_days"));
        rowData.add(new HelpRowData("Unique Entries","authentication_help_unique_entries"));
        rowData.add(new HelpRowData("Maximum Account Idle Days","authentication_help_max_account_idle_days"));
        rowData.add(new HelpRowData("CLI Enabled","authentication_help_cli_enabled"));
        rowData.add(new HelpRowData("Follow GUI","authentication_help_follow_gui"));
        rowData.add(new HelpRowData("Host","authentication_help_host"));
        rowData.add(new HelpRowData("IP Adress","authentication_help_ipaddress"));
        rowData.add(new HelpRowData("Domain","authentication_help_domain"));
        // Unlike the rows above, this one is built from a string and an icon; the 24x24
        // "disk_blue" icon is the same name and size that AuthenticationPanel uses for its Save
        // toolbar button.
        rowData.add(new HelpRowData("authentication_help_save", PngFactory.getIcon("disk_blue", "24x24")));
        // Create the info panel.
        InfoPanel infoPanel = new InfoPanel("Authentication Help",rowData);
        aPanel.add(infoPanel,BorderLayout.CENTER);
        
        // Only the outer panel is set to white here; the info panel and the button strip keep
        // their own backgrounds.
        aPanel.setBackground(Color.white);
        
        JButton okB = new JButton("OK");
        JPanel southPanel = new JPanel();
        southPanel.add(okB);
        // The etched border sets the button strip apart from the help content above it.
        southPanel.setBorder(new EtchedBorder());
        aPanel.add(southPanel,BorderLayout.SOUTH);
        
        okB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The window is hidden first and then disposed to release its resources; no
                // instance is reused, and each Help click constructs a new dialog.
                setVisible(false);
                dispose();
            }
        });
        
        // now add our main panel to the dialog, and display it.
        getContentPane().add(aPanel);
        // The preferred size of 600 by 450 is set before the dialog is made visible.
        setPreferredSize(new Dimension(600,450));
        setVisible(true);
    }
}
