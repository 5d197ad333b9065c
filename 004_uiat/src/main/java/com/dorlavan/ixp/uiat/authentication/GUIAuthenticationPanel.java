/*
 * Lets the administrator choose between iXp user/password and single sign-on for GUI logins,
 * showing a card with password settings or a card with SSO IP, host and domain lists, depending on
 * the selected radio button. setData must run before save, because it stores the loaded policy as
 * the baseline that save compares against to detect a switch between the two modes. save asks for
 * confirmation when the mode changes, builds a fresh GUIAuthenticationPolicy from both cards,
 * posts it through UIPost, and ends the process if a switch was confirmed. Both cards keep their
 * values while hidden, and save reads both whichever mode is selected.
 */
package com.dorlavan.ixp.uiat.authentication;

import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * An AuthenticationPanel used to display/handle GUI authentication.
 */
public class GUIAuthenticationPanel extends JPanel {

    /**
     * This is the baseline set by setData. save compares the selected mode against it but never
     * replaces it, so every later save in the same panel still compares against the policy
     * originally loaded. Calling save before setData throws a NullPointerException here.
     */
    private GUIAuthenticationPolicy policy = null;
    private final GUISSOPanel guiSSOPanel = new GUISSOPanel();
    private final IxpPasswordPanel ixpPasswordPanel = new IxpPasswordPanel();
    private final JRadioButton ixpRB = new JRadioButton("iXp User/Password");
    private final JRadioButton ssoRB = new JRadioButton("Single Sign On");

    public GUIAuthenticationPanel() {
        super(new BorderLayout());
        setBorder(new TitledBorder(new LineBorder(Color.black),
                "GUI Authentication"));
        setBackground(Color.white);
        
        // radio buttons for ixp or sso.
        ButtonGroup bg = new ButtonGroup();
        // The ButtonGroup makes the two choices mutually exclusive, so exactly one mode is
        // selected once either has been clicked.
        bg.add(ixpRB);
        bg.add(ssoRB);
        
        JPanel radioPanel = new JPanel(new GridLayout(2,1));
        radioPanel.add(ixpRB);
        radioPanel.add(ssoRB);
        radioPanel.setBorder(new TitledBorder(new LineBorder(Color.black),"Authentication Policy"));
        // Wrapping the radio panel in a centred FlowLayout keeps it at its preferred size instead
        // of stretching it across the NORTH region.
        JPanel rrr = new JPanel(new FlowLayout(FlowLayout.CENTER));
        rrr.setBackground(Color.white);
        setWhiteBackground(radioPanel);
        rrr.add(radioPanel);
        add(rrr,BorderLayout.NORTH);
        
        
        // Both are final so that the anonymous listeners below can refer to them.
        final CardLayout cardLayout = new CardLayout();
        final JPanel cardPanel = new JPanel(cardLayout);

        // The card names "ixp" and "sso" must match the strings passed to cardLayout.show in the
        // listeners.
        cardPanel.add("ixp", ixpPasswordPanel);
        cardPanel.add("sso", guiSSOPanel);
        setWhiteBackground(cardPanel);
        // cardPanel's own call only reaches the two cards, so this extra call is needed to whiten
        // the password panel's direct children as well.
        setWhiteBackground(ixpPasswordPanel);
        
        JPanel rr = new JPanel(new FlowLayout(FlowLayout.CENTER));
        rr.setBackground(Color.white);
        rr.add(cardPanel);
        
        add(rr,BorderLayout.CENTER);

        ixpRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cardLayout.show(cardPanel, "ixp");
                // The border title is swapped along with the card, so the frame always names the
                // card being shown.
                cardPanel.setBorder(new TitledBorder(new LineBorder(Color.black),"iXp User/Password"));
            }
        });

        ssoRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cardLayout.show(cardPanel, "sso");
                cardPanel.setBorder(new TitledBorder(new LineBorder(Color.black),"Single Sign On"));
            }
        });
        
        // doClick selects the button and also fires its listener, so the panel starts on the "ixp"
        // card with its title; setSelected alone would not show a card or set a border.
        ixpRB.doClick();
    }
    
    public void setWhiteBackground(JPanel aPanel) {
        Component c[] = aPanel.getComponents();
        aPanel.setBackground(Color.white);
        for (Component cc:c) {
            cc.setBackground(Color.white);
        }
    }

    /**
     * Sets data for the GUI authentication panel.
     * 
     * @param aPolicy
     *            New authentication policy.
     */
    public void setData(GUIAuthenticationPolicy aPolicy) {
        policy = aPolicy;
        // Both cards are filled from the same policy, so switching modes later keeps the loaded
        // values of the other card.
        guiSSOPanel.setData(policy);
        ixpPasswordPanel.setData(policy);
        
        // Only the exact string "sso.policy" counts as SSO; any other value selects iXp. doClick
        // is used so the card and border follow the selection.
        if (policy.getPolicy().equals("sso.policy")) {
            // SSO
            ssoRB.doClick();
        } else {
            // iXp
            ixpRB.doClick();
        }
    }

    /**
     * Causes the information in the panel to be saved to the system. This
     * should only be called when the information is valid.
     */
    public void save() {
        // At most one of the two checks below can set this, since they test opposite values of the
        // stored policy.
        boolean restart = false;
        
        
        // If policy changes from SSO -> iXp, or iXp -> SSO, we have to restart.
        if (policy.getPolicy().equals("sso.policy") && !ssoRB.isSelected()) {
            // SSO to iXp User/Password: restart required.
            if (!OptionPane.showInternalConfirmDialog((AdminTool)AdminTool.getInstance(),"Switching from SSO to iXp User/Password security\nrequires restarting iXp AdminTool. Continue with save and exit?")) {
                // Declining returns before anything in the GUI policy is saved and without
                // exiting. Because AuthenticationPanel.save calls this after the CLI save, the CLI
                // policy has already been posted.
                return;
            }
            restart = true;
        }
        if (!policy.getPolicy().equals("sso.policy") && ssoRB.isSelected()) {
            // iXp User/Password to SSO: restart required.
            if (!OptionPane.showInternalConfirmDialog((AdminTool)AdminTool.getInstance(),"Switching from iXp User/Password to SSO security\nrequires restarting iXp AdminTool. Continue with save and exit?")) {
                return;
            }
            restart = true;
        }
        
        // Example: the stored policy is "sso.policy" and iXp is now selected, so the user
        // confirms, restart is true, and the new policy gets "ixp.policy".
        GUIAuthenticationPolicy aPolicy = new GUIAuthenticationPolicy();
        
        if (ssoRB.isSelected()) {
            aPolicy.setPolicy("sso.policy");
        } else {
            aPolicy.setPolicy("ixp.policy");
        }
        
        try {
            // The password values are read even when SSO is selected. The first getter that throws
            // stops the save: its message is shown and the method returns before posting, without
            // exiting even if restart was set.
            aPolicy.setPasswordMaximumDays(ixpPasswordPanel.getPasswordMaximumDaysValue());
            aPolicy.setPasswordMaximumIncorrectEntries(ixpPasswordPanel.getIncorrectPasswordEntriesValue());
            aPolicy.setPasswordMinimumDays(ixpPasswordPanel.getMinPasswordChangeValue());
            aPolicy.setPasswordUniqueCount(ixpPasswordPanel.getUniquePasswordCountValue());
            aPolicy.setAccountMaximumIdleDays(ixpPasswordPanel.getMaxAccountIdashDaysValue());
        } catch (IxpException e) {
            OptionPane.showInternalErrorDialog(this,e.getMessage());
            return;
        }
        
        // The SSO lists are saved even when iXp is selected, so their contents are kept for a
        // later switch.
        aPolicy.setDomainList(guiSSOPanel.getIhdPanel().getDomainList());
        aPolicy.setHostnameList(guiSSOPanel.getIhdPanel().getHostnameList());
        aPolicy.setIpAddressList(guiSSOPanel.getIhdPanel().getIpAddressList());

        // Post the save operation with progress and error messages.
        IxpUI ixp = IxpUI.getInstance();
        // The call names the "save" method of GUIAuthenticationPolicy, passing the current user
        // and the new policy, with progress and error messages.
        UIPost.post(ixp, GUIAuthenticationPolicy.class, "save",
                new Object[] { ixp.getUser(), aPolicy },
                "Saving GUI Authentication Policy", null,
                "Error saving GUI Authentication Policy");
        
        if (restart) {
            // Exit happens only after the post call returns, and only when the user confirmed a
            // mode switch above.
            System.exit(0);
        }
    }
}
