/*
 * Wraps a tabbed IP, host and domain list panel in a "Single Sign On" titled border, and loads the
 * three lists from a CLI authentication policy. It does not keep the policy and offers no getter,
 * so any edits stay in the panel.
 */
package com.dorlavan.ixp.uiat.authentication;

import com.dorlavan.ixp.core.auth.CLIAuthenticationPolicy;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

class CLISSOPanel extends JPanel {

    private IPHostDomainPanel ihdPanel = new IPHostDomainPanel();

    /**
     * The constructor is private, so only code inside this class can create an instance.
     */
    private CLISSOPanel() {
        super(new BorderLayout());

        setBorder(new TitledBorder(new LineBorder(Color.black),
                "Single Sign On"));

        ihdPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        add(ihdPanel, BorderLayout.CENTER);
        
        setBackground(Color.white);
    }

    public void setData(CLIAuthenticationPolicy aPolicy) {
        // aPolicy must be non-null; each list goes to the tab with the same name.
        ihdPanel.setIpAddressList(aPolicy.getIpAddressList());
        ihdPanel.setHostnameList(aPolicy.getHostnameList());
        ihdPanel.setDomainList(aPolicy.getDomainList());
    }
}
