package com.dorlavan.ixp.ui.defer;

/**
 * Records whether a run data frame is open; the data retriever holds back its refresh while it is.
 */
public class RunDataFrameMonitor {
    /**
     * volatile, so a change made by one thread is seen by the others.
     */
    private static volatile boolean active = false;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean b) {
        active = b;
    }
}
