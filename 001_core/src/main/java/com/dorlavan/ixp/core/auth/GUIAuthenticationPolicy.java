/*
 * Holds the GUI login policy: a policy name, password limits, an account idle limit, and IP,
 * domain and hostname expression lists. getInstance loads these from GUIPolicyConfigData inside
 * the daemon, taking each number from the stored policy, else from a ServerConfig site property,
 * else a literal default. getProperties writes them back under the same keys for save, which
 * requires an admin user. validate admits a GUIID only under the SSO policy and after the same IP,
 * hostname, Windows domain and collision checks the CLI policy uses; the CLI policy also borrows
 * these lists when following the GUI.
 */
package com.dorlavan.ixp.core.auth;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.ServerConfig;
import com.dorlavan.ixp.core.config.concrete.GUIPolicyConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.PropertiesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

public final class GUIAuthenticationPolicy implements Serializable {

  /**
   * Only SSO_POLICY lets validate pass; IXP_POLICY is used when nothing is stored.
   */
  public static final String IXP_POLICY = "ixp.policy";
  public static final String SSO_POLICY = "sso.policy";

  /**
   * Stored property names shared by the loader and getProperties; changing one leaves existing
   * stored values unread.
   */
  private static final String POLICY_PROP = "IXP_AUTHENTICATON_GUI_POLICY";
  private static final String MAXIMUM_DAYS_PROP = "IXP_AUTHENTICATON_GUI_PASSWORD_MAXIMUM_DAYS";
  private static final String MINIMUM_DAYS_PROP = "IXP_AUTHENTICATON_GUI_PASSWORD_MINIMUM_DAYS";
  private static final String UNIQUE_COUNT_PROP = "IXP_AUTHENTICATON_GUI_PASSWORD_UNIQUE_COUNT";
  private static final String MAXIMUM_INCORRECT_ENTRIES_PROP = "IXP_AUTHENTICATON_GUI_PASSWORD_MAXIMUM_INCORRECT_ENTRIES";
  private static final String MAXIMUM_IDLE_DAYS_PROP = "IXP_AUTHENTICATON_GUI_ACCOUNT_MAXIMUM_IDLE_DAYS";

  private static final String IP_ADDRESS_PROP = "IXP_AUTHENTICATON_GUI_IP_ADDRESS";
  private static final String DOMAIN_PROP = "IXP_AUTHENTICATON_GUI_DOMAIN";
  private static final String HOSTNAME_PROP = "IXP_AUTHENTICATON_GUI_HOSTNAME";

  /**
   * These initial values apply only to the public constructor; the loading constructor replaces
   * every field.
   */
  private String policy = IXP_POLICY;
  private int passwordMaximumDays = 365;
  private int passwordMinimumDays = 0;
  private int passwordMaximumIncorrectEntries = 10;
  private int passwordUniqueCount = 10;
  private int accountMaximumIdleDays = 180;
  private final ArrayList ipAddressList = new ArrayList();
  private final ArrayList domainList = new ArrayList();
  private final ArrayList hostnameList = new ArrayList();


  public GUIAuthenticationPolicy() {
  }
  /**
   * Refuses non-admin users before building properties; returns true once GUIPolicyConfigData has
   * saved them.
   */
  public static Boolean save(User user,GUIAuthenticationPolicy object) throws IxpException {
    if (!user.getIxpAdminPrivilegeB()) throw new IxpSecurityException("Unauthorized operation");
    Properties props = object.getProperties();
    GUIPolicyConfigData gpcd = new GUIPolicyConfigData();
    gpcd.saveProperties(user,props);

    return new Boolean(true);
  }
  /**
   * Loads afresh on each call; throws IxpServerOperationException when IxpDaemon.isIxpDaemon() is
   * false.
   */
  public static GUIAuthenticationPolicy getInstance() throws IxpException {
      return new GUIAuthenticationPolicy(true);
  }
  private GUIAuthenticationPolicy(boolean dummy) throws IxpException  {
    if (!IxpDaemon.isIxpDaemon()) {
      throw new IxpServerOperationException();
    }
    GUIPolicyConfigData gpcd=new GUIPolicyConfigData();
    Properties props = gpcd.getContentAsProperties(User.getInternal());
    policy = props.getProperty(POLICY_PROP,IXP_POLICY);

    // Example: with no stored MAXIMUM_DAYS_PROP and no IXP_SITE_PASSWORD_EXPIRATION_DAYS site
    // setting, passwordMaximumDays becomes 365; a stored value wins over both.
    passwordMaximumDays = PropertiesUtil.getIntProperty(props,MAXIMUM_DAYS_PROP,ServerConfig.getIntProperty("IXP_SITE_PASSWORD_EXPIRATION_DAYS",365));
    passwordMinimumDays = PropertiesUtil.getIntProperty(props,MINIMUM_DAYS_PROP,ServerConfig.getIntProperty("IXP_SITE_MIN_PASSWORD_CHANGE_DAYS",0));
    // The last-resort value for the incorrect-entries limit is 0.
    passwordMaximumIncorrectEntries = PropertiesUtil.getIntProperty(props,MAXIMUM_INCORRECT_ENTRIES_PROP,ServerConfig.getIntProperty("IXP_SITE_MAX_PASSWORD_INCORRECT_ENTRIES",0));
    passwordUniqueCount = PropertiesUtil.getIntProperty(props,UNIQUE_COUNT_PROP,ServerConfig.getIntProperty("IXP_SITE_UNIQUE_PASSWORD_COUNT",10));
    accountMaximumIdleDays = PropertiesUtil.getIntProperty(props,MAXIMUM_IDLE_DAYS_PROP,ServerConfig.getIntProperty("IXP_SERVER_IDLE_ACCOUNT_EXPIRATION_DAYS",180));

    // Each list comes from one stored string through csv2List; an absent key is read as an empty
    // string.
    ArrayList alist = PropertiesUtil.csv2List(props.getProperty(IP_ADDRESS_PROP,""));
    ipAddressList.addAll(alist);
    alist = PropertiesUtil.csv2List(props.getProperty(DOMAIN_PROP,""));
    domainList.addAll(alist);
    alist = PropertiesUtil.csv2List(props.getProperty(HOSTNAME_PROP,""));
    hostnameList.addAll(alist);
  }
  public int getAccountMaximumIdleDays() {
    return accountMaximumIdleDays;
  }
  /**
   * The list getters return the live lists, which CLIAuthenticationPolicy.validate also reads when
   * following the GUI.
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
  public int getPasswordMaximumDays() {
    return passwordMaximumDays;
  }
  public int getPasswordMaximumIncorrectEntries() {
    return passwordMaximumIncorrectEntries;
  }
  public int getPasswordMinimumDays() {
    return passwordMinimumDays;
  }
  public int getPasswordUniqueCount() {
    return passwordUniqueCount;
  }
  public String getPolicy() {
    return policy;
  }

  public Properties getProperties() {
    Properties p = new Properties();
    p.put(POLICY_PROP, policy);
    p.put(MAXIMUM_DAYS_PROP, "" + passwordMaximumDays);
    p.put(MINIMUM_DAYS_PROP, "" + passwordMinimumDays);
    p.put(MAXIMUM_INCORRECT_ENTRIES_PROP, "" + passwordMaximumIncorrectEntries);
    p.put(UNIQUE_COUNT_PROP, "" + passwordUniqueCount);
    p.put(MAXIMUM_IDLE_DAYS_PROP, "" + accountMaximumIdleDays);
    p.put(IP_ADDRESS_PROP,PropertiesUtil.list2CSV(ipAddressList));
    p.put(DOMAIN_PROP,PropertiesUtil.list2CSV(domainList));
    p.put(HOSTNAME_PROP,PropertiesUtil.list2CSV(hostnameList));

    return p;
  }
  public int compareTo(Object p) {
    return 0;
  }
  public void setAccountMaximumIdleDays(final int accountMaximumIdleDays) {
    this.accountMaximumIdleDays = accountMaximumIdleDays;
  }
  public void setPasswordMaximumDays(final int passwordMaximumDays) {
    this.passwordMaximumDays = passwordMaximumDays;
  }
  public void setPasswordMaximumIncorrectEntries(final int passwordMaximumIncorrectEntries) {
    this.passwordMaximumIncorrectEntries = passwordMaximumIncorrectEntries;
  }
  public void setPasswordMinimumDays(final int passwordMinimumDays) {
    this.passwordMinimumDays = passwordMinimumDays;
  }
  public void setPasswordUniqueCount(final int passwordUniqueCount) {
    this.passwordUniqueCount = passwordUniqueCount;
  }
  public void setPolicy(final String policy) {
    this.policy = policy;
  }
  /**
   * Any policy other than exactly "sso.policy" is rejected, so under the default policy every
   * GUIID is refused before any address check.
   */
  public void validate(GUIID id) throws IxpException {
    if (!policy.equals(SSO_POLICY)) {
      throw new IxpSecurityException("SSO disabled");
    }
    ArrayList ipAddressList=getIpAddressList();
    ArrayList hostnameList=getHostnameList();
    ArrayList domainList=getDomainList();

    if(!AuthenticationUtil.validIPAddress(ipAddressList,id.getIpAddress())) {
      throw new IxpSecurityException("Invalid IP Address:"+id.getIpAddress());
    }
    if(!AuthenticationUtil.validHostname(hostnameList,id.getCanonicalHostName())) {
      throw new IxpSecurityException("Invalid hostname:"+id.getCanonicalHostName());
    }
    // the domain is only checked for Windows clients
    if (id.getOsName().toLowerCase().startsWith("win")) {
      if(!AuthenticationUtil.validDomain(domainList,id.getDomain())) {
        throw new IxpSecurityException("Invalid domain:"+id.getDomain());
      }
    }
    AuthenticationUtil.checkMatchingDomainHostname(id,domainList);
  }
  /**
   * Setters clear and refill the final lists, so references already handed out by the getters see
   * the new contents.
   */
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
