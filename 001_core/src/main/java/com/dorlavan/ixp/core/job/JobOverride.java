package com.dorlavan.ixp.core.job;

/**
 * One override row of a job. Rows of the same job are equal, so a list can find the earlier row
 * of a job by lastIndexOf.
 */
public class JobOverride {
    public int joid;
    public int start_time;
    public int over_num;

    public JobOverride() {
    }

    /**
     * Only joid counts; start_time and over_num are ignored.
     */
    public boolean equals(Object o) {
        return (o instanceof JobOverride) && ((JobOverride) o).joid == joid;
    }

    /**
     * Hashing on joid alone keeps hashCode consistent with equals.
     */
    public int hashCode() {
        return joid;
    }
}
