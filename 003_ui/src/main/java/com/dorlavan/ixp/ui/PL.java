/*
 * Shows progress callbacks as a percentage in the IxpUI status line. The constructor shows the
 * message at 0% and pauses 100 ms. Each progressUpdate acts only when the whole percentage rises:
 * it sets the wait cursor, shows the message and percentage, and pauses 10 ms. cancelRequested
 * always returns false.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.util.PostListener;

import java.awt.Cursor;

class PL implements PostListener {

    private final String message;

    private final IxpUI ixpUI;

    private int lastPercent = 0;

    PL(IxpUI ixpUI, String message) {
        this.message = message;
        this.ixpUI = ixpUI;
        this.ixpUI.showStatus(message + ' ' + 0 + '%');
        try {
            Thread.sleep(100);
        } catch (Exception e) {
            // nop
        }

    }

    public void postStarted() {
        return;
    }

    /**
     * Integer percentage, so 250 of 1000 gives 25; frameLength must be non-zero. At completion the
     * status is cleared first, but a 100% not shown before then replaces it.
     */
    public void progressUpdate(int frameLength, int framePosition) {
        if (frameLength == framePosition)
            ixpUI.showStatus("");
        int percent = framePosition * 100 / frameLength;
        if (percent <= lastPercent)
            return;
        lastPercent = percent;
        ixpUI.setCursor(new Cursor(Cursor.WAIT_CURSOR), false);
        ixpUI.showStatus(message + ' ' + percent + '%');

        try {
            Thread.sleep(1000 / 100);
        } catch (Exception e) {
            // sleep failed
        }
    }

    public boolean cancelRequested() {
        return false;
    }

}
