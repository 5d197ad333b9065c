/*
 * Holds the command-line access policy: an enabled flag, a flag to borrow the GUI policy's lists,
 * and lists of IP, domain and hostname expressions. getInstance loads it from CLIPolicyConfigData,
 * only inside the daemon, and getProperties writes the same keys back for save, which requires an
 * admin user. validate checks, in order, enabled, license, IP, hostname, domain for Windows
 * clients and then the hostname/domain collision, stopping at the first IxpSecurityException.
 */
package com.dorlavan.ixp.core.auth;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.MonitorD;
import com.dorlavan.ixp.core.config.concrete.CLIPolicyConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.PropertiesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

public final class CLIAuthenticationPolicy implements Serializable {
  /**
   * These keys are the stored property names, read by the loader and written by getProperties;
   * renaming one leaves stored values unread.
   */
  private static final String ENABLED_PROP = "IXP_ANTHENTICATION_CLI_ENABLED";
  private static final String FOLLOW_GUI_PROP = "IXP_ANTHENTICATION_CLI_FOLLOW_GUI";
  private static final String IP_ADDRESS_PROP = "IXP_ANTHENTICATION_CLI_IP_ADDRESS";
  private static final String DOMAIN_PROP = "IXP_ANTHENTICATION_CLI_DOMAIN";
  private static final String HOSTNAME_PROP = "IXP_ANTHENTICATION_CLI_HOSTNAME";

  private boolean enabled;
  private boolean followGUI;
  private final ArrayList ipAddressList = new ArrayList();
  private final ArrayList domainList = new ArrayList();
  private final ArrayList hostnameList = new ArrayList();

  /**
   * Leaves the policy disabled with empty lists; only getInstance loads stored values.
   */
  public CLIAuthenticationPolicy() {
  }
  /**
   * Throws before saving unless the user has admin privilege; on success it always returns true.
   */
  public static Boolean save(User user, CLIAuthenticationPolicy object) throws IxpException {
    if (!user.getIxpAdminPrivilegeB()) throw new IxpSecurityException("Unauthorized operation");
    Properties props=object.getProperties();
    new CLIPolicyConfigData().saveProperties(user, props);
    return new Boolean(true);
  }
  /**
   * Builds a new instance from stored configuration on every call, so the next call sees a later
   * save.
   */
  public static CLIAuthenticationPolicy getInstance() throws IxpException {

    return new CLIAuthenticationPolicy(true);

  }

  private CLIAuthenticationPolicy(boolean dummy) throws IxpException  {
    // Throws IxpServerOperationException when IxpDaemon.isIxpDaemon() is false, before any
    // configuration is read.
    if (!IxpDaemon.isIxpDaemon()) {
      throw new IxpServerOperationException();
    }
    CLIPolicyConfigData cpcd = new CLIPolicyConfigData();
    Properties props=cpcd.getContentAsProperties(User.getInternal());
    // Only the exact text "true" after trimming sets a flag; a missing key gives false.
    enabled = props.getProperty(ENABLED_PROP,"false").trim().equals("true");
    followGUI = props.getProperty(FOLLOW_GUI_PROP,"false").trim().equals("true");

    ArrayList alist = PropertiesUtil.csv2List(props.getProperty(IP_ADDRESS_PROP,""));
    ipAddressList.addAll(alist);
    alist = PropertiesUtil.csv2List(props.getProperty(DOMAIN_PROP,""));
    domainList.addAll(alist);
    alist = PropertiesUtil.csv2List(props.getProperty(HOSTNAME_PROP,""));
    hostnameList.addAll(alist);
  }
  public Properties getProperties() {
    Properties p = new Properties();
    p.put(ENABLED_PROP, "" + enabled);
    p.put(FOLLOW_GUI_PROP, "" + followGUI);
    p.put(IP_ADDRESS_PROP, PropertiesUtil.list2CSV(ipAddressList));
    p.put(DOMAIN_PROP, PropertiesUtil.list2CSV(domainList));
    p.put(HOSTNAME_PROP, PropertiesUtil.list2CSV(hostnameList));
    return p;
  }
  public int compareTo(Object arg0) {
    return 0;
  }
  /**
   * With followGUI set, the GUI policy's lists, loaded fresh from the GUI configuration, replace
   * all three local lists; the enabled and license checks still come from this policy.
   */
  public void validate(CLIID id) throws IxpException {
    if (!isEnabled()) {
      throw new IxpSecurityException("CLI disabled");
    }
    if (!MonitorD.licenseOK()) {
      throw new IxpSecurityException("CLI requires valid iXp license");
    }
    ArrayList ipAddressList=getIpAddressList();
    ArrayList hostnameList=getHostnameList();
    ArrayList domainList=getDomainList();
    if (isFollowGUI()) {
      GUIAuthenticationPolicy instance = GUIAuthenticationPolicy.getInstance();
      ipAddressList = instance.getIpAddressList();
      hostnameList = instance.getHostnameList();
      domainList = instance.getDomainList();
    }

    if(!AuthenticationUtil.validIPAddress(ipAddressList,id.getIpAddress())) {
      throw new IxpSecurityException("Security violation:Invalid IP Address:"+id.getIpAddress());
    }
    if(!AuthenticationUtil.validHostname(hostnameList,id.getCanonicalHostName())) {
      throw new IxpSecurityException("Security violation:Invalid hostname:"+id.getCanonicalHostName());
    }
    // the domain is only checked for Windows clients
    if (id.getOsName().toLowerCase().startsWith("win")) {
      if(!AuthenticationUtil.validDomain(domainList,id.getDomain())) {
        throw new IxpSecurityException("Security violation:Invalid domain:"+id.getDomain());
      }
    }
    AuthenticationUtil.checkMatchingDomainHostname(id,domainList);
  }
  public boolean isEnabled() {
    return enabled;
  }
  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }
  public boolean isFollowGUI() {
    return followGUI;
  }
  public void setFollowGUI(final boolean followGUI) {
    this.followGUI = followGUI;
  }

  /**
   * Getters return the live lists, so a caller's changes alter this policy; setters refill the
   * final fields in place.
   */
  public ArrayList getDomainList() {
    return domainList;
  }
  public ArrayList getHostnameList() {
    return hostnameList;
  }
  public ArrayList getIpAddressList() {
    return ipAddressList;
  }

  public void setDomainList(ArrayList list) {
    domainList.clear();
    domainList.addAll(list);
  }
  public void setHostnameList(ArrayList list) {
    hostnameList.clear();
    hostnameList.addAll(list);
  }
  public void setIpAddressList(ArrayList list) {
    ipAddressList.clear();
    ipAddressList.addAll(list);
  }

}
