package com.dorlavan.ixp.ui.ixpj.listener;

import com.dorlavan.ixp.ui.IxpUI;

/**
 * Focus listener of the alarm manager dialog: the same always-on-top handling as the main window,
 * since the focus can leave this program from either window.
 */
public class AlarmManagerWindowFocusListener extends IxpJUIWindowFocusListener {

    public AlarmManagerWindowFocusListener(IxpUI ixpUI) {
        // No handling of its own; everything is in the parent.
        super(ixpUI);
    }
}
