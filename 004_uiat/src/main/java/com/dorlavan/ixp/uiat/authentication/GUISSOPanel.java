/*
 * Wraps a tabbed IP, host and domain list panel on a white background, and loads it from a GUI
 * authentication policy. GUIAuthenticationPanel uses it as its SSO card and reads the edited lists
 * back through getIhdPanel when it saves.
 */
package com.dorlavan.ixp.uiat.authentication;

import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class GUISSOPanel extends JPanel {

    private IPHostDomainPanel ihdPanel = new IPHostDomainPanel();

    public GUISSOPanel() {
        super(new BorderLayout());
        setBackground(Color.white);
        ihdPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        add(ihdPanel, BorderLayout.CENTER);
    }

    public void setData(GUIAuthenticationPolicy aPolicy) {
        // aPolicy must be non-null; each of the three lists goes to its matching tab.
        ihdPanel.setIpAddressList(aPolicy.getIpAddressList());
        ihdPanel.setHostnameList(aPolicy.getHostnameList());
        ihdPanel.setDomainList(aPolicy.getDomainList());
    }

    /**
     * Gets the IP/host/domain panel.
     * 
     * @return Returns the ihdPanel.
     */
    public IPHostDomainPanel getIhdPanel() {
        // This returns the live panel, so a caller reads the current list values rather than the
        // values from setData.
        return ihdPanel;
    }
}
