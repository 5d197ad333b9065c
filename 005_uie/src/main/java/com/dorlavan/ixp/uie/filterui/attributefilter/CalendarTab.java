/*
 * Binds a name-match tab to the filter's calendar names. setExpressions stores the given matches
 * on the AttributeFilter, and getExpressions hands back the filter's stored list directly, so this
 * tab reads and writes only that property.
 */
package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import javax.swing.JTabbedPane;

/**
  * The Calendar tab panel
 */
class CalendarTab extends NameMatchTab {
	private static final long serialVersionUID = 1L;
	
	CalendarTab(FilterUI fui, String fn, JTabbedPane tp) {
		super(fui, fn, tp);
	}

	public String getPanelDescription() {
		return UIConstants.CALENDAR_PANEL_DESCRIPTION_T;
	}

	public void setExpressions(AttributeFilter af, NameMatch nm[]) {
		af.setCalendarNames(nm);
	}

	public NameMatch[] getExpressions(AttributeFilter af) {
		return af.getCalendarNames();
	}
};
