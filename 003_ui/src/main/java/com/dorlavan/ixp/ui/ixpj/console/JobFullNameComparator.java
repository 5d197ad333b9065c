package com.dorlavan.ixp.ui.ixpj.console;

import com.dorlavan.ixp.core.job.Job;

import java.util.Comparator;

/**
 * Orders jobs by their full name.
 */
class JobFullNameComparator implements Comparator<Job> {

    /**
     * Plain String ordering, so case-sensitive; a null name throws.
     */
    public int compare(Job j1, Job j2) {
        return j1.getFullName().compareTo(j2.getFullName());
    }
}
