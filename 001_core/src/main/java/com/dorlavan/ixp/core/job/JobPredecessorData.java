package com.dorlavan.ixp.core.job;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A predecessor shown in the job detail: its name and the atomic conditions that name it.
 */
public class JobPredecessorData implements Serializable {
    public String jobName;
    /**
     * Raw list, so callers cast its elements on read.
     */
    public ArrayList conditionInfoList;

    public JobPredecessorData() {
    }

    /**
     * Only the name; null while jobName is unset.
     */
    public String toString() {
        return jobName;
    }
}
