/*
 * Loads, checks, saves and removes server user accounts, each kept as a properties config file
 * under etc/user with an optional data folder under dat/user. The private load constructor reads a
 * config file into fields. The login entry points (getUser with a GUIID, CLIID or name and
 * password) check credentials and then attach reports, filters, commands and preferences.
 * createOrReplaceUser writes every field back through one Properties object and keeps a sorted,
 * dated history of password entries in zAL. Per-user filter names and flags are combined across
 * the user's groups by GroupList, turned into Filter objects through a short-lived shared cache,
 * and the built-in ixpAdmin account gets fixed allow-everything answers from most getters. Static
 * maps, counters and locks are shared by all callers in the process, so the synchronized methods
 * and lock objects set the order in which threads can reach them.
 */
package com.dorlavan.ixp.core.user;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.ServerConfig;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.audit.AuditInfo;
import com.dorlavan.ixp.core.auth.CLIAuthenticationPolicy;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;
import com.dorlavan.ixp.core.auth.GUIID;
import com.dorlavan.ixp.core.config.DirectoryConfigData;
import com.dorlavan.ixp.core.config.FileConfigData;
import com.dorlavan.ixp.core.config.SuffixAcceptor;
import com.dorlavan.ixp.core.config.concrete.ForecastConfigData;
import com.dorlavan.ixp.core.config.concrete.GroupFilterConfigData;
import com.dorlavan.ixp.core.config.concrete.GroupReportConfigData;
import com.dorlavan.ixp.core.config.concrete.PreferencesConfigData;
import com.dorlavan.ixp.core.config.concrete.UserConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpWarningException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.group.GroupList;
import com.dorlavan.ixp.core.group.GroupMgr;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.core.group.tuple.UGTupleItem;
import com.dorlavan.ixp.core.group.tuple.UGTupleSet;
import com.dorlavan.ixp.core.group.tuple.calendar.CalendarReadUserTupleItem;
import com.dorlavan.ixp.core.group.tuple.calendar.CalendarUpdateUserTupleItem;
import com.dorlavan.ixp.core.group.tuple.global.GlobalDeleteUserTupleItem;
import com.dorlavan.ixp.core.group.tuple.global.GlobalReadUserTupleItem;
import com.dorlavan.ixp.core.group.tuple.global.GlobalUpdateUserTupleItem;
import com.dorlavan.ixp.core.group.tuple.machine.MachineEditUserTupleItem;
import com.dorlavan.ixp.core.group.tuple.machine.MachineUseUserTupleItem;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.migrate.MigrationConfig;
import com.dorlavan.ixp.core.remote.PickList;
import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.core.util.CPU;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Memory;
import com.dorlavan.ixp.core.util.Resource;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

/*
   Name     - User
   Function - Store user properties
 */

public final class User implements UserGroupCommonIF, Serializable {

    /**
     * Name of the built-in admin account. Most getters compare userName to it with case-sensitive
     * equals and return a fixed value on a match, while removeUser compares it ignoring case.
     */
    public static final String IXP_ADMIN = "ixpAdmin";

    /**
     * Serializes getAllUsers so that only one thread at a time walks the user directory and
     * changes USER_PROP_MAP and USER_LIST.
     */
    private static final Object GET_ALL_USERS_LOCK = new Object();
    /**
     * Parses accountExpirationDate. SimpleDateFormat keeps internal state, so accountHasExpiredx
     * only uses it inside a synchronized block on this object.
     */
    private static final SimpleDateFormat ACCOUNT_EXPIRATION_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Holds the minute, in epoch milliseconds rounded down, of the last suspension that was
     * accepted. It starts as the unrounded class-load time, so the first suspend call almost never
     * matches it.
     */
    private static long SUSPENSION_GUARD = System.currentTimeMillis();
    /**
     * Formats and parses the timestamp part of zAL entries. It is used only inside
     * createOrReplaceUser, which is static synchronized, so calls to it do not overlap.
     */
    private static final SimpleDateFormat Z_FMT = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * 365 days is 31,536,000,000 ms. getZTimeMillis falls back to "now minus this" when no dated
     * entry can be read.
     */
    private static final long ONE_YEAR_MILLIS = 365L * 24L * 3600L * 1000L;
    private static final long ONE_DAY_MILLIS = 24L * 3600L * 1000L;

    /**
     * Cache used by getAllUsersX. The key is a user name and the value is {User, Long file
     * timestamp}, and an entry is reused only while the config file timestamp still matches.
     */
    private static HashMap<String, Object[]> USER_PROP_MAP = new HashMap<>();
    private static long USER_PROP_LAST_CLEAR_MS = 0L;
    /**
     * Three minutes is 180,000 ms. After this much time has passed since the last clear,
     * getAllUsersX empties USER_PROP_MAP and rebuilds every user from disk.
     */
    private static final long USER_PROP_TIMEOUT_MS = 3L * 60L * 1000L;

    /**
     * Guards the security filter cache fields below. Only getSecurityCache takes this lock.
     */
    private static final Object SECURITY_CACHE_LOCK = new Object();

    /**
     * Time of the last successful security filter reload. At 0 the first getSecurityCache call
     * always reloads.
     */
    private static long lastSecurityCacheLoad = 0L;
    /**
     * Working map from filter name to Filter, refilled on each reload.
     */
    private static final HashMap<String, Filter> cachedSecurityFilterMap = new HashMap<>();
    /**
     * Copy handed out to readers. A later reload clears and refills only the working map, so a
     * copy already returned is not changed under its caller.
     */
    private static HashMap<String, Filter> cachedSecurityFilterMapClone = new HashMap<>();

    /**
     * Special characters accepted by validPW. listValid prints them, in this order, in the error
     * message.
     */
    private static final char[] VALID_CHARS = {
            '~', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '_', '-', '+',
            '=', '{', '}', '|', '[', ']', ':', ';', '\'', '"', '<', '<', '>',
            '?', '/', '\\', ',', '.'
    };
    /**
     * Name-to-timestamp map. It is cleared every 19th getUserTimestampMapX call and whenever
     * getUserTimestampMap hits an error.
     */
    private static final HashMap<String, Long> USER_CONF_MAP = new HashMap<>();
    /**
     * Snapshot of the users from the latest getAllUsersX run. It is replaced as a whole at the end
     * of each run.
     */
    private static final ArrayList<User> USER_LIST = new ArrayList<>();

    /**
     * Counts getUserTimestampMapX calls, so that every 19th call clears USER_CONF_MAP.
     */
    private static int s_timeStampCounter = 0;

    /**
     * The ixpAdmin account loaded at class initialization. It is passed as the acting user for
     * internal file operations, and writeObject refuses to serialize it.
     */
    private static final User internalUser;

    /**
     * Per-user filter name lists, one per kind of job action. Their getters return NO_FILTER for
     * ixpAdmin. Permission checks use the *Aggregate methods, which merge these names across the
     * user's groups through groupList.
     */
    private String[] jobControlFilterNames;
    private String[] jobDetailFilterNames;
    private String[] jobInsertFilterNames;
    private String[] jobModifyFilterNames;
    private String[] jobReadFilterNames;
    private String[] jobCommandFilterNames;
    private boolean jobLogReadProperty, jobScriptReadProperty;

    private String[] jobOverrideFilterNames;
    private String[] jobAlarmCloseFilterNames;
    private String[] jobAlarmAcknowledgeFilterNames;
    private String[] instanceAlarmAcknowledgeFilterNames;
    private String[] instanceAlarmCloseFilterNames;
    private String[] jobDeleteFilterNames;
    /**
     * Owner expressions as entered, stored as a CSV string under IXP_USER_JOB_OWNER_EXPRS. For
     * ixpAdmin the getters return "*".
     */
    private String[] jobOwnerExpressionsProperty;
    private boolean jobOwnerRootEditProperty;

    /**
     * Set by the load constructor from the file's IXP_USER_NAME, not from the name asked for. The
     * two may differ in case, because the check ignores case.
     */
    private final String userName;
    /**
     * Canonical host name of the login client. It stays "" for loads that are not logins.
     */
    private String host = "";

    private String password, emailAddress, description;
    private boolean alarmCommandProperty, migrationCreateProperty, migrationPerformProperty, jobAlarmReadProperty,
            instanceAlarmReadProperty, contextFreeCommandProperty, ixpAdminPrivilegeB;
    /**
     * Filters visible to this user, filled at login. makeLight sets both arrays to null, so later
     * readers must allow for null.
     */
    private Filter[] filters, groupFilters = null;
    private RunReport[] reports;
    private Resource resource;
    /**
     * User commands by name, filled at login. It is an empty map if loading fails and null after
     * makeLight or a CLI login.
     */
    private HashMap<String, UserCommand> userCommandHT;
    private Properties forecastProps;

    /**
     * Pick lists filled at GUI and name/password logins. Other paths leave them as empty arrays.
     */
    private String[] alarmResponsePicks = new String[0], sendeventCommentPicks = new String[0];
    /**
     * propsConfigData is this user's preferences file, or ixpAdmin's when the user has none.
     * copyConfigData is set only by getCopy and names the preferences to seed a new account from.
     */
    private PreferencesConfigData propsConfigData = null, copyConfigData = null;
    private boolean lowBandOption;

    /**
     * The copy of this user freshly read from disk by validate. It is transient and, once set,
     * makes later validate calls return at once.
     */
    private transient User shadow;
    /**
     * Set by the load constructor when the newest password entry is older than the policy's
     * maximum number of days.
     */
    private boolean newPasswordRequired = false;

    /**
     * Raw IXP_USER_PASSWORD text from the file. It is read only by the name/password login when no
     * dated entry exists yet.
     */
    private transient String oldPassword;
    /**
     * Password history as strings "z.<yyyyMMddHHmmss>=<value>". The timestamps have a fixed width,
     * so Collections.sort puts entries in time order and the last entry is the newest.
     */
    private ArrayList zAL = new ArrayList();

    /**
     * Copied at login from the server's CLI authentication policy, so clients can read it without
     * asking the policy themselves.
     */
    private boolean cliAuthenticationPolicyEnabled = false;

    /**
     * Permission tuples for global, calendar and machine objects. Each one reads and writes its
     * own keys in the user Properties through initFromProperties and setIntoProperties.
     */
    private GlobalReadUserTupleItem globalReadTupleItem;
    private GlobalUpdateUserTupleItem globalUpdateTupleItem;
    private GlobalDeleteUserTupleItem globalDeleteTupleItem;
    private CalendarReadUserTupleItem calendarReadTupleItem;
    private CalendarUpdateUserTupleItem calendarUpdateTupleItem;
    private MachineEditUserTupleItem machineEditTupleItem;
    private MachineUseUserTupleItem machineUseTupleItem;

    /**
     * Account status and type are compared as text: "Suspended" blocks validate, and type "admin"
     * (any case) or "temporary" changes what getIxpAdminPrivilegeB and accountHasExpiredx return.
     */
    private String accountType, accountStatus, accountExpirationDate;
    private String accountCreatedDateTime, accountModifiedDateTime, accountSuspendedDateTime, passwordModifiedDateTime;

    private String accountCreatedByUser, accountModifiedByUser, accountSuspendedByUser, passwordModifiedByUser;

    private String lastLoginTime;

    private GroupList groupList;

    /**
     * Server-wide settings copied into each logged-in user. The defaults (false and 60 minutes)
     * stay in place if the config lookup fails.
     */
    private boolean instanceMonitorForAll = false;
    private int maxIdleUsageMinutes = 60;
    private MigrationConfig migrationConfig = null;

    static {
        // Loads ixpAdmin from its config file. If that fails, internalUser is null and getInternal
        // returns null, and the stack trace is printed only inside the daemon.
        User internal = null;

        try {
            internal = new User(IXP_ADMIN, new GUIAuthenticationPolicy());
        } catch (Exception e) {
            if (IxpDaemon.isIxpDaemon()) {
                e.printStackTrace(IxpLog.out);
            }
        }

        internalUser = internal;
    }

    /**
     * Builds a new, unsaved user with default settings. Only a caller with admin privilege may do
     * this, and a name containing whitespace is rejected. Every filter list starts as the
     * site-only filter, every flag is false and zAL is empty, so createOrReplaceUser must run
     * before the account exists on disk.
     */
    public User(User administrator, String newName) throws IxpException {
        if (!administrator.getIxpAdminPrivilegeB()) {
            throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
        }

        // Each character is checked with Character.isWhitespace. For example, "ops team" fails at
        // index 3.
        for (int i = 0; i < newName.length(); i++) {
            if (Character.isWhitespace(newName.charAt(i))) {
                throw new IxpException(UIConstants.EXCEPTION_WHITESPACE);
            }
        }

        // Starts with no groups; getCopy fills it afterwards.
        this.groupList = new GroupList(this);
        this.userName = newName;

        this.jobControlFilterNames = new String[]{Filter.SITE_ONLY.getName()};
        this.jobDetailFilterNames = new String[]{Filter.SITE_ONLY.getName()};
        this.jobModifyFilterNames = new String[]{Filter.SITE_ONLY.getName()};
        this.jobDeleteFilterNames = new String[]{Filter.SITE_ONLY.getName()};
        this.jobOwnerExpressionsProperty = new String[0];
        this.jobInsertFilterNames = new String[]{Filter.SITE_ONLY.getName()};
        this.jobReadFilterNames = new String[]{Filter.SITE_ONLY.getName()};
        this.jobCommandFilterNames = new String[]{Filter.SITE_ONLY.getName()};
        this.jobOverrideFilterNames = new String[]{Filter.SITE_ONLY.getName()};
        this.jobAlarmCloseFilterNames = new String[]{Filter.SITE_ONLY.getName()};
        this.jobAlarmAcknowledgeFilterNames = new String[]{Filter.SITE_ONLY.getName()};
        this.instanceAlarmCloseFilterNames = new String[]{Filter.SITE_ONLY.getName()};
        this.instanceAlarmAcknowledgeFilterNames = new String[]{Filter.SITE_ONLY.getName()};

        this.globalReadTupleItem = new GlobalReadUserTupleItem();
        this.globalUpdateTupleItem = new GlobalUpdateUserTupleItem();
        this.globalDeleteTupleItem = new GlobalDeleteUserTupleItem();
        this.calendarReadTupleItem = new CalendarReadUserTupleItem();
        this.calendarUpdateTupleItem = new CalendarUpdateUserTupleItem();
        this.machineEditTupleItem = new MachineEditUserTupleItem();
        this.machineUseTupleItem = new MachineUseUserTupleItem();

        this.migrationCreateProperty = false;
        this.migrationPerformProperty = false;
        this.alarmCommandProperty = false;
        this.jobAlarmReadProperty = false;
        this.instanceAlarmReadProperty = false;
        this.jobLogReadProperty = false;
        this.jobScriptReadProperty = false;
        this.jobOwnerRootEditProperty = false;
        this.contextFreeCommandProperty = false;
        this.password = "";
        this.ixpAdminPrivilegeB = false;
        this.lowBandOption = false;

        // Defaults written on first save. "unknown" for creation and last login tells these apart
        // from values that were really recorded.
        this.accountStatus = "Active";
        this.accountType = "Regular";
        this.accountExpirationDate = "";
        this.accountCreatedDateTime = "unknown";
        this.accountModifiedDateTime = "";
        this.accountSuspendedDateTime = "";
        this.passwordModifiedDateTime = "";
        this.lastLoginTime = "unknown";

        this.accountCreatedByUser = "";
        this.accountModifiedByUser = "";
        this.accountSuspendedByUser = "";
        this.passwordModifiedByUser = "";
    }

    /**
     * Copies this user's settings onto a new user named newName. The caller needs admin privilege,
     * which the constructor above checks. Nothing is written; the caller saves the result with
     * createOrReplaceUser.
     */
    public User getCopy(User administrator, String newName) throws IxpException {
        final User newUser = new User(administrator, newName);

        // The filter-name arrays are assigned, not copied, so the original and the copy share the
        // same array objects until a setter replaces one.
        newUser.jobControlFilterNames = jobControlFilterNames;
        newUser.jobDetailFilterNames = jobDetailFilterNames;
        newUser.jobModifyFilterNames = jobModifyFilterNames;
        newUser.jobInsertFilterNames = jobInsertFilterNames;
        newUser.jobDeleteFilterNames = jobDeleteFilterNames;
        newUser.jobOwnerExpressionsProperty = jobOwnerExpressionsProperty;
        newUser.jobReadFilterNames = jobReadFilterNames;
        newUser.jobCommandFilterNames = jobCommandFilterNames;
        newUser.jobLogReadProperty = jobLogReadProperty;
        newUser.jobScriptReadProperty = jobScriptReadProperty;

        newUser.jobOverrideFilterNames = jobOverrideFilterNames;
        newUser.jobAlarmCloseFilterNames = jobAlarmCloseFilterNames;
        newUser.jobAlarmAcknowledgeFilterNames = jobAlarmAcknowledgeFilterNames;

        newUser.instanceAlarmCloseFilterNames = instanceAlarmCloseFilterNames;
        newUser.instanceAlarmAcknowledgeFilterNames = instanceAlarmAcknowledgeFilterNames;

        newUser.migrationCreateProperty = migrationCreateProperty;
        newUser.migrationPerformProperty = migrationPerformProperty;
        newUser.alarmCommandProperty = alarmCommandProperty;
        newUser.jobAlarmReadProperty = jobAlarmReadProperty;
        newUser.instanceAlarmReadProperty = instanceAlarmReadProperty;
        newUser.jobOwnerRootEditProperty = jobOwnerRootEditProperty;

        newUser.contextFreeCommandProperty = contextFreeCommandProperty;
        newUser.ixpAdminPrivilegeB = ixpAdminPrivilegeB;
        newUser.lowBandOption = lowBandOption;

        // Tuple items are cloned, so later changes to one user's tuples stay with that user.
        newUser.globalReadTupleItem = globalReadTupleItem.clone();
        newUser.globalUpdateTupleItem = globalUpdateTupleItem.clone();
        newUser.globalDeleteTupleItem = globalDeleteTupleItem.clone();
        newUser.calendarReadTupleItem = calendarReadTupleItem.clone();
        newUser.calendarUpdateTupleItem = calendarUpdateTupleItem.clone();
        newUser.machineEditTupleItem = machineEditTupleItem.clone();
        newUser.machineUseTupleItem = machineUseTupleItem.clone();

        // The stored password text and account state are carried over, but zAL stays empty.
        // createOrReplaceUser then takes the create path, which seeds zAL from the password given
        // there.
        newUser.password = this.password;
        newUser.accountType = this.accountType;
        newUser.accountStatus = this.accountStatus;
        // Audit fields are reset so the copy does not inherit the source's history. lastLoginTime
        // goes back to "unknown".
        newUser.accountCreatedDateTime = "";
        newUser.accountModifiedDateTime = "";
        newUser.passwordModifiedDateTime = "";
        newUser.accountSuspendedDateTime = "";
        newUser.accountExpirationDate = this.accountExpirationDate;

        newUser.accountCreatedByUser = "";
        newUser.accountModifiedByUser = "";
        newUser.passwordModifiedByUser = "";
        newUser.accountSuspendedByUser = "";

        newUser.lastLoginTime = "unknown";
        newUser.emailAddress = this.emailAddress;
        newUser.description = this.description;
        // Seeds the new account's preferences from the source user's preferences when
        // createOrReplaceUser finds that the new user has none.
        newUser.copyConfigData = propsConfigData;

        // Memberships are added to the GroupList the constructor made. createOrReplaceUser saves
        // them only when saveGroups is true.
        newUser.groupList.addAll(groupList);

        return newUser;
    }

    /**
     * Removes the user together with the data folder, group reports and group filters.
     */
    public static Boolean removeUser(User administrator, String userName) throws IxpException {
        return removeUser(administrator, userName, true);
    }

    /**
     * Deletes a user's config file, then the group memberships, then (when includeReports is true)
     * the data folder and the group reports and group filters that user owns. The steps are
     * separate, so a failure partway through leaves the earlier ones done.
     */
    public static Boolean removeUser(User administrator, String userName, boolean includeReports) throws IxpException {
        // Compared ignoring case, so "IXPADMIN" is refused as well.
        if (userName.equalsIgnoreCase(IXP_ADMIN)) {
            throw new IxpException("Cannot remove " + IXP_ADMIN);
        }

        if (!administrator.getIxpAdminPrivilegeB()) {
            throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
        }

        UserConfigData userFileName = new UserConfigData(userName);

        userFileName.remove(administrator);
        GroupMgr.removeUser(administrator, userName);
        // The includeReports flag is passed as includeDirectory, so the dat/user folder is deleted
        // only when reports are deleted too.
        removeDatDir(userName, includeReports);

        if (includeReports) {
            // Owner names here are compared with exact equals, so an owner that differs only in
            // case is kept.
            for (RunReport report : RunReport.getAllGroupReports(administrator)) {
                if (report.getOwner().equals(userName)) {
                    new GroupReportConfigData(report).remove(administrator);
                }
            }

            for (Filter filter : Filter.getGroupFilters(administrator)) {
                if (filter.getOwner().equals(userName)) {
                    new GroupFilterConfigData(filter).remove(administrator);
                }
            }
        }

        return Boolean.TRUE;
    }

    /**
     * Removes the data folder without a condition on the caller's side.
     */
    private static void removeDatDir(String userName) throws IxpException {
        removeDatDir(userName, true);
    }

    /**
     * Deletes dat/user/<name> when includeDirectory is true and the folder exists. The delete runs
     * as the internal user, not as the caller.
     */
    private static void removeDatDir(String userName, boolean includeDirectory) throws IxpException {
        if (!includeDirectory) {
            return;
        }

        String dirName = "dat/user/" + userName;
        DirectoryConfigData dccd = new DirectoryConfigData(dirName);

        // a user with nothing saved yet has no folder
        if (dccd.exists()) {
            dccd.remove(User.getInternal());
        }
    }

    /** The CLI policy both logins put into the session; false when it can't be read. */
    private static boolean isCliAuthenticationPolicyEnabledOnServer() {
        try {
            return CLIAuthenticationPolicy.getInstance().isEnabled();
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable e) {
            e.printStackTrace(IxpLog.err);
            return false;
        }
    }

    /**
     * Returns the ixpAdmin user made at class initialization, which is null if that load failed.
     */
    public static User getInternal() throws IxpException {
        return internalUser;
    }

    /**
     * Wraps the GUI login to log its time in milliseconds.
     */
    public static User getUser(GUIID id) throws IxpException {
        long start = System.currentTimeMillis();
        User ret = getUserx(id);
        IxpLog.out.println("getUser():" + id.getUsername() + ":" + (System.currentTimeMillis() - start) + "ms");
        return ret;
    }

    /**
     * GUI login, allowed only inside the daemon. The policy checks the id first; then the user is
     * read from disk, audited, and given reports, filters, commands, forecast settings,
     * preferences, pick lists and server settings. Each optional part falls back to an empty or
     * default value on failure, so one broken part does not block the login.
     */
    private static User getUserx(GUIID id) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) {
            throw new IxpException("Server side operation");
        }

        // Runs before the user file is read, so the configured authentication policy decides on
        // the id before any account data is touched.
        GUIAuthenticationPolicy.getInstance().validate(id);

        // The private constructor reads etc/user; a missing or unreadable file becomes
        // IxpSecurityException "Invalid User".
        User ret = new User(id.getUsername());

        // Set before the audit record below is written.
        ret.host = id.getCanonicalHostName();

        AuditInfo.createAudit(ret, "", "login", "", "");

        try {
            ret.reports = RunReport.loadReports(ret);
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable e) {
            e.printStackTrace(IxpLog.err);
            ret.reports = new RunReport[0];
        }

        // Computed once per login and kept in the session object.
        ret.cliAuthenticationPolicyEnabled = isCliAuthenticationPolicyEnabledOnServer();

        try {
            ret.filters = Filter.getFilters(ret);
        } catch (Exception e) {
            e.printStackTrace(IxpLog.out);
            ret.filters = new Filter[0];
        }

        try {
            ret.groupFilters = Filter.getGroupFilters(ret).toArray(new Filter[0]);
        } catch (Exception e) {
            e.printStackTrace(IxpLog.out);
            ret.groupFilters = new Filter[0];
        }

        try {
            // Resource.IXP is used when the user's preference cannot be read.
            ret.resource = CorePreferenceUtil.getResource(ret.getName());
        } catch (Exception e) {
            ret.resource = Resource.IXP;
        }

        try {
            ret.userCommandHT = UserCommand.getAllUserCommands(ret);
        } catch (Exception e) {
            ret.userCommandHT = new HashMap<>();
        }

        try {
            ret.forecastProps = new ForecastConfigData().getContentAsProperties(ret);
        } catch (Exception e) {
            ret.forecastProps = new Properties();
        }

        // A user with no preferences file of their own shares ixpAdmin's preferences.
        ret.propsConfigData = getPropsConfigData(ret.getName());

        if (!ret.propsConfigData.exists()) {
            ret.propsConfigData = getAdminPropsConfigData();
        }

        ret.alarmResponsePicks = PickList.getAlarmResponsePickList();
        ret.sendeventCommentPicks = PickList.getSendeventCommentPickList();

        try {
            // Only the exact text "true" turns it on; "TRUE" or " true" leaves it false.
            ret.instanceMonitorForAll = ServerConfig.getProperty("IXP_SERVER_INSTANCE_MONITOR_FOR_ALL", "false").equals("true");
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
        }

        try {
            // A value that is not a number throws NumberFormatException, which is caught, so
            // maxIdleUsageMinutes keeps its field default of 60.
            ret.maxIdleUsageMinutes = Integer.parseInt(ServerConfig.getProperty("IXP_SERVER_MAX_IDLE_USAGE", "60"));
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
        }

        try {
            // On failure migrationConfig stays null, so getMigrationConfig callers must allow for
            // null.
            ret.migrationConfig = MigrationConfig.load(ret);
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
        }

        return ret;
    }

    public Filter[] getGroupFilters() {
        return groupFilters;
    }

    public void setGroupFilters(Filter[] groupFilters) {
        this.groupFilters = groupFilters;
    }

    /**
     * CLI login, allowed only inside the daemon. After the policy check the user is read from disk
     * and validated, but reports, filters, commands, preferences and pick lists are not loaded, so
     * those fields stay null or empty.
     */
    public static User getUser(CLIID id) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) {
            throw new IxpException("Server side operation");
        }

        CLIAuthenticationPolicy.getInstance().validate(id);

        User ret = new User(id.getUsername());

        // Rereads the same file into a shadow copy and applies the suspension and expiry checks
        // that the GUI path does not make here.
        ret.validate();

        ret.host = id.getCanonicalHostName();

        return ret;
    }

    /**
     * Returns the value part of the newest zAL entry, or "" when there are no entries or the
     * newest has no '='. For example, an entry "z.<stamp>=abc" gives "abc".
     */
    public String getZ() {
        if (zAL.size() == 0) {
            return "";
        }

        String zString = zAL.get(zAL.size() - 1).toString();

        if (zString.indexOf("=") < 0) {
            return "";
        }

        return zString.split("=")[1].trim();
    }

    /**
     * Same as the full version with saveGroups true, so group memberships are saved as well.
     */
    public static synchronized Boolean createOrReplaceUser(
            User administrator, User aUser, String newPassword, User user) throws IxpException {
        return createOrReplaceUser(administrator, aUser, newPassword, user, true);
    }

    /**
     * Saves aUser to its config file. If no file exists, the call is passed to createUser.
     * Otherwise the stored password history is merged in, a new entry is added when newPassword is
     * not empty, the history is trimmed to the policy's length, and every field is written back.
     * administrator must have admin privilege; user is the account acting and is compared with
     * aUser to decide whether the new entry is back-dated.
     */
    public static synchronized Boolean createOrReplaceUser(
            User administrator, User aUser, String newPassword, User user, boolean saveGroups) throws IxpException {
        if (!administrator.getIxpAdminPrivilegeB()) {
            throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
        }

        // Same whitespace rule as the public constructor, checked again because aUser may have
        // been built some other way.
        for (int i = 0; i < aUser.userName.length(); i++) {
            if (Character.isWhitespace(aUser.userName.charAt(i))) {
                throw new IxpException(UIConstants.EXCEPTION_WHITESPACE);
            }
        }

        UserConfigData userFileName = new UserConfigData(aUser.getName());

        // First save: createUser writes an empty file and calls back into this method, which then
        // takes the replace branch below.
        if (!userFileName.exists()) {
            return createUser(administrator, aUser, newPassword);
        }

        // Reads the stored copy so that the on-disk history wins over whatever zAL the caller's
        // object has. An empty stored history leaves aUser's own entries, such as the one
        // createUser seeds, in place.
        User oldUser = new User(aUser.getName());

        if (oldUser.zAL.size() > 0) {
            aUser.zAL = oldUser.zAL;
        }

        // The password field is always taken from disk, never from the caller's object.
        aUser.password = oldUser.password;

        if (newPassword.length() > 0) {

            if (!user.getName().equals(aUser.getName())) {
                Date now = new Date();

                aUser.zAL.add("z." + Z_FMT.format(now) + "=" + newPassword);
            } else {
                aUser.zAL.add("z." + Z_FMT.format(new Date()) + "=" + newPassword);
            }
        }

        // Sorting by fixed-width timestamp puts the new entry last, where getZ reads it.
        Collections.sort(aUser.zAL);

        GUIAuthenticationPolicy policy = GUIAuthenticationPolicy.getInstance();
        // Under "sso.policy" the unique count from the policy is ignored and 1 is used, so the
        // loop below keeps two entries.
        int uniqueCarryForward = 1;

        if (!policy.getPolicy().equals("sso.policy")) {
            uniqueCarryForward = policy.getPasswordUniqueCount();
        }

        // Drops the oldest entries until max(2, count) are left. For example, with a unique count
        // of 5 and 7 entries, the two oldest go and 5 stay; with a count of 1, two stay.
        while (aUser.zAL.size() > Math.max(2, uniqueCarryForward)) {
            aUser.zAL.remove(0);
        }

        try {
            // A password set by someone else is back-dated two years
            if (!user.getName().equals(aUser.getName()) && newPassword.length() > 0) {
                // Each entry's timestamp is moved back 2 × 365 days (63,072,000,000 ms). When the
                // file is read back, the newest entry looks at least that old, so the constructor
                // sets newPasswordRequired whenever the policy's maximum is below 730 days.
                ArrayList newList = new ArrayList();

                for (int i = 0; i < aUser.zAL.size(); i++) {
                    String[] parts = aUser.zAL.get(i).toString().split("=");
                    // substring(2) removes the "z." prefix; the rest is parsed as yyyyMMddHHmmss.
                    String zString = parts[0].substring(2);

                    parts[0] = "z.";
                    Date zDate = Z_FMT.parse(zString);

                    zDate.setTime(zDate.getTime() - (365L * 24L * 3600L * 1000L * 2L));
                    parts[0] += Z_FMT.format(zDate);
                    newList.add(parts[0] + "=" + parts[1]);
                }

                aUser.zAL = newList;
            }
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
        }

        // The file is rebuilt from this Properties object alone, so any key in the old file that
        // is not put here is dropped when the file is saved.
        Properties props = new Properties();

        // History entries are stored as separate keys named by their "z.<stamp>" part, which the
        // load constructor collects again by the "z." prefix.
        addZ(aUser.zAL, props);
        props.put("IXP_USER_NAME", aUser.userName);
        props.put("IXP_USER_JOB_READ_FILTER", UGUtil.array2csv(aUser.jobReadFilterNames));
        props.put("IXP_USER_JOB_CONTROL_FILTER", UGUtil.array2csv(aUser.jobControlFilterNames));
        props.put("IXP_USER_JOB_DETAIL_FILTER", UGUtil.array2csv(aUser.jobDetailFilterNames));
        props.put("IXP_USER_JOB_MODIFY_FILTER", UGUtil.array2csv(aUser.jobModifyFilterNames));
        props.put("IXP_USER_JOB_DELETE_FILTER", UGUtil.array2csv(aUser.jobDeleteFilterNames));
        props.put("IXP_USER_JOB_INSERT_FILTER", UGUtil.array2csv(aUser.jobInsertFilterNames));
        props.put("IXP_USER_JOB_OWNER_EXPRS", UGUtil.array2csv(aUser.jobOwnerExpressionsProperty));
        props.put("IXP_USER_JOB_COMMAND_FILTER", UGUtil.array2csv(aUser.jobCommandFilterNames));

        props.put("IXP_USER_JOB_OVERRIDE_FILTER", UGUtil.array2csv(aUser.jobOverrideFilterNames));
        props.put("IXP_USER_JOB_ALARM_CLOSE_FILTER", UGUtil.array2csv(aUser.jobAlarmCloseFilterNames));
        props.put("IXP_USER_JOB_ALARM_ACK_FILTER", UGUtil.array2csv(aUser.jobAlarmAcknowledgeFilterNames));

        props.put("IXP_USER_INSTANCE_ALARM_CLOSE_FILTER", UGUtil.array2csv(aUser.instanceAlarmCloseFilterNames));
        props.put("IXP_USER_INSTANCE_ALARM_ACK_FILTER", UGUtil.array2csv(aUser.instanceAlarmAcknowledgeFilterNames));

        props.put("IXP_USER_MIGRATION_CREATE", "" + aUser.migrationCreateProperty);
        props.put("IXP_USER_MIGRATION_PERFORM", "" + aUser.migrationPerformProperty);
        props.put("IXP_USER_ALARM_COMMAND", "" + aUser.alarmCommandProperty);
        props.put("IXP_USER_JOB_ALARM_READ", "" + aUser.jobAlarmReadProperty);
        props.put("IXP_USER_INSTANCE_ALARM_READ", "" + aUser.instanceAlarmReadProperty);

        props.put("IXP_USER_JOB_LOG_READ", "" + aUser.jobLogReadProperty);
        props.put("IXP_USER_JOB_SCRIPT_READ", "" + aUser.jobScriptReadProperty);

        props.put("IXP_USER_LOW_BAND", "" + aUser.lowBandOption);
        props.put("IXP_USER_JOB_OWNER_ROOT_EDIT", "" + aUser.jobOwnerRootEditProperty);
        props.put("IXP_USER_CONTEXT_FREE_COMMAND", "" + aUser.contextFreeCommandProperty);
        props.put("IXP_USER_IXP_ADMIN_PRIVILEGE", "" + aUser.ixpAdminPrivilegeB);
        props.put("IXP_USER_DESCRIPTION", aUser.description);
        props.put("IXP_USER_EMAIL_ADDRESS", aUser.emailAddress);

        // Each tuple item writes its own keys into the same Properties before the file is saved.
        aUser.globalReadTupleItem.setIntoProperties(props);
        aUser.globalUpdateTupleItem.setIntoProperties(props);
        aUser.globalDeleteTupleItem.setIntoProperties(props);
        aUser.calendarReadTupleItem.setIntoProperties(props);
        aUser.calendarUpdateTupleItem.setIntoProperties(props);
        aUser.machineEditTupleItem.setIntoProperties(props);
        aUser.machineUseTupleItem.setIntoProperties(props);

        props.put("IXP_USER_ACCOUNT_TYPE", aUser.accountType);
        props.put("IXP_USER_ACCOUNT_STATUS", aUser.accountStatus);
        props.put("IXP_USER_ACCOUNT_EXPIRATION_DATE", aUser.accountExpirationDate);

        props.put("IXP_USER_ACCOUNT_CREATED_DATE_TIME", aUser.accountCreatedDateTime);
        props.put("IXP_USER_ACCOUNT_MODIFIED_DATE_TIME", aUser.accountModifiedDateTime);
        props.put("IXP_USER_ACCOUNT_SUSPENDED_DATE_TIME", aUser.accountSuspendedDateTime);
        props.put("IXP_USER_PASSWORD_MODIFIED_DATE_TIME", aUser.passwordModifiedDateTime);

        props.put("IXP_USER_ACCOUNT_CREATED_BY_USER", aUser.accountCreatedByUser);
        props.put("IXP_USER_ACCOUNT_MODIFIED_BY_USER", aUser.accountModifiedByUser);
        props.put("IXP_USER_ACCOUNT_SUSPENDED_BY_USER", aUser.accountSuspendedByUser);
        props.put("IXP_USER_PASSWORD_MODIFIED_BY_USER", aUser.passwordModifiedByUser);
        props.put("IXP_USER_LAST_LOGIN_TIME", aUser.lastLoginTime);

        userFileName = new UserConfigData(aUser.userName);

        // Written with the acting user's rights, not the administrator's.
        userFileName.saveProperties(user, props);

        // Group memberships are stored by GroupMgr, apart from the user file; updatePassword
        // passes false so a password change does not touch them.
        if (saveGroups) {
            GroupMgr.saveUser(user, aUser);
        }

        // Seeds preferences only for a user who has none, and only if ixpAdmin has a preferences
        // file. The source is copyConfigData from getCopy when it exists on disk, otherwise
        // ixpAdmin's.
        if (!getPropsConfigData(aUser.getName()).exists()) {
            PreferencesConfigData props2 = getAdminPropsConfigData();

            if (props2.exists()) {
                if (aUser.copyConfigData != null) {
                    props2 = aUser.copyConfigData;
                }

                if (!props2.exists()) {
                    props2 = getAdminPropsConfigData();
                }

                IxpLog.out.println("props=" + props2);
                IxpLog.out.println("user.copyFileName=" + aUser.copyConfigData);

                // The copy runs as the internal user, so it does not depend on the caller's
                // rights.
                props2.copy(User.getInternal(), getPropsConfigData(aUser.getName()));
            }
        }

        return Boolean.TRUE;
    }

    /**
     * Puts each "key=value" history entry into props. An entry without '=' throws
     * ArrayIndexOutOfBoundsException on items[1]; that is caught, logged and skipped, so one bad
     * entry does not stop the save.
     */
    private static void addZ(ArrayList zEntries, Properties props) {
        for (int i = 0; i < zEntries.size(); i++) {
            try {
                String[] items = zEntries.get(i).toString().split("=");

                props.put(items[0], items[1]);
            } catch (RuntimeException e) {
                e.printStackTrace(IxpLog.out);
            }
        }
    }

    /**
     * Lets a user change their own password. The new value is compared with every stored history
     * entry through Memory.complete; a match gives an IxpException naming the policy's unique
     * count. Otherwise the user is saved as both acting and target user, so the entry is not
     * back-dated, and group memberships are left untouched.
     */
    public static Boolean updatePassword(User aUser, String newPW) throws IxpException {
        GUIAuthenticationPolicy policy = GUIAuthenticationPolicy.getInstance();

        try {

            for (int i = 0; i < aUser.zAL.size(); i++) {
                // Takes the part after the first '='. An entry without '=' throws here and comes
                // back as an IxpException wrapping that error.
                String formerPassword = aUser.zAL.get(i).toString().split("=")[1].trim();

                if (Memory.complete(newPW, formerPassword)) {
                    throw new IxpException("You may not reuse any of your former\n" +
                                                   policy.getPasswordUniqueCount() + " passwords");
                }
            }
        } catch (IxpException e) {
            throw e;
        } catch (Exception e) {
            throw new IxpException(e);
        }

        return createOrReplaceUser(User.getInternal(), aUser, newPW, aUser, false);
    }

    /**
     * Checks a new password against fixed rules and throws IxpException listing them on failure.
     * The rules are: at least 8 characters, no whitespace, at least one letter, one digit and one
     * character from VALID_CHARS. For example, "abc12345" fails because it has no special
     * character, and "abc1234!" passes.
     */
    public static void validPW(String newPassword) throws IxpException {
        boolean length = true, space = false, number = false, letter = false, special = false;

        if (newPassword.length() < 8) {
            length = false;
        }

        for (int i = 0; i < newPassword.length(); i++) {
            char c = newPassword.charAt(i);

            if (Character.isWhitespace(c)) {
                space = true;
            }

            if (Character.isDigit(c)) {
                number = true;
            }

            if (Character.isLetter(c)) {
                letter = true;
            }

            // Each character is compared with the whole special-character list; a match anywhere
            // sets special.
            char[] s = VALID_CHARS;

            for (char aS : s) {
                if (c == aS) {
                    special = true;
                }
            }
        }

        if (length && !space && number && letter && special) {
            return;
        }

        throw new IxpException("A valid password is at least 8 characters long, has no white space,\n" +
                                       "has one or more letters, one or more numbers, and one or more of the following:\n" +
                                       listValid());
    }

    /**
     * Login by name and password with no host recorded.
     */
    public static User getUser(String userName, String password) throws IxpException {
        return getUser(userName, password, "");
    }

    /**
     * Login by name and password. The stored history is compared with the given password through
     * Memory.complete, and a login that passes is audited and loaded the same way as the GUI
     * login. A mismatch throws IxpSecurityException "Invalid password".
     */
    public static User getUser(String userName, String password, String host) throws IxpException {
        User ret = new User(userName);

        ret.setHost(host);

        // No history yet: the raw IXP_USER_PASSWORD text is turned through CPU.dCPU and
        // Memory.format and checked against the given password before anything is written.
        if (ret.getZ().length() == 0) {
            String oldPW = ret.oldPassword;
            String newPW = Memory.format(CPU.dCPU(User.getInternal(), oldPW));

            if (!Memory.complete(newPW, password)) {
                throw new IxpSecurityException("Invalid password");
            }

            // The turned value is stored as the first history entry under a fixed early timestamp
            // and saved, so later logins take the normal path. That early timestamp also makes the
            // constructor's age check set newPasswordRequired.
            ret.zAL.add("z.20010101000000=" + newPW);
            // The internal user is both administrator and acting user. The new password argument
            // is "", so no further entry is added and nothing is back-dated.
            createOrReplaceUser(User.getInternal(), ret, "", User.getInternal());
            // Reloaded so that the check below and all later steps work on what was just saved.
            ret = new User(userName);
        }

        if (!Memory.complete(ret.getZ(), password)) {
            throw new IxpSecurityException("Invalid password");
        }

        // Audited only after the password check passes.
        AuditInfo.createAudit(ret, "", "login", "", "");

        try {
            ret.reports = RunReport.loadReports(ret);
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable e) {
            e.printStackTrace(IxpLog.err);
            ret.reports = new RunReport[0];
        }

        ret.cliAuthenticationPolicyEnabled = isCliAuthenticationPolicyEnabledOnServer();

        try {
            ret.filters = Filter.getFilters(ret);
        } catch (Exception e) {
            ret.filters = new Filter[0];
        }

        try {
            ret.groupFilters = Filter.getGroupFilters(ret).toArray(new Filter[0]);
        } catch (Exception e) {
            e.printStackTrace(IxpLog.out);
            ret.groupFilters = new Filter[0];
        }

        try {
            ret.resource = CorePreferenceUtil.getResource(ret.getName());
        } catch (Exception e) {
            ret.resource = Resource.IXP;
        }

        try {
            ret.userCommandHT = UserCommand.getAllUserCommands(ret);
        } catch (Exception e) {
            ret.userCommandHT = new HashMap<>();
        }

        try {
            ret.forecastProps = new ForecastConfigData().getContentAsProperties(ret);
        } catch (Exception e) {
            ret.forecastProps = new Properties();
        }

        // Like the GUI login, this falls back to ixpAdmin's preferences when the user has none.
        ret.propsConfigData = getPropsConfigData(userName);

        if (!ret.propsConfigData.exists()) {
            ret.propsConfigData = getAdminPropsConfigData();
        }

        try {
            ret.instanceMonitorForAll = ServerConfig.getProperty("IXP_SERVER_INSTANCE_MONITOR_FOR_ALL", "false").equals("true");
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
        }

        try {
            ret.maxIdleUsageMinutes = Integer.parseInt(ServerConfig.getProperty("IXP_SERVER_MAX_IDLE_USAGE", "60"));
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
        }

        ret.alarmResponsePicks = PickList.getAlarmResponsePickList();
        ret.sendeventCommentPicks = PickList.getSendeventCommentPickList();

        try {
            ret.migrationConfig = MigrationConfig.load(ret);
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
        }

        return ret;
    }

    /**
     * Marks a user Suspended in the config file, with the current time. ixpAdmin, unknown users
     * and a second request in the same clock minute are refused with only a log line. The method
     * is static synchronized, so the guard check and update below cannot overlap between threads.
     */
    public static synchronized void suspend(String userName) {

        if (userName.equals(IXP_ADMIN)) {
            IxpLog.out.println("attempted suspension of " + IXP_ADMIN + ": rejected");
            return;
        }

        long now = System.currentTimeMillis();

        // Rounds down to the minute. For example, 125,000 ms becomes 120,000 ms, and any call up
        // to 179,999 ms maps to the same value.
        now = now - (now % 60000);

        // The guard is shared by every user name, so after one suspension any other suspension in
        // that minute is refused as well.
        if (now == SUSPENSION_GUARD) {
            IxpLog.out.println("more than one suspension attempt in last minute:" + userName);
            return;
        }

        SUSPENSION_GUARD = now;

        try {
            UserConfigData userFileName = new UserConfigData(userName);

            if (!userFileName.exists()) {
                IxpLog.out.println("request for suspension of non-existent user rejected:" + userName);
                return;
            }

            String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // Read and saved as the internal user, because there is no administrator in this call.
            // Errors are logged, not thrown.
            Properties p = userFileName.getContentAsProperties(User.getInternal());

            p.setProperty("IXP_USER_ACCOUNT_STATUS", "Suspended");
            p.setProperty("IXP_USER_ACCOUNT_SUSPENDED_DATE_TIME", dateTime);
            userFileName.saveProperties(User.getInternal(), p);
        } catch (Exception e) {
            e.printStackTrace(IxpLog.out);
        }
    }

    /**
     * Builds the special-character list shown in validPW's error message.
     */
    private static String listValid() {
        StringBuffer sb = new StringBuffer();
        char[] s = VALID_CHARS;

        for (char aS : s) {
            sb.append(aS);
        }

        return sb.toString();
    }

    /**
     * First save of a new account. The caller needs admin privilege. An empty config file is
     * written, zAL is seeded with one entry holding newPassword, and the full field write is left
     * to createOrReplaceUser.
     */
    private static synchronized Boolean createUser(User administrator, User aUser, String newPassword) throws IxpException {
        if (!administrator.getIxpAdminPrivilegeB()) {
            throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
        }

        try {
            new User(aUser.getName());
            throw new IxpException("User already exists");
        } catch (Exception e) {
            // The empty file makes the recursive createOrReplaceUser call below find the user and
            // take its replace branch.
            new UserConfigData(aUser.getName()).save(administrator, "");
        }

        ArrayList zEntries = new ArrayList();

        // The fixed early timestamp makes this entry look old, so the first load of the new
        // account sets newPasswordRequired unless the policy is "sso.policy".
        zEntries.add("z.20010101000000=" + newPassword);
        aUser.zAL = zEntries;

        // newPassword is "" here, so no second entry is added and no back-dating happens. The
        // administrator is passed as acting user, so the file is saved with their rights.
        return createOrReplaceUser(administrator, aUser, "", administrator);
    }

    public Filter[] getFilters() {
        return filters;
    }

    public HashMap<String, UserCommand> getUserCommandHT() {
        return userCommandHT;
    }

    public Resource getResource() {
        return resource;
    }

    /**
     * Clears the resource so the object carries less state, for example when it is sent to a
     * client.
     */
    public void unsetResource() {
        resource = null;
    }

    /**
     * ixpAdmin's preferences, used as the fallback and as the seed for new users.
     */
    private static PreferencesConfigData getAdminPropsConfigData() {
        return new PreferencesConfigData(IXP_ADMIN);
    }

    private static PreferencesConfigData getPropsConfigData(String userName) {
        return new PreferencesConfigData(userName);
    }

    /**
     * Looks up the config file under the exact name, and otherwise under the lower-case name. A
     * login as "Ops" can therefore load ops.conf, and the constructor's name check ignores case to
     * allow this.
     */
    private static UserConfigData getUserConfigDataForLogin(String userName) throws IxpException {
        UserConfigData ret = new UserConfigData(userName);

        if (ret.exists()) {
            return ret;
        }

        return new UserConfigData(userName.toLowerCase());
    }

    /**
     * Loads a user from disk under the current GUI authentication policy.
     */
    private User(String userName) throws IxpException {
        this(userName, GUIAuthenticationPolicy.getInstance());
    }

    private User(String userName, GUIAuthenticationPolicy policy) throws IxpException {
        this(userName, policy, new Properties());
    }

    /**
     * Fills every field from props, reading the user's config file first when props is empty. A
     * file that cannot be read becomes IxpSecurityException. The name stored in the file must
     * match userName ignoring case. The password history is collected from "z." keys, and
     * newPasswordRequired is set when the newest entry is older than the policy allows. The
     * "sso.policy" policy skips that age check.
     */
    private User(String userName, GUIAuthenticationPolicy policy, Properties props) throws IxpException {
        Properties fileProps;

        try {
            fileProps = props;

            if (fileProps == null) {
                fileProps = new Properties();
            }

            // Only an empty props is filled from disk, so getAllUsersX can pass in one cleared
            // Properties object that it reuses for each user.
            if (fileProps.size() == 0) {
                User.getUserConfigDataForLogin(userName).getContentAsProperties(null, fileProps);
            }
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable e) {
            if (IxpDaemon.isIxpDaemon()) {
                e.printStackTrace(IxpLog.out);
            }

            throw new IxpSecurityException("Invalid User: " + userName);
        }

        // An empty file, as written by createUser, gets the requested name here so the mismatch
        // check below passes.
        if (fileProps.size() == 0) {
            fileProps.setProperty("IXP_USER_NAME", userName);
        }

        this.password = fileProps.getProperty("IXP_USER_PASSWORD", "").trim();
        this.oldPassword = fileProps.getProperty("IXP_USER_PASSWORD", "").trim();

        this.userName = fileProps.getProperty("IXP_USER_NAME", "").trim();

        // IxpWarningException is a separate type so that getAllUsersX can log a mismatched file
        // and skip it without a stack trace.
        if (!this.userName.equalsIgnoreCase(userName)) {
            throw new IxpWarningException("user/file name mismatch:" + this.userName + ":" + userName);
        }

        // Older files use other key names. A missing or empty new key falls back to the older key:
        // IXP_USER_READ_FILTER here, then IXP_USER_SENDEVENT_FILTER and IXP_USER_JIL_FILTER below.
        this.jobReadFilterNames =
                UGUtil.csv2array(fileProps.getProperty("IXP_USER_JOB_READ_FILTER"));

        if (this.jobReadFilterNames == null || this.jobReadFilterNames.length == 0) {
            this.jobReadFilterNames = UGUtil.csv2array(
                    fileProps.getProperty("IXP_USER_READ_FILTER"));
        }

        this.jobControlFilterNames =
                UGUtil.csv2array(fileProps.getProperty("IXP_USER_JOB_CONTROL_FILTER"));

        if (this.jobControlFilterNames == null || this.jobControlFilterNames.length == 0) {
            this.jobControlFilterNames = UGUtil.csv2array(
                    fileProps.getProperty("IXP_USER_SENDEVENT_FILTER"));
        }

        this.jobDetailFilterNames =
                UGUtil.csv2array(fileProps.getProperty("IXP_USER_JOB_DETAIL_FILTER"));

        // No older key exists for job detail, so the site-only filter is the default.
        if (this.jobDetailFilterNames == null || this.jobDetailFilterNames.length == 0) {
            this.jobDetailFilterNames = new String[]{Filter.SITE_ONLY.getName()};
        }

        this.jobModifyFilterNames =
                UGUtil.csv2array(fileProps.getProperty("IXP_USER_JOB_MODIFY_FILTER"));

        if (this.jobModifyFilterNames == null || this.jobModifyFilterNames.length == 0) {
            this.jobModifyFilterNames = UGUtil.csv2array(
                    fileProps.getProperty("IXP_USER_JIL_FILTER"));
        }

        // Insert and delete default to the text "Site Filter" when the key is missing altogether.
        // An empty value in the file is not replaced by the default.
        this.jobInsertFilterNames = UGUtil.csv2array(fileProps.getProperty("IXP_USER_JOB_INSERT_FILTER", "Site Filter"));

        this.jobDeleteFilterNames = UGUtil.csv2array(fileProps.getProperty("IXP_USER_JOB_DELETE_FILTER", "Site Filter"));

        this.jobOwnerExpressionsProperty = UGUtil.csv2array(
                fileProps.getProperty("IXP_USER_JOB_OWNER_EXPRS", ""));

        this.emailAddress = fileProps.getProperty("IXP_USER_EMAIL_ADDRESS", "").trim();
        this.description = fileProps.getProperty("IXP_USER_DESCRIPTION", "").trim();

        // The modify filters as CSV, after the fallback, become the default for override filters.
        String modify = UGUtil.array2csv(this.jobModifyFilterNames);

        this.jobCommandFilterNames =
                UGUtil.csv2array(fileProps.getProperty("IXP_USER_JOB_COMMAND_FILTER", "No Filter").trim());
        this.jobOverrideFilterNames =
                UGUtil.csv2array(fileProps.getProperty("IXP_USER_JOB_OVERRIDE_FILTER", modify).trim());

        // For each alarm action, a file key set to "true" makes the default the user's read
        // filters; otherwise the default is "Site Filter". The default applies only when the
        // alarm's own filter key is missing or empty.
        String readAggregate = UGUtil.array2csv(this.jobReadFilterNames);
        String alarmAcknowledgeSecurityDefault = getAlarmSecurityDefault(fileProps, "IXP_USER_JOB_ALARM_ACKNOWLEDGE", readAggregate);
        String alarmCloseSecurityDefault = getAlarmSecurityDefault(fileProps, "IXP_USER_JOB_ALARM_CLOSE", readAggregate);
        String instanceAlarmAcknowledgeSecurityDefault = getAlarmSecurityDefault(fileProps, "IXP_USER_INSTANCE_ALARM_ACKNOWLEDGE", readAggregate);
        String instanceAlarmCloseSecurityDefault = getAlarmSecurityDefault(fileProps, "IXP_USER_INSTANCE_ALARM_CLOSE", readAggregate);

        this.jobAlarmAcknowledgeFilterNames = UGUtil.csv2array(fileProps.getProperty("IXP_USER_JOB_ALARM_ACK_FILTER"));

        if (this.jobAlarmAcknowledgeFilterNames == null || this.jobAlarmAcknowledgeFilterNames.length == 0) {
            this.jobAlarmAcknowledgeFilterNames = UGUtil.csv2array(alarmAcknowledgeSecurityDefault);
        }

        this.jobAlarmCloseFilterNames = UGUtil.csv2array(fileProps.getProperty("IXP_USER_JOB_ALARM_CLOSE_FILTER"));

        if (this.jobAlarmCloseFilterNames == null || this.jobAlarmCloseFilterNames.length == 0) {
            this.jobAlarmCloseFilterNames = UGUtil.csv2array(alarmCloseSecurityDefault);
        }

        this.instanceAlarmAcknowledgeFilterNames = UGUtil.csv2array(fileProps.getProperty("IXP_USER_INSTANCE_ALARM_ACK_FILTER"));

        if (this.instanceAlarmAcknowledgeFilterNames == null || this.instanceAlarmAcknowledgeFilterNames.length == 0) {
            this.instanceAlarmAcknowledgeFilterNames = UGUtil.csv2array(instanceAlarmAcknowledgeSecurityDefault);
        }

        this.instanceAlarmCloseFilterNames = UGUtil.csv2array(fileProps.getProperty("IXP_USER_INSTANCE_ALARM_CLOSE_FILTER"));

        if (this.instanceAlarmCloseFilterNames == null || this.instanceAlarmCloseFilterNames.length == 0) {
            this.instanceAlarmCloseFilterNames = UGUtil.csv2array(instanceAlarmCloseSecurityDefault);
        }

        // Boolean.valueOf is true only for "true", ignoring case; a missing key, "" or "yes" all
        // give false.
        this.migrationCreateProperty = Boolean.valueOf(
                fileProps.getProperty("IXP_USER_MIGRATION_CREATE", "").trim()).booleanValue();
        this.migrationPerformProperty = Boolean.valueOf(
                fileProps.getProperty("IXP_USER_MIGRATION_PERFORM", "").trim()).booleanValue();
        this.alarmCommandProperty = Boolean.valueOf(
                fileProps.getProperty("IXP_USER_ALARM_COMMAND", "").trim()).booleanValue();
        // Job and instance alarm reads default to true when the key is missing, unlike the other
        // flags.
        this.jobAlarmReadProperty = Boolean.valueOf(
                fileProps.getProperty("IXP_USER_JOB_ALARM_READ", "true").trim()).booleanValue();
        this.instanceAlarmReadProperty = Boolean.valueOf(
                fileProps.getProperty("IXP_USER_INSTANCE_ALARM_READ", "true").trim()).booleanValue();

        this.jobLogReadProperty = Boolean.valueOf(
                fileProps.getProperty("IXP_USER_JOB_LOG_READ", "")).booleanValue();
        this.jobScriptReadProperty = Boolean.valueOf(
                fileProps.getProperty("IXP_USER_JOB_SCRIPT_READ", "")).booleanValue();

        this.lowBandOption = Boolean.valueOf(
                fileProps.getProperty("IXP_USER_LOW_BAND", "").trim()).booleanValue();

        this.globalReadTupleItem = new GlobalReadUserTupleItem();
        this.globalReadTupleItem.initFromProperties(fileProps);
        this.globalUpdateTupleItem = new GlobalUpdateUserTupleItem();
        this.globalUpdateTupleItem.initFromProperties(fileProps);
        this.globalDeleteTupleItem = new GlobalDeleteUserTupleItem();
        this.globalDeleteTupleItem.initFromProperties(fileProps);
        this.calendarReadTupleItem = new CalendarReadUserTupleItem();
        this.calendarReadTupleItem.initFromProperties(fileProps);
        this.calendarUpdateTupleItem = new CalendarUpdateUserTupleItem();
        this.calendarUpdateTupleItem.initFromProperties(fileProps);
        this.machineEditTupleItem = new MachineEditUserTupleItem();
        this.machineEditTupleItem.initFromProperties(fileProps);
        this.machineUseTupleItem = new MachineUseUserTupleItem();
        this.machineUseTupleItem.initFromProperties(fileProps);

        this.jobOwnerRootEditProperty = Boolean.valueOf(
                fileProps.getProperty("IXP_USER_JOB_OWNER_ROOT_EDIT", "").trim()).booleanValue();

        this.ixpAdminPrivilegeB = Boolean.valueOf(
                fileProps.getProperty("IXP_USER_IXP_ADMIN_PRIVILEGE", "").trim()).booleanValue();

        this.contextFreeCommandProperty = Boolean.valueOf(
                fileProps.getProperty("IXP_USER_CONTEXT_FREE_COMMAND", "").trim()).booleanValue();

        this.accountStatus = fileProps.getProperty("IXP_USER_ACCOUNT_STATUS", "Active").trim();

        // A file without an account type gets "Admin" when the admin-privilege flag is set, and
        // "Regular" otherwise.
        String defaultType = "Regular";

        if (this.ixpAdminPrivilegeB) {
            defaultType = "Admin";
        }

        this.accountType = fileProps.getProperty("IXP_USER_ACCOUNT_TYPE", defaultType).trim();
        this.accountExpirationDate = fileProps.getProperty("IXP_USER_ACCOUNT_EXPIRATION_DATE", "").trim();

        this.accountCreatedDateTime = fileProps.getProperty("IXP_USER_ACCOUNT_CREATED_DATE_TIME", "unknown").trim();
        this.accountModifiedDateTime = fileProps.getProperty("IXP_USER_ACCOUNT_MODIFIED_DATE_TIME", "").trim();
        this.accountSuspendedDateTime = fileProps.getProperty("IXP_USER_ACCOUNT_SUSPENDED_DATE_TIME", "").trim();
        this.passwordModifiedDateTime = fileProps.getProperty("IXP_USER_PASSWORD_MODIFIED_DATE_TIME", "").trim();

        this.accountCreatedByUser = fileProps.getProperty("IXP_USER_ACCOUNT_CREATED_BY_USER", "").trim();
        this.accountModifiedByUser = fileProps.getProperty("IXP_USER_ACCOUNT_MODIFIED_BY_USER", "").trim();
        this.accountSuspendedByUser = fileProps.getProperty("IXP_USER_ACCOUNT_SUSPENDED_BY_USER", "").trim();
        this.passwordModifiedByUser = fileProps.getProperty("IXP_USER_PASSWORD_MODIFIED_BY_USER", "").trim();

        this.lastLoginTime = fileProps.getProperty("IXP_USER_LAST_LOGIN_TIME", "unknown").trim();

        // Always the user's own preferences file. The login methods switch to ixpAdmin's when this
        // one does not exist.
        propsConfigData = getPropsConfigData(userName);

        // Rebuilds the history from every key starting with "z.", as "key=value" strings.
        zAL.clear();

        Enumeration keys = fileProps.keys();

        while (keys.hasMoreElements()) {
            String n = keys.nextElement().toString();

            if (!n.startsWith("z.")) {
                continue;
            }

            String v = fileProps.get(n).toString();

            zAL.add(n + "=" + v);
        }

        // Properties enumeration has no fixed order, so the sort is needed before getZ or
        // getZTimeMillis reads the last entry.
        Collections.sort(zAL);

        // The age is measured from the newest entry. With no readable entry, getZTimeMillis gives
        // one year ago.
        long lastUpdate = getZTimeMillis();
        long zmill = System.currentTimeMillis() - lastUpdate;

        groupList = new GroupList(this);

        if (policy.getPolicy().equals("sso.policy")) {
            return;
        }

        // For example, a maximum of 90 days is 7,776,000,000 ms; a newest entry older than that
        // sets newPasswordRequired.
        if (zmill > policy.getPasswordMaximumDays() * ONE_DAY_MILLIS) {
            newPasswordRequired = true;
        }
    }

    /**
     * Returns the read-filter CSV when the given key is "true" (after trimming), and "Site Filter"
     * in every other case, including a missing key.
     */
    private static String getAlarmSecurityDefault(Properties p, String prop, String readSecurityDefault) {
        if (p.getProperty(prop, "false").trim().equals("true")) {
            return readSecurityDefault;
        }

        return "Site Filter";
    }

    /**
     * Stamps the current time and a by-user value taken from the administrator object onto a
     * user's config file. Only admins may call it. Non-IxpException failures are wrapped in
     * IxpException.
     */
    public static void updateModificationTimestamp(User administrator, String userName)
            throws IxpException {
        if (!administrator.getIxpAdminPrivilegeB()) {
            throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
        }

        try {
            UserConfigData userFileName = new UserConfigData(userName);

            String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Properties p = userFileName.getContentAsProperties(administrator);

            p.put("IXP_USER_ACCOUNT_MODIFIED_DATE_TIME", dateTime);
            p.put("IXP_USER_ACCOUNT_MODIFIED_BY_USER", administrator.accountModifiedByUser);
            userFileName.saveProperties(administrator, p);
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (IxpException e) {
            throw e;
        } catch (Throwable t) {
            throw new IxpException(t);
        }
    }

    /**
     * Records the current time as last login, both in the object and in the config file, with the
     * user's own rights. Failures are only logged, so a login is never refused because this write
     * failed.
     */
    public static void setUserLoginProperty(User user) {
        try {
            UserConfigData userFileName = new UserConfigData(user.getName());
            String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            user.setLastLoginTime(dateTime);

            Properties p = userFileName.getContentAsProperties(user);

            p.put("IXP_USER_LAST_LOGIN_TIME", user.getLastLoginTime());
            userFileName.saveProperties(user, p);
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
        }
    }

    /**
     * Set by the load constructor or by setNewPasswordRequired.
     */
    public boolean newPasswordRequired() {
        return newPasswordRequired;
    }

    /**
     * Returns every user that could be loaded from etc/user, with failures wrapped as
     * IxpException. The lock keeps two threads from changing the shared cache and USER_LIST at the
     * same time.
     */
    public static User[] getAllUsers(User administrator) throws IxpException {
        try {

            synchronized (GET_ALL_USERS_LOCK) {
                return getAllUsersX(administrator);
            }
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (IxpException e) {
            throw e;
        } catch (Throwable t) {
            throw new IxpException(t);
        }
    }

    /**
     * Lists the *.conf files in etc/user and builds one User per file, reusing a cached User whose
     * file timestamp has not changed. Files that fail to load are logged and left out, so the
     * result can be shorter than the file list. The caller needs admin privilege.
     */
    private static User[] getAllUsersX(User administrator) throws IxpException {
        if (!administrator.getIxpAdminPrivilegeB()) {
            throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
        }

        // Group data is refreshed first, so the GroupList objects built below see current
        // memberships.
        GroupMgr.refresh(administrator);

        long start = System.currentTimeMillis();
        String dirString = "etc/user/";

        DirectoryConfigData di = new DirectoryConfigData(dirString);
        TreeSet<FileConfigData> fileList = di.getConfigDataList(administrator, new SuffixAcceptor(".conf"));

        // No directory listing means no users, not an error.
        if (fileList == null) {
            return new User[0];
        }

        ArrayList userList = new ArrayList();

        for (FileConfigData fcd : fileList) {
            String x = fcd.getUnqualifiedFileName();
            // Removes the 5-character ".conf" suffix; for example, "ops.conf" gives "ops".
            String s = x.substring(0, x.length() - 5);

            userList.add(s);
        }

        String[] files = (String[]) userList.toArray(new String[0]);

        User[] ret = new User[files.length];
        GUIAuthenticationPolicy policy = GUIAuthenticationPolicy.getInstance();
        ArrayList newList = new ArrayList(ret.length);
        User x;

        // Once more than three minutes have passed since the last clear, every cached user is
        // dropped and reread from disk.
        if (System.currentTimeMillis() - USER_PROP_LAST_CLEAR_MS > USER_PROP_TIMEOUT_MS) {
            IxpLog.out.println("user cache refreshed");

            USER_PROP_LAST_CLEAR_MS = System.currentTimeMillis();
            USER_PROP_MAP.clear();
        }

        Properties props = new Properties();

        for (int i = 0; i < ret.length; i++) {
            x = null;

            String name = files[i];

            try {
                UserConfigData fcd = User.getUserConfigDataForLogin(name);
                // The file timestamp is the cache key's version. Any change to the file, even by
                // another process, forces a reload of that user.
                long timestamp = fcd.getTimestamp(User.getInternal());

                try {
                    Object[] objects = USER_PROP_MAP.get(name);

                    if (objects != null) {
                        x = (User) objects[0];

                        // Unchanged file: the cached object is reused, but with a new GroupList so
                        // memberships come from the refresh above.
                        if (timestamp == (Long) objects[1]) {
                            newList.add(x);
                            x.groupList = new GroupList(x);

                            continue;
                        } else {
                            IxpLog.out.println("users configuration modified:" + x.getName());
                        }
                    }
                } catch (ThreadDeath expected) {
                    throw expected;
                } catch (Throwable t) {
                    t.printStackTrace(IxpLog.out);
                    // Any problem reading the cache empties all of it, and this user is then read
                    // from disk below.
                    USER_PROP_MAP.clear();
                }

                // Clearing makes the constructor read the file, because it reads only when props
                // is empty.
                props.clear();

                x = new User(name, policy, props);

                Object[] objects = {x, new Long(timestamp)};

                // Keyed by the name stored in the file, which may differ in case from the file
                // name used for lookup.
                USER_PROP_MAP.put(x.getName(), objects);
                newList.add(x);
            } catch (ThreadDeath expected) {
                throw expected;
            } catch (IxpWarningException e) {
                IxpLog.out.println(e.getMessage());
            } catch (Throwable t) {
                IxpLog.out.println("getAllUsers():error:" + files[i]);
                t.printStackTrace(IxpLog.out);
            }
        }

        long finish = System.currentTimeMillis();

        // The count logged is the number of files found, not the number of users loaded.
        IxpLog.out.println("users loaded:" + ret.length + ":" + (finish - start) + "ms");

        USER_LIST.clear();
        USER_LIST.addAll(newList);

        return (User[]) newList.toArray(new User[newList.size()]);
    }

    /**
     * Returns the time of the newest history entry, parsed from its "z.yyyyMMddHHmmss" key, or one
     * year ago when the history is empty, the entry has no '=', or parsing fails. The list is
     * sorted first, so the last entry is the newest.
     */
    public long getZTimeMillis() {
        long defaultTime = System.currentTimeMillis() - ONE_YEAR_MILLIS;

        try {
            Collections.sort(zAL);

            if (zAL.size() == 0) {
                return defaultTime;
            }

            String zString = zAL.get(zAL.size() - 1).toString();

            if (zString.indexOf("=") < 0) {
                return defaultTime;
            }

            zString = zString.split("=")[0];

            String dateString = zString.substring(2);
            // A new SimpleDateFormat is made for each call instead of sharing Z_FMT, because this
            // method is not synchronized.
            Date d = new SimpleDateFormat("yyyyMMddHHmmss").parse(dateString);

            return d.getTime();
        } catch (Exception e) {
            IxpLog.out.println("user=" + getName());
            e.printStackTrace(IxpLog.out);
            return defaultTime;
        }
    }

    /**
     * Filter-name setters take one CSV string and split it with UGUtil.csv2array.
     */
    public void setJobControlFilterNames(String cvs) {
        this.jobControlFilterNames = UGUtil.csv2array(cvs);
    }

    public void setJobDetailFilterNames(String cvs) {
        this.jobDetailFilterNames = UGUtil.csv2array(cvs);
    }

    /**
     * ixpAdmin always gets NO_FILTER here, whatever its file says. The other per-user filter
     * getters below do the same.
     */
    public String[] getJobControlFilterNames() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{Filter.NO_FILTER.getName()};
        }

        return jobControlFilterNames;
    }

    public String[] getJobDetailFilterNames() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{Filter.NO_FILTER.getName()};
        }

        return jobDetailFilterNames;
    }

    public void setJobModifyFilterNames(String cvs) {
        this.jobModifyFilterNames = UGUtil.csv2array(cvs);
    }

    public void setJobInsertFilterNames(String cvs) {
        this.jobInsertFilterNames = UGUtil.csv2array(cvs);
    }

    public void setJobDeleteFilterNames(String cvs) {
        this.jobDeleteFilterNames = UGUtil.csv2array(cvs);
    }

    public void setJobOwnerExpressionsProperty(String cvs) {
        this.jobOwnerExpressionsProperty = UGUtil.csv2array(cvs);
    }

    /**
     * ixpAdmin matches every owner through "*".
     */
    public String[] getJobOwnerExpressionsProperty() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{"*"};
        }

        return jobOwnerExpressionsProperty;
    }

    public String[] getJobModifyFilterNames() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{Filter.NO_FILTER.getName()};
        }

        return jobModifyFilterNames;
    }

    public String[] getJobInsertFilterNames() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{Filter.NO_FILTER.getName()};
        }

        return jobInsertFilterNames;
    }

    public String[] getJobDeleteFilterNames() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{Filter.NO_FILTER.getName()};
        }

        return jobDeleteFilterNames;
    }

    /**
     * Flag getters return true for ixpAdmin and the stored flag for anyone else; getLowBandOption
     * is the exception and returns false.
     */
    public boolean getMigrationCreateProperty() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return migrationCreateProperty;
    }

    public boolean getMigrationPerformProperty() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return migrationPerformProperty;
    }

    public boolean getAlarmCommandProperty() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return alarmCommandProperty;
    }

    public boolean getJobAlarmReadProperty() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return jobAlarmReadProperty;
    }

    public boolean getInstanceAlarmReadProperty() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return instanceAlarmReadProperty;
    }

    public boolean getJobLogReadProperty() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return jobLogReadProperty;
    }

    public boolean getJobScriptReadProperty() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return jobScriptReadProperty;
    }

    public boolean getJobOwnerRootEditProperty() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return jobOwnerRootEditProperty;
    }

    public void setMigrationCreateProperty(boolean migrationCreateProperty) {
        this.migrationCreateProperty = migrationCreateProperty;
    }

    public void setMigrationPerformProperty(boolean migrationPerformProperty) {
        this.migrationPerformProperty = migrationPerformProperty;
    }

    public void setAlarmCommandProperty(boolean alarmCommandProperty) {
        this.alarmCommandProperty = alarmCommandProperty;
    }

    public void setJobAlarmReadProperty(boolean jobAlarmReadProperty) {
        this.jobAlarmReadProperty = jobAlarmReadProperty;
    }

    public void setInstanceAlarmReadProperty(boolean instanceAlarmReadProperty) {
        this.instanceAlarmReadProperty = instanceAlarmReadProperty;
    }

    public void setJobLogReadProperty(boolean jobLogReadProperty) {
        this.jobLogReadProperty = jobLogReadProperty;
    }

    public void setJobScriptReadProperty(boolean jobScriptReadProperty) {
        this.jobScriptReadProperty = jobScriptReadProperty;
    }

    public void setJobOwnerRootEditProperty(boolean jobOwnerRootEditProperty) {
        this.jobOwnerRootEditProperty = jobOwnerRootEditProperty;
    }

    public boolean getContextFreeCommandProperty() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return contextFreeCommandProperty;
    }

    public void setContextFreeCommandProperty(boolean contextFreeCommandProperty) {
        this.contextFreeCommandProperty = contextFreeCommandProperty;
    }

    public String[] getJobCommandFilterNames() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{Filter.NO_FILTER.getName()};
        }

        return jobCommandFilterNames;
    }

    /**
     * Aggregate filter getters merge the names across the user's groups through groupList, remove
     * duplicates into a set, and resolve them with names2Array. An empty result becomes the
     * site-only filter.
     */
    public Filter[] getJobCommandFilterAggregate() throws IxpException {
        HashSet set = UGUtil.array2nameSet(groupList.getJobCommandFilterNames());

        return names2Array(userName, set);
    }

    public void setJobCommandFilterNames(String cvs) {
        jobCommandFilterNames = UGUtil.csv2array(cvs);
    }

    public String[] getJobReadFilterNames() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{Filter.NO_FILTER.getName()};
        }

        return jobReadFilterNames;
    }

    public void setJobReadFilterNames(String cvs) {
        jobReadFilterNames = UGUtil.csv2array(cvs);
    }

    public Filter[] getJobControlFilterAggregate() throws IxpException {
        HashSet set = UGUtil.array2nameSet(groupList.getJobControlFilterNames());

        return names2Array(userName, set);
    }

    public Filter[] getJobDetailFilterAggregate() throws IxpException {
        HashSet set = UGUtil.array2nameSet(groupList.getJobDetailFilterNames());

        return names2Array(userName, set);
    }

    /**
     * Returns the raw group-merged names without the ixpAdmin override or any filter lookup.
     */
    public String[] getJobDetailFilterNameAggregate() {
        return groupList.getJobDetailFilterNames();
    }

    public String[] getJobOverrideFilterNames() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{Filter.NO_FILTER.getName()};
        }

        return jobOverrideFilterNames;
    }

    public Filter[] getJobOverrideFilterAggregate() throws IxpException {
        HashSet set = UGUtil.array2nameSet(groupList.getJobOverrideFilterNames());

        return names2Array(userName, set);
    }

    public void setJobOverrideFilterNames(String cvs) {
        jobOverrideFilterNames = UGUtil.csv2array(cvs);
    }

    public String[] getJobAlarmCloseFilterNames() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{Filter.NO_FILTER.getName()};
        }

        return jobAlarmCloseFilterNames;
    }

    public Filter[] getJobAlarmCloseAggregate() throws IxpException {
        HashSet set = UGUtil.array2nameSet(groupList.getJobAlarmCloseFilterNames());

        return names2Array(userName, set);
    }

    public void setJobAlarmCloseFilterNames(String cvs) {
        jobAlarmCloseFilterNames = UGUtil.csv2array(cvs);
    }

    public String[] getJobAlarmAcknowledgeFilterNames() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{Filter.NO_FILTER.getName()};
        }

        return jobAlarmAcknowledgeFilterNames;
    }

    public Filter[] getJobAlarmAcknowledgeAggregate() throws IxpException {
        HashSet set = UGUtil.array2nameSet(groupList.getJobAlarmAcknowledgeFilterNames());

        return names2Array(userName, set);
    }

    public void setJobAlarmAcknowledgeFilterNames(String cvs) {
        jobAlarmAcknowledgeFilterNames = UGUtil.csv2array(cvs);
    }

    public String[] getInstanceAlarmAcknowledgeFilterNames() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{Filter.NO_FILTER.getName()};
        }

        return instanceAlarmAcknowledgeFilterNames;
    }

    public Filter[] getInstanceAlarmAcknowledgeAggregate() throws IxpException {
        HashSet set = UGUtil.array2nameSet(groupList.getInstanceAlarmAcknowledgeFilterNames());

        return names2Array(userName, set);
    }

    public void setInstanceAlarmAcknowledgeFilterNames(String cvs) {
        instanceAlarmAcknowledgeFilterNames = UGUtil.csv2array(cvs);
    }

    public String[] getInstanceAlarmCloseFilterNames() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{Filter.NO_FILTER.getName()};
        }

        return instanceAlarmCloseFilterNames;
    }

    public Filter[] getInstanceAlarmCloseAggregate() throws IxpException {
        HashSet set = UGUtil.array2nameSet(groupList.getInstanceAlarmCloseFilterNames());

        return names2Array(userName, set);
    }

    public void setInstanceAlarmCloseFilterNames(String cvs) {
        instanceAlarmCloseFilterNames = UGUtil.csv2array(cvs);
    }

    /**
     * Changing the status to anything other than "Suspended" also clears the suspended time, so a
     * reactivated account does not keep an old suspension time.
     */
    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;

        if (!accountStatus.equals("Suspended")) {
            this.accountSuspendedDateTime = "";
        }
    }

    /**
     * ixpAdmin always reads as "Active", so a Suspended value in its file does not block it in
     * validate.
     */
    public String getAccountStatus() {
        if (userName.equals(IXP_ADMIN)) {
            return "Active";
        }

        return accountStatus;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * ixpAdmin always reads as "Admin", which getIxpAdminPrivilegeB also accepts.
     */
    public String getAccountType() {
        if (userName.equals(IXP_ADMIN)) {
            return "Admin";
        }

        return accountType;
    }

    public void setAccountExpirationDate(String accountExpirationDate) {
        this.accountExpirationDate = accountExpirationDate;
    }

    /**
     * ixpAdmin has no expiration date; accountHasExpiredx only checks "temporary" accounts anyway.
     */
    public String getAccountExpirationDate() {
        if (userName.equals(IXP_ADMIN)) {
            return "";
        }

        return accountExpirationDate;
    }

    public void setAccountCreatedDateTime(String accountCreatedDateTime) {
        this.accountCreatedDateTime = accountCreatedDateTime;
    }

    public String getAccountCreatedDateTime() {
        return accountCreatedDateTime;
    }

    public void setAccountModifiedDateTime(String accountModifiedDateTime) {
        this.accountModifiedDateTime = accountModifiedDateTime;
    }

    public String getAccountModifiedDateTime() {
        return accountModifiedDateTime;
    }

    public void setPasswordModifiedDateTime(String passwordModifiedDateTime) {
        this.passwordModifiedDateTime = passwordModifiedDateTime;
    }

    public String getPasswordModifiedDateTime() {
        return this.passwordModifiedDateTime;
    }

    public void setAccountSuspendedDateTime(String accountSuspendedDateTime) {
        this.accountSuspendedDateTime = accountSuspendedDateTime;
    }

    /**
     * ixpAdmin always shows no suspension time.
     */
    public String getAccountSuspendedDateTime() {
        if (userName.equals(IXP_ADMIN)) {
            return "";
        }

        return this.accountSuspendedDateTime;
    }

    public void setAccountCreatedByUser(String accountCreatedByUser) {
        this.accountCreatedByUser = accountCreatedByUser;
    }

    public String getAccountCreatedByUser() {
        return this.accountCreatedByUser;
    }

    public void setAccountModifiedByUser(String accountModifiedByUser) {
        this.accountModifiedByUser = accountModifiedByUser;
    }

    public String getAccountModifiedByUser() {
        return this.accountModifiedByUser;
    }

    public void setAccountSuspendedByUser(String accountSuspendedByUser) {
        this.accountSuspendedByUser = accountSuspendedByUser;
    }

    public String getAccountSuspendedByUser() {
        return this.accountSuspendedByUser;
    }

    public void setPasswordModifiedByUser(String passwordModifiedByUser) {
        this.passwordModifiedByUser = passwordModifiedByUser;
    }

    public String getPasswordModifiedByUser() {
        return this.passwordModifiedByUser;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getLastLoginTime() {
        return this.lastLoginTime;
    }

    /**
     * Returns a name-to-Filter map of every filter the internal user can see, reloaded at most
     * once every 6 seconds. If a reload fails, the last good copy is returned, or an empty map if
     * no reload has ever succeeded.
     */
    private static HashMap<String, Filter> getSecurityCache() {
        synchronized (SECURITY_CACHE_LOCK) {
            // 2000 × 3 = 6000 ms. A call 5,999 ms after the last reload gets the cached copy; at
            // 6,001 ms the filters are reloaded.
            if (System.currentTimeMillis() - lastSecurityCacheLoad > 2000L * 3L) {
                try {
                    long start = System.currentTimeMillis();
                    Filter[] items = Filter.getFilters(User.getInternal());

                    cachedSecurityFilterMap.clear();

                    for (Filter item : items) {
                        cachedSecurityFilterMap.put(item.getName(), item);
                    }

                    // Readers get this copy instead of the working map, which the next reload
                    // clears.
                    cachedSecurityFilterMapClone = (HashMap<String, Filter>) cachedSecurityFilterMap.clone();
                    lastSecurityCacheLoad = System.currentTimeMillis();
                    IxpLog.out.println("security filters refreshed:" + cachedSecurityFilterMap.size() + ":" + (System.currentTimeMillis() - start) + "ms");
                } catch (ThreadDeath expected) {
                    throw expected;
                } catch (Throwable t) {
                    t.printStackTrace(IxpLog.out);
                }
            }

            return cachedSecurityFilterMapClone;
        }
    }

    /**
     * Turns a set of filter names into Filter objects through the security cache and drops names
     * that do not resolve. ixpAdmin always gets NO_FILTER; any other user whose names all fail
     * gets SITE_ONLY, so the result is never empty. For example, {"A","missing"} gives only A's
     * filter, and {} gives SITE_ONLY.
     */
    private static Filter[] names2Array(String userName, HashSet<String> set) throws IxpException {
        try {
            if (userName.equals(IXP_ADMIN)) {
                return new Filter[]{Filter.NO_FILTER};
            }

            ArrayList valid = new ArrayList(set.size());
            HashMap<String, Filter> ht = getSecurityCache();
            Filter temp;

            for (String name : set) {
                temp = Filter.getSecurityFilter(name, ht);

                if (temp != null) {
                    valid.add(temp);
                }
            }

            Filter[] ret = (Filter[]) valid.toArray(new Filter[valid.size()]);

            if (ret.length != 0) {
                return ret;
            }

            return new Filter[]{Filter.SITE_ONLY};
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (IxpException e) {
            throw e;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
            throw new IxpException(t);
        }
    }

    public Filter[] getJobModifyFilterAggregate() throws IxpException {
        HashSet set = UGUtil.array2nameSet(groupList.getJobModifyFilterNames());

        return names2Array(userName, set);
    }

    public Filter[] getJobInsertFilterAggregate() throws IxpException {
        HashSet set = UGUtil.array2nameSet(groupList.getJobInsertFilterNames());

        return names2Array(userName, set);
    }

    public Filter[] getJobDeleteFilterAggregate() throws IxpException {
        HashSet set = UGUtil.array2nameSet(groupList.getJobDeleteFilterNames());

        return names2Array(userName, set);
    }

    public Filter[] getJobReadAggregate() throws IxpException {
        HashSet set = UGUtil.array2nameSet(groupList.getJobReadFilterNames());

        return names2Array(userName, set);
    }

    /**
     * Returns the name read from the file or given to the public constructor.
     */
    public String getName() {
        return this.userName;
    }

    /**
     * Returns the stored IXP_USER_PASSWORD text, not a history entry.
     */
    public String getPassword() {
        return this.password;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    public String getDescription() {
        return this.description;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Rereads this user from disk and overwrites the permission, account and group fields with the
     * stored values, so a client-supplied User cannot widen its own rights. It then throws if the
     * password text differs, the account is Suspended, or a temporary account has expired. A user
     * that already has a shadow returns at once without checking again.
     */
    public final void validate() throws IxpException {
        try {
            // Skip validation when the ixp.home property cannot be read
            IxpLog.getProperty("ixp.home");
        } catch (Throwable t) {
            return;
        }

        if (shadow != null) {
            return;
        }

        // Reading from disk here means a user whose file has been deleted fails with
        // IxpSecurityException.
        shadow = new User(userName);

        // Tuple objects are shared with the shadow, not cloned.
        this.globalReadTupleItem = shadow.globalReadTupleItem;
        this.globalUpdateTupleItem = shadow.globalUpdateTupleItem;
        this.globalDeleteTupleItem = shadow.globalDeleteTupleItem;
        this.calendarReadTupleItem = shadow.calendarReadTupleItem;
        this.calendarUpdateTupleItem = shadow.calendarUpdateTupleItem;
        this.machineEditTupleItem = shadow.machineEditTupleItem;
        this.machineUseTupleItem = shadow.machineUseTupleItem;

        this.jobControlFilterNames = shadow.jobControlFilterNames;
        this.jobModifyFilterNames = shadow.jobModifyFilterNames;
        this.jobInsertFilterNames = shadow.jobInsertFilterNames;
        this.jobDeleteFilterNames = shadow.jobDeleteFilterNames;
        this.jobReadFilterNames = shadow.jobReadFilterNames;
        this.jobCommandFilterNames = shadow.jobCommandFilterNames;
        this.jobOverrideFilterNames = shadow.jobOverrideFilterNames;
        this.jobAlarmCloseFilterNames = shadow.jobAlarmCloseFilterNames;
        this.jobAlarmAcknowledgeFilterNames = shadow.jobAlarmAcknowledgeFilterNames;

        this.instanceAlarmCloseFilterNames = shadow.instanceAlarmCloseFilterNames;
        this.instanceAlarmAcknowledgeFilterNames = shadow.instanceAlarmAcknowledgeFilterNames;

        this.migrationCreateProperty = shadow.migrationCreateProperty;
        this.migrationPerformProperty = shadow.migrationPerformProperty;
        this.alarmCommandProperty = shadow.alarmCommandProperty;
        this.jobAlarmReadProperty = shadow.jobAlarmReadProperty;
        this.instanceAlarmReadProperty = shadow.instanceAlarmReadProperty;
        this.jobLogReadProperty = shadow.jobLogReadProperty;
        this.jobScriptReadProperty = shadow.jobScriptReadProperty;

        this.jobOwnerRootEditProperty = shadow.jobOwnerRootEditProperty;
        this.contextFreeCommandProperty = shadow.contextFreeCommandProperty;
        this.ixpAdminPrivilegeB = shadow.ixpAdminPrivilegeB;

        this.accountType = shadow.accountType;
        this.accountStatus = shadow.accountStatus;
        this.accountExpirationDate = shadow.accountExpirationDate;

        this.accountCreatedDateTime = shadow.accountCreatedDateTime;
        this.accountModifiedDateTime = shadow.accountModifiedDateTime;
        this.accountSuspendedDateTime = shadow.accountSuspendedDateTime;
        this.accountSuspendedDateTime = shadow.accountSuspendedDateTime;

        this.accountCreatedByUser = shadow.accountCreatedByUser;
        this.accountModifiedByUser = shadow.accountModifiedByUser;
        this.accountSuspendedByUser = shadow.accountSuspendedByUser;
        this.passwordModifiedByUser = shadow.passwordModifiedByUser;

        this.lastLoginTime = shadow.lastLoginTime;

        this.emailAddress = shadow.emailAddress;
        this.description = shadow.description;

        // Memberships are replaced with the ones stored on disk.
        groupList.clear();
        groupList.addAll(shadow.groupList);

        // Compared with exact equals, so the object must carry the same password text as the file.
        if (!this.password.equals(shadow.password)) {
            throw new IxpException(UIConstants.EXCEPTION_INVALID_USER);
        }

        // Uses the shadow's raw field rather than getAccountStatus, so the ixpAdmin override to
        // "Active" does not apply here.
        if (shadow.accountStatus.equals("Suspended")) {
            throw new IxpSecurityException("user account suspended:" + shadow.userName);
        }

        if (shadow.accountHasExpired()) {
            throw new IxpSecurityException("temporary user account has expired:" + shadow.userName);
        }
    }

    /**
     * Lists the filter names per action with short labels (for example "sendevent" for the control
     * filters) and leaves out password data.
     */
    @Override
    public String toString() {
        return this.userName +
                ":read=" + UGUtil.array2csv(this.jobReadFilterNames) +
                ":jil update=" + UGUtil.array2csv(this.jobModifyFilterNames) +
                ":jil insert=" + UGUtil.array2csv(this.jobInsertFilterNames) +
                ":jil delete=" + UGUtil.array2csv(this.jobDeleteFilterNames) +
                ":sendevent=" + UGUtil.array2csv(this.jobControlFilterNames) +
                ":job command=" + UGUtil.array2csv(this.jobCommandFilterNames) +

                ":job override=" + UGUtil.array2csv(this.jobOverrideFilterNames) +
                ":alarm close=" + UGUtil.array2csv(this.jobAlarmCloseFilterNames) +
                ":alarm acknowledge=" + UGUtil.array2csv(this.jobAlarmAcknowledgeFilterNames) +

                ":instance alarm acknowledge=" + UGUtil.array2csv(this.instanceAlarmAcknowledgeFilterNames) +
                ":instance alarm close=" + UGUtil.array2csv(this.instanceAlarmCloseFilterNames);
    }

    /**
     * Admin-only: passes the stored password text through CPU.dCPU with the administrator's rights
     * and returns the result.
     */
    public String getRealPassword(User administrator) throws IxpException {
        if (!administrator.getIxpAdminPrivilegeB()) {
            throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
        }

        return CPU.dCPU(administrator, this.password);
    }

    /**
     * Renames a user, wrapping any failure that is not an IxpException as IxpException.
     */
    public static void rename(User administrator, String oldUserName, String newUserName)
            throws IxpException {
        try {
            renameX(administrator, oldUserName, newUserName);
        } catch (IxpException e) {
            throw e;
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            throw new IxpException(t);
        }
    }

    /**
     * Renames a user's config file and data folder, then writes the new name into the config file
     * and into the owner key of each filter (.ftr) and report (.rpt) file in the folder. The
     * target name must not already have a config file or folder. ixpAdmin cannot be renamed, and
     * the caller needs admin privilege.
     */
    private static void renameX(User administrator, String oldUserName, String newUserName)
            throws IxpException, IOException {
        if (!administrator.getIxpAdminPrivilegeB()) {
            throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
        }

        if (oldUserName.equals(IXP_ADMIN)) {
            throw new IxpException("cannot rename " + IXP_ADMIN);
        }

        UserConfigData newUserConfig = new UserConfigData(newUserName);
        UserConfigData oldUserConfig = new UserConfigData(oldUserName);

        if (newUserConfig.exists()) {
            throw new IxpException(newUserName + " already exists");
        }

        String oldDirectoryName = "dat/user/" + oldUserName;
        String newDirectoryName = "dat/user/" + newUserName;
        DirectoryConfigData oldDirDccd = new DirectoryConfigData(oldDirectoryName);
        DirectoryConfigData newDirDccd = new DirectoryConfigData(newDirectoryName);

        if (newDirDccd.exists()) {
            throw new IxpException(newDirDccd.getUnixDirectoryName() + " already exists");
        }

        // The config file is renamed before the folder. If the folder rename fails, the config
        // file has already moved.
        oldUserConfig.rename(newUserConfig);

        // a user with nothing saved yet has no folder
        boolean hasDirectory = oldDirDccd.exists();
        if (hasDirectory) {
            oldDirDccd.renameDirectory(newDirDccd);
        }

        // Each rename is checked by looking for the new path, because a rename can fail without an
        // exception.
        if (!newUserConfig.exists()) {
            throw new IxpException("unable to create:" + newUserConfig);
        }

        if (hasDirectory && !newDirDccd.exists()) {
            throw new IxpException("unable to create:" + newDirDccd);
        }

        // The stored name must follow the file name, or the load constructor's name check would
        // reject the user.
        resetOwner(administrator, newUserConfig, "IXP_USER_NAME", newUserName);

        if (!hasDirectory) {
            return;
        }

        for (FileConfigData item : newDirDccd.getConfigDataList(User.getInternal())) {

            // Filter and report files use different owner keys (".owner" and "Owner"); other files
            // in the folder are left as they are.
            if (item.getUnqualifiedFileName().endsWith(".ftr")) {
                resetOwner(administrator, item, ".owner", newUserName);
            } else if (item.getUnqualifiedFileName().endsWith(".rpt")) {
                resetOwner(administrator, item, "Owner", newUserName);
            }
        }
    }

    /**
     * Reads a properties file, sets one key and saves it back with the administrator's rights.
     */
    private static void resetOwner(User administrator, FileConfigData item,
                                   String key, String value) throws IxpException, IOException {
        Properties props = item.getContentAsProperties(administrator);

        props.put(key, value);

        item.saveProperties(administrator, props);
    }

    public Properties getForecastProperties() {
        return this.forecastProps;
    }

    public RunReport[] getReports() {
        return reports;
    }

    public String[] getSendeventCommentPickList() {
        return sendeventCommentPicks;
    }

    public String[] getAlarmResponsePickList() {
        return alarmResponsePicks;
    }

    /**
     * Drops the per-login heavy data. Afterwards the getters for filters, group filters, reports,
     * commands and migration config return null.
     */
    public void makeLight() {
        groupFilters = null;
        filters = null;
        reports = null;
        userCommandHT = null;
        migrationConfig = null;
    }

    public boolean getLowBandOption() {
        if (userName.equals(IXP_ADMIN)) {
            return false;
        }

        return lowBandOption;
    }

    public void setLowBandOption(boolean lowBandOption) {
        this.lowBandOption = lowBandOption;
    }

    /**
     * True for ixpAdmin, for any account whose type is "admin" in any case and with spaces
     * trimmed, or when the stored flag is set. Changing the account type alone therefore grants or
     * removes admin rights.
     */
    public boolean getIxpAdminPrivilegeB() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        if (this.accountType.trim().toLowerCase().equals("admin")) {
            return true;
        }

        return ixpAdminPrivilegeB;
    }

    public void setIxpAdminPrivilegeB(boolean ixpAdminPrivilegeB) {
        this.ixpAdminPrivilegeB = ixpAdminPrivilegeB;
    }

    /**
     * Adds a history entry in memory only and keeps the list sorted. Nothing is written until
     * createOrReplaceUser runs, and that call rereads the stored history, which replaces this list
     * unless the stored one is empty.
     */
    public void updatePassword(String newPassword) {
        String entry = "z." + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "=" + newPassword;

        this.zAL.add(entry);
        Collections.sort(this.zAL);
    }

    public void setNewPasswordRequired(boolean newPasswordRequired) {
        this.newPasswordRequired = newPasswordRequired;
    }

    public GroupList getGroupList() {
        return groupList;
    }

    /**
     * ixpAdmin matches every owner; other users get the expressions merged across their groups.
     */
    public String[] getJobOwnerExpressionsAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            return new String[]{"*"};
        }

        return groupList.getJobOwnerExpressionsProperty();
    }

    /**
     * Unlike the other aggregates, this one has no ixpAdmin override.
     */
    public boolean getContextFreeCommandAggregate() {
        return groupList.getContextFreeCommandProperty();
    }

    public boolean getMigrationCreateAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return groupList.getMigrationCreateAggregate();
    }

    public boolean getMigrationPerformAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return groupList.getMigrationPerformAggregate();
    }

    public boolean getAlarmCommandAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return groupList.getAlarmCommandProperty();
    }

    public boolean getJobAlarmReadAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return groupList.getJobAlarmReadProperty();
    }

    public boolean getInstanceAlarmReadAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return groupList.getInstanceAlarmReadProperty();
    }

    public boolean getJobLogReadAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return groupList.getJobLogReadProperty();
    }

    public boolean getJobScriptReadAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return groupList.getJobScriptReadProperty();
    }

    public boolean getJobOwnerRootEditAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            return true;
        }

        return groupList.getJobOwnerRootEditProperty();
    }

    /**
     * Refuses to serialize the internal ixpAdmin object, so it is never written to a stream; every
     * other user is written with default serialization.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException {
        if (this == internalUser) {
            throw new IOException("iXp illegal access");
        }

        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        if (this == internalUser) {
            throw new IOException("iXp illegal access");
        }
    }

    /**
     * ixpAdmin gets a fresh allow-all tuple set on each call. Other users get the tuples merged
     * across their groups. The calendar and machine aggregates below work the same way.
     */
    public UGTupleSet getGlobalReadAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            GlobalReadUserTupleItem newItem = new GlobalReadUserTupleItem();

            newItem.setAllowAll();

            return new UGTupleSet(newItem);
        }

        return groupList.getGlobalReadTuple();
    }

    public UGTupleSet getGlobalUpdateAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            GlobalUpdateUserTupleItem newItem = new GlobalUpdateUserTupleItem();

            newItem.setAllowAll();

            return new UGTupleSet(newItem);
        }

        return groupList.getGlobalUpdateTuple();
    }

    public UGTupleSet getGlobalDeleteAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            GlobalDeleteUserTupleItem newItem = new GlobalDeleteUserTupleItem();

            newItem.setAllowAll();

            return new UGTupleSet(newItem);
        }

        return groupList.getGlobalDeleteTuple();
    }

    public UGTupleSet getCalendarReadAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            CalendarReadUserTupleItem newItem = new CalendarReadUserTupleItem();

            newItem.setAllowAll();

            return new UGTupleSet(newItem);
        }

        return groupList.getCalendarReadTuple();
    }

    public UGTupleSet getCalendarUpdateAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            CalendarUpdateUserTupleItem newItem = new CalendarUpdateUserTupleItem();

            newItem.setAllowAll();

            return new UGTupleSet(newItem);
        }

        return groupList.getCalendarUpdateTuple();
    }

    public UGTupleSet getMachineEditAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            MachineEditUserTupleItem newItem = new MachineEditUserTupleItem();

            newItem.setAllowAll();

            return new UGTupleSet(newItem);
        }

        return groupList.getMachineEditTuple();
    }

    public UGTupleSet getMachineUseAggregate() {
        if (userName.equals(IXP_ADMIN)) {
            MachineUseUserTupleItem newItem = new MachineUseUserTupleItem();

            newItem.setAllowAll();

            return new UGTupleSet(newItem);
        }

        return groupList.getMachineUseTuple();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns the timestamp map for the user config files. On any failure except ThreadDeath it
     * clears USER_CONF_MAP and returns an empty map, so callers never get an exception.
     */
    private static TreeMap<String, Long> getUserTimestampMap() {
        try {
            return getUserTimestampMapX();
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
            USER_CONF_MAP.clear();

            return new TreeMap<>();
        }
    }

    private static TreeMap<String, Long> getUserTimestampMapX() throws IxpException {
        s_timeStampCounter++;

        if (s_timeStampCounter % 19 == 0) {
            IxpLog.out.println("refreshing user map");
            USER_CONF_MAP.clear();
        }

        DirectoryConfigData di = new DirectoryConfigData("etc/user/");

        SuffixAcceptor sa = new SuffixAcceptor(".conf");
        TreeMap<String, Long> fileList = di.getTimestampList(User.getInternal(), sa);

        return fileList;
    }

    /**
     * Copied from the server setting at login; false for CLI logins and for users that are only
     * loaded.
     */
    public boolean isInstanceMonitorForAll() {
        return instanceMonitorForAll;
    }

    /**
     * Copied from the server setting at login; 60 when it is missing, not a number, or the user
     * did not log in.
     */
    public int getMaxIdleUsageMinutes() {
        return maxIdleUsageMinutes;
    }

    /**
     * Tuple setters cast to the matching concrete type, so passing a different UGTupleItem subtype
     * throws ClassCastException.
     */
    public void setGlobalReadTupleItem(UGTupleItem globalReadTupleItem) {
        this.globalReadTupleItem = (GlobalReadUserTupleItem) globalReadTupleItem;
    }

    public void setGlobalUpdateTupleItem(UGTupleItem globalUpdateTupleItem) {
        this.globalUpdateTupleItem = (GlobalUpdateUserTupleItem) globalUpdateTupleItem;
    }

    public void setGlobalDeleteTupleItem(UGTupleItem globalDeleteTupleItem) {
        this.globalDeleteTupleItem = (GlobalDeleteUserTupleItem) globalDeleteTupleItem;
    }

    public UGTupleItem getGlobalReadTupleItem() {
        return globalReadTupleItem;
    }

    public UGTupleItem getGlobalUpdateTupleItem() {
        return globalUpdateTupleItem;
    }

    public UGTupleItem getGlobalDeleteTupleItem() {
        return globalDeleteTupleItem;
    }

    public void setCalendarReadTupleItem(UGTupleItem calendarReadTupleItem) {
        this.calendarReadTupleItem = (CalendarReadUserTupleItem) calendarReadTupleItem;
    }

    public void setCalendarUpdateTupleItem(UGTupleItem calendarUpdateTupleItem) {
        this.calendarUpdateTupleItem = (CalendarUpdateUserTupleItem) calendarUpdateTupleItem;
    }

    public void setMachineEditTupleItem(UGTupleItem machineEditTupleItem) {
        this.machineEditTupleItem = (MachineEditUserTupleItem) machineEditTupleItem;
    }

    public void setMachineUseTupleItem(UGTupleItem machineUseTupleItem) {
        this.machineUseTupleItem = (MachineUseUserTupleItem) machineUseTupleItem;
    }

    public UGTupleItem getCalendarReadTupleItem() {
        return calendarReadTupleItem;
    }

    public UGTupleItem getCalendarUpdateTupleItem() {
        return calendarUpdateTupleItem;
    }

    public UGTupleItem getMachineEditTupleItem() {
        return machineEditTupleItem;
    }

    public UGTupleItem getMachineUseTupleItem() {
        return machineUseTupleItem;
    }

    /**
     * False unless a GUI or name/password login set it.
     */
    public boolean isCliAuthenticationPolicyEnabled() {
        return cliAuthenticationPolicyEnabled;
    }

    /**
     * Reports whether a temporary account is past its expiration. Any unexpected error is logged
     * and counted as not expired.
     */
    public boolean accountHasExpired() {
        try {
            return accountHasExpiredx();
        } catch (ThreadDeath expected) {
            throw expected;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
            return false;
        }
    }

    private boolean accountHasExpiredx() {
        // Only "temporary" (any case) accounts can expire; ixpAdmin's type always reads "Admin".
        if (!this.getAccountType().toLowerCase().equals("temporary")) {
            return false;
        }

        try {
            String dateString = this.getAccountExpirationDate();
            Date d;

            // The shared formatter is locked because SimpleDateFormat keeps internal state and
            // this method can run on many threads at once.
            synchronized (ACCOUNT_EXPIRATION_SDF) {
                d = ACCOUNT_EXPIRATION_SDF.parse(dateString);
            }

            long ms = d.getTime();

            // An empty or badly formed date fails to parse, and the catch below logs it and counts
            // the account as not expired.
            if (System.currentTimeMillis() > ms) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace(IxpLog.out);
        }

        return false;
    }

    /**
     * Null unless a login loaded it, and null again after makeLight.
     */
    public MigrationConfig getMigrationConfig() {
        return migrationConfig;
    }
}
