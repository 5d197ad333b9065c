/*
 * Singleton that stands in for an alarm manager class loaded by reflection. initialize creates
 * that manager once, passing the IxpUI instance to its constructor, and feeds it the current site.
 * Until then, and whenever loading has failed, the delegating methods do nothing or return null,
 * false or an empty array. siteUpdate recolors the toolbar alarm button itself before forwarding,
 * so the button tracks alarms even when no manager is loaded.
 */
package com.dorlavan.ixp.ui.ixpj.alarmmgr;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.instance.Alarm;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JDialog;

public class AlarmMgrRelay implements AlarmMgrIF {

    private static final String ALARM_MGR_CLASS_NAME = "com.dorlavan.ixp.uie.ixpj.alarmmgr.AlarmMgr";
    /**
     * Null until initializex assigns it; each instance method checks it before delegating.
     */
    private static AlarmMgrIF ALARM_MANAGER = null;
    private static Class CLAZZ = null;
    public static final AlarmMgrRelay INSTANCE = new AlarmMgrRelay();

    private static final IxpUI IXPUI = IxpUI.getInstance();

    public static synchronized AlarmMgrRelay getInstance() {
        return INSTANCE;
    }

    static Object getAlarmMgr() {
        return ALARM_MANAGER;
    }

    /**
     * private- singleton
     */
    private AlarmMgrRelay() {
    }

    public void siteUpdate(Site site) {
        siteUpdate(site, false);
    }

    /**
     * Updates alarm icon in toolbar and forwards update to active alarm manager.
     * 
     * @param site
     * @param openSome
     */
    public void siteUpdate(Site site, boolean openSome) {

        // update alarm icon
        Alarm[] alarms = site.getAlarms();
        // Default colors, green with black text, are kept when no alarm is open.
        Color controlBackground = new Color(0, 150, 0);
        Color controlText = Color.black;
        // When the site holds no alarm objects but reports a nonzero open count, that count is
        // shown in red and the method returns without forwarding to the manager; for example, no
        // alarms and a count of 3 gives a red button with 3.
        if (alarms.length == 0 && site.getOpenAlarmCount() != 0) {
            controlBackground = Color.red;
            controlText = Color.white;
            IxpJUI.getInstance(IXPUI).updateAlarmButton(site.getOpenAlarmCount(),
					controlBackground, controlText);
            return;
        }

        int openCount = 0;
        // Counts alarms in OPEN state, and any open alarm switches to red and white; two alarms
        // with one open give a count of 1 on red.
        for (int i = 0; i < alarms.length; i++) {
            if (alarms[i].getState() == Alarm.OPEN) {
                openCount++;
                controlBackground = Color.red;
                controlText = Color.white;
            }
        }
        IxpJUI.getInstance(IXPUI).updateAlarmButton(openCount, controlBackground, controlText);

        if (ALARM_MANAGER != null) {
            ALARM_MANAGER.siteUpdate(site, openSome);
        }
    }

    public void nameSelected(String[] jobNames) {
        if (ALARM_MANAGER == null) {
            return;
        }
        ALARM_MANAGER.nameSelected(jobNames);
    }

    public void nameSelected(String[] jobNames, boolean fullSite) {
        if (ALARM_MANAGER == null) {
            return;
        }
        ALARM_MANAGER.nameSelected(jobNames, fullSite);
    }

    public void preferenceUpdate() {
        if (ALARM_MANAGER == null) {
            return;
        }
        ALARM_MANAGER.preferenceUpdate();
    }

    /**
     * Returns at once after a successful load; if loading fails before the manager is assigned, a
     * later call tries again.
     */
    public static void initialize() {
        if (ALARM_MANAGER != null) {
            return;
        }
        try {
            initializex();
        } catch (ThreadDeath th) {
            throw th;
        } catch (Throwable th) {
            th.printStackTrace();
            OptionPane.showInternalErrorDialog(IxpUI.getInstance(), "Could not initialize Alarm Manager");
        }
    }

    private static void initializex() throws ClassNotFoundException, SecurityException, NoSuchMethodException,
            IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
        CLAZZ = Class.forName(ALARM_MGR_CLASS_NAME);
        // The loaded class must declare a constructor taking exactly an IxpUI; exceptions thrown
        // inside it arrive wrapped in InvocationTargetException.
        ALARM_MANAGER = (AlarmMgrIF) CLAZZ.getDeclaredConstructor(IxpUI.class).newInstance(IxpUI.getInstance());
        Site site = IxpJUI.getInstance(IXPUI).getSite();
        // The manager is already assigned here, so if this first update throws, initialize still
        // sees a loaded manager afterwards.
        ALARM_MANAGER.siteUpdate(site);
    }

    public void setVisible(boolean visibility) {
        if (ALARM_MANAGER == null) {
            return;
        }
        ALARM_MANAGER.setVisible(visibility);
    }

    public void addListener(AlarmListener alarmListener) {
        if (ALARM_MANAGER == null) {
            return;
        }
        ALARM_MANAGER.addListener(alarmListener);
    }

    public JDialog getDialog() {
        if (ALARM_MANAGER == null) {
            return null;
        }
        return ALARM_MANAGER.getDialog();
    }

    public Alarm[] getSelectedAlarms() {
        if (ALARM_MANAGER == null) {
            return new Alarm[0];
        }
        return ALARM_MANAGER.getSelectedAlarms();
    }

    public boolean isVisible() {
        if (ALARM_MANAGER == null) {
            return false;
        }
        return ALARM_MANAGER.isVisible();
    }

    public JComponent getContentPane() {
        if (ALARM_MANAGER == null) {
            return null;
        }
        return ALARM_MANAGER.getContentPane();
    }


	public void setAlwaysOnTop(boolean setWhat) {
		if (ALARM_MANAGER == null) {
			return;
		}
		ALARM_MANAGER.getDialog().setAlwaysOnTop(setWhat);
	}
}
