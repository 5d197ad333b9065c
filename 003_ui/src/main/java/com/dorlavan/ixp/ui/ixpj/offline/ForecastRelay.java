package com.dorlavan.ixp.ui.ixpj.offline;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JToolBar;

/**
 * Singleton relay that forwards calls to the forecast toolbar loaded by reflection; until initialize
 * succeeds, every call is a no-op and getToolBar returns null.
 */
public class ForecastRelay implements ForecastIF {

    /**
     * Loaded by name, so the implementation need not be on the classpath at compile time.
     */
    private static final String FORECAST_CLASS_NAME = "com.dorlavan.ixp.uie.ixpj.offline.ForecastToolBar";
    private static final ForecastRelay INSTANCE = new ForecastRelay();
    /**
     * Null until initializex succeeds; every forwarding method checks it.
     */
    private ForecastIF forecast = null;

    public static synchronized ForecastRelay getInstance() {
        return INSTANCE;
    }

    private ForecastRelay() {
    }

    /**
     * Idempotent once loading has succeeded; after a failure, a later call retries the load.
     */
    public void initialize() {
        if (forecast != null) {
            return;
        }
        try {
            initializex();
        } catch (ThreadDeath th) {
            throw th;
        } catch (Throwable th) {
            th.printStackTrace();
            // forecast stays null after a failure, so the relay keeps doing nothing until a later
            // initialize succeeds.
            OptionPane.showInternalErrorDialog(IxpUI.getInstance(), "Could not initialize Forecast");
        }
    }

    private void initializex() throws ClassNotFoundException, SecurityException, NoSuchMethodException,
            IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
        Class c = Class.forName(FORECAST_CLASS_NAME);
        // The implementation must declare a public constructor taking an IxpJUI.
        forecast = (ForecastIF) c.getConstructor(IxpJUI.class).newInstance(IxpJUI.getInstance(IxpUI.getInstance()));
    }

    /**
     * The forecast toolbar, or null before initialize has succeeded.
     */
    public JToolBar getToolBar() {
        // The loaded class must also be a JToolBar, or this cast throws ClassCastException.
        return (JToolBar) forecast;
    }

    public void doPause() {
        if (forecast == null) {
            return;
        }
        forecast.doPause();
    }

    public void setSite(Site site) {
        if (forecast == null) {
            return;
        }
        forecast.setSite(site);
    }

    public void setVisible(boolean b) {
        if (forecast == null) {
            return;
        }
        forecast.setVisible(b);
    }
}
