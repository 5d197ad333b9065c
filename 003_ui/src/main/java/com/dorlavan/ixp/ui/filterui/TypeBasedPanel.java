/*
 * Switches, through a card layout, between an attribute-filter panel, a job-filter panel and an
 * empty panel according to the runtime type of each filter the owning dialog announces to its
 * listeners. The cards are built lazily on the first setVisibleNotify call.
 */
package com.dorlavan.ixp.ui.filterui;

import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.JobFilter;
import com.dorlavan.ixp.ui.FilterListener;
import com.dorlavan.ixp.ui.filterui.attributefilter.AttributeFilterPanelRelay;
import com.dorlavan.ixp.ui.filterui.jobfilter.JobFilterPanel;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * Shows the panel matching the type of the current filter.
 */
class TypeBasedPanel extends JPanel implements FilterListener {

	/**
	 * Static, so the cards are added only once across all instances, not once per panel.
	 */
	private static boolean firstSetVisibleNotify = true;
	CardLayout cardLayout = new CardLayout();
	private final FilterUI filterUI;

	/**********************************************************************
	 * 
	 * @param filterUI
	 *            The owning filter dialog.
	 */
	TypeBasedPanel(FilterUI filterUI) {
		this.filterUI = filterUI;
		setLayout(cardLayout);
		filterUI.addListener(this);
	}

	public void setVisibleNotify() {
		// Before this runs, filterSet finds no card by name, and CardLayout.show then changes
		// nothing.
		if (firstSetVisibleNotify) {
			firstSetVisibleNotify = false;
			// Add the panels for each filter type
			add(".AttributeFilterPanel", AttributeFilterPanelRelay.getAttributeFilterPanel(filterUI));
			add(".JobFilterPanel", new JobFilterPanel(filterUI));
			add(".other", new JPanel());
		}
	}

	/**********************************************************************
	 * Shows particular panel for each filter.
	 */
	public void filterSet(Filter f) {
		// AttributeFilter is tested first, so a filter of both types shows the attribute card.
		if (f instanceof AttributeFilter) {
			cardLayout.show(this, ".AttributeFilterPanel");
		} else if (f instanceof JobFilter) {
			cardLayout.show(this, ".JobFilterPanel");
		} else {
			cardLayout.show(this, ".other");
		}
	}

	public void filterRemoved(Filter f) {
	}

	public void filterDialogComplete() {
	}

}
