/*
 * Holds one scheduler instance's configuration, read from a per-instance properties file, together
 * with its runtime counters and status flag, and offers static helpers to list, create, remove and
 * load those configurations. getInstance reads the file through InstanceConfigData and forces
 * AUTOSERV to the requested name; the package-private constructor then parses each setting with
 * its own default, and the copy constructor clones another Instance onto a new Site. Job, run and
 * autocal lookups go to the Site and its shared JobSet, keyed by a short ID that setID stores in
 * the static name2idHT map; in the daemon this must happen before any Instance is built.
 * refreshProps and refreshStats read the stored file again on each call, so editable settings and
 * the down flag follow changes to it. The doSendevent methods check permissions and options first,
 * then run the configured sendevent command with the variables from loadEnvironment.
 */
package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.config.DirectoryConfigData;
import com.dorlavan.ixp.core.config.FileConfigData;
import com.dorlavan.ixp.core.config.SuffixAcceptor;
import com.dorlavan.ixp.core.config.concrete.InstanceConfigData;
import com.dorlavan.ixp.core.db.util.DbVersionUtil;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.filter.FilterGroup;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobSet;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.core.servlet.Client;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.Environment;
import com.dorlavan.ixp.core.util.FilterGroupCacheEntry;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.RawGraphData;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.core.util.Time;

import java.applet.Applet;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Instances sort, compare equal and hash by AUTOSERV alone, so two objects for the same name are
 * interchangeable in sets and maps even when their other settings differ.
 */
public class Instance implements Serializable, Comparable<Instance>,
		Manageable {
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by the static block below and only inside the daemon; elsewhere it stays false, and
	 * client code reads the server's value through ENFORCE_MMDDYYYY_FORMATremote instead.
	 */
	private static boolean IS_FORCE_MMDDYYYY_FORMAT_FOR_SERVER = false;
	static {
		// Only the daemon reads the ixp.autocal.force.mmddyyyy system property, and only the exact
		// text "true" (after trimming) sets the flag, so "TRUE" or "yes" leave it false; the
		// result is logged once at class load.
		if (IxpDaemon.isIxpDaemon()) {
			// running on server
			int i = 0;
			{
				String str = System.getProperty(
						"ixp.autocal.force.mmddyyyy", "false");
				if (str.trim().equals("true")) {
					IS_FORCE_MMDDYYYY_FORMAT_FOR_SERVER = true;
				}
			}
			PrintStream out = IxpLog.out;
			out.println("IS_FORCE_MMDDYYYY_FORMAT_FOR_SERVER="
					+ IS_FORCE_MMDDYYYY_FORMAT_FOR_SERVER);
		}
	}

	/**
	 * Epoch milliseconds at which refreshStats last started a StatRetriever; the initial -1 puts
	 * the first threshold far in the past, so the first call always starts one.
	 */
	private Long lastStatisticUpdate = new Long(-1);
	private long evt_num = 0;
	/**
	 * Counts pushed in through the setters; getContainedJobs reports 0 while the instance is not
	 * visible, while the running and exception counts are returned as stored.
	 */
	private int containedJobs;
	private int containedRunning;
	private int containedExceptions;

	private boolean down;
	/**
	 * Short key for every JobSet and Site lookup; it is -1 outside the daemon unless copied from
	 * another Instance, and getID shifts it into the high 32 bits of a long.
	 */
	private final short ID;

	/**
	 * Held in seconds: setLastRefreshTime divides its millisecond argument by 1000 before
	 * narrowing to int.
	 */
	private int lastRefreshTime = 0;
	private long lastJobLoadTime;
	/**
	 * Read and written through getCRC and setCRC; nothing in this class computes it, and the copy
	 * constructor does not carry it over.
	 */
	public long crcValue = 0;
	private final String AUTOSERV;
	private final String AUTOSYS;
	private final String AUTOUSER;
	private final String SYBASE;
	private final String ORACLE_HOME;
	private final String LD_LIBRARY_PATH;
	private final String TNS_ADMIN;
	/**
	 * Taken from the DSQUERY key when present and otherwise from PRIMARY_DSQUERY, the same rule
	 * loadEnvironment applies to the child environment.
	 */
	private final String DSQUERY;
	private final String JDBC_DRIVER;
	private final String SCHEMA_OWNER;
	private final String DATABASE_VENDOR;
	private String DESCRIPTION;
	private boolean ENFORCE_45_JOB_TYPES;

	private final String PRIMARY_URL;
	private final String PRIMARY_USER;
	private final String PRIMARY_PASSWORD;
	private final String SECONDARY_URL;
	private final String SECONDARY_USER;
	private final String SECONDARY_PASSWORD;
	private final String PRIMARY_DSQUERY;
	private final String SECONDARY_DSQUERY;
	/**
	 * These two flags and the other non-final settings are replaced by refreshProps from a freshly
	 * loaded Instance; they feed isConnectionEnabled and so refreshEnabled.
	 */
	private boolean PRIMARY_ENABLED;
	private boolean SECONDARY_ENABLED;

	/**
	 * Upper-cased IXP_INSTANCE_VERSION text, while alamodeVersion below is whatever DbVersionUtil
	 * reports for this instance at construction, or "11.0" when that lookup throws.
	 */
	private final String configuredAutosysVersion;
	private final String alamodeVersion;

	/**
	 * Minutes between statistic refreshes; refreshStats converts it to milliseconds by multiplying
	 * by 60 * 1000.
	 */
	private final int STATS_REFRESH_INTERVAL;
	private final int ALARM_PAST_HOURS;
	private final int RUN_PAST_HOURS;
	private final int FORECAST_DURATION_HOURS;
	/**
	 * -1 means no sleep time was given, either because IXP_INSTANCE_SLEEP_TIME is blank or because
	 * it is not an integer.
	 */
	private final int SLEEP_TIME;
	private final int STATS_TIMEOUT;
	/**
	 * The constructor clamps JIL_RELOAD_TIMEOUT to at least 1 and MINIMUM_RELOAD_INTERVAL to at
	 * least 0.
	 */
	private final int JIL_RELOAD_TIMEOUT;
	private final int MINIMUM_RELOAD_INTERVAL;
	private final boolean IS_EXTERNAL;
	private final boolean READ_FROM_SECONDARY;
	private boolean REFRESH_ENABLED;
	private boolean VISIBLE;
	private boolean REFRESH_ON_DEMAND;
	private String JIL_SHELL_COMMAND;
	private String SENDEVENT_SHELL_COMMAND;
	private String JIL_COMMAND;
	private String SENDEVENT_COMMAND;
	private String GUI_CONSOLE_BACKGROUND;
	private String GUI_TIMEZONE;
	private String GUI_TIME_FORMAT;
	private int GUI_MAX_ALARM_RESPONSE;
	private boolean SERVER_STATS_FOR_ALL;
	private final int PRIMARY_ROW_PREFETCH;
	private final int SECONDARY_ROW_PREFETCH;
	private String SENDEVENT_DATE_FORMAT;
	public static final String DEFAULT_SENDEVENT_DATE_FORMAT = "MM/DD/YYYY";

	private final Site site;
	private JobSet jobSet;
	/**
	 * Static map from AUTOSERV name to a boxed Short ID, filled by setID; daemon-side construction
	 * calls shortValue on the lookup directly, so each name must be registered before its Instance
	 * is built.
	 */
	private static final HashMap name2idHT = new HashMap();

	/**
	 * Filled on the first call to getInstanceNames and getNonExternalInstanceNames and returned as
	 * is afterwards; nothing in this class resets them, so instance files added or removed after
	 * that first call are not reflected.
	 */
	private static String[] INSTANCE_NAMES = null;
	private static String[] NONEXTERNAL_INSTANCE_NAMES = null;

	/**
	 * Used only for the last-refresh log line in refreshProps.
	 */
	private final static DateFormat LOG_DATE_FORMAT = new SimpleDateFormat(
			"yy-MM-dd HH:mm:ss");

	/**
	 * Adjusted once by Time.massageDateFormat at class load and used only for the verbose
	 * last-update line in refreshStats.
	 */
	private final static DateFormat DATEFORMAT = DateFormat
			.getDateTimeInstance(DateFormat.SHORT,
					DateFormat.SHORT);
	static {
		Time.massageDateFormat(DATEFORMAT);
	}

	/**
	 * Per-AUTOSERV override of an error-file column name; getErrFileColumnName returns
	 * "std_err_fill" for any name that was never set.
	 */
	private static Hashtable<String, String> ERR_FILE_COLUMN_NAMES_HT = new Hashtable<String, String>();

	/**
	 * Builds a new Instance from the stored config on every call. The stored AUTOSERV is only
	 * checked and logged, then overwritten with instance_name, so the object is always keyed by
	 * the requested name. Example: asking for "ABC" when the file holds AUTOSERV=XYZ logs a
	 * warning and still yields an Instance named ABC.
	 */
	public static Instance getInstance(Site site_arg, String instance_name)
			throws IxpException {
		InstanceConfigData instanceConfigData = new InstanceConfigData(
				instance_name);
		Properties props = instanceConfigData.getContentAsProperties(null);
		// at this point, we don't trust the stored AUTOSERV value.
		// check consistency
		{
			String val = (String) props.get("AUTOSERV");
			if (val == null) {
				IxpLog.out.println("WARNING: AUTOSERV"
						+ " set incorrectly for:" + instance_name);
			} else {
				if (!val.equals(instance_name)) {
					IxpLog.out.println("WARNING: AUTOSERV"
							+ " set incorrectly for:" + instance_name);
				}
			}
		} // check consistency
		props.put("AUTOSERV", instance_name);
		return new Instance(site_arg, props);
	}

	/**
	 * Only IXP admins may save. Any whitespace character, tabs and newlines included, in the name
	 * is rejected before anything is written. Backslashes are processed by PropertiesUtil before
	 * saving, and the internal user's filter-group cache is cleared afterwards.
	 */
	public static Boolean createOrReplaceInstance(User user, String instance,
			Properties p) throws IxpException {
		if (user.getIxpAdminPrivilegeB() == false) {
			throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
		}
		// check for white space
		{
			for (int i = 0; i < instance.length(); i++) {
				if (Character.isWhitespace(instance.charAt(i))) {
					throw new IxpException(UIConstants.EXCEPTION_WHITESPACE);
				}
			}
		}
		// Backslash processing happens before the save, so the stored file holds the processed
		// values rather than the caller's originals.
		p = PropertiesUtil.processBackslash(p);
		InstanceConfigData instanceConfigData = new InstanceConfigData(instance);
		instanceConfigData.saveProperties(user, p);

		// clear the filtergroup cache so that visible changes
		// get reinstalled.
		FilterGroupCacheEntry.clear(User.getInternal());
		return Boolean.valueOf(true);
	}

	/**
	 * Admin-only delete of the instance's stored config; returns TRUE, or passes on whatever
	 * IxpException InstanceConfigData raises.
	 */
	public static Boolean removeInstance(User user, String instance)
			throws IxpException {
		if (user.getIxpAdminPrivilegeB() == false) {
			throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
		}
		InstanceConfigData instanceConfigData = new InstanceConfigData(instance);
		instanceConfigData.remove(user);
		return Boolean.valueOf(true);
	}

	/**
	 * Reads the stored config with a null user and without the AUTOSERV correction that
	 * getInstance applies.
	 */
	public static Properties loadProperties(String instanceName)
			throws IxpException {
		InstanceConfigData instanceConfigData = new InstanceConfigData(
				instanceName);
		Properties props = instanceConfigData.getContentAsProperties(null);
		return props;
	}

	/**
	 * Admin-only. Loads each configured instance's properties with the caller as user and keys
	 * them by the upper-cased names from getInstanceNames.
	 */
	public static HashMap<String, Properties> getAllInstances(User user)
			throws IxpException {
		if (user.getIxpAdminPrivilegeB() == false) {
			throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
		}
		String[] instances = getInstanceNames();
		HashMap<String, Properties> hashTable = new HashMap<String, Properties>();
		for (int i = 0; i < instances.length; i++) {
			InstanceConfigData instanceConfigData = new InstanceConfigData(
					instances[i]);
			Properties props = instanceConfigData.getContentAsProperties(user);
			hashTable.put(instances[i], props);
		}
		return hashTable;
	}

	/**
	 * Names come from file names, not file contents: each ".conf" file under etc/instance/ has the
	 * suffix cut off and the rest upper-cased, so "abc.conf" becomes "ABC". The order follows the
	 * TreeSet of FileConfigData.
	 */
	public static String[] getInstanceNames() throws IxpException {
		if (INSTANCE_NAMES != null) {
			return INSTANCE_NAMES;
		}
		DirectoryConfigData dir_configdata = new DirectoryConfigData(
				"etc/instance/");
		SuffixAcceptor acceptor = new SuffixAcceptor(
				".conf");
		TreeSet<FileConfigData> files = dir_configdata.getConfigDataList(
				User.getInternal(), acceptor);
		ArrayList<String> instance_names_list = new ArrayList<String>();
		for (FileConfigData fc : files) {
			String fileName = fc.getUnqualifiedFileName();
			String instance_name = fileName.substring(0, fileName.length()
					- ".conf".length())
					.toUpperCase();
			instance_names_list.add(instance_name);
		}
		// Caching happens only on success; if the directory scan throws, the field stays null and
		// the next call scans again.
		INSTANCE_NAMES = (String[]) instance_names_list.toArray(new String[0]);
		return INSTANCE_NAMES;
	}

	/**
	 * Unlike getInstanceNames, this reads each file and uses its AUTOSERV value, which is not
	 * upper-cased and becomes "XXX" when absent. It skips files whose EXTERNAL_INSTANCE is exactly
	 * "true" after trimming.
	 */
	public static String[] getNonExternalInstanceNames() throws IxpException {
		if (NONEXTERNAL_INSTANCE_NAMES != null) {
			return NONEXTERNAL_INSTANCE_NAMES;
		}
		DirectoryConfigData dir_configdata = new DirectoryConfigData(
				"etc/instance/");
		SuffixAcceptor acceptor = new SuffixAcceptor(
				".conf");
		TreeSet<FileConfigData> files = dir_configdata.getConfigDataList(
				User.getInternal(), acceptor);
		ArrayList<String> instance_names_list = new ArrayList<String>();
		for (FileConfigData fc : files) {
			Properties props = fc.getContentAsProperties(User.getInternal());
			if (props.getProperty("EXTERNAL_INSTANCE", "false").trim()
					.equals("true") == false) {
				instance_names_list.add(props.getProperty("AUTOSERV",
						"XXX"));
			}
		}
		NONEXTERNAL_INSTANCE_NAMES = (String[]) instance_names_list
				.toArray(new String[0]);
		return NONEXTERNAL_INSTANCE_NAMES;
	}

	/**
	 * Parses each setting from p with a per-key default. Most string values are trimmed, but the
	 * shell and command keys near the end are not. A numeric key that fails to parse is logged and
	 * replaced by a fallback, so a bad number never aborts construction.
	 */
	Instance(Site site_arg, Properties p) {
		site = site_arg;
		PRIMARY_URL = p.getProperty("IXP_INSTANCE_PRIMARY_URL", "").trim();
		PRIMARY_USER = p.getProperty("IXP_INSTANCE_PRIMARY_USER", "").trim();
		PRIMARY_PASSWORD = p.getProperty("IXP_INSTANCE_PRIMARY_PASSWORD", "")
				.trim();
		PRIMARY_DSQUERY = p.getProperty("IXP_INSTANCE_PRIMARY_DSQUERY", "")
				.trim();
		// Enabled only when the value equals "true" exactly. Unlike the Boolean.valueOf keys
		// below, it is neither trimmed nor case-insensitive, so "TRUE" counts as disabled while a
		// missing key counts as enabled.
		PRIMARY_ENABLED = p.getProperty("IXP_INSTANCE_PRIMARY_ENABLED", "true")
				.equals("true");
		SECONDARY_URL = p.getProperty("IXP_INSTANCE_SECONDARY_URL", "").trim();
		SECONDARY_USER = p.getProperty("IXP_INSTANCE_SECONDARY_USER", "").trim();
		SECONDARY_PASSWORD = p.getProperty("IXP_INSTANCE_SECONDARY_PASSWORD",
				"").trim();
		SECONDARY_DSQUERY = p.getProperty("IXP_INSTANCE_SECONDARY_DSQUERY", "")
				.trim();
		SECONDARY_ENABLED = p.getProperty("IXP_INSTANCE_SECONDARY_ENABLED", "true")
				.equals("true");
		// Boolean.valueOf accepts "true" in any case; any other text, including the empty default,
		// gives false.
		IS_EXTERNAL = Boolean.valueOf(p.getProperty("EXTERNAL_INSTANCE",
				"").trim()).booleanValue();
		configuredAutosysVersion = p.getProperty("IXP_INSTANCE_VERSION", "11.3.6")
				.trim().toUpperCase();
		// The defaults make an instance read from the primary, refresh, stay visible, refresh on
		// demand and serve stats for all, unless the file says otherwise.
		READ_FROM_SECONDARY = Boolean
				.valueOf(
						p.getProperty("IXP_INSTANCE_READ_FROM_SECONDARY",
								"false").trim()).booleanValue();
		REFRESH_ENABLED = Boolean.valueOf(
				p.getProperty("IXP_INSTANCE_REFRESH_ENABLED", "true")
						.trim()).booleanValue();
		VISIBLE = Boolean.valueOf(
				p.getProperty("IXP_INSTANCE_VISIBLE", "true").trim())
				.booleanValue();
		REFRESH_ON_DEMAND = Boolean
				.valueOf(
						p.getProperty("IXP_INSTANCE_REFRESH_ON_DEMAND",
								"true").trim()).booleanValue();
		SERVER_STATS_FOR_ALL = Boolean.valueOf(
				p.getProperty("IXP_INSTANCE_SERVER_STATS_FOR_ALL", "true")
						.trim()).booleanValue();
		DESCRIPTION = p.getProperty("IXP_INSTANCE_DESCRIPTION", "")
				.trim();
		{
			this.ENFORCE_45_JOB_TYPES = Boolean.valueOf(
					p.getProperty("IXP_INSTANCE_ENFORCE_45_JOB_TYPES",
							"false").trim()).booleanValue();
		}
		JDBC_DRIVER = p.getProperty("IXP_INSTANCE_JDBC_DRIVER", "").trim();
		SCHEMA_OWNER = p.getProperty("IXP_INSTANCE_SCHEMA_OWNER", "").trim();
		DATABASE_VENDOR = p.getProperty("IXP_INSTANCE_DATABASE_VENDOR", "Oracle")
				.trim();
		// A blank value keeps 10000, and a non-numeric one is logged and also keeps 10000. Every
		// Throwable except ThreadDeath is absorbed here.
		String stringValue = p
				.getProperty("IXP_INSTANCE_GUI_MAX_ALARM_RESPONSE",
						"10000").trim();
		int intInstanceMaxAlarmResponse = 10000;
		try {
			if (stringValue.length() > 0) {
				intInstanceMaxAlarmResponse = Integer.parseInt(stringValue);
			}
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable t) {
			IxpLog.out.println("error:IXP_INSTANCE_GUI_TIME_FORMAT:"
					+ stringValue + ":");
		}
		GUI_MAX_ALARM_RESPONSE = intInstanceMaxAlarmResponse;
		GUI_TIME_FORMAT = p.getProperty("IXP_INSTANCE_GUI_TIME_FORMAT",
				"").trim();
		GUI_TIMEZONE = p.getProperty("IXP_INSTANCE_GUI_TIMEZONE", "")
				.trim();
		GUI_CONSOLE_BACKGROUND = p.getProperty(
				"IXP_INSTANCE_GUI_CONSOLE_BACKGROUND", "").trim();
		AUTOSYS = p.getProperty("AUTOSYS", "").trim();
		AUTOUSER = p.getProperty("AUTOUSER", "").trim();
		AUTOSERV = p.getProperty("AUTOSERV", "").trim();
		// Only a warning: an AUTOSERV whose length is not 3 is still used as the name, the map key
		// and the equality key.
		if (AUTOSERV == null || AUTOSERV.length() != 3) {
			IxpLog.out.println("INVALID AUTOSERV!!:" + AUTOSERV
					+ ": check config files");
		}
		// Seeded from InstanceThread's record for this AUTOSERV; setLastJobLoadTime may replace it
		// later.
		lastJobLoadTime = InstanceThread.getLastJobLoadTime(AUTOSERV);
		SYBASE = p.getProperty("SYBASE", "").trim();
		ORACLE_HOME = p.getProperty("ORACLE_HOME", "").trim();
		LD_LIBRARY_PATH = p.getProperty("LD_LIBRARY_PATH", "")
				.trim();
		TNS_ADMIN = p.getProperty("TNS_ADMIN", "").trim();
		// if DSQUERY defined, use it, else pick PRIMARY_DSQUERY
		DSQUERY = p.getProperty("DSQUERY", PRIMARY_DSQUERY).trim();

		// A blank prefetch value becomes "0" before parsing, so blank, missing and bad values all
		// end as 0; the secondary prefetch below follows the same rule.
		stringValue = p.getProperty("IXP_INSTANCE_PRIMARY_ROW_PREFETCH", "0")
				.trim();
		if (stringValue.length() == 0) {
			stringValue = "0";
		}
		int primaryFetchSize = 0;
		try {
			primaryFetchSize = Integer.parseInt(stringValue);
		} catch (NumberFormatException e) {
			IxpLog.out.println("IXP_INSTANCE_PRIMARY_ROW_PREFETCH:"
					+ e.getMessage());
			primaryFetchSize = 0;
		}
		PRIMARY_ROW_PREFETCH = primaryFetchSize;
		stringValue = p.getProperty("IXP_INSTANCE_SECONDARY_ROW_PREFETCH", "0")
				.trim();
		if (stringValue.length() == 0) {
			stringValue = "0";
		}
		int secondaryFetchSize = 0;
		try {
			secondaryFetchSize = Integer.parseInt(stringValue);
		} catch (NumberFormatException e) {
			IxpLog.out.println("IXP_INSTANCE_SECONDARY_ROW_PREFETCH:"
					+ e.getMessage());
			secondaryFetchSize = 0;
		}
		SECONDARY_ROW_PREFETCH = secondaryFetchSize;
		// Falls back to 30 minutes on a bad value; the stats timeout below falls back to 180 in
		// the same way.
		stringValue = p.getProperty("IXP_INSTANCE_STATS_REFRESH_INTERVAL", "30")
				.trim();
		int statsRefreshInterval = 30;
		try {
			statsRefreshInterval = Integer.parseInt(stringValue);
		} catch (NumberFormatException e) {
			IxpLog.out.println("IXP_INSTANCE_STATS_REFRESH_INTERVAL:"
					+ e.getMessage());
			statsRefreshInterval = 30;
		}
		STATS_REFRESH_INTERVAL = statsRefreshInterval;

		stringValue = p.getProperty("IXP_INSTANCE_STATS_TIMEOUT", "180").trim();
		int statsTimeout = 180;
		try {
			statsTimeout = Integer.parseInt(stringValue);
		} catch (NumberFormatException e) {
			IxpLog.out.println("IXP_INSTANCE_STATS_TIMEOUT:"
					+ e.getMessage());
			statsTimeout = 180;
		}
		STATS_TIMEOUT = statsTimeout;
		// A missing key yields 0 through the property default; 24 is used only when the value is
		// present but not an integer. RUN_PAST_HOURS and FORECAST_DURATION_HOURS below follow the
		// same rule.
		stringValue = p.getProperty("IXP_INSTANCE_ALARM_PAST_HOURS", "0").trim();
		int alarmPastHours = 24;
		try {
			alarmPastHours = Integer.parseInt(stringValue);
		} catch (NumberFormatException e) {
			IxpLog.out.println("IXP_INSTANCE_ALARM_PAST_HOURS:"
					+ e.getMessage());
			alarmPastHours = 24;
		}
		ALARM_PAST_HOURS = alarmPastHours;
		stringValue = p.getProperty("IXP_INSTANCE_RUN_PAST_HOURS", "0").trim();
		int runPastHours = 24;
		try {
			runPastHours = Integer.parseInt(stringValue);
		} catch (NumberFormatException e) {
			IxpLog.out.println("IXP_INSTANCE_RUN_PAST_HOURS:"
					+ e.getMessage());
			runPastHours = 24;
		}
		RUN_PAST_HOURS = runPastHours;
		stringValue = p.getProperty("IXP_INSTANCE_FORECAST_DURATION_HOURS", "0")
				.trim();
		int forecastDurationHours = 24;
		try {
			forecastDurationHours = Integer.parseInt(stringValue);
		} catch (NumberFormatException e) {
			IxpLog.out.println("IXP_INSTANCE_FORECAST_DURATION_HOURS:"
					+ e.getMessage());
			forecastDurationHours = 24;
		}
		FORECAST_DURATION_HOURS = forecastDurationHours;
		stringValue = p.getProperty("IXP_INSTANCE_SLEEP_TIME", "")
				.trim();
		// Blank input skips parsing entirely and keeps -1, the same result as an unparsable value.
		int sleepTime = -1;
		try {
			if (stringValue.length() > 0) {
				sleepTime = Integer.parseInt(stringValue);
			}
		} catch (NumberFormatException e) {
			IxpLog.out.println("IXP_INSTANCE_SLEEP_TIME:" + e.getMessage());
			sleepTime = -1;
		}
		SLEEP_TIME = sleepTime;
		stringValue = p.getProperty("IXP_INSTANCE_JIL_RELOAD_TIMEOUT", "300")
				.trim();
		int jilReloadTimeout = 300;
		try {
			jilReloadTimeout = Integer.parseInt(stringValue);
		} catch (NumberFormatException e) {
			IxpLog.out.println("IXP_INSTANCE_JIL_RELOAD_TIMEOUT:"
					+ e.getMessage());
			jilReloadTimeout = 300;
		}
		// Example: a configured 0 or -5 becomes 1, and 300 stays 300.
		JIL_RELOAD_TIMEOUT = Math.max(1, jilReloadTimeout);
		stringValue = p
				.getProperty("IXP_INSTANCE_MINIMUM_RELOAD_INTERVAL", "0").trim();
		int minimum_reload_interval = 0;
		try {
			minimum_reload_interval = Integer.parseInt(stringValue);
		} catch (NumberFormatException e) {
			IxpLog.out.println("IXP_INSTANCE_MINIMUM_RELOAD_INTERVAL:"
					+ e.getMessage());
			minimum_reload_interval = 0;
		}
		// Negative intervals become 0.
		MINIMUM_RELOAD_INTERVAL = Math.max(
				0, minimum_reload_interval);

		// These four values are stored untrimmed. The getters for the two plain command names fall
		// back to "jil" and "sendevent" when the value is blank; the shell-command getters return
		// the value as stored.
		JIL_SHELL_COMMAND = p.getProperty("IXP_INSTANCE_JIL_SHELL_COMMAND",
				"");
		JIL_COMMAND = p.getProperty("IXP_INSTANCE_JIL_COMMAND",
				"jil");
		SENDEVENT_SHELL_COMMAND = p.getProperty(
				"IXP_INSTANCE_SENDEVENT_SHELL_COMMAND", "");
		SENDEVENT_COMMAND = p.getProperty("IXP_INSTANCE_SENDEVENT_COMMAND",
				"sendevent");
		SENDEVENT_DATE_FORMAT = p.getProperty(
				"IXP_INSTANCE_SENDEVENT_DATE_FORMAT",
				DEFAULT_SENDEVENT_DATE_FORMAT);

		// Outside the daemon the ID stays -1. Inside it the name must already be registered
		// through setID, otherwise shortValue is called on the null lookup and a
		// NullPointerException is thrown.
		short idd = -1;
		if (com.dorlavan.ixp.core.IxpDaemon.isIxpDaemon()) {
			idd = ((Short) name2idHT.get(AUTOSERV)).shortValue();
		}
		ID = idd;
		// A null site, which getInstance passes, leaves jobSet null, so job and run lookups must
		// not be called on such objects.
		if (site != null) {
			jobSet = site.getJobSet();
		}

		// Called last, with every other field already assigned, because it receives this. Any
		// failure other than ThreadDeath is printed and the default "11.0" is kept.
		String version = "11.0";
		try {
			version = DbVersionUtil.getVersion(this);
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable t) {
			t.printStackTrace(IxpLog.out);
		}
		alamodeVersion = version;
	}

	/**
	 * Copies every setting, the runtime counters, the down flag and evt_num from instance by
	 * reference, then rebinds to site_arg. jobSet comes from the new site, lastJobLoadTime is read
	 * again from InstanceThread and alamodeVersion is fetched again. crcValue and
	 * lastStatisticUpdate are not copied and start from 0 and -1.
	 */
	public Instance(Site site_arg, Instance instance) // not deep copied
	{
		site = site_arg;
		AUTOSYS = instance.AUTOSYS;
		AUTOSERV = instance.AUTOSERV;
		lastJobLoadTime = InstanceThread.getLastJobLoadTime(AUTOSERV);
		AUTOUSER = instance.AUTOUSER;
		SYBASE = instance.SYBASE;
		ORACLE_HOME = instance.ORACLE_HOME;
		LD_LIBRARY_PATH = instance.LD_LIBRARY_PATH;
		TNS_ADMIN = instance.TNS_ADMIN;
		DSQUERY = instance.DSQUERY;
		DESCRIPTION = instance.DESCRIPTION;
		this.ENFORCE_45_JOB_TYPES = instance.ENFORCE_45_JOB_TYPES;
		JDBC_DRIVER = instance.JDBC_DRIVER;
		SCHEMA_OWNER = instance.SCHEMA_OWNER;
		DATABASE_VENDOR = instance.DATABASE_VENDOR;
		GUI_MAX_ALARM_RESPONSE = instance.GUI_MAX_ALARM_RESPONSE;
		GUI_TIME_FORMAT = instance.GUI_TIME_FORMAT;
		GUI_TIMEZONE = instance.GUI_TIMEZONE;
		GUI_CONSOLE_BACKGROUND = instance.GUI_CONSOLE_BACKGROUND;
		PRIMARY_URL = instance.PRIMARY_URL;
		PRIMARY_USER = instance.PRIMARY_USER;
		configuredAutosysVersion = instance.configuredAutosysVersion;
		PRIMARY_PASSWORD = instance.PRIMARY_PASSWORD;
		PRIMARY_DSQUERY = instance.PRIMARY_DSQUERY;
		PRIMARY_ENABLED = instance.PRIMARY_ENABLED;
		SECONDARY_URL = instance.SECONDARY_URL;
		SECONDARY_USER = instance.SECONDARY_USER;
		SECONDARY_PASSWORD = instance.SECONDARY_PASSWORD;
		SECONDARY_DSQUERY = instance.SECONDARY_DSQUERY;
		SECONDARY_ENABLED = instance.SECONDARY_ENABLED;
		STATS_REFRESH_INTERVAL = instance.STATS_REFRESH_INTERVAL;
		ALARM_PAST_HOURS = instance.ALARM_PAST_HOURS;
		RUN_PAST_HOURS = instance.RUN_PAST_HOURS;
		FORECAST_DURATION_HOURS = instance.FORECAST_DURATION_HOURS;
		SLEEP_TIME = instance.SLEEP_TIME;
		STATS_TIMEOUT = instance.STATS_TIMEOUT;
		PRIMARY_ROW_PREFETCH = instance.PRIMARY_ROW_PREFETCH;
		SECONDARY_ROW_PREFETCH = instance.SECONDARY_ROW_PREFETCH;
		JIL_RELOAD_TIMEOUT = instance.JIL_RELOAD_TIMEOUT;
		MINIMUM_RELOAD_INTERVAL = instance.MINIMUM_RELOAD_INTERVAL;
		IS_EXTERNAL = instance.IS_EXTERNAL;
		READ_FROM_SECONDARY = instance.READ_FROM_SECONDARY;
		REFRESH_ENABLED = instance.REFRESH_ENABLED;
		VISIBLE = instance.VISIBLE;
		down = instance.down;
		REFRESH_ON_DEMAND = instance.REFRESH_ON_DEMAND;
		SERVER_STATS_FOR_ALL = instance.SERVER_STATS_FOR_ALL;
		evt_num = instance.evt_num;
		JIL_SHELL_COMMAND = instance.JIL_SHELL_COMMAND;
		JIL_COMMAND = instance.JIL_COMMAND;
		SENDEVENT_SHELL_COMMAND = instance.SENDEVENT_SHELL_COMMAND;
		SENDEVENT_COMMAND = instance.SENDEVENT_COMMAND;
		SENDEVENT_DATE_FORMAT = instance.SENDEVENT_DATE_FORMAT;
		// Outside the daemon the source's ID is kept; inside it the ID registered for AUTOSERV
		// takes its place.
		short idd = instance.ID;
		if (com.dorlavan.ixp.core.IxpDaemon.isIxpDaemon()) {
			idd = ((Short) name2idHT.get(AUTOSERV)).shortValue();
		}
		ID = idd;
		if (site == null) {
			jobSet = null;
		} else {
			jobSet = site.getJobSet();
		}
		containedJobs = instance.containedJobs;
		containedRunning = instance.containedRunning;
		containedExceptions = instance.containedExceptions;
		lastRefreshTime = instance.lastRefreshTime;
		String version = "11.0";
		try {
			version = DbVersionUtil.getVersion(this);
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable t) {
			t.printStackTrace(IxpLog.out);
		}
		alamodeVersion = version;
	}

	public String getJIL_SHELL_COMMAND() {
		return this.JIL_SHELL_COMMAND;
	}

	/**
	 * A null or whitespace-only value falls back to "jil"; a non-blank value is returned
	 * untrimmed.
	 */
	public String getJIL_COMMAND() {
		if (this.JIL_COMMAND == null || this.JIL_COMMAND.trim().length() == 0) {
			return "jil";
		} else {
			return JIL_COMMAND;
		}
	}

	public String getSENDEVENT_SHELL_COMMAND() {
		return this.SENDEVENT_SHELL_COMMAND;
	}

	public String getSENDEVENT_COMMAND() {
		if (this.SENDEVENT_COMMAND == null
				|| this.SENDEVENT_COMMAND.trim().length() == 0) {
			return "sendevent";
		} else {
			return SENDEVENT_COMMAND;
		}
	}

	/**
	 * A null or blank value falls back to DEFAULT_SENDEVENT_DATE_FORMAT.
	 */
	public String getSENDEVENT_DATE_FORMAT() {
		String str = this.SENDEVENT_DATE_FORMAT;
		if (str == null || str.trim().length() == 0) {
			str = DEFAULT_SENDEVENT_DATE_FORMAT;
		}
		return str;
	}

	public int getSTATS_REFRESH_INTERVAL() {
		return STATS_REFRESH_INTERVAL;
	}

	public int getSTATS_TIMEOUT() {
		return STATS_TIMEOUT;
	}

	public int getPRIMARY_ROW_PREFETCH() {
		return PRIMARY_ROW_PREFETCH;
	}

	public int getSECONDARY_ROW_PREFETCH() {
		return SECONDARY_ROW_PREFETCH;
	}

	public int getJIL_RELOAD_TIMEOUT() {
		return JIL_RELOAD_TIMEOUT;
	}

	public int getMINIMUM_RELOAD_INTERVAL() {
		return MINIMUM_RELOAD_INTERVAL;
	}

	public String getPRIMARY_DSQUERY() {
		return PRIMARY_DSQUERY;
	}

	public String getSECONDARY_DSQUERY() {
		return SECONDARY_DSQUERY;
	}

	public boolean isExternal() {
		return IS_EXTERNAL;
	}

	public String getAUTOSYS() {
		return AUTOSYS;
	}

	public long getCRC() {
		return crcValue;
	}

	public void setCRC(long crc) {
		this.crcValue = crc;
	}

	public String getDSQUERY() {
		return DSQUERY;
	}

	public String getAUTOUSER() {
		return AUTOUSER;
	}

	public String getAUTOSERV() {
		return AUTOSERV;
	}

	public String getSYBASE() {
		return SYBASE;
	}

	public String getORACLE_HOME() {
		return ORACLE_HOME;
	}

	public String getLD_LIBRARY_PATH() {
		return LD_LIBRARY_PATH;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public String getJDBC_DRIVER() {
		return JDBC_DRIVER;
	}

	public int getGUI_MAX_ALARM_RESPONSE() {
		return GUI_MAX_ALARM_RESPONSE;
	}

	public String getGUI_TIMEFORMAT() {
		return GUI_TIME_FORMAT;
	}

	public String getGUI_TIMEZONE() {
		return GUI_TIMEZONE;
	}

	public String getGUI_CONSOLE_BACKGROUND() {
		return GUI_CONSOLE_BACKGROUND;
	}

	public String getPRIMARY_URL() {
		return PRIMARY_URL;
	}

	public String getPRIMARY_USER() {
		return PRIMARY_USER;
	}

	public boolean isPRIMARY_ENABLED() {
		return PRIMARY_ENABLED;
	}

	public String getPRIMARY_PASSWORD() {
		return PRIMARY_PASSWORD;
	}

	public String getSECONDARY_URL() {
		return SECONDARY_URL;
	}

	public String getSECONDARY_USER() {
		return SECONDARY_USER;
	}

	public String getSECONDARY_PASSWORD() {
		return SECONDARY_PASSWORD;
	}

	public boolean isSECONDARY_ENABLED() {
		return SECONDARY_ENABLED;
	}

	/**
	 * Builds the environment for child commands. It starts from Environment.getProperties() and
	 * adds IXP_SERVER_URL, which is empty when the client address is null or its lookup throws. It
	 * then copies the file's AUTOSYS, AUTOSERV, AUTOUSER, SYBASE, ORACLE_HOME and TNS_ADMIN, each
	 * defaulting to empty. AUTOSERV is taken from the file without getInstance's correction.
	 */
	public static Properties loadEnvironment(String instanceName)
			throws IxpException {
		// start with everything in the base environment
		Properties props = Environment.getProperties();
		Properties instanceProps = com.dorlavan.ixp.core.instance.Instance
				.loadProperties(instanceName);
		String serverUrl = "";
		try {
			serverUrl = Client
					.getDefaultServerAddress();
			if (serverUrl == null) {
				serverUrl = "";
			}
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable t) {
			t.printStackTrace(IxpLog.out);
		}
		props.put("IXP_SERVER_URL", serverUrl);
		props.put("AUTOSYS", instanceProps.getProperty("AUTOSYS",
				""));
		props.put("AUTOSERV", instanceProps.getProperty("AUTOSERV",
				""));
		props.put("AUTOUSER", instanceProps.getProperty("AUTOUSER",
				""));
		props.put("SYBASE", instanceProps
				.getProperty("SYBASE", ""));
		props.put("ORACLE_HOME", instanceProps.getProperty("ORACLE_HOME",
				""));
		props.put("TNS_ADMIN", instanceProps.getProperty("TNS_ADMIN",
				""));
		// The instance's LD_LIBRARY_PATH wins. If it is blank, the base LD_LIBRARY_PATH, then
		// SHLIB_PATH, then LIBPATH is tried, and the chosen value is written to all three keys.
		// Example: instance and base LD_LIBRARY_PATH blank and SHLIB_PATH=/x gives all three set
		// to /x.
		String str = instanceProps.getProperty("LD_LIBRARY_PATH",
				"").trim();
		{
			if (str.length() == 0) {
				str = props.getProperty("LD_LIBRARY_PATH", "")
						.trim();
				if (str.length() == 0) {
					str = props.getProperty("SHLIB_PATH", "")
							.trim();
				}
				if (str.length() == 0) {
					str = props.getProperty("LIBPATH", "").trim();
				}
			}
		}
		props.put("LD_LIBRARY_PATH", str);
		props.put("SHLIB_PATH", str);
		props.put("LIBPATH", str);
		// DSQUERY falls back to the primary DSQUERY, as in the constructor, but here neither value
		// is trimmed.
		String primaryDSQUERY = instanceProps.getProperty(
				"IXP_INSTANCE_PRIMARY_DSQUERY", "");
		props.put("PRIMARY_DSQUERY", primaryDSQUERY);
		props.put("SECONDARY_DSQUERY", instanceProps.getProperty(
				"IXP_INSTANCE_SECONDARY_DSQUERY", ""));
		props.put("DSQUERY", instanceProps.getProperty("DSQUERY",
				primaryDSQUERY));
		// Puts AUTOSYS/bin in front of PATH using the platform separators. Example on Unix:
		// AUTOSYS=/opt/as and PATH=/usr/bin give /opt/as/bin:/usr/bin. An empty AUTOSYS gives a
		// leading /bin entry.
		str = props.getProperty("PATH", "");
		props.put("PATH", instanceProps.getProperty("AUTOSYS", "")
				+ File.separator + "bin" + File.pathSeparator + str);
		return props;
	}

	public short getInstanceID() {
		return ID;
	}

	public String getFullName() {
		return AUTOSERV;
	}

	public String getName() {
		return AUTOSERV;
	}

	/**
	 * Each job and run lookup goes through the shared JobSet, keyed by this instance's ID, so it
	 * needs an Instance built with a non-null Site.
	 */
	public Job getJob(String name) {
		return jobSet.getJob(ID, name);
	}

	public Job getJob(int jobId) {
		return jobSet.getJob(ID, jobId);
	}

	public Job getJobForRefresh(int jobId) {
		return jobSet.getJobForRefresh(ID, jobId);
	}

	public Job[] getRootJobs() {
		return jobSet.getRootJobs(ID);
	}

	public Job[] getJobs() {
		return jobSet.getJobs(ID);
	}

	public Job[] getJobTree() {
		return jobSet.getJobTree(ID);
	}

	/**
	 * Hidden instances report no jobs here and in toString, while the running and exception counts
	 * stay visible through their own getters.
	 */
	public int getContainedJobs() {
		if (visible() == false) {
			return 0;
		}
		return containedJobs;
	}

	public int getContainedExceptions() {
		return containedExceptions;
	}

	public int getContainedRunning() {
		return containedRunning;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Instance: \n");
		sb.append("\tname: " + getName() + "\n");
		sb.append("\tdescription: " + getDESCRIPTION() + "\n");
		sb.append("\ttotal: " + Integer.toString(getContainedJobs()) + "\n");
		return sb.toString();
	}

	public void setContainedRunning(int n) {
		containedRunning = n;
	}

	public void setContainedExceptions(int n) {
		containedExceptions = n;
	}

	public void setContainedJobs(int n) {
		containedJobs = n;
	}

	public int compareTo(Instance i) {
		return AUTOSERV.compareTo(i.AUTOSERV);
	}

	/**
	 * Casts without a type check: comparing with a non-Instance throws ClassCastException, and
	 * null throws NullPointerException.
	 */
	public boolean equals(Object obj) {
		return AUTOSERV.equals(((Instance) obj).AUTOSERV);
	}

	public int hashCode() {
		return AUTOSERV.hashCode();
	}

	public int getStep() {
		return 1;
	}

	/**
	 * Only the root jobs are returned as children in the Manageable tree.
	 */
	public Manageable[] getChildren() {
		return getRootJobs();
	}

	/**
	 * External instances number every job in getJobTree in order from 0 and ignore condition.
	 * Other instances hand their root jobs and condition to Job.processStep.
	 */
	public void processStep(boolean condition) {
		if (isExternal()) {
			Job[] children = getJobTree();
			for (int i = 0; i < children.length; i++) {
				children[i].setStep(i);
			}
		} else {
			Job.processStep(getRootJobs(), condition);
		}
	}

	public Autocal getAutocal(int acID) {
		return site.getAutocal(ID, acID);
	}

	/**
	 * Turns the name into an int through site.intern, then looks the autocal up under this
	 * instance's ID.
	 */
	public Autocal getAutocal(String name) {
		int id = site.intern(name);
		return site.getAutocal(ID, id);
	}

	public String[] getAutocalNames() {
		return site.getAutocalNames(ID);
	}

	public Site getSite() {
		return site;
	}

	public Manageable getParent() {
		return site;
	}

	/**
	 * Puts the short ID in the upper 32 bits and leaves the low half free. Example: ID 3 gives
	 * 12884901888 (3 << 32), while ID -1 sign-extends to 0xFFFFFFFF00000000.
	 */
	public long getID() {
		return ((long) ID) << 32;
	}

	void setJobSet(JobSet js) {
		jobSet = js;
	}

	/**
	 * Limits how often statistics are collected. The interval is read again from the stored
	 * config, falling back to this object's value if that fails. A StatRetriever thread starts
	 * only when lastStatisticUpdate plus the interval has passed. Example: interval 30 with a call
	 * 10 minutes after the last update logs "will update statistics in 20:00" and returns.
	 */
	public void refreshStats() throws IxpException {
		long now = IxpLog.currentTimeMillis();
		long refreshInterval = getSTATS_REFRESH_INTERVAL();
		try {
			Instance i = Instance.getInstance(null, this.AUTOSERV);
			refreshInterval = i.getSTATS_REFRESH_INTERVAL();
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable t) {
			IxpLog.out.println("refreshStats():" + t.getMessage()
					+ ":ignoring");
		}
		long threshold = lastStatisticUpdate.longValue() + (refreshInterval * 60 * 1000);
		if (IxpDaemon.verbose()) {
			String dateString = DATEFORMAT.format(new Date(
					lastStatisticUpdate));
			IxpLog.out.println("    " + AUTOSERV + ":last statistic update:"
					+ dateString);
		}
		if (threshold > IxpLog.currentTimeMillis()) {
			// The remaining milliseconds become whole seconds first and are then split into
			// minutes and seconds, each padded to two digits: 1,200,000 ms gives 1200 s, then 20
			// and 00.
			long minutes = (threshold - IxpLog.currentTimeMillis()) / 1000;
			long seconds = minutes % 60;
			minutes = minutes / 60;
			IxpLog.out.println(AUTOSERV + ":will update statistics in "
					+ (minutes < 10 ? "0" + minutes : "" + minutes) + ":"
					+ (seconds < 10 ? "0" + seconds : "" + seconds));
			return;
		}
		(new StatRetriever(getName())).start();
		// The timestamp is taken after the thread starts, so the next window counts from launch,
		// not from completion of the retrieval.
		lastStatisticUpdate = new Long(IxpLog.currentTimeMillis());
		lastStatisticUpdate = new Long(lastStatisticUpdate.longValue());
	}

	public Run[] getAllRuns() {
		return jobSet.getInstanceRuns(ID);
	}

	/**
	 * Command-line export of one stored report. It reads IXP_AUTOSERV (default "xxx"),
	 * IXP_REPORT_LOG and IXP_REPORT_NAME through IxpLog.getProperty. It then finds the
	 * RawGraphData stored under autoserv + "_" + reportName in StatRetriever's table and writes
	 * one line per point.
	 */
	public static final void main(String[] args) throws Exception {
		String autoserv = IxpLog.getProperty("IXP_AUTOSERV", "xxx");
		String logfile = IxpLog.getProperty("IXP_REPORT_LOG");
		String reportName = IxpLog.getProperty("IXP_REPORT_NAME");
		DateFormat DATEFORMAT = DateFormat
				.getDateTimeInstance(DateFormat.SHORT,
						DateFormat.SHORT);
		// The old log file is deleted before the lookup, so a missing report still leaves no log
		// file behind.
		if (logfile != null && logfile.length() > 0) {
			new File(logfile).delete();
		}
		java.util.Map hashtable = StatRetriever.loadRGDHT();
		RawGraphData rgd = (RawGraphData) hashtable.get(autoserv + "_"
				+ reportName);
		if (rgd == null) {
			throw new IxpException("report not found");
		}
		Point[] pt = rgd.getPoints();
		FileOutputStream fos = new FileOutputStream(logfile);
		PrintStream ps = new PrintStream(fos);
		for (int i = 0; i < pt.length; i++) {
			// x is taken as seconds since the epoch. Example: point (60, 5) writes "60|<short date
			// for 60 s after the epoch>|5".
			String dateString = DATEFORMAT.format(new Date(pt[i].x * 1000L));
			ps.println("" + pt[i].x + "|" + dateString + "|" + pt[i].y);
		}
		ps.close();
	}

	/**
	 * Manageable hooks that do nothing for an instance.
	 */
	public void flatten(long now) {
	}

	public void retire() {
	}

	public String getConfiguredAutosysVersion() {
		return configuredAutosysVersion;
	}

	/**
	 * Narrows id to short, so values above 32767 wrap: 32768 is stored as -32768. Each AUTOSERV
	 * must be registered here before the daemon constructs its Instance.
	 */
	public static void setID(String name, int id) {
		name2idHT.put(name, new Short((short) id));
	}

	public boolean readFromSecondary() {
		return READ_FROM_SECONDARY;
	}

	/**
	 * True only when isConnectionEnabled holds and both REFRESH_ENABLED and VISIBLE are set. A
	 * hidden instance therefore neither refreshes nor accepts any of the doSendevent calls.
	 */
	public boolean refreshEnabled() {
		return refreshEnabledx();
	}

	private boolean refreshEnabledx() {
		if (isConnectionEnabled() == false) {
			return false;
		}
		return (REFRESH_ENABLED && VISIBLE);
	}

	public boolean visible() {
		return VISIBLE;
	}

	public boolean isRefreshOnDemand() {
		return REFRESH_ON_DEMAND;
	}

	public boolean serverStatsForAll() {
		return SERVER_STATS_FOR_ALL;
	}

	public boolean sendeventUseCLIOnly() {
		return true;
	}

	public void setEvt_num(long num) {
		evt_num = num;
	}

	public long getEvt_num() {
		return evt_num;
	}

	public int getLastRefreshTime() {
		return lastRefreshTime;
	}

	/**
	 * Converts milliseconds to whole seconds: 5,500 ms is stored as 5.
	 */
	public void setLastRefreshTime(long refreshTime) {
		lastRefreshTime = (int) (refreshTime / 1000);
	}

	public int getRunPastHours() {
		return RUN_PAST_HOURS;
	}

	public int getForecastDurationHours() {
		return FORECAST_DURATION_HOURS;
	}

	public int getSleepTime() {
		return SLEEP_TIME;
	}

	public int getAlarmPastHours() {
		return ALARM_PAST_HOURS;
	}

	public long getLastJobLoadTime() {
		return lastJobLoadTime;
	}

	public void setLastJobLoadTime(long l) {
		lastJobLoadTime = l;
	}

	/**
	 * Checks run in this order: user validation, then delete or update permission on the global,
	 * then that the instance can refresh, then options (-J forbidden, -G required). Only then is
	 * the sendevent command run with the instance environment, and a non-zero exit turns its
	 * output into an IxpException.
	 */
	public static ExecResult doSendeventGlobal(User user, String instance,
			String global, String args) throws IxpException {

		user.validate();

		// if we are trying to delete
		if (args.replaceAll("[\"'\\\\]", "").toUpperCase().matches("(?s).*=\\s*DELETE(\\s.*)?")) {
			// The test above strips quotes and backslashes, upper-cases the arguments, and looks
			// for "=" followed by optional whitespace and DELETE at the end or before whitespace.
			// Example: v="delete" counts as a delete and needs delete access, while v=DELETED
			// needs only update access.
			if (UGUtil.hasGlobalDeleteAccess(user, instance, global) == false) {
				throw new IxpSecurityException();
			}
		} else if (UGUtil.hasGlobalUpdateAccess(user, instance, global) == false) {
			throw new IxpSecurityException();
		}

		Instance anInstance = Instance.getInstance(null, instance);
		if (anInstance.refreshEnabled() == false) {
			throw new IxpCmdException("sendevent:" + anInstance.getAUTOSERV()
					+ ":disabled");
		}

		// -J is refused by all three sendevent entry points.
		if (UserCommand.hasOption(args, 'J')) {
			throw new IxpException("Unauthorized sendevent:-J");
		}

		if (!UserCommand.hasOption(args, 'G')) {
			throw new IxpException("Unauthorized sendevent:-G required");
		}

		String command = anInstance.getSENDEVENT_COMMAND();
		ExecResult er = UserCommand.doCommand(user, command + " " + UserCommand.quoteArgs(args),
				PropertiesUtil.getStringArray(loadEnvironment(instance)));
		if (er.getExitValue() != 0) {
			throw new IxpException(er.getOutput());
		}
		return er;
	}

	/**
	 * Same flow as doSendeventGlobal, but authorization is the user's machine-edit access to this
	 * machine on this instance, and -G is forbidden instead of required.
	 */
	public static ExecResult doSendeventMachine(User user, String instance,
			String machine, String args) throws IxpException {

		user.validate();

		if (user.getMachineEditAggregate().hasAccess(instance, machine) == false) {
			throw new IxpSecurityException();
		}

		Instance anInstance = Instance.getInstance(null, instance);
		if (anInstance.refreshEnabled() == false) {
			throw new IxpCmdException("sendevent:" + anInstance.getAUTOSERV()
					+ ":disabled");
		}

		if (UserCommand.hasOption(args, 'J')) {
			throw new IxpException("Unauthorized sendevent:-J");
		}

		if (UserCommand.hasOption(args, 'G')) {
			throw new IxpException("Unauthorized sendevent:-G");
		}

		String command = anInstance.getSENDEVENT_COMMAND();
		ExecResult er = UserCommand.doCommand(user, command + " " + UserCommand.quoteArgs(args),
				PropertiesUtil.getStringArray(loadEnvironment(instance)));
		if (er.getExitValue() != 0) {
			throw new IxpException(er.getOutput());
		}
		return er;
	}

	/**
	 * General sendevent entry point. Options are checked before authorization here. The user
	 * passes when any name in their sendevent filter group ends with the instance name; for
	 * example, a key ending in "ABC" authorizes instance ABC.
	 */
	public static ExecResult doSendevent(User user, String instance,
			String args) throws IxpException {

		user.validate();

		FilterGroup fg = IxpDaemon.getSendeventNames(user);
		ArrayList<Object> authorizedSendevents = new ArrayList<Object>();
		authorizedSendevents.addAll(fg.keySet());
		if (UserCommand.hasOption(args, 'J')) {
			throw new IxpException("Unauthorized sendevent:-J");
		}

		if (UserCommand.hasOption(args, 'G')) {
			throw new IxpException("Unauthorized sendevent:-G");
		}

		boolean instanceOK = false;
		for (int j = 0; j < authorizedSendevents.size(); j++) {
			if (authorizedSendevents.get(j).toString().endsWith(instance)) {
				instanceOK = true;
			}
		}
		if (instanceOK == false) {
			throw new IxpException("Unauthorized sendevent");
		}

		Instance anInstance = Instance.getInstance(null, instance);
		if (anInstance.refreshEnabled() == false) {
			throw new IxpCmdException("sendevent:" + anInstance.getAUTOSERV()
					+ ":disabled");
		}

		String command = anInstance.getSENDEVENT_COMMAND();
		ExecResult er = UserCommand.doCommand(user, command + " " + UserCommand.quoteArgs(args),
				PropertiesUtil.getStringArray(loadEnvironment(instance)));
		if (er.getExitValue() != 0) {
			throw new IxpException(er.getOutput());
		}
		return er;
	}

	/**
	 * Reloads the stored config and copies only the editable settings; final fields such as URLs,
	 * credentials and intervals keep their construction values. A load failure is printed and
	 * leaves everything unchanged, including down.
	 */
	public void refreshProps(InstanceThread it) {
		com.dorlavan.ixp.core.instance.Instance i = null;
		try {
			i = Instance.getInstance(null, this.AUTOSERV);
		} catch (IxpException e) {
			e.printStackTrace(IxpLog.out);
			return;
		}
		SENDEVENT_DATE_FORMAT = i.SENDEVENT_DATE_FORMAT;
		this.SENDEVENT_SHELL_COMMAND = i.SENDEVENT_SHELL_COMMAND;
		this.SENDEVENT_COMMAND = i.SENDEVENT_COMMAND;
		this.JIL_SHELL_COMMAND = i.JIL_SHELL_COMMAND;
		this.JIL_COMMAND = i.JIL_COMMAND;
		this.GUI_CONSOLE_BACKGROUND = i.GUI_CONSOLE_BACKGROUND;
		this.GUI_TIMEZONE = i.GUI_TIMEZONE;
		this.GUI_MAX_ALARM_RESPONSE = i.GUI_MAX_ALARM_RESPONSE;
		this.GUI_TIME_FORMAT = i.GUI_TIME_FORMAT;

		this.SERVER_STATS_FOR_ALL = i.SERVER_STATS_FOR_ALL;
		this.REFRESH_ENABLED = i.REFRESH_ENABLED;
		this.VISIBLE = i.VISIBLE;
		this.PRIMARY_ENABLED = i.PRIMARY_ENABLED;
		this.SECONDARY_ENABLED = i.SECONDARY_ENABLED;
		this.DESCRIPTION = i.DESCRIPTION;
		this.ENFORCE_45_JOB_TYPES = i.ENFORCE_45_JOB_TYPES;
		this.REFRESH_ON_DEMAND = i.REFRESH_ON_DEMAND;
		// down is worked out again on every call: first cleared, then set when refresh is enabled
		// and the thread reports checkSkip.
		setDown(false);
		if (refreshEnabled() && it.checkSkip()) {
			setDown(true);
		}
		long now = System.currentTimeMillis();
		long lrt = it.lastRefreshTime();
		// Also marks the instance down when refresh is enabled and the thread's last refresh is
		// more than 300 s old. Example: a last refresh 6 minutes ago sets down and logs that time.
		if (refreshEnabled() && (now - lrt) > 300 * 1000) {
			setDown(true);
			IxpLog.out.println(AUTOSERV + ":last refresh:"
					+ LOG_DATE_FORMAT.format(new Date(lrt)));
		}
	}

	public boolean isDown() {
		return down;
	}

	private void setDown(boolean b) {
		down = b;
	}

	/**
	 * If this Instance is cluster-configured, one cluster-member may be
	 * disabled to allow work on that cluster-member.
	 */
	public boolean isConnectionEnabled() {
		// A blank primary URL disables the connection even when a secondary is configured.
		// Otherwise an enabled primary is enough, and a disabled primary falls back to the
		// secondary only when it has a URL and is enabled.
		if (getPRIMARY_URL().trim().length() == 0) {
			return false;
		}
		if (isPRIMARY_ENABLED()) {
			return true;
		}
		if (getSECONDARY_URL().trim().length() == 0) {
			return false;
		}
		if (isSECONDARY_ENABLED() == false) {
			return false;
		}
		return true;
	}

	public String getSCHEMA_OWNER() {
		return SCHEMA_OWNER;
	}

	public String getDATABASE_VENDOR() {
		return DATABASE_VENDOR;
	}

	public String getAlamodeVersion() {
		return alamodeVersion;
	}

	public static String getErrFileColumnName(String autoserv) {
		// Hashtable methods are synchronized, so lookups here and puts from setErrFileColumnName
		// on other threads each run one at a time.
		if (ERR_FILE_COLUMN_NAMES_HT.containsKey(autoserv)) {
			return ERR_FILE_COLUMN_NAMES_HT.get(autoserv);
		} else {
			return "std_err_fill";
		}
	}

	public static void setErrFileColumnName(String autoserv, String columnName) {
		ERR_FILE_COLUMN_NAMES_HT.put(autoserv, columnName);
		IxpLog.out.println("setErrFileColumnName(): " + autoserv + "="
				+ ERR_FILE_COLUMN_NAMES_HT.get(autoserv));
	}

	public boolean enforce45JobTypes() {
		return ENFORCE_45_JOB_TYPES;
	}

	public static boolean ENFORCE_MMDDYYYY_FORMAT() {
		return IS_FORCE_MMDDYYYY_FORMAT_FOR_SERVER;
	}

	/**
	 * Asks the server for its flag by posting a StaticInvocation from the applet, which calls
	 * ENFORCE_MMDDYYYY_FORMAT by name. Any failure except ThreadDeath is printed and false is
	 * returned.
	 */
	public static boolean ENFORCE_MMDDYYYY_FORMATremote(Applet a) {
		boolean sharedB = false;
		try {
			sharedB = ((Boolean) new StaticInvocation(a, Instance.class,
					"ENFORCE_MMDDYYYY_FORMAT", new Object[0]).post()).booleanValue();
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return sharedB;
	}
}
