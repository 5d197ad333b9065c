/*
 * Runs a monitoring loop for one named scheduler instance: each oneIteration looks the instance
 * up, calls oneIterationY, then sleeps. oneIterationY skips the work while refresh is disabled, or
 * after a failure until the retry interval passes. Otherwise it calls oneIterationX, either freely
 * or under a lock shared by all threads of this class. oneIterationX first asks checkAndReloadX
 * whether job definitions must be reloaded, by comparing the database's last update time with the
 * two values seen before it. It then has refresh query status, run and alarm data, post it with
 * any reload data to IxpDaemon and wait for the merge. Connections are closed on background
 * threads after each refresh, and the event number carried into each query only grows between
 * explicit resets.
 */
package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.BaseThread;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.MonitorD;
import com.dorlavan.ixp.core.ServerConfig;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.db.ActiveDb;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.DbRefreshData;
import com.dorlavan.ixp.core.db.DbReloadData;
import com.dorlavan.ixp.core.db.a4x.A4XConditionUtil;
import com.dorlavan.ixp.core.db.util.DbRemoteLogFileUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.job.JobData;
import com.dorlavan.ixp.core.job.JobType;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Pair;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One instance of this thread is created for each service we monitor.
 */

public class InstanceThread extends BaseThread
{
    /**
     * Shared by every instance thread: maps an instance name to the job definition update time, in
     * seconds, of its last completed reload; read and written only while synchronized on the map
     * itself.
     */
    private static final HashMap<String, Long> LOAD_TIME_MAP = new HashMap<String, Long>();

    /**
     * Monitor that serializes oneIterationX and the forced connection close across all instance
     * threads when parallel refresh is off.
     */
    private static final Object REFRESH_LOCK = new Object();
    /**
     * Static, so any thread constructed while IXP_SITE_PARALLEL_REFRESH is "true" turns it on for
     * all threads; nothing here sets it back to false.
     */
    private static boolean PARALLEL_REFRESH = false;

    /**
     * Most recent job definition update time, in seconds.
     */
    private int jr_lastUpdateTime;

    /**
     * Job definition update time seen before the most recent one, in seconds.
     */
    private int jr_penultimateUpdateTime;

    /**
     * The time when the components have been last loaded, in seconds.
     */
    private int jr_lastJobLoadTime;

    /**
     * The time when data of this instance has been refreshed last time, in seconds.
     */
    private int jr_lastRefreshTime;
    /**
    * Last time this instance was refreshed
    */
    private long lastRefreshTime = 0;

    /**
    * Time in seconds of the last job definition reload; used to enforce
    * the minimum reload interval.
    */
    private int ixpReloadTime = 0;

	/**
	 * Highest event number seen so far; reset to 0 to query from the start.
	 */
    private long evt_num = 0;
    /**
     * Counts iterations that got past checkSkip; once it passes 30, evt_num is reset to 0, so
     * every 31st such iteration queries from the start again.
     */
    private int evt_num_counter = 0;

    /**
    * Set to <code>true</code> if the last iteration was skipped because
    * refresh is disabled or a failed refresh is awaiting its retry interval.
    */
    private boolean skipped = false;

    /**
    * Timestamp for when a refresh of this instance last failed.
    */
    private long timeSkipped = 0;

	/**
	 * The persistent information for this instance of the thread
	 */
    private Instance instance;

	/**
	 * Scheduler instance name.
	 */
	private final String instanceName;

    /**
    * Number of hours to be queried.
    */
    private int runPastHours = -1;

    /**
    * Refresh data for this instance.
    */
    private final DbRefreshData refreshData;

    /**
    * Set to <code>true</code> when notified that an on-demand refresh
    * may be necessary.
    */
    private boolean onDemandNotification = false;

    /**
    * Set until the one-time initialization of the first iteration has run.
    */
    private boolean firstIteration = true;

	public InstanceThread(MonitorD monitorD, String instanceName)
	{
		super(monitorD," " + instanceName, 10);

        if (ServerConfig.get("IXP_SITE_PARALLEL_REFRESH").equals("true"))
        {
            PARALLEL_REFRESH = true;
        }

        this.jr_lastUpdateTime = -1;
        this.jr_penultimateUpdateTime = -1;
        this.jr_lastJobLoadTime = -1;
        this.jr_lastRefreshTime = -1;

        this.lastRefreshTime = 0;
        this.ixpReloadTime = 0;

        this.evt_num = 0;
        this.evt_num_counter = 0;
        this.skipped = false;
        this.timeSkipped = 0;
        this.runPastHours = -1;

        this.onDemandNotification = false;
        this.firstIteration = true;

        this.instanceName = instanceName;
        // NORM_PRIORITY - 4 is 1, the lowest thread priority.
        this.setPriority(Thread.NORM_PRIORITY - 4);

        // This one refreshData object is reused by every refresh; its event number and merge flag
        // are set again before each query.
        this.refreshData = new DbRefreshData(this.instanceName, this.evt_num);

        IxpLog.out.println(this.instanceName + ":created:" + new Date());

        try
        {
            // If lookup fails, instance stays null and the lookup and clear are repeated on the
            // next iteration.
            this.instance = Instance.getInstance(null, this.instanceName);
            //clear any active db state held for this instance
            ActiveDb.clear(this.instance);
        }
        catch (IxpException e)
        {
            e.printStackTrace(IxpLog.err);
        }
    }

    /**
    * Looks the instance up again; on failure waits 10 seconds and returns false.
    */
    private boolean lookUpInstance()
    {
        try
        {
            this.instance = Instance.getInstance(null, this.instanceName);
            return true;
        }
        catch (IxpException e)
        {
            e.printStackTrace(IxpLog.err);
            try {sleep(10000);}catch(Exception sle){}
            return false;
        }
    }

    /**
    * Runs one refresh cycle and then sleeps for the configured interval.
    * Exits the thread if the instance connection is disabled.
    */
    @Override
    public void oneIteration()
    {
        // Instance is null when the lookup in the constructor failed; lookUpInstance sleeps 10 s
        // on each failure, so retries are paced.
        if (this.instance == null)
        {
            if (!lookUpInstance())
            {
                return;
            }
            //clear any active db state held for this instance
            ActiveDb.clear(this.instance);
        }

        if (!this.instance.isConnectionEnabled())
        {
            IxpLog.out.println("Instance disabled, exiting thread.");
            requestExit();
            return;
        }

        IxpLog.currentTimeMillis();

        this.oneIterationY();

        // Fallback pause of 3 s, replaced by IXP_SERVER_SLEEP_TIME minus one second when that
        // setting parses as an integer; for example "5" gives 4000 ms and "0" gives 0 ms.
        long sleepTime = 3000;
        String sleepTimeDef = ServerConfig.get("IXP_SERVER_SLEEP_TIME");

        // A value starting with "IXP" keeps the 3 s default.
        if (sleepTimeDef.startsWith("IXP"))
        {
            //fall through
        }
        else
        {
            try
            {
                int sleepTimeInt = Integer.parseInt(sleepTimeDef);

                sleepTimeInt = Math.max(sleepTimeInt - 1, 0);
                sleepTime = sleepTimeInt * 1000L;
            }
            catch (NumberFormatException e)
            {
                IxpLog.out.println(e.getMessage());
            }
        }

        // The instance's own sleep time in seconds takes precedence; the server-wide value above
        // is used only when it is negative, and the result is then raised to at least 500 ms, so
        // an instance value of 0 gives 500 ms.
        long instanceSleepTime = this.instance.getSleepTime() * 1000L;

        if (instanceSleepTime < 0)
        {
            instanceSleepTime = sleepTime;
        }

        //make sure we don't sleep too low
        sleepTime = Math.max(instanceSleepTime, 500);

        IxpLog.out.println("sleeping:" + sleepTime + "ms");

        try
        {
            sleep(sleepTime);
        }
        catch(Exception e)
        {
        }
    }

    public void oneIterationY()
    {
        //one-time initialization on the first run
        if (this.firstIteration)
        {
            // Cleared before the work so a failure in it is not retried; any Throwable other than
            // ThreadDeath is only logged.
            this.firstIteration = false;

            try
            {
                try
                {
                    long dltime = System.currentTimeMillis();
                    // Meta types read from the database are merged into JobType's maps; a failure
                    // here is logged and initialization continues.
                    JobType.mergeMaps(Db.getMetaTypes(this.instance));
                    long dltime2 = System.currentTimeMillis() - dltime;
                    IxpLog.out.println(this.instanceName
                        + ":meta types loaded:" + dltime2 + "ms");
                }
                catch (IxpException e)
                {
                    IxpLog.out.println(this.instanceName
                        + ":meta types loading failed:" + e.getMessage());
                }

                DbRemoteLogFileUtil.setErrFileColumnName(this.instance);

                IxpLog.out.println("attempting to close open connections ... sleeping 5");
                // Force-closes connections left open and pauses 5 s before the first refresh.
                this.closeAllConnections(true, 5000);
            }
            catch (ThreadDeath d)
            {throw d;}
            catch (Throwable t)
            {t.printStackTrace(IxpLog.out);}
        }

        // The instance is fetched again on every iteration, so the settings read below come from
        // this lookup's result; a failed lookup has already slept 10 s.
        if (!lookUpInstance())
        {
            return;
        }

        // While refresh is disabled, or a failed refresh awaits its retry interval, the iteration
        // pauses 10 s and does no database work.
        if(this.checkSkip())
        {
            try
            {sleep(10000);}catch(Exception sle){}
            return;
        }

        // Any change of the configured query window, including the first value seen unless it is
        // -1, resets evt_num so data is queried from the start under the new window.
        if (this.runPastHours != this.instance.getRunPastHours())
        {
            this.runPastHours = this.instance.getRunPastHours();
            IxpLog.out.println("run past hours modified:" + this.runPastHours);

            this.evt_num = 0;
        }

        this.evt_num_counter++;

        if (this.evt_num_counter > 30)
        {
            IxpLog.out.println("run data reset:" + this.runPastHours);
            this.evt_num_counter = 0;
            this.evt_num = 0;
        }

        // In parallel mode threads refresh concurrently, and connections are force-closed only
        // when the primary is disabled, or a secondary URL is set and the secondary is disabled;
        // otherwise refreshes take turns under REFRESH_LOCK and force-close before releasing it.
        if (PARALLEL_REFRESH)
        {
            this.oneIterationX();

            boolean forceClose = false;
            if (!this.instance.isPRIMARY_ENABLED())
            {forceClose = true;}
            if (this.instance.getSECONDARY_URL().length() > 0)
            {
                if (!this.instance.isSECONDARY_ENABLED())
                {forceClose = true;}
            }

            this.closeAllConnections(forceClose, 100);
        }
        else
        {
            synchronized (REFRESH_LOCK)
            {
                this.oneIterationX();
                this.closeAllConnections(true, 100);
            }
        }
    }

    public void oneIterationX()
    {
        try
        {
            IxpLog.currentTimeMillis();
            // checkAndReload returns null when no reload is due; refresh still runs and passes
            // false to Site.queryRefreshData.
            DbReloadData dbReloadData = this.checkAndReload();
            IxpLog.currentTimeMillis();
            this.refresh(dbReloadData);
        }
        catch (ThreadDeath d)
        {throw d;}
        catch (Throwable t)
        {
            // Any failure in reload or refresh force-closes connections, waits 3 s and records the
            // failure time, which makes checkSkip skip iterations until
            // DbConnector.DB_RETRY_INTERVAL seconds have passed.
            t.printStackTrace(IxpLog.err);
            this.closeAllConnections(true, 3000);
            this.timeSkipped = IxpLog.currentTimeMillis();
        }
    }

    private DbReloadData checkAndReload() throws IxpException
    {
        long dt2 = 0;
        dt2 = System.currentTimeMillis();
        try
        {return this.checkAndReloadX(true);}
        finally
        {
            long dt3 = 0;
            dt3 = System.currentTimeMillis() - dt2;
            IxpLog.out.println("check-and-reload:" + dt3 + "ms");
        }
    }

    private DbReloadData checkAndReloadX(boolean watchForUpdate) throws IxpException
    {
        int reloadSeconds = 0;

        // Records the check time in seconds in jr_lastRefreshTime, separate from the millisecond
        // lastRefreshTime set after a successful refresh.
        this.setLastRefreshTime((int)(IxpLog.currentTimeMillis() / 1000));

        boolean reload = false;
        int penultimateUpdateTime = this.getPenultimateUpdateTime();
        int lastUpdateTime = this.getLastUpdateTime();
        // The database's last job definition update time, in seconds; comparing it with the two
        // earlier values decides whether the definitions have settled.
        int currentUpdateTime = (int)Db.getLastUpdateTime(this.instance);

        long currentUpdateMils = currentUpdateTime * 1000L;

        // The dates are only logged; a formatting failure is reported and does not stop the check.
        try
        {
            Date penulDate = int2date(penultimateUpdateTime);
            Date lastUpdDate = int2date(lastUpdateTime);
            Date currUpdDate = int2date(currentUpdateTime);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");

            StringBuilder buf = new StringBuilder();
            buf.append("previous=").append(sdf.format(penulDate))
                .append(":").append("last=").append(sdf.format(lastUpdDate))
                .append(":").append("current=").append(sdf.format(currUpdDate));

            IxpLog.out.println(buf.toString());
        }
        catch (ThreadDeath d)
        {throw d;}
        catch (Throwable t)
        {IxpLog.out.println("error in update message:" + t.getMessage());}

        int timeout = 0;

        // The elapsed figure logged here is the current update time minus the update time of the
        // last load, not wall-clock time.
        if (currentUpdateTime != penultimateUpdateTime)
        {
            int elapsedTime = currentUpdateTime - this.getLastJobLoadTime();
            IxpLog.out.println("job definition change detected:"
                + elapsedTime + "/" + this.instance.getJIL_RELOAD_TIMEOUT()
                + " seconds");

            timeout = 1;
        }

        // A reload waits until the same update time is seen on two consecutive checks. Example:
        // after a load P=L=100; definitions change to 200, so the next check sees C=200, L=100 and
        // only shifts to P=100, L=200; the check after that sees C=L=200 with P=100 and reloads.
        if (currentUpdateTime == lastUpdateTime)
        {
            if (lastUpdateTime != penultimateUpdateTime)
            {
                IxpLog.out.println("new job environment now stable");
                reload = true;
            }
        }

		// Forces a reload while definitions keep changing: with the last load at update time 1000
		// and JIL_RELOAD_TIMEOUT 300, a current update time of 1301 reloads even if it was never
		// stable. After checkSkip resets the load time to -1 the difference is C+1, so a reload
		// follows re-enabling unless the timeout is at least that large.
		if ((currentUpdateTime - this.getLastJobLoadTime()) > this.instance.getJIL_RELOAD_TIMEOUT())
		{
			IxpLog.out.println("job definition reload timeout exceeded");
            reload = true;
		}

        int curTime = (int)(System.currentTimeMillis() / 1000);

        int minReloadInterval = this.instance.getMINIMUM_RELOAD_INTERVAL();

        // A reload inside the minimum interval returns before the update times are shifted, so the
        // same stable state is found again and reloaded on a later check. Example: interval 600
        // with the last reload 550 s ago logs setting=10:00 and delay=00:50.
        if (reload && minReloadInterval != 0)
        {
            if ((curTime - this.getIxpReloadTime()) > minReloadInterval)
            {IxpLog.out.println("minimum job definition reload interval exceeded");}
            else
            {
                int timediff = curTime - this.getIxpReloadTime();
                String min = int2timestring(minReloadInterval);
                String diff = int2timestring(minReloadInterval - timediff);

                StringBuilder buf = new StringBuilder();
                buf.append("job definition reload delayed:");
                buf.append("setting=").append(min).append("/");
                buf.append("delay=").append(diff);

                IxpLog.out.println(buf.toString());

                return null;
            }
        }

        // Shifts the history one step even when no reload follows; this is what lets a change show
        // as stable on the next check.
        this.setPenultimateUpdateTime(lastUpdateTime);
        this.setLastUpdateTime(currentUpdateTime);

        if (!reload)
        {return null;}

        //short pause before reloading
        try {Thread.sleep(1500);} catch(InterruptedException ie) {ie.printStackTrace(IxpLog.out);}

        // ... then mark the current update time as both last and penultimate.
        this.setLastUpdateTime(currentUpdateTime);
        this.setPenultimateUpdateTime(currentUpdateTime);

        DbReloadData data = new DbReloadData
        (
            this.instanceName, this.evt_num
        );

        // The reload data carries the new history; lastJobLoadTime reaches this thread only after
        // refresh has posted the data.
        data.penultimateUpdateTime = lastUpdateTime;
        data.lastUpdateTime = currentUpdateTime;
        data.lastJobLoadTime = currentUpdateTime;

        // On a failed reload the previous history is restored, so the change is detected and
        // reloaded again; ixpReloadTime is not advanced.
        try
        {this.reload(data);}
        catch (IxpException e)
        {
            this.setPenultimateUpdateTime(penultimateUpdateTime);
            this.setLastUpdateTime(lastUpdateTime);
            throw e;
        }

        // Wall-clock seconds of this successful reload, read by the minimum reload interval check.
        this.setIxpReloadTime((int)(System.currentTimeMillis() / 1000));

        return data;
    }

    private static Date int2date(int sec)
    {return new Date((long)sec * 1000L);}

    /**
     * Formats seconds as MM:SS with zero padding; minutes are not capped at 59, so 125 gives 02:05
     * and 3700 gives 61:40.
     */
    private static String int2timestring(int sec)
    {
        int mins = sec / 60;
        int secs = sec % 60;

        String m = (mins < 10) ? "0" + mins : "" + mins;
        String s = (secs < 10) ? "0" + secs : "" + secs;

        return m + ":" + s;
    }

    private void refresh(DbReloadData data)
    {
        try
        {
            // With no reload pending and refresh on demand, waits up to 300 polls of 100 ms, 30 s
            // in all, for setOnDemandNotification, then refreshes whether or not it arrived.
            if (data == null && this.instance.isRefreshOnDemand())
            {
                IxpLog.out.println("awaiting on-demand notification");
                int idx = 0;
                while (!this.onDemandNotification && idx < 300)
                {
                    this.sleep(100);
                    idx++;
                }
                if (!this.onDemandNotification)
                {IxpLog.out.println("on-demand notification NOT received");}
                else
                {IxpLog.out.println("on-demand notification received");}
            }
            else
            {IxpLog.out.println("NOT awaiting on-demand notification");}

            int svc_cnt = 0;

            try
            {
                // The job count appears only in the log line; a failure leaves it 0.
                svc_cnt = IxpDaemon.getInstanceJobCount(this.instance.getAUTOSERV());
            }
            catch (ThreadDeath d)
            {throw d;}
            catch (Throwable t)
            {t.printStackTrace(IxpLog.out);}

            long now_beg = IxpLog.currentTimeMillis();

            // evt_num tells the query where to resume; the query writes back its highest event
            // number, which setEvt_num keeps only if it is larger.
            this.refreshData.evt_num = this.evt_num;
            this.refreshData.setMergeComplete(false);
            this.refreshData.runPastHours = this.instance.getRunPastHours();

	        Site.queryRefreshData(this.refreshData, this.instance, (data != null));

            this.setEvt_num(this.refreshData.evt_num);

            long now_elapsed = IxpLog.currentTimeMillis() - now_beg;

            StringBuilder msg = new StringBuilder();
            msg.append("status:").append(this.refreshData.statusDataV.size())
                .append("/").append(svc_cnt).append(":")
                .append("run:").append(this.refreshData.runDataV.size()).append(":")
                .append("alarm:").append(this.refreshData.alarmDataV.size()).append(":")
                .append(now_elapsed).append("ms");

            long merge_beg = IxpLog.currentTimeMillis();

            IxpLog.out.println("pre-post result:" + msg.toString());

            // isTimedOut comes from the base class; when it reports true nothing is posted and
            // lastJobLoadTime and lastRefreshTime are left unchanged, but the finally block still
            // closes connections.
            if (this.isTimedOut())
            {
                IxpLog.out.println("timed out:not merging");
                return;
            }
            else
            {
                IxpLog.out.println("posting db content");
                // postData receives the reload data, possibly null, and the shared refreshData;
                // the loop below polls mergeComplete and carries on even if it never becomes true.
                IxpDaemon.postData(data, this.refreshData);

                IxpLog.out.println("post complete");

                //wait up to 100 seconds for the merge to complete
                for (int idx = 0; idx < 1000; idx++)
                {
                    try {this.sleep(100);}catch(Exception e){}
                    if (this.refreshData.mergeComplete)
                    {
                        break;
                    }
                }
            }

            IxpLog.out.println(msg.toString() + ":" + (IxpLog.currentTimeMillis() - merge_beg) + "ms");

            // The load time moves forward only after a post that carried reload data, which feeds
            // both the reload timeout and LOAD_TIME_MAP.
            if (data != null)
            {this.setLastJobLoadTime(data.lastJobLoadTime);}

            this.refreshData.lastRefreshTime = this.lastRefreshTime = IxpLog.currentTimeMillis();
        }
        catch (ThreadDeath d)
        {throw d;}
        catch (Throwable t)
        {t.printStackTrace(IxpLog.err);}
        finally
        {this.closeAllConnections();}
    }

    /**
     * Closes connections on a separate thread without waiting for it, so refresh returns at once.
     */
    private void closeAllConnections()
    {
        new Thread("x" + this.instance.getAUTOSERV()) {
            @Override
            public void run() {DbConnector.closeAllConnections();}
        }.start();
    }

    /**
     * Starts the close on its own thread, named after the instance's AUTOSERV, then pauses the
     * caller for the given milliseconds; the close itself is not joined.
     */
    private void closeAllConnections(final boolean force, long sleep)
    {
        new Thread("x" + this.instance.getAUTOSERV())
        {
            @Override
            public void run()
            {
                DbConnector.closeAllConnections(force);
            }
        }.start();

        try {Thread.sleep(sleep);}
        catch(InterruptedException ie) {ie.printStackTrace(IxpLog.out);}
    }

	/**
	 * Last time this instance refreshed its data, in milliseconds.
	 */
	long lastRefreshTime()
	{
		return this.lastRefreshTime;
	}

    private void setLastUpdateTime(int lastUpdateTime)
    {this.jr_lastUpdateTime = lastUpdateTime;}

    int getLastUpdateTime()
    {return this.jr_lastUpdateTime;}

    private void setPenultimateUpdateTime(int penultimateUpdateTime)
    {this.jr_penultimateUpdateTime = penultimateUpdateTime;}

    int getPenultimateUpdateTime()
    {return this.jr_penultimateUpdateTime;}

    private void setLastJobLoadTime(int lastJobLoadTime)
    {
        this.jr_lastJobLoadTime = lastJobLoadTime;
        // Published so that getLastJobLoadTime(String) can report it to other threads.
        synchronized (LOAD_TIME_MAP)
        {LOAD_TIME_MAP.put(this.instanceName, new Long(this.jr_lastJobLoadTime));}
    }

    /**
     * Seconds since the epoch of the last change to <ixp.home>/etc/instance/<name>.conf;
     * File.lastModified gives 0 for a missing file, so the result is then 0.
     */
    private static long getConfigFileUpdateTime(String instanceName)
    {
        String fsep = File.separator;
		StringBuilder buf = new StringBuilder();

        buf.append(System.getProperty("ixp.home"));
        buf.append(fsep).append("etc").append(fsep).append("instance");
        buf.append(fsep).append(instanceName).append(".conf");

		String instanceCfg = buf.toString();

        return new File(instanceCfg).lastModified() / 1000;
    }

    /**
     * Returns 0 for an instance that has never completed a reload; otherwise the later of that
     * reload's update time and the config file's modification time, both in seconds.
     */
    public static long getLastJobLoadTime(String id)
    {
        synchronized (LOAD_TIME_MAP)
        {
            Long lt = LOAD_TIME_MAP.get(id);
            if (lt == null)
            {return 0;}
            else
            {
                long t1 = lt.longValue();
                long t2 = getConfigFileUpdateTime(id);

                return Math.max(t1, t2);
            }
        }
    }

    int getLastJobLoadTime()
    {return this.jr_lastJobLoadTime;}

    private void setLastRefreshTime(int lastRefreshTime)
    {this.jr_lastRefreshTime = lastRefreshTime;}

    int getLastRefreshTime()
    {return this.jr_lastRefreshTime;}

	/**
	 * Loads job, global variable, condition, calendar and runtime data
	 * into the given reload data.
	 */
    private synchronized DbReloadData reload(DbReloadData data)
        throws IxpException
    {
        // A reload restarts event numbering, so the following refresh queries from the start.
        this.evt_num = 0;

        long dltime = 0;

        Iterator<JobData> jobDataTt = null;
        JobData jobData = null;

        IxpLog.out.println("    initializing " + this.instanceName);

            dltime = IxpLog.currentTimeMillis();

            // Errors fetching jobs are not caught here and end the reload; each later section
            // catches its own failure, logs it, force-closes connections with a pause and
            // continues, so the data may be partial.
            jobDataTt = Db.getJobs(this.instance);

            while (jobDataTt.hasNext())
            {
                jobData = jobDataTt.next();
                // Null entries from the iterator are dropped.
                if (jobData != null)
                {data.jobDataV.add(jobData);}
            }

            dltime = IxpLog.currentTimeMillis() - dltime;
            IxpLog.out.println("    " + this.instanceName + ":job data retrieved:"
                + dltime + "ms");

            dltime = IxpLog.currentTimeMillis();

            try
            {
                for (GlobalVariable gv : Db.getGlobalVariables(this.instance, -1))
                {
                    data.globalVariableDataV.add(gv);
                }
            }
            catch (ThreadDeath d)
            {throw d;}
            catch (Throwable t)
            {
                t.printStackTrace(IxpLog.err);
                this.closeAllConnections(true, 2000);
            }

            dltime = IxpLog.currentTimeMillis() - dltime;
            IxpLog.out.println("    " + this.instanceName + ":global data retrieved:"
                + dltime + "ms");

            dltime = IxpLog.currentTimeMillis();

            try
            {
                String version = this.instance.getConfiguredAutosysVersion();
                // Condition data is built only when the configured version string starts with "4".
                if (version.startsWith("4"))
                {
                    A4XConditionUtil.buildConditionMap(this.instance);
                    dltime = IxpLog.currentTimeMillis() - dltime;
                    IxpLog.out.println(this.instanceName + ":condition(ii) data retrieved:"
                        + dltime + "ms");
                    dltime = IxpLog.currentTimeMillis();
                }
            }
            catch (ThreadDeath d)
            {throw d;}
            catch (Throwable t)
            {
                t.printStackTrace(IxpLog.err);
                this.closeAllConnections(true, 2000);
            }

            // A forecast window of 0 hours skips calendar data entirely.
            if (this.instance.getForecastDurationHours() == 0)
            {IxpLog.out.println("forecast hours=0:no calendar data retrieved");}
            else
            {
                int cnt = 0;

                try
                {
                    ArrayList<Pair> cal = Db.getAutocalData(this.instance);
                    cnt = cal.size();
                    Iterator<Pair> pairIt = cal.iterator();
                    Pair pair = null;

                    while (pairIt.hasNext())
                    {
                        pair = pairIt.next();
                        data.calendarDataV.add(pair);
                    }

                    // The fetched list is emptied after its pairs are copied.
                    cal.clear();
                }
                catch (ThreadDeath d)
                {throw d;}
                catch (Throwable t)
                {
                    t.printStackTrace(IxpLog.err);
                    this.closeAllConnections(true, 3000);
                }

                dltime = IxpLog.currentTimeMillis() - dltime;
                IxpLog.out.println("    " + this.instanceName
                    + ":calendar data retrieved:" + cnt + ":" + dltime + "ms");

                dltime = IxpLog.currentTimeMillis();
            }

            try
            {
                data.avgRuntimes = Db.getAvg_runtimes(this.instance);
            }
            catch (ThreadDeath d)
            {throw d;}
            catch (Throwable t)
            {
                t.printStackTrace(IxpLog.err);
                this.closeAllConnections(true, 3000);
            }

            dltime = IxpLog.currentTimeMillis() - dltime;
            IxpLog.out.println("    " + this.instanceName
                + ":runtime data retrieved:" + dltime + "ms");

        dltime = IxpLog.currentTimeMillis();

        return data;
    }

    /**
     * Keeps the larger value, so a query reporting a lower event number never moves evt_num back;
     * only the explicit resets lower it.
     */
    private void setEvt_num(long evt_num)
    {this.evt_num = Math.max(this.evt_num, evt_num);}

    long getEvt_num()
    {return this.evt_num;}

    public boolean skipped()
    {return this.skipped;}

    /**
     * Returns true when this iteration must be skipped. Disabled refresh sets the update and load
     * history to -1 and drops any pending retry. After a failure, iterations are skipped until
     * DB_RETRY_INTERVAL seconds pass; the iteration that reaches it clears ActiveDb state and
     * timeSkipped but is itself still skipped.
     */
    public boolean checkSkip()
    {
        if (!this.instance.refreshEnabled())
        {
            this.jr_lastUpdateTime = -1;
            this.jr_penultimateUpdateTime = -1;
            this.jr_lastJobLoadTime = -1;

            this.timeSkipped = 0;
            this.skipped = true;

            IxpLog.out.println("    refresh disabled");
            return true;
        }

        if (this.timeSkipped == 0)
        {
            this.skipped = false;
            return false;
        }

        long elapsedTime = (IxpLog.currentTimeMillis() - this.timeSkipped) / 1000;
        long elSec = elapsedTime % 60;
        long elMin = elapsedTime / 60;

        // Example: 125 s elapsed logs not refreshed:02:05, since the minutes get a fixed leading
        // zero.
        String secStr = elSec > 9 ? "" + elSec : "0" + elSec;

        IxpLog.out.println("not refreshed:0" + elMin + ":" + secStr
            + " (ixp.server.db.retry.interval=" + DbConnector.DB_RETRY_INTERVAL + ")");

        if (elapsedTime >= DbConnector.DB_RETRY_INTERVAL)
        {
            IxpLog.out.println("to be reactivated next refresh");

            String key = this.instance.getAUTOSERV() + "_timestamp";

            ActiveDb.clear(this.instance);
            this.timeSkipped = 0;
        }

        this.skipped = true;
        return true;
    }

    public int getIxpReloadTime()
    {return this.ixpReloadTime;}

    public void setIxpReloadTime(int ixpReloadTime)
    {this.ixpReloadTime = ixpReloadTime;}

    /**
     * The notifying AUTOSERV is not checked; any call sets the flag that refresh waits for.
     */
    public void setOnDemandNotification(String notificationAUTOSERV, boolean onDemandNotification)
    {this.onDemandNotification = onDemandNotification;}

    /**
     * Derived from the thread name, trimmed of surrounding whitespace and then upper-cased.
     */
    public String getAUTOSERV()
    {return this.getName().toUpperCase().trim();}

    @Override
    public void requestExit()
    {
        super.requestExit();
        IxpLog.out.println("thread exit request:" + this.getName() + ":" + this.getCreateTime());
    }
}
