package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * TAB: TimeWindowTab
 * Allows the defining of past and future time windows using sliders.
 **/
class TimeWindowTab extends FilterBaseTab {

    // This is the max value to be shown on the slider
    private static final int MAX_SHOWN = 24;

    /**
     * Slider used to set past time window
     */
    JSlider pastSlider = new JSlider(0, MAX_SHOWN + 1,
            MAX_SHOWN + 1);

    /**
     * Slider used to set future time window
     */
    JSlider futureSlider = new JSlider(0, MAX_SHOWN + 1,
            MAX_SHOWN + 1);

    /**
     * Label showing the value of the future slider
     */
    private JLabel futureTicker = new JLabel("");

    /**
     * Label showing the value of the past slider
     */
    private JLabel pastTicker = new JLabel("");

    /**
     * Builds a time window tab for the filter
     *
     * @param filterUI    the filter dialog that is being used.
     * @param panelName   the name of the panel for use on the tabs
     * @param filterPanel the panel that contains the tabs
     */
    TimeWindowTab(FilterUI filterUI, String panelName, JTabbedPane filterPanel) {
        // Both sliders run from 0 to MAX_SHOWN + 1, that is 0 to 25; 0 to 24 are hours and 25 is
        // the ignore position, where they start.
        super(filterUI, panelName, filterPanel);

        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setHgap(10);
        JPanel checkBoxPanel = new JPanel(flowLayout);
        checkBoxPanel.setBackground(Color.white);

        pastTicker.setForeground(Color.black);
        futureTicker.setForeground(Color.black);

        pastTicker.setPreferredSize(new Dimension(40, 40));
        futureTicker.setPreferredSize(new Dimension(40, 40));


        // Sliders are configured before being placed in panels; their listeners write straight to
        // the current filter.
        setUpPastSlider();
        setUpFutureSlider();


        JPanel pastTimePanel = new JPanel(new BorderLayout());
        pastTimePanel.setBackground(Color.white);
        pastSlider.setBackground(Color.white);
        pastTicker.setBackground(Color.white);
        futureSlider.setBackground(Color.white);
        futureTicker.setBackground(Color.white);

        pastTimePanel.add(pastSlider, BorderLayout.CENTER);
        pastTimePanel.add(pastTicker, BorderLayout.EAST);
        JLabel pastLabel = new JLabel(UIConstants.LABEL_PAST_HOURS);
        pastLabel.setForeground(Color.black);
        pastTimePanel.add(pastLabel, BorderLayout.NORTH);
        pastTimePanel.setBorder(new CompoundBorder(new EtchedBorder(),
                new EmptyBorder(10, 10, 10, 10)));

        // A minimum width of 100 keeps each slider panel from collapsing.
        pastTimePanel.setMinimumSize(new Dimension(100, 0));

        JPanel futureTimePanel = new JPanel(new BorderLayout());
        futureTimePanel.setBackground(Color.white);
        pastTimePanel.setBackground(Color.white);

        futureTimePanel.add(futureSlider, BorderLayout.CENTER);
        futureTimePanel.add(futureTicker, BorderLayout.EAST);
        JLabel futureLabel = new JLabel(UIConstants.LABEL_FUTURE_HOURS);
        futureLabel.setForeground(Color.black);
        futureTimePanel.add(futureLabel, BorderLayout.NORTH);
        futureTimePanel.setBorder(new CompoundBorder(new EtchedBorder(),
                new EmptyBorder(10, 10, 10, 10)));

        futureTimePanel.setMinimumSize(new Dimension(100, 0));

        checkBoxPanel.add(pastTimePanel);
        checkBoxPanel.add(futureTimePanel);

        this.add(checkBoxPanel, BorderLayout.CENTER);
    }

    /**
     * This method adds the labels and listeners to the past slider
     */
    private void setUpPastSlider() {
        // Inverted and vertical, 0 sits at the top and the ignore position at the bottom.
        pastSlider.setInverted(true);
        pastSlider.setOrientation(JSlider.VERTICAL);
        pastSlider.setPaintLabels(true);
        // Snapping with tick spacing 1 limits the slider to whole hours.
        pastSlider.setSnapToTicks(true);
        pastSlider.setPaintTicks(true);
        // this is so the user will know when ticks are selected..
        pastSlider.setMinorTickSpacing(1);

        // create a list of labels to be displayed
        Hashtable labels = new java.util.Hashtable();

        JLabel cur;

        // Only multiples of 5 get a number (0, 5, 10, 15, 20); other hours get blank labels so
        // every tick still has an entry.
        for (int i = 0; i <= MAX_SHOWN; i++) {
            if ((i % 5) == 0) {
                cur = new JLabel("" + i);
            } else {
                cur = new JLabel("");
            }
            cur.setForeground(Color.black);
            labels.put(new Integer(i), cur);
        }

        JLabel ignoreLabel = new JLabel(UIConstants.LABEL_IGNORE);
        ignoreLabel.setForeground(Color.black);

        // The last position, 25, is labelled as ignore instead of a number.
        labels.put(new Integer(MAX_SHOWN + 1), ignoreLabel);
        pastSlider.setLabelTable(labels);

        pastSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

                int pastRetVal = pastSlider.getValue();

                // The ignore position is stored as Integer.MAX_VALUE, meaning no past limit, and
                // the ticker is cleared; any other value is the hour count shown.
                if (pastRetVal >= MAX_SHOWN + 1) {
                    pastRetVal = java.lang.Integer.MAX_VALUE;
                    pastTicker.setText("");
                } else {
                    pastTicker.setText("" + pastRetVal);
                }

                // The ticker size is set again so a text change does not resize the layout.
                pastTicker.setPreferredSize(new Dimension(40, 40));

                ((AttributeFilter) filterUI.getCurrentFilter()).
                        setPastHours(pastRetVal);
                // update the filter UI
                filterUI.updateModals();
            }
        });
    }

    /**
     * This method adds the labels and listeners to the future slider
     */
    private void setUpFutureSlider() {

        futureSlider.setInverted(true);
        futureSlider.setOrientation(JSlider.VERTICAL);
        futureSlider.setPaintLabels(true);
        futureSlider.setSnapToTicks(true);
        futureSlider.setPaintTicks(true);
        // this is so the user will know when ticks are selected..
        futureSlider.setMinorTickSpacing(1);

        // create a list of labels to be displayed
        Hashtable labels = new java.util.Hashtable();

        JLabel cur;

        // Same labels as the past slider: numbers at multiples of 5, blanks between, and ignore at
        // 25.
        for (int i = 0; i <= MAX_SHOWN; i++) {
            if ((i % 5) == 0) {
                cur = new JLabel("" + i);
            } else {
                cur = new JLabel("");
            }
            cur.setForeground(Color.black);
            labels.put(new Integer(i), cur);
        }

        JLabel ignoreLabel = new JLabel(UIConstants.LABEL_IGNORE);
        ignoreLabel.setForeground(Color.black);

        labels.put(new Integer(MAX_SHOWN + 1), ignoreLabel);

        futureSlider.setLabelTable(labels);

        futureSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

                int futureRetVal = futureSlider.getValue();

                // The ignore position is stored as Integer.MAX_VALUE, meaning no future limit;
                // lower values are hours and are shown in the ticker.
                if (futureRetVal >= MAX_SHOWN + 1) {
                    futureRetVal = java.lang.Integer.MAX_VALUE;
                    futureTicker.setText("");
                } else {
                    futureTicker.setText("" + futureRetVal);
                }

                futureTicker.setPreferredSize(new Dimension(40, 40));

                ((AttributeFilter) filterUI.getCurrentFilter()).
                        setFutureHours(futureRetVal);
                // Other views are refreshed after each slider move.
                filterUI.updateModals();
            }
        });
    }

    /**
     * Gets the descriptive name of the panel for use in a title
     *
     * @return the description for this panel
     */
    public String getPanelDescription() {
        return UIConstants.TIME_WINDOW_PANEL_DESCRIPTION_T;
    }

    /**
     * Sets the Time Window tab based on the times on the current filter
     *
     * @param filter the filter being modified
     */
    public void filterSet(Filter filter) {
        // Filters of any other type leave the sliders unchanged.
        if (!(filter instanceof AttributeFilter)) {
            return;
        }

        AttributeFilter currentFilter = (AttributeFilter) filter;

        int colNum = currentFilter.getPastHours();

        // Hours above 24 become Integer.MAX_VALUE; JSlider clamps a value beyond its range to the
        // maximum, 25, which is the ignore position.
        if (colNum > MAX_SHOWN) {
            colNum = java.lang.Integer.MAX_VALUE;
        }
        // Negative hours become -1, which JSlider clamps to its minimum of 0.
        if (colNum < 0) {
            colNum = -1;
        }

        // Setting the value fires the change listener, which writes the clamped value back to the
        // filter, for example 30 hours is stored back as Integer.MAX_VALUE.
        pastSlider.setValue(colNum);

        pastSlider.setEnabled(currentFilter.hasEditPermission(filterUI.getUser()));

        // The future slider is set by the same rules as the past slider.
        colNum = currentFilter.getFutureHours();
        if (colNum > MAX_SHOWN) {
            colNum = java.lang.Integer.MAX_VALUE;
        }

        if (colNum < 0) {
            colNum = -1;
        }

        futureSlider.setValue(colNum);

        futureSlider.setEnabled(currentFilter.hasEditPermission(filterUI.getUser()));
    }

}
