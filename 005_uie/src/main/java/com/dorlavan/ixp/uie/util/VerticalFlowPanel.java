/*
 * Stacks components top to bottom in a single GridBagLayout column, wrapping each one in its own
 * BorderLayout panel so it fills the full row width.
 */
package com.dorlavan.ixp.uie.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Stacks added components vertically, each stretched to the panel's width.
 */
public class VerticalFlowPanel extends JPanel
{
    private final GridBagLayout layout= new GridBagLayout();

    public VerticalFlowPanel() {
	super();
	super.setLayout(layout) ;
    }

    public  void add (JComponent component) {
	GridBagConstraints gbc = new GridBagConstraints();
	JPanel panel = new JPanel(new BorderLayout(0, 0));
	panel.add(component);
	gbc.gridx = 0;
	// The count is taken before the wrapper is added, giving rows 0, 1, 2 in insertion order.
	gbc.gridy = this.getComponentCount() ;
	gbc.anchor = GridBagConstraints.WEST ;
	gbc.fill = GridBagConstraints.BOTH ;
	gbc.weightx = 1 ;
	// This is the two-argument Container.add, not a recursive call to this overload.
	add(panel, gbc );
	// The panel is sized to the widest preferred width and the summed preferred heights: rows 40,
	// 30 and 20 high give a height of 90.
	Dimension d = new Dimension() ;
	for (int i= 0; i < this.getComponentCount(); i++) {
	    d.width = Math.max( d.width, this.getComponent(i).
		getPreferredSize().width) ;
	    d.height += this.getComponent(i).getPreferredSize().height ;
	}
	this.setSize(d) ;
	this.validate() ;
    }
}
