package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.ui.filterui.FilterBasePanel;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Each tab inherits from the FilterBaseTab. It wraps itself in a centered
 * panel and adds that panel to the tabbed pane.
 * 
 */
public abstract class FilterBaseTab extends FilterBasePanel {
	/**
	 * Wraps this panel in a centered FlowLayout panel, so the tab keeps its preferred size instead
	 * of stretching. Subclasses add themselves to the pane simply by being built.
	 */
	FilterBaseTab(FilterUI fui, String name, JTabbedPane tabbedPane) {
		super(fui, name);
		setBackground(Color.white);
		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		p.add(this);
		p.setBackground(Color.white);
		// The wrapper, not this panel, is the tab's component, so code that looks up tabs will
		// find the wrapper.
		tabbedPane.add(p, name);
	}
}
