/*
 * Binds a name-match tab to the filter's application names. setExpressions stores the given
 * matches on the AttributeFilter, and getExpressions returns the filter's list as it is, without
 * turning null into an empty array the way the machine, exclusion and instance tabs do.
 */
package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import javax.swing.JTabbedPane;

/**
  * The Application tab panel
 */
class ApplicationTab extends NameMatchTab {
	private static final long serialVersionUID = 1L;
	
	ApplicationTab(FilterUI fui, String fn, JTabbedPane tp) {
		super(fui, fn, tp);
	}

	public String getPanelDescription() {
		return UIConstants.APPLICATION_PANEL_DESCRIPTION_T;
	}

	public void setExpressions(AttributeFilter af, NameMatch nm[]) {
		af.setApplicationNames(nm);
	}

	public NameMatch[] getExpressions(AttributeFilter af) {
		return af.getApplicationNames();
	}
};
