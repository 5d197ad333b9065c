package com.dorlavan.ixp.ui.ixpj.listener;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.alarmmgr.AlarmMgrRelay;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Focus listener of the main window. A dialog that is always on top stays above every other
 * program, so the alarm manager keeps that flag only while this program has the focus: it is
 * dropped when the focus leaves for another program and set again, if the user chose it, when the
 * focus comes back.
 */
public class IxpJUIWindowFocusListener implements WindowFocusListener {
    private final IxpUI ixpUI;

    public IxpJUIWindowFocusListener(IxpUI ixpUI) {
        this.ixpUI = ixpUI;
    }

    public void windowGainedFocus(WindowEvent e) {
        // Set again only when the user's setting asks for it; losing the focus never changes that
        // setting.
        if (ixpUI.getUIContext().getAlarmManagerOnTop()) {
            AlarmMgrRelay.getInstance().setAlwaysOnTop(true);
        }
    }

    /**
     * Focus moving to another window of this program leaves the flag as it is.
     */
    public void windowLostFocus(WindowEvent e) {
        // No opposite window means the focus went to another program.
        if (e.getOppositeWindow() == null) {
            AlarmMgrRelay.getInstance().setAlwaysOnTop(false);
        }
    }
}
