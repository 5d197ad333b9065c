/*
 * A GregorianCalendar with java.util.Date style accessors, used for every simulated time. Its zone
 * comes from one static field: setJobTimeZone fills it for a job and each SimDate built afterwards
 * takes that zone, so it must be set before that job's dates are created.
 */
package com.dorlavan.ixp.core.simulator;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IxpLog;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

public class SimDate extends GregorianCalendar
{
  private static TimeZone s_timezone = null;

  /**
   * Failures other than ThreadDeath are only logged; the field was reset to null first, so dates
   * then use the default zone.
   */
  static void setJobTimeZone(Job job)  {
    try {
      setJobTimeZonex(job);
    }
    catch (ThreadDeath td) {
      throw td;
    } catch (Throwable t) {
      IxpLog.out.println("setJobTimeZone():" + job.getFullName() + ":" + t.getMessage());
    }
  }

  private static void setJobTimeZonex(Job job)
  {
    s_timezone = null;
    TimeZone jobtz = TZMgr.getJavaTZ(job.getInstance().getAUTOSERV(), job.getName());

    if (jobtz == null) {
      String tz = job.getInstance().getGUI_TIMEZONE();

      if ((tz != null) && (tz.trim().length() > 0)) {
        Map tzmap = TZMgr.getTZMap(job.getInstance().getAUTOSERV());

        TimeZone newtz = (TimeZone)tzmap.get(tz);
        if (newtz != null) {
          jobtz = newtz;
        }
      }

    }

    s_timezone = jobtz;
  }

  SimDate()
  {
    this(IxpLog.currentTimeMillis());
  }

  SimDate(long time) {
    this(new Date(time));
  }

  SimDate(Date d) {
    if (s_timezone != null) {
      setTimeZone(s_timezone);
    }
    setTime(d);
  }

  public long getTimeInMillis()
  {
    return super.getTimeInMillis();
  }

  public int getDate() {
    return get(5);
  }

  /**
   * DAY_OF_WEEK runs from 1 for Sunday to 7, so this gives 0 for Sunday through 6 for Saturday,
   * the bit order of the week masks.
   */
  public int getDay() {
    return get(7) - 1;
  }

  public int getHours()
  {
    return get(11);
  }

  public int getMonth()
  {
    return get(2);
  }

  public int getMinutes() {
    return get(12);
  }

  public int getSeconds() {
    return get(13);
  }

  public int getYear() {
    return get(1) - 1900;
  }

  public void setSeconds(int k) {
    set(13, k);
  }

  public void setMinutes(int k) {
    set(12, k);
  }

  public void setHours(int k) {
    set(11, k);
  }

  public String toString() {
    return super.toString();
  }

  /**
   * Compares instants; an argument that is neither SimDate nor Date raises ClassCastException.
   */
  public int compareTo(Comparable o) {
    if ((o instanceof SimDate)) {
      SimDate sd = (SimDate)o;
      return getTime().compareTo(sd.getTime());
    }
    Date d = (Date)o;
    return getTime().compareTo(d);
  }
}
