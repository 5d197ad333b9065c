/*
 * Binds a name-match tab to the filter's defined machines, storing the given matches with
 * setDefined_machines.
 */
package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import javax.swing.JTabbedPane;

/**
 * The Defined Machine tab panel
 */
class DefinedMachineTab extends NameMatchTab {
	DefinedMachineTab(FilterUI fui, String fn, JTabbedPane tp) {
		super(fui, fn, tp);
	}

	public String getPanelDescription() {
		return UIConstants.DEFINED_MACHINE_PANEL_DESCRIPTION_T;
	}

	public void setExpressions(AttributeFilter af, NameMatch nm[]) {
		af.setDefined_machines(nm);
	}

	public NameMatch[] getExpressions(AttributeFilter af) {
		// A null list from the filter comes back as an empty array, so getExpressions here never
		// returns null.
		return af.getDefined_machines() == null ? new NameMatch[0]
				: af.getDefined_machines();
	}
};
