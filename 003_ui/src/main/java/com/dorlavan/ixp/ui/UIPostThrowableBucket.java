package com.dorlavan.ixp.ui;

/**
 * Passed to UIPost as the fail value; receives the cause of a failed post so the caller can read it
 * after the call returns.
 */
public class UIPostThrowableBucket {
    private Throwable throwable = null;

    public void setThrowable(Throwable throwable) {
        // Only the last cause is kept; a later failure replaces an earlier one.
        this.throwable = throwable;
    }

    /**
     * Null while no post has failed.
     */
    public Throwable getThrowable() {
        return throwable;
    }
}
