/*
 * Represents one migration package: a directory named by the package ID under the migrate root. It
 * holds a key=value manifest plus base.* and preconversion.* files of job definitions, global
 * variable commands, calendars and exclusions. An instance is created fresh for a job stream, from
 * two given names, or by reading an existing package's manifest through initFromProps. save and
 * createPreconversionFiles load the site's jobs through a filter, get an autorep batch of their
 * definitions, gather globals and calendar text, and write the files. save then records the
 * manifest through saveManifest, whose equality check decides whether the update user and time
 * move.
 */
package com.dorlavan.ixp.core.migrate;

import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.IxpDaemonUtil;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.config.ConfigUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.TextLine;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

public class Migration
    implements Serializable {
  /**
   * SimpleDateFormat keeps mutable state while formatting and parsing, so every use of this shared
   * instance is wrapped in synchronized. The text form is eight digits of date, a hyphen, then six
   * digits of time.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd-HHmmss");
  private String createUserName;
  private Date createTime;
  private String lastUpdateUserName;
  private Date lastUpdateTime;
  /**
   * Null means exclusions were never recorded as applied; only initFromProps sets it, and
   * getManifestProps leaves its key out while it is null.
   */
  private Date exclusionsAppliedTime = null;
  private String migrateUserName = "";
  /**
   * Null until a migration is recorded; isMigrated tests exactly this, and the manifest stores an
   * empty string for it.
   */
  private Date migrateTime = null;

  private String sourceAUTOSERV;
  private String targetAUTOSERV;

  private ArrayList<String> level0JobList;
  private HashSet<String> allJobSet;
  /**
   * Final and never replaced: setExcludedProps copies into it, so the object returned by
   * getExcludedProps stays the live set that save writes to base.exclude.
   */
  private final Properties excludedJobProps = new Properties();
  private ArrayList<GlobalVariable> globalVariableList;
  private ArrayList<String> calendarNameList;

  private String filterDefinition;
  /**
   * Names the package directory under the migrate root; when loading from disk it must match the
   * ending of the directory path.
   */
  private final String packageID;
  private final String jobStreamName;
  private String description = "";
  private String notes = "";
  private String directoryName;

  private boolean applyExclusions;
  private boolean applyConversionScripts;
  private boolean applyTransitiveClosure;

  /**
   * Null gives an empty string, which parseDate reads back as null, so unset dates survive a
   * manifest round trip.
   */
  private static String formatDate(Date date) {
    if (date == null) {
      return "";
    }
    synchronized (DATE_FORMAT) {
      return DATE_FORMAT.format(date);
    }
  }

  /**
   * Reads the manifest in the given directory; a missing stream name or package ID defaults to
   * <unknown>. The absolute path must end with the package ID, otherwise an exception is thrown
   * before any other field is filled.
   */
  public Migration(File directory)
      throws IxpException {
    Properties props =
        PropertiesUtil.loadProperties(directory.getAbsolutePath() + File.separator + "manifest");
    this.jobStreamName = props.getProperty("IXP_MIGRATE_JOB_STREAM_NAME", "<unknown>");
    this.packageID = props.getProperty("IXP_MIGRATE_PACKAGE_ID", "<unknown>");

    if (!directory.getAbsolutePath().endsWith(this.packageID)) {
      throw new IxpException("package name mismatch:" + this.packageID + ":" +
          directory.getAbsolutePath());
    }
    this.initFromProps(props);
  }

  /**
   * Sets only the two names; every other field keeps its default until initFromProps or the
   * setters fill it.
   */
  public Migration(String jobstreamName,
      String packageID) {
    this.jobStreamName = jobstreamName;
    this.packageID = packageID;
  }

  /**
   * Starts a new package stamped with the current CLI user as both creator and last updater. The
   * package ID joins user and stream name with a hyphen and turns spaces into underscores, so user
   * ops and stream nightly load give ops-nightly_load.
   */
  public Migration(String jobStreamName)
      throws IxpException {
    this.jobStreamName = jobStreamName;
    this.createTime = new Date();
    this.lastUpdateTime = this.createTime;
    this.createUserName = new CLIID().getUsername();
    this.lastUpdateUserName = this.createUserName;
    this.packageID = (this.createUserName + "-" + jobStreamName).replace(' ', '_');
  }

  /**
   * Fills every manifest-backed field from props; absent users read as <unknown>, and absent or
   * unparsable times read as null. The three apply flags are true only for the exact text true
   * after trimming, so TRUE or yes read as false. Notes come back with each ++++ turned into a
   * newline.
   */
  public void initFromProps(Properties props) {
    this.createUserName = props.getProperty("IXP_MIGRATE_CREATE_USER", "<unknown>");
    this.createTime = parseDate(props.getProperty("IXP_MIGRATE_CREATE_TIME", ""));
    this.lastUpdateUserName = props.getProperty("IXP_MIGRATE_UPDATE_USER", "<unknown>");
    this.lastUpdateTime = parseDate(props.getProperty("IXP_MIGRATE_UPDATE_TIME", ""));
    this.migrateUserName = props.getProperty("IXP_MIGRATE_MIGRATE_USER", "");
    String migrateTimeStr = props.getProperty("IXP_MIGRATE_MIGRATE_TIME", "").trim();

    // A blank migrate time stays null, which isMigrated reports as not migrated.
    if (migrateTimeStr.length() == 0) {
      this.migrateTime = null;
    } else {
      this.migrateTime = parseDate(migrateTimeStr);
    }

    this.sourceAUTOSERV = props.getProperty("IXP_MIGRATE_SOURCE_AUTOSERV", "");
    this.targetAUTOSERV = props.getProperty("IXP_MIGRATE_TARGET_AUTOSERV", "");
    this.description = props.getProperty("IXP_MIGRATE_DESCRIPTION", "");
    this.notes = fromPlusPlusLine(props.getProperty("IXP_MIGRATE_NOTES", ""));
    this.applyConversionScripts = props.getProperty("IXP_MIGRATE_CONVERSION_SCRIPTS",
        "false").trim().equals("true");
    this.applyTransitiveClosure = props.getProperty("IXP_MIGRATE_TRANSITIVE_CLOSURE",
        "false").trim().equals("true");
    this.applyExclusions = props.getProperty("IXP_MIGRATE_EXCLUSIONS", "false").trim().equals("true");

    String xclAppliedTime = props.getProperty("IXP_MIGRATE_EXCLUSIONS_APPLIED_TIME", "");

    // The exclusions-applied time is read here and written back by getManifestProps when set.
    if (xclAppliedTime.trim().length() > 0) {
      this.exclusionsAppliedTime = parseDate(xclAppliedTime);
    }
  }

  /**
   * Runs only inside the daemon process. mkdirs returns false when the directory already exists as
   * well as when creation fails, so this throws unless the package directory is created here. Each
   * updateFile call reports whether a file's content changed, and any change makes saveManifest
   * stamp the caller as last updater. base.exclude and base.orig-jobs are written without touching
   * that flag. allJobSet, globalVariableList and calendarNameList are read here and must be set
   * beforehand, or the loops over them throw.
   */
  public boolean save(User user,
      CLIID cliid)
      throws IxpException {
    if (!IxpDaemon.isIxpDaemon()) {
      throw new IxpServerOperationException();
    }

    String dirName = getDirectoryName();
    File dir = new File(dirName);
    boolean dirCreated = dir.mkdirs();

    if (!dirCreated) {
      throw new IxpException("error creating migration package directory:" + dir.getAbsolutePath());
    }

    boolean changed = false;
    // The stored filter text selects which site jobs go into base.jil.
    Filter filter = Filter.getInstance(getFilterDefinition().getBytes());
    HashSet localJobNameSet = new HashSet();
    Site site = IxpDaemon.loadSite(user.getName(), filter);

    for (Job j : site.getJobTree()) {
      localJobNameSet.add(j.getFullName());
    }

    HashSet jobNameSet = new HashSet();
    ArrayList l0JobNameSet = new ArrayList();
    Job[] jobs = site.getJobTree();

    // Every job in the filtered tree goes into the full name set; level-0 jobs are also collected
    // into a separate list, and both go to the autorep batch.
    for (Job j : jobs) {
      jobNameSet.add(j.getFullName());

      if (j.isLevel0()) {
        l0JobNameSet.add(j.getFullName());
      }
    }

    String autorepBatch = IxCmd.getAutorepMinusQBatch(cliid, l0JobNameSet, jobNameSet);
    boolean updated = MigrateIOUtil.updateFile(dirName, "base.jil", autorepBatch);

    if (updated) {
      changed = true;
    }

    //record the original job set once
    if (!fileExists("base.orig-jobs")) {
      Properties p = new Properties();

      for (String jobName : allJobSet) {
        p.setProperty(jobName, "");
      }
      MigrateIOUtil.writeFile(dirName, "base.orig-jobs", ConfigUtil.props2string(p));
    }

    String excludeJP = ConfigUtil.props2string(this.excludedJobProps);
    MigrateIOUtil.writeFile(dirName, "base.exclude", excludeJP);
    String globals = "";

    // Each list entry becomes one sendevent SET_GLOBAL line; for example, name G1 with value 5
    // gives sendevent -E SET_GLOBAL -G G1=5.
    for (GlobalVariable gv : this.globalVariableList) {
      String line = "sendevent -E SET_GLOBAL -G " + gv.getName() + "=" + gv.getValue() + "\n";
      globals += line;
    }
    /* system globals */
    GlobalVariableSet gvSet = IxpDaemon.getGVSetForInternal(User.getInternal());
    // Extra globals are looked up on the source instance under name^sourceAUTOSERV, so G1 with
    // source PRD becomes G1^PRD. Names with no such global are logged and left out.
    TreeSet extraGlobals = MigrateUtil.getAdditionalGlobals(this.packageID, "base.jil");

    if (extraGlobals.size() > 0) {
      for (Iterator iterator = extraGlobals.iterator(); iterator.hasNext();) {
        String gvn = (String) iterator.next();
        String key = gvn + "^" + this.sourceAUTOSERV;
        GlobalVariable gv = gvSet.get(key);

        if (gv == null) {
          IxpLog.out.println("migrate:global not found:" + key + ":");
        } else {
          String line = "sendevent -E SET_GLOBAL -G " + gv.getName() + "=" + gv.getValue() + "\n";
          globals += line;
        }
      }
    }
    updated = MigrateIOUtil.updateFile(dirName, "base.globals", globals);

    if (updated) {
      changed = true;
    }

    Properties props = new Properties();

    //create base.extra-globals file
    for (Iterator iterator = extraGlobals.iterator(); iterator.hasNext();) {
      String gvn = (String) iterator.next();
      String key = gvn + "^" + this.sourceAUTOSERV;
      GlobalVariable gv = gvSet.get(key);

      if (gv == null) {
        continue;
      }
      props.setProperty(gvn, gv.getValue());
    }
    updated = MigrateIOUtil.updateFile(dirName, "base.extra-globals",
        ConfigUtil.props2string(props));

    if (updated) {
      changed = true;
    }

    //create base.orig-globals file
    Properties origProps = new Properties();

    for (GlobalVariable gv : this.globalVariableList) {
      origProps.setProperty(gv.getName(), gv.getValue());
    }
    // putAll runs after the list, so an extra global's value replaces a list entry with the same
    // name.
    origProps.putAll(props);
    updated = MigrateIOUtil.updateFile(dirName, "base.orig-globals",
        ConfigUtil.props2string(origProps));

    if (updated) {
      changed = true;
    }
    // Calendar definitions are produced by MigrateUtil and do not affect the changed flag.
    MigrateUtil.createCalendarDefinitions(this.packageID, user, this.calendarNameList);
    updated = MigrateIOUtil.updateFile(dirName, "base.ftr", getFilterDefinition());

    if (updated) {
      changed = true;
    }
    // The manifest is written last, so its update stamp reflects every earlier file update.
    return saveManifest(user, changed, new Date());
  }

  private boolean fileExists(String fileName) {
    String dirName = getDirectoryName();
    String name = dirName + File.separator + fileName;
    File file = new File(name);

    return file.exists();
  }

  /**
   * With updated set, this stamps user and time and rewrites the manifest. Otherwise it compares
   * the file on disk with the in-memory fields and returns false without writing when they match.
   * props is captured before the stamp, so that comparison uses the unstamped state.
   */
  boolean saveManifest(User user,
      boolean updated,
      Date updateTime)
      throws IxpException {
    Properties props = getManifestProps();

    if (updated) {
      this.lastUpdateUserName = user.getName();
      this.lastUpdateTime = updateTime;
    } else {
      String manifestFileName = getDirectoryName() + File.separator + "manifest";
      Properties e_props = PropertiesUtil.loadProperties(manifestFileName);

      if (e_props.equals(props)) {
        return false;
      }
    }
    // Rebuilt rather than reusing props, so a newly set update user and time are included.
    String contents = ConfigUtil.props2string(getManifestProps());
    MigrateIOUtil.writeFile(getDirectoryName(), "manifest", contents);
    return true;
  }

  /**
   * Compares props with the current in-memory manifest values, not with the file. Any difference
   * forces a stamped rewrite using the caller and the current time; props itself is not copied
   * into any field.
   */
  boolean saveManifest(User user,
      Properties props)
      throws IxpException {
    Properties e_props = getManifestProps();

    if (e_props.equals(props)) {
      return false;
    }
    saveManifest(user, true, new Date());
    return true;
  }

  /**
   * The keys mirror initFromProps. The exclusions-applied key is present only while its time is
   * set, and that matters to the Properties equality checks in saveManifest.
   */
  private Properties getManifestProps() {
    Properties props = new Properties();
    props.put("IXP_MIGRATE_CREATE_USER", this.createUserName);
    props.put("IXP_MIGRATE_CREATE_TIME", formatDate(this.createTime));
    props.put("IXP_MIGRATE_UPDATE_USER", this.lastUpdateUserName);
    props.put("IXP_MIGRATE_UPDATE_TIME", formatDate(this.lastUpdateTime));
    props.put("IXP_MIGRATE_MIGRATE_USER", this.migrateUserName);

    if (this.migrateTime == null) {
      props.put("IXP_MIGRATE_MIGRATE_TIME", "");
    } else {
      props.put("IXP_MIGRATE_MIGRATE_TIME", formatDate(this.migrateTime));
    }
    props.put("IXP_MIGRATE_SOURCE_AUTOSERV", this.sourceAUTOSERV);
    props.put("IXP_MIGRATE_TARGET_AUTOSERV", this.targetAUTOSERV);
    props.put("IXP_MIGRATE_JOB_STREAM_NAME", this.jobStreamName);
    props.put("IXP_MIGRATE_PACKAGE_ID", this.packageID);
    props.put("IXP_MIGRATE_DESCRIPTION", this.description);
    props.put("IXP_MIGRATE_NOTES", toPlusPlusLine(this.notes));
    props.put("IXP_MIGRATE_CONVERSION_SCRIPTS", "" + this.applyConversionScripts);
    props.put("IXP_MIGRATE_TRANSITIVE_CLOSURE", "" + this.applyTransitiveClosure);
    props.put("IXP_MIGRATE_EXCLUSIONS", "" + this.applyExclusions);

    if (this.exclusionsAppliedTime != null) {
      props.put("IXP_MIGRATE_EXCLUSIONS_APPLIED_TIME", formatDate(this.exclusionsAppliedTime));
    }
    return props;
  }

  /**
   * Encodes multi-line notes as a single property value: each newline becomes ++++ and carriage
   * returns are dropped, so a\r\nb becomes a++++b.
   */
  private static String toPlusPlusLine(String text) {
    StringBuilder sb = new StringBuilder("");

    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);

      if (ch != '\r') {
        if (ch == '\n') {
          sb.append("++++");
        } else {
          sb.append(ch);
        }
      }
    }
    return sb.toString();
  }

  /**
   * Reverses toPlusPlusLine, so a++++b becomes a newline-separated a and b. Carriage returns
   * dropped during encoding are not restored.
   */
  private static String fromPlusPlusLine(String text) {
    String returnvalue = text.replaceAll("[+][+][+][+]", "\n");
    return returnvalue;
  }

  /**
   * Prints a three-line sample in encoded and then decoded form to show the round trip.
   */
  public static final void main(String[] args) {
    String encoded = toPlusPlusLine("a\nb\nc\n");
    System.out.println(encoded);
    String plain = fromPlusPlusLine(encoded);
    System.out.println(plain);
  }

  /**
   * Built only from the migrate root and the package ID.
   */
  public String getDirectoryName() {
    return Migrate.MIGRATE_DIR + File.separator + this.packageID;
  }

  public String getCreateUserName() {
    return createUserName;
  }

  public void setCreateUserName(String createUserName) {
    this.createUserName = createUserName;
  }

  public String getSourceAUTOSERV() {
    return sourceAUTOSERV;
  }

  public void setSourceAUTOSERV(String sourceAUTOSERV) {
    this.sourceAUTOSERV = sourceAUTOSERV;
  }

  public String getTargetAUTOSERV() {
    return targetAUTOSERV;
  }

  public void setTargetAUTOSERV(String targetAUTOSERV) {
    this.targetAUTOSERV = targetAUTOSERV;
  }

  public ArrayList<String> getLevel0JobList() {
    return level0JobList;
  }

  public void setLevel0JobList(ArrayList<String> level0Jobs) {
    this.level0JobList = level0Jobs;
  }

  public ArrayList<GlobalVariable> getGlobalVariableList() {
    return globalVariableList;
  }

  public void setGlobalVariableList(ArrayList<GlobalVariable> globalVariables) {
    this.globalVariableList = globalVariables;
  }

  public ArrayList<String> getCalendarNameList() {
    return calendarNameList;
  }

  public void setCalendarNameList(ArrayList<String> cals) {
    this.calendarNameList = cals;
  }

  public String getFilterDefinition() {
    return filterDefinition;
  }

  public boolean isApplyExclusions() {
    return applyExclusions;
  }

  public void setApplyExclusions(boolean applyExclusions) {
    this.applyExclusions = applyExclusions;
  }

  public boolean isApplyConversionScripts() {
    return applyConversionScripts;
  }

  public void setApplyConversionScripts(boolean applyConversionScripts) {
    this.applyConversionScripts = applyConversionScripts;
  }

  public boolean isApplyTransitiveClosure() {
    return applyTransitiveClosure;
  }

  public void setApplyTransitiveClosure(boolean applyTransitiveClosure) {
    this.applyTransitiveClosure = applyTransitiveClosure;
  }

  public void setFilterDefinition(String filterDefinition) {
    this.filterDefinition = filterDefinition;
  }

  public String getPackageID() {
    return this.packageID;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public Date getLastUpdateTime() {
    return lastUpdateTime;
  }

  public void setLastUpdateTime(Date lastUpdateTime) {
    this.lastUpdateTime = lastUpdateTime;
  }

  public Date getMigrateTime() {
    return migrateTime;
  }

  public void setMigrateTime(Date migrateTime) {
    this.migrateTime = migrateTime;
  }

  /**
   * A recorded migrate time is the only mark of a completed migration.
   */
  public boolean isMigrated() {
    return getMigrateTime() != null;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public String getLastUpdateUserName() {
    return lastUpdateUserName;
  }

  public void setLastUpdateUserName(String lastUpdateUserName) {
    this.lastUpdateUserName = lastUpdateUserName;
  }

  public String getMigrateUserName() {
    return migrateUserName;
  }

  public void setMigrateUserName(String migrateUserName) {
    this.migrateUserName = migrateUserName;
  }

  public void setDirectoryName(String dirName) {
    this.directoryName = dirName;
  }

  public HashSet<String> getAllJobSet() {
    return allJobSet;
  }

  public void setAllJobSet(HashSet<String> allJobSet) {
    this.allJobSet = allJobSet;
  }

  public String getJobStreamName() {
    return this.jobStreamName;
  }

  /**
   * Null or blank text gives null. A parse failure is logged with the package ID and also yields
   * null, so a bad time in the manifest reads as unset and is written back as an empty string.
   */
  private Date parseDate(String text) {
    if (text == null) {
      return null;
    }

    if (text.trim().length() == 0) {
      return null;
    }

    synchronized (DATE_FORMAT) {
      try {
        return DATE_FORMAT.parse(text.trim());
      } catch (ParseException e) {
        IxpLog.out.println("error:" + this.packageID);
        e.printStackTrace(IxpLog.out);
        return null;
      }
    }
  }

  boolean isExclusionsApplied() {
    return this.exclusionsAppliedTime != null;
  }

  /* returns Properties containing the excluded jobs */
  public Properties getExcludedProps() {
    return this.excludedJobProps;
  }

  /**
   * Copies into the existing final object instead of replacing it, so references obtained from
   * getExcludedProps see the new contents.
   */
  public void setExcludedProps(Properties props) {
    this.excludedJobProps.clear();
    this.excludedJobProps.putAll(props);
  }

  /**
   * Writes the preconversion jil, globals, calendars and exclude files into the package directory.
   */
  void createPreconversionFiles(User user,
      CLIID cliid,
      String filterDefinition,
      HashSet<String> jobsSet,
      ArrayList<String> excludedJobs)
      throws IxpException {
    // Two job sources are intersected: the level-0 job names on the source instance, and the jobs
    // selected by filterDefinition. Names found in both form the first name list for the autorep
    // batch, and jobsSet minus the exclusions forms the second.
    String dirName = getDirectoryName();
    // A temporary attribute filter limited to the source instance and to box level 0.
    AttributeFilter filter = new AttributeFilter("--temp--", "ixpAdmin");
    NameMatch[] instances = new NameMatch[1];
    instances[0] = new NameMatch(getSourceAUTOSERV());
    filter.setInstances(instances);
    filter.setBox_level(0); //only l0 jobs
    TreeSet sourceJobSet = IxpDaemonUtil.loadSiteJobNames(user, filter);
    //filter out the jobs NOT on the source instance.
    Filter filterObject = Filter.getInstance(filterDefinition.getBytes());
    HashSet localJobsSet = new HashSet();
    Site site = IxpDaemon.loadSite(user.getName(), filterObject);
    Job[] jobs = site.getJobTree();

    for (Job j : jobs) {
      localJobsSet.add(j.getFullName());
    }
    ArrayList fjs = new ArrayList();

    for (Iterator iterator = localJobsSet.iterator(); iterator.hasNext();) {
      String jobName = (String) iterator.next();

      if (sourceJobSet.contains(jobName)) {
        fjs.add(jobName);
      }
    }
    // Copying leaves the caller's jobsSet unchanged; the globals loop below still reads all of it,
    // excluded jobs included.
    HashSet jobsToInclude = new HashSet(jobsSet);
    //Exclusions
    for (String excludedJob : excludedJobs) {
      String jobFullName = excludedJob;

      // Exclusions given without an instance suffix are qualified with the source, so JOB_A with
      // source PRD becomes JOB_A^PRD. remove ignores names that are not in the set.
      if (!excludedJob.contains("^")) {
        jobFullName = excludedJob + "^" + getSourceAUTOSERV();
      }
      jobsToInclude.remove(jobFullName);
    }

    String autorepBatch = IxCmd.getAutorepMinusQBatch(cliid, fjs, jobsToInclude);

    // Each preconversion file is written twice with identical content, once under a -orig name.
    MigrateIOUtil.writeFile(dirName, "preconversion.jil", autorepBatch);
    MigrateIOUtil.writeFile(dirName, "preconversion.jil-orig", autorepBatch);
    MigrateIOUtil.writeFile(dirName, "preconversion.ftr", filterDefinition);
    //globals
    String globalsDefinition = "";

    GlobalVariableSet gvSet = IxpDaemon.getGVSetForInternal(User.getInternal());
    // The TreeMap sorts the output by global name and keeps one value per name; when two jobs
    // share a global, the value from the job iterated later wins.
    TreeMap<String, String> globalTM = new TreeMap();

    for (Iterator iterator = jobsSet.iterator(); iterator.hasNext();) {
      String jobName = (String) iterator.next();
      GlobalVariable[] defaultGVs = gvSet.getGlobalsByJob(jobName);
      for (GlobalVariable gv : defaultGVs) {
        globalTM.put(gv.getName(), gv.getValue());
      }
    }
    for (String gvName : globalTM.keySet()) {
      String gvValue = globalTM.get(gvName);
      String line = "sendevent -E SET_GLOBAL -G " + gvName + "=" + gvValue + "\n";
      globalsDefinition += line;
    }
    /* system globals */
    TreeSet extraGlobals = MigrateUtil.getAdditionalGlobals(this.packageID, "preconversion.jil");

    if (extraGlobals.size() > 0) {
      for (Iterator iterator = extraGlobals.iterator(); iterator.hasNext();) {
        String globalName = (String) iterator.next();

        if (globalTM.get(globalName) != null) { // no need to pick up twice
          continue;
        }
        String key = globalName + "^" + this.sourceAUTOSERV;
        GlobalVariable gv = gvSet.get(key);

        if (gv == null) {
          IxpLog.out.println("migrate:global not found:" + key + ":");
        } else {
          String line = "sendevent -E SET_GLOBAL -G " + gv.getName() + "=" + gv.getValue() + "\n";
          globalsDefinition += line;
        }
      }
    }
    MigrateIOUtil.writeFile(dirName, "preconversion.globals", globalsDefinition);
    MigrateIOUtil.writeFile(dirName, "preconversion.globals-orig", globalsDefinition);

    //calendar
    TreeSet calendarsSet = getCalendarNameList(autorepBatch);
    Instance instance = Instance.getInstance(null, getSourceAUTOSERV());

    String calendarsDefinition = "";

    for (Iterator iterator = calendarsSet.iterator(); iterator.hasNext();) {
      String calendarName = (String) iterator.next();
      String calendarContent = MigrateUtil.getCalendarContent(user, instance, calendarName);
      calendarsDefinition += calendarContent;
    }
    MigrateIOUtil.writeFile(dirName, "preconversion.calendars", calendarsDefinition);
    MigrateIOUtil.writeFile(dirName, "preconversion.calendars-orig", calendarsDefinition);

    String excludes = "";

    // One excluded name per line, exactly as the caller gave it, without the source suffix added
    // above.
    for (String jobName : excludedJobs) {
      excludes += (jobName + "\n");
    }
    MigrateIOUtil.writeFile(dirName, "preconversion.exclude", excludes);
    // Stamps the package through Migrate instead of through saveManifest.
    Migrate.updateLastUpdateStamp(user, this.packageID, new Date());
  }

  /**
   * Collects the run and exclude calendar names referenced in the job definitions.
   */
  private static TreeSet<String> getCalendarNameList(String autoRepJobDef) {
    // Only lines that start with run_calendar: or exclude_calendar: after trimming count, and the
    // rest of the line is the name, so run_calendar: C1 adds C1. The TreeSet drops duplicates and
    // keeps names sorted.
    TreeSet nameSet = new TreeSet();

    for (TextLine line : TextLine.getTextLineList(autoRepJobDef)) {
      String text = line.getText().trim();

      if (text.startsWith("run_calendar:")) {
        String name = text.substring("run_calendar:".length()).trim();
        nameSet.add(name);
      } else {
        if (text.startsWith("exclude_calendar:")) {
          String name = text.substring("exclude_calendar:".length()).trim();
          nameSet.add(name);
        }
      }
    }
    return nameSet;
  }
}
