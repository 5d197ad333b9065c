/*
 * Binds a name-match tab to the filter's box names. setExpressions stores the given matches on the
 * AttributeFilter, and getExpressions returns the filter's box-name list directly, without
 * replacing null.
 */
package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import javax.swing.JTabbedPane;

/**
  * The Box Name tab panel
 */
class BoxNameTab extends NameMatchTab {
	BoxNameTab(FilterUI fui, String fn, JTabbedPane tp) {
		super(fui, fn, tp);
	}

	public String getPanelDescription() {
		return UIConstants.BOX_NAME_PANEL_DESCRIPTION_T;
	}

	public void setExpressions(AttributeFilter af, NameMatch nm[]) {
		af.setBox_names(nm);
	}

	public NameMatch[] getExpressions(AttributeFilter af) {
		return af.getBox_names();
	}
};
