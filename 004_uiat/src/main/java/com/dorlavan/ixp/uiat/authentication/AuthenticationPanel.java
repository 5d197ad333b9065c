package com.dorlavan.ixp.uiat.authentication;

import com.dorlavan.ixp.core.auth.CLIAuthenticationPolicy;
import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;
import com.dorlavan.ixp.ui.util.UIToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Implements the "main" authentication panel for AdminTool. Handles
 * authentication for both GUI and CLI.
 */
public class AuthenticationPanel extends JPanel {

    /**
     * Both panels are created eagerly. setData must run before save, because the GUI panel's save
     * reads the loaded policy.
     */
    private GUIAuthenticationPanel guiPanel = new GUIAuthenticationPanel();
    private CLIAuthenticationPanel cliPanel = new CLIAuthenticationPanel();

    private final JButton saveB = new JButton();
    private final JButton helpB = new JButton();
    
    public AuthenticationPanel() {
        super(new BorderLayout(0, 0));
        JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.LEFT);
        tabbedPane.setBackground(Color.white);
        tabbedPane.addTab("GUI", guiPanel);
        tabbedPane.addTab("CLI", cliPanel);

        JPanel tPanel = new JPanel(new BorderLayout());
        tPanel.add(tabbedPane, BorderLayout.CENTER);
        
        JPanel aToolBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3,3));
        aToolBarPanel.setBorder(new EtchedBorder());
        aToolBarPanel.add(saveB);
        aToolBarPanel.add(helpB);
        
        // The icon names given here are looked up by UIToolbarButton. "disk_blue" is also shown in
        // the help dialog's Save row.
        UIToolbarButton.makeToolbarButton24(saveB,"disk_blue","Save");
        UIToolbarButton.makeToolbarButton24(helpB,"help2","Help");
        
        tPanel.add(aToolBarPanel,BorderLayout.NORTH);

        aPanel.add(tPanel);
        tPanel.setBorder(new TitledBorder(new LineBorder(Color.black),
                "Authentication"));

        add(aPanel, BorderLayout.NORTH);
        
        saveB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        
        helpB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog shows itself from its constructor, so no reference is needed here.
                new AuthenticationHelpDialog();
            }
        });
    }

    /**
     * Sets authentication data
     * 
     * @param aGUIPolicy
     *            New GUI policy.
     * @param aCLIPolicy
     *            New CLI policy.
     */
    public void setData(GUIAuthenticationPolicy aGUIPolicy,
            CLIAuthenticationPolicy aCLIPolicy) {
        guiPanel.setData(aGUIPolicy);
        cliPanel.setData(aCLIPolicy);
    }

    /**
     * Cause the GUI and CLI authentication data to be saved.
     */
    public void save() {
        // Order matters. The GUI save may end the process with System.exit when the user confirms
        // a switch between SSO and iXp, so the CLI save runs first. If the user declines, the GUI
        // save returns without saving.
        cliPanel.save();
        guiPanel.save();
    }
}
