/*
 * Collects, under the requesting user, the data a client needs after login into one Serializable
 * object: forecast and server properties, users, instances, the daemon log tail, user commands,
 * message of the day, pick lists, audit and run-log data, authentication policies, groups,
 * migration settings and exclusion rule set names. getInstance checks admin privilege and then
 * runs the private constructor, which loads each part in its own try block. A failure in one part
 * is printed to IxpLog.err and leaves that field at its earlier value, so the remaining parts
 * still load.
 */
package com.dorlavan.ixp.core.remote;

import com.dorlavan.ixp.core.ServerConfig;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.audit.AuditInfo;
import com.dorlavan.ixp.core.auth.CLIAuthenticationPolicy;
import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.exclusion.HideJobSelection;
import com.dorlavan.ixp.core.group.Group;
import com.dorlavan.ixp.core.group.GroupMgr;
import com.dorlavan.ixp.core.group.GroupUserMap;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.migrate.MigrationConfig;
import com.dorlavan.ixp.core.remotefile.RemoteLogConfig;
import com.dorlavan.ixp.core.user.CacheTuple;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 *  Serializable bundle of server-side data gathered for a user at login.
 */
public class LoginTransport implements Serializable
{

  public Hashtable<String, UserCommand> userCommandHT = new Hashtable<>();
  /**
   * Has no initializer; the constructor assigns an empty table before filling it, so the field is
   * non-null even when loading instances fails.
   */
  public Hashtable<String, Properties> instanceHT;
  public byte[] log = new byte[0];
  public Properties serverProps = new Properties();
  public Properties forecastProps = new Properties();
  public User[] users = new User[0];
  public String motd = "";
  /**
   * Default is a two-element array: an empty CacheTuple array and a Long of zero.
   */
  public Object[] cacheInfo = new Object[] {new CacheTuple[0], new Long(0)};
  public String[] sendeventComments = new String[0];
  public String[] alarmResponses = new String[0];
  public ArrayList<AuditInfo> auditAL = new ArrayList<>();
  public String errorMessage = "";
  public ArrayList substitutionAL = new ArrayList();
  public GUIAuthenticationPolicy guiAuthenticationPolicy = null;
  public CLIAuthenticationPolicy cliAuthenticationPolicy = null;
  public final GroupUserMap groupUserMap;
  public final HashMap<String, Group> groupMap;
  public final MigrationConfig migrationConfig = new MigrationConfig();
  public final ArrayList<String> exclusionRuleSets = new ArrayList<>();

  /**
   *  Create side band information.
   */
  private LoginTransport(User user)
  {
    // Gains one line per failed load, naming the part and the exception message; the last five
    // load blocks print their failure without adding to it.
    String ex = "";

    try
    {
      forecastProps = Forecast.getForecastProperties();
    }
    catch (ThreadDeath t)
    {
      // ThreadDeath is rethrown in every block so that stopping the thread is not swallowed by the
      // Throwable catch that follows.
      throw t;
    }
    catch (Throwable t)
    {
      ex += "error loading forecast properties:" + t.getMessage() + "\n";
      t.printStackTrace(IxpLog.err);
    }

    try
    {
      users = User.getAllUsers(user);
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      ex += "error loading users:" + t.getMessage() + "\n";
      t.printStackTrace(IxpLog.err);
    }

    try
    {
      serverProps = ServerConfig.getProperties(user);
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      ex += "error loading server properties:" + t.getMessage() + "\n";
      t.printStackTrace(IxpLog.err);
    }

    try
    {
      instanceHT = new Hashtable<>();
      instanceHT.putAll(Instance.getAllInstances(user));
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      ex += "error loading instances:" + t.getMessage() + "\n";
      t.printStackTrace(IxpLog.err);
    }

    log = new byte[0];
    try
    {
      // Asks for the tail counted back over 100 newlines; getLog repeats the admin check that
      // getInstance already made.
      log = IxpDaemonLog.getLog(user, new Integer(100));
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      ex += "error loading ixpDaemon.log:" + t.getMessage() + "\n";
      t.printStackTrace(IxpLog.err);
    }

    try
    {
      userCommandHT = new Hashtable<>();
      userCommandHT.putAll(UserCommand.getAllUserCommands(user));
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      ex += "error loading user commands:" + t.getMessage() + "\n";
      t.printStackTrace(IxpLog.err);
    }

    try
    {
      motd = Motd.getMotd();
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      ex += "error loading motd:" + t.getMessage() + "\n";
      t.printStackTrace(IxpLog.err);
    }

    try
    {
      cacheInfo = CacheTuple.getCacheInfo();
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      ex += "error loading cache info:" + t.getMessage() + "\n";
      t.printStackTrace(IxpLog.err);
    }

    try
    {
      alarmResponses = PickList.getAlarmResponsePickList();
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      ex += "error loading alarm responses:" + t.getMessage() + "\n";
      t.printStackTrace(IxpLog.err);
    }

    try
    {
      sendeventComments = PickList.getSendeventCommentPickList();
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      ex += "error loading sendevent comments:" + t.getMessage() + "\n";
      t.printStackTrace(IxpLog.err);
    }

    try
    {
      auditAL = AuditInfo.getAuditInfo(1);
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      ex += "error loading audit info:" + t.getMessage() + "\n";
      t.printStackTrace(IxpLog.err);
    }

    try
    {
      substitutionAL = RemoteLogConfig.getAllProperties();
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      ex += "error loading runlog properties:" + t.getMessage() + "\n";
      t.printStackTrace(IxpLog.err);
    }

    try
    {
      guiAuthenticationPolicy = GUIAuthenticationPolicy.getInstance();
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      t.printStackTrace(IxpLog.err);
    }

    try
    {
      cliAuthenticationPolicy = CLIAuthenticationPolicy.getInstance();
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      t.printStackTrace(IxpLog.err);
    }

    // Groups are built into locals and copied to the final fields after the try, so each final
    // field is assigned exactly once whatever fails. If the group map fails after the user map
    // loaded, groupUserMap keeps its entries and groupMap stays empty.
    GroupUserMap tGroupUserMap = new GroupUserMap();
    HashMap<String, Group> tGroupMap = new HashMap<>();
    try
    {
      tGroupUserMap.putAll(GroupMgr.getGroupUserMap(user));
      tGroupMap.putAll(GroupMgr.getGroupMap(user));
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      t.printStackTrace(IxpLog.err);
    }
    groupUserMap = tGroupUserMap;
    groupMap = tGroupMap;

    try
    {
      // The local shadows the field, hence this.migrationConfig; loaded entries are merged into
      // the field's existing object.
      MigrationConfig migrationConfig = MigrationConfig.load(user);
      this.migrationConfig.putAll(migrationConfig);
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      t.printStackTrace(IxpLog.err);
    }

    try
    {
      // Only rule set names are kept; a failure partway keeps the names added so far.
      for (HideJobSelection exclusionRuleSet: HideJobSelection.getAll(user))
      {
        this.exclusionRuleSets.add(exclusionRuleSet.getName());
      }
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (Throwable t)
    {
      t.printStackTrace(IxpLog.err);
    }
  }

  /**
   *  Build the login data; requires admin privilege.
   */
  public static LoginTransport getInstance(User user) throws IxpException
  {
    try
    {
      if (!user.getIxpAdminPrivilegeB())
      {
        throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
      }
      else
      {
        return new LoginTransport(user);
      }
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
    catch (IxpException e)
    {
      throw e;
    }
    catch (Throwable t)
    {
      throw new IxpException(t);
    }
  }

}
