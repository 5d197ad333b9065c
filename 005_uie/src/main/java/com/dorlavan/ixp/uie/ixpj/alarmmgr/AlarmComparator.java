/*
 * Orders Alarm objects by two column labels, usually set from the header menu. Each label is
 * turned into a Comparable by prefix matching. The primary key decides, and the secondary key is
 * compared only when the primary ties; each key flips its sign on its own when its direction is
 * descending.
 */
package com.dorlavan.ixp.uie.ixpj.alarmmgr;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.instance.Alarm;

import java.util.Comparator;

class AlarmComparator implements Comparator
{
    private final String primaryName;
    private final String secondaryName;

    private final boolean primaryAscending;
    private final boolean secondaryAscending;

    AlarmComparator(final String pKey, final boolean pAscending, final String sKey, final boolean sAscending)
    {
        this.primaryName = pKey;
        this.primaryAscending = pAscending;
        this.secondaryName = sKey;
        this.secondaryAscending = sAscending;
    }

    public int compare(final Object o1, final Object o2)
    {
        final Alarm a1 = (Alarm)o1;
        final Alarm a2 = (Alarm)o2;

        // A non-zero primary result is returned at once, negated when descending; the secondary
        // values are never read in that case.
        final int primary = getPrimary(a1).compareTo(getPrimary(a2));
        if (primary != 0)
        {
            if (primaryAscending)
                return primary;
            else
                return primary * -1;
        }

        final int secondary = getSecondary(a1).compareTo(getSecondary(a2));

        if (secondaryAscending)
            return secondary;

        return secondary * -1;
    }

    private Comparable getPrimary(Alarm a)
    {
        return getValue(a, primaryName);
    }

    private Comparable getSecondary(Alarm a)
    {
        return getValue(a, secondaryName);
    }

    private Comparable getValue(Alarm a, String label)
    {
        // The prefixes are tested in this order and the first match wins, so a label starting with
        // two of these constants maps to the earlier one.
        if (label.startsWith(UIConstants.LABEL_INSTANCE))
            return a.getInstanceName();
        if (label.startsWith(UIConstants.LABEL_TYPE))
            return a.getText();
        if (label.startsWith(UIConstants.LABEL_JOB_NAME))
            return a.getJob_name();
        if (label.startsWith(UIConstants.LABEL_MACHINE))
            return a.getMachine();
        // Negated so that ascending order shows later times first: times 100 and 200 become -100
        // and -200, and 200 sorts ahead.
        if (label.startsWith(UIConstants.LABEL_ALARM_TIME))
            return new Integer(a.getAlarm_time()*-1);
        if (label.startsWith(UIConstants.LABEL_STATE))
            return new Integer(a.getState());
        // A label matching no prefix gives "" for both alarms, so that key always ties.
        return "";
    }
}
