/*
 * Binds a name-match tab to the filter's instances, storing the given matches with setInstances.
 */
package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import javax.swing.JTabbedPane;

/**
 * The Instance tab panel
 */
class InstanceTab extends NameMatchTab {
	InstanceTab(FilterUI fui, String fn, JTabbedPane tp) {
		super(fui, fn, tp);
	}

	public String getPanelDescription() {
		return UIConstants.INSTANCE_PANEL_DESCRIPTION_T;
	}

	public void setExpressions(AttributeFilter af, NameMatch nm[]) {
		af.setInstances(nm);
	}

	public NameMatch[] getExpressions(AttributeFilter af) {
		// A null instance list comes back as an empty array, so this getter never hands back null.
		return af.getInstances() == null ? new NameMatch[0] : af
				.getInstances();
	}
};
