package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import javax.swing.JTabbedPane;

/**
 * TAB: RunMachineTab extends NameMatchTab
 * It passes run machine information to be used for defining expressions.
 */
class RunMachineTab extends NameMatchTab {

    /**
     * Builds a run machines expressions tab for the filter
     *
     * @param filterPanel the panel on which the filter is being added
     * @param panelName   the name of the tab
     * @param filterUI    the filter dialog that is being used.
     */
    RunMachineTab(FilterUI filterUI, String panelName, JTabbedPane filterPanel) {
        super(filterUI, panelName, filterPanel);
    }

    /**
     * Gets the descriptive name of the panel for use in a title
     *
     * @return the description for this panel
     */
    public String getPanelDescription() {
        return UIConstants.RUN_MACHINE_PANEL_DESCRIPTION_T;
    }

    /**
     * Run machine expressions replace the filter's whole run machine list.
     */
    public void setExpressions(AttributeFilter filter, NameMatch[] expressions) {
        filter.setRun_machines(expressions);
    }

    public NameMatch[] getExpressions(AttributeFilter filter) {
        // A filter with no run machines is shown as an empty list instead of passing null on.
        if (filter.getRun_machines() == null) {
            return new NameMatch[0];
        }

        return filter.getRun_machines();
    }


}
