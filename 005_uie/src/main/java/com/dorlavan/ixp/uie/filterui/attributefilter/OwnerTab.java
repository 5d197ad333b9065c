package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import javax.swing.JTabbedPane;

/**
 * TAB: Concrete implementation of the NameMatchTab abstract
 * It passes owners to be used for defining expressions.
 */
class OwnerTab extends NameMatchTab {

    /**
     * Builds an owners expression tab for the filter
     *
     * @param filterPanel the panel on which the filter is being added
     * @param panelName   the name of the tab
     * @param filterUI    the filter dialog that is being used.
     */
    OwnerTab(FilterUI filterUI, String panelName, JTabbedPane filterPanel) {
        super(filterUI, panelName, filterPanel);
    }

    /**
     * Gets the descriptive name of the panel for use in a title
     *
     * @return the description for this panel
     */
    public String getPanelDescription() {
        return UIConstants.OWNER_PANEL_DESCRIPTION_T;
    }

    /**
     * Owner expressions replace the filter's whole owner list.
     */
    public void setExpressions(AttributeFilter filter, NameMatch[] expressions) {
        filter.setOwners(expressions);
    }

    public NameMatch[] getExpressions(AttributeFilter filter) {
        // A filter with no owners is shown as an empty list instead of passing null on.
        if (filter.getOwners() == null) {
            return new NameMatch[0];
        }

        return filter.getOwners();
    }

}
