/*
 * Builds a Swing tool bar panel that shows instance health, an alarm count, a filter choice, job
 * and box actions, zoom controls, and play, pause and once refresh controls next to a small
 * progress bar. Background work reports through progressUpdate, futureUpdateNotify and
 * postStarted, which hand Runnables to the event dispatch thread. Site refreshes arrive through
 * siteUpdate, which re-derives the instance icon and the buttons that depend on the selection. The
 * filter combo and the zoom combo share the filterCBPick flag, which is cleared while the code
 * edits the filter combo itself so that those edits are not acted on as user picks. Refresh state
 * is read back from which refresh buttons are enabled, and other code drives it through simulated
 * clicks.
 */
package com.dorlavan.ixp.ui.infobar;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.DeferredLaunchor;
import com.dorlavan.ixp.ui.FilterListener;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameListener;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ToolbarButton16;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.bridge.UIBridge;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.flowview.FlowView;
import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.ixpj.PostMonitor;
import com.dorlavan.ixp.ui.ixpj.SiteListener;
import com.dorlavan.ixp.ui.ixpj.alarmmgr.AlarmMgrRelay;
import com.dorlavan.ixp.ui.relay.HelpRelay;
import com.dorlavan.ixp.ui.zoom.ZoomIcon;
import com.dorlavan.ixp.ui.zoom.ZoomUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * Listens for post progress, filter changes, name selection and site updates, and keeps the IxpUI
 * and IxpJUI it was built with in final fields for its whole lifetime.
 */
public class InfoBar extends JPanel implements PostMonitor, FilterListener
    , NameListener
    , SiteListener

{
    /**
     * Drag-and-drop indicator, hidden at construction and handed out through getDnDButton so that
     * other code can show it. The override fills the whole bounds with light blue before the
     * normal button painting runs.
     */
    private final JButton dndButton = new JButton()
    {
        public void paint(Graphics g)
        {
            g.setColor(new Color(180, 180, 255));
            g.fillRect(0, 0, getWidth(), getHeight());
            super.paint(g);
        }
    };

    /**
     * Icon pairs for the instance status button: the plain icon shows normally and the shadow
     * variant shows while pressed. siteUpdateX chooses the ok, information or error pair.
     */
    private static final Icon INSTANCE_OK_ICON = PngFactory.getIcon("server_ok", "16x16");
    private static final Icon INSTANCE_OK_ICON_SHADOW
        = PngFactory.getShadowIcon("server_ok", "16x16");

    private static final Icon INSTANCE_INFO_ICON
        = PngFactory.getIcon("server_information", "16x16");
    private static final Icon INSTANCE_INFO_ICON_SHADOW
        = PngFactory.getShadowIcon("server_information", "16x16");

    private static final Icon INSTANCE_ERROR_ICON
        = PngFactory.getIcon("server_error", "16x16");
    private static final Icon INSTANCE_ERROR_ICON_SHADOW
        = PngFactory.getShadowIcon("server_error", "16x16");


    /**
     * Bold 11-point font in the default label font family, built once in the static block and
     * shared by the alarm button, the filter label and both combos.
     */
    private static final Font FONT;
    /**
     * Fixed zoom percentages used to rebuild the zoom combo after each pick; a typed value that is
     * not in this list is appended after them.
     */
    private static final ArrayList<String> ZOOMLIST = new ArrayList<String>();

    private final IxpUI ixpUI;
    private final IxpJUI ixpJUI;
    private final JButton instanceStatusButton, alarmButton;
    private final Updater updater;
    private final JPanel infoPanel;

    /**
     * Separator placed after the alarm button; setDisplayAlarmButton shows or hides it together
     * with the button.
     */
    JSeparator alarmSeparator;

    private final JComboBox filterCB;
    /**
     * While false, the filter pick listener ignores selection events and the zoom listener skips
     * applying a scale; filterSet and filterRemoved clear it around their own combo edits and set
     * it back afterwards.
     */
    private boolean filterCBPick = true;
    /**
     * Backs cancelRequested, isCancelRequested and setCancelRequested; within this class only the
     * constructor and setCancelRequested write it.
     */
    private boolean cancelRequested = false;

    private final JButton pauseButton, playButton, refreshButton;
    private final JButton jobDefinitionButton, jobEditButton;
    private final JButton expandBoxButton, collapseBoxButton;
    private final JButton helpButton;
    private final JButton jobDetailButton, runDataButton;

    /**
     * Editable zoom choice; the listener added in ZoomPanel turns its selected or typed text into
     * a flow view scale.
     */
    private final JComboBox zoomCB;
    private final JButton fvDisplayButton;

    private final InfoBarStatusMessagePanel statusMessagePanel;
    private final InfoBarProgressBar progressBar;

    /**
     * Runs before any instance exists, so FONT and ZOOMLIST are ready by the time the constructor
     * and ZoomPanel use them. A throwaway JLabel supplies the look and feel's default font.
     */
    static
    {
        Font f = new JLabel().getFont();
        FONT = new Font(f.getName(), Font.BOLD, 11);
        // matches the zoom drop-down values
        ZOOMLIST.add("10%");
        ZOOMLIST.add("25%");
        ZOOMLIST.add("50%");
        ZOOMLIST.add("75%");
        ZOOMLIST.add("90%");
        ZOOMLIST.add("100%");
    }

    //------------------------------------------------------------------------
    public InfoBarStatusMessagePanel getStatusMessagePanel()
    {
        return statusMessagePanel;
    }
    //------------------------------------------------------------------------

    public InfoBar(IxpUI ixpUI, IxpJUI ixpJUI)
    {
        // Components are created first and laid out afterwards: the ProgressPanel goes to EAST and
        // the infoPanel to CENTER. Several listeners below read the final fields, which are all
        // assigned before any event can arrive.
        super(new BorderLayout(0, 0));
        { ToolbarButton16.makeToolbarButton(dndButton, "mouse", "Drag-n-Drop Enabled");
            dndButton.setBorder(new LineBorder(Color.black)); }

        instanceStatusButton = new JButton();
        ToolbarButton16.makeToolbarButton(instanceStatusButton, "server_ok", "All Instances Are Active");

        updater = new Updater();
        // Starts at zero alarms; updateAlarmButton later replaces the count and the colours.
        alarmButton = new JButton("Alarms:0");
        alarmButton.setFont(FONT);
        alarmButton.setPreferredSize(new Dimension(140, 20));

        alarmSeparator = new JSeparator(JSeparator.VERTICAL);

        filterCB = new JComboBox();
        filterCBPick  = true; // turned off temporarily when programmatically setting the filter

        cancelRequested = false;

        // runNow == Once (refresh)
        // resume == Play (play)
        pauseButton = new JButton();
        ToolbarButton16.makeToolbarButton(pauseButton, "media_pause", "Pause Refresh");
        playButton = new JButton();
        ToolbarButton16.makeToolbarButton(playButton, "media_play", "Resume Refresh");
        refreshButton = new JButton();
        ToolbarButton16.makeToolbarButton(refreshButton, "refresh", "Perform One-time Refresh");

        // Each job action button starts disabled; nameSelected enables it only when the single
        // selected name allows it.
        jobDefinitionButton = new JButton();
        ToolbarButton16.makeToolbarButton(jobDefinitionButton, "book_open2", "View Job Definition");
        jobDefinitionButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                InfoBarUtil.viewJILDefinition();
            }
        });
        jobDefinitionButton.setEnabled(false);

        jobEditButton = new JButton();
        ToolbarButton16.makeToolbarButton(jobEditButton, "edit", "Edit Job Definition");
        jobEditButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                UIBridge.launchJobEditUI(ixpUI);
            }
        });
        jobEditButton.setEnabled(false);

        expandBoxButton = new JButton();
        ToolbarButton16.makeToolbarButton(expandBoxButton, "box_out", "Expand");
        // Both box buttons pass a navigation state to updateExistingFilter, which records it in
        // the writable filter for the one selected job or instance.
        expandBoxButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                updateExistingFilter(2147483646); // expand
            }
        });
        expandBoxButton.setEnabled(false);

        collapseBoxButton = new JButton();
        ToolbarButton16.makeToolbarButton(collapseBoxButton, "box_into", "Collapse");
        collapseBoxButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                updateExistingFilter(2147483644); // collapse
            }
        });
        collapseBoxButton.setEnabled(false);

        helpButton = new JButton();
        ToolbarButton16.makeToolbarButton(helpButton, "help2", "Help");
        helpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                HelpRelay.showInfoBarHelp();
            }
        });
        helpButton.setEnabled(true);

        jobDetailButton = new JButton();
        ToolbarButton16.makeToolbarButton(jobDetailButton, "gear_view", "View Job Detail");
        jobDetailButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                getAutorepDetail();
            }
        });
        jobDetailButton.setEnabled(false);

        runDataButton = new JButton();
        ToolbarButton16.makeToolbarButton(runDataButton, "data_gear", "View Run Data");
        runDataButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Does nothing unless exactly one job is selected, because getSingleSelectedJob
                // returns null in every other case.
                Job job = getSingleSelectedJob();
                if (job == null) { return; }
                DeferredLaunchor.launchRunDataFrame(ixpUI, job);
            }
        });
        runDataButton.setEnabled(false);

        zoomCB = new JComboBox();

        zoomCB.setEditable(true);

        fvDisplayButton = new JButton();
        ToolbarButton16.makeToolbarButton(fvDisplayButton, "branch_view", "Display Flow View");
        fvDisplayButton.addActionListener(new ActionListener()
        {
            //--------------------------------------------------------------------
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                // The split pane's one-touch-expandable setting doubles as the shown flag: true
                // means the flow view is the bottom component, so a click while it is true hides
                // the view.
                IxpUI ui = IxpUI.getInstance();
                IxpJUI ixpj = IxpJUI.getInstance(ui);
                JSplitPane sp = ixpj.getUpDownPane();
                if(sp.isOneTouchExpandable())
                {
                    sp.setOneTouchExpandable(false);
                    sp.remove(ixpj.getFlowView());
                    // A proportional location of 1.0 pushes the divider to the bottom edge. The
                    // hidden state is saved as a property, and the menu check box is kept in step
                    // with the button.
                    sp.setDividerLocation(1D);
                    ui.setProperty(".prop.ixpjui.flowview.hide", "true");
                    fvDisplayButton.setToolTipText("Display Flow View");
                    ixpj.getDisplayFlowViewCB().setSelected(false);
                    return;
                }
                Site sm = ixpj.getSite();
                // Only sites with more than 2,000 jobs ask for confirmation, and declining leaves
                // the pane as it was. A null site skips the check and shows the view.
                if(sm != null && sm.getJobCount() > 2000 &&
                    !OptionPane.showInternalConfirmDialog(ui,
                        "There are more than 2,000 jobs in your environment.\nDisplaying the Flow View may slow data refreshes.\nContinue?"))
                {
                    return;
                }
                sp.setOneTouchExpandable(true);
                sp.setBottomComponent(ixpj.getFlowView());
                int d2 = sp.getMaximumDividerLocation() / 2;
                // A proportional divider location is computed from the pane's current size, so it
                // is set again after validate has laid out the newly added flow view.
                sp.setDividerLocation(0.5d);
                sp.validate();
                ui.setProperty(".prop.ixpjui.flowview.hide", "false");
                sp.setDividerLocation(0.5d);
                fvDisplayButton.setToolTipText("Hide Flow View");
                ixpj.getDisplayFlowViewCB().setSelected(true);
                // If refresh is paused, do a one-time refresh
                // If refresh is active, pause and resume immediately (ala refresh)
                runOnceOrResume();

            } // actionPerformed(ActionEvent)
        });

        statusMessagePanel = new InfoBarStatusMessagePanel();
        progressBar = new InfoBarProgressBar();
        //--------------------------------------------------------------------

        this.ixpUI = ixpUI;
        this.ixpJUI = ixpJUI;
        ixpUI.getUIContext().addNameListener(this); // will notify nameSelected() on select()

        // -------------  progressPanel ------------------
        setBorder(new EtchedBorder());
        // The ProgressPanel wires and adds the refresh, zoom, job action and flow view buttons and
        // zoomCB, so it must be built after all of them are created above.
        add(new ProgressPanel(), BorderLayout.EAST);

        // ------------------ infoPanel ---------------------
        GridBagLayout gbl = new GridBagLayout();
        // Seven grid columns: instance status, separator, alarm button, alarm separator, filter
        // label, filter combo and drag-and-drop button. Column 5, the filter combo, is the only
        // one with a nonzero weight, so it takes any spare width.
        gbl.rowWeights = new double[] {0.1};
        gbl.rowHeights = new int[] {7};
        gbl.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.0};
        gbl.columnWidths = new int[] {7, 7, 7, 7, 7, 7, 7};
        infoPanel = new JPanel(gbl);

        // ------- instanceStatusButton -------------
        User u = ixpUI.getUser();
        UIContext uc = ixpUI.getUIContext();
        // The instance status button and its separator are placed only for users with the admin
        // privilege or with instance monitoring over all instances; otherwise columns 0 and 1 stay
        // empty and the listener added below never fires.
        boolean isAdmin = u.getIxpAdminPrivilegeB() || uc.isInstanceMonitorForAll();

        if(isAdmin)
        {
            infoPanel.add(instanceStatusButton
                , new GridBagConstraints(0,0, 1, 1, 0, 0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

            // make separator
            JSeparator sep;
            sep = new JSeparator(JSeparator.VERTICAL);
            sep.setPreferredSize(new Dimension(7,20));
            sep.setMinimumSize(new Dimension(7,20));
            infoPanel.add(sep
                , new GridBagConstraints(1,0, 1, 1, 0, 0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
                , new Insets(0, 5, 0, 0), 0, 0));
        }

        // ---------------- alarmButton -------------

        alarmButton.setBackground(new Color(0, 150, 0));
        alarmButton.setForeground(Color.black);
        alarmButton.setFocusPainted(false);

        alarmButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // When the retrieve-alarm-data property, which defaults to true, is off, the menu
                // item is clicked to switch it on before the alarm monitor is initialized and
                // shown.
                if(!ixpUI.getBooleanProperty(".prop.ixpjui.retrieveAlarmData", true))
                {
                    ixpUI.showStatus("Setting \"Retrieve Alarm Data\" option");
                    ixpJUI.getRetrieveAlarmDataMI().doClick();
                }
                // display the alarm monitor when we click on the Alarm button
                AlarmMgrRelay amR = AlarmMgrRelay.getInstance();
                AlarmMgrRelay.initialize();
                amR.setVisible(true);;
            }
        });

        // add alarm button and separator
        if(u.getJobAlarmReadAggregate() || u.getInstanceAlarmReadAggregate())
        {
            // The alarm button and its separator are placed only for users who may read job or
            // instance alarms.
            infoPanel.add(alarmButton
            	, new GridBagConstraints(2,0, 1, 1, 0, 0
            		, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
            		, new Insets(0, 0, 0, 0), 0, 0));

            alarmSeparator.setPreferredSize(new Dimension(7,20));
            alarmSeparator.setMinimumSize(new Dimension(7,20));
            infoPanel.add(alarmSeparator
            	, new GridBagConstraints(3,0, 1, 1, 0, 0
            		, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
            		, new Insets(0, 5, 0, 0), 0, 0));
        }

        // Runs after the alarm button is placed so that the saved display preference can hide it.
        setDisplayAlarmButton();

        // ---------------- filterLabel -------------

        JLabel filterLabel = new JLabel("Filter");
        filterLabel.setFont(FONT);
        filterLabel.setPreferredSize(new Dimension(filterLabel.getPreferredSize().width,20));
        filterLabel.setForeground(Color.black);
        infoPanel.add(filterLabel
            , new GridBagConstraints(4,0, 1, 1, 0, 0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
            , new Insets(0, 0, 0, 6), 0, 0));

        // --------------- filterCB --------------

        filterCB.setFont(FONT);
        filterCB.setBackground(Color.white);
        infoPanel.add(filterCB
            , new GridBagConstraints(5,0, 1, 1, 0, 0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
            , new Insets(0, 0, 0, 0), 0, 0));
        // Minimum and preferred size are fixed at 160 by 23, so the combo's width does not follow
        // the longest filter name.
        filterCB.setMinimumSize(new Dimension(160, 23));
        filterCB.setPreferredSize(new Dimension(160, 23));

        // ---------------- dndButton -------------------
        dndButton.setVisible(false);
        dndButton.setSize(14, 7);

        infoPanel.add(dndButton
            , new GridBagConstraints(6,0, 1, 1, 0, 0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
            , new Insets(0, 0, 0, 0), 0, 0));
        add(infoPanel, BorderLayout.CENTER);

        // ---------- progressBar ---------------
        progressBar.setForeground(Color.blue);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);

        // ------------------------------------
        ActionListener sdListener =
            new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Builds one message listing the site's active, disabled and not-reporting
                // instance names, each group under its own heading with names indented four
                // spaces, and shows it in a single dialog.
                Site site = IxpJUI.getInstance(ixpUI).getSite();
                StringBuffer sb = new StringBuffer();
                sb.append("Active Instances:\n");
                for(String dsm : site.getActiveInstanceSet())
                {
                    sb.append("    " + dsm + "\n");
                }
                sb.append("\n");
                sb.append("Disabled Instances:\n");
                for(String dsm : site.getDisabledInstanceSet())
                {
                    sb.append("    " + dsm + "\n");
                }
                sb.append("\n");
                sb.append("Instances Not Reporting:\n");
                for(String dsm : site.getDownInstanceSet())
                {
                    sb.append("    " + dsm + "\n");
                }
                sb.append("\n");
                OptionPane.showInternalMessageDialog(ixpUI, sb.toString());
            }
        }; // ActionListener
        instanceStatusButton.addActionListener(sdListener);

    } // InfoBar.ctor()

    /**
     * Returns the same flag as isCancelRequested.
     */
    public boolean cancelRequested()
    {
        return cancelRequested;
    }

    /**
     *
     * @param totalBytes
     * @param bytesRead - just a signal to provide progress UI.
     */
    public void progressUpdate(int totalBytes, int bytesRead)
    {
        // The one Updater is reused: its fields are set on the calling thread and read by run on
        // the event dispatch thread. invokeAndWait makes the caller wait until the bar shows this
        // value and cannot be called from the event dispatch thread itself; failures while waiting
        // are logged to IxpLog.err and not rethrown.
        updater.setTotalBytes(totalBytes);
        updater.setBytesSoFar(bytesRead);
        try
        {
            SwingUtilities.invokeAndWait(updater);
        }
        catch(Exception x)
        {
            x.printStackTrace(IxpLog.err);
        }
    }

    public void futureUpdateNotify(int deltaTime)
    {
        try
        {
            // Waits until the event dispatch thread has reset the bar and shown deltaTime as its
            // text.
            SwingUtilities.invokeAndWait(new CountDowner(deltaTime));
        }
        catch(Exception x)
        {
            x.printStackTrace(IxpLog.err);
        }
    }

    public JButton getDnDButton()
    {
        return dndButton;
    }

    /**
     * @see com.dorlavan.ixp.ui.ixpj.PostMonitor#postStarted()
     */
    public void postStarted()
    {
        postStarted(UIConstants.LABEL_REFRESHING);
    }

    /**
     * @see com.dorlavan.ixp.ui.ixpj.PostMonitor#postStarted(java.lang.String)
     */
    public void postStarted(String postLabel)
    {
        // Hands the bar and label to InfoBarStarter, then clears the bar's text.
        new InfoBarStarter(progressBar, postLabel);
        progressBar.setString("");
    }


    // ===============================================================================
    class Updater implements Runnable
    {
        /**
         * Starts at 1 so that a run before any setTotalBytes call divides by a nonzero total.
         */
        private int totalBytes = 1;
        private int bytesSoFar = 0;

        public void setTotalBytes(int totalBytes)
        {
            this.totalBytes = totalBytes;
        }

        public void setBytesSoFar(int bytesSoFar)
        {
            this.bytesSoFar = bytesSoFar;
        }

        /**
         *
         * @return totalBytes
         */
        private int getTotalBytes()
        {
            return totalBytes;
        }

        private int getBytesSoFar()
        {
            return bytesSoFar;
        }

        @Override
        public void run()
        {
            // Integer percentage with a zero total treated as 1: 512 of 2048 bytes gives 51200 /
            // 2048 = 25. The text is cleared during partial progress and reads 100% only when the
            // percentage reaches exactly 100.
            int percent = bytesSoFar * 100 / (totalBytes == 0 ? 1 : totalBytes);
            int k = totalBytes / 1024;
            progressBar.setString("");
            progressBar.setValue(percent);
            if(percent == 100) { progressBar.setString("100%"); }
        }
    }

    // ===============================================================================
    class CountDowner implements Runnable
    {
        private final int seconds;

        CountDowner(int seconds)
        {
            this.seconds = seconds;
        }

        @Override
        public void run()
        {
            // Resets the value to zero and shows the given count as the bar's text, so 30 shows as
            // 30.
            progressBar.setValue(0);
            progressBar.setStringPainted(true);
            progressBar.setString("" + seconds);
        }
    }

    // ===============================================================================
    class ProgressPanel extends JPanel
    {
        ProgressPanel()
        {
            // Wires the three refresh buttons, then lays out the zoom panel, a separator, play,
            // pause and once, a spacer and the progress bar from left to right.
            super(new FlowLayout(FlowLayout.LEFT, 5, 0));
            playButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // While offline the click is passed to the offline menu item instead, and the
                    // refresh buttons keep their states.
                    if(ixpJUI.isOffLine())
                    {
                        ixpJUI.getOfflineMI().doClick();
                        return;
                    }
                    // The listener detaches itself while it runs and reattaches in finally, so a
                    // click on this button raised while startPerformed runs is not handled a
                    // second time, even if startPerformed throws.
                    playButton.removeActionListener(this);
                    try
                    {
                        ixpJUI.startPerformed(false);
                        ixpUI.showStatus("Refresh resumed");
                        // After starting, the buttons encode the active state: once and play
                        // disabled, pause enabled.
                        refreshButton.setEnabled(false);
                        playButton.setEnabled(false);
                        pauseButton.setEnabled(true);
                    }
                    finally
                    {
                        playButton.addActionListener(this);
                    }
                }
            });

            refreshButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    refreshButton.removeActionListener(this);
                    try
                    {
                        // Unlike play, this leaves every button state unchanged, so a one-time
                        // refresh while paused stays paused.
                        ixpJUI.startPerformed(true);
                    }
                    finally
                    {
                        refreshButton.addActionListener(this);
                    }
                }
            });

            pauseButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    pauseButton.removeActionListener(this);
                    try
                    {
                        ixpJUI.stopPerformed();
                        ixpUI.showStatus("Refresh paused");
                        // Paused state: once and play enabled, pause disabled; isRefreshPaused
                        // reads the pause button to tell the two states apart.
                        refreshButton.setEnabled(true);
                        pauseButton.setEnabled(false);
                        playButton.setEnabled(true);
                    }
                    finally
                    {
                        pauseButton.addActionListener(this);
                    }
                }
            });

            // The initial state is active: pause enabled, play and once disabled.
            playButton.setEnabled(false);
            refreshButton.setEnabled(false);

            add(new ZoomPanel());

            // make separator
            JSeparator sep = null;
            sep = new JSeparator(JSeparator.VERTICAL);
            sep.setPreferredSize(new Dimension(2, 20));
            add(sep);

            add(playButton);
            add(pauseButton);
            add(refreshButton);

            add(new JPanel());   // invisible minimum width

            progressBar.setPreferredSize(new Dimension(44,18));
            add(progressBar);

        }

    } // ProgressPanel

    // ===============================================================================
    class ZoomPanel extends JPanel
    {
        /**
         * Lays out help, job action, box, zoom and flow view buttons plus zoomCB, using buttons
         * owned by the enclosing InfoBar; it is built inside the ProgressPanel constructor.
         */
        private final JButton zoomOffButton = new JButton(),
	    	zoomFitButton, zoomOutButton, zoomInButton;

        ZoomPanel()
		{
			super();
			// zoom buttons -------------------------
			ToolbarButton16.makeToolbarButton(zoomOffButton, "view_1_1", "100%");
			zoomOffButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					ZoomUtil.zoomNone();
				}
			});
	
			zoomFitButton = new JButton();
			ToolbarButton16.makeToolbarButton(zoomFitButton, "fit_to_size", "Fit");
			zoomFitButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					ZoomUtil.fit();
				}
			});
	
			zoomOutButton = new JButton();
			ToolbarButton16.makeToolbarButton(zoomOutButton, "zoom_out", "Zoom Out");
			zoomOutButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					ZoomUtil.zoomOut();
				}
			});
	
			zoomInButton = new JButton();
			ToolbarButton16.makeToolbarButton(zoomInButton, "zoom_in", "Zoom In");
			zoomInButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					ZoomUtil.zoomIn();
				}
			});
	
			setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
			JPanel zoomButtonPanel = new JPanel(new GridLayout(1, 4));
	
			JLabel zoomLabel = new JLabel(ZoomIcon.ZOOM_ICON);
			zoomLabel.setForeground(Color.black);
	
			zoomCB.setPreferredSize(new Dimension(60, 20));
			zoomCB.setBackground(Color.white);
			zoomCB.setFont(FONT);
			
	        // The initial items mirror ZOOMLIST with the fit entry first; the listener below
	        // rebuilds the same list after every pick.
	        zoomCB.addItem(UIConstants.LABEL_FIT);
	        zoomCB.addItem("10%");
	        zoomCB.addItem("25%");
	        zoomCB.addItem("50%");
	        zoomCB.addItem("75%");
	        zoomCB.addItem("90%");
			zoomCB.addItem("100%");
			
			// make separator
			JSeparator sep = null;
			
			add(helpButton);
			sep = new JSeparator(JSeparator.VERTICAL);
			sep.setPreferredSize(new Dimension(2, 20));
	
			add(sep);
	
			add(jobDefinitionButton);
	
			add(jobDetailButton);
	
			add(runDataButton);
	
			// The edit button is added only for users with job modify access, though nameSelected
			// still sets its enabled state for everyone.
			if(UGUtil.hasJobModifyAccess(ixpUI.getUser()))
			{
				add(jobEditButton);
			}
			
			// make separator
			JSeparator sep2 = new JSeparator(JSeparator.VERTICAL);
			sep2.setPreferredSize(new Dimension(2, 20));
	
			add(sep2);
	
			add(expandBoxButton);
			add(collapseBoxButton);
	
			// make separator
			JSeparator sep3 = new JSeparator(JSeparator.VERTICAL);
			sep3.setPreferredSize(new Dimension(2, 20));
	
			add(sep3);
	
			add(zoomOutButton);
			add(zoomInButton);
			add(zoomFitButton);
			add(zoomOffButton);
	
			add(zoomCB);
	
			// make separator
			JSeparator sep4 = new JSeparator(JSeparator.VERTICAL);
			sep4.setPreferredSize(new Dimension(2, 20));
	
			add(sep4);
	
			add(fvDisplayButton);
	
			// Fetched once here; every later zoom pick applies its scale to this same flow view.
			final FlowView flowView = ixpJUI.getFlowView();
	
			zoomCB.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// Rebuilding the items below fires further action events on this combo, so the
					// listener detaches until finally puts it back, even on an early return.
					zoomCB.removeActionListener(this);
					try
					{
						String zoomDisp = zoomCB.getSelectedItem().toString();
	
						// The chosen or typed text is saved as the zoom property before any
						// parsing, even text that later fails to parse.
						ixpUI.setProperty(".prop.ixpjui.flowview.zoom", zoomDisp);
	
						// Items are rebuilt from Fit and ZOOMLIST with any value outside the list
						// appended, so at most one custom entry remains: typing 33% after an
						// earlier 40% leaves Fit, 10% through 100%, and 33%.
						zoomCB.removeAllItems();
						zoomCB.addItem("Fit");
						for(String z : ZOOMLIST) { zoomCB.addItem(z); }
						if(!ZOOMLIST.contains(zoomDisp)) { zoomCB.addItem(zoomDisp); }
						zoomCB.setSelectedItem(zoomDisp);
	
						if(filterCBPick)
						{
							String zs = (String)zoomCB.getSelectedItem();
	
							if(zs.equals(UIConstants.LABEL_FIT)) { flowView.zoomFit(); return; }
	
							// One trailing percent sign is stripped; text that still is not an
							// integer falls back to fitting the view.
							if(zs.endsWith("%")) { zs = zs.substring(0, zs.length() - 1); }
	
							int zoomInta = 0;
							try { zoomInta = Integer.parseInt(zs); }
							catch(Exception e)
							{
								System.out.println("error parsing:" + zs);
								flowView.zoomFit(); return;
							}
	
							// The percentage becomes a scale capped at 1.0: 75% gives 0.75 and
							// 150% gives 1.0.
							double zoome = Math.min(1D, (double)zoomInta / 100D);
							flowView.setScale(zoome);
						}
					}
					finally
					{
						zoomCB.addActionListener(this);
					}
				}
			});
		}
	}

    // updateAlarmButton ========================================
    public void updateAlarmButton(int count, Color bg, Color fg)
    {
        // Sets both colours and the Alarms:count text, so a count of 7 reads Alarms:7.
        alarmButton.setBackground(bg);
        alarmButton.setForeground(fg);
        String text = "Alarms:" + count;
        alarmButton.setText(text);
    }

    //-------------------------------------------------------------------------------
    public void initFilterComboBox()
    {
        // Set up the combo box and populate it with the filters.
        FilterUI.getInstance(ixpUI).addListener(this);

        // Registering first means later filter changes reach filterSet. User and internal filter
        // names are merged into one list sorted without regard to case, so beta, Alpha, gamma
        // becomes Alpha, beta, gamma, and the no-filter entry is skipped.
        String[] filterA = FilterUI.getInstance(ixpUI).getUserFilterNames();
        ArrayList<String> userFilterList = new ArrayList<String>(filterA.length + 10);
        for(String s : filterA)
        {
            userFilterList.add(s);
        }

        // Get the internal filter names, and add them to the list.

        filterA = FilterUI.getInstance(ixpUI).getInternalFilterNames();

        for(String s : filterA)
        {
            userFilterList.add(s);
        }

        // Sort the combined filter names.
        Collections.sort(userFilterList, new IgnoreCaseComparator());

        // Add the filter names to the FilterCombo.

        for(String s : userFilterList)
        {
            if(s.equals(Filter.NO_FILTER.getName())) { continue; }
            filterCB.addItem(s);
        }

        // Set the current filter.

        Filter currentFilter = FilterUI.getInstance(ixpUI).getCurrentFilter();
        // The current filter is selected before the pick listener is attached, so this initial
        // selection does not set the filter again; if it is the no-filter entry, filterSet adds it
        // back.
        filterSet(currentFilter);

        // The pick listener to change the filter, if necessary
        filterCB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Ignores events raised while filterSet or filterRemoved edit the combo.
                if(!filterCBPick) { return; }
                String filterName = (String)filterCB.getSelectedItem();
                // Once a real filter is picked, the no-filter entry is dropped from the list.
                if(!filterName.equals(Filter.NO_FILTER.getName()))
                {
                    filterCB.removeItem(Filter.NO_FILTER.getName());
                }

                // Clear current selection and model

                ixpUI.getUIContext().setSelected(null);
                ixpUI.getUIContext().setFilterName(filterName);
                FilterUI.getInstance(ixpUI).setFilter(filterName);
                ixpJUI.runNow();
            }
        });
    }


    //----------------------------------------------------------------------------
    /** Overrides FilterListener.filterSet() */
    public void filterSet(Filter filter)
    {
        // invalidate the flow view's shape CRC so the cell coordinates are recomputed
        ixpJUI.getFlowView().unsetLastShapeCRC();

        // The reload menu item is enabled for the filter's owner, and also for admin-privileged
        // users when the owner is ixpAdmin; its text names the filter either way.
        String userName = ixpUI.getUser().getName();
        String filterOwner = filter.getOwner();
        boolean enableReloadMI = filterOwner.equals(userName);

        if(filterOwner.equals("ixpAdmin") && ixpUI.getUser().getIxpAdminPrivilegeB())
        {
            enableReloadMI = true;
        }

        ixpJUI.getReloadFilterMI().setEnabled(enableReloadMI);
        ixpJUI.getReloadFilterMI().setText("Reload Original:" + filter.getName());

        // Now set the correct entry in the filter combo, with the pick
        // listener disabled so that no filter re-assignment happens.

        int n = filterCB.getItemCount();
        // When the name is already listed it is only selected, with picks suppressed so the pick
        // listener does not set the filter again.
        for(int i = 0; i  < n; i++)
        {
            // if we found an entry for the filter, do not add it
            if(((String)filterCB.getItemAt(i)).equals(filter.getName()))
            {
                filterCBPick = false;
                filterCB.setSelectedItem(filter.getName());
                filterCBPick = true;
                return;
            }
        }

        // Sort the list, if the filter was added.

        filterCBPick = false;
        // Otherwise the name is added, then the whole list is copied out, sorted without regard to
        // case and rebuilt, with picks still suppressed throughout.
        filterCB.removeItem(filter.getName());
        filterCB.addItem(filter.getName());

        String[] data = new String[filterCB.getItemCount()];
        for(int i = 0; i < data.length; i++)
        {
            data[i] = (String)filterCB.getItemAt(i);
        }
        Arrays.sort(data, new IgnoreCaseComparator());

        filterCB.removeAllItems();
        for(String s : data)
        {
            // While rebuilding, the no-filter entry is kept only when it is the filter being set.
            // Setting a new filter named Mine over Alpha and Zeta gives Alpha, Mine, Zeta.
            if(s.equals(Filter.NO_FILTER.getName()))
                if(!filter.getName().equals(Filter.NO_FILTER.getName()))
                {
                    continue;
                }
            filterCB.addItem(s);
        }
        filterCB.setSelectedItem(filter.getName());

        filterCBPick = true;
    }


    // filterRemoved ===================================
    public void filterRemoved(Filter filter)
    {
        // Removing the selected item moves the selection and fires an action event, so picks are
        // suppressed while the item is removed.
        filterCBPick = false;
        filterCB.removeItem(filter.getName());
        filterCBPick = true;
    }

    // filterDialogComplete ===========================
    public void filterDialogComplete()
    {
        ;
    }

    public boolean isCancelRequested()
    {
        return cancelRequested;
    }

    public void setCancelRequested(boolean cancelRequested)
    {
        this.cancelRequested = cancelRequested;
    }

    // getZoomCB ==============
    public JComboBox getZoomCB()
    {
        return zoomCB;
    }

    public void updateZoomCB(String dsp)
    {
        // Text containing a minus sign falls back to Fit; any other text is appended as a new
        // item, selected and saved as the zoom property.
        if(dsp.contains("-"))
        {
            zoomCB.setSelectedItem("Fit");
            ixpUI.setProperty(".prop.ixpjui.flowview.zoom", "Fit");
        }
        else
        {
            zoomCB.addItem(dsp);
            zoomCB.setSelectedItem(dsp);
            ixpUI.setProperty(".prop.ixpjui.flowview.zoom", dsp);
        }
    }

    /**
     * return true if the zoom is currently set to "Fit".
     */
    public boolean isZoomFit()
    {
        // Compares against the literal Fit, the same text the zoom listener rebuilds its first
        // item with.
        return zoomCB.getSelectedItem().equals("Fit");
    }

    public void setStatusMessage(String message)
    {
        statusMessagePanel.setStatusMessage(message);
    }

    // UI wrapper to mimic a button click ------------------------
    public void setRefreshActive()
    {
        // Simulated clicks go through the same handlers as a user click, including the offline
        // check on play.
        playButton.doClick();
    }

    public void setRefreshPaused()
    {
        pauseButton.doClick();
    }

    public void runOnceOrResume()
    {
        // When paused, the once button performs a single refresh; when active, pause then play
        // restarts continuous refresh.
        if(isRefreshPaused())
        {
            refreshButton.doClick();
        }
        else
        {
            pauseButton.doClick();
            playButton.doClick();
        }
    }

    public boolean isRefreshPaused()
    {
        // The pause handler disables the pause button and the play handler enables it, so a
        // disabled pause button means paused.
        return !pauseButton.isEnabled();
    }

    // --------------------------------------------------------
    public JProgressBar getProgressBar()
    {
        return progressBar;
    }
    // infobar into ------------------------------------------------------------------
    public void nameSelected(String[] names)
    {
        // All six selection buttons are reset first, so any selection other than exactly one name
        // leaves them all disabled.
        jobDefinitionButton.setEnabled(false);
        jobEditButton.setEnabled(false);
        jobDetailButton.setEnabled(false);
        runDataButton.setEnabled(false);
        expandBoxButton.setEnabled(false);
        collapseBoxButton.setEnabled(false);

        if(names == null || names.length != 1) return;

        // A site name enables nothing. An instance enables expand, and collapse only when it has
        // children, but none of the four job buttons.
        Manageable m = IxpJUI.getInstance(IxpUI.getInstance()).getSite().getByName(names[0]);
        if(m instanceof Site)
        {
            return;
        }
        if(m instanceof Instance)
        {
            expandBoxButton.setEnabled(true);
            if(m.getChildren().length > 0)
            {
                collapseBoxButton.setEnabled(true);
            }
            return;
        }

        // For a job, the box buttons follow the same child rule, only for the job type marked
        // below. A name that resolves to neither a site nor an instance, including one that
        // resolves to nothing, reaches the four job enables.
        if(m instanceof Job)
        {
            Job j = (Job)m;
            if(j.getJob_type() == 98) // box job
            {
                expandBoxButton.setEnabled(true);
                if(j.getChildren().length > 0)
                {
                    collapseBoxButton.setEnabled(true);
                }
            }
        }
        jobDefinitionButton.setEnabled(true);
        jobEditButton.setEnabled(true);
        jobDetailButton.setEnabled(true);
        runDataButton.setEnabled(true);
    }

    // single selected job ------------------------------------------------------------------
    private static Job getSingleSelectedJob()
    {
        IxpUI ui = IxpUI.getInstance();
        IxpJUI uij = IxpJUI.getInstance(ui);

        // Returns a job only when exactly one name is selected and it resolves to a Job; otherwise
        // null.
        String[] names = ui.getUIContext().getSelected();
        if(names == null || names.length != 1) { return null; }

        String name = names[0];
        Manageable m = uij.getSite().getByName(name);
        if(!(m instanceof Job)) { return null; }

        Job job = (Job)m;
        return job;
    }


    // updateExistingFilter ------------------------------------------------------------------
    /*
     * add a navigation with the given expand state for the current selection
     * to the writable filter.
     */
    public void updateExistingFilter(int expand_state)
    {
        try
        {
            IxpUI ui = IxpUI.getInstance();
            FilterUI fui = FilterUI.getInstance(ui);
            IxpJUI uij = IxpJUI.getInstance(ui);

            // get the current selection - it has to be a job or an instance ---------------

            String[] filterJobs = ui.getUIContext().getSelected();
            // Only a single selection is accepted. A job takes any state; an instance is accepted
            // only with one of the two states the box buttons send, and anything else returns
            // without change.
            if(filterJobs == null || filterJobs.length != 1)
            {
                return;
            }

            String jobFullName = filterJobs[0];
            Manageable m = uij.getSite().getByName(jobFullName);
            if(!(m instanceof Job))
            {
                if((m instanceof Instance) &&
                    (expand_state == 2147483646 || expand_state == 2147483644))
                    ;
                else
                    return;
            }

            // The navigation is added to the writable filter under the current user, then runNow
            // refreshes so the change shows. An IxpException from any step is shown in an error
            // dialog.
            Filter filter = fui.getWritableFilter();
            Navigation nav = new Navigation(m.getFullName(), expand_state);
            filter.addNavigation(ui.getUser(), nav);
            uij.runNow();
        }
        catch(IxpException e)
        {
            OptionPane.showInternalErrorDialog(ixpUI, e.getMessage());
        }
    }

    //====================================================================================
    // autorep -  use argument "-d" -------------------------------------------------------
    //====================================================================================

    /**
     * show the run detail of the selected job
     */
    public static void getAutorepDetail()
    {
        final IxpUI ui = IxpUI.getInstance();

        Job job = getSingleSelectedJob();
        if(job == null) { return; }

        String title = "Run Detail";
        String detail = null;

        // launch the command ----------------------------------
        try
        {
            // Calls the static Job.getAutorepMinusD with the user, the job's full name and 0
            // through StaticInvocation; post returns its ExecResult, whose output becomes the
            // dialog text.
            StaticInvocation si = new StaticInvocation(ui
                , Job.class
                , "getAutorepMinusD"
                , new Object[]{ui.getUser(), job.getFullName(), new Integer(0)});

            ExecResult er = (ExecResult)si.post();

            ui.showStatus("Retrieving run detail " + job.getFullName() + ":complete");
            detail = er.getOutput();
        }
        catch(IxpException e)
        {
            // On failure the stack trace is printed, the exception class and message are shown,
            // and no detail dialog opens.
            e.printStackTrace();
            OptionPane.showInternalErrorDialog(ui, e.getClass().getName() + ":" + e.getMessage());
            return;
        }

        // invoke on the event dispatch thread before displaying the detail
        final String output = detail;
        // The dialog is queued on the event dispatch thread after the result is in hand.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                OptionPane.showInternalMultilineDialog(ui, output, title, null);
            }});
    }


    // ---------------------------------------------------------------------
    public void nameSelected(String[]names, boolean text)
    {
    }
    // ---------------------------------------------------------------------
    public void run()
    {
    }

    //====================================================================================
    // Monitoring siteUpdate  -----------------------------------------------------------
    //====================================================================================
    /* (non-Javadoc)
     * @see com.dorlavan.ixp.ui.ixpj.SiteListener#siteUpdate(com.dorlavan.ixp.core.Site)
     */
    public void siteUpdate(Site site)
    {
        try
        {
            // Throwables from the update are printed and swallowed, so one bad update does not
            // stop the caller, but ThreadDeath is rethrown so that stopping a thread still works.
            siteUpdateX(site);
        }
        catch(ThreadDeath td) { throw td; }
        catch(Throwable x)
        {
            x.printStackTrace();
        }
    }

    public void siteUpdateX(Site site)
    {
        // Re-derives the selection buttons first, since the refreshed site may resolve the
        // selected name differently.
        nameSelected(IxpUI.getInstance().getUIContext().getSelected());

        Instance dsmA[] = site.getInstanceArray();

        // Starts from the all-active icon. The not-reporting check sits inside the loop over the
        // instance array, so it runs only when that array is not empty; any down instance gives
        // the error icon with names joined by commas, as in Not reporting: a, b, and returns
        // early.
        instanceStatusButton.setIcon(INSTANCE_OK_ICON);
        instanceStatusButton.setPressedIcon(INSTANCE_OK_ICON_SHADOW);
        instanceStatusButton.setToolTipText("All instances active");
        for(Instance ts : dsmA)
        {
            // red if any are down
            if(site.getDownInstanceSet().size() > 0)
            {
                String s = "";
                for(String sx : site.getDownInstanceSet())
                {
                    if(s.length() > 0) { s += ", "; }
                    s += sx;
                }
                instanceStatusButton.setIcon(INSTANCE_ERROR_ICON);
                instanceStatusButton.setPressedIcon(INSTANCE_ERROR_ICON_SHADOW);
                instanceStatusButton.setToolTipText("Not reporting: " + s);
                return;
            }
        }

        // yellow if any are disabled (& no errors)
        if(site.getDisabledInstanceSet().size() > 0)
        {
            String s = "";
            for(String sx : site.getDisabledInstanceSet())
            {
                if(s.length() > 0) { s += ", "; }
                s += sx;
            }

            instanceStatusButton.setIcon(INSTANCE_INFO_ICON);
            instanceStatusButton.setPressedIcon(INSTANCE_INFO_ICON_SHADOW);
            instanceStatusButton.setToolTipText("Disabled: " + s);
        }

    }

    @Override
    public void siteUpdate(Site site, boolean showProgress)
    {
        siteUpdate(site);
    }

    public void setDisplayAlarmButton()
    {
        // The display property defaults to true and is forced to false for users without job or
        // instance alarm read access; the separator always follows the button.
        boolean displayAlarmButton = ixpUI.getBooleanProperty(".prop.ixpjui.display.alarm.button", true);
        User u = ixpUI.getUser();
        if(!(u.getJobAlarmReadAggregate() || u.getInstanceAlarmReadAggregate()))
        {
            displayAlarmButton = false;
        }

        this.alarmButton.setVisible(displayAlarmButton);
        this.alarmSeparator.setVisible(displayAlarmButton);
    }

    // getRefreshButton ===============================================================================
    public JButton getRefreshButton()
    {
        return refreshButton;
    }

    // getFvDisplayButton ========================================================
    public JButton getFvDisplayButton()
    {
        return fvDisplayButton;
    }
}
