/*
 * Simulates the scheduler for one instance on a simulated clock and predicts future job runs as
 * Run objects with source 1. It can also write those runs and the stream of processed events to
 * log files. The constructor reads the Properties, fixes the start and end of the forecast window
 * and calls init(), which seeds each job's simulated status, posts the first events and reads the
 * scheduled commands and the run-time and end-status overrides. stepUntilTime() then takes events
 * in event-time order, moves the Timer to each event's time and calls process(); processing
 * changes simulated statuses, creates runs and posts further events through startJob, completeRun,
 * setUpNext and canStart. The object also serves as the site's SimulationListener, so status and
 * exit-code reads and writes advance the clock by configured costs. Calls go constructor, then
 * stepNSeconds or stepToEnd, then finish and retire; forecast() does all of these in one go.
 */
package com.dorlavan.ixp.core.simulator;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.SimulationListener;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableAtomic;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobStatus;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.core.util.Heap;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Forecasts the job runs of one instance by simulating scheduler events
 * on a simulated clock.
 *
 * <p>Events: </p>
 * <ul>
 *   <li><strong>StartJobEvent</strong>: Attempt to start job at its scheduled 
 *       time. (may be delayed by exclude calendar or run window)</li>
 *   <li><strong>ChangeStatusEvent</strong>: Status change of a job, 
 *       <strong>EndEvent</strong> for the end of a run.</li>
 *   <li><strong>SendEvent</strong>: one of the following 
 *       actions: job on hold, job off hold, job on ice, job off ice, start, 
 *       force start, kill and set global</li>
 * </ul>
 *
 * <h4>forecastDurationHours=24<br>
 * forecastStartTime=07/26/2006 19:01<br>
 * startJobTimeMillis=2500<br>
 * setStatusTimeMillis=50<br>
 * setStartingTimeMillis=400<br>
 * setRunningTimeMillis=800<br>
 * setDoneStatusTimeMillis=800<br>
 * readStatusTimeMillis=50<br>
 * readEventTimeMillis=50<br>
 * command.0=-J SAMPLE_JOB -E JOB_ON_ICE -T 11/20/2006 12:00<br>
 * endStatus.0=SAMPLE_JOB TERMINATED<br>
 * runTime.0=SAMPLE_JOB 01:30:00<br>
 * printFilter=com.dorlavan.filter.notification.IxpPrintFilter<br>
 * offlineForecast=false<br>
 * runLog=&lt;file&gt;<br>
 * eventLog=&lt;file&gt;<br>
 * verbose=false<br>
 * </h4>
 */
public class Forecastor implements SimulationListener
  {
   /**
    * Codes for SendEvent.event. parseCommand picks them from the -E name, except SET_GLOBAL, which
    * only ChangeStatusEvent posts when a starting or running job sets a global.
    */
   private final static int JOB_ON_ICE = 1;
      private final static int JOB_OFF_ICE = 2;
      
      private final static int JOB_ON_HOLD = 3;
      private final static int JOB_OFF_HOLD = 4;

      private final static int STARTJOB = 5;
      private final static int FORCE_STARTJOB = 6;
      private final static int KILLJOB = 7;
      
      private final static int SET_GLOBAL = 8;

      final static int START_EVENT = 0;
      final static int END_EVENT = 1;
      /** start or end time that has not been set */
      final static int UNSET_TIME = 999999999;

      /** length of the forecast */
      private long forecastDurationHours = 24L;
      /**
       * Wall-clock time when the object is built. Only an offline forecast outside the daemon
       * replaces it, using the forecastStartTime property when that parses.
       */
      private long forecastStartTimeMillis = IxpLog.currentTimeMillis();
      /**
       * Set in the constructor to the start plus the duration; stepNSeconds clamps every step
       * target to it.
       */
      private long forecastEndTimeMillis;
         
      /** number of simulated job executions */
      private int executionCount = 0;
      /** number of processed events, clock ticks excluded */
      private int eventCount = 0;
      /** highest run number assigned so far */
      private int maxRun_num = 0;
      
      /**
       * 12 × 60 × 60 × 1000 = 43,200,000 ms. setUpNext treats a stored start time older than this,
       * measured against the wall clock, as already due.
       */
      private final static long MILLIS_IN_HALF_DAY = 12 * 60 * 60 * 1000;

      /** when set, only jobs of this site are logged */
      private static Site SECURE_SITE = null;

      /**
       * Set to null by retire(), which must therefore be the last call on the object.
       */
      private Site site;
      
      private String instanceName;
      
      /**
       * Pending events. Once initJobs has posted the first TickEvent the heap never empties,
       * because each tick reposts itself, so stepUntilTime ends by reaching its time limit.
       */
      private Heap eventHeap;
      
      /**
       * Holds the simulated clock. It is created in initX at forecastStartTimeMillis, read through
       * currentTime() and moved by setTime() and addTime().
       */
      private Timer timer;
      
      /**
       * Seconds stepped since the forecast start, summed over all stepNSeconds calls, so each
       * target is an absolute offset rather than a step from the current simulated time.
       */
      private int secondsStepped = 0;
      
      /** maps the full job name to the end event for its current 
       * simulated run. */ 
      private final HashMap endEventMap = new HashMap();
      
      /** maps the full job name to its simulated end status: 6 for 
       * TERMINATED, 5 otherwise. */ 
      private HashMap endStatusMap = new HashMap();
      
      /** maps the full job name to its simulated run time in seconds. 
       * Default is Job.avg_run_time. */ 
      private HashMap runTimeMap = new HashMap();
      
      /**
       * Set by initX to the instance name and the initialization time; it prefixes every summary
       * line printed by stepUntilTime.
       */
      private String initMsg = "";
      
      /** too many events to display by default */
      private boolean verbose = false;
      /** for -verbose status messages */
      private PrintStream out = new PrintStream(IxpLog.out);
      
      /** if true all jobs start inactive and without runs */
      private boolean offlineForecast = false;
      /** default kernel startup overhead time to two and a half seconds */
      private long startJobTimeMillis = 2500L;
      /** default Job.setStatus() db time to fifty milliseconds */
      private long setStatusTimeMillis = 50L;
      /** default starting status setStatus() db time to 400 
       * milliseconds */
      private long setStartingTimeMillis = 400L;
      /** default running status setStatus() db time to 800 
       * milliseconds */
      private long setRunningTimeMillis = 800L;
      /** default ending status setStatus() db time to 800 
       * milliseconds */
      private long setDoneStatusTimeMillis = 800L;
      /** default status read db time to fifty milliseconds */
      private long readStatusTimeMillis = 50L;
      /** default event read time to fifty milliseconds */
      private long readEventTimeMillis = 50L;
      
      /**
       * Format for -T command times and the fallback for forecastStartTime; its day and month
       * order follows the default locale, as chosen in the static block.
       */
      private final static DateFormat sendeventFormat;
      /**
       * Locale short date-and-time format, used for the logs and tried first for
       * forecastStartTime.
       */
      private final static DateFormat tickFormat;
      
      static
        {
         // Picks the sendevent field order from the default locale: if the lowercased date pattern
         // has a d before the first m, the day comes first. For a pattern like dd.MM.yy
         // (lowercased dd.mm.yy), d is at 0 and m at 3, giving dd/MM/yyyy; for M/d/yy, m is at 0
         // and d at 2, so MM/dd/yyyy stays.
         SimpleDateFormat sendeventTMP = new SimpleDateFormat("MM/dd/yyyy HH:mm");
         try
           {
            // getDateInstance need not return a SimpleDateFormat; the cast then throws, the error
            // is printed and the month-first format is kept.
            String pattern = ((SimpleDateFormat)SimpleDateFormat.getDateInstance()).toPattern().toLowerCase();
            if (pattern.indexOf('d') < pattern.indexOf('m'))
              sendeventTMP = new SimpleDateFormat("dd/MM/yyyy HH:mm");
           }
         catch (ThreadDeath td)
           {
            // ThreadDeath is rethrown so that a stopped thread still stops; every other Throwable
            // is only printed.
            throw td;
           }
         catch (Throwable e)
           {
            e.printStackTrace(IxpLog.out);
           }

         sendeventFormat = sendeventTMP;
         tickFormat = DateFormat.getDateTimeInstance(
                                                     DateFormat.SHORT, DateFormat.SHORT);
        }
      
      /** forecast configuration */
      private Properties props = new Properties();
      
      /**
       * Static, so a filter set through setPrintFilter applies to every Forecastor built later in
       * the same JVM until it is set again.
       */
      private static Filter printFilter = null;
      
      public static void setPrintFilter(Filter filter)
        {
         // Inside the daemon the call only warns; the filter is still stored.
         if (IxpDaemon.isIxpDaemon())
           {
            IxpLog.out.println("WARNING:unexpected call to setPrintFilter()");
           }
         Forecastor.printFilter = filter;
        }

      /** runLog of forecast job runs */
      private PrintStream runLog = null;
      /** eventLog of job status transitions and comments */
      private PrintStream eventLog = null;

      /** Show only selected jobs in log files */
      private final HashSet filterSet = new HashSet();
      /** while set, simulated costs advance the clock by one millisecond */
      private boolean initializing = false;
      /** duration of the initialization in milliseconds */
      Long initTime = new Long(-1L);
      
      /**
       * Convenience
       *
       * @param site the site to forecast
       * @param props
       * @param instanceName
       */
      public static void forecast(Site site, Properties props, String instanceName)
        {
         // Builds, runs and retires a forecaster in one call; see forecast().
         new Forecastor(site, props, instanceName).forecast();
        }
      /**
       * Convenience, reads the properties from the file named by 
       * IXP_FORECAST_PROPS.
       * 
       * @param site the site to forecast
       * @param instanceName
       */      
      public static void forecast(Site site, String instanceName)
        {
         Properties props = new Properties();
         // When the property is unset or the file can't be read, the forecast runs with an empty
         // Properties object and so with every default.
         String forecastProperties = IxpLog.getProperty("IXP_FORECAST_PROPS");
         if (forecastProperties != null)
            try
              {
               props.load(new FileInputStream(forecastProperties));
              }
            catch (IOException e)
              {
               IxpLog.out.println(
                  e.getClass().getName() + ":" + e.getMessage());
              }
         forecast(site, props, instanceName);
        }
      /**
       * Reads the configuration, fixes the forecast window and opens the logs, then calls init()
       * last, because initialization needs the parsed timings, the offline flag and the start
       * time. A value that doesn't parse as a number prints a message and leaves the default in
       * place.
       */
      public Forecastor(Site site, Properties props, String instanceName)
        {
         this.site = site;
         this.instanceName = instanceName;
         this.props = props;
         String tmp = props.getProperty("verbose");
         // Boolean parsing ignores case and treats null, or any text other than true, as false.
         if (new Boolean(tmp).booleanValue())
           verbose = true;

         /** job*/
         filterSet.clear();
         // By default every job of the instance is logged; a print filter found below replaces
         // this set of full names.
         Job[] jobs = site.getInstance(instanceName).getJobs(); 
         for (int i = 0; i < jobs.length; i++)
           {
            filterSet.add(jobs[i].getFullName());
           }
         
         String printFilterName =  props.getProperty("printFilter");
         // A filter is used when either the static one or a non-empty printFilter property is
         // present.
         if (
             (printFilterName != null && printFilterName.length() > 0)
             || printFilter != null)
           {
            Filter filter = null;
            /**
             * A filter set with setPrintFilter() takes precedence over the 
             * printFilter property.
             */
            if (printFilter != null)
              {
               filter = printFilter;
              }
            else
              {
               try
                 {
                  filter = Filter.getNamedFilter(printFilterName);           
                  
                 }
               catch (ThreadDeath td)
                 {
                  throw td;
                 }
               catch (Throwable e)
                 {
                  e.printStackTrace(IxpLog.out);
                 }
              }
            // A failed lookup leaves the instance-wide filterSet in place.
            if (filter == null)
              {
               IxpLog.out.println("Could not locate filter:" + printFilterName + ":");
              }
            else
              {
               try
                 {
                  Site printSite = site.getFilteredSite(new Filter[] { filter });
                  if (!IxpDaemon.isIxpDaemon())
                    {
                     printSite.unsetJobTreeJobs();
                    }
                  // The set is cleared only after the filtered site was built, so an exception
                  // from getFilteredSite keeps the previous names.
                  filterSet.clear();
                  jobs = printSite.getJobs();
                  for (int i = 0; i < jobs.length; i++)
                    {
                     filterSet.add(jobs[i].getFullName());
                    }
                 }
               catch (Throwable e)
                 {
                  e.printStackTrace(IxpLog.err);
                 }
              }            
           }
         
         /** set forecasts timing defaults */
         tmp = props.getProperty("startJobTimeMillis");
         if (tmp != null)
            try
             {
              // A value such as 1500 replaces the 2500 ms default; startJob adds it to the clock
              // for each start of a job whose real status isn't 16.
              startJobTimeMillis = Long.parseLong(tmp);
             }
            catch (NumberFormatException e)
             {
              out.println(e.getClass().getName() + ":" + e.getMessage());
             }
         
         tmp = props.getProperty("setStatusTimeMillis");
         if (tmp != null)
            try
             {
              setStatusTimeMillis = Long.parseLong(tmp);
             }
            catch (NumberFormatException e)
             {
              out.println(e.getClass().getName() + ":" + e.getMessage());
             }
         
         tmp = props.getProperty("setStartingTimeMillis");
         if (tmp != null)
           {
            try
              {
               setStartingTimeMillis = Long.parseLong(tmp);
              }
            catch (NumberFormatException e)
              {
               out.println(e.getClass().getName() + ":" + e.getMessage());
              }
              
           }
         tmp = props.getProperty("setRunningTimeMillis");
         if (tmp != null)
           {
            try
              {
               setRunningTimeMillis = Long.parseLong(tmp);
              }
            catch (NumberFormatException e)
              {
               out.println(e.getClass().getName() + ":" + e.getMessage());
              }
              
           }
         tmp = props.getProperty("setDoneStatusTimeMillis");
         if (tmp != null)
           {
            try
              {
               setDoneStatusTimeMillis = Long.parseLong(tmp);
              }
            catch (NumberFormatException e)
              {
               out.println(e.getClass().getName() + ":" + e.getMessage());
              }
              
           }
        
         tmp = props.getProperty("readStatusTimeMillis");
         if (tmp != null)
            try
             {
              readStatusTimeMillis = Long.parseLong(tmp);
             }
            catch (NumberFormatException e)
             {
              out.println(e.getClass().getName() + ":" + e.getMessage());
             }
         
         tmp = props.getProperty("readEventTimeMillis");
         if (tmp != null)
            try
             {
              readEventTimeMillis = Long.parseLong(tmp);
             }
            catch (NumberFormatException e)
             {
              out.println(e.getClass().getName() + ":" + e.getMessage());
             }
         
         tmp = props.getProperty("forecastDurationHours");
         if (tmp != null)
            try
             {
              forecastDurationHours = Long.parseLong(tmp);
             }
            catch (NumberFormatException e)
             {
              out.println(e.getClass().getName() + ":" + e.getMessage());
             }
         tmp = props.getProperty("offlineForecast");
         if (tmp != null)
           {
            offlineForecast = new Boolean(tmp).booleanValue();
           }
         
         // Offline and outside the daemon, all runs are deleted and the start is reset. Inside the
         // daemon, offlineForecast still makes initJobs start every job at status 8 with exit code
         // -1, but the runs and the start time stay.
         if (offlineForecast && !IxpDaemon.isIxpDaemon())
           {
            /** offline forecasts start without any runs */ 
            site.deleteAllRuns();
            forecastStartTimeMillis = IxpLog.currentTimeMillis();      
            tmp = props.getProperty("forecastStartTime");
            if (tmp != null)
              {
               try
                 {
                  // tickFormat is tried first, then sendeventFormat; if both fail, the wall-clock
                  // start set just above remains.
                  forecastStartTimeMillis = tickFormat.parse(tmp).getTime();     
                 }
               catch (ParseException e)
                 {
                  try
                    {
                     forecastStartTimeMillis = 
                        sendeventFormat.parse(tmp).getTime();
                    }
                  catch (ParseException e2)
                    {
                     out.println(e.getClass().getName() + 
                        ":" + e2.getMessage());
                    }
                  
                  }
              }
           }
         // Hours to milliseconds: with the default 24 h the end lies 24 × 3600 × 1000 = 86,400,000
         // ms after the start.
         forecastEndTimeMillis = 
            forecastStartTimeMillis + forecastDurationHours * 3600 * 1000;
                     
         tmp = props.getProperty("runLog");
         if (tmp != null && tmp.length() > 0)
           {
            FileOutputStream fos;
            try
              {
               // The logs are opened in append mode, so successive forecasts add to the same file;
               // if opening fails, that log stays off.
               fos = new FileOutputStream(tmp, true);
               runLog = new PrintStream(fos);
              }
            catch (IOException e)
              {
               e.printStackTrace(IxpLog.err);
              }
              
           }
         tmp = props.getProperty("eventLog");
         if (tmp != null && tmp.length() > 0)
           {
            FileOutputStream fos;
            try
              {
               fos = new FileOutputStream(tmp, true);
               eventLog = new PrintStream(fos);
              }
            catch (IOException e)
              {
               e.printStackTrace(IxpLog.err);
              }
           }
         init();
        }
      
      /** returns false when simulation reaches end */
      public boolean stepNSeconds(int secondsIncrement)
         {
          // Before stepping, each job's alarm flag, last start, last end and exit code are reset.
          // After stepping they are refilled from the job's last run, so a job with no run keeps
          // the UNSET_TIME values.
          Job[] jobs = site.getJobTree();
          for (int joid=0; joid < jobs.length; joid++)
            {
             Job job = jobs[joid];
             job.setHasOpenAlarm(false);
             job.setLastStart(UNSET_TIME);
             job.setLastEnd(UNSET_TIME);

             job.setExitcode(0);
            }
          // secondsStepped accumulates, so three calls with 60 target start + 180,000 ms. The
          // target is clamped to forecastEndTimeMillis.
          secondsStepped += secondsIncrement; 
          long newTime = 
             forecastStartTimeMillis + (secondsStepped * 1000L);
          long until = Math.min(forecastEndTimeMillis, newTime);
          stepUntilTime(until);
          // After every event up to the target is processed, the clock is moved to the target
          // itself, so the site's update time reflects the requested step even when no event fell
          // on it.
          setTime(until);
          // Stamped with the simulated clock, now at the step target.
          site.setLastUpdateTime(currentTime());
          jobs = site.getJobTree();
          for (int joid=0; joid < jobs.length; joid++)
            {
             Job job = jobs[joid];
             Run run = job.getLastRun();
             if (run == null) continue;
             
             job.setLastStart(run.getStart_time());
             job.setLastEnd(run.getEnd_time());
             job.setLastRunMachine(run.getMachine());
             job.setExitcode(0);
            }
          // False once the clock has reached the end of the forecast window.
          return timer.currentTime() < forecastEndTimeMillis;
         }

      /** convenience for stepping to the end of the forecast interval */
      public void stepToEnd()
        {          
         // Unlike stepNSeconds, this leaves the clock at the last processed event and does not
         // refresh the jobs' last start, last end and machine fields.
         stepUntilTime(forecastEndTimeMillis);
         
        }
      
      /** Writes the run log and closes the log files */
      public void finish() throws IOException
        {
         // printRuns writes only while a run log is open. Both logs are then closed and set to
         // null, so a second call does nothing.
         printRuns();
         if (runLog != null)
           {
            runLog.close();
            runLog = null;
           }
         if (eventLog != null)
           {
            eventLog.close();
            eventLog = null;
           }
        }

      /**
       * Any Throwable from stepping or finishing is printed together with the heap size and the
       * simulated time. retire() runs in every case, so the object can't be stepped afterwards.
       */
      private void forecast()
        { 
         try
           {
            stepToEnd();       
            finish();
            /** forecast runs of NOEXEC jobs are marked NOEXEC */
            Job[] jobs = site.getInstance(instanceName).getJobTree();
            for (int i = 0; i < jobs.length; i++)
              {
               Job job = jobs[i];
               // Only jobs whose real status is 16 (NOEXEC) are relabeled: their predicted
               // successful runs (source 1, status 4) get status 16 and a NOEXEC machine, boxes
               // (type 98) excepted. This runs after finish(), so the run log written there still
               // shows these runs with status 4.
               if (job.getStatus() != 16)
                 {
                  continue;
                 }
               Run[] runs = job.getAllRuns();
               for (int j = 0; j < runs.length; j++)
                 {
                  if (
                      runs[j].getSource() == 1 
                      && runs[j].getStatus() == 4
                      && job.getJob_type() != 98)
                    {
                     runs[j].setStatus(16);
                     runs[j].setMachine("** NOEXEC **");
                    }
                 }
              }
           }
         catch (Throwable e)
           {
            e.printStackTrace(IxpLog.err);
            if (eventHeap != null)
             {
              IxpLog.out.println("heap size=" + eventHeap.size());
              IxpLog.out.println("forecast time=" + new Date(currentTime()));
             }
           }
         
         retire();
        }

      /**
       * Releases the maps, the heap and the site. This must be the last call, since stepping needs
       * both the heap and the site.
       */
      public void retire()
        {
         endEventMap.clear();
         endStatusMap.clear();
         runTimeMap.clear();
         eventHeap.retire();
         eventHeap = null;
         site = null;
        }

      /**
       * Wraps initX so that an initialization error is printed instead of escaping the
       * constructor; the object keeps whatever initX had set up by then.
       */
      private void init()
         {
          try
            {
             initX();
            }
          catch (ThreadDeath td)
            {
             throw td;
            }
          catch (Throwable e)
            {
             e.printStackTrace(IxpLog.out);
            }
         }
       
      /**
       * Builds the clock and heap and seeds the jobs while initializing is set, so each simulated
       * cost moves the clock by only 1 ms. It then reads command.N, endStatus.N and runTime.N,
       * each from index 0 up to the first missing index, so command.0 and command.2 without
       * command.1 drops command.2.
       */
      private void initX()
        {
         Instance instance = site.getInstance(instanceName);
         timer = new Timer(forecastStartTimeMillis, verbose, out);
         eventHeap = new Heap();
     
         Job[] jobs = instance.getJobTree();
         
         long start_time = IxpLog.currentTimeMillis();

         NextRunTime.initCount();
         
         initializing = true;
         initJobs(jobs); 
         initializing = false;
         
         // Measured in real milliseconds, not simulated time, and covering initJobs only.
         initTime = new Long(IxpLog.currentTimeMillis() - start_time);
         initMsg = instance.getName() + " forecast init:" + 
            (IxpLog.currentTimeMillis() - start_time) + "ms:";
      
         /** scheduled commands command.0, command.1, ... */
         int i = 0;
         while (true)
            {
             String cmd = props.getProperty("command." + i);
             if (cmd == null) break;
             // Commands are parsed after the jobs are seeded, so their SendEvents join a heap that
             // already holds the first tick and the jobs' first events.
             parseCommand(cmd);
             i++;
            }
         
         try
           {
            for (i = 0; true; i++)
              {
               String tmp = props.getProperty("endStatus." + i);
               if (tmp == null) break;
               // Each entry is a job name, then a status word; TERMINATED maps to 6 and any other
               // word to 5. A missing token throws NoSuchElementException, which the catch below
               // prints and which ends the reading of the remaining entries.
               StringTokenizer tok = new StringTokenizer(tmp);
               String jobName = tok.nextToken();
               String status = tok.nextToken();
               int endStatus = 5;
               if (status.equals("TERMINATED"))
                  endStatus = 6;
               // Keyed by the first token as written. getEndEventStatus looks up
               // job.getFullName(), so an entry applies only when the two strings are equal.
               endStatusMap.put(jobName, new Integer(endStatus));
              }

           }
         catch (Exception e)
           {
            e.printStackTrace(IxpLog.err);
           }
         try
           {
            for (i = 0; true; i++)
              {
               String tmp = props.getProperty("runTime." + i);
               if (tmp == null) break;
               StringTokenizer tok = new StringTokenizer(tmp);
               String jobName = tok.nextToken();
               String HHMMSS = tok.nextToken();
               // The value is converted to seconds: 01:30:00 stores 5,400. The same full-name
               // matching as for endStatus applies.
               int runTime = stringToRunTime(HHMMSS);
               runTimeMap.put(jobName, new Integer(runTime));
              }
           }
         catch (Exception e)
           {
            e.printStackTrace(IxpLog.err);
           }
         /** counts exclude the initialization */
         eventCount = 0;
         executionCount = 0;
        } 
       
      /**
       * Steps until specified simulated time is reached.
       *
       * @param until simulated millis from epoch
       */
      private void stepUntilTime(long until)
        {
         Long start = new Long(IxpLog.currentTimeMillis());
         while (!eventHeap.empty())
           {
            // The event is peeked first, so an event past the limit stays in the heap for the next
            // call; only events at or before until are taken.
            HeapEvent heapEvent = (HeapEvent) eventHeap.peek();
            
            /** used to step forecast a fixed amount */
            if (heapEvent.getEventTimeMillis() > until)
              break;

            // Each event first costs readEventTimeMillis, then the clock is moved to the event's
            // own time before process() runs, so costs charged inside process() count from the
            // event time.
            addTime(readEventTimeMillis);

            setTime(heapEvent.getEventTimeMillis());

            /** event */
            long time = currentTime();
            // The logged time was read before process(), so status-write costs added during
            // processing don't shift it.
            heapEvent = (HeapEvent) eventHeap.take();
            heapEvent.process();
            /** don't report on clock ticks - to many of them*/
            if (!(heapEvent instanceof TickEvent))
              {
               eventCount++;
               /** progress report every 10000 events */
               if (eventCount % 10000 == 9999)
                 {
                  // The counter is incremented before the check, so the message appears when it
                  // reaches 9,999, 19,999, … and prints 10000, 20000, …
                  IxpLog.out.println((eventCount + 1) + " events ...");
                 }
               // Ticks never reach this point, which matters because their job is null. A line is
               // logged only for jobs in filterSet and, when SECURE_SITE is set, known to it. Its
               // |-separated fields are simulated millis, formatted time, instance, job, parent
               // box, event name, qualifier and reason.
               if (eventLog != null
                   )
                 {
                  boolean all = true;
                  Job job = heapEvent.getJob();
                  if (!filterSet.contains(job.getFullName()))
                    all = false;
                  if (all && SECURE_SITE != null 
                      && SECURE_SITE.getByName(job.getFullName()) == null)
                    all = false;
                  if (all)
                    {
                     String jobName = job.getName();
                     String instance = job.getInstance().getName();
                     String parentName = "";
                     // The parent name is filled in only for nested jobs whose parent is a Job.
                     if (heapEvent.job.getDepth() > 0
                         && heapEvent.job.getParent() instanceof Job)
                       parentName = heapEvent.job.getParent().getName();
                     String eventName = heapEvent.getEventName();
                     String qualifierName = heapEvent.getEventQualifierName();
                     String reason = heapEvent.getReason();
                     String output =
                        "" + time +
                        "|" +
                        tickFormat.format(new Date(time)) +
                        "|" + instance +
                        "|" + jobName +
                        "|" + parentName +
                        "|" + eventName +
                        "|" + qualifierName +
                        "|" + reason;
                     eventLog.println(output);
                    }
                 }
              }
           }
         
         // Real milliseconds spent in this call. It is printed with the counts, which grow over
         // the whole forecast because only initX resets them.
         int stop_time = 
            (int) (IxpLog.currentTimeMillis() - start.longValue());
         IxpLog.out.println(initMsg + " events:" + eventCount + " runs:" +
            executionCount + ":" + stop_time + "ms");
         

        }
       
      /**
       * Sets the simulated status of each job and posts its first events.
       *
       * @param jobs the job tree of the instance
       */
      private void initJobs(final Job[] jobs)
         {               
          // Rounds down to a whole minute, so a clock at 10:07:42.500 gives a first tick at
          // 10:07:00.000, and later ticks fall on minute boundaries.
          long postTime = currentTime() - currentTime()%60000L;
          new TickEvent(null, postTime).post();

          /** status writes of the initialization cost no simulated time */
          site.setSimulationListener(new SimulationListener()
                 {
                  
                  // Each callback ignores its arguments, so reads and writes made while this
                  // listener is installed add no time at all.
                  public void statusRead() {}
                  
                  public void exitCodeRead() {}

                  public void exitCodeWrite() {}

                  public void statusWrite(Job job, int unused) {}
                 }
              );

          // maxRun_num starts at the highest existing run number of the instance, so predicted
          // runs are numbered after the real ones.
          Run[] runs = site.getInstance(instanceName).getAllRuns();
          for (int i = 0; i < runs.length; i++)
             {
              maxRun_num = Math.max(maxRun_num, runs[i].getRun_num());
             }
         
          /** simulated values of the globals start from their real values */ 
          GlobalVariable[] globals = site.getAllGlobals();
          for (int g = 0; g < globals.length; g++)
             {
              globals[g].setSimValue(globals[g].getValue());              
             }
          for (int i = 0; i < jobs.length; i++) 
            {
             if (jobs[i] == null) continue;
             // Jobs that NextRunTime classes as case 6 are flagged and lose their date conditions,
             // so setUpNext simply marks them time-OK.
             if (NextRunTime.isCase6(jobs[i]))
               {
                jobs[i].setCase6(true);
                jobs[i].setDate_conditions(false);
               }
            }

          for (Job job : jobs)
            {
        	  // An offline forecast ignores the real state: every job starts at status 8 with exit
        	  // code -1.
        	  if (offlineForecast)
        		  {
        		   job.setSimStatus(8, currentTime());
        		   job.setSimExitcode(-1);
        		  }
        	  else
        		  {
        		   job.setSimStatus(job.getStatus(), currentTime());
        		   job.setSimExitcode(job.getExitcode());
        		  }
            }
          try
            {
              if (!offlineForecast)
                {
                 /** NOEXEC jobs count as successful */
                 for (Job job : jobs)
                   {
                    if (job.getSimStatus() == 16)
                      {
                       job.setSimStatus(4, currentTime());
                       if (!job.isLevel0())
                         {
                          /** running parent started after this job: activate it */
                          Job tmp = (Job) job.getParent();
                          // When the parent box is running (1) and was started after this job's
                          // last start, the job missed that box run and becomes 9 (activated)
                          // instead.
                          if (tmp.getSimStatus() == 1
                              && tmp.getLastStart() > job.getLastStart())
                            {
                             job.setSimStatus(9, currentTime());   
                            }
                         }
                      }
                   }
                }
            }
            catch (ThreadDeath td)
               {
                throw td;
               }
            catch (Throwable e)
               {
                e.printStackTrace(IxpLog.out);
               }       
          
          for (int i = 0; i < jobs.length; i++) 
             {
              Job job = jobs[i];

              // Each job's starting simulated status picks its first events: running jobs get an
              // end, finished and inactive jobs a next start, and activated, restarting and
              // waiting jobs an immediate start attempt.
              switch (job.getSimStatus())
                 {
                  case 1:
                  case 3:
                   {
                    /** running and starting jobs continue their current run */
                    job.initRuns();
                    job.setSimStatus(1, currentTime());
                    // A real run that is still running (status 1) is kept and marked source 2.
                    // Otherwise a predicted run (source 1) starting now is added and numbered by
                    // setRun_num.
                    Run run = job.getLastRealRun();
                    if (run != null && run.getStatus() == 1)
                       {
                        run.setSource(2);
                       }
                    else 
                    {
                    int lastStart = (int) (currentTime() / 1000L);
                    run = new Run(job, lastStart);
                    run.setSource(1); // prediction
                    run.setStatus(1);
                    run.setForecastMachine(job);
                    setRun_num(job, run);
                    job.addRun(run);
                    }
                    Job[] children = (Job[]) job.getChildren();
                    if (children.length == 0)
                       {
                        // A job without children ends avg_runtime seconds after its last start: a
                        // last start of 1,000,000 s with an average of 300 s ends at 1,000,300,000
                        // ms. The value comes from job.getLastStart(), not from the run created
                        // above.
                        int avg_runtime = job.getAvg_runtime();
                        long end_time = (long) 1000 * (job.getLastStart() + avg_runtime);
                        new EndEvent(job, end_time).post();
                       }
                    else
                       {
                        // A running box ends now only if every child is already done; otherwise a
                        // later child completion calls checkBoxEnd again through checkParentEnd.
                        checkBoxEnd(job);
                       }
                   }
                    break;
                 case 4:
                 case 5:
                 case 6:
                 case 8:
                  // Offline, the next start is computed from the current time instead of being
                  // read from the job's stored next start.
                  if (offlineForecast)
                    {
                     setUpNext(job, currentTime(), true);
                     break;                    
                    }
                  if (job.getSimStatus() == 5)
                    {
                     // A job at status 5 whose last run's try count is still within n_retrys is
                     // restarted at once: ntry 1 with n_retrys 2 restarts, ntry 3 does not.
                     Run run = job.getLastRun();
                     
                     if (run != null 
                         && run.getNtry() <= job.getN_retrys())
                       {
                        startJob(job, job.getSimStatus(), "n_retrys");
                        break;
                       }
                    }
                  // A nested job without date conditions whose parent box is at 8, 4, 6 or 5 is
                  // marked time-OK and gets no event; it waits for the box to activate it.
                  if (job.getDepth() > 0
                     && job.getParent() instanceof Job
                     && !job.getDate_conditions())
                    {
                     Job parent = (Job) job.getParent();
                     int parentStatus = parent.getSimStatus();
                     if (
                      parentStatus == 8
                      || parentStatus == 4
                      || parentStatus == 6
                      || parentStatus == 5)
                        {
                         job.setTimeOK(true);
                         break;
                        }
                    }
                  
                  // Without any run, the job's stored next start time becomes its start event.
                  Run[] experiences = job.getAllRuns();
                  if (experiences.length == 0)
                    {
                     setUpNext(job,
                        getNext_start_timeMillis(job), false);
                     break;                    
                    }

                  /**
                   * Sync up level 1.n jobs that may not have been active
                   * and missed a parent finish.
                   */
                     if (job.getDepth() > 0 && 
                        job.getParent() instanceof Job)
                       {
                        Job parent = (Job) job.getParent();
                        if (parent != null 
                            && parent.getLastRealRun() != null
                            && job.getLastRealRun() != null)
                        {
                         // Both last real runs exist. A job run number below the box's means the
                         // job missed the box's latest run, so it is activated and may start; a
                         // higher number leaves it without a scheduled start; equal numbers
                         // schedule the next start normally.
                         int parentRun_num = parent.getLastRealRun().getRun_num();
                         int jobRun_num = job.getLastRealRun().getRun_num();
                         if (jobRun_num < parentRun_num)
                           {
                            job.setSimStatus(9, currentTime());
                            setUpNext(job, getNext_start_timeMillis(job), false);
                            if (canStart(job, 9))
                              startJob(job, 9, "delayed activation");
                            break;
                           }
                         else if (jobRun_num > parentRun_num)
                             break;
                         else if (jobRun_num == parentRun_num)
                           {                          
                            setUpNext(job,
                               getNext_start_timeMillis(job), false);
                            break;
                           }
                        }
                       }
                      // Reached when the sync above doesn't apply, such as for a top-level job or
                      // one without a last real run.
                      setUpNext(job,
                         getNext_start_timeMillis(job), false);
                      if (!job.getDate_conditions())
                        {
                        }
                     break;
                
                 // Jobs on ice (7) or on hold (11) get no event here.
                 case 7:
                 case 11:
                    break;
              
                 // An activated job has its next start scheduled and is started now if canStart
                 // allows it.
                 case 9:
                     setUpNext(job, getNext_start_timeMillis(job), false);                 
              
                     if (canStart(job, 9))
                        {
                         startJob(job, 9, "delayed from ACTIVATED");
                        }
                    break;                 
                 // Restart (10) and the waiting statuses 12 to 15 are started straight away, with
                 // a reason naming the status they came from.
                 case 10:
                    startJob(job, job.getSimStatus(), "delayed from RESTART");
                    break;                 
                 case 12:
                    startJob(job, job.getSimStatus(), "delayed from QUE_WAIT");
                    break;                 
                 case 13:
                    startJob(job, job.getSimStatus(), "delayed from WAIT_REPLY");
                    break;                 
                 case 14:
                    startJob(job, job.getSimStatus(), "delayed from PEND_MACH");
                    break;                 
                 case 15:
                    startJob(job, job.getSimStatus(), "delayed from RESWAIT");
                    break;                 
              
                 default:
                    /** any other status becomes INACTIVE */
                    job.setSimStatus(8, currentTime());
                 
                 }
              // Installed after each job's case, so from the first job on, status writes reach
              // statusWrite of this object; while initializing is still true, each adds only 1 ms.
              site.setSimulationListener(this); 
             }              
          }
       
      /**
       * Simulation event, ordered by its event time.
       */
      abstract class HeapEvent implements Comparable
        {
         /**
          * TickEvent is posted with a null job; every other event is built with one.
          */
         protected final Job job;
                 
         /**
          * Not final, because TickEvent advances it before reposting itself.
          */
         protected long eventTimeMillis; 
           
         /**
          * Shown in the event log and overwritten by subclasses or callers; SendEvent hides it
          * with a field of its own.
          */
         protected String reason = "<reason>";
         
         HeapEvent(Job job, long eventTimeMillis)
           {  
            this.job = job;
            this.eventTimeMillis = eventTimeMillis;
           } 

         public abstract void process();
         public String getEventName()
           {
            return "<event>";
           }
         public String getReason()
           {
            return reason;
           }
         public String getEventQualifierName()
           {
            return "<eventQualifier>";
           }
         /**
          * Only the event time orders events. Equal times compare as 0, so their relative order is
          * left to the heap, and an event time of 0 sorts ahead of every clock time.
          */
         public int compareTo(Object obj)
           {
            HeapEvent tmp = (HeapEvent) obj;
            
            if (this.eventTimeMillis < tmp.eventTimeMillis)
               return -1;

            if (this.eventTimeMillis > tmp.eventTimeMillis)
               return 1;
            
            return 0;
           }
         
         long getEventTimeMillis()
           {
            return this.eventTimeMillis;
           }
         
         /**
          * The same object may be posted again, as TickEvent does.
          */
         void post()
           {
            eventHeap.add(this);
           }
         
         public String toString()
           {
            return job.getFullName() + ":" + 
               new Date(eventTimeMillis) + 
               this.getClass().getName();
           }
         public Job getJob()
           {
            return job;
           }
        }

      class StartJobEvent extends HeapEvent
        {
         StartJobEvent(Job job, long eventTimeMillis)
            {  
             super(job, eventTimeMillis);
            } 

         @Override
         public void process()
           {
            process(false);
           }
         @Override
         public String getEventName()
           {
            return "STARTJOB";
           }
         /**
          * Marks the job time-OK first, since this event is its scheduled time, then starts it
          * only if canStart agrees; canStart may itself post a delayed start or an INACTIVE
          * change. forceStart only leaves the reason text at its default.
          */
         public void process(boolean forceStart)
            {  
             job.setTimeOK(true);
             int status = job.getSimStatus();

             if (canStart(job, status))
               {
                if (!forceStart)
                  {
                   reason = "Event was Scheduled based on Job Definition.";
                  }
                startJob(job, status, "date/time trigger");
               }
               else
               {
                reason = "Conditions do not allow Job to start. JOB NOT STARTED.";
               }
              
             }
         }
      
      /**
       * End time of the current run, extended to a configured run time.
       *
       * @param job
       * @param defaultEndEventTime
       * @return end event time in millis
       */
      private long getEndEventTime(Job job, long defaultEndEventTime)
        {
         // A configured run time can only lengthen a run. With a run start of 1,000 s and runTime
         // 5,400 s the candidate is 6,400,000 ms, used only when it is later than the default.
         // With an override, the job must have a last run.
         Integer val = (Integer) runTimeMap.get(job.getFullName());
         if (val == null)
           return defaultEndEventTime;
         Run run = job.getLastRun();
         long tentativeEndEventTime = (run.getStart_time() + 
            val.intValue()) * 1000L;
         if (tentativeEndEventTime > defaultEndEventTime)
           {
            return tentativeEndEventTime;
           }
         else
            return defaultEndEventTime;
        }

      
      /**
       * Configured end status of the job, or the given default.
       */
      private int getEndEventStatus(
         Job job, int defaultEndEventStatus)
        {
         // The configured status replaces any default, including the status a box gets from
         // checkBoxEnd.
         Integer val = (Integer) endStatusMap.get(job.getFullName());
         if (val == null)
            return defaultEndEventStatus;
         else
            return val.intValue();
        }

      class EndEvent extends ChangeStatusEvent 
        {
         /**
          * Set by KILLJOB, so the pending end does nothing when it comes due.
          */
         private boolean outOfService = false;
         
         EndEvent(Job job, long eventTimeMillis, int defaultEventStatus)
           {
            // Overrides are applied at construction, so the heap orders the event by the adjusted
            // time and status.
            super(job, 
               getEndEventTime(job, eventTimeMillis),
               getEndEventStatus(job, defaultEventStatus));
            // Registers as the job's pending end and replaces any earlier entry, so KILLJOB
            // reaches the most recently built end of that job.
            endEventMap.put(job.getFullName(), this);
           }
         EndEvent(Job job, long eventTimeMillis)
           {
            // Default end status 4, the successful end, unless endStatus.N says otherwise.
            this(job, eventTimeMillis, 4);
           }

         public void process()
           {
            // The entry is removed before the out-of-service check, so a killed end also leaves
            // the map.
            endEventMap.remove(job.getFullName());
            if (!outOfService)
               super.process();
           }
         
         public void markOutOfService()
           {
            outOfService = true;
           }
        }
      
      class ChangeStatusEvent extends HeapEvent
        {
         /**
          * Target simulated status; process() dispatches on it.
          */
         int status;
         
         ChangeStatusEvent(Job job, long eventTimeMillis, int status)
            {  
             super(job, eventTimeMillis);
             this.status = status;
            } 

         ChangeStatusEvent(Job job, long eventTimeMillis, int status, String reason)
            {  
             this(job, eventTimeMillis, status);
             this.reason = reason;
            } 
         public String getEventName()
           {
            return "CHANGE_STATUS";
           }
         public String getEventQualifierName()
           {
            return JobStatus.getStatusString(status);
           }

         public void process()
            {
             if (verbose)
                println("EVENT: CHANGE_STATUS    STATUS: " +
                   JobStatus.getStatusString(status) + " " + job.getFullName());
             
             switch (status)
                {
                 // Starting (3) or running (1) only records the status. A job that sets a global
                 // with a value posts a SET_GLOBAL SendEvent at the current time, so its
                 // dependents react after this event.
                 case 1:
                 case 3:
                  {
                   job.setSimStatus(status, currentTime());
                   if (job.setsGlobal())
                     {
                      GlobalVariableAtomic global =
                         job.getSendeventNameValueForServer();
                      if (global != null  && global.isValueSet())
                        {
                         SendEvent sendEvent =
                            new SendEvent(job, SET_GLOBAL, 
                            currentTime(), global.getNameAndValue());
                         sendEvent.post();
                        }
                     }
                  }
                     break;

                 // Statuses 4, 5 and 6 complete the run with exit codes 0, 1 and 9.
                 case 4:
                  completeRun(job, status, 0);
                    break;
                    
                 case 5:
                  completeRun(job, status, 1);
                    break;
                    
                 case 6:
                  completeRun(job, status, 9);
                    break;
                    
                 // Inactivation reaches activated children through separate events; each child
                 // repeats this step for its own children when processed. The parent box is then
                 // checked for its end.
                 case 8:
                    job.setSimStatus(status, currentTime());
                    /** inactivate children that are still activated */
                    Job[] children = (Job[]) job.getChildren();
                    for (int i = 0; i < children.length; i++)
                       {
                        if (children[i].getSimStatus() == 9)
                          {
                           // With event time 0 this event sorts ahead of every event at a clock
                           // time.
                           ChangeStatusEvent event = new 
                              ChangeStatusEvent(children[i], 0L, 8);
                           event.reason = "parent set to INACTIVE";
                           event.post();
                          }
                       }
                    checkParentEnd(job);
                    break;
                    
                 // Restart (10) goes straight to startJob, without canStart.
                 case 10:
                  startJob(job, job.getSimStatus(), "n_retrys trigger");
                  break;
                  
                 // Other statuses are only reported.
                 default:
                    out.println(
                       "unexpected change status:" + 
                       JobStatus.getStatusString(status));
                }
            return;
            }
         }

      class SendEvent extends HeapEvent
        {
         /**
          * One of the codes JOB_ON_ICE to SET_GLOBAL.
          */
         private final int event;
         private String eventName = "";
         private String eventQualifierName = "";
         /**
          * Hides HeapEvent.reason, so getReason() returns this field. Commands from parseCommand
          * use the three-argument constructor and log an empty name, qualifier and reason.
          */
         private String reason = "";

         SendEvent(Job job, int event, long eventTimeMillis)
            {
             super(job, eventTimeMillis);
             this.event = event;
            }

         /**
          * Used only for SET_GLOBAL; the qualifier carries the global's name and value for the
          * event log.
          */
         SendEvent(Job job, int event, long eventTimeMillis, String eventQualifierName)
            {
             super(job, eventTimeMillis);
             this.event = event;
             eventName = "SET_GLOBAL";
             this.eventQualifierName = eventQualifierName;
             reason = "JIL sendevent/SET_GLOBAL";
            }

         @Override
         public String getEventName()
           {
            return eventName;
           }
         @Override
         public String getEventQualifierName()
           {
            return eventQualifierName;
           }
         @Override
         public String getReason()
           {
            return reason;
           }

         @Override
         public void process()
            {
             switch (this.event)
                {
                 // Status 7 counts as done in checkBoxEnd, so after icing, the job's successors
                 // get a start check and its box an end check.
                 case JOB_ON_ICE:
                  {
                   println("EVENT: JOB_ON_ICE   JOB: " + job.getFullName());
                   job.setSimStatus(7, currentTime());
                   Job[] successors = job.getSuccessors();
                   for (int i = 0; i < successors.length; i++)
                      {
                       checkAndStart(successors[i], "delayed");
                      }
                   checkParentEnd(job);
                  }
                   break;

                 // Off ice only makes the job inactive (8); it isn't started here.
                 case JOB_OFF_ICE:
                   println("EVENT: JOB_OFF_ICE   JOB: " + job.getFullName());
                   job.setSimStatus(8, currentTime());
                   break;

                 case JOB_ON_HOLD:
                   println("EVENT: JOB_ON_HOLD   JOB: " + job.getFullName());
                   job.setSimStatus(11, currentTime());
                   break;

                 // Off hold activates the job and starts it if canStart allows; otherwise an
                 // INACTIVE change is posted.
                 case JOB_OFF_HOLD:
                  {
                   println("EVENT: JOB_OFF_HOLD   JOB: " + job.getFullName());
                   job.setSimStatus(9, currentTime());
                   int status = job.getSimStatus();
                   if (canStart(job, status))
                     {
                      startJob(job, status, "job off hold");
                      break;
                     }
                   new ChangeStatusEvent(job, executionCount, 8).post();
                  }
                   break;

                 // STARTJOB goes through StartJobEvent and so through canStart. FORCE_STARTJOB
                 // below calls startJob directly, which still refuses running jobs and jobs of
                 // other instances.
                 case STARTJOB:
                   new StartJobEvent(job, currentTime()).process(true);
                   break;

                 case FORCE_STARTJOB:
                   println("EVENT: FORCE_STARTJOB   JOB: " + job.getFullName());
                   startJob(job, job.getSimStatus(), "force start");
                   break;

                 case KILLJOB:
                  {
                   println("EVENT: KILLJOB   JOB: " + job.getFullName());
                   // The pending end is disabled rather than removed from the heap. The kill is
                   // then modelled as a status-6 change, which completeRun applies, with exit code
                   // 9, only when the job is running.
                   EndEvent endEvent = (EndEvent) endEventMap.get(job.getFullName());
                   if (endEvent != null)
                     {
                      endEvent.markOutOfService();
                     }
                   Job[] children = (Job[]) job.getChildren();
                   for (int i = 0; i < children.length; i++)
                      {
                       if (children[i].getSimStatus() == 9)
                         {
                          ChangeStatusEvent childEvent = new 
                             ChangeStatusEvent(children[i], 0L, 8);
                          childEvent.reason = "parent KILLJOB";
                          childEvent.post();
                         }
                      }
                   new ChangeStatusEvent(job, 0L, 6).post();
                  }
                   break;

                 case SET_GLOBAL:
                  {
                   // The variable is looked up in the site's set and, if absent, built from the
                   // job's name-value pair; then its simulated value is set.
                   GlobalVariableAtomic global = job.getSendeventNameValueForServer();
                   if (global == null)
                      break;
                   GlobalVariableSet globalSet = site.getGlobalVariableSet();
                   GlobalVariable variable = globalSet.get(global.getFullName());
                   if (variable == null)
                     {
                      variable = new GlobalVariable(global.getName(),
                         global.getInstance());
                     }
                   variable.setSimValue(global.getValue());
                   /** start the other jobs whose condition uses this global */
                   String[] jobNames = globalSet.getJobNamesByGlobal(variable.getFullName());
                   // Each other job listed for this global gets a start check if its condition
                   // text contains the compacted global name in parentheses; the sending job is
                   // skipped.
                   for (int i = 0; i < jobNames.length; i++)
                      {
                       if (jobNames[i].equals(job.getFullName()))
                          continue;
                       Job dependent = (Job) site.getByName(jobNames[i]);
                       String compactedName = "(" + 
                          variable.getCompactedName(site.getStringInternor()) + ")";
                       if (dependent.getCondition2().indexOf(compactedName) > -1)
                         {
                          checkAndStart(dependent, variable.toString());
                         }
                      }
                  }
                   break;

                 default:
                   out.println("unknown event:" + this.event);
                }
            }
        }

      private void checkParentEnd(Job job)
         {
          // Top-level jobs and jobs whose parent isn't a Job have no box to check.
          if (job.getDepth() == 0)
             return;
          if (!(job.getParent() instanceof Job))
             return;
          Job parent = (Job) job.getParent();
          checkBoxEnd(parent);
         }
       
      private void checkBoxEnd(Job boxJob)
        {
        /** Check for box's end */ 
        Job[] children = (Job[]) boxJob.getChildren();
        
        // Children are scanned from last to first: 5 or 6 in any child makes the box status 5,
        // while 4, 7 and 8 count as done. Any other status, such as 1 or 9, leaves the block with
        // no event. Children at 4, 6 and 8 give an EndEvent with 5; 4 and 1 give none; a box
        // without children ends with 4.
        int status = 4;
        int i = children.length - 1;
        Label:
           {
            for (; i >= 0; i--)
              {
               switch (children[i].getSimStatus())
                 {
                  case 5:
                  case 6:
                     status = 5;
                     // falls through
                  case 4:
                  case 7:
                  case 8:
                     continue;
                  default:
                     break Label;
                 }
              }
           /** all children are done */
            ChangeStatusEvent event = new EndEvent(boxJob, 0, status);
            // Time 0 goes through getEndEventTime, so a runTime.N entry for the box can still set
            // a later end.
            event.post();
            return;
           }
        
        }

      private void completeRun(Job job, int status, int exitcode)
         {
          // Only a running job completes, so a duplicate end, or a kill of a job that isn't
          // running, changes nothing.
          if (job.getSimStatus() != 1) 
             return;
          
          Run lastRun = job.getLastRun();
          if (lastRun != null)
             {
              // The end time is stored in seconds and also raised on the last run of every
              // enclosing box.
              int end_time = (int) (currentTime() / 1000L);
              setEnd_time(job, lastRun, end_time);
              lastRun.setStatus(status);
              lastRun.setExitcode(exitcode);
              job.setSimStatus(status, currentTime());
              job.setSimExitcode(exitcode);
             }
          else
             {
              IxpLog.out.println("no runs present:" + job.getFullName());
             }

          // The next scheduled start is computed from the completion time before successors are
          // checked.
          setUpNext(job);

          /** check successors */
          Job[] successors = job.getSuccessors(); // cond_id
          for (int i=0; i < successors.length; i++) 
             {
              // With verbose on, successors get the reason condition:<job>; otherwise the reason
              // is null.
              if (verbose)
                 checkAndStart(successors[i], "condition:" +
                    job.getFullName());
              else
                 checkAndStart(successors[i], null);
             }

          // The box check comes last, so successors may already have started when the box end is
          // posted.
          checkParentEnd(job);
            
         }

      /** schedules the next start after the current time */
      private void setUpNext(Job job)
         {
          // Computes the next start after the current simulated time.
          setUpNext(job, currentTime(), true);
         } 
      /**
       * With postEndEventMillis set, NextRunTime computes the next start after currentTimeMillis.
       * Otherwise currentTimeMillis is already the job's stored next start and is only checked or
       * zone-adjusted before posting. Jobs without date conditions are simply marked time-OK.
       */
      private void setUpNext(Job job, long currentTimeMillis, 
         boolean postEndEventMillis)
         {
          if (job.getDate_conditions()) 
            {
             try
                 {
                  long next_timeMillis = currentTimeMillis;
                  if (postEndEventMillis)
                    {
                     // NextRunTime.get returns seconds: a result of 1,000,000 posts a start at
                     // 1,000,000,000 ms.
                     next_timeMillis = 
                        1000L * NextRunTime.get(job, currentTimeMillis);
                     new StartJobEvent(job, next_timeMillis).post();
                     job.setTimeOK(false);
                     // Offline and outside the daemon, the computed start is also stored on the
                     // job, in seconds.
                     if (offlineForecast && !IxpDaemon.isIxpDaemon())
                       {
                        job.setNext_start_time((int) (next_timeMillis / 1000L));
                       }
                    }
                  /**
                   * A start time more than half a day in the past is due.
                   */
                  else if (currentTimeMillis + MILLIS_IN_HALF_DAY <
                     IxpLog.currentTimeMillis())
                    {
                     // This compares with the wall clock, not the simulated one: a stored 08:00
                     // start checked at 21:00 real time gives 20:00 < 21:00, so the job is due and
                     // no event is posted.
                     job.setTimeOK(true);
                    }
                  else
                     {
                        
                      try
                        {
                         SimDate job_next_timeMillis_simDate = new SimDate(next_timeMillis);
                        
                        SimDate nowDate = new SimDate(next_timeMillis);

                        // When the job has a time zone, a non-blank GUI time zone of the instance
                        // that TZMgr knows takes its place.
                        TimeZone timezone = TZMgr.getJavaTZ(job.getInstance().getAUTOSERV(), job.getName());
                        if (timezone == null)
                        {
                          nowDate.setTimeZone(timezone);
                        }
                        else
                        {
                          /** the GUI time zone of the instance overrides */
                          String gui_timezone = job.getInstance().getGUI_TIMEZONE();
                          if (gui_timezone != null && gui_timezone.trim().length() > 0)
                          {
                            TimeZone guiTimeZone = (TimeZone) TZMgr.getTZMap(
                               job.getInstance().getAUTOSERV()).get(gui_timezone);
                            if (guiTimeZone != null)
                            {
                              timezone = guiTimeZone;
                            }
                          }
                        }
                        
                        if (timezone != null)
                        {
                          nowDate.setTimeZone(timezone);
                  
                          // Copies the year, month, day, hour and minute, as read in the chosen
                          // zone, into the other SimDate. next_timeMillis becomes the instant at
                          // which that SimDate shows the same date and minute; seconds and
                          // milliseconds keep their values.
                          job_next_timeMillis_simDate.set(Calendar.YEAR, nowDate.get(Calendar.YEAR));
                          job_next_timeMillis_simDate.set(Calendar.MONTH, nowDate.get(Calendar.MONTH));
                          job_next_timeMillis_simDate.set(Calendar.DAY_OF_MONTH, nowDate.get(Calendar.DAY_OF_MONTH));
                          job_next_timeMillis_simDate.set(Calendar.HOUR_OF_DAY, nowDate.get(Calendar.HOUR_OF_DAY));
                          job_next_timeMillis_simDate.set(Calendar.MINUTE, nowDate.get(Calendar.MINUTE));
                  
                          next_timeMillis = job_next_timeMillis_simDate.getTimeInMillis();
                        }
                          } catch (ThreadDeath td) {
                            throw td;
                          } catch (Throwable e) {
                            // Any error here is printed, and the unadjusted stored time is still
                            // posted below.
                            IxpLog.out.println("setUpNext():" + job.getFullName() + ":" + e.getMessage());
                          }
                        
                        new StartJobEvent(job, next_timeMillis).post();
                        job.setTimeOK(false);
                       }                           
              }
              catch (NoDateConditionsException e)
              {
                // NoDateConditionsException turns date conditions off for the rest of the
                // forecast, so later calls take the time-OK branch.
                job.setTimeOK(true);
                job.setDate_conditions(false);
              }
              catch (IxpException e)
                {
                 IxpLog.out.println(
                    e.getMessage() + ":" + job.getFullName());
                }
             }
          else
             {
              job.setTimeOK(true);
             } 
         }
          
      /** Starts the job if its conditions allow it. */
      private void checkAndStart(Job succ, String reason)
         {
          // Pairs canStart and startJob for the job's current simulated status. Events posted by
          // canStart happen even when the start is refused.
          int status = succ.getSimStatus();
          if (canStart(succ, status))
             {
              startJob(succ, status, reason);
             }               
         }
      /**
       * Checks run in a fixed order and the first failure returns false. Exclude-calendar and
       * run-window failures also post events, so a refused check can still reschedule or
       * inactivate the job.
       */
      private boolean canStart(Job job, int status) 
         {         
          if (!job.getInstance().getName().equals(instanceName)) return false;
          
          /** running, starting, on hold and on ice jobs don't start */
          if (status == 1
              || status == 3
              || status == 11
              || status == 7)
             {
              return false;
             }
          
          /** inner jobs start only when restarted or activated */
          if (status != 10 && status != 9 && job.getDepth() > 0)
             return false;
          // A nested job also needs status 10 or 9 (checked above) and a running parent box;
          // top-level jobs skip both checks.
          Manageable parent = job.getParent();
          if (parent instanceof Job
              && ((Job) parent).getSimStatus() != 1)
             return false;

          /** scheduled start time not reached yet */
          if (!job.isTimeOK())
             return false;

          /** process exclude calendar */
          if (NextRunTime.inExcludeCalendar(job, currentTime()))
             {
              // Inside the exclude calendar, the job is made inactive by a posted event.
              ChangeStatusEvent event = 
                 new ChangeStatusEvent(job, currentTime(), 8, 
                    "exclude calendar");
              event.post();
              return false;
             } 
             
          /** run window */
          int winError = NextRunTime.checkRunWindow(job, currentTime());
           // checkRunWindow gives minutes. A positive value such as 15 reposts the start 15 × 60 ×
           // 1000 = 900,000 ms later; a negative value inactivates the job; 0 passes.
           if (winError != 0)
              {
               if (winError > 0)
                 {
                  new StartJobEvent(job, 
                     currentTime() + winError*60*1000L).post();
                 }           
               else // winError < 0
                 {
                  ChangeStatusEvent event = 
                     new ChangeStatusEvent(job, currentTime(), 8, 
                        "run window");
                  event.post();
                 }           
               return false;
              }

          /** job preconditions */
          Job[] preds = job.getPredecessors(); // cond_id
          // Conditions are evaluated at the current simulated time; the predecessor list fetched
          // above is used only once they hold.
          if (!job.isConditionOK(currentTime())) return false;
                 
          /** no runs should start immediately */
          if (job.getLastRun() == null)
            {
             return true;
            }
          /** no explicit dependencies */
          if (preds.length == 0)
             {
              return true;
             }                 
          else if (job.getDate_conditions())
             {
              return true;
             }
          else 
             {
              /** start when a predecessor is done and did not run, or 
               * ended less than half an hour ago */
              for (int i=0; i < preds.length; i++) 
                 {
                  // A predecessor with no end time that isn't running allows the start, as does
                  // one that ended within 30 minutes. Ended at second 1,000,000, the limit is
                  // (1,000,000 + 1,800) × 1000 ms, so a check at 1,001,200,000 ms passes and one
                  // at 1,002,000,000 ms doesn't.
                  Run parallel = preds[i].getLastRun();
                  if (parallel != null)
                     {
                      if (parallel.getEnd_time() == 
                          UNSET_TIME
                          && preds[i].getSimStatus() != 1)
                        {
                         return true;
                        }
                      long parallel_least_next_end_time = 
                                    (parallel.getEnd_time() + 30 * 60L) * 1000L;
                      if (parallel_least_next_end_time > currentTime())
                        {
                         return true;
                        }
                     }
                 } // for len(last)
              // No predecessor qualifies.
              return false;
             } // not date_conditions    
         }

      /**
       * Starts a job without rechecking its conditions; callers that need those checks call
       * canStart first.
       */
      private void startJob(Job job, int status, String reason)
         {
         if (!job.getInstance().getName().equals(instanceName)) return;
         
          /** a running job isn't started again */
          if (status == 1) return;
          
          /** box */
          if (job.getJob_type() == 98)
            {
            
             // A box gets its predicted run at once and pays no startup cost; an empty box ends
             // one second later.
             int lastStart = (int) (currentTime() / 1000L);
             Run newRun = new Run(job, lastStart);
             newRun.setSource(1); // prediction
             newRun.setStatus(1);
             newRun.setForecastMachine(job);
             if (runLog != null)
                newRun.setReason(reason);
             setRun_num(job, newRun);
             job.addRun(newRun);

             if (job.getChildren().length == 0)
                {
                 job.setSimStatus(1, currentTime());
                 new EndEvent(job, currentTime() + 1000).post();
                }
             else
                {
                 int savedStatus = status;
                 job.setSimStatus(1, currentTime());
                 // A box that was already activated (status 9 on entry) keeps its children's
                 // statuses. Otherwise all descendants are activated first, so the children can
                 // pass canStart, which needs 9 or 10 and a running parent.
                 if (savedStatus != 9)
                    activateProgeny(job);
                 Job[] children = (Job[]) job.getChildren();
                 for (int i=0; i < children.length; i++)
                    {
                     checkAndStart(children[i], "first step in box");
                    }
                }
            }
         else 
            {
             // executionCount counts plain-job starts. The starting event (3) is posted with that
             // count as its event time, which compareTo orders ahead of any clock time.
             executionCount++;
             ChangeStatusEvent event = new ChangeStatusEvent(job, 
                executionCount, 3, reason);               
             event.post();
             // The startup overhead is charged only when the job's real status isn't 16, so the
             // running event and the run start come that much later.
             if (job.getStatus() != 16)
               {
                addTime(startJobTimeMillis);
               }
             
             event = new ChangeStatusEvent(job, currentTime(), 1);               
             event.post();
             int start_time = (int) (currentTime() / 1000L);
             // The end is the start in seconds plus avg_runtime: a start at 1,000,000 s with an
             // average of 600 s gives 1,000,600,000 ms, which EndEvent may lengthen for a
             // runTime.N entry.
             long end_time = (start_time + job.getAvg_runtime()) * 1000L;
             
                Run run = new Run(job, start_time);
                run.setStatus(1);
                run.setSource(1); // prediction
                run.setForecastMachine(job);
                if (runLog != null)
                  {
                   run.setReason(reason);
                  }
                setRun_num(job, run);
                job.addRun(run);
                
                job.setSimStatus(1, currentTime());
             new EndEvent(job, end_time).post();
            } 
         }
      
      /**
       * Activates the descendants of a started box. Children on hold keep 
       * their status, children on ice keep their status and their 
       * descendants are inactivated.
       */
      private void activateProgeny(Job box)
          {
           Job[] children = 
              (Job[]) box.getChildren();

           for (int i=0; i < children.length; i++)
              {
               int savedStatus = children[i].getSimStatus();
               
               // Held children (11) keep their status, but their descendants are still activated.
               // Children on ice (7) make their subtree inactive. Every other child becomes 9 and
               // is recursed into.
               switch (savedStatus)
                 {
                  case 11:
                      activateProgeny(children[i]);
                      break;
                  case 7:
                      inactivateProgeny(children[i]);
                      break;
                  default:
                      children[i].setSimStatus(9, currentTime());
                      activateProgeny(children[i]);
                  }
              }
           }
       
      private void inactivateProgeny(Job parent)
          {
           Job[] children = 
              (Job[]) parent.getChildren();
           for (int i=0; i < children.length; i++)
              {
               int savedStatus = children[i].getSimStatus();
               
               // Every descendant, at any depth, becomes 8 except those on hold or on ice, and the
               // recursion continues below those too.
               switch (savedStatus)
                 {
                  case 11:
                  case 7:
                      /** Inherit original ON_ICE or ON_HOLD */ 
                      break;
                  default:
                      children[i].setSimStatus(8, currentTime());
                      break;
                  }
               inactivateProgeny(children[i]);
              }
          }

      private long getNext_start_timeMillis(Job job)
         {
          // The stored next start, in seconds, converted to milliseconds.
          return job.getNext_start_time() * 1000L;
         }

      public void statusRead()
         {
         }

      /**
       * Advances the simulated clock by the cost of a status write.
       */
      public void statusWrite(Job job, int status)
         {
          currentTime();
          // Costs by status: 1 uses setRunningTimeMillis (800 ms by default), 3
          // setStartingTimeMillis (400), 4 to 6 setDoneStatusTimeMillis (800) and all others
          // setStatusTimeMillis (50). While initializing, each is 1 ms.
          switch (status)
             {
              case 1:
                 addTime(setRunningTimeMillis);
                 break;
              case 3:
                 addTime(this.setStartingTimeMillis);
                 break;
              case 4:
              case 5:
              case 6:
                  addTime(setDoneStatusTimeMillis);
                  break;
              default:
                 addTime(setStatusTimeMillis);
             }
         }

      public void exitCodeRead()
         {
          // Exit-code reads cost readStatusTimeMillis; writes below cost setStatusTimeMillis.
          addTime(readStatusTimeMillis);
         }

      public void exitCodeWrite()
         {
          addTime(setStatusTimeMillis);
         }
       
      private void println(String msg)
         {
          if (verbose)
             {
              // Appends the second within the simulated minute, zero-padded: 7 gives :07 and 42
              // gives :42.
              long seconds = currentTime() / 1000L % 60L;
              msg += seconds < 10 ? " :0" + seconds : " :" + seconds;
              out.println(msg);
             }
         }
       
      private void parseCommand(String command)
         {
          try
             {
              // Any exception while parsing, such as a name that resolves to something other than
              // a Job, is reported as a bad command, and the command is dropped.
              parseCommand(command, false);
             }
          catch (Exception e)
             {
              out.println(
                 "bad command:" + e.getClass().getName() + ":" + command);
             }
         }

      /**
       * Parses one command of the form -J job -E event -T date time and 
       * posts it as a future event.
       *
       * @throws Exception
       */
      private void parseCommand(String command, boolean warningOKCommand)
         throws Exception
         {
          // Tokens are split on spaces. Options may come in any order, and a repeated option
          // overwrites the earlier value.
          String[] tok = NameMatch.getTokens(command, ' ', false);
          Job job = null;
          int event = -1;
          Date tm = null;
          for (int i = 0; i < tok.length; i++)
             {
              if (tok[i].equals("-J"))
                 {
                  // Each option needs a following value that doesn't start with -; otherwise the
                  // command is reported and dropped.
                  if (i == tok.length - 1)
                     {
                      out.println("bad command:1:" + command);
                      return;
                     }

                  String jobName = tok[i + 1];

                  if (jobName.startsWith("-"))
                     {
                      out.println("bad command:2:" + command);
                      return;
                     }
                  job = (Job) site.getByName(jobName);
                 }
              else if (tok[i].equals("-E"))
                 {
                  if (i == tok.length - 1)
                     {
                      out.println("bad command:3:" + command);
                      return;
                     }

                  String name = tok[i + 1];

                  if (name.startsWith("-"))
                     {
                      out.println("bad command:4:" + command);
                      return;
                     }
                  // Only the seven sendevent names below are accepted; SET_GLOBAL can't be
                  // scheduled by a command.
                  if (name.equals("JOB_ON_HOLD"))
                     {
                      event = JOB_ON_HOLD;
                     }
                  else if (name.equals("JOB_OFF_HOLD"))
                     {
                      event = JOB_OFF_HOLD;
                     }
                  else if (name.equals("JOB_ON_ICE"))
                     {
                      event = JOB_ON_ICE;
                     }
                  else if (name.equals("JOB_OFF_ICE"))
                     {
                      event = JOB_OFF_ICE;
                     }
                  else if (name.equals("STARTJOB"))
                     {
                      event = STARTJOB;
                     }
                  else if (name.equals("FORCE_STARTJOB"))
                     {
                      event = FORCE_STARTJOB;
                     }
                  else if (name.equals("KILLJOB"))
                     {
                      event = KILLJOB;
                     }
                  else
                     {
                      out.println("bad or unsupported event:" + name + ":" +
                         command);
                      return;
                     }
                 }
              else if (tok[i].equals("-T"))
                 {
                  // -T needs two following tokens, the date and the time, which are rejoined and
                  // unquoted before parsing with sendeventFormat.
                  if (i >= tok.length - 2)
                     {
                      out.println("bad command:5:" + command);
                      return;
                     }
                  /** date and time, optionally quoted */
                  String dateTime = NameMatch.getTokens(
                     tok[i + 1] + " " + tok[i + 2], '\"', false)[0];
                  try
                     {
                      tm = sendeventFormat.parse(dateTime);
                     }
                  catch (java.text.ParseException e)
                     {
                      out.println("bad command:" + e.getMessage() + ":" +
                         command + ":" + dateTime + ":");
                      return;
                     }
                 }
             }

          // An unknown job name leaves job null and is reported here too.
          if (job == null || tm == null || event == -1)
             {
              out.println("bad command:6:" + command);
              return;
             }
          /** Future event */
          new SendEvent(job, event, tm.getTime()).post();
          } // end parseCommand()
      
      void setTime(long newTime)
        {     
         timer.setTime(newTime);
       }
      void addTime(long milliseconds)
        {
         // While initializing, every cost is 1 ms, whatever its configured size.
         if (initializing)
            timer.addTime(1L);
         else
            timer.addTime(milliseconds);
        }

      public long currentTime()
         {
          return timer.currentTime();
         }
      
      /** clock tick, posted again every minute */
      class TickEvent extends HeapEvent
         {
          TickEvent(Job job, long eventTimeMillis)
            {  
             super(job, eventTimeMillis);
            } 
          public void process()
            {
             // Reposts the same object a minute later, so the single tick keeps recurring every
             // 60,000 ms.
             eventTimeMillis += 60000L; 
             post();
            }
          }
      private void printRuns()
        {
         if (runLog == null)
            return;
         
         // Runs are sorted with RunSortor, then filtered: those that ended before the real current
         // time are dropped, and so are runs of jobs outside filterSet or, when it is set,
         // SECURE_SITE.
         Run[] runs = site.getInstance(instanceName).getAllRuns();
         Arrays.sort(runs, new RunSortor());
         // Runs that ended before the wall clock are skipped. Runs without an end time are kept
         // because their end time is UNSET_TIME.
         int timeLimit = (int) (IxpLog.currentTimeMillis()/1000L);
         for (int i = 0; i < runs.length; i++)
            {
             if (runs[i].getEnd_time() != UNSET_TIME
                 && runs[i].getEnd_time() < timeLimit)
               {
                continue;
               }
             Instance instance = site.getInstance(runs[i].getInstanceID());
             Job tmpJob = instance.getJob(runs[i].getJoid());
             if (!filterSet.contains(tmpJob.getFullName()))
                continue;
             if (SECURE_SITE != null
                 && SECURE_SITE.getByName(tmpJob.getFullName()) == null)
               continue;
             String jobName = tmpJob.getName();
             String parentName = "";
             if (tmpJob.getDepth() > 0
                 && tmpJob.getParent() instanceof Job)
               parentName = tmpJob.getParent().getName();
             String tEnd = "---";
             String runTimeDescription = "---";
             // The length is end minus start in seconds: 3,725 gives 1h02m05s and 125 gives
             // 02m05s, with hours shown only when nonzero.
             if (runs[i].getEnd_time() != UNSET_TIME)
               {
                long mEnd_time = (long) runs[i].getEnd_time() * 1000L;
                tEnd = this.tickFormat.format(new Date(mEnd_time));
                int runTime = runs[i].getEnd_time() - runs[i].getStart_time();
                int H = runTime / 3600;
                int M = (runTime - 3600*H ) / 60;
                int S = runTime - 3600*H - 60*M;
                /** hours and precision format */
                runTimeDescription = 
                   (H > 0 ? "" + H + 'h' : "") + 
                   (M > 9 ? "" + M : "0" + M) + 'm' +
                   (S > 9 ? "" + S : "0" + S) + 's';
               }
             else if (runs[i].getSource() == 0 
                      || runs[i].getSource() == 2)
                {
                 /** an unfinished real run is shown only if it is the last one */
                 Run lastRun = tmpJob.getLastRealRun();
                 // An unfinished real run is shown only when it is the job's last real run;
                 // unfinished predicted runs are always kept.
                 if (lastRun == null || lastRun.getStart_time() != runs[i].getStart_time())
                    continue;
                }
             // One line per run: instance, job, parent, start seconds and time, end seconds and
             // time (--- when unset), length, machine, status and reason.
             String log =
                instance.getName() +
                "|" + jobName +
                "|" + parentName +
                "|" + runs[i].getStart_time() +
                "|" + this.tickFormat.format(
                   new Date(1000L * (runs[i].getStart_time()))) +
                "|" + runs[i].getEnd_time() +
                "|" + tEnd + 
                "|" + runTimeDescription + 
                "|" + runs[i].getMachine() +
                "|" + JobStatus.getStatusString(runs[i].getStatus()) +
                "|" + runs[i].getReason();
             runLog.println(log);
            }
        }
       
       /**
        * Truncates or pads with spaces on the right to exactly field_length: ("ab", 4) gives "ab
        * " and ("abcdef", 4) gives "abcd".
        */
       static String format(String raw, int field_length)
          {
           if (raw.length() > field_length)
              {
               return raw.substring(0, field_length);
              }
           else
              {
               StringBuffer tmp = new StringBuffer(raw);
               
               int i = 0;
               while (tmp.length() < field_length)
                  {
                   tmp.append(' ');
                   i++;
                  }
                  return tmp.toString();
              }
         }
       
       private void setRun_num(Job job, Run run)
         {
          // Top-level jobs, and jobs whose parent isn't a Job, take the next number. A job inside
          // a box reuses the number of the box's last run, so one box run and its children share a
          // number: with maxRun_num 41, a top-level box start gets 42 and its children get 42 too.
          // A child of a box with no run takes a new number.
          if (job.getDepth() == 0)
            {
            maxRun_num++;
            run.setRun_num(maxRun_num);
           }
          else if (!(job.getParent() instanceof Job))
          {
           maxRun_num++;
           run.setRun_num(maxRun_num);
          }
          else
          {
             Job parent = (Job) job.getParent();
             Run parentRun = parent.getLastRun();
             if (parentRun != null)
               {
                run.setRun_num(parentRun.getRun_num());
               }
             else
               {
                maxRun_num++;
                run.setRun_num(maxRun_num);
               }              
          }
         }
        
      private void setEnd_time(Job job, Run run, int end_time)
         {
          run.setEnd_time(end_time);
          set_BoxEndtime(job, end_time);
         }       
      private void set_BoxEndtime(Job job, int end_time)
        {
         Object obj = job.getParent();
         if (!(obj instanceof Job))
            return;
         Job parent = (Job) obj;
         Run lastRun = parent.getLastRun();
         if (lastRun == null)
            return;
         // Each enclosing box's last run end becomes the larger of its own end and the child's,
         // walking up until a parent isn't a Job or has no run.
         int end = Math.max(end_time, lastRun.getEnd_time());
         lastRun.setEnd_time(end);
         set_BoxEndtime(parent, end);
        }
       
       /**
           * Converts a run time of the format HH:mm:ss to seconds.
           *
           * @param theTime the time
           */
          public static int stringToRunTime(String theTime)
             {
              // Fields are read at fixed positions 0–1, 3–4 and 6–7, so the string needs at least
              // eight characters; a shorter one throws StringIndexOutOfBoundsException outside the
              // try. A bad field is printed, and it and any later fields stay 0: 01:30:00 gives
              // 5,400, while 01:xx:00 gives 3,600.
              String Hour = null;
              String Minute = null;
              String Second = null;
              int HTime = 0;
              int MTime = 0;
              int STime = 0;
              /* The time string is of the format HH:mm:ss */
              Hour = theTime.substring(0,2);
              Minute = theTime.substring(3,5);
              Second = theTime.substring(6,8);
              try {
                  HTime = java.lang.Integer.parseInt(Hour);
                    MTime = java.lang.Integer.parseInt(Minute);
                    STime = java.lang.Integer.parseInt(Second);
                }
                catch (java.lang.Exception e)
                   {
                    e.printStackTrace(IxpLog.err);
                   }
    
              return (HTime*3600 + MTime*60 + STime);
             }

          public static String runTimeToString(int theTime)
          {
              String HH = null;
              String MM = null;
              String SS = null;
              // Each field is padded to two digits, but hours aren't capped: 5,400 gives
              // 01h30m00s, 45,296 gives 12h34m56s and 360,000 gives 100h00m00s.
              int HTime = theTime/3600;
              int MTime = (theTime-HTime*3600)/60;
              int STime = theTime-HTime*3600-MTime*60;
              HH = ""+HTime+"h";
              if(HTime<10) HH = "0"+HTime+"h";
              MM = ""+MTime+"m";
              if(MTime<10) MM = "0"+MTime+"m";
              SS = ""+STime+"s";
              if(STime<10) SS = "0"+STime+"s";
              
              return HH+MM+SS;
          }  

      public static com.dorlavan.ixp.core.Site getSECURE_SITE()
        {
         return SECURE_SITE;
        }
      public static void setSECURE_SITE(com.dorlavan.ixp.core.Site siteIn)
        {
         // Static and shared by every Forecastor in the JVM; null turns the restriction off for
         // both the event log and the run log.
         Forecastor.SECURE_SITE = siteIn;
        }   
    }
