/*
 * Drives an offline forecast of the site from a tool bar with Restart, Start, Pause and Customize
 * buttons. doRestart resets the site's jobs and runs, then builds one ForecastGroup for each
 * visible instance from the current properties. doStart steps every group on a background thread,
 * copies the simulated status onto the jobs, and redraws on the Swing thread about once a second.
 * The buttons reach that thread only through the volatile stopped flag. The group list is guarded
 * by locking on itself, and the properties are shared with the customizer and AddPanel through
 * setProperty and removeProperty.
 */
package com.dorlavan.ixp.uie.ixpj.offline;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.core.simulator.Forecastor;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StringInternor;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.ixpj.offline.ForecastIF;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * A tool bar for controlling the offline forecast simulation
 */

public class ForecastToolBar extends JToolBar implements ForecastIF {

    private static Color greenC = new Color( 0, 150, 0 );
    /**
     * Loaded from the user's forecast settings in the constructor, after which three keys are
     * overwritten there. Each Forecastor is built from this set as it stands at restart.
     */
    private Properties props = new Properties();
    private IxpJUI ixpJUI;
    private Site site;
    /**
     * Holds ForecastGroup entries, one for each visible instance. Every access locks the list
     * itself, because both the runner thread and doRestart change it.
     */
    private ArrayList fgV = new ArrayList();
    /**
     * Starts true, so nothing runs until Start. The buttons write it and the runner reads it,
     * which is why it is volatile.
     */
    private volatile boolean stopped = true;
    /**
     * Stays true until the first run has reset the site, so the first Start begins with doRestart.
     * setRestart sets it again.
     */
    private volatile boolean restart = true;
    private Thread runner;
    private ForecastCustomizor customizor;
    /**
     * Written into the site as its last update time on every restart, so each run begins from the
     * same point. Defaults to the construction time.
     */
    private long forecastStartTime = IxpLog.currentTimeMillis();
    private UIContext uiContext;

    public ForecastToolBar(IxpJUI ixpJUI) {
        this.ixpJUI = ixpJUI;
        uiContext = ixpJUI.getIxpUI().getUIContext();
        Forecastor.setPrintFilter( Filter.NO_FILTER );
        // If loading fails, the messages are logged and the initial empty Properties stays in
        // place.
        try {
            props = ixpJUI.getIxpUI().getUser().getForecastProperties();
            }
        catch (Throwable t) {
            if (ixpJUI==null)
                IxpLog.out.println("FTB:1");
            if (ixpJUI.getIxpUI()==null)
                IxpLog.out.println("FTB:2");
            if (ixpJUI.getIxpUI().getUser()==null)
                    IxpLog.out.println("FTB:3");
            IxpLog.out.println("FTB:"+t.getMessage());
             }
        customizor = new ForecastCustomizor( ixpJUI, this );

        // These are put after loading, so saved values for these three keys are replaced at
        // construction.
        props.put("secondsPerRefresh", "60");
        props.put("forecastDurationHours", "4");
        props.put("offlineForecast","true");
        add( new RestartToolBarButton() );
        add( new StartToolBarButton() );
        add( new PauseToolBarButton() );

        JButton sb = new JButton("Customize");
        sb.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    customizor.setVisible(true);
                }
            }
        );
        add( sb );
    }

    public void setSite( Site site ) {
        this.site = site;
        // A null site is still stored, but the customizer update and the internor change are
        // skipped.
        if( this.site != null ) {
            customizor.setSite( site );
            StringInternor si = this.site.getStringInternor();
            if (si!=null) {
                si.setIsClone(false);
            }
        }
    }

    Site getSite() {
        return site;
    }

    class RestartToolBarButton extends JButton {
        RestartToolBarButton() {
            // All icons are 30 by 20 pixels and are drawn at the given offset. Restart shows a
            // blue bar followed by two left-pointing triangles.
            super( (Icon)(new Icon() {
                               public int getIconHeight() {
                                   return 20;
                               }
                               public int getIconWidth() {
                                   return 30;
                               }
                                     public void paintIcon(
                                         Component c,
                                         Graphics g,
                                         int x,
                                         int y)
                                     {
                            g.setColor(Color.blue);
                            g.fill3DRect(x+4,y+2,4,16,true);
                            int[] xp = { (x+9), (x+15), (x+15) };
                            int[] yp = { (y+10), (y+1), (y+19) };
                            g.fillPolygon(xp,yp,3);
                            g.fillPolygon(new int[] {(x+16), (x+22), (x+22)},
                                yp,3);
                                    }
                               }
            ) );
            setToolTipText( "Restart" );
            addActionListener(
                 new ActionListener() {
                     public void actionPerformed( ActionEvent e ) {
                         doRestart();
                     }
                 }
            );
        }
    }

    class StartToolBarButton extends JButton {
        StartToolBarButton() {
            // Draws a green right-pointing triangle with a white line along its left edge.
            super( (Icon)(new Icon() {
                public int getIconHeight() {
                    return 20;
                }
                public int getIconWidth() {
                    return 30;
                }
                public void paintIcon(
                         Component c,
                         Graphics g,
                         int x,
                         int y)
                {
                    g.setColor( Color.lightGray );
                    int[] xP = { x+8, x+22, x+8 };
                    int[] yP = { y+2, y+10, y+18 };
                    g.setColor( greenC );
                    g.fillPolygon( xP, yP, 3 );
                    g.setColor( Color.white );
                    g.drawLine( x+8, y+2, x+8, y+18 );
                }
            }
            ));
            setToolTipText( "Start" );
            addActionListener(
                 new ActionListener() {
                     public void actionPerformed( ActionEvent e ) {
                         doStart();
                     }
                 }
            );
        }
    }

    class PauseToolBarButton extends JButton {
        PauseToolBarButton() {
            // Draws two raised red bars.
            super( (Icon)(new Icon() {
                public int getIconHeight() {
                    return 20;
                }
                public int getIconWidth() {
                    return 30;
                }
                public void paintIcon(
                         Component c,
                         Graphics g,
                         int x,
                         int y)
                {
                    g.setColor(Color.red);
                    g.fill3DRect(x+6, y+2, 7, 16, true);
                    g.setColor(Color.red);
                    g.fill3DRect(x+17, y+2, 7, 16, true);
                }
            }));
            setToolTipText( "Pause" );
            addActionListener(
                 new ActionListener() {
                     public void actionPerformed( ActionEvent e ) {
                         doPause();
                     }
                 }
            );
        }
    }

    public void setVisible( boolean b ) {
        super.setVisible(b);
        // Every show or hide clears the UI context selection.
        uiContext.setSelected( new String[]{} );
    }

    /**
     * Runs the simulation on a background thread. A click while that thread runs only resumes it
     * instead of starting another.
     */
    public synchronized void doStart() {
        // Clearing stopped before the alive check is what lets a click resume a runner that has
        // not yet acted on a Pause.
        stopped = false;
        if( runner != null && runner.isAlive() ) {
            return;
        }
        runner = new Thread("doStart") {
            public void run() {
                // doRestart sets stopped, so both flags are put back afterwards to keep the new
                // run going.
                if( restart ) {
                    doRestart();
                    restart = false;
                    stopped = false;
                }

                int iterCnt = 0;
                for( ; ; ) {
                    // This check and the runner reset hold the same tool bar lock as doStart. So
                    // doStart sees either an alive runner that will keep going, or a null runner,
                    // and then starts a fresh thread.
                    synchronized( ForecastToolBar.this ) {
                        if( isStopped() ) {
                            runner = null;
                            break;
                        }
                    }
                    synchronized( fgV ) {
                    for (java.util.Iterator _fgI=fgV.iterator();
                         _fgI.hasNext(); ) {
                        ForecastGroup fg = (ForecastGroup)_fgI.next();
                        // Read again for every group, so a value changed in Customize applies on
                        // the next step. A missing or unparsable value falls back to 60 seconds.
                        int secondsPerRefresh=60;
                        try {
                            secondsPerRefresh =
                                Integer.parseInt(
                                    props.getProperty("secondsPerRefresh",
                                                      "60"));
                        }
                        catch(Exception exp) {}
                        // When any group reports it cannot step further, it is finished, dropped
                        // from the list, and the loop stops after this pass.
                        if (!fg.forecastor.stepNSeconds(secondsPerRefresh)) {
                            stopped = true;
                            // Removing through the iterator keeps the iteration going. A failing
                            // finish is only logged.
                            _fgI.remove();
                            try {
                                fg.forecastor.finish();
                            }
                            catch(Exception exp) {
                                exp.printStackTrace(IxpLog.err);
                            }
                        }
                        // This run and job update sits inside the group loop, so it repeats once
                        // per group in each pass. For each run with status 1, the end time is
                        // raised to at least the site's last update time in seconds. With 90500 ms
                        // recorded, a run ending at 60 gets 90, while one ending at 120 keeps 120.
                        Run[] runs = site.getAllRuns();
                        int lutms = (int)(site.getLastUpdateTime()/1000L);
                        for( int j=0; j<runs.length; j++ ) {
                            if( runs[j].getStatus()== 1 ) {
                                runs[j].setEnd_time(
                                    Math.max( lutms, runs[j].getEnd_time() )
                                );
                            }
                        }
                        site.setAllRuns( null );
                        // Take over the simulated status as the job status
                        Job[] jobs = site.getJobTree();
                        for( int j=0; j<jobs.length; j++ ) {
                            jobs[j].setStatus( jobs[j].getSimStatus() );
                            jobs[j].initRuns();
                        }
                        site.processContained();
                    }
                    // With every forecaster finished and dropped there is nothing left to step.
                    if (fgV.isEmpty()) {
                        stopped = true;
                    }
                    }
                    // The redraw runs outside the group lock and blocks this thread until the
                    // Swing thread has finished. The one-second sleep paces the passes, and an
                    // interrupt only cuts that sleep short.
                    redraw();
                    try {
                        Thread.yield();
                        Thread.sleep( 1000 );
                    }
                    catch( Exception e ) {
                    }
                }
            }
        };
        runner.start();
    }

    /**
     * Runs the UI's runNow on the Swing thread and waits for it, then asks for finalization and
     * garbage collection through IxpLog. When invokeAndWait cannot be used, for example when the
     * Restart click already runs on the Swing thread, runNow is called directly on the current
     * thread without that cleanup.
     */
    private void redraw() {
        try {
            final Runnable redrawFromJobTree = new Runnable() {
                public void run() {
                    getIxpJUI().runNow();
                    try {
                        IxpLog.runFinalization();
                        IxpLog.gc();
                    }
                    catch(ThreadDeath t) {
                        throw t;
                    }
                    catch(Throwable t) {;}
                }
            };
            try {
                SwingUtilities.invokeAndWait(redrawFromJobTree);
            }
            catch(Throwable t) {
                getIxpJUI().runNow();
            }
        }
        catch( Exception e ) {
        }
    }

    public void setRestart() {
        restart = true;
    }

    /**
     * Stops any runner, deletes all runs, and resets every job to the same fixed status and next
     * start time before rebuilding the forecasters. Only instances that report visible get a
     * group. Each Forecastor takes the current properties, which are also listed to the log for
     * every instance.
     */
    public void doRestart() {
        boolean processed = !stopped;
        stopped = true;
        site.deleteAllRuns();
        site.setAllRuns(null);
        Job[] jobs = site.getJobTree();
        for( int j=0; j<jobs.length; j++ ) {
            jobs[j].setStatus( 8 );
            jobs[j].initRuns();
            jobs[j].setNext_start_time( 999999999 );
        }
        synchronized( fgV ) {
        fgV.clear();
        // Rewinds the site clock to forecastStartTime before any forecaster is built.
        site.setLastUpdateTime( forecastStartTime );
        for( Iterator it = site.getInstances(); it.hasNext(); ) {
            Instance instance = (Instance)it.next();
            if (instance.visible()) {
                ForecastGroup fg =
                    new ForecastGroup();
                props.list( IxpLog.out );
                Forecastor f = new Forecastor( site, props,
                    instance.getName() );
                fg.instanceName = instance.getName();
                fg.forecastor = f;
                fgV.add( fg );
            }
        }
        }
        redraw();
    }

    public void doPause() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    private IxpJUI getIxpJUI() {
        return ixpJUI;
    }

    void setProperty( String key, String val ) {
        props.put( key, val );
    }

    String getProperty( String key ) {
        return (String)props.get( key );
    }

    /**
     * Returns the removed value, or null when the key was absent. AddPanel stops its cleanup at
     * the first null.
     */
    Object removeProperty( String key ) {
        return props.remove( key );
    }

    /**
     * Takes effect at the next doRestart, which writes the value into the site.
     */
    void setForecastStartTime( long forecastStartTime ) {
        this.forecastStartTime = forecastStartTime;
    }
}
