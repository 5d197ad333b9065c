/*
 * Collects, for one instance, the names of the jobs that match a name expression, and files each
 * name into the category lists of a chooser. getJobChooserInfo validates the user, loads a site
 * limited to that instance, keeps the matching jobs and sorts them with
 * IgnoreCaseJobNameComparator. It then passes each job to add in that order, so every list keeps
 * the sorted order. The site is retired in a finally block, whether or not the build throws. The
 * getters return the lists themselves, not copies.
 */
package com.dorlavan.ixp.core.job;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The job names of one instance that match a name expression, sorted, with the categories of the
 * job chooser tree. Built on the server by getJobChooserInfo, a remote call.
 */
public class JobChooserInfo implements Serializable {
    /**
     * Used with a strict greater-than, so a job whose average runtime is exactly 3600 does not go
     * into longerThanOneHourList.
     */
    private static final int ONE_HOUR = 3600;

    /**
     * Every matched name goes here; each other list holds a subset of these names, in the same
     * sorted order.
     */
    private final ArrayList allNamesList = new ArrayList();
    private final ArrayList zeroLevelBoxList = new ArrayList();
    private final ArrayList allBoxList = new ArrayList();
    private final ArrayList dateList = new ArrayList();
    private final ArrayList dateAndConditionList = new ArrayList();
    private final ArrayList threeOrMorePredecessorsList = new ArrayList();
    private final ArrayList noPredecessorList = new ArrayList();
    private final ArrayList threeOrMoreSuccessorsList = new ArrayList();
    private final ArrayList noSuccessorList = new ArrayList();
    private final ArrayList longerThanOneHourList = new ArrayList();

    /**
     * An expression holding '^' is matched against the full name (name^AUTOSERV), any other
     * against the job name; "*" is the wildcard.
     */
    public static JobChooserInfo getJobChooserInfo(User user, String autoserv, String expression) throws IxpException {
        // Runs before any site is loaded, so a user that fails validation never causes a load.
        user.validate();
        // Restricts the load to the single instance named by autoserv; the purge flags are set on
        // the filter before it is passed to loadSite.
        AttributeFilter filter = new AttributeFilter("internal--", "internal--");
        filter.setInstances(new NameMatch[]{new NameMatch(autoserv)});
        filter.setPurgeAlarms(true);
        filter.setPurgeRuns(true);
        Site site = IxpDaemon.loadSite(user, filter);
        try {
            // For example, "PAY*^ACE" is matched against full names, while "PAY*" is matched
            // against bare job names.
            boolean useFullName = expression.indexOf('^') != -1;
            NameMatch match = new NameMatch(expression);
            Job[] jobs = site.getJobs();
            ArrayList<Job> sorted = new ArrayList<Job>();
            for (int i = 0; i < jobs.length; i++) {
                String name = useFullName ? jobs[i].getFullName() : jobs[i].getName();
                if (match.accept(name)) {
                    sorted.add(jobs[i]);
                }
            }
            // Sorting must happen before add is called, because the lists take their order from
            // the order of these calls.
            Collections.sort(sorted, new IgnoreCaseJobNameComparator());
            JobChooserInfo info = new JobChooserInfo();
            for (Job job : sorted) {
                info.add(job, useFullName);
            }
            return info;
        } finally {
            // Only name strings are copied into info, so nothing in the result refers to the site
            // after it is retired.
            site.retire();
        }
    }

    private void add(Job job, boolean useFullName) {
        // listed in the form matched: "name^instance" when the expression names the instance
        String name = useFullName ? job.getFullName() : job.getName();
        allNamesList.add(name);
        // Jobs of type 98 go into allBoxList; those that also have depth 0 go into
        // zeroLevelBoxList as well.
        if (job.getJob_type() == 98) {
            allBoxList.add(name);
            if (job.getDepth() == 0) {
                zeroLevelBoxList.add(name);
            }
        }
        if (job.getDate_conditions()) {
            dateList.add(name);
            String condition = job.getCondition2();
            // A null or blank condition keeps a date-conditioned job out of dateAndConditionList.
            if (condition != null && condition.trim().length() != 0) {
                dateAndConditionList.add(name);
            }
        }
        int predecessors = job.getPredecessors().length;
        // A job with 1 or 2 predecessors goes into neither list; the same holds for successors
        // below.
        if (predecessors >= 3) {
            threeOrMorePredecessorsList.add(name);
        } else if (predecessors == 0) {
            noPredecessorList.add(name);
        }
        int successors = job.getSuccessors().length;
        if (successors >= 3) {
            threeOrMoreSuccessorsList.add(name);
        } else if (successors == 0) {
            noSuccessorList.add(name);
        }
        if (job.getAvg_runtime() > ONE_HOUR) {
            longerThanOneHourList.add(name);
        }
    }

    public ArrayList getAllNamesList() { return allNamesList; }
    public ArrayList getZeroLevelBoxList() { return zeroLevelBoxList; }
    public ArrayList getAllBoxList() { return allBoxList; }
    public ArrayList getDateList() { return dateList; }
    public ArrayList getDateAndConditionList() { return dateAndConditionList; }
    public ArrayList getThreeOrMorePredecessorsList() { return threeOrMorePredecessorsList; }
    public ArrayList getNoPredecessorList() { return noPredecessorList; }
    public ArrayList getThreeOrMoreSuccessorsList() { return threeOrMoreSuccessorsList; }
    public ArrayList getNoSuccessorList() { return noSuccessorList; }
    public ArrayList getLongerThanOneHourList() { return longerThanOneHourList; }
}
