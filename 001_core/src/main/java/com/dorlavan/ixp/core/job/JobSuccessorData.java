package com.dorlavan.ixp.core.job;

import java.io.Serializable;

/**
 * A successor shown in the job detail: its name and status (-1 when not found).
 */
public class JobSuccessorData implements Serializable {
    public String jobName;
    public int status;

    public JobSuccessorData() {
    }

    /**
     * Only the name; the status is not part of it.
     */
    public String toString() {
        return jobName;
    }
}
