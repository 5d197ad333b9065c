package com.dorlavan.ixp.ui.filterui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

/**
 * Main content of the filter dialog: the panel for the type of the current filter.
 */
public class FilterMainPanel extends JPanel {

	private final TypeBasedPanel typeBasedPanel;

	public FilterMainPanel(FilterUI filterUI) {
		super(new BorderLayout());
		setBackground(Color.white);
		typeBasedPanel = new TypeBasedPanel(filterUI);
		add(typeBasedPanel, BorderLayout.CENTER);
	}

	/**
	 * Called before the dialog shows; the type panels are built on the first call.
	 */
	public void setVisibleNotify() {
		// This is forwarded on every showing; TypeBasedPanel decides whether anything is built.
		typeBasedPanel.setVisibleNotify();
	}
}
