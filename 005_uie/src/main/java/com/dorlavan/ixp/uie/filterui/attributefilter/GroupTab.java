/*
 * Binds a name-match tab to the filter's group names. setExpressions stores the given matches on
 * the AttributeFilter, and getExpressions returns the filter's group-name list directly, with no
 * null replacement.
 */
package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import javax.swing.JTabbedPane;

/**
 * The Group tab panel
 */
class GroupTab extends NameMatchTab {
	private static final long serialVersionUID = 1L;

	GroupTab(FilterUI fui, String fn, JTabbedPane tp) {
		super(fui, fn, tp);
	}

	public String getPanelDescription() {
		return UIConstants.GROUP_PANEL_DESCRIPTION_T;
	}

	public void setExpressions(AttributeFilter af, NameMatch nm[]) {
		af.setGroupNames(nm);
	}

	public NameMatch[] getExpressions(AttributeFilter af) {
		return af.getGroupNames();
	}
};
