/*
 * Orders console jobs: a job with an open alarm always precedes one without, then a primary key
 * decides, then a secondary key, and finally the full name. getValue picks each key by
 * prefix-matching the sort name against column labels, falling back to the full name. When the
 * primary sort is autorep order, both directions are forced ascending regardless of what was
 * requested. Key differences are reduced to -1 or 1 before direction is applied.
 */
package com.dorlavan.ixp.ui.ixpj.console;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobType;

import java.util.Comparator;

/**
 * Provides one and two-level sorting for console.
 */
class ConsoleComparator implements Comparator<Job> {
    
    // mapping from job status to comparator value
    private static Integer[] statusValues = new Integer[] { 
        new Integer(Integer.MAX_VALUE),
        new Integer(5),
        new Integer(Integer.MAX_VALUE),
        new Integer(4),
        new Integer(9),
        new Integer(1),
        new Integer(1),
        new Integer(8),
        new Integer(10),
        new Integer(6),
        new Integer(2),
        new Integer(7),
        new Integer(3),
        new Integer(3),
        new Integer(3),
        new Integer(3)
    };

    private final String primaryName;

    private final String secondaryName;

    private final boolean primaryAscending;

    private final boolean secondaryAscending;

    ConsoleComparator(String primaryName, boolean primaryAscending, String secondaryName, boolean secondaryAscending) {
        boolean primaryAsc = primaryAscending;
        boolean secondaryAsc = secondaryAscending;
        // Autorep order ignores the requested directions for both keys.
        if (primaryName.startsWith(ConsoleConstants.AUTOREP_ORDER)) {
            primaryAsc = true;
            secondaryAsc = true;
        }
        this.primaryName = primaryName;
        this.primaryAscending = primaryAsc;
        this.secondaryName = secondaryName;
        this.secondaryAscending = secondaryAsc;
    }

    /**
     * Compares two jobs in relation to one another.
     */
    public int compare(Job job1, Job job2) {

        // Alarm precedence ignores sort direction; when both or neither have an open alarm, the
        // keys decide.
        if (job1.hasOpenAlarm() && !job2.hasOpenAlarm()) {
            return -1;
        }
        if (job2.hasOpenAlarm() && !job1.hasOpenAlarm()) {
            return 1;
        }

        Comparable j1Primary = getPrimary(job1);
        Comparable j2Primary = getPrimary(job2);
        // Both keys come from the same sort name, so compareTo always sees two values of the same
        // type.
        int comp = j1Primary.compareTo(j2Primary);
        if (comp != 0) {
            if (primaryAscending) {
                return comp > 0 ? 1 : -1;
            }
            // Descending flips the sign, so a comp of 7 returns -1.
            return comp * -1 > 0 ? 1 : -1;
        }

        // first compare equal.  Compare by secondary

        Comparable j1Secondary = getSecondary(job1);
        Comparable j2Secondary = getSecondary(job2);
        comp = j1Secondary.compareTo(j2Secondary);
        if (comp == 0) {
            // Equal keys fall back to full name, always ascending, so only jobs with identical
            // full names compare equal.
            return job1.getFullName().compareTo(job2.getFullName());
        }
        if (secondaryAscending) {
            return comp > 0 ? 1 : -1;
        }
        return comp * -1 > 0 ? 1 : -1;
    }

    /**
     * Get the primary comparison key for job
     */
    private Comparable getPrimary(Job job) {
        return getValue(job, primaryName);
    }

    /**
     * Get the secondary comparison key for job
     */
    private Comparable getSecondary(Job job) {
        return getValue(job, secondaryName);
    }

    /**
     * Extracts value from job and converts it to something with a Comparable
     */
    private Comparable getValue(Job job, String sortName) {
        // Sort names are tested by prefix in this order and the first match wins.
        if (sortName.startsWith(ConsoleConstants.AUTOREP_ORDER)) {
            return new Integer(job.getAutorepPosition());

        } else if (sortName.startsWith(UIConstants.LABEL_INSTANCE)) {
            return job.getInstance().getName();

        } else if (sortName.startsWith("Job Type")) {
            return JobType.getString(job.getJob_type());

        } else if (sortName.startsWith(UIConstants.LABEL_JOB_NAME)) {
            return job.getName();

        } else if (sortName.startsWith(UIConstants.LABEL_STATUS)) {
            try {
                // The status code indexes statusValues, where a lower value sorts first when
                // ascending: status 5 maps to 1, status 0 to MAX_VALUE; codes outside 0 to 15 map
                // to 0.
                return statusValues[job.getStatus()];
            } catch (ArrayIndexOutOfBoundsException ex) {
                return new Integer(0);
            }

        } else if (sortName.startsWith(UIConstants.LABEL_MACHINE)) {
            return job.getLastRunMachine();

        } else if (sortName.startsWith(UIConstants.LABEL_START_TIME)) {
            int start = job.getLastStart();
            if (start <= 999999999) {
                start = 0;
            }
            Integer startInt = new Integer(Integer.MAX_VALUE - start);
            // Negating makes later starts sort first when ascending: 2000 becomes -2000 and
            // precedes 1000 as -1000.
            return new Integer(-job.getLastStart());
            
        } else if (sortName.startsWith(UIConstants.LABEL_END_TIME)) {
            int end = job.getLastEnd();
            // Statuses 9, 3 and 1 get 0, so ascending they follow every job with a positive end
            // time, most recent end first.
            if (job.getStatus() == 9
                    || job.getStatus() == 3
                    || job.getStatus() == 1) {
                end = 0; // sort together with status
            }
            return new Integer(-1 * end);
            
        } else if (sortName.startsWith(UIConstants.LABEL_DURATION)) {
            return new Integer(job.getLastEnd() - job.getLastStart());
            
        } else if (sortName.startsWith(UIConstants.LABEL_NEXT_START)) {
            int next = job.getNext_start_time();
            // Any value at or below 999999999, including 0, becomes MAX_VALUE and sorts last when
            // ascending.
            if (next <= 999999999) {
                next = Integer.MAX_VALUE; // never scheduled
            }
            return new Integer(next);
            
        } else if (sortName.startsWith(UIConstants.LABEL_ESTIMATED_END_TIME)) {
            // Jobs not in status 1 share MAX_VALUE; status 1 jobs sort by start plus average
            // runtime, summed as long and cast back to int.
            if (job.getStatus() != 1) {
                return new Integer(Integer.MAX_VALUE); // irrelevant
            }
            long estend = (long) job.getLastStart() + job.getAvg_runtime();
            return new Integer((int) estend);
        } else {
            return job.getFullName();
        }
    }
}
