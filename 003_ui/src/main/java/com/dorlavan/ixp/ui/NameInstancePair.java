/*
 * Holds a job name and an instance name, either given separately or split from a '^'-joined full
 * name, and rebuilds that full name on request.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.filter.NameMatch;

/**
 * the pair ultimately represents the full name
 */
public class NameInstancePair {
    public final String jobName, autoserv;

    public NameInstancePair(String jobName_p, String autoserv_p) {
        jobName = jobName_p;
        autoserv = autoserv_p;
    }


    public NameInstancePair(String fullName_p) {
        // Splits on '^' and takes the first two tokens, so "J^A" gives job "J" and instance "A".
        String[] tokens = NameMatch.getTokens(fullName_p, '^', false);

        jobName = tokens[0];
        autoserv = tokens[1];
    }

    public String getJobName() {
        return jobName;
    }

    public String getInstanceName() {
        return autoserv;
    }

    public String getFullName() {
        // An empty job name yields just the instance: ("", "A") gives "A", while ("J", "A") gives
        // "J^A".
        return (jobName.length() == 0) ? autoserv : (jobName + "^" + autoserv);
    }
}
