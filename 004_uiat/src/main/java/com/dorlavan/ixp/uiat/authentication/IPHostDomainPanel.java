package com.dorlavan.ixp.uiat.authentication;

import com.dorlavan.ixp.uiat.util.ListPanel;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JTabbedPane;

/**
 * An IP/Host/Domain JTabbedPane, for handling these items in each of the tabs
 * (each of which is a ListPanel)
 */
public class IPHostDomainPanel extends JTabbedPane {

    private final ListPanel ipListPanel = new ListPanel("IP");
    private final ListPanel hostListPanel = new ListPanel("Host");
    private final ListPanel domainListPanel = new ListPanel("Domain");

    public IPHostDomainPanel() {
        super();
        // Tab order is IP, Host, Domain. The tab titles differ from the ListPanel names.
        addTab("IP Address", ipListPanel);
        addTab("Host", hostListPanel);
        addTab("Domain", domainListPanel);
        setBackground(Color.white);
    }

    /**
     * Enables or disables the tabs and each of the list panels.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // JTabbedPane.setEnabled does not disable its child components, so each list panel is set
        // explicitly.
        super.setEnabled(enabled);
        ipListPanel.setEnabled(enabled);
        hostListPanel.setEnabled(enabled);
        domainListPanel.setEnabled(enabled);
    }

    /**
     * Gets the list of domain strings.
     * 
     * @return Domain string list.
     */
    public ArrayList getDomainList() {
        // The getters and setters pass lists straight through to ListPanel, which defines what is
        // stored and returned.
        return domainListPanel.getValues();
    }

    /**
     * Gets the list of host strings.
     * 
     * @return Host string list.
     */
    public ArrayList getHostnameList() {
        return hostListPanel.getValues();
    }

    /**
     * Gets the list of IP strings.
     * 
     * @return IP string list.
     */
    public ArrayList getIpAddressList() {
        return ipListPanel.getValues();
    }

    /**
     * Sets the list of domain strings.
     * 
     * @param aList
     *            List of Domain strings.
     */
    public void setDomainList(ArrayList aList) {
        domainListPanel.setValues(aList);
    }

    /**
     * Sets the list of host strings.
     * 
     * @param aList
     *            List of host strings.
     */
    public void setHostnameList(ArrayList aList) {
        hostListPanel.setValues(aList);
    }

    /**
     * Sets the list of IP strings.
     * 
     * @param aList
     *            List of IP strings.
     */
    public void setIpAddressList(ArrayList aList) {
        ipListPanel.setValues(aList);
    }
}
