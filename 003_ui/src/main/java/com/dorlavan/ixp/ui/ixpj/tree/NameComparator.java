package com.dorlavan.ixp.ui.ixpj.tree;

import com.dorlavan.ixp.core.Manageable;

import java.util.Comparator;

/**
 * Orders jobs and other tree objects by name, ignoring case, then by full name so that equal names
 * of different instances still get a fixed order.
 */
public class NameComparator implements Comparator<Manageable> {
    private static final NameComparator INSTANCE = new NameComparator();

    public static Comparator getInstance() {
        return INSTANCE;
    }

    private NameComparator() {
    }

    public int compare(Manageable m1, Manageable m2) {
        // "Job" and "JOB" compare equal here, and then the full name decides, with case.
        int rc = m1.getName().compareToIgnoreCase(m2.getName());
        if (rc != 0) {
            return rc;
        }
        // Returns 0 only for equal full names, so a sorted set keeps objects with distinct full
        // names apart.
        return m1.getFullName().compareTo(m2.getFullName());
    }
}
