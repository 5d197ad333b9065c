/*
 * Computes a job's next run time, in epoch seconds, from its date conditions. get sets the shared
 * SimDate time zone for the job, then the constructor sorts the job into one of five schedule
 * cases. calculate repeatedly asks the matching calculateCase method for a candidate, checks it
 * against the run window and exclude calendar, and moves the search point forward until a
 * candidate passes. Static counters record how many calculations ran and how long they took,
 * overall and per case.
 */
package com.dorlavan.ixp.core.simulator;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Autocal;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Time;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NextRunTime
{
  private boolean safeguard = false;
  /**
   * Counts how often calculate moved a candidate or stepped the search point; above 2 a line is
   * logged.
   */
  private int safeguardCount = 0;
  private static final int SECONDS_IN_DAY = 86400;
  private static final int MINUTES_IN_DAY = 1440;
  Job job;
  /**
   * Search point: a candidate is accepted only when strictly after it.
   */
  SimDate currentDate;
  /**
   * Working candidate; each calculateCase reads and replaces it.
   */
  SimDate nrtDate;
  SimDate nextRunTime = new SimDate();

  /**
   * Fields of nrtDate captured at the top of each pass of calculate, before the case method
   * changes it.
   */
  int cur_mins = 0;
  int cur_hour = 0;
  int cur_hour_in_mins = 0;
  int cur_days_of_week = 0;
  int case_nbr;
  long start_mins;
  /**
   * Start times of the day in minutes after the constructor's division by 60, to compare with
   * cur_hour_in_mins; getNextStartTime relies on them being ascending.
   */
  int[] start_times;
  int days_of_week;
  Autocal run_calendar;
  int run_window;
  Autocal exclude_calendar;
  boolean date_conditions;
  private int counter = 0;

  private NextRunTime(Job job, SimDate date)
    throws IxpException
  {
    this.job = job;
    // Starting one millisecond early lets a run exactly at the requested time pass the
    // strictly-after test in calculate.
    currentDate = new SimDate(date.getTimeInMillis() - 1);
    nrtDate = new SimDate(date.getTimeInMillis());
    this.start_mins = job.getStart_minsMask();
    // The job's array is cloned so the division leaves the job unchanged.
    this.start_times = ((int[])job.getStart_times().clone());
    for (int i = 0; i < this.start_times.length; i++) {
      this.start_times[i] /= 60;
    }
    this.days_of_week = job.getDays_of_weekMask();
    this.run_calendar = job.getRun_calendar();
    this.run_window = job.getRun_windowPack();
    this.exclude_calendar = job.getExclude_calendar();
    this.date_conditions = job.getDate_conditions();

    // On no match the job's date conditions are switched off before the exception is thrown.
    this.case_nbr = getCase();
    if (this.case_nbr == -1) {
      job.setDate_conditions(false);
      throw new NoDateConditionsException(job.getFullName());
    }
  }

  /**
   * Chooses the rule from which conditions are present: 1 is start minutes with week days, 2 start
   * minutes with a run calendar, 3 start times with week days, 4 start times with a run calendar,
   * 5 a run calendar alone; any other mix, including week days together with a calendar, gives -1.
   */
  private int getCase()
  {
    if ((this.start_mins > 0L) && (this.start_times.length == 0) && (this.days_of_week > 0) && (this.job.getRun_calendarName().length() == 0))
    {
      return 1;
    }

    if ((this.start_mins > 0L) && (this.start_times.length == 0) && (this.days_of_week == 0) && (this.job.getRun_calendarName().length() > 0))
    {
      return 2;
    }

    if ((this.start_mins == 0L) && (this.start_times.length > 0) && (this.days_of_week > 0) && (this.job.getRun_calendarName().length() == 0))
    {
      return 3;
    }

    if ((this.start_mins == 0L) && (this.start_times.length > 0) && (this.days_of_week == 0) && (this.job.getRun_calendarName().length() > 0))
    {
      return 4;
    }

    if ((this.start_mins == 0L) && (this.start_times.length == 0) && (this.days_of_week == 0) && (this.job.getRun_calendarName().length() > 0))
    {
      return 5;
    }

    return -1;
  }

  /**
   * True only for a job whose sole date condition is an exclude calendar.
   */
  static boolean isCase6(Job job) {
    if ((job.getStart_minsMask() == 0L) && (job.getDays_of_weekMask() == 0) && (job.getStart_times().length == 0) && (job.getRun_calendarName().length() == 0) && (job.getExclude_calendarName().length() != 0))
    {
      return true;
    }
    return false;
  }

  /**
   * Copies the date and clears hour, minute and second in the date's own zone; milliseconds are
   * left as they were.
   */
  static SimDate getMidNight(SimDate date)
  {
    SimDate midnightDate = new SimDate(date.getTimeInMillis());
    midnightDate.setHours(0);
    midnightDate.setMinutes(0);
    midnightDate.setSeconds(0);
    return midnightDate;
  }

  static SimDate getNextMidnight(SimDate date) {
    SimDate midnightDate = getMidNight(date);

    // newDate keeps the local time of day across a DST change, so the result lands on midnight.
    return newDate(midnightDate, 1, 0, 0);
  }

  /**
   * Takes epoch seconds; both getMidNightI forms return epoch seconds.
   */
  static SimDate getMidNight(int time) {
    return getMidNight(new SimDate(time * 1000L));
  }

  static int getMidNightI(SimDate date) {
    return (int)(getMidNight(date).getTimeInMillis() / 1000L);
  }

  static int getMidNightI(int time) {
    return getMidNightI(new SimDate(time * 1000L));
  }

  static SimDate newDate(SimDate date, int days, int hours, int mins)
  {
    // Days are added as 24 hours and then moved back to the same local time of day, so a DST
    // change does not shift the result; hours and minutes are fixed-length.
    SimDate day = new SimDate(date.getTimeInMillis() + days * MINUTES_IN_DAY * 60L * 1000L);
    int shift = day.getHours() * 60 + day.getMinutes() - (date.getHours() * 60 + date.getMinutes());
    // The shift is kept within -720..720 so a change that crosses midnight is read the short way:
    // from 23:30 to 00:30 gives 30 - 1410 = -1380, corrected to 60, so one hour is taken off.
    if (shift > 720) shift -= MINUTES_IN_DAY; else if (shift < -720) shift += MINUTES_IN_DAY;
    return new SimDate(day.getTimeInMillis() - shift * 60L * 1000L + hours * 60 * 60L * 1000L + mins * 60L * 1000L);
  }

  /**
   * Bit n of start_mins means minute n of the hour. The search begins at ind + 1 and wraps past
   * 59, so a result below ind means the next hour: with bits 15 and 45 set, ind 20 gives 45 and
   * ind 50 gives 15. An empty mask yields 59.
   */
  private int getNextStartMin(long start_mins, int ind)
  {
    int i = ind + 1;
    for (int j = 0; j < 60; j++) {
      int index = (i + j) % 60;
      if ((start_mins & 1L << index) > 0L)
        return index;
    }
    return 59;
  }

  /**
   * Finds the first start time at or after ind + 1, or wraps to the first. The array must be
   * ascending and not empty.
   */
  private int getNextStartTime(int[] start_times, int ind)
  {
    int i = ind + 1;
    for (int j = 0; j < start_times.length; j++) {
      if (start_times[j] >= i)
        return start_times[j];
    }
    return start_times[0];
  }

  /**
   * dow holds one bit per weekday, bit 0 for Sunday, matching SimDate.getDay. Returns the first
   * set day at or after ind, else the earliest set day; with Monday and Thursday set, ind 5 gives
   * 1. An empty mask yields -1.
   */
  private int getNextDoWeek(int dow, int ind)
  {
    int i = 0; int j = -1;
    for (int k = 0; k < 7; k++) {
      if ((dow & 1L << k) > 0L) {
        if (j == -1)
          j = k;
        if (k >= ind) {
          i = k;
          break;
        }
      }
    }
    if (i == 0)
      return j;
    return i;
  }
  /**
   * Case 1: when the next start minute wrapped, the candidate moves to the next hour and the
   * weekday is refreshed, since that hour may fall on the next day.
   */
  private SimDate calculateCase1() {
    int startmin = getNextStartMin(this.start_mins, this.cur_mins);

    if (startmin < this.cur_mins) {
      this.nrtDate = newDate(this.nrtDate, 0, 1, 0);
      this.cur_days_of_week = this.nrtDate.getDay();
    }
    this.nrtDate.setMinutes(0);
    int nextDay = getNextDoWeek(this.days_of_week, this.cur_days_of_week);

    // A later run day is reached from its midnight plus the first start minute, an earlier one by
    // wrapping the week; e.g. only Wednesday set on a Monday gives 3 > 1, two days on. The current
    // day keeps its hour with startmin added.
    if (nextDay > this.cur_days_of_week) {
      this.nrtDate.setHours(0);
      this.nrtDate = newDate(this.nrtDate, nextDay - this.cur_days_of_week, 0, getNextStartMin(this.start_mins, 0));
    }
    else if (nextDay < this.cur_days_of_week) {
      this.nrtDate.setHours(0);
      this.nrtDate = newDate(this.nrtDate, 7 - this.cur_days_of_week + nextDay, 0, getNextStartMin(this.start_mins, 0));
    }
    else {
      this.nrtDate = newDate(this.nrtDate, 0, 0, startmin);
    }

    return this.nrtDate;
  }

  /**
   * Case 2 follows case 1 but takes run days from run_calendar, asked for its next date from the
   * candidate's midnight.
   */
  private void calculateCase2() {
    int startmin = getNextStartMin(this.start_mins, this.cur_mins);

    if (startmin < this.cur_mins) {
      this.nrtDate = newDate(this.nrtDate, 0, 1, 0);
    }

    this.nextRunTime = new SimDate(this.run_calendar.getNextDate(getMidNight(this.nrtDate).getTime()));
    this.nrtDate.setMinutes(0);
    this.nextRunTime = getMidNight(this.nextRunTime);

    // A calendar day after currentDate is a later day and starts at the first start minute;
    // otherwise the run stays in the current hour at startmin.
    if (this.nextRunTime.compareTo(this.currentDate) > 0) {
      this.nrtDate.setHours(0);
      this.nrtDate = newDate(this.nextRunTime, 0, 0, getNextStartMin(this.start_mins, 0));
    }
    else {
      this.nrtDate = newDate(this.nrtDate, 0, 0, startmin);
    }
  }

  /**
   * Computes a case 3 time straight from nrtDate, without the snapshot fields: a later start time
   * on a run day is used that day, otherwise the first start time on the next run day, 7 days
   * ahead when only this weekday is set. A result before nrtDate is only logged.
   */
  private void calculateCase3X()
  {
    SimDate tdate = new SimDate(this.nrtDate.getTimeInMillis());
    int curdayofweek = tdate.getDay();
    int nextdayofweek = getNextDoWeek(this.days_of_week, tdate.getDay());

    if (nextdayofweek == curdayofweek) {
      int cursmins = tdate.getHours() * 60 + tdate.getMinutes();
      // Being below the last start time means getNextStartTime finds one today without wrapping.
      if (cursmins < this.start_times[(this.start_times.length - 1)]) {
        int starttime = getNextStartTime(this.start_times, cursmins);
        tdate.setHours(0);
        tdate.setMinutes(0);
        SimDate tn = newDate(tdate, 0, 0, starttime);
        if (tn.getTimeInMillis() < this.nrtDate.getTimeInMillis()) {
          IxpLog.out.println("(1): next run time in past!");
        }
        this.nrtDate = tn;
        return;
      }
      // The following run day is searched from tomorrow's weekday; c1 counts days to it, wrapping
      // the week when it is not ahead.
      int tempdow = getNextDoWeek(this.days_of_week, (tdate.getDay() + 1) % 7);
      int starthour = this.start_times[0];
      tdate.setHours(0);
      tdate.setMinutes(0);
      int c1 = 0;
      if (curdayofweek < tempdow)
        c1 = tempdow - curdayofweek;
      else {
        c1 = 7 + tempdow - curdayofweek;
      }
      SimDate tn = newDate(tdate, c1, 0, starthour);
      if (tn.getTimeInMillis() < this.nrtDate.getTimeInMillis()) {
        IxpLog.out.println("(2): next run time in past!");
      }
      this.nrtDate = tn;
    }
    else {
      int starthour = this.start_times[0];
      tdate.setHours(0);
      tdate.setMinutes(0);
      int c1 = 0;
      if (curdayofweek < nextdayofweek)
        c1 = nextdayofweek - curdayofweek;
      else {
        c1 = 7 + nextdayofweek - curdayofweek;
      }
      SimDate tn = newDate(tdate, c1, 0, starthour);
      if (tn.getTimeInMillis() < this.nrtDate.getTimeInMillis()) {
        IxpLog.out.println("(3): next run time in past!");
      }
      this.nrtDate = tn;
    }
  }

  private void calculateCase3()
  {
    int nextruntime = getNextStartTime(this.start_times, this.cur_hour_in_mins);

    // The first start time coming back below the current minute means the search wrapped, so the
    // candidate moves a day on. Example: start times 480 and 1020 at minute 1110; none is 1111 or
    // more, 480 is returned, and the run moves to tomorrow.
    if ((nextruntime == this.start_times[0]) && (this.cur_hour_in_mins > nextruntime)) {
      this.nrtDate = newDate(this.nrtDate, 1, 0, 0);
      this.cur_days_of_week = this.nrtDate.getDay();
      nextruntime = this.start_times[0];
    }
    this.nrtDate.setHours(0);
    this.nrtDate.setMinutes(0);

    // Run days later or earlier in the week take their first start time; the current day uses
    // nextruntime.
    int nextday = getNextDoWeek(this.days_of_week, this.cur_days_of_week);

    if (nextday > this.cur_days_of_week) {
      this.nrtDate = newDate(this.nrtDate, nextday - this.cur_days_of_week, 0, getNextStartTime(this.start_times, 0));
    }
    else
    {
      if (nextday < this.cur_days_of_week) {
        this.nrtDate = newDate(this.nrtDate, 7 - this.cur_days_of_week + nextday, 0, getNextStartTime(this.start_times, 0));
      }
      else
      {
        this.nrtDate = newDate(this.nrtDate, 0, 0, nextruntime);
        // the computed time may still lie in the past; move on to the next run day
        if (this.nrtDate.compareTo(this.currentDate) < 0) {
          int nextday1 = getNextDoWeek(this.days_of_week, this.cur_days_of_week + 1);
          this.nrtDate = newDate(this.nrtDate, nextday1 -this.cur_days_of_week, 0, 0);
        }
      }
    }
  }

  /**
   * Case 4 pairs start times with run_calendar; a current minute above the returned start time
   * means it wrapped, so the search moves a day on before asking the calendar.
   */
  private void calculateCase4() {
    int nextruntime = getNextStartTime(this.start_times, this.cur_hour_in_mins);

    if (this.cur_hour_in_mins > nextruntime) {
      this.nrtDate = newDate(this.nrtDate, 1, 0, 0);
    }
    this.nextRunTime = new SimDate(this.run_calendar.getNextDate(getMidNight(this.nrtDate).getTime()));

    this.nextRunTime.setHours(0);
    this.nextRunTime.setMinutes(0);

    // A calendar day after currentDate starts at its first start time; otherwise nextruntime is
    // used on that day.
    if (this.nextRunTime.compareTo(this.currentDate) > 0)
      this.nrtDate = newDate(this.nextRunTime, 0, 0, this.start_times[0]);
    else
      this.nrtDate = newDate(this.nextRunTime, 0, 0, nextruntime);
  }

  /**
   * Case 5 uses the run calendar's next date after the candidate as the run time itself.
   */
  private void calculateCase5()
  {
    this.nrtDate = new SimDate(this.run_calendar.getNextDate(this.nrtDate.getTime()));
  }

  private void calculateCase6() {
  }

  /**
   * Returns 0 without date conditions or without a run window (pack -1); the time zone is set
   * first because the window is judged on the local clock.
   */
  public static int checkRunWindow(Job job, long nextruntime) {
    SimDate.setJobTimeZone(job);
    if (!job.getDate_conditions()) {
      return 0;
    }
    if (job.getRun_windowPack() == -1) {
      return 0;
    }
    return checkRunWindow(job, new SimDate(nextruntime));
  }

  /**
   * Returns 0 when the time of day lies in the window, otherwise the minutes forward to the window
   * start, negated when the time is nearer the window end; calculate uses only the magnitude.
   */
  private static int checkRunWindow(Job job, SimDate next_runtime)
  {
    if (!job.getDate_conditions()) {
      return 0;
    }
    if (job.getRun_windowPack() == -1) {
      return 0;
    }
    // An end above 1440 stands for a window crossing midnight, so the time is also tested a day
    // later: window 1320 to 1800 holds 02:00 as 120 + 1440 = 1560.
    int[] runWindow = Time.getRunWindowMins(job.getRun_windowPack());
    int window_start = runWindow[0];
    int window_end = runWindow[1];
    int runtime_in_mins = next_runtime.getHours() * 60 + next_runtime.getMinutes();

    if ((runtime_in_mins >= window_start) && (runtime_in_mins <= window_end)) {
      return 0;
    }
    int runtime_next_day_mins = runtime_in_mins + MINUTES_IN_DAY;

    if ((runtime_next_day_mins >= window_start) && (runtime_next_day_mins <= window_end)) {
      return 0;
    }

    int add_to_front_mins = 0;
    int add_to_tail_mins = 0;

    if (runtime_in_mins < window_start)
      add_to_front_mins = window_start - runtime_in_mins;
    else {
      add_to_front_mins = MINUTES_IN_DAY - runtime_in_mins + window_start;
    }

    if (window_end > MINUTES_IN_DAY) {
      window_end -= MINUTES_IN_DAY;
    }
    if (runtime_in_mins > window_end)
      add_to_tail_mins = runtime_in_mins - window_end;
    else {
      add_to_tail_mins = MINUTES_IN_DAY - window_end + runtime_in_mins;
    }

    // Example: window 480 to 1020 and a run at 18:00 (1080) give front = 1440 - 1080 + 480 = 840
    // and tail = 1080 - 1020 = 60, so -840 is returned.
    if (add_to_tail_mins < add_to_front_mins) {
      return -1 * add_to_front_mins;
    }
    return add_to_front_mins;
  }

  public static boolean inExcludeCalendar(Job job, SimDate nextruntime)
  {
    return inExcludeCalendar(job, nextruntime.getTimeInMillis());
  }

  /**
   * Asks the exclude calendar for its next date from the run's midnight in epoch seconds. A date
   * more than a day ahead means not excluded; otherwise the run is excluded only when both share a
   * weekday, so a next excluded date of tomorrow, 86400 seconds on, gives false.
   */
  public static boolean inExcludeCalendar(Job job, long nextruntime) {
    if (!(job.getExclude_calendarName().length() == 0)) {
      Autocal excalendar = job.getExclude_calendar();
      int mid_night_time = (int)(getMidNight(new SimDate(nextruntime)).getTimeInMillis() / 1000L);
      SimDate exdate = new SimDate(excalendar.getNextDate(mid_night_time));
      int next_ex_date_midnight = (int)(exdate.getTimeInMillis() / 1000L);
      int diff = next_ex_date_midnight - mid_night_time;
      if (diff > SECONDS_IN_DAY)
      {
        return false;
      }
      return new SimDate(nextruntime).getDay() == exdate.getDay();
    }

    return false;
  }

  /**
   * Up to 100 passes; a candidate is accepted only when after currentDate, inside the run window
   * and off excluded days. A rejected one moves nrtDate and currentDate forward so the next pass
   * searches from there. Returns epoch seconds, or Integer.MAX_VALUE after 100 passes.
   */
  private int calculate() throws IxpException {
    long t0 = 0L;
    long t1 = 0L;
    t0 = IxpLog.currentTimeMillis();
    while (true)
    {
      this.counter += 1;

      if (this.counter >= 100) {
        IxpLog.out.println("error in time calculation for job:" + this.job.getFullName());

        return 2147483647;
      }
      this.cur_mins = this.nrtDate.getMinutes();
      this.cur_hour = this.nrtDate.getHours();
      this.cur_hour_in_mins = (this.nrtDate.getHours() * 60 + this.cur_mins);
      this.cur_days_of_week = this.nrtDate.getDay();
      // Seconds are cleared so candidates fall on whole minutes.
      this.nrtDate.setSeconds(0);
      switch (this.case_nbr)
      {
      case 1:
        calculateCase1();
        break;
      case 2:
        calculateCase2();
        // Calendar cases return Integer.MAX_VALUE once the candidate reaches 2038, where epoch
        // seconds near the int limit of the result.
        if (this.nrtDate.getYear() + 1900 == 2038)
        {
          return 2147483647;
        }break;
      case 3:
        calculateCase3();
        break;
      case 4:
        calculateCase4();
        if (this.nrtDate.getYear() + 1900 == 2038)
        {
          return 2147483647;
        }break;
      case 5:
        calculateCase5();
        break;
      case 6:
        calculateCase6();
        break;
      default:
        IxpLog.out.println("Invalid case!"); 
        }    
      if (this.nrtDate.compareTo(this.currentDate) > 0) {
        int changedmins = checkRunWindow(this.job, this.nrtDate);
        if (changedmins != 0) {
          int mn = Math.abs(changedmins);
          // Landing one minute before the window start keeps a start exactly at it strictly after
          // the new currentDate: -840 moves 18:00 by 839 minutes to 07:59, and the next pass can
          // pick 08:00.
          if (mn > 1) {
            mn--;
          }
          this.nrtDate = new SimDate(this.nrtDate.getTimeInMillis() + mn * 60 * 1000);
          this.currentDate = new SimDate(this.nrtDate.getTimeInMillis());
          this.safeguardCount += 1;
        }
        else if (inExcludeCalendar(this.job, this.nrtDate)) {
          // An excluded day is skipped by restarting the search at the following midnight.
          this.nrtDate = getNextMidnight(this.nrtDate);
          this.currentDate = new SimDate(this.nrtDate.getTimeInMillis());
          this.safeguardCount += 1;
        }
        else
        {
          t1 = IxpLog.currentTimeMillis();
          // Elapsed time goes to the slot for this case number.
          cases[this.case_nbr] += t1 - t0;

          if (this.safeguardCount > 2) {
            IxpLog.out.println("safeguard:case=" + this.case_nbr + ":" + this.job.getFullName() + ":" + this.safeguardCount);
          }
          return (int)(this.nrtDate.getTimeInMillis() / 1000L);
        }
      }
      else {
        // A candidate not after currentDate is dropped and both dates move one minute past
        // currentDate.
        this.safeguardCount += 1;
        this.nrtDate = new SimDate(this.currentDate.getTimeInMillis() + 60000L);
        this.currentDate = new SimDate(this.currentDate.getTimeInMillis() + 60000L);
      }
    }
  }

  /**
   * Sets the job's time zone before any SimDate is built, then returns the next run after
   * currenttime in epoch seconds; a job matching no case throws NoDateConditionsException from the
   * constructor. Job names starting with "bug" get a trace line.
   */
  static int get(Job job, long currenttime) throws IxpException {
    SimDate.setJobTimeZone(job);

    int nextruntime = -1;
    SimDate currentdate = new SimDate(currenttime);
    long t0 = IxpLog.currentTimeMillis();
    COUNT += 1;
    NextRunTime n = new NextRunTime(job, currentdate);
    nextruntime = n.calculate();
    long t1 = IxpLog.currentTimeMillis();
    TIMEMS += t1 - t0;
    if (job.getName().startsWith("bug"))
    {
      IxpLog.out.println("NRT(2):" + job.getFullName() + ":" + new Date(currenttime) + ":" + new Date(nextruntime * 1000L));
    }
    return nextruntime;
  }

  /**
   * Shared by all calls: number of get calls and their total milliseconds, cleared by initCount.
   */
  private static int COUNT = 0;
  private static long TIMEMS = 0L;

  public static void initCount() {
    TIMEMS = 0L;
    COUNT = 0;
    for (int i = 0; i < cases.length; i++)
      cases[i] = 0L;
  }

  public static int getCount()
  {
    return COUNT;
  }

  public static long getTimeMS() {
    return TIMEMS;
  }

  /**
   * Milliseconds spent, indexed by case number.
   */
  private static long[] cases = new long[7];

  /**
   * Sets a Calendar in US/Eastern through numeric field constants (1 YEAR, 2 MONTH, 5
   * DAY_OF_MONTH, 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND) and prints it; no forecast code is called.
   */
  public static final void main(String[] args)
    throws Exception
  {
    Calendar c = Calendar.getInstance();
    TimeZone tz = TimeZone.getTimeZone("US/Eastern");
    c.setTimeZone(tz);
    System.out.println(tz);
    c.set(1, 2011);
    c.set(2, 3);
    c.set(5, 5);
    c.set(11, 1);
    c.set(12, 25);
    c.set(13, 0);
    System.out.println(c.getTime());
    System.out.println(c.getTime());
  }
}
