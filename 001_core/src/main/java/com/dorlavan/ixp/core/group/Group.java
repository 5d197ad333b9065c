/*
 * Holds one named group's access settings and its member names. These are per-action filter name
 * lists for jobs and alarms, boolean permission flags, free-text details, audit fields and seven
 * permission tuple items. On the server, getServerInstance checks the caller, then inflate loads
 * two stored configurations: one through setConfigFromProperties for settings and one through
 * setMemberSetFromProperties for members. getProperties writes the settings back under the same
 * keys that setConfigFromProperties reads, so the two form a round trip. getCopy derives a new
 * group from the permission settings alone.
 */
package com.dorlavan.ixp.core.group;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.config.concrete.GroupConfigData;
import com.dorlavan.ixp.core.config.concrete.MemberConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.group.tuple.UGTupleItem;
import com.dorlavan.ixp.core.group.tuple.calendar.CalendarReadGroupTupleItem;
import com.dorlavan.ixp.core.group.tuple.calendar.CalendarUpdateGroupTupleItem;
import com.dorlavan.ixp.core.group.tuple.global.GlobalDeleteGroupTupleItem;
import com.dorlavan.ixp.core.group.tuple.global.GlobalReadGroupTupleItem;
import com.dorlavan.ixp.core.group.tuple.global.GlobalUpdateGroupTupleItem;
import com.dorlavan.ixp.core.group.tuple.machine.MachineEditGroupTupleItem;
import com.dorlavan.ixp.core.group.tuple.machine.MachineUseGroupTupleItem;
import com.dorlavan.ixp.core.user.User;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Properties;

public class Group
        implements UserGroupCommonIF, Serializable {

    /**
     * Shared default for every filter-name field in every instance, so callers must treat arrays
     * returned by the getters as read-only; writing into one would change the default for all
     * groups still holding it.
     */
    private static final String[] SITE_FILTER_ONLY = {"Site Filter"};

    /**
     * Property keys used both when reading configuration in setConfigFromProperties and when
     * writing it in getProperties; renaming one breaks loading of already stored data.
     */
    public static final String NAME_PROP =
            "IXP_GROUP_NAME";
    public static final String JOB_CONTROL_PROP =
            "IXP_GROUP_JOB_CONTROL_FILTERS";
    public static final String JOB_DETAIL_PROP =
            "IXP_GROUP_JOB_DETAIL_FILTERS";
    public static final String JOB_INSERT_PROP =
            "IXP_GROUP_JOB_INSERT_FILTERS";
    public static final String JOB_UPDATE_PROP =
            "IXP_GROUP_JOB_UPDATE_FILTERS";
    public static final String JOB_READ_PROP =
            "IXP_GROUP_JOB_READ_FILTERS";
    public static final String JOB_OVERRIDE_PROP =
            "IXP_GROUP_JOB_OVERRIDE_FILTERS";
    public static final String JOB_ALARM_CLOSE_PROP =
            "IXP_GROUP_JOB_ALARM_CLOSE_FILTERS";
    public static final String JOB_ALARM_ACKNOWLEDGE_PROP =
            "IXP_GROUP_JOB_ALARM_ACKNOWLEDGE_FILTERS";
    public static final String INSTANCE_ALARM_CLOSE_PROP =
            "IXP_GROUP_INSTANCE_ALARM_CLOSE_FILTERS";
    public static final String INSTANCE_ALARM_ACKNOWLEDGE_PROP =
            "IXP_GROUP_INSTANCE_ALARM_ACKNOWLEDGE_FILTERS";
    public static final String JOB_DELETE_PROP =
            "IXP_GROUP_JOB_DELETE_FILTERS";
    public static final String JOB_OWNER_PROP =
            "IXP_GROUP_JOB_OWNER_EXPRESSIONS";
    public static final String JOB_OWNER_ROOT_EDIT_PROP =
            "IXP_GROUP_JOB_OWNER_ROOT_EDIT_EXPRESSIONS";
    public static final String EMAIL_ADDRESS_PROP =
            "IXP_GROUP_EMAIL_ADDRESS";
    public static final String DESCRIPTION_PROP =
            "IXP_GROUP_DESCRIPTION";
    public static final String MIGRATION_CREATE_PROP =
            "IXP_GROUP_MIGRATION_CREATE";
    public static final String MIGRATION_PERFORM_PROP =
            "IXP_GROUP_MIGRATION_PERFORM";
    public static final String ALARM_COMMAND_PROP =
            "IXP_GROUP_ALARM_COMMAND";
    public static final String JOB_ALARM_READ_PROP =
            "IXP_GROUP_JOB_ALARM_READ";
    public static final String INSTANCE_ALARM_READ_PROP =
            "IXP_GROUP_INSTANCE_ALARM_READ";
    public static final String JOB_COMMAND_PROP =
            "IXP_GROUP_JOB_COMMAND_FILTERS";
    public static final String JOB_LOG_READ_PROP =
            "IXP_GROUP_JOB_LOG_READ";
    public static final String JOB_SCRIPT_READ_PROP =
            "IXP_GROUP_JOB_SCRIPT_READ";
    public static final String CONTEXT_FREE_COMMAND_PROP =
            "IXP_GROUP_CONTEXT_FREE_COMMAND";
    public static final String CALENDAR_READ_ALL_PROP =
            "IXP_GROUP_CALENDAR_READ_ALL";
    public static final String CALENDAR_READ_INSTANCES_PROP =
            "IXP_GROUP_CALENDAR_READ_INSTANCES";
    public static final String CALENDAR_UPDATE_ALL_PROP =
            "IXP_GROUP_CALENDAR_UPDATE_ALL";
    public static final String CALENDAR_UPDATE_INSTANCES_PROP =
            "IXP_GROUP_CALENDAR_UPDATE_INSTANCES";
    public static final String ACCOUNT_CREATED_BY_USER_PROP =
            "IXP_GROUP_ACCOUNT_CREATED_BY_USER";
    public static final String ACCOUNT_CREATED_DATE_TIME_PROP =
            "IXP_GROUP_ACCOUNT_CREATED_DATE_TIME";
    public static final String ACCOUNT_MODIFIED_BY_USER_PROP =
            "IXP_GROUP_ACCOUNT_MODIFIED_BY_USER";
    public static final String ACCOUNT_MODIFIED_DATE_TIME_PROP =
            "IXP_GROUP_ACCOUNT_MODIFIED_DATE_TIME";

    /**
     * Fixed at construction and used as the key for loading both the group and member
     * configuration; the stored NAME_PROP value is written out but never read back into this
     * field.
     */
    private final String name;
    /**
     * Holds member names only; inflate fills it from the keys of the member configuration, and
     * getProperties does not write it.
     */
    private HashSet<String> memberSet = new HashSet<String>();
    /**
     * Each filter field holds the array produced by UGUtil.csv2array from a comma-separated
     * string; setters replace the whole array instead of editing it in place.
     */
    private String[] jobControlFilterNames = SITE_FILTER_ONLY;
    private String[] jobDetailFilterNames = SITE_FILTER_ONLY;
    private String[] jobInsertFilterNames = SITE_FILTER_ONLY;
    private String[] jobModifyFilterNames = SITE_FILTER_ONLY;
    private String[] jobReadFilterNames = SITE_FILTER_ONLY;
    private String[] jobCommandFilterNames = SITE_FILTER_ONLY;
    private String[] jobOverrideFilterNames = SITE_FILTER_ONLY;
    private String[] jobAlarmCloseFilterNames = SITE_FILTER_ONLY;
    private String[] jobAlarmAcknowledgeFilterNames = SITE_FILTER_ONLY;
    private String[] instanceAlarmAcknowledgeFilterNames = SITE_FILTER_ONLY;
    private String[] instanceAlarmCloseFilterNames = SITE_FILTER_ONLY;
    private String[] jobDeleteFilterNames = SITE_FILTER_ONLY;
    /**
     * Starts empty rather than with the site filter, unlike the filter-name fields above.
     */
    private String[] jobOwnerExpressionsProperty = new String[0];
    private boolean jobOwnerRootEditProperty;
    private String emailAddress = "";
    private String description = "";
    private boolean migrationCreateProperty;
    private boolean migrationPerformProperty;
    private boolean alarmCommandProperty;
    private boolean jobAlarmReadProperty;
    private boolean instanceAlarmReadProperty;
    /**
     * Unlike the two alarm read flags, these stay false when their keys are absent from loaded
     * properties, because setConfigFromProperties supplies no default for them.
     */
    private boolean jobLogReadProperty = false;
    private boolean jobScriptReadProperty = false;
    private boolean contextFreeCommandProperty;
    private String accountCreatedByUser = "";
    private String accountCreatedDateTime = "";
    private String accountModifiedByUser = "";
    private String accountModifiedDateTime = "";
    private GlobalReadGroupTupleItem globalReadTupleItem = new GlobalReadGroupTupleItem();
    private GlobalUpdateGroupTupleItem globalUpdateTupleItem = new GlobalUpdateGroupTupleItem();
    private GlobalDeleteGroupTupleItem globalDeleteTupleItem = new GlobalDeleteGroupTupleItem();
    private CalendarReadGroupTupleItem calendarReadTupleItem = new CalendarReadGroupTupleItem();
    private CalendarUpdateGroupTupleItem calendarUpdateTupleItem = new CalendarUpdateGroupTupleItem();
    private MachineEditGroupTupleItem machineEditTupleItem = new MachineEditGroupTupleItem();
    private MachineUseGroupTupleItem machineUseTupleItem = new MachineUseGroupTupleItem();

    /**
     * Only stored and returned; neither getCopy, getProperties nor setConfigFromProperties touches
     * it.
     */
    private String copyGroup = "";

    public static void saveUser(User u, String name) {

    }

    public static void removeUser(User u, String name) {

    }

    /**
     * Server-side factory: it refuses outside the daemon process, then refuses callers without
     * admin privilege, and only then reads stored configuration.
     */
    public static Group getServerInstance(User u, String name) throws IxpException {

        // Checked first so that a non-daemon caller gets IxpServerOperationException even when it
        // is also not an admin.
        if (!IxpDaemon.isIxpDaemon())
            throw new IxpServerOperationException();

        // A non-admin gets IxpSecurityException before any group data is read.
        if (!u.getIxpAdminPrivilegeB())
            throw new IxpSecurityException();

        Group group = new Group(name);

        // Any IxpException raised while loading the configuration passes straight out to the
        // caller, and no partly filled group is returned.
        group.inflate();

        return (group);
    }

    /**
     * Every other field keeps its declared default until a setter, setConfigFromProperties or
     * inflate changes it.
     */
    public Group(String n) {

        name = n;
    }

    /**
     * Copies the filter lists, owner expressions, boolean flags and tuple items under a new name.
     * Members, email address, description, audit fields and copyGroup are left at their defaults
     * in the new group.
     */
    public Group getCopy(String copyName) {
        Group newGroup = new Group(copyName);

        // These arrays are assigned by reference, so both groups share them until a setter on
        // either side replaces its own array.
        newGroup.jobControlFilterNames = jobControlFilterNames;
        newGroup.jobDetailFilterNames = jobDetailFilterNames;
        newGroup.jobInsertFilterNames = jobInsertFilterNames;
        newGroup.jobModifyFilterNames = jobModifyFilterNames;
        newGroup.jobReadFilterNames = jobReadFilterNames;
        newGroup.jobCommandFilterNames = jobCommandFilterNames;
        newGroup.jobOverrideFilterNames = jobOverrideFilterNames;
        newGroup.jobAlarmCloseFilterNames = jobAlarmCloseFilterNames;
        newGroup.jobAlarmAcknowledgeFilterNames = jobAlarmAcknowledgeFilterNames;
        newGroup.instanceAlarmAcknowledgeFilterNames = instanceAlarmAcknowledgeFilterNames;
        newGroup.instanceAlarmCloseFilterNames = instanceAlarmCloseFilterNames;
        newGroup.jobDeleteFilterNames = jobDeleteFilterNames;
        newGroup.jobOwnerExpressionsProperty = jobOwnerExpressionsProperty;
        newGroup.jobOwnerRootEditProperty = jobOwnerRootEditProperty;
        newGroup.migrationCreateProperty = migrationCreateProperty;
        newGroup.migrationPerformProperty = migrationPerformProperty;
        newGroup.alarmCommandProperty = alarmCommandProperty;
        newGroup.jobAlarmReadProperty = jobAlarmReadProperty;
        newGroup.instanceAlarmReadProperty = instanceAlarmReadProperty;
        newGroup.jobLogReadProperty = jobLogReadProperty;
        newGroup.jobScriptReadProperty = jobScriptReadProperty;
        newGroup.contextFreeCommandProperty = contextFreeCommandProperty;
        // Tuple items are cloned instead of shared, so the copy gets its own instances; each cast
        // relies on clone returning the same subtype.
        newGroup.globalReadTupleItem = (GlobalReadGroupTupleItem) globalReadTupleItem.clone();
        newGroup.globalUpdateTupleItem = (GlobalUpdateGroupTupleItem) globalUpdateTupleItem.clone();
        newGroup.globalDeleteTupleItem = (GlobalDeleteGroupTupleItem) globalDeleteTupleItem.clone();
        newGroup.calendarReadTupleItem = (CalendarReadGroupTupleItem) calendarReadTupleItem.clone();
        newGroup.calendarUpdateTupleItem = (CalendarUpdateGroupTupleItem) calendarUpdateTupleItem.clone();
        newGroup.machineEditTupleItem = (MachineEditGroupTupleItem) machineEditTupleItem.clone();
        newGroup.machineUseTupleItem = (MachineUseGroupTupleItem) machineUseTupleItem.clone();
        return newGroup;
    }

    /**
     * Adding a name already present or removing one that is absent leaves the set unchanged, as
     * HashSet works.
     */
    public void addUser(String s) {
        memberSet.add(s);
    }

    public void removeUser(String s) {
        memberSet.remove(s);
    }

    /**
     * Returns the live set, so changes made through it change this group's membership directly.
     */
    public HashSet<String> getMemberSet() {
        return (memberSet);
    }


    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getJobControlFilterNames() {
        return (jobControlFilterNames);
    }

    public String[] getJobDetailFilterNames() {
        return (jobDetailFilterNames);
    }

    /**
     * The array is rebuilt from the comma-separated string on each call; the previous array is
     * dropped, not merged.
     */
    public void setJobControlFilterNames(String s) {
        jobControlFilterNames = UGUtil.csv2array(s);
    }

    public void setJobDetailFilterNames(String s) {
        jobDetailFilterNames = UGUtil.csv2array(s);
    }

    public String[] getJobInsertFilterNames() {
        return (jobInsertFilterNames);
    }

    public void setJobInsertFilterNames(String s) {
        jobInsertFilterNames = UGUtil.csv2array(s);
    }

    public String[] getJobModifyFilterNames() {
        return (jobModifyFilterNames);
    }

    /**
     * This field is stored under JOB_UPDATE_PROP, not a key named for modify.
     */
    public void setJobModifyFilterNames(String s) {
        jobModifyFilterNames = UGUtil.csv2array(s);
    }

    public String[] getJobReadFilterNames() {
        return (jobReadFilterNames);
    }

    public void setJobReadFilterNames(String s) {
        jobReadFilterNames = UGUtil.csv2array(s);
    }

    public String[] getJobCommandFilterNames() {
        return (jobCommandFilterNames);
    }

    public void setJobCommandFilterNames(String s) {
        jobCommandFilterNames = UGUtil.csv2array(s);
    }

    public String[] getJobOverrideFilterNames() {
        return (jobOverrideFilterNames);
    }

    public void setJobOverrideFilterNames(String s) {
        jobOverrideFilterNames = UGUtil.csv2array(s);
    }

    public String[] getJobAlarmCloseFilterNames() {
        return (jobAlarmCloseFilterNames);
    }

    public void setJobAlarmCloseFilterNames(String s) {
        jobAlarmCloseFilterNames = UGUtil.csv2array(s);
    }

    public String[] getJobAlarmAcknowledgeFilterNames() {
        return (jobAlarmAcknowledgeFilterNames);
    }

    public void setJobAlarmAcknowledgeFilterNames(String s) {
        jobAlarmAcknowledgeFilterNames = UGUtil.csv2array(s);
    }


    public String[] getJobDeleteFilterNames() {
        return (jobDeleteFilterNames);
    }

    public void setJobDeleteFilterNames(String s) {
        jobDeleteFilterNames = UGUtil.csv2array(s);
    }


    /**
     * Unlike the filter fields, this list starts empty until a setter or loaded properties fill
     * it.
     */
    public String[] getJobOwnerExpressionsProperty() {
        return (jobOwnerExpressionsProperty);
    }

    /**
     * Parsed from a comma-separated string the same way as the filter lists.
     */
    public void setJobOwnerExpressionsProperty(String s) {
        jobOwnerExpressionsProperty = UGUtil.csv2array(s);
    }

    public String getEmailAddress() {
        return (emailAddress);
    }


    /**
     * getProperties passes this value to Properties.put, which rejects null, so it must not be set
     * to null; the same holds for the description and the four audit strings.
     */
    public void setEmailAddress(String s) {
        emailAddress = s;
    }

    public String getDescription() {
        return (description);
    }


    public void setDescription(String s) {
        description = s;
    }

    public boolean getMigrationCreateProperty() {
        return (migrationCreateProperty);
    }

    public boolean getMigrationPerformProperty() {
        return (migrationPerformProperty);
    }

    public boolean getAlarmCommandProperty() {
        return (alarmCommandProperty);
    }

    public boolean getJobAlarmReadProperty() {
        return (jobAlarmReadProperty);
    }

    public boolean getInstanceAlarmReadProperty() {
        return (instanceAlarmReadProperty);
    }

    public boolean getJobLogReadProperty() {
        return (jobLogReadProperty);
    }

    public boolean getJobScriptReadProperty() {
        return (jobScriptReadProperty);
    }

    public void setMigrationCreateProperty(boolean b) {
        migrationCreateProperty = b;
    }

    public void setMigrationPerformProperty(boolean b) {
        migrationPerformProperty = b;
    }

    public void setAlarmCommandProperty(boolean b) {
        alarmCommandProperty = b;
    }

    public void setJobAlarmReadProperty(boolean b) {
        jobAlarmReadProperty = b;
    }

    public void setInstanceAlarmReadProperty(boolean b) {
        instanceAlarmReadProperty = b;
    }

    public void setJobLogReadProperty(boolean b) {
        jobLogReadProperty = b;
    }

    public void setJobScriptReadProperty(boolean b) {
        jobScriptReadProperty = b;
    }

    public boolean getContextFreeCommandProperty() {
        return (contextFreeCommandProperty);
    }

    public void setContextFreeCommandProperty(boolean b) {
        contextFreeCommandProperty = b;
    }

    /**
     * The only field getCopy replaces rather than carrying over.
     */
    public String getName() {
        return (name);
    }

    public String[] getInstanceAlarmAcknowledgeFilterNames() {
        return (instanceAlarmAcknowledgeFilterNames);
    }

    public void setInstanceAlarmAcknowledgeFilterNames(String names) {
        instanceAlarmAcknowledgeFilterNames = UGUtil.csv2array(names);
    }

    public String[] getInstanceAlarmCloseFilterNames() {
        return (instanceAlarmCloseFilterNames);
    }

    public void setInstanceAlarmCloseFilterNames(String names) {
        instanceAlarmCloseFilterNames = UGUtil.csv2array(names);
    }

    public boolean getJobOwnerRootEditProperty() {
        return (jobOwnerRootEditProperty);
    }

    public void setJobOwnerRootEditProperty(boolean b) {
        jobOwnerRootEditProperty = b;
    }

    /**
     * Overwrites every setting field from p: the filter lists, owner data, flags, details, tuple
     * items and audit fields. The name, the member set and copyGroup are not touched. When a key
     * is absent, getProperty yields null for keys without a default, and that null is handed to
     * UGUtil.
     */
    void setConfigFromProperties(Properties p) {

        jobControlFilterNames =
                UGUtil.csv2array(p.getProperty(JOB_CONTROL_PROP));

        jobDetailFilterNames =
                UGUtil.csv2array(p.getProperty(JOB_DETAIL_PROP));

        jobInsertFilterNames =
                UGUtil.csv2array(p.getProperty(JOB_INSERT_PROP));

        // JOB_UPDATE_PROP feeds jobModifyFilterNames, matching how getProperties writes it.
        jobModifyFilterNames =
                UGUtil.csv2array(p.getProperty(JOB_UPDATE_PROP));

        jobReadFilterNames =
                UGUtil.csv2array(p.getProperty(JOB_READ_PROP));

        jobCommandFilterNames =
                UGUtil.csv2array(p.getProperty(JOB_COMMAND_PROP));

        jobOverrideFilterNames =
                UGUtil.csv2array(p.getProperty(JOB_OVERRIDE_PROP));

        jobAlarmCloseFilterNames =
                UGUtil.csv2array(p.getProperty(JOB_ALARM_CLOSE_PROP));

        jobAlarmAcknowledgeFilterNames =
                UGUtil.csv2array(p.getProperty(JOB_ALARM_ACKNOWLEDGE_PROP));

        instanceAlarmAcknowledgeFilterNames =
                UGUtil.csv2array(p.getProperty(INSTANCE_ALARM_ACKNOWLEDGE_PROP));

        instanceAlarmCloseFilterNames =
                UGUtil.csv2array(p.getProperty(INSTANCE_ALARM_CLOSE_PROP));

        jobDeleteFilterNames =
                UGUtil.csv2array(p.getProperty(JOB_DELETE_PROP));

        jobOwnerExpressionsProperty =
                UGUtil.csv2array(p.getProperty(JOB_OWNER_PROP));

        // Booleans are stored as text; getProperties writes them as "true" or "false" through
        // string concatenation.
        jobOwnerRootEditProperty =
                UGUtil.string2boolean(p.getProperty(JOB_OWNER_ROOT_EDIT_PROP));

        // Text fields fall back to the empty string when the key is missing, matching their
        // declared defaults.
        emailAddress =
                p.getProperty(EMAIL_ADDRESS_PROP,"");

        description =
                p.getProperty(DESCRIPTION_PROP,"");

        migrationCreateProperty =
                UGUtil.string2boolean(p.getProperty(MIGRATION_CREATE_PROP));

        migrationPerformProperty =
                UGUtil.string2boolean(p.getProperty(MIGRATION_PERFORM_PROP));

        alarmCommandProperty =
                UGUtil.string2boolean(p.getProperty(ALARM_COMMAND_PROP));

        // These two alarm read flags are the only booleans given a default, "true", so an older
        // configuration without the keys grants alarm reading. For example, a missing
        // JOB_ALARM_READ_PROP yields string2boolean("true").
        jobAlarmReadProperty =
                UGUtil.string2boolean(p.getProperty(JOB_ALARM_READ_PROP,"true"));

        instanceAlarmReadProperty =
                UGUtil.string2boolean(p.getProperty(INSTANCE_ALARM_READ_PROP,"true"));

        jobLogReadProperty =
                UGUtil.string2boolean(p.getProperty(JOB_LOG_READ_PROP));

        jobScriptReadProperty =
                UGUtil.string2boolean(p.getProperty(JOB_SCRIPT_READ_PROP));

        contextFreeCommandProperty =
                UGUtil.string2boolean(p.getProperty(CONTEXT_FREE_COMMAND_PROP));

        // Each tuple item is replaced with a new instance before loading, so nothing from earlier
        // tuple state carries over; each one reads its own entries from the same properties.
        globalReadTupleItem = new GlobalReadGroupTupleItem();
        globalReadTupleItem.initFromProperties(p);

        globalUpdateTupleItem = new GlobalUpdateGroupTupleItem();
        globalUpdateTupleItem.initFromProperties(p);

        globalDeleteTupleItem = new GlobalDeleteGroupTupleItem();
        globalDeleteTupleItem.initFromProperties(p);

        calendarReadTupleItem = new CalendarReadGroupTupleItem();
        calendarReadTupleItem.initFromProperties(p);

        calendarUpdateTupleItem = new CalendarUpdateGroupTupleItem();
        calendarUpdateTupleItem.initFromProperties(p);

        machineEditTupleItem = new MachineEditGroupTupleItem();
        machineEditTupleItem.initFromProperties(p);

        machineUseTupleItem = new MachineUseGroupTupleItem();
        machineUseTupleItem.initFromProperties(p);

        // The audit fields are only read and written here and by their accessors; nothing in this
        // class updates them when settings change.
        accountCreatedByUser =
                p.getProperty(ACCOUNT_CREATED_BY_USER_PROP, "");
        accountCreatedDateTime =
                p.getProperty(ACCOUNT_CREATED_DATE_TIME_PROP, "");
        accountModifiedByUser =
                p.getProperty(ACCOUNT_MODIFIED_BY_USER_PROP, "");
        accountModifiedDateTime =
                p.getProperty(ACCOUNT_MODIFIED_DATE_TIME_PROP, "");

    }


    /**
     * Builds a new Properties on each call, writing the name, all settings, tuple items and audit
     * fields, but no member names. The keys match those read by setConfigFromProperties, except
     * NAME_PROP, which is written only.
     */
    public Properties getProperties() {
        Properties properties = new Properties();
        // Properties.put throws NullPointerException on a null value, so a group built with a null
        // name cannot be written out.
        properties.put(NAME_PROP, name);
        properties.put(JOB_CONTROL_PROP,
                UGUtil.array2csv(jobControlFilterNames));
        properties.put(JOB_DETAIL_PROP,
                UGUtil.array2csv(jobDetailFilterNames));
        properties.put(JOB_INSERT_PROP,
                UGUtil.array2csv(jobInsertFilterNames));
        properties.put(JOB_UPDATE_PROP,
                UGUtil.array2csv(jobModifyFilterNames));
        properties.put(JOB_READ_PROP,
                UGUtil.array2csv(jobReadFilterNames));
        properties.put(JOB_COMMAND_PROP,
                UGUtil.array2csv(jobCommandFilterNames));
        properties.put(JOB_OVERRIDE_PROP,
                UGUtil.array2csv(jobOverrideFilterNames));
        properties.put(JOB_ALARM_CLOSE_PROP,
                UGUtil.array2csv(jobAlarmCloseFilterNames));
        properties.put(JOB_ALARM_ACKNOWLEDGE_PROP,
                UGUtil.array2csv(jobAlarmAcknowledgeFilterNames));
        properties.put(INSTANCE_ALARM_ACKNOWLEDGE_PROP,
                UGUtil.array2csv(instanceAlarmAcknowledgeFilterNames));
        properties.put(INSTANCE_ALARM_CLOSE_PROP,
                UGUtil.array2csv(instanceAlarmCloseFilterNames));
        properties.put(JOB_DELETE_PROP,
                UGUtil.array2csv(jobDeleteFilterNames));
        properties.put(JOB_OWNER_PROP,
                UGUtil.array2csv(jobOwnerExpressionsProperty));
        // Concatenating with an empty string turns a boolean into "true" or "false". For example,
        // the default false for jobLogReadProperty is written as "false".
        properties.put(JOB_OWNER_ROOT_EDIT_PROP,
                "" + jobOwnerRootEditProperty);
        // Stored as given, with no quoting or trimming.
        properties.put(EMAIL_ADDRESS_PROP, emailAddress);
        properties.put(DESCRIPTION_PROP, description);
        properties.put(MIGRATION_CREATE_PROP, "" + migrationCreateProperty);
        properties.put(MIGRATION_PERFORM_PROP, "" + migrationPerformProperty);
        properties.put(ALARM_COMMAND_PROP, "" + alarmCommandProperty);
        properties.put(JOB_ALARM_READ_PROP, "" + jobAlarmReadProperty);
        properties.put(INSTANCE_ALARM_READ_PROP, "" + instanceAlarmReadProperty);
        properties.put(JOB_LOG_READ_PROP, "" + jobLogReadProperty);
        properties.put(JOB_SCRIPT_READ_PROP, "" + jobScriptReadProperty);
        properties.put(CONTEXT_FREE_COMMAND_PROP, "" + contextFreeCommandProperty);
        // Each tuple item adds its own keys to the same Properties object; they must not reuse
        // keys written here, or one value would overwrite another.
        globalReadTupleItem.setIntoProperties(properties);
        globalUpdateTupleItem.setIntoProperties(properties);
        globalDeleteTupleItem.setIntoProperties(properties);
        calendarReadTupleItem.setIntoProperties(properties);
        calendarUpdateTupleItem.setIntoProperties(properties);
        machineEditTupleItem.setIntoProperties(properties);
        machineUseTupleItem.setIntoProperties(properties);
        properties.put(ACCOUNT_CREATED_BY_USER_PROP, accountCreatedByUser);
        properties.put(ACCOUNT_CREATED_DATE_TIME_PROP, accountCreatedDateTime);
        properties.put(ACCOUNT_MODIFIED_BY_USER_PROP, accountModifiedByUser);
        properties.put(ACCOUNT_MODIFIED_DATE_TIME_PROP, accountModifiedDateTime);
        return (properties);
    }


    /**
     * The audit strings are kept as plain text and are not parsed here.
     */
    public String getAccountCreatedByUser() {
        return accountCreatedByUser;
    }

    public void setAccountCreatedByUser(String accountCreatedByUser) {
        this.accountCreatedByUser = accountCreatedByUser;
    }

    public String getAccountCreatedDateTime() {
        return accountCreatedDateTime;
    }

    public void setAccountCreatedDateTime(String accountCreatedDateTime) {
        this.accountCreatedDateTime = accountCreatedDateTime;
    }

    public String getAccountModifiedByUser() {
        return accountModifiedByUser;
    }

    public void setAccountModifiedByUser(String accountModifiedByUser) {
        this.accountModifiedByUser = accountModifiedByUser;
    }

    public String getAccountModifiedDateTime() {
        return accountModifiedDateTime;
    }

    public void setAccountModifiedDateTime(String accountModifiedDateTime) {
        this.accountModifiedDateTime = accountModifiedDateTime;
    }

    /**
     * Loads settings before members; both reads use the internal user's identity rather than the
     * caller's, since the admin check happens earlier in getServerInstance.
     */
    private void inflate()
            throws IxpException {

        // Reads this group's stored configuration by name and applies it through
        // setConfigFromProperties.
        setConfigFromProperties(
                new GroupConfigData(name).getContentAsProperties(User.getInternal()));

        // The member configuration for the same name supplies the member list through its keys.
        setMemberSetFromProperties(
                new MemberConfigData(name).getContentAsProperties(User.getInternal()));
    }

    /**
     * Only the keys count as member names; the values are ignored. For example, properties holding
     * keys alice and bob yield a two-name set.
     */
    private void setMemberSetFromProperties(Properties p) {
        // Cleared first so the set matches the stored members exactly, instead of merging with
        // earlier contents.
        memberSet.clear();
        for (Object key : p.keySet()) {
            memberSet.add(key.toString());
        }
    }

    /**
     * Each tuple setter casts to the matching subtype, so passing another kind of UGTupleItem
     * throws ClassCastException.
     */
    public void setGlobalReadTupleItem(UGTupleItem t) {
        globalReadTupleItem = (GlobalReadGroupTupleItem) t;
    }

    public void setGlobalUpdateTupleItem(UGTupleItem t) {
        globalUpdateTupleItem = (GlobalUpdateGroupTupleItem) t;
    }

    public void setGlobalDeleteTupleItem(UGTupleItem t) {
        globalDeleteTupleItem = (GlobalDeleteGroupTupleItem) t;
    }

    public void setCalendarReadTupleItem(UGTupleItem t) {
        calendarReadTupleItem = (CalendarReadGroupTupleItem) t;
    }

    public void setCalendarUpdateTupleItem(UGTupleItem t) {
        calendarUpdateTupleItem = (CalendarUpdateGroupTupleItem) t;
    }

    public void setMachineEditTupleItem(UGTupleItem t) {
        machineEditTupleItem = (MachineEditGroupTupleItem) t;
    }

    public void setMachineUseTupleItem(UGTupleItem t) {
        machineUseTupleItem = (MachineUseGroupTupleItem) t;
    }

    /**
     * Returns the held instance itself, so changes made through it affect this group and what
     * getProperties writes.
     */
    public UGTupleItem getGlobalDeleteTupleItem() {
        return (globalDeleteTupleItem);
    }

    public UGTupleItem getGlobalReadTupleItem() {
        return (globalReadTupleItem);
    }

    public UGTupleItem getGlobalUpdateTupleItem() {
        return (globalUpdateTupleItem);
    }

    public UGTupleItem getCalendarReadTupleItem() {
        return (calendarReadTupleItem);
    }

    public UGTupleItem getCalendarUpdateTupleItem() {
        return (calendarUpdateTupleItem);
    }

    public UGTupleItem getMachineEditTupleItem() {
        return (machineEditTupleItem);
    }

    public UGTupleItem getMachineUseTupleItem() {
        return (machineUseTupleItem);
    }

    /**
     * Returns whatever setCopyGroup stored, or the empty string if it was never set.
     */
    public String getCopyGroupName() {
        return (copyGroup);
    }

    /**
     * Stores the value as given; the getter for it is named getCopyGroupName.
     */
    public void setCopyGroup(String cg) {
        copyGroup = cg;
    }

}
