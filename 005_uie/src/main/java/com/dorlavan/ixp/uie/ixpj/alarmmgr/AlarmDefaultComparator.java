/*
 * Orders alarms by alarm time, largest first: times 5 and 9 put the 9 alarm ahead, and equal times
 * compare as 0.
 */
package com.dorlavan.ixp.uie.ixpj.alarmmgr;

import com.dorlavan.ixp.core.instance.Alarm;

import java.util.Comparator;

class AlarmDefaultComparator implements Comparator
{
    public int compare(final Object o1, final Object o2)
    {
        final Alarm a1 = (Alarm)o1;
        final Alarm a2 = (Alarm)o2;

        if (a1.getAlarm_time() > a2.getAlarm_time())
            return -1;
        if (a1.getAlarm_time() < a2.getAlarm_time())
            return 1;
        return 0;
    }
}
