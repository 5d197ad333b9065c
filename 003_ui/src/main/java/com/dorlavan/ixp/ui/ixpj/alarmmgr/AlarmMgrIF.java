/*
 * Contract for an alarm manager: beyond the site, name and preference updates inherited from its
 * three parent listeners, it exposes its dialog and content pane, visibility control, selection
 * listeners and the alarms currently selected.
 */
package com.dorlavan.ixp.ui.ixpj.alarmmgr;

import com.dorlavan.ixp.core.instance.Alarm;
import com.dorlavan.ixp.ui.NameListener;
import com.dorlavan.ixp.ui.ixpj.SiteListener;
import com.dorlavan.ixp.ui.preference.PreferenceListener;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Interface to alarm manager
 */
public interface AlarmMgrIF extends SiteListener, NameListener, PreferenceListener {

    public void setVisible(boolean visibility);

    public JDialog getDialog();

    public void addListener(AlarmListener alarmListener);

    public Alarm[] getSelectedAlarms();

    public boolean isVisible();

    public JComponent getContentPane();
}
