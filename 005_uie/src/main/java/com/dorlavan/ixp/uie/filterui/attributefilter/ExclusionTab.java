/*
 * Binds a name-match tab to the filter's exclusion list, storing the given matches with
 * setExclusions.
 */
package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import javax.swing.JTabbedPane;

/**
 * The Exclusion tab panel
 */
class ExclusionTab extends NameMatchTab {
	ExclusionTab(FilterUI fui, String fn, JTabbedPane tp) {
		super(fui, fn, tp);
	}

	public String getPanelDescription() {
		return UIConstants.EXCLUSION_PANEL_DESCRIPTION_T;
	}

	public void setExpressions(AttributeFilter af, NameMatch nm[]) {
		af.setExclusions(nm);
	}

	public NameMatch[] getExpressions(AttributeFilter af) {
		// A null exclusion list comes back as an empty array, so getExpressions here never returns
		// null.
		return af.getExclusions() == null ? new NameMatch[0] : af
				.getExclusions();
	}
};
