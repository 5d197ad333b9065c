/*
 * Callback through which listeners receive the alarms a user has selected.
 */
package com.dorlavan.ixp.ui.ixpj.alarmmgr;

import com.dorlavan.ixp.core.instance.Alarm;

public interface AlarmListener {
    void alarmSelected(Alarm[] alarms);
}
