package com.dorlavan.ixp.uie.report.util;

import com.dorlavan.ixp.core.run.RunData;

import java.util.Comparator;

/**
 * Compares RunData objects by start time; used by sort utilities 
 */
public class RunStartTimeComparator implements Comparator
{
    /**
     * Compares runs by start time descending
     * @param o1 first object
     * @param o2 second object
     * @return negative, zero or positive
     */
    public int compare(Object o1, Object o2)
    {
        RunData runData1 = (RunData)o1;
        RunData runData2 = (RunData)o2;
        
        // Same descending order as the alarm comparator, with the same overflow caveat if start
        // times are int differences.
        return -(runData1.getStart_time() - runData2.getStart_time());         
    }
}
