package com.dorlavan.ixp.core.util;

/**
 * Callback interface to report the progress of a posting data, and also report
 * that a posting is in process, and can be cancelled.
 */
public interface PostListener {

    /**
     * Called periodically to update progress.
     *
     * @param totalbytes total of bytes to be sent
     * @param bytesSent  total number of bytes sent
     */
    void progressUpdate(int totalbytes, int bytesSent);

    /**
     * Called when the data send or receive starts.
     */
    void postStarted();

    /**
     * Returns true if a cancellation request has been sent.
     *
     * @return true if the user requests cancellation
     */
    boolean cancelRequested();
}
