package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.filterui.FilterStatusItem;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * TAB: StatusTab
 * Allows the selection of the statuses used to define the filter.
 */
class RunStatusTab extends FilterBaseTab {

    /**
     * Button used to select all checkboxes (all status types)
     */
    JButton selectAllButton = new JButton(UIConstants.SELECT_ALL_T);

    /**
     * Button used to deselect all checkboxes (all status types)
     */
    JButton deselectAllButton = new JButton(UIConstants.DESELECT_ALL_T);

    /**
     * Array to hold all status options and their associated checkboxes
     */
    final FilterStatusItem[] runStatuses = {
            new FilterStatusItem(new JCheckBox(UIConstants.SUCCESS_T),
                    4),
            new FilterStatusItem(new JCheckBox(UIConstants.FAILURE_T),
                    5),
            new FilterStatusItem(new JCheckBox(UIConstants.TERMINATED_T),
                    6),
            new FilterStatusItem(new JCheckBox(UIConstants.STARTING_T),
                    3),
            new FilterStatusItem(new JCheckBox(UIConstants.RUNNING_T),
                    1),
            new FilterStatusItem(new JCheckBox(UIConstants.INACTIVE_T),
                    8),
            new FilterStatusItem(new JCheckBox(UIConstants.ACTIVATED_T),
                    9),
            new FilterStatusItem(new JCheckBox(UIConstants.QUE_WAIT_T),
                    12),
            new FilterStatusItem(new JCheckBox(UIConstants.RESTART_T),
                    10),
            new FilterStatusItem(new JCheckBox(UIConstants.ON_ICE_T),
                    7),
            new FilterStatusItem(new JCheckBox(UIConstants.ON_HOLD_T),
                    11),
            new FilterStatusItem(new JCheckBox("PEND_MACH"),
                    14),
            new FilterStatusItem(new JCheckBox("WAIT_REPLY"),
                    13),
            new FilterStatusItem(new JCheckBox("RESWAIT"),
                    15),
            new FilterStatusItem(new JCheckBox("ON_NOEXEC"),
                    16)
    };

    /**
     * Builds a status tab for the filter
     *
     * @param filterUI    the filter dialog that is being used.
     * @param panelName   the name of the panel for use on the tabs
     * @param filterPanel the panel that contains the tabs
     */
    RunStatusTab(FilterUI filterUI, String panelName, JTabbedPane filterPanel) {
        super(filterUI, panelName, filterPanel);

        JPanel contentPanel = new JPanel(new BorderLayout());

        // panel to have the checkboxes
        JPanel checkBoxPanel = new JPanel(new GridLayout(4, 3, 10, 10));
        checkBoxPanel.setBorder(new CompoundBorder(new EtchedBorder(),
                new EmptyBorder(10, 10, 10, 10)));

        checkBoxPanel.setBackground(Color.white);
        for (FilterStatusItem runStatuse : runStatuses) {
            // add the status to the list of checkboxes
            checkBoxPanel.add(runStatuse.checkBox);
            // set the background for the check boxes to be white
            runStatuse.checkBox.setBackground(Color.white);

            // Each box rebuilds the full selection from every box, so the filter always matches
            // what is ticked, not just the box that changed.
            runStatuse.checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ArrayList selectedStatuses = new ArrayList();

                    for (FilterStatusItem item : runStatuses) {
                        if (item.checkBox.isSelected()) {
                            // The id stored for each box is what goes to the filter, not its
                            // position in the array, so reordering the boxes changes only the
                            // display.
                            selectedStatuses.add(new Integer(item.id));
                        }

                    }

                    int[] selectedIntegerStatuses = new int[selectedStatuses.size()];
                    for (int i = 0; i < selectedIntegerStatuses.length; i++) {
                        selectedIntegerStatuses[i] = ((Integer) selectedStatuses.get(i)).intValue();
                    }

                    // With nothing ticked the filter gets an empty array, never null.
                    if (selectedIntegerStatuses.length == 0) {
                        // no status selected
                        ((AttributeFilter) filterUI.getCurrentFilter()).
                                setRunStatuses(new int[0]);
                    } else {
                        ((AttributeFilter) filterUI.getCurrentFilter()).
                                setRunStatuses(selectedIntegerStatuses);
                    }

                    // Other views are refreshed after every single box change.
                    filterUI.updateModals();
                }
            });
        }

        contentPanel.add(checkBoxPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.setBorder(new EtchedBorder());
        buttonPanel.setBackground(Color.white);

        // add the select all and deselect all buttons to this panel
        selectAllButton.addActionListener(new ActionListener() {
            // Selecting all writes the filter's own full status list, then redraws the boxes from
            // the filter, so boxes are ticked only for ids that list shares with this tab.
            public void actionPerformed(ActionEvent e) {
                // set all statuses
                ((AttributeFilter) filterUI.getCurrentFilter()).
                        setRunStatuses(AttributeFilter.ALL_STATUSES);
                // update filterUI
                filterUI.updateModals();
                // update this filterUI from the current filter
                filterSet(filterUI.getCurrentFilter());
            }
        });

        buttonPanel.add(selectAllButton);

        deselectAllButton.addActionListener(new ActionListener() {
            // Clearing writes an empty array and redraws from the filter, so the boxes and filter
            // stay in step.
            public void actionPerformed(ActionEvent e) {
                // set the status to nothing
                ((AttributeFilter) filterUI.getCurrentFilter()).
                        setRunStatuses(new int[0]);
                // update filterUI
                filterUI.updateModals();
                // update this filterUI from the current filter
                filterSet(filterUI.getCurrentFilter());
            }
        });
        buttonPanel.add(deselectAllButton);
        contentPanel.add(buttonPanel, BorderLayout.NORTH);

        this.add(contentPanel, BorderLayout.CENTER);
    }

    /**
     * Gets the descriptive name of the panel for use in a title
     *
     * @return the description for this panel
     */
    public String getPanelDescription() {
        return UIConstants.STATUS_PANEL_DESCRIPTION_T;
    }

    /**
     * Sets the status tab boxes based on the statuses on this filter
     *
     * @param filter the filter to be used for setting the status
     */
    public void filterSet(Filter filter) {
        // Filters of any other type leave the boxes and buttons unchanged.
        if (!(filter instanceof AttributeFilter)) {
            return;
        }

        AttributeFilter attributeFilter = (AttributeFilter) filter;

        User user = filterUI.getUser();

        // Buttons and boxes are enabled only when the current user may edit this filter.
        selectAllButton.setEnabled(attributeFilter.hasEditPermission(user));
        deselectAllButton.setEnabled(attributeFilter.hasEditPermission(user));

        for (int i = 0; i < runStatuses.length; i++) {
            runStatuses[i].checkBox.setEnabled(
                    attributeFilter.hasEditPermission(user));
            // Every box is cleared first, so statuses dropped from the filter do not stay ticked.
            runStatuses[i].checkBox.setSelected(false);

        }

        // set the run statuses
        int[] currentSelectedStatuses = attributeFilter.getRunStatuses();

        // Ids on the filter that no box carries are skipped silently; an id listed twice just
        // ticks its box again.
        for (int i = 0; i < currentSelectedStatuses.length; i++) {
            for (int j = 0; j < runStatuses.length; j++) {
                if (currentSelectedStatuses[i] == runStatuses[j].id) {
                    runStatuses[j].checkBox.setSelected(true);

                }
            }
        }

    }

}
