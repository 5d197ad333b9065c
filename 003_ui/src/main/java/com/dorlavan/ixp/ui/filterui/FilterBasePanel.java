package com.dorlavan.ixp.ui.filterui;

import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.ui.FilterListener;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Base of the attribute filter tabs: a panel that holds the filter dialog and is told each time
 * the dialog shows another filter.
 */
public abstract class FilterBasePanel extends JPanel implements FilterListener {

	protected final FilterUI filterUI;

	public FilterBasePanel(FilterUI filterUI, String name) {
		super(new BorderLayout());
		this.filterUI = filterUI;
		setName(name);
		// Registered while the subclass constructor has not yet run.
		filterUI.addListener(this);
	}

	public abstract void filterSet(Filter filter);

	/**
	 * Subclasses need to override only filterSet, because removal and completion are ignored by
	 * default.
	 */
	public void filterRemoved(Filter filter) {
	}

	public void filterDialogComplete() {
	}
}
