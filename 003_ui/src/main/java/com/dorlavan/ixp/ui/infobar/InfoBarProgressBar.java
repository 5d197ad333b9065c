package com.dorlavan.ixp.ui.infobar;

import javax.swing.JProgressBar;

/**
 * Progress bar of the info bar, running from 0 to 100.
 */
public class InfoBarProgressBar extends JProgressBar {
    public InfoBarProgressBar() {
        // Horizontal from 0 to 100, so a value of 50 fills half the bar.
        super(JProgressBar.HORIZONTAL, 0, 100);
    }
}
