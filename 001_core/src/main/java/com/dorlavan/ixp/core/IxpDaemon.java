/*
 * Runs the server side of the site: builds one site image, keeps it current with data from
 * per-instance collector threads, and answers requests from it. The main loop runs on the thread
 * that called mainX. Each cycle it drains the posted queue, merges the items into a private
 * working Site, forecasts each instance that reported, and then publishes through setSite.
 * Publishing serializes the working site into SITEBYTES and deserializes a separate copy into
 * SITE. Request methods then read SITE directly, or take their own fresh copy from SITEBYTES, and
 * they resolve callers through USER_MAP and the cached name groups. Every static field is shared
 * by the main loop, the collectors that call postData, and the request threads, so loadSite() and
 * the SITE readers return nothing useful until the first setSite has run.
 */
package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.condition.AtomicConditionInfo;
import com.dorlavan.ixp.core.condition.AtomicConditionUtil;
import com.dorlavan.ixp.core.config.DirectoryConfigData;
import com.dorlavan.ixp.core.db.DbRefreshData;
import com.dorlavan.ixp.core.db.DbReloadData;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.filter.AdminFGCacheEntry;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.FilterGroup;
import com.dorlavan.ixp.core.filter.JobFilter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.core.group.GroupMgr;
import com.dorlavan.ixp.core.instance.Alarm;
import com.dorlavan.ixp.core.instance.AutocalSet;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.InstanceThread;
import com.dorlavan.ixp.core.instance.StatRetriever;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobStatus;
import com.dorlavan.ixp.core.job.JobTreeClone;
import com.dorlavan.ixp.core.job.detail.JobDetail;
import com.dorlavan.ixp.core.simulator.Forecastor;
import com.dorlavan.ixp.core.user.CacheTuple;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.user.UserD;
import com.dorlavan.ixp.core.util.FastTrackInvocation;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.SIInvocation;
import com.dorlavan.ixp.core.util.Serializor;
import com.dorlavan.ixp.core.util.StringInternor;
import com.dorlavan.ixp.core.watcher.WatcherD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.CRC32;

/**
 * Registered with MON_D as a Pingable. The main loop calls ping once per cycle, so getLastPing
 * shows how recently the loop went round; getName reports it as "main".
 */
public class IxpDaemon implements Pingable {
    /**
     * Publish-interval statistics, kept by the main loop. Only intervals longer than 0 ms and
     * shorter than 600000 ms are counted. totalEnabledTime and numberOfSiteEnables give the
     * lifetime average, which invokeServerGuard also reads.
     */
    private static long totalEnabledTime;
    private static long numberOfSiteEnables;
    /**
     * Sliding pair behind the "rec=" figure in the log. It is zeroed once more than 100 intervals
     * have been added, so it averages at most the last 101 publishes.
     */
    private static long recentEnabledTime;
    private static long recentSiteEnables;
    /**
     * Longest counted interval between publishes, in milliseconds.
     */
    private static long maxRefreshEnabled;
    /**
     * Queue of Mergeable items posted by collectors, guarded by its own monitor. postData appends
     * to it and getPostedData copies and empties it in one locked step.
     */
    private static final ArrayList INSTANCE_DATA_V;
    static final Object SITE_BUILD_LOCK;
    private static MonitorD MON_D;
    private static UserD User_D;
    /**
     * Collector thread for each non-external instance, keyed by the instance's AUTOSERV name. Only
     * the main loop replaces entries. setSite looks threads up here, and an instance without an
     * entry gets null.
     */
    private static final TreeMap<String, InstanceThread> INSTANCE_THREAD_MAP;
    /**
     * Interrupts the thread that ran mainX, so that a JVM shutdown cuts short whatever sleep that
     * loop is in.
     */
    private static Thread SHUTDOWN_HOOK;
    private static boolean isMergingJobDefinitions;
    /**
     * pingLock guards lastPing, which one thread writes while monitors read it.
     */
    private final Object pingLock;
    private long lastPing;
    /**
     * Time of the last publish, set at class load and after every published cycle. Both the
     * interval statistics and invokeServerGuard measure from it.
     */
    private static long lastSiteEnabledTime;
    private static long lastJobDefinitionMergeTime;
    /**
     * Maps "eoid^instanceName" to an alarm's machine as of the previous publish. setSite reads it
     * to restore machines on alarms and then rebuilds it from the current alarms.
     */
    private static final HashMap eoidMachineHT;
    private static final DateFormat DATEFORMAT;
    static String IXP_HOME;
    private static String IXP_IN_OUT_DIR;
    static final String IXP_IN_PREFIX = "ixp_in";
    static final String IXP_OUT_PREFIX = "ixp_out";
    private static final ArrayList taskV;
    private static final HashMap<String, User> USER_MAP;
    /**
     * Filters by name, used by loadSite(String, String). setSite swaps in a whole new map instead
     * of changing this one. filterHTtimestamp is the newest config timestamp seen so far, and it
     * only grows.
     */
    private static HashMap filterHT = new HashMap();
    private static long filterHTtimestamp = -1;
    private static final Date startTime;
    /**
     * One CacheTuple per user name, written under its own lock by the caching loadSite overload.
     * buildCache prunes stale entries and writes the rest to disk.
     */
    private static final HashMap<String, CacheTuple> TUPLE_MAP;
    private static boolean usesOneJDBCDriver;
    private static final Random RANDOM;
    /**
     * Whether each publish also writes SITEBYTES to disk. It defaults to true and can be
     * overridden by IXP_SERVER_WRITE_TO_DISK.
     */
    private static boolean WRITE_TO_DISK;
    /**
     * Sleep between main-loop cycles in milliseconds. It is re-read from configuration every
     * cycle.
     */
    private static long SERVER_SLEEP_TIME;
    private static boolean VERBOSE;
    private static boolean isIxpDaemon;
    private static boolean externalInstancesPresent;
    /**
     * The internal User captured at the last publish. getUser compares callers against it by
     * reference, not by equals.
     */
    private static User INTERNAL;
    /**
     * Set once in the static initializer from IXP_GC_BUFFER and kept at 60 when that value is
     * unparsable.
     */
    static long GC_BUFFER;
    private static boolean IXP_OFFLINE;
    static final File DIR;
    /**
     * Serialized image of the latest published site. loadSite() builds an independent Site from it
     * on every call, so a caller may change its copy freely.
     */
    private static byte[] SITEBYTES;
    /**
     * The published site that request methods read. It is replaced as a whole on each publish, so
     * methods that check it for null first copy it into a local, so the check and the use see the
     * same site.
     */
    static Site SITE;
    /**
     * String internor of the working site as of the last setSite. The main loop hands it on to the
     * next working copy.
     */
    private static StringInternor RESERVED_STRING_INTERNOR;
    private static Thread[] requestServerThreads;

    /**
     * Private, so mainX creates the only instance. The ping time starts at construction, before
     * the loop's first ping.
     */
    private IxpDaemon() throws IxpException {
        super();
        this.pingLock = new Object();
        this.lastPing = IxpLog.currentTimeMillis();
        try {
            Math.max(4, Integer.parseInt(ServerConfig.get("IXP_SITE_REQUEST_SERVER_THREADS")));
        } catch (NumberFormatException ex) {
        }
    }

    /**
     * Returns -1 until a site has been published, otherwise the published site's shape CRC.
     */
    public static long getCurrentSiteCRC() {
        final Site site = IxpDaemon.SITE;
        if (site == null) {
            return -1L;
        }
        return site.getShapeCRC();
    }

    /**
     * Returns -1 until a site has been published. After that it is the job count of the published
     * site, not of the working copy.
     */
    public static int getSiteJobCount() {
        final Site site = IxpDaemon.SITE;
        if (site == null) {
            return -1;
        }
        return site.getJobCount();
    }

    /**
     * Only the exact object returned by User.getInternal() gets the live global variable set. Any
     * other user, a missing site, or an error gives null. This is the route for globals, since
     * loadSite(User, Filter) clears them from what it returns.
     */
    public static GlobalVariableSet getGVSetForInternal(final User user) {
        try {
            if (user != User.getInternal()) {
                return null;
            }
            if (IxpDaemon.SITE == null) {
                return null;
            }
            return IxpDaemon.SITE.getGlobalVariableSet();
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
            return null;
        }
    }

    /**
     * Gives the internal user the live Instance object from the published site, not a copy. Other
     * users, a missing site, or an error yield null.
     */
    public static Instance getInstanceForInternal(final User user, final String instanceName) {
        try {
            if (user != User.getInternal()) {
                return null;
            }
            if (IxpDaemon.SITE == null) {
                return null;
            }
            return IxpDaemon.SITE.getInstance(instanceName);
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
            return null;
        }
    }

    /**
     * Returns -1 both when no site is published and when the name is unknown, so callers cannot
     * tell those two cases apart.
     */
    public static int getInstanceJobCount(final String instanceName) {
        final Site site = IxpDaemon.SITE;
        if (site == null) {
            return -1;
        }
        final Instance instance = site.getInstance(instanceName);
        if (instance == null) {
            return -1;
        }
        return instance.getContainedJobs();
    }

    /**
     * Runs mainX on a daemon thread named "main", so the daemon never keeps the JVM alive by
     * itself. When the loop ends, normally or by error, the finally block drops the site, the
     * image and the reserved internor, and installs a fresh empty cached internor, so later code
     * does not reuse this run's strings.
     */
    public static final void doMain() {
        final Thread thread = new Thread("main") {
            public void run() {
                IxpDaemon.isIxpDaemon = true;
                try {
                    IxpDaemon.mainX(new String[0]);
                } catch (Throwable t) {
                    t.printStackTrace(IxpLog.err);
                    IxpLog.out.println("free memory: " + Runtime.getRuntime().freeMemory() / 1024L + "k");
                    IxpLog.out.println("total memory: " + Runtime.getRuntime().totalMemory() / 1024L + "k");
                } finally {
                    IxpDaemon.SITE = null;
                    IxpDaemon.SITEBYTES = null;
                    IxpDaemon.RESERVED_STRING_INTERNOR = null;
                    StringInternor.setCachedStringInternor(new StringInternor());
                    IxpLog.out.println("ixpDaemon exit");
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Starts the monitor, GC, user and watcher daemons, then loads and publishes the first site
     * and keeps a working copy from SITEBYTES. With IXP_OFFLINE set it only pings until shutdown.
     * Otherwise it starts one collector per non-external instance and loops: replace timed-out
     * collectors, sleep, merge the posted data, forecast, and publish. The loop ends only when
     * BaseThread reports a shutdown request.
     */
    public static final void mainX(final String[] array) throws Throwable {
        IxpLog.init();
        IxpDaemon.MON_D = new MonitorD();
        GCD.init();
        UserD.init();
        WatcherD.init();
        int mergedItems = 0;
        long l = 0L;
        String property = "";
        // A configured value that still begins with "IXP" is treated as unset, and the default
        // from the static block stays. The same test guards the sleep time below.
        String property2 = ServerConfig.get("IXP_SERVER_WRITE_TO_DISK");
        if (!property2.startsWith("IXP")) {
            IxpDaemon.WRITE_TO_DISK = Boolean.valueOf(property2);
        }
        IxpDaemon.SERVER_SLEEP_TIME = 3000L;
        final String property3 = ServerConfig.get("IXP_SERVER_SLEEP_TIME");
        if (!property3.startsWith("IXP")) {
            try {
                // The setting is in seconds, so "5" gives 5000 ms. A non-numeric value is logged
                // and the 3000 ms default kept.
                IxpDaemon.SERVER_SLEEP_TIME = Integer.parseInt(property3) * 1000L;
            } catch (NumberFormatException ex) {
                IxpLog.out.println(ex.getMessage());
            }
        }
        final long currentTimeMillis = IxpLog.currentTimeMillis();
        IxpLog.out.println("initiating site");
        // Publishes the freshly loaded site, which fills SITEBYTES and SITE. loadSite() then
        // deserializes a separate working copy from SITEBYTES. All later merging goes into that
        // working copy and never into SITE.
        setSite(Site.loadSiteForServer(User.getInternal()));
        Site loadSite = loadSite();
        try {
            // Gives the working copy its own internor clone. Without it, the copy would share the
            // cached internor object that loadSite() attaches to every deserialized site.
            loadSite.setStringInternor((StringInternor) loadSite.getStringInternor().clone());
        } catch (CloneNotSupportedException ex2) {
            ex2.printStackTrace(IxpLog.err);
        }
        IxpLog.out.println("load completed: " + (IxpLog.currentTimeMillis() - currentTimeMillis) + "ms");
        final IxpDaemon ixpDaemon = new IxpDaemon();
        final Thread currentThread = Thread.currentThread();
        // The hook holds a reference to the thread running mainX. An interrupt ends its current
        // Thread.sleep early, and the loop then sees the shutdown request on its next pass.
        IxpDaemon.SHUTDOWN_HOOK = new Thread() {
            public void run() {
                try {
                    currentThread.interrupt();
                } catch (Throwable t) {
                    t.printStackTrace(IxpLog.err);
                }
            }
        };
        Runtime.getRuntime().addShutdownHook(IxpDaemon.SHUTDOWN_HOOK);
        IxpDaemon.MON_D.register(ixpDaemon);
        IxpLog.out.println("daemon launched");
        IxpLog.out.println("version:" + Version.getVersion());
        // Offline mode starts when the IXP_OFFLINE property is present with any value. By
        // contrast, the IXP_OFFLINE field set in the static block is true only for the value "1".
        final String property4 = IxpLog.getProperty("IXP_OFFLINE");
        if (property4 != null) {
            System.out.println("IXP_OFFLINE=" + property4);
            final long currentTimeMillis2 = IxpLog.currentTimeMillis();
            // In offline mode the site is loaded and published once more and each instance's ID is
            // registered. No collectors start, and the thread only pings every 5 seconds until
            // shutdown.
            setSite(Site.loadSiteForServer(User.getInternal()));
            IxpLog.out.println("load completed: " + (IxpLog.currentTimeMillis() - currentTimeMillis2) + "ms");
            final Iterator instances = loadSite().getInstances();
            while (instances.hasNext()) {
                final Instance instance = (Instance) instances.next();
                Instance.setID(instance.getName(), instance.getInstanceID());
            }
            while (true) {
                ixpDaemon.ping();
                if (BaseThread.getRequestShutdown()) {
                    IxpLog.out.println("orderly shutdown requested");
                    return;
                }
                try {
                    IxpLog.out.println("sleeping ...");
                    Thread.sleep(5000L);
                } catch (Exception ex3) {
                }
            }
        } else {
            final String[] allInstanceNames = Instance.getInstanceNames();
            final String[] nonExternalInstanceNames = Instance.getNonExternalInstanceNames();
            // Equal lengths mean that no name was filtered out as external.
            // externalInstancesPresent() reports this to package callers.
            if (allInstanceNames.length == nonExternalInstanceNames.length) {
                IxpDaemon.externalInstancesPresent = false;
            } else {
                IxpDaemon.externalInstancesPresent = true;
            }
            // The working site lists only non-external instances, but every name, external ones
            // included, gets an interned ID and is registered with the site.
            loadSite.setInstanceNames(nonExternalInstanceNames);
            String[] array2 = allInstanceNames;
            for (int length = array2.length, i = 0; i < length; ++i) {
                final String s = array2[i];
                Instance.setID(s, loadSite.intern(s));
                loadSite.registerInstance(s);
            }
            // Collects the distinct JDBC drivers of the non-external instances that resolve. The
            // flag is true only for exactly one driver, so no instances, or several drivers, give
            // false.
            final HashSet set = new HashSet(nonExternalInstanceNames.length);
            array2 = nonExternalInstanceNames;
            for (int length2 = array2.length, j = 0; j < length2; ++j) {
                final Instance instance2 = Instance.getInstance(null, array2[j]);
                if (instance2 != null) {
                    set.add(instance2.getJDBC_DRIVER());
                }
            }
            IxpDaemon.usesOneJDBCDriver = (set.size() == 1);
            loadSite.getStringInternor().setIsClone(false);
            final ArrayList<String> list = new ArrayList<String>();
            try {
                // Makes sure IXP_HOME/dat/group exists. A failure to create it is only logged, and
                // startup goes on.
                final String string = IxpDaemon.IXP_HOME + File.separator + "dat" + File.separator + "group";
                final File file = new File(string);
                if (!file.exists()) {
                    if (file.mkdir()) {
                        IxpLog.out.println("created " + string);
                    } else {
                        IxpLog.out.println("warning:could not create " + string);
                    }
                }
            } catch (ThreadDeath threadDeath) {
                throw threadDeath;
            } catch (Throwable t2) {
                t2.printStackTrace(IxpLog.out);
            }
            // Creates one collector per non-external instance, one second apart, and records each
            // under its name.
            String[] array3 = nonExternalInstanceNames;
            for (int length3 = array3.length, k = 0; k < length3; ++k) {
                final String autoserv = array3[k];
                final InstanceThread value = new InstanceThread(IxpDaemon.MON_D, autoserv);
                IxpDaemon.INSTANCE_THREAD_MAP.put(autoserv, value);
                try {
                    Thread.sleep(1000L);
                } catch (Exception ex4) {
                }
            }
            // property5 holds the previous cycle's "not reported" message, so a change in which
            // instances stayed silent forces a publish even when nothing merged. n counts cycles
            // and picks the forecast log file.
            String property5 = "";
            int n = 0;
            while (true) {
                ixpDaemon.ping();
                if (BaseThread.getRequestShutdown()) {
                    IxpLog.out.println("orderly shutdown requested");
                    break;
                }
                try {
                    final ArrayList list2 = new ArrayList();
                    // Timed-out collectors are gathered first and replaced afterwards, because
                    // putting into the map while iterating its values would break the iterator.
                    final Iterator iterator3 = IxpDaemon.INSTANCE_THREAD_MAP.values().iterator();
                    while (iterator3.hasNext()) {
                        final InstanceThread instanceThread = (InstanceThread) iterator3.next();
                        if (instanceThread.isTimedOut()) {
                            list2.add(instanceThread.getAUTOSERV());
                            instanceThread.requestExit();
                        }
                    }
                    final Iterator iterator4 = list2.iterator();
                    while (iterator4.hasNext()) {
                        final String s2 = (String) iterator4.next();
                        IxpLog.out.println("detected time out:" + s2);
                        IxpLog.out.println("restarting collector:" + s2);
                        // The old thread is asked to exit and a new collector takes its name in
                        // the map. Each restart is followed by a one-second pause, as at startup.
                        final InstanceThread value2 = new InstanceThread(IxpDaemon.MON_D, s2);
                        IxpDaemon.INSTANCE_THREAD_MAP.remove(s2);
                        IxpDaemon.INSTANCE_THREAD_MAP.put(s2, value2);
                        try {
                            Thread.sleep(1000L);
                        } catch (Exception ex5) {
                        }
                    }
                } catch (ThreadDeath threadDeath2) {
                    throw threadDeath2;
                } catch (Throwable t3) {
                    t3.printStackTrace(IxpLog.out);
                }
                IxpLog.currentTimeMillis();
                IxpLog.currentTimeMillis();
                // Splits the collectors into those that reported this cycle, kept in list for
                // forecasting, and the skipped ones. For example, skipped A and B give "A, B not
                // reported", which becomes the site's status message.
                list.clear();
                String s3 = "";
                // 10 is Thread.MAX_PRIORITY. The loop thread keeps that priority from here on.
                Thread.currentThread().setPriority(10);
                final Iterator iterator5 = IxpDaemon.INSTANCE_THREAD_MAP.values().iterator();
                while (iterator5.hasNext()) {
                    final InstanceThread instanceThread2 = (InstanceThread) iterator5.next();
                    if (!instanceThread2.skipped()) {
                        list.add(instanceThread2.getAUTOSERV());
                    } else if (s3.length() == 0) {
                        s3 = instanceThread2.getAUTOSERV();
                    } else {
                        s3 = s3 + ", " + instanceThread2.getAUTOSERV();
                    }
                }
                if (s3.length() > 0) {
                    s3 += " not reported";
                }
                try {
                    Thread.sleep(50L);
                } catch (Exception ex6) {
                    ex6.printStackTrace(IxpLog.out);
                }
                try {
                    // Every collector has on-demand notification switched on for the length of the
                    // snooze and switched off again right after it. An error while switching is
                    // logged and the cycle continues.
                    for (final InstanceThread instanceThread3 : IxpDaemon.INSTANCE_THREAD_MAP.values()) {
                        instanceThread3.setOnDemandNotification(instanceThread3.getAUTOSERV(), true);
                    }
                } catch (ThreadDeath threadDeath3) {
                    throw threadDeath3;
                } catch (Throwable t4) {
                    t4.printStackTrace(IxpLog.out);
                }
                requestGC();
                // Re-read every cycle so a configuration change takes effect without a restart.
                // Here the value is floored at 1 second, so "0" gives 1000 ms, unlike the startup
                // parse.
                IxpDaemon.SERVER_SLEEP_TIME = 3000L;
                final String property6 = ServerConfig.get("IXP_SERVER_SLEEP_TIME");
                if (!property6.startsWith("IXP")) {
                    try {
                        IxpDaemon.SERVER_SLEEP_TIME = Math.max(Integer.parseInt(property6), 1) * 1000L;
                    } catch (NumberFormatException ex7) {
                        IxpLog.out.println(ex7.getMessage());
                    }
                }
                // Forces a collection during the snooze only when the previous cycle merged at
                // least one item. l holds the last merge count.
                snooze(IxpDaemon.SERVER_SLEEP_TIME, l > 0L);
                IxpLog.out.println("setting on-demand ...");
                try {
                    for (final InstanceThread instanceThread4 : IxpDaemon.INSTANCE_THREAD_MAP.values()) {
                        instanceThread4.setOnDemandNotification(instanceThread4.getAUTOSERV(), false);
                    }
                } catch (ThreadDeath threadDeath4) {
                    throw threadDeath4;
                } catch (Throwable t5) {
                    t5.printStackTrace(IxpLog.out);
                }
                // The flag is cleared before merging and cleared again after a publish. Nothing in
                // this class sets it true.
                setMergingJobDefinitions(false);
                final long currentTimeMillis3 = IxpLog.currentTimeMillis();
                Mergeable[] postedData = null;
                boolean b = false;
                try {
                    // Takes everything collectors have posted so far. b records whether any item
                    // is a job definition reload, which later triggers the name cache resync and
                    // the merge time stamp.
                    postedData = getPostedData();
                    for (final Mergeable mergeable : postedData) {
                        if (mergeable instanceof DbReloadData) {
                            b = true;
                        }
                    }
                } catch (ThreadDeath threadDeath5) {
                    throw threadDeath5;
                } catch (Throwable t6) {
                    t6.printStackTrace(IxpLog.out);
                }
                IxpLog.out.println("checking for merged data ..." + (b ? "+" : ""));
                IxpLog.out.println("merging ...");
                // Returns the number of drained items, or 0 when the drain failed and left
                // postedData null.
                mergedItems = mergePostedData(loadSite, postedData);
                l = mergedItems;
                // Publishing is skipped only when nothing merged and the set of silent instances
                // matches the last cycle. Then only groups are refreshed and the loop pauses a
                // second.
                if (mergedItems <= 0 && s3.equals(property5)) {
                    IxpLog.out.println("no data merged");
                    GroupMgr.refresh(User.getInternal());
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception ex8) {
                    }
                } else {
                    property5 = s3;
                    IxpLog.out.println("merged data:" + mergedItems + ":" + (IxpLog.currentTimeMillis() - currentTimeMillis3) + "ms");
                    setMergingJobDefinitions(false);
                    AdminFGCacheEntry.resetCacheCount();
                    final Properties properties = new Properties();
                    final int duration = 1;
                    try {
                        // forecast.props is re-read on every publish. A missing or unreadable file
                        // is logged, and forecasting goes on with an empty Properties.
                        final String string2 = IxpLog.getProperty("ixp.home") + File.separator + "etc" + File.separator + "forecast.props";
                        final FileInputStream fileInputStream = new FileInputStream(string2);
                        properties.load(fileInputStream);
                        fileInputStream.close();
                    } catch (ThreadDeath threadDeath6) {
                        throw threadDeath6;
                    } catch (Throwable t7) {
                        IxpLog.out.println("unable to read forecast properties:" + t7.getMessage());
                    }
                    // Forecasts run only for instances that reported this cycle. A duration of
                    // zero or less skips the instance, and a failure in one instance is logged
                    // without stopping the rest.
                    for (int index = 0; index < list.size(); ++index) {
                        final String s4 = list.get(index);
                        try {
                            final long currentTimeMillis4 = IxpLog.currentTimeMillis();
                            final Instance instance3 = loadSite.getInstance(s4);
                            final int forecastDurationHours = Instance.getInstance(null, s4).getForecastDurationHours();
                            if (forecastDurationHours <= 0) {
                                IxpLog.out.println(instance3.getAUTOSERV() + ":forecast not performed");
                            } else {
                                IxpLog.out.println(instance3.getAUTOSERV() + " forecast duration hours:" + forecastDurationHours);
                                properties.put("forecastDurationHours", "" + forecastDurationHours);
                                final Job[] jobTree = instance3.getJobTree();
                                // Every job in the instance's tree has initRuns called before
                                // Forecastor.forecast runs.
                                for (final Job job : jobTree) {
                                    job.initRuns();
                                }
                                try {
                                    // Rotates the forecast log over five files by cycle count.
                                    // Cycle 7 writes forecast.out.2.
                                    final String s5 = "" + n % 5;
                                    properties.put("runLog", IxpLog.getProperty("ixp.home") + File.separator + "log" + File.separator + "forecast.out." + s5);
                                    Forecastor.forecast(loadSite, properties, s4);
                                } catch (ThreadDeath threadDeath7) {
                                    throw threadDeath7;
                                } catch (Throwable t8) {
                                    t8.printStackTrace(IxpLog.err);
                                }
                            }
                        } catch (ThreadDeath threadDeath8) {
                            throw threadDeath8;
                        } catch (Throwable t9) {
                            t9.printStackTrace(IxpLog.err);
                        }
                    }
                    // Finishes the working site (alarm flags, update time, status message) and
                    // publishes it. From this call on, requests see the merged data.
                    loadSite.updateSetHasOpenAlarm();
                    IxpLog.currentTimeMillis();
                    loadSite.setLastUpdateTime();
                    loadSite.setStatusMessage(s3);
                    setSite(loadSite);
                    final long currentTimeMillis5 = IxpLog.currentTimeMillis();
                    // Keeps the just-published working site so it can be retired at the end of the
                    // cycle. A new working copy is then deserialized from the fresh image.
                    final Site site = loadSite;
                    loadSite = loadSite();
                    IxpLog.out.println("data collated:" + (IxpLog.currentTimeMillis() - currentTimeMillis5) + "ms");
                    final long currentTimeMillis6 = IxpLog.currentTimeMillis();
                    // The new working copy gets the next file ID and takes over the internor that
                    // setSite reserved from the site just published, instead of the cached one
                    // loadSite() attached.
                    loadSite.setFileID(loadSite.getFileID() + 1);
                    loadSite.setStringInternor(IxpDaemon.RESERVED_STRING_INTERNOR);
                    loadSite.getStringInternor().setIsClone(false);
                    IxpLog.out.println("data repositioned:" + (IxpLog.currentTimeMillis() - currentTimeMillis6) + "ms");
                    final long currentTimeMillis7 = IxpLog.currentTimeMillis();
                    if (IxpDaemon.WRITE_TO_DISK) {
                        // Writes the same bytes that SITEBYTES now holds, not a fresh
                        // serialization.
                        Site.serialize(IxpDaemon.SITEBYTES);
                        IxpLog.out.println("data written to disk:" + (IxpLog.currentTimeMillis() - currentTimeMillis7) + "ms");
                    }
                    final long currentTimeMillis8 = IxpLog.currentTimeMillis();
                    if (b) {
                        AdminFGCacheEntry.resync();
                    }
                    try {
                        // Counts this cycle only if the time since the last publish is between 0
                        // and 600000 ms. For example, intervals of 4000 and 6000 ms give avg=5000.
                        // The recent counters are averaged first and cleared once they pass 100
                        // entries.
                        final long n2 = IxpLog.currentTimeMillis() - IxpDaemon.lastSiteEnabledTime;
                        long totalEnabledTime = 0L;
                        long recentEnabledTime = 0L;
                        if (n2 > 0L && n2 < 600000L) {
                            ++IxpDaemon.numberOfSiteEnables;
                            IxpDaemon.totalEnabledTime += n2;
                            totalEnabledTime = IxpDaemon.totalEnabledTime / IxpDaemon.numberOfSiteEnables;
                            ++IxpDaemon.recentSiteEnables;
                            IxpDaemon.recentEnabledTime += n2;
                            recentEnabledTime = IxpDaemon.recentEnabledTime / IxpDaemon.recentSiteEnables;
                            if (IxpDaemon.recentSiteEnables > 100L) {
                                IxpDaemon.recentEnabledTime = 0L;
                                IxpDaemon.recentSiteEnables = 0L;
                            }
                            IxpDaemon.maxRefreshEnabled = Math.max(n2, IxpDaemon.maxRefreshEnabled);
                        }
                        IxpLog.out.println("jobs:" + loadSite.getJobCount() + ":runs:" + loadSite.getRunCount() + ":alarms:" + loadSite.getAlarmCount() + ":globals:" + loadSite.getGlobalVariableSet().size() + "/" + loadSite.getGlobalVariableSet().getGv2jobTS().size());
                        IxpLog.out.println("enabled=" + n2 + "ms:" + "avg=" + totalEnabledTime + "ms:" + "max=" + IxpDaemon.maxRefreshEnabled + "ms:" + "rec=" + recentEnabledTime + "ms");
                        // Resets the reference point for the next interval and for
                        // invokeServerGuard, even when this interval was too long to count.
                        IxpDaemon.lastSiteEnabledTime = IxpLog.currentTimeMillis();
                        if (b) {
                            // Stored in wall-clock milliseconds, only on cycles whose merge
                            // included a reload.
                            setLastJobDefinitionMergeTime(System.currentTimeMillis());
                        }
                        FastTrackInvocation.printInfo();
                        IxpLog.out.println(JobDetail.getInfo());
                    } catch (Exception ex9) {
                        ex9.printStackTrace(IxpLog.out);
                    }
                    property = "<none>";
                    if (IxpDaemon.SITE != null) {
                        property = IxpDaemon.SITE.getName();
                    }
                    IxpLog.out.println("iXp:" + Version.getVersion() + ",started:" + IxpDaemon.DATEFORMAT.format(IxpDaemon.startTime) + ",OS:" + IxpLog.getProperty("os.name") + ",Java:" + IxpLog.getProperty("java.runtime.version") + ",Site:" + property);
                    // The previous working site is retired only after the new one has been
                    // published and the next working copy exists.
                    site.retire();
                    requestGC();
                }
                ++n;
            }
        }
    }

    /**
     * Returns true when the time since the last publish is more than five times the average
     * counted interval. For example, with a 4000 ms average the guard turns on after more than
     * 20000 ms. It stays false until one interval has been counted.
     */
    public static boolean invokeServerGuard() {
        try {
            if (IxpDaemon.numberOfSiteEnables == 0L) {
                return false;
            }
            final long n = IxpDaemon.totalEnabledTime / IxpDaemon.numberOfSiteEnables;
            final long n2 = System.currentTimeMillis() - IxpDaemon.lastSiteEnabledTime;
            if (n2 <= 5L * n) {
                return false;
            }
            IxpLog.out.println("server guard activated:cycle time:" + n2 + "ms");
            return true;
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
            return false;
        }
    }

    public static Site loadSite(final String s, final Filter filter) throws IxpException {
        // Same as the three-argument form with caching on, so the request is recorded in
        // TUPLE_MAP.
        return loadSite(s, filter, true);
    }

    /**
     * Resolves the user by name through USER_MAP and throws IxpSecurityException for an unknown
     * name. When b is true, it records a CacheTuple with the filter's checksum and low band,
     * carrying over firstCacheTime from the user's previous tuple. A security exception passes
     * through without logging, other IxpExceptions are logged and rethrown, and anything else is
     * wrapped.
     */
    public static Site loadSite(final String s, final Filter filter, final boolean b) throws IxpException {
        try {
            final User user = getUser(IxpDaemon.INTERNAL, s);
            if (user == null) {
                throw new IxpSecurityException("Unknown user:" + s);
            }
            if (b) {
                final CacheTuple cacheTuple = new CacheTuple();
                cacheTuple.userName = s;
                cacheTuple.filter = filter;
                cacheTuple.filterChecksum = filter.getChecksum();
                cacheTuple.lowBand = filter.lowBand();
                cacheTuple.lastVisit = IxpLog.currentTimeMillis();
                synchronized (IxpDaemon.TUPLE_MAP) {
                    final CacheTuple cacheTuple2 = IxpDaemon.TUPLE_MAP.get(s);
                    if (cacheTuple2 != null) {
                        cacheTuple.firstCacheTime = cacheTuple2.firstCacheTime;
                    }
                    IxpDaemon.TUPLE_MAP.put(s, cacheTuple);
                }
            }
            return loadSite(user, filter);
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (IxpSecurityException ex) {
            throw ex;
        } catch (IxpException ex2) {
            ex2.printStackTrace(IxpLog.err);
            throw ex2;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
            throw new IxpException(t);
        }
    }

    /**
     * Takes a user name and a filter name. An unknown user falls back to the internal user with a
     * log line. An unknown filter name falls back to Filter.INSTANCE_ONLY.
     */
    public static Site loadSite(final String s, final String s2) throws IxpException {
        User user = getUser(IxpDaemon.INTERNAL, s);
        if (user == null) {
            IxpLog.out.println("unexpected null user:" + s);
            user = User.getInternal();
        }
        Filter filter = Filter.INSTANCE_ONLY;
        final Filter filter2 = (Filter) IxpDaemon.filterHT.get(s2);
        if (filter2 != null) {
            filter = filter2;
        }
        return loadSite(user, filter);
    }

    public static Site loadSite(final User user, final Filter[] array, final Filter filter) throws IxpException {
        // Takes the fast path only when the user's read filters are exactly one NO_FILTER and the
        // requested filter is NO_FILTER as well, compared by name. That path returns a full copy
        // from SITEBYTES and skips permission filtering and flattening.
        if (array != null && array.length == 1 && array[0] != null && array[0].getName().equals(Filter.NO_FILTER.getName()) && filter.getName().equals(Filter.NO_FILTER.getName())) {
            final Site loadSite = loadSite();
            if (filter.purgeRuns()) {
                loadSite.deleteAllRuns();
            }
            if (filter.purgeAlarms()) {
                loadSite.deleteAllAlarms();
            }
            // The filter carries the internor timestamp the client already holds. When it matches
            // the site's internor, the internor is removed from the returned site.
            if (filter.getInternorTimeStamp() == loadSite.getStringInternor().getTimeStamp()) {
                loadSite.nullStringInternor();
            }
            return loadSite;
        }
        if (IxpDaemon.SITE == null) {
            throw new IxpException(UIConstants.EXCEPTION_SITE_NOT_INITIALIZED);
        }
        // Every other request is filtered from the published SITE by the user's read filters and
        // the requested filter. It throws when no site has been published yet.
        final Site secureFilteredSite = IxpDaemon.SITE.getSecureFilteredSite(user, array, filter);
        secureFilteredSite.flatten(-1L);
        if (filter.getInternorTimeStamp() == secureFilteredSite.getStringInternor().getTimeStamp()) {
            secureFilteredSite.nullStringInternor();
        }
        // Adds a client warning when the filtered site was last updated more than 300000 ms ago.
        // Offline mode never gets the warning.
        if (IxpLog.currentTimeMillis() - secureFilteredSite.getLastUpdateTime() > 300000L && !IxpDaemon.IXP_OFFLINE) {
            secureFilteredSite.setClientMessage("Warning: this data is more than five(5) minutes old.\nIf this message persists, please contact your iXp administrator");
        }
        return secureFilteredSite;
    }

    /**
     * Builds a site narrowed to the one instance named s, with its runtime state wiped. Every job
     * and the instance and site counters are reset to fixed values, and the dependencies and
     * autocal set are prepared for offline use. If filtering throws, the full copy is kept. The
     * internor is dropped when its timestamp equals n, and all runs and alarms are removed at the
     * end.
     */
    public static Site getOfflineSite(final String s, final Long n) {
        final long longValue = n;
        Site site = loadSite();
        try {
            final Filter filter = new JobFilter("xxx", "ixpAdmin", s);
            filter.addNavigation(new Navigation(s, 2147483645));
            site = site.getFilteredSite(new Filter[] { filter });
        } catch (Exception ex) {
            IxpLog.out.println("unexpected");
            ex.printStackTrace(IxpLog.err);
        }
        site.unsetJobTreeJobs();
        for (final Job job : site.getJobTree()) {
            job.setStatus(8);
            job.setHasOpenAlarm(false);
            job.setLastStart(999999999);
            job.setLastEnd(999999999);
            job.setLastRunMachine("");
            job.setExitcode(0);
            job.setContainedExceptions(0);
            job.setContainedRunning(0);
        }
        final Iterator instances = site.getInstances();
        while (instances.hasNext()) {
            final Instance instance = (Instance) instances.next();
            instance.setContainedExceptions(0);
            instance.setContainedRunning(0);
        }
        site.setContainedExceptions(0);
        site.setContainedRunning(0);
        try {
            site.getJobSet().getDependencySet().initializeForOffline(site);
        } catch (Exception ex2) {
            ex2.printStackTrace(IxpLog.err);
        }
        final Instance instance2 = site.getInstance(s);
        try {
            AutocalSet.loadAutocalSetForOffline(site, instance2);
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
        }
        if (site.getStringInternor().getTimeStamp() == longValue) {
            site.setStringInternor(null);
        }
        site.deleteAllRuns();
        site.deleteAllAlarms();
        return site;
    }

    public static Site loadSite(final User user, final Filter filter) throws IxpException {
        try {
            // Filters with the user's job read aggregate. The global variables are then cleared
            // from the result, so globals reach callers only through getGVSetForInternal. Failures
            // are logged with the user and filter names before they are rethrown or wrapped.
            final Site loadSite = loadSite(user, user.getJobReadAggregate(), filter);
            try {
                loadSite.getGlobalVariableSet().clear();
            } catch (ThreadDeath threadDeath) {
                throw threadDeath;
            } catch (Throwable t) {
                t.printStackTrace(IxpLog.out);
            }
            return loadSite;
        } catch (ThreadDeath threadDeath2) {
            throw threadDeath2;
        } catch (IxpException ex) {
            ex.printStackTrace(IxpLog.out);
            IxpLog.out.println(ex.getMessage() + "-(1):" + user.getName() + ":" + "filter=" + filter.getName());
            throw ex;
        } catch (Throwable t2) {
            t2.printStackTrace(IxpLog.out);
            IxpLog.out.println(t2.getMessage() + "-(2):" + user.getName() + ":" + "filter=" + filter.getName());
            throw new IxpException(t2);
        }
    }

    /**
     * The user's site for the filter, narrowed to the jobs named in the list (a name may be a
     * wildcard expression). An empty list leaves the site as loadSite gives it.
     */
    public static Site getListSite(final User user, final Filter filter, final String[] array) throws IxpException {
        final Site loadSite = loadSite(user, filter);
        if (array == null || array.length == 0) {
            return loadSite;
        }
        final NameMatch[] jobNames = new NameMatch[array.length];
        for (int i = 0; i < array.length; ++i) {
            jobNames[i] = new NameMatch(array[i]);
        }
        // The job names go in the second NameMatch array and the first is empty. A null result is
        // reported with the caller's filter name.
        final Filter listFilter = AttributeFilter.createFastTrackFilter("- list -", NameMatch.EMPTY_NAME_MATCH_ARRAY, jobNames, null);
        if (listFilter == null) {
            throw new IxpException("list filter:" + filter.getName());
        }
        return loadSite.getFilteredSite(new Filter[] { listFilter });
    }

    /**
     * Each call deserializes a new, independent Site from SITEBYTES and attaches the shared cached
     * internor. Any failure, including no image before the first publish, logs and returns null.
     */
    private static Site loadSite() {
        try {
            final Site site = (Site) Serializor.bytes2Object(IxpDaemon.SITEBYTES);
            site.setStringInternor(StringInternor.getCachedStringInternor());
            return site;
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
            return null;
        }
    }

    /**
     * Publishes the given working site. It tidies alarms and instance state, serializes the site
     * into SITEBYTES, refreshes users and filters, and installs a separately deserialized copy as
     * SITE, then rebuilds the user cache and writes statistics. Each stage catches its own errors,
     * so a failure in one stage does not stop the stages after it.
     */
    private static void setSite(final Site site) {
        try {
            // Alarms and global variables of instances that are not visible are deleted from the
            // site before it is serialized.
            for (final Instance instance : site.getInstanceArray()) {
                if (!instance.visible()) {
                    site.getAlarmSet().deleteInstance(instance.getInstanceID());
                    site.getGlobalVariableSet().deleteInstance(instance);
                }
            }
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
        }
        try {
            final Alarm[] alarms = site.getAlarms();
            for (final Alarm alarm : alarms) {
                // An alarm first takes the machine recorded for it at the last publish. Without
                // one, it takes the last run machine of its job, looked up as
                // "job_name^instanceName", when that name resolves to a Job.
                final String machine = (String) IxpDaemon.eoidMachineHT.get(alarm.getEoid() + "^" + alarm.getInstanceName());
                if (machine != null) {
                    alarm.setMachine(machine);
                } else if (alarm.getJob_name() != null) {
                    final Manageable byName = site.getByName(alarm.getJob_name() + "^" + alarm.getInstanceName());
                    if (byName != null && byName instanceof Job) {
                        final String lastRunMachine = ((Job) byName).getLastRunMachine();
                        if (lastRunMachine != null) {
                            alarm.setMachine(lastRunMachine);
                        }
                    }
                }
            }
            // The map is rebuilt from the current alarms only, so entries for alarms that have
            // since gone do not carry over.
            IxpDaemon.eoidMachineHT.clear();
            for (final Alarm alarm2 : alarms) {
                IxpDaemon.eoidMachineHT.put(alarm2.getEoid() + "^" + alarm2.getInstanceName(), alarm2.getMachine());
            }
        } catch (ThreadDeath threadDeath2) {
            throw threadDeath2;
        } catch (Throwable t2) {
            t2.printStackTrace(IxpLog.err);
        }
        try {
            final Instance[] instanceArray = site.getInstanceArray();
            for (final Instance instance2 : instanceArray) {
                if (!instance2.isExternal()) {
                    // Each non-external instance refreshes its properties from its collector
                    // thread, which is null when the map has no entry for it.
                    instance2.refreshProps(IxpDaemon.INSTANCE_THREAD_MAP.get(instance2.getAUTOSERV()));
                }
            }
            site.getDownInstanceSet().clear();
            site.getDisabledInstanceSet().clear();
            site.getActiveInstanceSet().clear();
            // Sorts each visible, non-external instance into exactly one set, with down checked
            // before disabled and disabled before active. Invisible and external instances land in
            // none of the three.
            for (final Instance instance3 : instanceArray) {
                if (!instance3.isExternal() && instance3.visible()) {
                    if (instance3.isDown()) {
                        site.getDownInstanceSet().add(instance3.getAUTOSERV());
                    } else if (!instance3.refreshEnabled()) {
                        site.getDisabledInstanceSet().add(instance3.getAUTOSERV());
                    } else {
                        site.getActiveInstanceSet().add(instance3.getAUTOSERV());
                    }
                }
            }
        } catch (ThreadDeath threadDeath3) {
            throw threadDeath3;
        } catch (Throwable t3) {
            t3.printStackTrace(IxpLog.out);
        }
        IxpLog.out.println("free/total memory: " + Runtime.getRuntime().freeMemory() / 1024L + "k/" + Runtime.getRuntime().totalMemory() / 1024L + "k");
        // Initial buffer size for serializing: the previous image's length plus 102400 bytes, or
        // 1000000 on the first publish. A 3000000-byte image gives 3102400.
        int n = 1000000;
        if (IxpDaemon.SITEBYTES != null) {
            n = IxpDaemon.SITEBYTES.length + 102400;
        }
        // The reserved and cached internors are set to the working site's internor before the
        // image is built.
        IxpDaemon.RESERVED_STRING_INTERNOR = site.getStringInternor();
        StringInternor.setCachedStringInternor(site.getStringInternor());
        final long currentTimeMillis = IxpLog.currentTimeMillis();
        byte[] object2Bytes = null;
        // clients get their sites from these bytes, so the run log status goes in before them
        site.setRunlogStatus();
        try {
            object2Bytes = Serializor.object2Bytes(site, n);
        } catch (ThreadDeath threadDeath4) {
            throw threadDeath4;
        } catch (Throwable t4) {
            t4.printStackTrace(IxpLog.err);
            // If serialization fails, SITEBYTES and SITE keep the previous publish, but the
            // internor and alarm-machine changes above have already been applied.
            return;
        }
        IxpLog.out.println("raw image created:" + (IxpLog.currentTimeMillis() - currentTimeMillis) + "ms:" + object2Bytes.length / 1024 + "k");
        IxpLog.currentTimeMillis();
        IxpDaemon.SITEBYTES = object2Bytes;
        try {
            // Refreshed on every publish. getUser accepts only this exact object as its first
            // argument.
            IxpDaemon.INTERNAL = User.getInternal();
        } catch (ThreadDeath threadDeath5) {
            throw threadDeath5;
        } catch (Throwable t5) {
            t5.printStackTrace(IxpLog.out);
        }
        HashMap hashMap = null;
        // The user map is built outside the lock and then swapped in as a whole under USER_MAP's
        // monitor, so a reader never sees it half filled.
        try {
            final User[] allUsers = User.getAllUsers(User.getInternal());
            hashMap = new HashMap(allUsers.length);
            for (final User user : allUsers) {
                hashMap.put(user.getName(), user);
            }
        } catch (ThreadDeath threadDeath6) {
            throw threadDeath6;
        } catch (Throwable t6) {
            t6.printStackTrace(IxpLog.err);
        }
        synchronized (IxpDaemon.USER_MAP) {
            IxpDaemon.USER_MAP.clear();
            IxpDaemon.USER_MAP.putAll(hashMap);
        }
        hashMap.clear();
        HashMap<String, Filter> map = null;
        final long currentTimeMillis2 = IxpLog.currentTimeMillis();
        try {
            // Filters are reloaded when any config timestamp under dat/user/ixpAdmin is newer than
            // the highest seen so far. A random roll with about a one-in-twenty chance also forces
            // a reload. Otherwise the existing map is kept.
            final TreeMap timestampList = new DirectoryConfigData("dat/user/ixpAdmin").getTimestampList(User.getInternal());
            boolean b = false;
            final Iterator iterator = timestampList.values().iterator();
            while (iterator.hasNext()) {
                final long longValue = (long) iterator.next();
                if (longValue > IxpDaemon.filterHTtimestamp) {
                    IxpDaemon.filterHTtimestamp = longValue;
                    b = true;
                }
            }
            if (IxpDaemon.RANDOM.nextInt() % 20 == 0) {
                b = true;
            }
            if (b) {
                final Filter[] filters = Filter.getFilters(User.getInternal());
                map = new HashMap<String, Filter>(filters.length);
                for (final Filter filter : filters) {
                    map.put(filter.getName(), filter);
                }
                IxpDaemon.filterHT = (HashMap) map;
                IxpLog.out.println("filters refreshed:" + (System.currentTimeMillis() - currentTimeMillis2) + "ms");
            } else {
                IxpLog.out.println("filters reused:" + (System.currentTimeMillis() - currentTimeMillis2) + "ms");
            }
        } catch (ThreadDeath threadDeath7) {
            throw threadDeath7;
        } catch (Throwable t7) {
            t7.printStackTrace(IxpLog.out);
        }
        Site site2;
        try {
            // SITE is deserialized from the new image so that it is a separate object from the
            // working site the main loop keeps changing. If that fails, SITE falls back to the
            // working site itself.
            site2 = (Site) Serializor.bytes2Object(object2Bytes);
        } catch (ThreadDeath threadDeath8) {
            throw threadDeath8;
        } catch (Throwable t8) {
            t8.printStackTrace(IxpLog.err);
            site2 = site;
        }
        final long currentTimeMillis3 = IxpLog.currentTimeMillis();
        site2.setMotd();
        site2.setRunlogStatus();
        // The published copy's internor serial bytes are copied into the cached internor, which
        // then replaces the copy's own internor. Later loadSite() calls attach that same cached
        // internor.
        final byte[] serialBytes = site2.getStringInternor().getSerialBytes();
        StringInternor.getCachedStringInternor().setSerialBytes(serialBytes);
        SIInvocation.setSI();
        site2.setStringInternor(StringInternor.getCachedStringInternor());
        site2.setAllRuns(site2.getAllRuns());
        Site.setMasterCount(site2.getJobCount());
        final long currentTimeMillis4 = IxpLog.currentTimeMillis();
        final Job[] jobTree = site2.getJobTree();
        // From this assignment on, request methods that read SITE see the new data.
        IxpDaemon.SITE = site2;
        JobTreeClone.recycle(jobTree);
        // The cache is rebuilt only after at least one caching loadSite call has recorded a tuple.
        if (IxpDaemon.TUPLE_MAP.size() > 0) {
            final long currentTimeMillis5 = IxpLog.currentTimeMillis();
            try {
                buildCache();
            } catch (ThreadDeath threadDeath9) {
                throw threadDeath9;
            } catch (Throwable t9) {
                t9.printStackTrace(IxpLog.err);
            }
        }
        try {
            // Statistics are written under the working site's file ID, which matches the file ID
            // of the image just built.
            StatRetriever.writeToDisk(site.getFileID());
        } catch (ThreadDeath threadDeath10) {
            throw threadDeath10;
        } catch (Throwable t10) {
            t10.printStackTrace(IxpLog.err);
        }
    }

    /**
     * Only the exact User held in INTERNAL may look users up; any other caller gets a logged stack
     * trace and null. Before the first publish INTERNAL is null and USER_MAP is empty, so every
     * lookup yields null.
     */
    public static User getUser(final User user, final String s) {
        if (user != IxpDaemon.INTERNAL) {
            IxpLog.out.println("unauthorized getUser()");
            new Exception("").printStackTrace(IxpLog.out);
            return null;
        }
        synchronized (IxpDaemon.USER_MAP) {
            return IxpDaemon.USER_MAP.get(s);
        }
    }

    /**
     * Allowed only in the daemon process. It runs the instance's JIL command as the internal user
     * with the instance's environment. IxpExceptions, including the security one, pass through and
     * anything else is wrapped.
     */
    public static ExecResult createRunLogAgent(final String s, final String s2, final String s3) throws IxpException {
        try {
            if (!isIxpDaemon()) {
                throw new IxpSecurityException("unauthorized JIL request");
            }
            return UserCommand.doCommand(User.getInternal(), Instance.getInstance(null, s).getJIL_COMMAND(), s3, PropertiesUtil.getStringArray(Instance.loadEnvironment(s)), s2);
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (IxpException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new IxpException(t);
        }
    }

    /**
     * Allowed only in the daemon process and only for an instance whose refresh is enabled. For s2
     * "abc" the command is the instance's sendevent command followed by " -E FORCE_STARTJOB -J
     * ixp_abc".
     */
    public static ExecResult launchRunLogAgent(final String s, final String s2) throws IxpException {
        try {
            if (!isIxpDaemon()) {
                throw new IxpSecurityException("unauthorized sendevent request");
            }
            final Instance instance = Instance.getInstance(null, s);
            if (!instance.refreshEnabled()) {
                throw new IxpCmdException("sendevent:" + instance.getAUTOSERV() + ":disabled");
            }
            return UserCommand.doCommand(User.getInternal(), instance.getSENDEVENT_COMMAND() + " -E FORCE_STARTJOB -J ixp_" + s2, "", PropertiesUtil.getStringArray(Instance.loadEnvironment(s)), "ixp_" + s2);
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (IxpException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new IxpException(t);
        }
    }

    public static ExecResult updateJIL(final User user, final String s, final Boolean b, final String s2) throws IxpException {
        try {
            user.validate();
            // The second '^' token of s picks the instance, so "job^INST" sends s2's bytes to
            // INST. The label recorded with the call is "jil:" plus the whole s.
            return IxCmd.ixJil(user, NameMatch.getTokens(s, '^', false)[1], s2.getBytes(), "", user.getName(), "jil:" + s);
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (IxpException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new IxpException(t);
        }
    }

    /**
     * Checks the user, the command, access to the command and the selection limit up front, and
     * throws if any check fails. After that each name is handled on its own, and a failure becomes
     * an ExecResult with code -1 instead of stopping the rest. The result array lines up index for
     * index with the names.
     */
    public static ExecResult[] executeJobCommand(final User user, final UserCommand userCommand, final String[] array) throws IxpException {
        user.validate();
        userCommand.validate();
        if (!UserCommand.hasAccess(user, userCommand)) {
            throw new IxpException(UIConstants.EXCEPTION_UNAUTHORIZED_USER_COMMAND);
        }
        if (array.length > userCommand.getMaxSelections()) {
            throw new IxpCmdException(UIConstants.EXCEPTION_TOO_MANY_SELECTED_JOBS + userCommand.getMaxSelections());
        }
        final ExecResult[] array2 = new ExecResult[array.length];
        final FilterGroup jobCommandNames = getJobCommandNames(user);
        for (int i = 0; i < array2.length; ++i) {
            try {
                final Manageable manageable = getManageable(array[i]);
                if (manageable == null) {
                    throw new IxpException(UIConstants.EXCEPTION_JOB_NOT_FOUND + ": " + array[i]);
                }
                // Each name must be in the user's job-command name group as well as exist in the
                // published site.
                if (jobCommandNames.get(array[i]) == null) {
                    throw new IxpException(UIConstants.EXCEPTION_UNAUTHORIZED_USER_COMMAND);
                }
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final Properties properties;
                if (manageable instanceof Job) {
                    final Job job = (Job) manageable;
                    final Instance instance = Instance.getInstance(null, job.getInstance().getName());
                    if (!instance.refreshEnabled()) {
                        throw new IxpCmdException("user command:" + instance.getAUTOSERV() + ":disabled");
                    }
                    properties = Instance.loadEnvironment(job.getInstance().getName());
                    properties.put("IXP_USERCOMMAND_INPUT_PROMPT", userCommand.getInputPrompt());
                    properties.put("IXP_USERCOMMAND_INPUT", userCommand.getInput());
                    properties.put("IXP_USERCOMMAND_USER_NAME", user.getName());
                    properties.put("IXP_USERCOMMAND_USER_HOSTNAME", user.getHost());
                    properties.put("IXP_USERCOMMAND_JOB_NAME", job.getJob_name());
                    properties.put("IXP_USERCOMMAND_JOB_FULL_NAME", job.getFullName());
                    // Job times are kept in epoch seconds and formatted as "yyyy-MM-dd HH:mm:ss"
                    // after scaling to milliseconds.
                    properties.put("IXP_USERCOMMAND_JOB_LAST_START", simpleDateFormat.format(new Date(job.getLastStart() * 1000L)));
                    properties.put("IXP_USERCOMMAND_JOB_LAST_END", simpleDateFormat.format(new Date(job.getLastEnd() * 1000L)));
                    properties.put("IXP_USERCOMMAND_JOB_LAST_RUN_MACHINE", job.getLastRunMachine());
                    properties.put("IXP_USERCOMMAND_JOB_JOID", "" + job.getJoid());
                    properties.put("IXP_USERCOMMAND_JOB_STATUS", JobStatus.getStatusString(job.getStatus()));
                } else {
                    // For an instance, only the input and user variables are added to its
                    // environment. Any other kind of Manageable is refused.
                    if (!(manageable instanceof Instance)) {
                        throw new IxpException(UIConstants.EXCEPTION_UNAUTHORIZED_USER_COMMAND);
                    }
                    final Instance instance2 = (Instance)manageable;
                    final Instance instance3 = Instance.getInstance(null, instance2.getAUTOSERV());
                    if (!instance3.refreshEnabled()) {
                        throw new IxpCmdException("user command:" + instance3.getAUTOSERV() + ":disabled");
                    }
                    properties = Instance.loadEnvironment(instance2.getAUTOSERV());
                    properties.put("IXP_USERCOMMAND_INPUT_PROMPT", userCommand.getInputPrompt());
                    properties.put("IXP_USERCOMMAND_INPUT", userCommand.getInput());
                    properties.put("IXP_USERCOMMAND_USER_NAME", user.getName());
                    properties.put("IXP_USERCOMMAND_USER_HOSTNAME", user.getHost());
                }
                final String[] stringArray = PropertiesUtil.getStringArray(properties);
                array2[i] = UserCommand.doCommand(user, userCommand.getCommand(), stringArray);
            } catch (IxpException ex) {
                array2[i] = new ExecResult(-1, UIConstants.LABEL_EXECUTION_FAILED + ":" + ex.getMessage());
            }
        }
        return array2;
    }

    /**
     * Returns the given names that appear in the union of the filters' name groups. Duplicates in
     * the input collapse into one entry.
     */
    public static HashSet<String> certifyNames(final User user, final Filter[] array, final String[] array2) throws IxpException {
        user.validate();
        final FilterGroup names = getNames(array);
        final HashSet set = new HashSet();
        for (final String key : array2) {
            if (names.get(key) != null) {
                set.add(key);
            }
        }
        return set;
    }

    public static FilterGroup getNames(final Filter[] array) throws IxpException {
        // Logs the time only when building the group took 100 ms or more. Non-Ixp failures are
        // wrapped in IxpException.
        final long currentTimeMillis = System.currentTimeMillis();
        try {
            final FilterGroup namesX = getNamesX(array);
            if (System.currentTimeMillis() - currentTimeMillis >= 100L) {
                IxpLog.out.println("names:" + (System.currentTimeMillis() - currentTimeMillis) + "ms");
            }
            return namesX;
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (IxpException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new IxpException(t);
        }
    }

    /**
     * Builds the union of job names matched by the filters against the current SITE. A filter with
     * an AdminFGCacheEntry reuses its cached name set; any other filter is evaluated once and its
     * result cached for later calls. Names whose text ends with the AUTOSERV of an invisible
     * instance are removed last, so "load^PRD" is dropped while PRD is invisible.
     */
    private static FilterGroup getNamesX(final Filter[] array) throws IxpException {
        final Site site = IxpDaemon.SITE;
        try {
            final ArrayList<AdminFGCacheEntry> list = new ArrayList<AdminFGCacheEntry>();
            final ArrayList list2 = new ArrayList();
            for (final Filter filter : array) {
                final AdminFGCacheEntry cacheEntry = AdminFGCacheEntry.getCacheEntry(filter);
                if (cacheEntry == null) {
                    list2.add(filter);
                } else {
                    list.add(cacheEntry);
                }
            }
            final FilterGroup filterGroup = new FilterGroup(site, new Filter[0]);
            final Filter[] filter2 = (Filter[]) list2.toArray(new Filter[0]);
            for (final Filter filter3 : filter2) {
                final FilterGroup filterGroup2 = new FilterGroup(site, new Filter[] { filter3 }, "-internal-", new HashSet<String>());
                IxpLog.out.println("names:proc:" + filter3.getName() + ":" + filterGroup2.size());
                filterGroup.keySet().addAll(filterGroup2.keySet());
                AdminFGCacheEntry.cacheOne(filter3, filterGroup2.keySet());
            }
            final Iterator iterator2 = list.iterator();
            while (iterator2.hasNext()) {
                final AdminFGCacheEntry adminFGCacheEntry = (AdminFGCacheEntry) iterator2.next();
                filterGroup.keySet().addAll(adminFGCacheEntry.getJobNameSet());
            }
            final HashSet s = new HashSet();
            Instance[] array3 = site.getInstanceArray();
            for (int length2 = array3.length, i = 0; i < length2; ++i) {
                final Instance instance = array3[i];
                if (!instance.visible()) {
                    // Matches are collected in a separate set and removed after the scan, because
                    // removing from the key set during iteration would break the iterator.
                    final Iterator iterator3 = filterGroup.keySet().iterator();
                    while (iterator3.hasNext()) {
                        final String s2 = (String) iterator3.next();
                        if (s2.endsWith(instance.getAUTOSERV())) {
                            s.add(s2);
                        }
                    }
                }
            }
            filterGroup.keySet().removeAll(s);
            s.clear();
            return filterGroup;
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
            throw new IxpException(t);
        }
    }

    public static FilterGroup getEditNames(final User user) throws IxpException {
        return getNames(user.getJobModifyFilterAggregate());
    }

    public static FilterGroup getDeleteNames(final User user) throws IxpException {
        return getNames(user.getJobDeleteFilterAggregate());
    }

    public static FilterGroup getOverrideNames(final User user) throws IxpException {
        return getNames(user.getJobOverrideFilterAggregate());
    }

    public static FilterGroup getSendeventNames(final User user) throws IxpException {
        return getNames(user.getJobControlFilterAggregate());
    }

    public static Object getReadNamesDelta(final User user, final Integer n, final Long n2) throws IxpException {
        try {
            return getReadNamesDeltax(user, n, n2);
        } catch (IxpException ex) {
            throw ex;
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (Throwable t) {
            throw new IxpException(t);
        }
    }

    /**
     * Lets a client skip a download when its copy is current. If the count differs, the full group
     * is returned. Otherwise the sorted values' hash codes are run through CRC32, and Boolean.TRUE
     * is returned when the CRC equals the client's value. CRC32.update(int) uses only the low 8
     * bits of each hash code. An empty group with a matching count of 0 always gives TRUE.
     */
    private static Object getReadNamesDeltax(final User user, final Integer n, final Long n2) throws IxpException {
        final int intValue = n;
        final long longValue = n2;
        final FilterGroup readNames = getReadNames(user);
        if (readNames.size() != intValue) {
            return readNames;
        }
        final Object[] array = readNames.values().toArray();
        Arrays.sort(array);
        final CRC32 crc32 = new CRC32();
        if (array.length == 0) {
            return Boolean.TRUE;
        }
        for (final Object o : array) {
            crc32.update(o.hashCode());
        }
        if (crc32.getValue() == longValue) {
            return Boolean.TRUE;
        }
        return readNames;
    }

    public static Boolean jobExists(final User user, final String s, final String s2) throws IxpException {
        // Names are keyed as "job^instance", so ("load", "PRD") checks "load^PRD".
        return getReadNames(user).keySet().contains(s + "^" + s2);
    }

    /**
     * Only the name of the given user is used. Permissions come from the User stored in USER_MAP
     * at the last publish. The first aggregate call only logs a failure, and the second lets it
     * propagate.
     */
    public static FilterGroup getReadNames(final User user) throws IxpException {
        final User user2 = getUser(IxpDaemon.INTERNAL, user.getName());
        try {
            user2.getJobReadAggregate();
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
        }
        return getNames(user2.getJobReadAggregate());
    }

    public static FilterGroup getJobCommandNames(final User user) throws IxpException {
        return getNames(user.getJobCommandFilterAggregate());
    }

    public static FilterGroup getJobAlarmCloseNames(final User user) throws IxpException {
        return getNames(user.getJobAlarmCloseAggregate());
    }

    public static FilterGroup getInstanceAlarmCloseNames(final User user) throws IxpException {
        return getNames(user.getInstanceAlarmCloseAggregate());
    }

    public static FilterGroup getJobAlarmAcknowledgeNames(final User user) throws IxpException {
        return getNames(user.getJobAlarmAcknowledgeAggregate());
    }

    public static FilterGroup getInstanceAlarmAcknowledgeNames(final User user) throws IxpException {
        return getNames(user.getInstanceAlarmAcknowledgeAggregate());
    }

    /**
     * Reads from a fresh site copy and turns the calendar's times, given in epoch seconds, into
     * Dates in the same order.
     */
    public static ArrayList getCalendarDates(final String s, final String s2) {
        final int[] autocalCtimes = loadSite().getInstance(s).getAutocal(s2).getAutocalCtimes();
        final ArrayList list = new ArrayList(autocalCtimes.length);
        int n2 = 0;
        for (int length = autocalCtimes.length, i = 0; i < length; ++i) {
            list.add(new Date(autocalCtimes[n2++] * 1000L));
        }
        return list;
    }

    /**
     * Sleeps n ms, with an optional forced GC. Below 2000 ms the GC comes first and then the whole
     * sleep. Otherwise the GC comes 2000 ms before the end: 3000 gives 1000 ms, GC, then 2000 ms.
     * An interrupt ends only the current sleep segment.
     */
    private static void snooze(final long n, final boolean b) {
        if (n < 2000L) {
            if (b) {
                GCD.force();
            }
            IxpLog.out.println("sleeping:" + n + "ms");
            try {
                Thread.sleep(n);
            } catch (Exception ex) {
            }
        } else {
            final long i = n - 2000L;
            if (i > 0L) {
                IxpLog.out.println("sleeping(1):" + i + "ms");
                try {
                    Thread.sleep(i);
                } catch (Exception ex2) {
                }
            }
            if (b) {
                GCD.force();
            }
            IxpLog.out.println("sleeping(2):2000ms");
            try {
                Thread.sleep(2000L);
            } catch (Exception ex3) {
            }
        }
    }

    /**
     * Stamps each instance of a fresh site copy with its collector's last job load time. It then
     * removes stale tuples under the map's lock and writes the remaining tuples with that copy's
     * file ID. A write failure is only logged.
     */
    private static void buildCache() throws IOException, IxpException {
        final long currentTimeMillis = IxpLog.currentTimeMillis();
        final Site site = loadSite();
        for (final Instance instance : site.getInstanceArray()) {
            instance.setLastJobLoadTime(InstanceThread.getLastJobLoadTime(instance.getAUTOSERV()));
        }
        final ArrayList list = new ArrayList();
        synchronized (IxpDaemon.TUPLE_MAP) {
            final Iterator iterator2 = IxpDaemon.TUPLE_MAP.values().iterator();
            while (iterator2.hasNext()) {
                final CacheTuple cacheTuple = (CacheTuple) iterator2.next();
                if (cacheTuple.isStale()) {
                    list.add(cacheTuple.userName);
                }
            }
            final Iterator iterator3 = list.iterator();
            while (iterator3.hasNext()) {
                final String s = (String) iterator3.next();
                IxpDaemon.TUPLE_MAP.remove(s);
            }
        }
        try {
            CacheTuple.writeToDisk(IxpDaemon.TUPLE_MAP, site.getFileID());
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (Throwable t) {
            IxpLog.out.println("error writing users:" + t.getMessage());
        }
    }

    /**
     * Works only for instances that use the command line alone; any other instance throws. Name X,
     * value 1 and user u1 give: -E SET_GLOBAL -G "X=1" -C "u1:".
     */
    public static Boolean setGlobal(final User user, final String s, final String s2, final String s3, final String s4, final String s5) throws IxpException {
        final Instance instance = Instance.getInstance(null, s);
        if (instance.sendeventUseCLIOnly()) {
            final String s6 = "-E SET_GLOBAL ";
            final String string = s2 + "=" + s3;
            final String string2 = "-G \"" + string + "\" ";
            final String string3 = user.getName() + ":";
            final String string4 = "-C \"" + string3 + "\"";
            final String string5 = s6 + string2 + string4;
            Instance.doSendeventGlobal(user, instance.getAUTOSERV(), s2, string5);
            return Boolean.TRUE;
        }
        throw new IxpException("unexpected internal sendevent error(2)");
    }

    /**
     * Same command shape as setGlobal, with DELETE as the value, so name X gives -G "X=DELETE".
     */
    public static Boolean deleteGlobal(final User user, final String s, final String s2) throws IxpException {
        final Instance instance = Instance.getInstance(null, s);
        if (instance.sendeventUseCLIOnly()) {
            final String s3 = "-E SET_GLOBAL ";
            final String string = s2 + "=DELETE";
            final String string2 = "-G \"" + string + "\" ";
            final String string3 = user.getName() + ":";
            final String string4 = "-C \"" + string3 + "\"";
            final String string5 = s3 + string2 + string4;
            Instance.doSendeventGlobal(user, instance.getAUTOSERV(), s2, string5);
            return Boolean.TRUE;
        }
        throw new IxpException("unexpected internal sendevent error(3)");
    }

    public static ArrayList<AtomicConditionInfo> getAtomicConditionInfoList(final String s, final String s2) {
        try {
            // Uses the published site. Any error is logged and gives an empty list.
            return getAtomicConditionInfoList(IxpDaemon.SITE, s, s2);
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
            return new ArrayList<AtomicConditionInfo>();
        }
    }

    /**
     * Returns -1 for an unknown name and for any error, such as a name that resolves to something
     * other than a Job.
     */
    public static int getJobStatus(final String s) {
        try {
            final Job job = (Job)IxpDaemon.SITE.getByName(s);
            if (job == null) {
                IxpLog.out.println("IxpDaemon.getJobStatus():job not found:" + s + ":");
                return -1;
            }
            return job.getStatus();
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (Throwable t) {
            IxpLog.out.println("IxpDaemon.getJobStatus():" + s + ":");
            IxpLog.out.println(t.getClass().getName() + ":" + t.getMessage());
            return -1;
        }
    }

    /**
     * s is the predecessor and s2 the successor. A missing site or a missing job gives an empty
     * list. Every condition found is updated against both jobs before the list is returned.
     */
    public static ArrayList<AtomicConditionInfo> getAtomicConditionInfoList(final Site site, final String s, final String s2) {
        if (site == null) {
            IxpLog.out.println("getAtomicConditionInfox():site not found");
            return new ArrayList<AtomicConditionInfo>();
        }
        final Job job = (Job)site.getByName(s);
        final Job job2 = (Job)site.getByName(s2);
        if (job == null) {
            IxpLog.out.println("getAtomicConditionInfox():predecessor not found:" + s + ":");
            return new ArrayList<AtomicConditionInfo>();
        }
        if (job2 == null) {
            IxpLog.out.println("getAtomicConditionInfox():successor not found:" + s2 + ":");
            return new ArrayList<AtomicConditionInfo>();
        }
        final ArrayList conditionInfoList = AtomicConditionUtil.getConditionInfoList(job, job2);
        for (final AtomicConditionInfo atomicConditionInfo : (ArrayList<AtomicConditionInfo>) conditionInfoList) {
            AtomicConditionUtil.update(atomicConditionInfo, job, job2);
        }
        return (ArrayList<AtomicConditionInfo>) conditionInfoList;
    }

    public static boolean isIxpDaemon() {
        return IxpDaemon.isIxpDaemon;
    }

    public static boolean usesOneJDBCDriver() {
        return IxpDaemon.usesOneJDBCDriver;
    }

    /**
     * Once MON_D exists its setting wins. Before that the static VERBOSE default is used.
     */
    public static boolean verbose() {
        if (IxpDaemon.MON_D == null) {
            return IxpDaemon.VERBOSE;
        }
        return IxpDaemon.MON_D.verbose();
    }

    public static void gc() {
        requestGC();
    }

    static void requestGC() {
        GCD.requestGC();
    }

    public static boolean offline() {
        return IxpDaemon.IXP_OFFLINE;
    }

    static boolean externalInstancesPresent() {
        return IxpDaemon.externalInstancesPresent;
    }

    /**
     * Called by the main loop each cycle. The lock pairs with getLastPing.
     */
    private void ping() {
        synchronized (this.pingLock) {
            this.lastPing = IxpLog.currentTimeMillis();
            final long lastPing = this.lastPing;
        }
    }

    public long getLastPing() {
        synchronized (this.pingLock) {
            return this.lastPing;
        }
    }

    public String getName() {
        return "main";
    }

    /**
     * A reload, when given, is queued ahead of its refresh. Both wait until the main loop next
     * drains the queue.
     */
    public static void postData(final DbReloadData dbReloadData, final DbRefreshData dbRefreshData) {
        synchronized (IxpDaemon.INSTANCE_DATA_V) {
            if (dbReloadData != null) {
                IxpDaemon.INSTANCE_DATA_V.add(dbReloadData);
            }
            IxpDaemon.INSTANCE_DATA_V.add(dbRefreshData);
        }
    }

    /**
     * Copying and clearing happen under one lock, so each posted item is drained exactly once.
     */
    private static Mergeable[] getPostedData() {
        Mergeable[] array;
        synchronized (IxpDaemon.INSTANCE_DATA_V) {
            array = new Mergeable[IxpDaemon.INSTANCE_DATA_V.size()];
            for (int i = 0; i < array.length; ++i) {
                array[i] = (Mergeable) IxpDaemon.INSTANCE_DATA_V.get(i);
            }
            IxpDaemon.INSTANCE_DATA_V.clear();
        }
        return array;
    }

    /**
     * Merges every reload before any refresh. Only the last reload is merged with mergeComplete
     * true, so three reloads get false, false, true. Every item is cleared and marked complete
     * even when its merge throws. The count returned includes items of unknown type.
     */
    private static int mergePostedData(final Site site, final Mergeable[] array) {
        if (array == null) {
            return 0;
        }
        final Mergeable[] array2 = array;
        final ArrayList list = new ArrayList();
        final ArrayList list2 = new ArrayList();
        for (final Mergeable mergeable : array2) {
            if (mergeable instanceof DbReloadData) {
                list.add((DbReloadData) mergeable);
            } else if (mergeable instanceof DbRefreshData) {
                list2.add((DbRefreshData) mergeable);
            } else {
                IxpLog.out.println("error:unidentified merge item:" + mergeable.getClass().getName());
            }
        }
        for (int i = 0; i < list.size(); ++i) {
            final DbReloadData dbReloadData = (DbReloadData) list.get(i);
            boolean mergeComplete = false;
            if (i == list.size() - 1) {
                mergeComplete = true;
            }
            final long currentTimeMillis = IxpLog.currentTimeMillis();
            try {
                dbReloadData.merge(site, mergeComplete);
            } catch (ThreadDeath threadDeath) {
                throw threadDeath;
            } catch (Throwable t) {
                t.printStackTrace(IxpLog.err);
            }
            dbReloadData.clear();
            dbReloadData.setMergeComplete(true);
            IxpLog.out.println("merged:reload:" + dbReloadData.getInstanceName() + ":" + (IxpLog.currentTimeMillis() - currentTimeMillis) + "ms");
        }
        for (final DbRefreshData dbRefreshData : (ArrayList<DbRefreshData>) list2) {
            final long currentTimeMillis2 = IxpLog.currentTimeMillis();
            try {
                dbRefreshData.merge(site);
            } catch (ThreadDeath threadDeath2) {
                throw threadDeath2;
            } catch (Throwable t2) {
                t2.printStackTrace(IxpLog.err);
            }
            dbRefreshData.clear();
            dbRefreshData.setMergeComplete(true);
            IxpLog.out.println("merged:update:" + dbRefreshData.getInstanceName() + ":" + (IxpLog.currentTimeMillis() - currentTimeMillis2) + "ms");
        }
        return array2.length;
    }

    public static Job getJob(final String s) {
        // Looks the name up in the published SITE.
        return (Job)IxpDaemon.SITE.getByName(s);
    }

    public static Manageable getManageable(final String s) {
        return IxpDaemon.SITE.getByName(s);
    }

    /**
     * Sets isIxpDaemon for the duration of User.getInternal() and always leaves it false
     * afterwards, whatever it was before.
     */
    public static final void setServerForStatRetriever(final Class clazz) {
        IxpDaemon.isIxpDaemon = true;
        try {
            User.getInternal();
        } catch (IxpException ex) {
            ex.printStackTrace(IxpLog.out);
        }
        IxpDaemon.isIxpDaemon = false;
    }

    public static boolean isMergingJobDefinitions() {
        return IxpDaemon.isMergingJobDefinitions;
    }

    public static void setMergingJobDefinitions(final boolean isMergingJobDefinitions) {
        IxpDaemon.isMergingJobDefinitions = isMergingJobDefinitions;
    }

    /**
     * Counts, for each instance name, the user's readable job names that end with that name. Every
     * instance of the published site gets an entry, zero included.
     */
    public static HashMap<String, Integer> getInstanceCounts(final User user) throws IxpException {
        final HashMap hashMap = new HashMap();
        final FilterGroup readNames = getReadNames(user);
        final String[] instanceNames = IxpDaemon.SITE.getInstanceNames();
        String[] array = instanceNames;
        for (int length = array.length, i = 0; i < length; ++i) {
            final String s = array[i];
            int n = 0;
            final Iterator iterator = readNames.keySet().iterator();
            while (iterator.hasNext()) {
                if (((String)iterator.next()).endsWith(s)) {
                    ++n;
                }
            }
            hashMap.put(s, n);
        }
        return (HashMap<String, Integer>)hashMap;
    }

    public static long getLastSiteEnabledTime() {
        return IxpDaemon.lastSiteEnabledTime;
    }

    static Site getNonsecureSite() {
        return IxpDaemon.SITE;
    }

    public static long getLastJobDefinitionMergeTime() {
        return IxpDaemon.lastJobDefinitionMergeTime;
    }

    private static void setLastJobDefinitionMergeTime(final long lastJobDefinitionMergeTime) {
        IxpDaemon.lastJobDefinitionMergeTime = lastJobDefinitionMergeTime;
    }

    /**
     * Always false outside the daemon process and for an unknown name.
     */
    public static boolean instanceIsDown(final String s) {
        if (!isIxpDaemon()) {
            return false;
        }
        final Instance instance = IxpDaemon.SITE.getInstance(s);
        if (instance == null) {
            return false;
        }
        return instance.isDown();
    }

    public static TreeMap<String, String> getInstanceVersionMap(final User user) {
        // Covers only instances in the active set. The TreeMap keeps the names in sorted order.
        final TreeSet activeInstanceSet = IxpDaemon.SITE.getActiveInstanceSet();
        final TreeMap treeMap = new TreeMap();
        for (final String s : (TreeSet<String>) activeInstanceSet) {
            treeMap.put(s, IxpDaemon.SITE.getInstance(s).getConfiguredAutosysVersion());
        }
        return treeMap;
    }

    /**
     * Gathers the run and exclude calendars of the named jobs as "calendar^AUTOSERV". Unknown
     * names and null or blank calendar names are skipped, and repeats collapse in the set.
     */
    public static HashSet<String> getCalendarSet(final ArrayList<String> list) {
        final Site site = IxpDaemon.SITE;
        final HashSet set = new HashSet();
        for (final String key : list) {
            final Job job = (Job) site.getByName(key);
            if (job == null) {
                continue;
            }
            final String autoserv = job.getInstance().getAUTOSERV();
            final String exclude_calendarName = job.getExclude_calendarName();
            if (exclude_calendarName != null && exclude_calendarName.trim().length() > 0) {
                set.add(exclude_calendarName + "^" + autoserv);
            }
            final String run_calendarName = job.getRun_calendarName();
            if (run_calendarName == null || run_calendarName.trim().length() <= 0) {
                continue;
            }
            set.add(run_calendarName + "^" + autoserv);
        }
        return (HashSet<String>)set;
    }

    static {
        INSTANCE_DATA_V = new ArrayList();
        SITE_BUILD_LOCK = new Object();
        IxpDaemon.MON_D = null;
        IxpDaemon.User_D = null;
        INSTANCE_THREAD_MAP = new TreeMap<String, InstanceThread>();
        IxpDaemon.isMergingJobDefinitions = false;
        // The first publish interval is measured from class load.
        IxpDaemon.lastSiteEnabledTime = IxpLog.currentTimeMillis();
        eoidMachineHT = new HashMap();
        DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        taskV = new ArrayList();
        USER_MAP = new HashMap<String, User>();
        startTime = new Date(IxpLog.currentTimeMillis());
        TUPLE_MAP = new HashMap<String, CacheTuple>();
        IxpDaemon.usesOneJDBCDriver = false;
        RANDOM = new Random();
        IxpDaemon.WRITE_TO_DISK = true;
        IxpDaemon.SERVER_SLEEP_TIME = 3000L;
        IxpDaemon.VERBOSE = false;
        IxpDaemon.isIxpDaemon = false;
        IxpDaemon.externalInstancesPresent = false;
        IxpDaemon.INTERNAL = null;
        IxpDaemon.GC_BUFFER = 60L;
        try {
            // An unparsable IXP_GC_BUFFER leaves the default of 60.
            IxpDaemon.GC_BUFFER = Long.parseLong(IxpLog.getProperty("IXP_GC_BUFFER", "60"));
        } catch (ThreadDeath threadDeath) {
            throw threadDeath;
        } catch (Throwable t) {
        }
        IxpDaemon.IXP_OFFLINE = false;
        try {
            // Offline is flagged only for the exact value "1". mainX uses its own presence test.
            if (IxpLog.getProperty("IXP_OFFLINE", "0").equals("1")) {
                IxpDaemon.IXP_OFFLINE = true;
            }
        } catch (ThreadDeath threadDeath2) {
            throw threadDeath2;
        } catch (Throwable t2) {
        }
        String property = "";
        String property2 = "";
        try {
            // If the home property cannot be read, both paths stay empty strings. DIR points at
            // ixp.home/dat/refresh.
            property = IxpLog.getProperty("ixp.home");
            property2 = IxpLog.getProperty("ixp.home") + File.separator + "dat" + File.separator + "refresh";
        } catch (Exception ex) {
        }
        IxpDaemon.IXP_HOME = property;
        IxpDaemon.IXP_IN_OUT_DIR = property2;
        DIR = new File(IxpDaemon.IXP_IN_OUT_DIR);
        IxpDaemon.SITEBYTES = null;
        IxpDaemon.SITE = null;
        IxpDaemon.RESERVED_STRING_INTERNOR = null;
    }
}
