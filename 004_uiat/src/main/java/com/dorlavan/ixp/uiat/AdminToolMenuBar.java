/*
 * Builds the admin tool's top bar. On the left are File, Edit, View and Help menus whose items
 * call back into the AdminTool passed in. After login, a user@host label and server information
 * appear on the right. AdminTool creates this bar in its constructor, toggles the View By User
 * item through getViewByUserMI as tabs change, and calls loginComplete() once the admin data is
 * loaded.
 */
package com.dorlavan.ixp.uiat;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.uie.about.AboutController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EtchedBorder;

public class AdminToolMenuBar extends JPanel {

    private final JMenuItem exitMI;
    private final JMenuItem aboutMI;
    private final JMenuItem filterUIMI;
    private final JMenuItem viewUserManualMI;
    private final JMenuItem viewAdminGuideMI;
    private final JMenuItem viewByUserMI;
    private final JMenuBar menuBar = new JMenuBar();
    /**
     * Holds the menu bar on the west and, after login, the user and server labels on the east.
     */
    private final JPanel menuBarWrapper = new JPanel(new BorderLayout(0, 0));

    AdminToolMenuBar(final AdminTool adminTool) {
        this.setLayout(new BorderLayout());
        this.setBorder(new EtchedBorder());

        exitMI = new JMenuItem("Exit");
        aboutMI = new JMenuItem("About");
        filterUIMI = new JMenuItem("Edit Filters");
        viewUserManualMI = new JMenuItem("View User Manual");
        viewAdminGuideMI = new JMenuItem("View Admin Guide");
        viewByUserMI = new JMenuItem("View By User");

        JMenu fileMenu = new JMenu("File");
        fileMenu.add(exitMI);

        JMenu editMenu = new JMenu("Edit");
        editMenu.add(filterUIMI);

        JMenu viewMenu = new JMenu("View");
        viewMenu.add(viewByUserMI);

        JMenu helpMenu = new JMenu("Help");
        helpMenu.add(aboutMI);
        helpMenu.add(new JSeparator());
        helpMenu.add(viewUserManualMI);
        helpMenu.add(viewAdminGuideMI);

        // Exits the JVM with status 0 only if the user confirms.
        exitMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (OptionPane.showInternalConfirmDialog(adminTool.getTabbedPane(), "Exit AdminTool ? ")) {
                    System.exit(0);
                }
            }
        });

        aboutMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AboutController.showAboutDialog(adminTool);
            }
        });

        // Builds the manual's address by appending ug.pdf to the code base string, so a code base
        // ending in a slash points into that directory; an IxpException from opening a browser is
        // only printed.
        viewUserManualMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String ugurl = null;
                try {
                    ugurl = adminTool.getCodeBase().toString() + "ug.pdf";
                    OptionPane.launchBrowser(adminTool, ugurl);
                } catch (IxpException ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Works like the user manual item but appends ag.pdf.
        viewAdminGuideMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String ugurl = null;
                try {
                    ugurl = adminTool.getCodeBase().toString() + "ag.pdf";
                    OptionPane.launchBrowser(adminTool, ugurl);
                } catch (IxpException ex) {
                    ex.printStackTrace();
                }
            }
        });

        filterUIMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FilterUI.getInstance(adminTool).setVisible(true);
            }
        });

        // Can be clicked only while the audit tab is selected, as set by AdminTool's tab listener.
        viewByUserMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                adminTool.getAuditPanel().selectData();
            }
        });
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(viewMenu);
        menuBar.add(helpMenu);
        menuBarWrapper.add(menuBar, BorderLayout.WEST);
        this.add(menuBarWrapper, BorderLayout.NORTH);

    }

    public JMenuItem getViewByUserMI() {
        return viewByUserMI;
    }

    public void loginComplete() {
        // Needs the user to be set on the shared IxpUI by the time login completes.
        String username = IxpUI.getInstance().getUser().getName();
        String hostname = "";
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            hostname = localhost.getHostName();
        } catch (UnknownHostException e) {
            // don't care
        }
        // If the local host name cannot be found, the label reads the user name, then @, then
        // nothing.
        JLabel userhost = new JLabel(username + "@" + hostname + " ");
        JPanel tmp = new JPanel(new FlowLayout());
        tmp.add(userhost);
        // Any failure here, such as a null code base or a URL that is not a valid URI, is logged
        // and drops only the server part; the user label is still added below.
        try {
            URL thisUrl = IxpUI.getInstance().getCodeBase();
            String ipd = thisUrl.getHost();
            JLabel chain = new JLabel(PngFactory.getIcon("chain", "24x24"));
            // Shows only the server host, with the full code base URI as its tooltip.
            JLabel serverInfo = new JLabel(ipd + " ");
            serverInfo.setToolTipText(thisUrl.toURI().toString());
            tmp.add(chain);
            tmp.add(serverInfo);
        } catch (Exception e) {
            IxpLog.out.println(e.getMessage());
        }
        menuBarWrapper.add(tmp, BorderLayout.EAST);
    }
}
