/*
 * Adds the filter description panel to the tabbed pane under the given title, directly and without
 * a centering wrapper.
 */
package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.ui.filterui.FilterDescriptionPanel;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import javax.swing.JTabbedPane;

/**
 * The Description tab panel
 */
class DescriptionTab extends FilterDescriptionPanel {
	DescriptionTab(FilterUI fui, String fn, JTabbedPane tabbedPane) {
		super(fui, fn);
		tabbedPane.add(this, fn);
	}
};
