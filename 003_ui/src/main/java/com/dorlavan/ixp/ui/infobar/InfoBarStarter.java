package com.dorlavan.ixp.ui.infobar;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Starts a progress run on the info bar: making one queues its first run on the event thread, and
 * each run shows the label and the value last set.
 */
public class InfoBarStarter implements Runnable {
    private final JProgressBar progressBar;
    private final String label;
    /**
     * Volatile because setValue may be called on any thread while run reads the value on the event
     * thread.
     */
    private volatile int value = 0;

    public InfoBarStarter(JProgressBar progressBar, String label) {
        this.progressBar = progressBar;
        this.label = label;
        // Only this first run is queued here; a value set later shows only when this is queued
        // again.
        SwingUtilities.invokeLater(this);
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void run() {
        progressBar.setStringPainted(true);
        progressBar.setValue(value);
        progressBar.setString(label);
    }
}
