package com.dorlavan.ixp.uie.report.util;

import com.dorlavan.ixp.core.instance.Alarm;

import java.util.Comparator;

/**
 * Compares Alarm objects by time; used by sort utilities 
 */
public class AlarmTimeComparator implements Comparator
{
    /**
     * Compares alarms by time descending
     * @param o1 first alarm
     * @param o2 second alarm
     * @return negative, zero or positive
     */
    public int compare(Object o1, Object o2)
    {
        Alarm alarm1 = (Alarm)o1;
        Alarm alarm2 = (Alarm)o2;
        
        // Negating the difference puts later times first; if the times are ints, a difference
        // beyond the int range would overflow and invert the order.
        return -(alarm1.getAlarm_time() - alarm2.getAlarm_time());         
    }
}
