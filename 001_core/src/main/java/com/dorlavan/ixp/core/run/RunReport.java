/*
 * Defines, stores, lists and runs one report of job runs. process loads a site narrowed to the
 * report's instance, then select passes every run through the time, status, instance, name and
 * machine tests, optionally keeps only the latest run per job, sorts, and cuts the result to the
 * row limit before the formatter turns it into bytes. Reports persist as Properties; toProperties
 * and fromProperties are the only mapping between fields and file keys. Where a report is stored
 * depends on its owner and group set, and saveReport removes the owner's copy from the other store
 * after writing.
 */
package com.dorlavan.ixp.core.run;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.config.DirectoryConfigData;
import com.dorlavan.ixp.core.config.FileConfigData;
import com.dorlavan.ixp.core.config.SuffixAcceptor;
import com.dorlavan.ixp.core.config.concrete.GroupReportConfigData;
import com.dorlavan.ixp.core.config.concrete.ReportConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.NameChecker;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.RunDataSortor;
import com.dorlavan.ixp.core.util.RunFormattor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Definition of a run report: which runs (instance, time window, statuses, machines, job and box
 * names) and how they are shown (format, order, row limit). A report is stored per owner as
 * dat/user/<owner>/<name>.rpt, or, when a user other than ixpAdmin shares it with groups, as
 * dat/group/<name>.rpt. process() builds the report from the runs the server holds.
 */
public class RunReport implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every stored report file ends in this suffix; readReports lists only such files and requires
	 * the report name plus suffix to equal the file name.
	 */
	private static final String REPORT_SUFFIX = ".rpt";
	/**
	 * Instance name that means no instance restriction; process and select skip their instance
	 * test when the report holds it.
	 */
	private static final String ALL_INSTANCES = "<ALL>";
	private static final String IXP_ADMIN = Filter.IXP_ADMIN;

	/**
	 * Property keys of a stored report, written by toProperties and read by fromProperties;
	 * renaming one makes existing files fall back to the default for that field.
	 */
	private static final String NAME_TAG = ".name";
	private static final String OWNER_TAG = ".owner";
	private static final String FORMAT_TAG = ".format";
	private static final String ROWS_TAG = ".rows";
	private static final String START_TIME_TAG = ".start_time";
	private static final String END_TIME_TAG = ".end_time";
	private static final String PAST_HOURS_TAG = ".past_hours";
	private static final String SORT_TYPE_TAG = ".sort_type";
	private static final String INSTANCE_TAG = ".instance";
	private static final String LAST_RUN_ONLY_TAG = ".last_run_only";
	private static final String STATUSES_TAG = ".statuses";
	private static final String MACHINES_TAG = ".machines";
	private static final String JOB_NAMES_TAG = ".job_names";
	private static final String BOX_NAMES_TAG = ".box_names";
	private static final String GROUPS_TAG = ".groups";

	/** success, failure, terminated, running: the statuses the report panel offers */
	private static final int[] ALL_STATUSES = { 4, 5, 6, 1 };

	/**
	 * Owner and name are fixed and validated at construction; a report under a new name or owner
	 * is made with copyReport.
	 */
	private final String owner;
	private final String name;
	private String format = "REPORT";
	private int rows = 0;
	private Date startTime;
	private Date endTime;
	private int pastHours = 24;
	private int sortType = RunDataSortor.AUTOREP;
	private String instanceName = ALL_INSTANCES;
	private boolean lastRunOnly = false;
	/**
	 * A copy, so a change made through the array getStatuses returns never alters the shared
	 * default.
	 */
	private int[] statuses = ALL_STATUSES.clone();
	private String[] machineExprs = new String[0];
	private String[] jobNameExprs = new String[0];
	private String[] boxNameExprs = new String[0];
	private HashSet<String> groupSet = new HashSet<String>();

	/**
	 * A new report covers the past 24 hours of every instance, all four statuses, in autorep order.
	 */
	public RunReport(String owner, String name) throws IxpException {
		// An empty owner or blank name throws, which is also how fromProperties rejects a file
		// lacking either key.
		if (owner == null || owner.length() == 0) {
			throw new IxpException("Report owner required");
		}
		if (name == null || name.trim().length() == 0) {
			throw new IxpException("Report name required");
		}
		// the name is also the file name
		if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.startsWith(".")) {
			throw new IxpException("Invalid report name:" + name);
		}
		this.owner = owner;
		this.name = name;
		// The stored window starts as the past 24 hours, but getStartTime and getEndTime use it
		// only once pastHours is 0 or below. With the clock at T, startTime is T - 86,400,000 ms.
		long now = IxpLog.currentTimeMillis();
		endTime = new Date(now);
		startTime = new Date(now - pastHours * 3600000L);
	}

	public static RunReport copyReport(RunReport report, String owner, String name) throws IxpException {
		// The constructor validates the new owner and name again; arrays and the group set are
		// copied so editing the copy leaves the source unchanged, while the Date objects are
		// shared.
		RunReport copy = new RunReport(owner, name);
		copy.format = report.format;
		copy.rows = report.rows;
		copy.startTime = report.startTime;
		copy.endTime = report.endTime;
		copy.pastHours = report.pastHours;
		copy.sortType = report.sortType;
		copy.instanceName = report.instanceName;
		copy.lastRunOnly = report.lastRunOnly;
		copy.statuses = report.statuses.clone();
		copy.machineExprs = report.machineExprs.clone();
		copy.jobNameExprs = report.jobNameExprs.clone();
		copy.boxNameExprs = report.boxNameExprs.clone();
		copy.groupSet = new HashSet<String>(report.groupSet);
		return copy;
	}

	/**
	 * The reports every user is offered before his own. Their owner is no user, so they cannot be
	 * saved or deleted.
	 */
	public static RunReport[] getPreparedReports() {
		// If a constructor throws, the reports already added are still returned.
		ArrayList<RunReport> ret = new ArrayList<RunReport>();
		try {
			RunReport all = new RunReport(Filter.IXP_OWNER, "All Runs (last 24 hours)");
			all.setSortType(RunDataSortor.START_TIME);
			ret.add(all);

			RunReport failed = new RunReport(Filter.IXP_OWNER, "Failed Runs (last 24 hours)");
			failed.setStatuses(new int[] { 5, 6 });
			failed.setSortType(RunDataSortor.START_TIME);
			ret.add(failed);

			RunReport running = new RunReport(Filter.IXP_OWNER, "Running Jobs");
			running.setStatuses(new int[] { 1 });
			running.setSortType(RunDataSortor.JOB_NAME);
			running.setLastRunOnly(true);
			ret.add(running);
		} catch (IxpException e) {
			e.printStackTrace(IxpLog.err);
		}
		return ret.toArray(new RunReport[ret.size()]);
	}

	// ------------------------------------------------------------ remote

	public static Boolean saveReport(User user, RunReport report) throws IxpException {
		checkOwner(user, report);
		ReportConfigData publicData;
		ReportConfigData privateData;
		// As with filters, a report a user shares with groups lives in the group store, any other
		// in its owner's directory; the other copy is removed.
		if (!report.getOwner().equals(IXP_ADMIN) && report.getGroupSet().size() > 0) {
			publicData = new GroupReportConfigData(report);
			privateData = new ReportConfigData(report);
			// A group report of the same name owned by someone else blocks the save; one owned by
			// this owner is overwritten.
			if (publicData.exists()) {
				Properties existing = publicData.getContentAsProperties(user);
				if (!existing.getProperty(OWNER_TAG, "").equals(report.getOwner())) {
					throw new IxpException("Report name already in use");
				}
			}
		} else {
			publicData = new ReportConfigData(report);
			privateData = new GroupReportConfigData(report);
			if (privateData.exists() && !privateData.getContentAsProperties(user).getProperty(OWNER_TAG, "")
					.equals(report.getOwner())) {
				// a group report of another owner is not this report's copy
				privateData = null;
			}
		}
		// The new copy is written before the other store's copy is removed, so a report moving
		// into or out of the group store is left in only one place.
		publicData.saveProperties(user, report.toProperties());
		if (privateData != null && privateData.exists()) {
			privateData.remove(user);
		}
		return Boolean.TRUE;
	}

	public static Boolean removeReport(User user, RunReport report) throws IxpException {
		// Passing checkOwner is not enough for the group copy: its stored owner is checked as
		// well, except for users with admin privilege.
		checkOwner(user, report);
		ReportConfigData privateData = new ReportConfigData(report);
		GroupReportConfigData groupData = new GroupReportConfigData(report);
		if (privateData.exists()) {
			privateData.remove(user);
		}
		if (groupData.exists()) {
			Properties p = groupData.getContentAsProperties(user);
			if (!user.getIxpAdminPrivilegeB() && !p.getProperty(OWNER_TAG, "").equals(user.getName())) {
				throw new IxpSecurityException("Cannot delete report:not owner");
			}
			groupData.remove(user);
		}
		return Boolean.TRUE;
	}

	/**
	 * Builds the report from the runs of the jobs the user may read.
	 */
	public static byte[] process(User user, RunReport report) throws IxpException {
		user.validate();
		RunFormattor formattor = RunFormattor.getInstance(report);
		if (formattor == null) {
			throw new IxpException("Unknown report format:" + report.getFormat());
		}

		AttributeFilter filter = new AttributeFilter("internal--", "internal--");
		// The instance is narrowed here through NameMatch and compared exactly again in select.
		if (!report.getInstanceName().equals(ALL_INSTANCES)) {
			filter.setInstances(new NameMatch[] { new NameMatch(report.getInstanceName()) });
		}
		filter.setPurgeAlarms(true);
		Site site = IxpDaemon.loadSite(user, filter);
		try {
			RunIF[] runs = select(site, report);
			return formattor.format(IxpLog.out, runs, report);
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable t) {
			t.printStackTrace(IxpLog.err);
			throw new IxpException(t);
		} finally {
			// Retiring in finally releases the site whether formatting succeeds or throws.
			site.retire();
		}
	}

	private static RunIF[] select(Site site, RunReport report) {
		NameChecker nameChecker = new NameChecker(site, toNameMatch(report.getBoxNameExprs()),
				toNameMatch(report.getJobNameExprs()));
		NameMatch[] machines = toNameMatch(report.getMachineExprs());
		// Bounds are converted from milliseconds to the seconds runs carry, and both ends are
		// inclusive below. With pastHours 24 the window is the 86,400 seconds up to now; start and
		// end each read the clock separately.
		int start = (int) (report.getStartTime().getTime() / 1000L);
		int end = (int) (report.getEndTime().getTime() / 1000L);
		int[] statuses = report.getStatuses();

		ArrayList<RunIF> selected = new ArrayList<RunIF>();
		HashMap<String, RunIF> lastRuns = new HashMap<String, RunIF>();
		for (Run run : site.getAllRuns()) {
			if (run == null) {
				continue;
			}
			if (run.getStart_time() < start || run.getStart_time() > end) {
				continue;
			}
			if (!hasStatus(statuses, run.getStatus())) {
				continue;
			}
			Instance instance = site.getInstance(run.getInstanceID());
			if (instance == null) {
				continue;
			}
			if (!report.getInstanceName().equals(ALL_INSTANCES)
					&& !instance.getName().equals(report.getInstanceName())) {
				continue;
			}
			Job job = instance.getJob(run.getJoid());
			if (job == null || !nameChecker.accept(job.getFullName())) {
				continue;
			}
			// An empty machine list accepts every machine; once expressions are given, a run
			// without a machine is dropped.
			if (machines.length > 0 && !matches(machines, run.getMachine())) {
				continue;
			}
			// The job's full name is stored on the run before it reaches the sorter and formatter.
			run.setFullName(job.getFullName());
			// Only runs that passed every test above compete, so the kept run is the latest one
			// with a wanted status. Runs of one job starting at 100 and 250 keep 250; on equal
			// start times the first one found stays, because the compare is strict.
			if (report.getLastRunOnly()) {
				RunIF last = lastRuns.get(job.getFullName());
				if (last == null || last.getStart_time() < run.getStart_time()) {
					lastRuns.put(job.getFullName(), run);
				}
			} else {
				selected.add(run);
			}
		}
		if (report.getLastRunOnly()) {
			selected.addAll(lastRuns.values());
		}

		RunIF[] runs = selected.toArray(new RunIF[selected.size()]);
		// Sorting comes before the cut, so the limit keeps the first rows in the chosen order: a
		// limit of 50 over 120 selected runs returns the first 50.
		RunDataSortor.sort(runs, site, report.getSortType());
		if (report.getRows() > 0 && runs.length > report.getRows()) {
			runs = Arrays.copyOf(runs, report.getRows());
		}
		return runs;
	}

	/**
	 * An empty status list matches no run, so such a report is always empty.
	 */
	private static boolean hasStatus(int[] statuses, int status) {
		for (int s : statuses) {
			if (s == status) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(NameMatch[] exprs, String s) {
		if (s == null) {
			return false;
		}
		for (NameMatch expr : exprs) {
			if (expr.accept(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One NameMatch per expression in the same order; an empty array gives an empty array, which
	 * for machines means no machine test.
	 */
	private static NameMatch[] toNameMatch(String[] exprs) {
		NameMatch[] ret = new NameMatch[exprs.length];
		for (int i = 0; i < exprs.length; i++) {
			ret[i] = new NameMatch(exprs[i]);
		}
		return ret;
	}

	/**
	 * The owner saves and removes a report; an admin also those of ixpAdmin.
	 */
	private static void checkOwner(User user, RunReport report) throws IxpException {
		if (report.getOwner().equals(user.getName())) {
			return;
		}
		if (report.getOwner().equals(IXP_ADMIN) && user.getIxpAdminPrivilegeB()) {
			return;
		}
		throw new IxpSecurityException("Not report owner");
	}

	// ------------------------------------------------------------ server side loading

	/**
	 * The user's own reports, then those of ixpAdmin open to him, then the group reports shared
	 * with him. A name already listed hides a later one.
	 */
	public static RunReport[] loadReports(User user) throws IxpException {
		ArrayList<RunReport> ret = new ArrayList<RunReport>();
		// Holds the names already listed; add returns false for a duplicate, so the first source
		// wins.
		HashSet<String> names = new HashSet<String>();
		HashSet<String> userGroups = user.getGroupList().getGroupNameSet();
		boolean admin = user.getIxpAdminPrivilegeB();

		for (RunReport report : readReports("dat/user/" + user.getName())) {
			if (names.add(report.getName())) {
				ret.add(report);
			}
		}
		// ixpAdmin's directory was already read by the first loop when the user is ixpAdmin.
		// Otherwise its reports show to admins, to everyone when they have no groups, or when they
		// share a group with the user.
		if (!user.getName().equals(IXP_ADMIN)) {
			for (RunReport report : readReports("dat/user/" + IXP_ADMIN)) {
				if (admin || report.getGroupSet().size() == 0
						|| !Collections.disjoint(report.getGroupSet(), userGroups)) {
					if (names.add(report.getName())) {
						ret.add(report);
					}
				}
			}
		}
		// A group report shows to admins, its owner, or a member of one of its groups; with no
		// groups only admins and the owner see it.
		for (RunReport report : readReports("dat/group/")) {
			if (admin || report.getOwner().equals(user.getName())
					|| !Collections.disjoint(report.getGroupSet(), userGroups)) {
				if (names.add(report.getName())) {
					ret.add(report);
				}
			}
		}
		return ret.toArray(new RunReport[ret.size()]);
	}

	public static RunReport[] getAllGroupReports(User administrator) throws IxpException {
		if (!administrator.getIxpAdminPrivilegeB()) {
			throw new IxpSecurityException("Not authorized");
		}
		// Unlike loadReports, no visibility test and no name dedup.
		ArrayList<RunReport> ret = readReports("dat/group/");
		return ret.toArray(new RunReport[ret.size()]);
	}

	/**
	 * A missing directory gives no report; a file that cannot be read is logged and skipped.
	 */
	private static ArrayList<RunReport> readReports(String path) throws IxpException {
		ArrayList<RunReport> ret = new ArrayList<RunReport>();
		TreeSet<FileConfigData> files;
		try {
			files = new DirectoryConfigData(path).getConfigDataList(User.getInternal(),
					new SuffixAcceptor(REPORT_SUFFIX));
		} catch (NullPointerException ex) {
			return ret;
		}
		if (files == null) {
			return ret;
		}
		for (FileConfigData fcd : files) {
			try {
				// fromProperties throws on a missing owner or name or an unparsable number; the
				// catch below logs the file and goes on. A report named Daily must sit in
				// Daily.rpt, else it is skipped.
				RunReport report = fromProperties(fcd.getContentAsProperties(User.getInternal()));
				if (!(report.getName() + REPORT_SUFFIX).equals(fcd.getUnqualifiedFileName())) {
					IxpLog.out.println("Report name/file mismatch:" + fcd.getUnixDirectoryName() + ":"
							+ fcd.getUnqualifiedFileName());
					continue;
				}
				ret.add(report);
			} catch (ThreadDeath td) {
				throw td;
			} catch (Throwable t) {
				IxpLog.out.println("error processing report:" + fcd.getUnixDirectoryName() + ":"
						+ fcd.getUnqualifiedFileName());
			}
		}
		return ret;
	}

	private Properties toProperties() {
		Properties p = new Properties();
		p.setProperty(NAME_TAG, name);
		p.setProperty(OWNER_TAG, owner);
		p.setProperty(FORMAT_TAG, format);
		p.setProperty(ROWS_TAG, "" + rows);
		// Both times are written as epoch milliseconds next to pastHours, so a relative report
		// also keeps its last absolute window.
		p.setProperty(START_TIME_TAG, "" + startTime.getTime());
		p.setProperty(END_TIME_TAG, "" + endTime.getTime());
		p.setProperty(PAST_HOURS_TAG, "" + pastHours);
		p.setProperty(SORT_TYPE_TAG, "" + sortType);
		p.setProperty(INSTANCE_TAG, instanceName);
		p.setProperty(LAST_RUN_ONLY_TAG, "" + lastRunOnly);
		String[] s = new String[statuses.length];
		for (int i = 0; i < s.length; i++) {
			s[i] = "" + statuses[i];
		}
		p.setProperty(STATUSES_TAG, PropertiesUtil.array2CSV(s));
		p.setProperty(MACHINES_TAG, PropertiesUtil.array2CSV(machineExprs));
		p.setProperty(JOB_NAMES_TAG, PropertiesUtil.array2CSV(jobNameExprs));
		p.setProperty(BOX_NAMES_TAG, PropertiesUtil.array2CSV(boxNameExprs));
		// Group order follows HashSet iteration and may differ between saves.
		p.setProperty(GROUPS_TAG, PropertiesUtil.array2CSV(groupSet.toArray(new String[groupSet.size()])));
		return p;
	}

	private static RunReport fromProperties(Properties p) throws IxpException {
		// Each field falls back to the constructor default when its key is missing; missing times
		// give a fresh 24-hour window ending at load time.
		RunReport r = new RunReport(p.getProperty(OWNER_TAG, ""), p.getProperty(NAME_TAG, ""));
		r.format = p.getProperty(FORMAT_TAG, r.format);
		r.rows = PropertiesUtil.getIntProperty(p, ROWS_TAG, r.rows);
		r.startTime = new Date(Long.parseLong(p.getProperty(START_TIME_TAG, "" + r.startTime.getTime())));
		r.endTime = new Date(Long.parseLong(p.getProperty(END_TIME_TAG, "" + r.endTime.getTime())));
		r.pastHours = PropertiesUtil.getIntProperty(p, PAST_HOURS_TAG, r.pastHours);
		r.sortType = PropertiesUtil.getIntProperty(p, SORT_TYPE_TAG, r.sortType);
		r.instanceName = p.getProperty(INSTANCE_TAG, r.instanceName);
		// Only the text true, in any case, sets lastRunOnly.
		r.lastRunOnly = Boolean.valueOf(p.getProperty(LAST_RUN_ONLY_TAG, "false")).booleanValue();
		String[] s = PropertiesUtil.csv2array(p.getProperty(STATUSES_TAG, ""));
		r.statuses = new int[s.length];
		for (int i = 0; i < s.length; i++) {
			// A non-numeric entry throws NumberFormatException, which readReports catches.
			r.statuses[i] = Integer.parseInt(s[i].trim());
		}
		r.machineExprs = PropertiesUtil.csv2array(p.getProperty(MACHINES_TAG, ""));
		r.jobNameExprs = PropertiesUtil.csv2array(p.getProperty(JOB_NAMES_TAG, ""));
		r.boxNameExprs = PropertiesUtil.csv2array(p.getProperty(BOX_NAMES_TAG, ""));
		r.groupSet = new HashSet<String>(PropertiesUtil.csv2List(p.getProperty(GROUPS_TAG, "")));
		return r;
	}

	// ------------------------------------------------------------ definition

	public String getOwner() { return owner; }
	public String getName() { return name; }

	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }

	/** 0 means no row limit */
	public int getRows() { return rows; }
	public void setRows(int rows) { this.rows = rows; }

	/** A relative report (past hours above 0) covers the given hours up to now. */
	public boolean isRelativeTime() { return pastHours > 0; }

	public int getPastHours() { return pastHours; }
	public void setPastHours(int pastHours) { this.pastHours = pastHours; }

	/**
	 * While relative, this is computed from the clock on each call, so a saved relative report
	 * always covers the hours before now; startTime is returned only for pastHours 0 or below.
	 */
	public Date getStartTime() {
		if (isRelativeTime()) {
			return new Date(IxpLog.currentTimeMillis() - pastHours * 3600000L);
		}
		return startTime;
	}
	public void setStartTime(Date startTime) { this.startTime = startTime; }

	/**
	 * Relative reports always end now; the stored endTime applies only when pastHours is 0 or
	 * below.
	 */
	public Date getEndTime() {
		if (isRelativeTime()) {
			return new Date(IxpLog.currentTimeMillis());
		}
		return endTime;
	}
	public void setEndTime(Date endTime) { this.endTime = endTime; }

	/** 1 start time, 2 job name, 3 autorep order, 4 as found (RunDataSortor) */
	public int getSortType() { return sortType; }
	public void setSortType(int sortType) { this.sortType = sortType; }

	public String getInstanceName() { return instanceName; }
	public void setInstanceName(String instanceName) { this.instanceName = instanceName; }

	public boolean getLastRunOnly() { return lastRunOnly; }
	public void setLastRunOnly(boolean lastRunOnly) { this.lastRunOnly = lastRunOnly; }

	/**
	 * The internal array is returned and a given one stored without copying, so changes through
	 * either side affect this report.
	 */
	public int[] getStatuses() { return statuses; }
	public void setStatuses(int[] statuses) { this.statuses = statuses; }

	public String[] getMachineExprs() { return machineExprs; }
	public void setMachineExprs(String[] machineExprs) { this.machineExprs = machineExprs; }

	public String[] getJobNameExprs() { return jobNameExprs; }
	public void setJobNameExprs(String[] jobNameExprs) { this.jobNameExprs = jobNameExprs; }

	public String[] getBoxNameExprs() { return boxNameExprs; }
	public void setBoxNameExprs(String[] boxNameExprs) { this.boxNameExprs = boxNameExprs; }

	/**
	 * The internal set is returned and stored as it is; saveReport and loadReports read its size
	 * and contents directly.
	 */
	public HashSet<String> getGroupSet() { return groupSet; }
	public void setGroupSet(HashSet<String> groupSet) { this.groupSet = groupSet; }
}
