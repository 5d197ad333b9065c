package com.dorlavan.ixp.core.job;

/**
 * Names of the scheduler's job status codes.
 */
public class JobStatus {
    /**
     * Indexed by code. A null slot marks a code with no name, so a new code goes at its own index,
     * padded with null.
     */
    private static final String[] NAMES = {
        null,           // 0
        "RUNNING",      // 1
        null,           // 2
        "STARTING",     // 3
        "SUCCESS",      // 4
        "FAILURE",      // 5
        "TERMINATED",   // 6
        "ON_ICE",       // 7
        "INACTIVE",     // 8
        "ACTIVATED",    // 9
        "RESTART",      // 10
        "ON_HOLD",      // 11
        "QUE_WAIT",     // 12
        "WAIT_REPLY",   // 13
        "PEND_MACH",    // 14
        "RESWAIT",      // 15
        "ON_NOEXEC",    // 16
    };

    /**
     * An unknown code gives the code itself as a string, for example "2".
     */
    public static String getStatusString(int status) {
        // Any int is accepted, negative ones included: -1 gives "-1".
        if (status >= 0 && status < NAMES.length && NAMES[status] != null) {
            return NAMES[status];
        }
        return String.valueOf(status);
    }
}
