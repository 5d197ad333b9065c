/*
 * Runs a background thread that repeatedly fetches job data from the iXp server and hands the
 * resulting Site to registered SiteListeners on the Swing event thread. run() loops in 200 ms
 * steps and calls perform() when the refresh interval runs out or when a one-time refresh has been
 * requested. perform() refreshes the client string internor, sets up the filter, posts a
 * FastTrackInvocation with one retry, and merges a partial "merge" site into the current site. It
 * then notifies listeners, retires a replaced site on its own thread and runs a timed garbage
 * collection. Static fields are shared by all instances, including the set of readable job names
 * (secureFG) that setFilterGroup loads and the timing figures sent with each request.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.Version;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.FilterGroup;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.FastTrackInvocation;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.RefreshInvocation;
import com.dorlavan.ixp.core.util.SIDelta;
import com.dorlavan.ixp.core.util.SIDeltaInvocation;
import com.dorlavan.ixp.core.util.SIInvocation;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.core.util.StringInternor;
import com.dorlavan.ixp.core.watcher.Watcher;
import com.dorlavan.ixp.core.watcher.WatcherSet;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.bridge.UIBridge;
import com.dorlavan.ixp.ui.defer.RunDataFrameMonitor;
import com.dorlavan.ixp.ui.flowview.FlowView;
import com.dorlavan.ixp.ui.util.ConsoleLog;
import com.dorlavan.ixp.ui.util.IdleUsageMonitor;

import java.awt.Component;
import java.io.InvalidClassException;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import javax.swing.SwingUtilities;

/**
 * Every static field is shared by all retriever instances, so timing figures, the cached name
 * group and the one-time request flag carry over from one retriever to the next.
 */
public class DataRetriever extends Thread {

    /**
     * True only while a blocking idle or user-message dialog is open on this thread; isIdle()
     * exposes it.
     */
    private static boolean s_idle = false;

    /**
     * Milliseconds the previous data fetch took. It is sent with the next request and then reset
     * to -1, which means no figure is available, so each value is reported at most once.
     */
    private static int s_lastDataRefreshTimeMS = -1;

    /**
     * Milliseconds the previous listener notification took, handled the same way as the data
     * figure: sent once, then reset to -1.
     */
    private static int s_lastGuiRefreshTimeMS = -1;
    
    /**
     * Duration of the last finalization and GC pass. Above 1000 it takes one extra second off the
     * next wait, and it is reset to 0 after each refresh log line.
     */
    private static long s_lastGCTimeMS = 0;
    
    /**
     * Filter text from the previous low-band request; a change forces a full internor transfer.
     */
    private static String lastFilterToString = "";

    private static long lastJobLoadTime = 0l;

    /**
     * Guards lastOneTimeMarker and the setting of oneTimeRequest in requestOnetimeRefresh.
     */
    public static final Object ONE_TIME_LOCK = new Object();

    private static boolean oneTimeRequest = false;

    /**
     * Earliest time at which a new one-time refresh request is accepted; each accepted request
     * moves it 10 seconds ahead.
     */
    private static long lastOneTimeMarker = System.currentTimeMillis();

    /**
     * Job names the user may read. setFilterGroup replaces it, merges use it, and hasReadAccess
     * and getNames read it.
     */
    private static FilterGroup secureFG = new FilterGroup();

    /**
     * Last message of the day seen from the server, kept trimmed so a dialog appears only when the
     * text changes.
     */
    private static String motd = "";

    private static String lastFilterName = "";

    /**
     * Month-day and time stamp written at the start of each refresh log line.
     */
    private static final DateFormat TIMEFORMAT = new SimpleDateFormat(
            "MM-dd HH.mm.ss");

    /**
     * Caps loop iterations, not fetches. Each 200 ms wait also uses up one iteration, and a
     * single-run retriever (1) performs exactly one fetch.
     */
    int numRuns = Integer.MAX_VALUE;

    /**
     * Guarded by synchronizing on the list itself; notifyListeners works from a snapshot.
     */
    private final ArrayList<SiteListener> listenerV = new ArrayList<SiteListener>();

    private final IxpUI ixpUI;

    /**
     * Ends the run loop and makes perform skip listener notification once it is set.
     */
    private boolean stopNow = false;

    /**
     * Receives the countdown to the next refresh, the progress updates and the invocation events.
     */
    private final PostMonitor monitor;

    /**
     * Set to request a fetch on the next loop iteration; run() clears it after perform().
     */
    private boolean runNow = false;

    /**
     * Step length of the wait loop, so stop and one-time requests are noticed within about 200 ms.
     */
    private final static int MINI_INTERVAL = 200;

    /**
     * True from just before the filter setup until perform() exits by any path.
     */
    private static boolean refreshInProgress = false;

    DataRetriever(IxpUI ui, PostMonitor monitor) {
        this(ui, monitor, false);
    }

    /**
     * The thread name carries the IxpLog clock value so concurrent retrievers can be told apart.
     * With singleRun the loop stops after its first iteration.
     */
    DataRetriever(IxpUI ixpUI, PostMonitor monitor, boolean singleRun) {
        super("DR-" + IxpLog.currentTimeMillis());
        this.monitor = monitor;
        this.ixpUI = ixpUI;

        if (singleRun) {
            numRuns = 1;
        }
    }

    public void run() {

        int elapsedMS = 0;

        // Forces a fetch on the first iteration instead of waiting a full interval.
        runNow = true;
        
        for (int runCount = 0; runCount < numRuns && !stopNow; runCount++) {

            if (runNow) {
                perform();
                runNow = false;

                elapsedMS = 0;

            } else if (oneTimeRequest) {
                oneTimeRequest = false;
                System.out.println("onetime refresh made");
                perform();
                System.out.println("onetime refresh completed");
                runNow = false;

                elapsedMS = 0;

            } else {

                // calculate the max MS to sleep
                int refreshIntervalMS = ixpUI.getUIContext()
                        .getRefreshInterval() * 1000;
                
                // One second is taken off the configured interval, with 1000 ms as the floor.
                // Example: 30 s gives 29000 ms, while 1 s gives 0, which is raised to 1000.
                refreshIntervalMS -= 1000;
                int max = Math.max(1000, refreshIntervalMS);
                
                // After a GC pass longer than a second, one more second is taken off: 29000
                // becomes 28000, still never below 1000.
                if(s_lastGCTimeMS > 1000){
                    max -= 1000;
                    max = Math.max(1000, max);
                }

                // Example: with max 29000, 145 sleeps of 200 ms bring elapsedMS to 29000. The next
                // iteration then calls runNow(), and the one after that performs the fetch.
                if (elapsedMS < max) {

                    try {
                        sleep(MINI_INTERVAL);
                    } catch (InterruptedException ee) {
                    }
                    ;

                    elapsedMS += MINI_INTERVAL;

                    // Whole seconds left for the countdown display. Example: (29000 - 200) / 1000
                    // = 28.
                    monitor.futureUpdateNotify(
                            (max - elapsedMS) / 1000);

                } else {
                    runNow();
                }
            }
        }
    }

    /**
     * Listeners are cleared first, so a perform() already running notifies nobody. stopNow ends
     * the loop at its next check.
     */
    void stopPerformed() {
        synchronized (listenerV) {
            listenerV.clear();
        }
        stopNow = true;
    }

    private void runNow() {
        runNow = true;
    }

    /**
     * Retrieves the job data and updates the UI accordingly
     */
    private void perform() {

                // Waits up to five one-second pauses while the flow view has a selection
                // rectangle, so a refresh does not disturb an active drag selection. Errors here
                // are ignored, but ThreadDeath is rethrown.
                try {
            for (int i = 0; i < 5; i++) {
                if (IxpJUI.getInstance(ixpUI).getFlowView().getPertDA()
                        .getSelectionRectangle() != null) {
                    Thread.sleep(1000l);
                }
            }
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
        }

        refreshInProgress = true;
        try {

            Filter filter = ixpUI.getUIContext().getFilter();
            User user = ixpUI.getUser();
          
            if (user.getLowBandOption()){
                setJobNameRefreshInterval(System.currentTimeMillis());
            }
            
            // The two properties set the purge flags on the shared filter; turning a retrieval off
            // asks for data without runs or alarms.
            boolean retrieveRuns = ixpUI.getBooleanProperty(
                    ".prop.ixpjui.retrieveRunData", true);

            if (!retrieveRuns) {
                filter.setPurgeRuns(true);
            } else {
                filter.setPurgeRuns(false);
            }

            boolean retrieveAlarms = ixpUI.getBooleanProperty(
                    ".prop.ixpjui.retrieveAlarmData", true);

            if (!retrieveAlarms) {
                filter.setPurgeAlarms(true);
            } else {
                filter.setPurgeAlarms(false);
            }

            // startMS times the internor update. ixpStartMS uses the IxpLog clock for the data
            // fetch, and guiStartMS starts at the same moment for the notification figure.
            long startMS = System.currentTimeMillis();
            long ixpStartMS = IxpLog.currentTimeMillis();
            long guiStartMS = ixpStartMS;

            StringInternor sic = StringInternor.getCachedStringInternor();

            // The internor is refreshed only outside low-band mode. The cache is read again
            // afterwards because updateStringInternor may have replaced the cached instance.
            if (!user.getLowBandOption()) {
                updateStringInternor();
                sic = StringInternor.getCachedStringInternor();
            }


            long internorUpdateMS = System.currentTimeMillis() - startMS;

            // Tells the server which internor the client holds; -1 requests full data.
            if (sic != null) {
                filter.setInternorTimeStamp(sic.getTimeStamp());
            } else {
                filter.setInternorTimeStamp(-1);
            }

            // When the readable-name group is newer than the internor, the internor timestamp is
            // dropped to -1 to force a full transfer.
            if (secureFG != null && sic != null) {
                if (secureFG.getInternorTimestamp() > sic.getTimeStamp()) {
                    filter.setInternorTimeStamp(-1);
                }
            }

            if (user.getLowBandOption()) {
                final int size = (sic != null) ? sic.size() : 0;
                System.out.print("low band:");
                filter.setLowBand(true);

                String tos = filter.toString();

                // In low-band mode, any change in the filter's text forces a full transfer for
                // this request.
                if(!tos.equals(lastFilterToString)){
                    filter.setInternorTimeStamp(-1);
                }

                lastFilterToString = tos;
            }

            // The site currently shown. A merge response is applied to it; a full response
            // replaces it, and it is then retired.
            Site retireSite = IxpJUI.getInstance(ixpUI).getSite();

            // Empty group with no site, used if building the real group throws.
            FilterGroup bfg = new FilterGroup(null, new Filter[] {});

            try {
                    bfg = new FilterGroup(retireSite, new Filter[] {filter});
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable t) {
                t.printStackTrace();
            } 

            // The group set is taken off the filter for the post and put back in the finally
            // block, so the invocation sees a null group set.
            HashSet groupSet = filter.getGroupSet();
            filter.setGroupSet(null);

            FastTrackInvocation fti = new FastTrackInvocation(ixpUI, user,
                    filter, bfg, user.getLowBandOption());

            fti.setListener(monitor);

            Site site = null;

            // Clears the flow view's last shape CRC when the filter name matches lastFilterName;
            // the assignment inside stores the value that just matched.
            if(filter.getName().equals(lastFilterName)){
                IxpJUI.getInstance(ixpUI).getFlowView().unsetLastShapeCRC();               
                lastFilterName = filter.getName();
            }
            
            // Previous timings ride along with this request and are then reset to -1 so each
            // figure is sent only once.
            fti.setDataRefreshTimeMS(s_lastDataRefreshTimeMS);
            fti.setGuiRefreshTimeMS(s_lastGuiRefreshTimeMS);

            s_lastGuiRefreshTimeMS = -1;
            s_lastDataRefreshTimeMS = -1;

            if(firstFlowViewUpdate){
                System.out.println("first data request");
            }
            
            try {

                site = (Site)fti.post();

            } catch (ThreadDeath td) {
                throw td;
            } catch (com.dorlavan.ixp.core.LicenseException l) {
                StringInternor.setCachedStringInternor(null);
                filter.setInternorTimeStamp(-1);

                OptionPane.showInternalErrorDialog(ixpUI,
                        "Your iXp license only permits single-user access");
                IxpJUI.getInstance(ixpUI).stopPerformed();
                return;

            } catch (com.dorlavan.ixp.core.exception.IxpUserMessageException mex) {
                System.out.println("User Message:" + mex.getMessage());
                s_idle = true;
                try {
                    OptionPane.showInternalMessageDialog(ixpUI,
                            mex.getMessage() + "\n\n");
                } finally {
                    s_idle = false;
                }
                return;
            }

            catch (Throwable t) {

                t.printStackTrace(IxpLog.err);
                
                // A server version that differs from the client's, or a class-serialization
                // mismatch, cannot be recovered by retrying, so the UI is stopped and a restart is
                // asked for.
                if (t instanceof com.dorlavan.ixp.core.exception.IxpException) {
                    com.dorlavan.ixp.core.exception.IxpException ixe = (com.dorlavan.ixp.core.exception.IxpException) t;

                    if (!ixe.getVersion().equals(Version.getVersion())
                            || (ixe.getThrowable() instanceof InvalidClassException)) {
                        StringInternor.setCachedStringInternor(null);
                        filter.setInternorTimeStamp(-1);
                        OptionPane
                                .showInternalErrorDialog(
                                        ixpUI,
                                        "Your iXp client version differs from the version\nof the Ixp Server. You will need to restart iXp");

                        IxpJUI.getInstance(ixpUI).stopPerformed();
                        return;
                    }
                }

                IxpLog
                        .out.println("DataRetriever retry:"
                                + t.getClass().getName());

                // Any other failure discards the cached internor and asks for full data (-1) in
                // exactly one retry. Exceptions from the retry are not caught here: an
                // IxpException reaches the outer error dialog, and other throwables leave perform.
                StringInternor.setCachedStringInternor(null);
                filter.setInternorTimeStamp(-1);

                fti = new FastTrackInvocation(ixpUI, user, filter, bfg, user
                        .getLowBandOption());
                fti.setListener(monitor);
                site = (Site) fti.post();

            } finally {
                // Runs on success and on every failure path, so the filter keeps its group set.
                filter.setGroupSet(groupSet);
            }

            boolean retire = false;

            // The internor delivered with the site becomes the client cache used for the next
            // timestamp.
            if (site != null) {
                StringInternor.setCachedStringInternorForClient(site
                        .getStringInternor());
            }

            if (site != null) {

                // A site that is not a merge site is a full replacement, so the old site is
                // retired later. A merge site is folded into retireSite, which stays the current
                // site.
                retire = !site.isMergeSite();

                if (site.isMergeSite()) {

                    IxpLog.out.print("merge:");

                    retireSite.merge(site, secureFG);
                    // After the merge, the incoming site's status data is cleared; only retireSite
                    // is used from here on.
                    site.getStatusDataSet().clear();

                    site = retireSite;

                    // Runs and alarms are removed again after a merge, because the merged site may
                    // still hold ones fetched earlier.
                    if (!retrieveAlarms) {
                        site.removeAllAlarms();
                    }

                    if (!retrieveRuns) {
                        site.removeAllRuns();
                    }
                }

                // Watcher data is fetched and merged only when alarms are being retrieved.
                if(retrieveAlarms){
                    mergeWatcher(site);
                }

            }

            if (site != null && !stopNow) {
                try {
                    site.processStepForFilteredSite();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Data time covers everything from the start of the request to step processing,
            // measured on the IxpLog clock.
            long dataRefreshMS = IxpLog.currentTimeMillis() - ixpStartMS;

            if (site != null && !stopNow) {

                String timeStamp = TIMEFORMAT.format(new Date());
                String idleTime = getIdleTime();

                s_lastDataRefreshTimeMS = (int) (dataRefreshMS);

                yield();

                try {

                    // Unless the user aggregates alarm reads, the open-alarm flag is cleared on
                    // every job before listeners see the site.
                    if (!ixpUI.getUser().getJobAlarmReadAggregate()) {

                        Job[] jobs = site.getJobs();

                        for (Job j : jobs) {
                            j.setHasOpenAlarm(false);
                        }
                    }

                } catch (ThreadDeath td) {
                    throw td;
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                if(filter.getName().equals(lastFilterName)){
                    IxpJUI.getInstance(ixpUI).getFlowView().unsetLastShapeCRC();               
                    lastFilterName = filter.getName();
                }
                
                // The finally block prints a newline that ends the console line begun by the "low
                // band:" or "merge:" prints.
                try {
                    notifyListeners(site);
                } finally {
                    System.out.println(" ");
                }

                s_lastGuiRefreshTimeMS = (int) (System.currentTimeMillis() - guiStartMS);                                            
                
                // Log fields in order: time stamp, job, run and alarm counts, then internor, data,
                // GUI and GC milliseconds, free and total memory in KB, the default time zone, and
                // idle time against the idle limit.
                if (site != null && !stopNow) {

                    IxpLog.out.print( timeStamp + ":" + "job "
                            + site.getJobs().length + ":" + "run "
                            + site.getRunCount() + ":" + "alarm "
                            + site.getAlarmCount() + ":" + internorUpdateMS
                            + "ms" + "/" + s_lastDataRefreshTimeMS + "ms" + "/"
                            + s_lastGuiRefreshTimeMS + "ms:" + "/"
                            + s_lastGCTimeMS + "ms:"
                            + "/" + Runtime.getRuntime().freeMemory() / 1024
                            + "/" + Runtime.getRuntime().totalMemory() / 1024
                            + "k:" + java.util.TimeZone.getDefault().getID()
                            + ":" + idleTime + ":");
                    
                    s_lastGCTimeMS = 0;

                }

                // The one-second pause and the GC pass are skipped when a one-time refresh is
                // pending, so it starts sooner.
                if (!oneTimeRequest) {
                    try {
                        Thread.sleep(1000l);
                    } catch (Exception e) {

                    }
                }

                Runnable r = null;

                if (retireSite != null) {

                    // Only a fully replaced site is retired. A separate thread waits in one-second
                    // checks, up to 20 * 60 = 1200 checks (about 20 minutes), while a job popup
                    // menu or run-data frame is open, and skips retirement when offline.
                    if (retire) {

                        r = new Runnable() {
                            public void run() {

                                for (int i = 0; i < 20 * 60; i++) {

                                    if (JobPopup.isMenuActive()
                                            || RunDataFrameMonitor.isActive()) {
                                        try {
                                            Thread.sleep(1000l);
                                        } catch (InterruptedException e2) {
                                        }
                                    } else {
                                        break;
                                    }
                                }

                                try {

                                    if (!IxpJUI.getInstance(ixpUI)
                                            .isOffLine()) {
                                        retireSite.retire();
                                    }
                                } catch (ThreadDeath td) {
                                    throw td;
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }

                            }
                        };

                        new Thread(r, "retire-" + System.currentTimeMillis())
                                .start();
                    }
                }

                if (!oneTimeRequest) {
                    try {

                        // The GC duration is kept so the next wait can be shortened and the next
                        // log line can report it.
                        long gcStartMS = System.currentTimeMillis();

                        IxpLog.runFinalization();
                        IxpLog.gc();

                        s_lastGCTimeMS = System.currentTimeMillis() - gcStartMS;

                    } catch (Throwable t) {
                        IxpLog.out.println("gc(): " + t.getMessage());
                    }
                }
            }

        } catch (com.dorlavan.ixp.core.exception.IxpException e) {

            // Reached when the retry fails with an IxpException, or when one comes from the steps
            // above.
            OptionPane
                    .showInternalErrorDialog(ixpUI,
                            "Error refreshing job data.\nIf the problem persists, notify your iXp Administrator.");

            e.printStackTrace(IxpLog.err);

        } catch (ThreadDeath td) {
            IxpLog.out.println(td);
            throw td;
        } finally {
            refreshInProgress = false;
        }
    }

    static boolean refreshInProgress() {
        return refreshInProgress;
    }

    /**
     * Adds a site listener for notification upon successful completion of
     * ixp server query.
     *
     * @param l
     *            the listener to add
     */
    public void addListener(SiteListener l) {
        synchronized (listenerV) {
            listenerV.add(l);
        }
    }

    /**
     * Returns true if maximum idle time usage has been exceeded.
     * @return true if maximum idle time usage has been exceeded.
     */    
    public static boolean isIdle() {
        return s_idle;
    }

    /**
     * Measures time since the last recorded user activity. Example: 3725 s gives hours 1, minutes
     * (3725 - 3600) / 60 = 2, seconds 5, so "1h02m05s/60m" with a limit of 60. Minutes and seconds
     * are zero-padded, hours are not.
     */
    private String getIdleTime() {

        long interval = System.currentTimeMillis()
                - IdleUsageMonitor.getTimestamp();

        interval = interval / 1000;

        long hours = interval / 3600;
        long minutes = (interval - hours * 3600) / 60;
        long seconds = (interval - hours * 3600 - minutes * 60);

        String ss = seconds < 10 ? "0" + seconds : seconds + "";
        String sm = minutes < 10 ? "0" + minutes : minutes + "";

        int mi = ixpUI.getUIContext().getMaxIdleUsage();

        // Example: 1 h 2 min gives 62, which is at least 60, so a blocking dialog holds this
        // thread until OK is clicked, with s_idle raised while it is open.
        if ((int) (hours * 60 + minutes) >= mi) {

            s_idle = true;

            try {
                OptionPane
                        .showInternalMessageDialog(
                                ixpUI,
                                "Your iXp client has been idle longer than "
                                        + +mi
                                        + " minutes.\n\n Click OK to continue.\n\n");
            } finally {
                s_idle = false;
            }
        }

        return hours + "h" + sm + "m" + ss + "s/" + mi + "m";
    }

    /**
     * While true, FlowView listeners are skipped in the notification loop. Afterwards the flow
     * view is updated once directly and the job editor UI is initialised, and then the flag is
     * cleared.
     */
    static boolean firstFlowViewUpdate = true;

    private void notifyListeners(final Site site) {

        monitor.postStarted(UIConstants.LABEL_PROCESSING_DATA);

        SiteListener[] ll = null;

        // Listeners are copied under the lock so additions or a stop during callbacks do not
        // change this pass. The progress figures read the live list size.
        synchronized (listenerV) {
            ll = listenerV.toArray(new SiteListener[0]);
        }

        // have each SiteListener perform site update processing
        for (int i = 0; i < ll.length; i++) {

            monitor.progressUpdate(listenerV.size(), i);

            final SiteListener l = ll[i];
            final long tm = IxpLog.currentTimeMillis();

            if (l instanceof FlowView && firstFlowViewUpdate) {
                // skip
            } else {

                try {
                    // Each listener runs on the event thread while this thread waits, so listeners
                    // update one after another. A listener's exception is logged and the loop
                    // moves on to the next.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {

                            if (l == null) {
                                System.out.println("Site Listener:null");
                            }

                            if (site == null) {
                                System.out.println("Site is null +++++");
                            }

                            // The time zone is reset before each listener's update.
                            IxpJUI.getInstance(ixpUI).resetTimeZone();
                            l.siteUpdate(site);

                            if (l instanceof Component) {
                                Component c = (Component) l;
                            }
                        }
                    });
                } catch (InterruptedException ie) {
                } catch (InvocationTargetException ite) {
                    ite.printStackTrace(IxpLog.err);
                }
            }
        }

        monitor.progressUpdate(listenerV.size(), listenerV.size());

        IxpJUI.getInstance(ixpUI).repaint();

        try {

            // A null message of the day would throw NullPointerException, which the
            // RuntimeException handler below catches.
            if (!motd.equals(site.getMotd().trim())) {

                motd = site.getMotd().trim();

                final String x = motd;

                // An empty message is stored without a dialog, so the same text can appear again
                // later and will show again.
                if (motd.length() > 0) {

                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                OptionPane
                                        .showInternalMessageDialog(ixpUI
                                                .getMainPanel(),
                                                "Message from iXp Administrator:\n"
                                                        + x);
                            }
                        });
                    } catch (InterruptedException ie) {
                    } catch (InvocationTargetException ite) {
                        ite.printStackTrace(IxpLog.err);
                    }
                }
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        }

        // A client message is shown on every refresh in which the site carries one.
        final String cm = site.getClientMessage();

        if (cm != null) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        OptionPane.showInternalErrorDialog(ixpUI,
                                "Message from iXp:\n" + cm);
                    }
                });
            } catch (InterruptedException ie) {
            } catch (InvocationTargetException ite) {
                ite.printStackTrace(IxpLog.err);
            }
        }

        // The flag is cleared before the event-thread work, so only the first notification
        // initialises the job editor.
        if(firstFlowViewUpdate){

            firstFlowViewUpdate = false;

            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        IxpJUI.getInstance(ixpUI).getFlowView().siteUpdate(site);

                        ConsoleLog.println("Job Editor(1)");

                        long start = System.currentTimeMillis();

                        UIBridge.initJobEditUI();

                        ConsoleLog.println("Job Editor ready:" + (System.currentTimeMillis()-start) + "ms");
                    }
                });
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            } catch (InvocationTargetException ite) {
                ite.printStackTrace();
            }
        }
    }    

    private void setJobNameRefreshInterval(long interval) {
        jobNameRefreshInterval = interval;
    }

    /**
     * Initially 1000 * 60 * 10 = 600000 ms. Low-band refreshes overwrite it with the current time.
     */
    private static long jobNameRefreshInterval = 1000l * 60 * 10;


    /**
     * Sends the size and a CRC of the current readable-name group so the server can answer that
     * nothing changed. A null group sends size 0 and CRC 0. A FilterGroup reply replaces secureFG;
     * any other reply, null included, leaves it as it is.
     */
    public static void setFilterGroup(IxpUI ui) {

        int size = 0;
        long crc = 0;

        if (secureFG != null) {
            size = secureFG.size();
            Object[] o = secureFG.values().toArray();

            // Sorting makes the CRC independent of map iteration order. CRC32.update(int) uses
            // only the low eight bits of each hash code.
            Arrays.sort(o);

            java.util.zip.CRC32 c = new java.util.zip.CRC32();

            for(Object z : o){
                c.update(z.hashCode());
            }

            crc = c.getValue();
        }

        try {

            long start = System.currentTimeMillis();

            Object r = UIPost.post(ui, new RefreshInvocation(ui, IxpDaemon.class,
                    "getReadNamesDelta", new Object[] { ui.getUser(),
                            new Integer(size), new Long(crc) }),
                            UIConstants.LOADING_NAMES_T, null, null, null);

            if (!(r instanceof com.dorlavan.ixp.core.filter.FilterGroup)) {
                System.out.println("\njob names unchanged:"
                        + (System.currentTimeMillis() - start) + "ms");
            } else {

                FilterGroup fg = (FilterGroup) r;

                if (fg != null) {
                    secureFG = fg;
                    System.out.println("job names cached:"
                            + (System.currentTimeMillis() - start) + "ms");
                }
            }


        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
        }

    }

    /**
     * Fetches the watcher set through a static invocation and merges it into the site when it is
     * not empty. On an IxpException the site is left unchanged.
     */
    private void mergeWatcher(Site site){
        try {
            WatcherSet ws = (WatcherSet)new StaticInvocation(ixpUI,Watcher.class,"getWatcherData", new Object[]{}).post();
            
            if(!ws.empty()){
               System.out.println(ws);
               site.mergeWatcherSet(ws);
            }


        } catch (IxpException ex) {
           ex.printStackTrace();
        }
    }

    /**
     * True only when the name has an entry in the readable-name group.
     */
    static boolean hasReadAccess(String name) {
        return secureFG.get(name) != null;
    }

    /**
     * Returns a sorted copy of the group's values, so callers cannot reorder the group itself.
     */
    static public Object[] getNames() {

        Object[] o = secureFG.values().toArray();
        Arrays.sort(o);
        return o;
    }

    static public FilterGroup getSecureFilterGroup() {
        return secureFG;
    }

    /**
     * Setting the text the server will send suppresses the dialog for that text.
     */
    public static void setMotd(String motd) {
        DataRetriever.motd = motd;
    }

    /**
     * Throttles requests: after one is accepted at time t, requests before t + 10000 ms are
     * ignored. The flag is read by run() and perform() without the lock.
     */
    public static void requestOnetimeRefresh() {

        synchronized (ONE_TIME_LOCK) {

            if (System.currentTimeMillis() < lastOneTimeMarker) {

            } else {

                System.out.println("onetime refresh request received");

                lastOneTimeMarker = System.currentTimeMillis() + (1000 * 10);
                oneTimeRequest = true;
            }
        }
    }

    private static boolean s_firstSI = true;

    /**
     * The first call, or having no cache, goes straight to a full load. Otherwise a delta is asked
     * for against the cached timestamp. A Boolean true means the cache is current, and a valid
     * delta is applied in place. Boolean false or an invalid delta falls through to the full load,
     * while a null reply returns without loading.
     */
    private void updateStringInternor() {

        /*
         *
         * Get a copy of the current cached string internor
         *
         */

        StringInternor current = StringInternor.getCachedStringInternor();

        /*
         *
         * Load the entire string internor on first access or when none is cached
         *
         */

        if (s_firstSI || current == null) {
            s_firstSI = false;

        } else {

            long start = System.currentTimeMillis();

            Object o = null;

            try {

                o = new SIDeltaInvocation(
                        ixpUI.getCodeBase() + "servlet/client",
                        ixpUI.getUser().getName(), current.getTimeStamp())
                        .post();

            } catch (IxpException ie) {
                ie.printStackTrace();
            }

            if (o == null) {
                System.out.println("SIInvocation.getDelta():unexpected null");
                return;
            } else if (o instanceof Boolean) {
                if ((Boolean) o) {
                    return;
                }
            } else {
                SIDelta delta = (SIDelta) o;

                if (delta.validDelta(current)) {
                    delta.applyDelta(current);
                    System.out.println("sii:delta:"
                            + current.getOverflowMap().size() + ":"
                            + (System.currentTimeMillis() - start) + "ms");

                    // Pauses a second after applying the delta before the data request goes out.
                    doSleep(1000);

                    return;
                } else {
                    System.out.println("sii:delta:invalid:"
                            + (System.currentTimeMillis() - start) + "ms");
                }
            }
        }

        /*
         *
         * If either no delta was applied or a delta was not valid, obtain the
         * full string internor
         *
         */
        {

            try {

                long start = System.currentTimeMillis();
                StringInternor latest = SIInvocation.getSI(ixpUI, ixpUI
                        .getUser().getName());

                if (latest != null) {

                    StringInternor.setCachedStringInternorForClient(latest);

                    System.out.println("sii:"
                            + (System.currentTimeMillis() - start) + "ms");

                    doSleep(1000);
                }
            } catch (ThreadDeath td) {
                throw td;
            } catch (IxpException ie) {

                // Only a truncated-compression failure is reported to the user; other
                // IxpExceptions from the full load pass silently and leave the cache as it was.
                if (ie.getThrowable() != null
                        && ie.getThrowable().getMessage() != null
                        && ie.getThrowable().getMessage().startsWith(
                        "Unexpected end of ZLIB input stream")) {

                    OptionPane
                            .showInternalErrorDialog(
                                    ixpUI,
                                    "\niXp has detected unusual delays in data transfer.\nIf you receive this message frequently, please contact your iXp Administrator.\n\n");
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    /**
     * Sleeps for the given milliseconds; an interrupt is logged and cuts the pause short.
     */
    private static void doSleep(long interval) {
        try {
            Thread.sleep(interval);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
