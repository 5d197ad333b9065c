/*
 * Shows four time-series graphs for one instance: job starts, job completions, events processed
 * and average latency. The constructor loads a table of series once, through a posted refresh
 * invocation, keyed by instance name, metric and hour span. It shows the 6-hour series first; a
 * combo box then swaps every graph to the series for the chosen span. Each Graph wraps a
 * GraphContents that derives a y-scale from its data and hands it to its paired Legend, while
 * TimeLine labels hour-aligned marks. All x positions come from getTimeX over the events series'
 * time range, and all y positions from getValueY over the events legend's height.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.StatRetriever;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.RGDHT;
import com.dorlavan.ixp.core.util.RawGraphData;
import com.dorlavan.ixp.core.util.RefreshInvocation;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

/**
 * Holds the current series for each metric plus the state its inner components read: hoursShown,
 * the date and time formats, and the stats table.
 */
class StatisticsDialog extends IxpDialog {
    /**
     * Filled lazily by getFM and then reused for every later call.
     */
    private FontMetrics fontMetrics = null;
    /**
     * Defaults to the locale's short style; replaced in updateDateAndTimeFormatx when the instance
     * supplies a pattern.
     */
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    private final Instance instance;
    /**
     * Starts empty, is replaced by the posted result, and is cleared when the dialog is dismissed.
     */
    private RGDHT statsHT = new RGDHT();
    private JButton dismissB = new JButton(UIConstants.LABEL_DISMISS);
    private MainPanel mainPanel;
    /**
     * Besides feeding its own graph, this series supplies the start and end times that getTimeX
     * and TimeLine use for every graph.
     */
    private RawGraphData eventsRGD;
    private RawGraphData startsRGD;
    private RawGraphData completionsRGD;
    private RawGraphData latencyRGD;
    private TimeLine timeLine = new TimeLine();
    /**
     * One of 6, 12, 24, 48, 72 or 168; it is used both as a key suffix and by TimeLine to pick
     * mark spacing.
     */
    private int hoursShown = 6;
    /**
     * The legend's constructor value is replaced at once, because GraphContents calls
     * legend.setMax with the graph's own max (20 here, giving a step of 5).
     */
    private Legend startsLegend = new Legend(25);
    private Graph startsGraph = new Graph(20, startsLegend, "Job Starts/Minute", "starts");
    private Legend completionsLegend = new Legend(25);
    private Graph completionsGraph = new Graph(20, completionsLegend, "Job Completions/Minute", "completions");
    private Legend eventsLegend = new Legend(50);
    private Graph eventsGraph = new Graph(30, eventsLegend, "Events Processed/Minute", "events");
    /**
     * Likewise replaced by 20 when the latency graph is built.
     */
    private Legend latencyLegend = new Legend(0);
    private Graph latencyGraph = new Graph(20, latencyLegend, "Average EP Latency(Seconds)", "latency");

    StatisticsDialog(final IxpUI parentIxpUI,final Instance instance) {
        super(parentIxpUI, instance.getName()+" Statistics");
        this.instance = instance;
        // Runs after instance is assigned, because updateDateAndTimeFormatx reads the pattern from
        // it.
        updateDateAndTimeFormat();
        String ddf = ":";
        String dtf = ":";
        // Each string becomes the pattern wrapped in colons, e.g. ":M/d/yy:". If a format is not a
        // SimpleDateFormat, the cast throws and both strings stay ":".
        try {
            ddf += ((SimpleDateFormat) dateFormat).toPattern() + ddf;
            dtf += ((SimpleDateFormat) timeFormat).toPattern() + dtf;
        } catch (Exception e) {}
        // Prints the active patterns and today's formatted date and time to standard output.
        System.out.println("date format" + ddf.toString() + dateFormat.format(new Date()));
        System.out.println("time format" + dtf.toString() + timeFormat.format(new Date()));
        RefreshInvocation ri = null;
        try {
            // Names StatRetriever.getStatsHT with the instance name as its only argument. If
            // building the invocation throws, the error is logged and the constructor returns
            // early, leaving the dialog with no content.
            ri =
                    new RefreshInvocation(
                    parentIxpUI,
                    StatRetriever.class,
                    "getStatsHT",
                    new Object[] {instance.getName()});
        } catch (IxpException e) {
            e.printStackTrace(IxpLog.err);
            return;
        }
        // The result is cast to RGDHT; an empty RGDHT is passed as the last argument.
        statsHT = (RGDHT) UIPost.post(
                parentIxpUI,
                ri,
                "Loading statistics for " + instance.getName(),
                null,
                "Unable to load statistics",
                (new RGDHT()));
        // Keys have the form name + "_" + metric + "_" + hours; for an instance "A" this gives
        // "A_events_6". The table must hold such keys for each span the combo box offers.
        eventsRGD =  statsHT.getRGD(instance.getName() + "_events_" + 6);
        startsRGD =  statsHT.getRGD(instance.getName() + "_starts_" + 6);
        completionsRGD =  statsHT.getRGD(instance.getName() + "_completions_" + 6);
        latencyRGD =  statsHT.getRGD(instance.getName() + "_latency_" + 6);
        // Hides and disposes the dialog, then empties the shared table.
        dismissB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
                statsHT.clear();
            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.setBorder(new EtchedBorder());
        buttonPanel.add(dismissB);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // These labels must match the string comparisons in the listener below exactly, or the
        // selection falls back to 6 hours.
        final JComboBox timeCB = new JComboBox();
        timeCB.addItem("6 hours");
        timeCB.addItem("12 hours");
        timeCB.addItem("1 day");
        timeCB.addItem("2 days");
        timeCB.addItem("3 days");
        timeCB.addItem("1 week");
        // The MainPanel constructor already lays out the components once; the notifySelection call
        // below adds them again. Container.add removes a component from its previous parent first,
        // so re-adding repositions it rather than duplicating it.
        mainPanel = new MainPanel();
        // Graph.setRGD ignores null, so a series missing from the table leaves that graph showing
        // its empty initial points.
        startsGraph.setRGD(startsRGD);
        eventsGraph.setRGD(eventsRGD);
        completionsGraph.setRGD(completionsRGD);
        latencyGraph.setRGD(latencyRGD);
        mainPanel.notifySelection();
        timeCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String timeNum = (String) timeCB.getSelectedItem();
                // Reset first, so an unrecognised label leaves the span at 6 hours.
                hoursShown = 6;
                if (timeNum.equals("6 hours")) {hoursShown = 6;}
                else if (timeNum.equals("12 hours")) {hoursShown = 12;}
                else if (timeNum.equals("1 day")) {hoursShown = 24;}
                else if (timeNum.equals("2 days")) {hoursShown = 48;}
                else if (timeNum.equals("3 days")) {hoursShown = 72;}
                else if (timeNum.equals("1 week")) {hoursShown = 168;}
                // Looks up the series for the new span using the same key pattern as the initial
                // load.
                eventsRGD =  statsHT.getRGD(instance.getName() + "_events_" + hoursShown);
                startsRGD =  statsHT.getRGD(instance.getName() + "_starts_" + hoursShown);
                completionsRGD =  statsHT.getRGD(instance.getName() + "_completions_" + hoursShown);
                latencyRGD =  statsHT.getRGD(instance.getName() + "_latency_" + hoursShown);
                startsGraph.setRGD(startsRGD);
                eventsGraph.setRGD(eventsRGD);
                completionsGraph.setRGD(completionsRGD);
                latencyGraph.setRGD(latencyRGD);
                // Re-adds the components and repaints, so the graphs and timeline redraw with the
                // new data and spacing.
                mainPanel.notifySelection();
            }
        });
        JPanel timePanel = new JPanel(new FlowLayout());
        timePanel.add(timeCB);
        timePanel.setBorder(new EtchedBorder());
        getContentPane().add(timePanel, BorderLayout.NORTH);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
    }
    /**
     * ThreadDeath is rethrown so thread termination still proceeds. Any other failure, such as an
     * invalid pattern or a null pattern string, is printed and leaves the locale defaults in
     * place. If only the time pattern is invalid, the new date format has already been assigned.
     */
    private void updateDateAndTimeFormat() {
        try {
            updateDateAndTimeFormatx();
        }
        catch (ThreadDeath t) {
            throw t;
        }
        catch (Throwable thr) {
            thr.printStackTrace();
        }
    }
    /**
     * Splits one combined pattern at the first " H" or " h" into a date part and a time part. For
     * example, "dd.MM.yyyy HH:mm" gives "dd.MM.yyyy" and "HH:mm". " H" is tested before " h". A
     * blank pattern, or one without either separator, leaves both formats unchanged.
     */
    private void updateDateAndTimeFormatx() {
        String timeformat = instance.getGUI_TIMEFORMAT();
        if (timeformat.trim().length() == 0) {
            return;
        }
        if (timeformat.contains(" H")) {
            // The limit of 2 keeps any later occurrences inside the time part. split consumes the
            // letter, so it is put back in front of the time pattern.
            String ar[] = timeformat.split(" H", 2);
            String ddf = ar[0], dtf = "H" + ar[1];
            dateFormat = new SimpleDateFormat(ddf);
            timeFormat = new SimpleDateFormat(dtf);
        } else if (timeformat.contains(" h")) {
            String ar[] = timeformat.split(" h", 2);
            String ddf = ar[0], dtf = "h" + ar[1];
            dateFormat = new SimpleDateFormat(ddf);
            timeFormat = new SimpleDateFormat(dtf);
        }
    }
    /**
     * Maps an epoch-seconds time linearly onto the timeline's width, using the events series'
     * range. For example, with start 0, end 21600 and width 600, a time of 10800 maps to x = 300.
     * Times outside the range give x below 0 or beyond the width.
     */
    int getTimeX(int time) {
        int t0 = eventsRGD.getStartTime();
        int t1 = eventsRGD.getEndTime();

        return (int) (( (double) time - t0) / (double) (t1 - t0) * timeLine.getSize().width);
    }
    /**
     * Grid layout: row 0 holds the timeline across columns 1 to 8. Rows 1 to 4 hold starts,
     * completions, events and latency, each with its legend in column 0 and its graph across
     * columns 1 to 8.
     */
    class MainPanel extends JPanel {
        MainPanel() {
            super(new GridBagLayout());
            notifySelection();
            setPreferredSize(new Dimension(600,400));
        }
        /**
         * Adds all nine components with their constraints on every call, then repaints.
         */
        void notifySelection() {
            GridBagConstraints tlConstraints = new GridBagConstraints();
            tlConstraints.weightx = 1.0;
            // A vertical weight of 0 keeps the timeline at its preferred height, so the extra
            // height goes to the graph rows.
            tlConstraints.weighty = 0.0;
            tlConstraints.anchor = GridBagConstraints.NORTHWEST;
            tlConstraints.gridx = 1;
            tlConstraints.gridy = 0;
            tlConstraints.gridwidth = 8;
            tlConstraints.gridheight = 1;
            tlConstraints.fill = GridBagConstraints.HORIZONTAL;
            tlConstraints.insets = new Insets(0,5,0,5);
            add(timeLine, tlConstraints);
            GridBagConstraints slConstraints = new GridBagConstraints();
            // A horizontal weight of 0 keeps each legend at its preferred width of 40, while the
            // graphs take the extra width.
            slConstraints.weightx = 0.0;
            slConstraints.weighty = 1.0;
            slConstraints.anchor = GridBagConstraints.NORTHWEST;
            slConstraints.gridx = 0;
            slConstraints.gridy = 1;
            slConstraints.gridwidth = 1;
            slConstraints.gridheight = 1;
            slConstraints.fill = GridBagConstraints.VERTICAL;
            // These top and bottom insets match those of the graph in the same row, so a legend
            // spans the same vertical band as its graph.
            slConstraints.insets = new Insets(5,0,5,0);
            add(startsLegend, slConstraints);
            GridBagConstraints sgConstraints = new GridBagConstraints();
            sgConstraints.weightx = 1.0;
            sgConstraints.weighty = 1.0;
            sgConstraints.anchor = GridBagConstraints.NORTHWEST;
            sgConstraints.gridx = 1;
            sgConstraints.gridy = 1;
            sgConstraints.gridwidth = 8;
            sgConstraints.gridheight = 1;
            sgConstraints.fill = GridBagConstraints.BOTH;
            sgConstraints.insets = new Insets(5,0,5,5);
            add(startsGraph, sgConstraints);
            GridBagConstraints clConstraints = new GridBagConstraints();
            clConstraints.weightx = 0.0;
            clConstraints.weighty = 1.0;
            clConstraints.anchor = GridBagConstraints.NORTHWEST;
            clConstraints.gridx = 0;
            clConstraints.gridy = 2;
            clConstraints.gridwidth = 1;
            clConstraints.gridheight = 1;
            clConstraints.fill = GridBagConstraints.VERTICAL;
            clConstraints.insets = new Insets(5,0,5,0);
            add(completionsLegend, clConstraints);
            GridBagConstraints cgConstraints = new GridBagConstraints();
            cgConstraints.weightx = 1.0;
            cgConstraints.weighty = 1.0;
            cgConstraints.anchor = GridBagConstraints.NORTHWEST;
            cgConstraints.gridx = 1;
            cgConstraints.gridy = 2;
            cgConstraints.gridwidth = 8;
            cgConstraints.gridheight = 1;
            cgConstraints.fill = GridBagConstraints.BOTH;
            cgConstraints.insets = new Insets(5,0,5,5);
            add(completionsGraph, cgConstraints);
            GridBagConstraints elConstraints = new GridBagConstraints();
            elConstraints.weightx = 0.0;
            elConstraints.weighty = 1.0;
            elConstraints.anchor = GridBagConstraints.NORTHWEST;
            elConstraints.gridx = 0;
            elConstraints.gridy = 3;
            elConstraints.gridwidth = 1;
            elConstraints.gridheight = 1;
            elConstraints.fill = GridBagConstraints.VERTICAL;
            elConstraints.insets = new Insets(5,0,5,0);
            add(eventsLegend, elConstraints);
            GridBagConstraints egConstraints = new GridBagConstraints();
            egConstraints.weightx = 1.0;
            egConstraints.weighty = 1.0;
            egConstraints.anchor = GridBagConstraints.NORTHWEST;
            egConstraints.gridx = 1;
            egConstraints.gridy = 3;
            egConstraints.gridwidth = 8;
            egConstraints.gridheight = 1;
            egConstraints.fill = GridBagConstraints.BOTH;
            egConstraints.insets = new Insets(5,0,5,5);
            add(eventsGraph, egConstraints);
            GridBagConstraints llConstraints = new GridBagConstraints();
            llConstraints.weightx = 0.0;
            llConstraints.weighty = 1.0;
            llConstraints.anchor = GridBagConstraints.NORTHWEST;
            llConstraints.gridx = 0;
            llConstraints.gridy = 4;
            llConstraints.gridwidth = 1;
            llConstraints.gridheight = 1;
            llConstraints.fill = GridBagConstraints.VERTICAL;
            llConstraints.insets = new Insets(5,0,5,0);
            add(latencyLegend, llConstraints);
            GridBagConstraints lgConstraints = new GridBagConstraints();
            lgConstraints.weightx = 1.0;
            lgConstraints.weighty = 1.0;
            lgConstraints.anchor = GridBagConstraints.NORTHWEST;
            lgConstraints.gridx = 1;
            lgConstraints.gridy = 4;
            lgConstraints.gridwidth = 8;
            lgConstraints.gridheight = 1;
            lgConstraints.fill = GridBagConstraints.BOTH;
            lgConstraints.insets = new Insets(5,0,5,5);
            add(latencyGraph, lgConstraints);
            repaint();
        }
    }
    class Graph extends JPanel {
        private final GraphContents graphContents;
        Graph(int max, Legend legend, String name, String unitLabel) {
            setLayout(new BorderLayout());
            graphContents = new GraphContents(max, legend, name, unitLabel);
            add(graphContents, BorderLayout.CENTER);
            // The lowered bevel border sits around the drawing area, so the GraphContents inside
            // is smaller than the Graph itself.
            setBorder(new BevelBorder(BevelBorder.LOWERED));
        }
        /**
         * A null series is skipped and the previous points stay on screen.
         */
        void setRGD(RawGraphData rgd) {
            if (rgd != null) {
                graphContents.setRGD(rgd);
            }
        }
    }
    class GraphContents extends JComponent {
        private int max;//max number we'll display on the y-axis
        private int maxHighLight;//statistical measure of a high portion of the data
        private int minHighLight;//statistical measure of a low portion of the data
        /**
         * A floor for the computed y maximum, so sparse or all-zero data still gets a scale of at
         * least the constructor value.
         */
        private final int minMax;
        private Legend legend;
        private String title;
        private String label;
        private RawGraphData rgd;
        /**
         * Empty until setRGD is called, so paint draws no data line before then.
         */
        private java.awt.Point[] points = new java.awt.Point[0];
        GraphContents(int max, Legend legend, String title, String unitLabel) {
            this.max = max;
            legend.setMax(max);
            this.minMax = max;//save because this.max gets changed
            this.legend = legend;
            this.title = title;
            this.label = unitLabel;
            // Setting any tooltip text registers the component with the tooltip manager, so
            // getToolTipText(MouseEvent) is consulted on hover.
            setToolTipText("");
        }
        /**
         * Paints in this order: background, the grey band between the low and high percentiles,
         * major and minor time marks, the data line, and the title box on top.
         */
        public void paint(Graphics g) {
            // white background
            g.setColor(Color.white);
            g.fill3DRect(0,0,getSize().width, getSize().height, true);
            g.setColor(new Color(220,220,220));
            // Before setRGD both highlight values are 0, so y1 equals y2 and the band has no
            // height.
            int y1 = getValueY(max, maxHighLight);
            int y2 = getValueY(max, minHighLight);
            int width = getSize().width;
            g.fillRect(0, y1, width, y2 - y1);
            g.setColor(Color.black);
            //  Draw the vertical time markers
            int mjMarks[] = timeLine.getMajorMarks();
            // Major marks are solid full-height lines. Minor marks below are dashed: 3 pixels
            // drawn in every 6.
            for (int ix=0; ix < mjMarks.length; ix++) {
                final int t = mjMarks[ix];
                int x = getTimeX(t);
                int height = getSize().height;
                g.drawLine(x, 0, x, height);
            }
            int mnMarks[] = timeLine.getMinorMarks();
            for (int ix=0; ix < mnMarks.length; ix++) {
                final int t = mnMarks[ix];
                int x = getTimeX(t);
                int height = getSize().height;
                for (int y = 0; y < height; y += 6) {
                    g.drawLine(x, y, x, y + 2);
                }
            }
            //  Draw the graph
            g.setColor(Color.blue);
            int x, y;
            int prevX = 0;
            int prevY = 0;
            Point points[] = this.points;
            // Each point after the first is joined to the previous one by two lines one pixel
            // apart, for a thicker stroke. A vertical line then drops from the point to the
            // bottom, shading the area under the curve.
            for (int ix=0; ix < points.length; ix++) {
                x = getTimeX(points[ix].x);
                y = getValueY(max, points[ix].y);
                if (ix != 0) {
                    g.drawLine(prevX, prevY,
                            x, y);
                    g.drawLine(prevX, prevY + 1,
                            x, y + 1);
                    g.drawLine(x, y,
                            x, getSize().height);
                }
                prevX = x;
                prevY = y;
            }
            Rectangle2D nameRectangle = getFM(g).getStringBounds(title, g);
            g.setColor(Color.lightGray);
            // Draws a grey box at offset 5,5, padded 10 wider and 5 taller than the title's
            // bounds, with the title baseline inside it.
            g.fill3DRect(5, 5, (int) nameRectangle.getWidth() + 10, (int) nameRectangle.getHeight() + 5, true);
            g.setColor(Color.black);
            g.drawString(title, 10, (int)nameRectangle.getHeight() - 2 + 5);
        }
        public String getToolTipText(MouseEvent e) {
            Point points[] = this.points;
            // Picks the point proportionally to the mouse x. For example, with width 600 and 10
            // points, x = 300 gives 300/600 × 10.5 = 5.25, so index 5; x = 599 gives 10.48, which
            // is clamped to 9.
            int index = (int) ( (double) e.getX() / getSize().width * (points.length + 0.5));
            if (index >= points.length) {
                index = points.length - 1;
            }
            int x = points[index].x;
            int y = points[index].y;
            // Point x values are epoch seconds, multiplied by 1000 for Date. Only the time part is
            // shown, using the possibly instance-specific timeFormat.
            final String format = "average " + label + "=" + y + ", " + timeFormat.format(new Date( ((long) x) * 1000));
            return format;
        }
        /**
         * Derives the scale from the data: collect the nonzero y values, sort them, take the
         * values at the 10% and 90% indexes, then set max to twice the high value, but no less
         * than minMax. For example, y values 0, 3, 5, 8, 40 give [3, 5, 8, 40]; low index 0 gives
         * 3, high index 3 gives 40; max = max(80, 20) = 80, and the legend step becomes 20.
         */
        void setRGD(RawGraphData rgd) {
            this.rgd = rgd;
            this.points = rgd.getPoints();

            //  Figure out max.
            ArrayList max = new ArrayList();
            Point points[] = this.points;
            for (int ix=0; ix < points.length; ix++) {
                // Zeros are left out so idle intervals do not pull the percentiles down.
                if (points[ix].y != 0) {
                    max.add(new Integer(points[ix].y));
                }
            }
            // With all-zero or no data, a single 0 keeps the index lookups valid; both highlights
            // become 0 and max falls back to minMax.
            if (max.size() == 0) {
                max.add(new Integer(0));
            }
            int[] vals = new int[max.size()];
            for (int ix=0; ix < vals.length; ix++) {
                vals[ix] = ((Integer) max.get(ix)).intValue();
            }
            Arrays.sort(vals);
            // Integer division rounds the indexes down, so a single value gives index 0 for both,
            // and the high index never reaches the array length.
            final int low = vals.length * 10 / 100;
            final int high = vals.length * 90 / 100;
            minHighLight = vals[low];
            maxHighLight = vals[high];
            this.max = maxHighLight * 2;
            this.max = Math.max(this.max, minMax);
            legend.setMax(this.max);
        }
    }
    /**
     * Draws y-axis tick labels, ending in "-", from step up to but excluding max.
     */
    class Legend extends JComponent {
        private int max;
        private int step;
        Legend(int max) {
            this.step = 10;
            this.max = max;
        }
        /**
         * A fixed preferred size; the layout stretches only the height.
         */
        public Dimension getPreferredSize() {
            return new Dimension(40,40);
        }
        public void paint(Graphics g) {
            for (int ix=step; ix < max; ix += step) {
                String text = "" + ix + "-";
                // Positions use getValueY, which scales by the events legend's height for every
                // legend.
                int y = getValueY(max, ix);
                Rectangle2D sb = getFM(g).getStringBounds(text, g);
                g.drawString(text, getSize().width - (int) sb.getWidth(), y + (int)(sb.getHeight()) / 2);
            }
        }
        /**
         * Chooses a step that keeps the label count small. For example, max 250 gives step 50 and
         * labels 50, 100, 150, 200; max 20 gives step 5 and labels 5, 10, 15.
         */
        void setMax(int max) {
            this.max = max;
            if (max < 10) {
                this.step = 2;
            } else if (max < 30) {
                this.step = 5;
            } else if (max < 70) {
                this.step = 10;
            } else if (max < 100) {
                this.step = 20;
            } else if (max < 300) {
                this.step = 50;
            } else if (max < 700) {
                this.step = 100;
            } else if (max < 1000) {
                this.step = 200;
            } else if (max < 3000) {
                this.step = 500;
            } else if (max < 7000) {
                this.step = 1000;
            } else if (max < 10000) {
                this.step = 2000;
            } else if (max < 30000) {
                this.step = 5000;
            } else if (max < 70000) {
                this.step = 10000;
            } else {
                this.step = 20000;
            }
            repaint();
        }
    }
    /**
     * Maps a value to a y pixel, with max at the top (0) and 0 at the bottom (the full height).
     * For example, max 80, height 200 and value 20 give (60/80) × 200 = 150. The height comes from
     * the events legend for every graph and legend.
     */
    public int getValueY(int max, int value) {
        return (int) ( (double) (max - value) / max * eventsLegend.getSize().height);
    }
    class TimeLine extends JComponent {
        /**
         * Stays null until the first paint that draws a label; after that it fixes the preferred
         * height at the baseline of the time row.
         */
        private Dimension dim = null;
        public Dimension getPreferredSize() {
            if (dim == null) {
                return new Dimension(100, 35);
            }
            return dim;
        }
        /**
         * Returns 8 marks starting at the hour at or before the series start. The spacing follows
         * hoursShown: 1 hour for 6, 2 for 12, 4 for 24, 8 for 48, 12 for 72 and 28 for 168. Marks
         * that fall past the series end map beyond the component width.
         */
        public int[] getMajorMarks() {
            int t0 = eventsRGD.getStartTime();
            int t1 = eventsRGD.getEndTime();

            int n;
            n = 8;
            int secs = 60 * 60;
            if (hoursShown == 6) {secs = 1 * 60 * 60;}
            if (hoursShown == 12) {secs = 2 * 60 * 60;}
            if (hoursShown == 24) {secs = 4 * 60 * 60;}
            if (hoursShown == 48) {secs = 8 * 60 * 60;}
            if (hoursShown == 72) {secs = 12 * 60 * 60;}
            if (hoursShown == 168) {secs = 28 * 60 * 60;}
            final int marks[] = new int[n];
            // align to the full hour
            final int t0base = t0 - t0 % (60 * 60);
            for (int ix=0; ix < marks.length; ix++) {
                int t = t0base + ix * secs;
                marks[ix] = t;
            }
            return marks;
        }
        /**
         * Returns 32 marks from the same hour-aligned base, each spacing a quarter of the major
         * spacing (15 minutes against 1 hour, up to 7 hours against 28). The minor marks therefore
         * cover the same span as the 8 major marks.
         */
        public int[] getMinorMarks() {
            int t0 = eventsRGD.getStartTime();
            int t1 = eventsRGD.getEndTime();
            int secs = 15 * 60;

            if (hoursShown == 6) {secs = 15 * 60;}
            if (hoursShown == 12) {secs = 30 * 60;}
            if (hoursShown == 24) {secs = 60 * 60;}
            if (hoursShown == 48) {secs = 2 * 60 * 60;}
            if (hoursShown == 72) {secs = 3 * 60 * 60;}
            if (hoursShown == 168) {secs = 7 * 60 * 60;}
            final int marks[] = new int[32];
            // align to the full hour
            final int t0base = t0 - t0 % (60 * 60);
            for (int ix=0; ix < marks.length; ix++) {
                int t = t0base + ix * secs;
                marks[ix] = t;
            }
            return marks;
        }
        public void paint(Graphics g) {
            int t0 = eventsRGD.getStartTime();
            int t1 = eventsRGD.getEndTime();
            Font f = g.getFont();
            // Uses a font 2 points smaller than the current one for both the date and the time
            // rows.
            g.setFont(new Font(f.getName(), f.getStyle(), f.getSize() - 2));
            FontMetrics fm = getFM(g);
            g.setColor(Color.black);
            //  Draw the vertical time markers
            int mjMarks[] = getMajorMarks();
            for (int ix=0; ix < mjMarks.length; ix++) {
                int t = mjMarks[ix];
                int x = getTimeX(t);
                String ds = dateFormat.format(new Date( ((long) t) * 1000 ));
                Rectangle2D sb = fm.getStringBounds(ds, g);
                int dsh = (int) sb.getHeight();
                // Centres the date label on the mark. It is drawn only if it fits entirely within
                // the width, and the time label is drawn only together with it.
                x = x - (int) sb.getWidth() / 2;
                if (x >= 0 && x + (int) sb.getWidth() <= getSize().width) {
                    g.drawString(ds, x, dsh);
                    ds = timeFormat.format(new Date( ((long) t) * 1000 ));
                    sb = fm.getStringBounds(ds, g);
                    // Places the time row below the date row: the date height plus the time
                    // height, minus 2.
                    int y = dsh + (int) sb.getHeight() - 2;
                    x = getTimeX(t);
                    x = x - (int) sb.getWidth() / 2;
                    g.drawString(ds, x, y);
                    if (dim == null) {
                        dim = new Dimension(100, y);
                    }
                }
            }
        }
    }
    /**
     * Caches the metrics of the font on whichever Graphics reaches this first. Every later call,
     * from any component and for any font, returns those same metrics.
     */
    FontMetrics getFM(Graphics g) {
        if (fontMetrics == null) {
            fontMetrics = g.getFontMetrics(g.getFont());
        }
        return fontMetrics;
    }
    Instance getInstance() {
        return instance;
    }
}
