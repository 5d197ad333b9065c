/*
 * Binds a name-match tab to the filter's job names. setExpressions stores the given matches on the
 * AttributeFilter, and getExpressions returns the filter's job-name list directly, without null
 * replacement.
 */
package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import javax.swing.JTabbedPane;

/**
  * The Job Name tab panel
 */
class JobNameTab extends NameMatchTab {
	JobNameTab(FilterUI fui, String fn, JTabbedPane tp) {
		super(fui, fn, tp);
	}

	public String getPanelDescription() {
		return UIConstants.JOB_NAME_PANEL_DESCRIPTION_T;
	}

	public void setExpressions(AttributeFilter af, NameMatch nm[]) {
		af.setJob_names(nm);
	}

	public NameMatch[] getExpressions(AttributeFilter af) {
		return af.getJob_names();
	}

};
