/*
 * Stacks components in one column, each new one in the next row, stretched to the panel's width.
 */
package com.dorlavan.ixp.ui.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class VerticalFlowPanel extends JPanel {
	
	private final GridBagLayout layout = new GridBagLayout(); 
		
	public VerticalFlowPanel(){
		super.setLayout(layout);
	}
	
	/**
	 * As an overload of Container.add(Component), this runs only when the argument's static type
	 * is JComponent. The row index is the current child count, so rows stay distinct only if every
	 * child comes through this method.
	 */
	public void add(JComponent c){
		GridBagConstraints cons = new GridBagConstraints(); 
		JPanel temp = new JPanel(new BorderLayout(0,0));
		temp.add(c);			
		
		cons.gridx = 0;
		cons.gridy = getComponentCount();
		cons.anchor =GridBagConstraints.WEST;
		cons.fill =GridBagConstraints.BOTH;
		
		cons.weightx  = 1;	
			
		add(temp,cons);	

		// The panel is sized to the widest child and the sum of all heights; children of 100x20
		// and 80x30 give 100x50.
		Dimension dim = new Dimension();
		for(int i=0; i < getComponentCount(); i++){
			dim.width = Math.max(dim.width,getComponent(i).getPreferredSize().width);
			dim.height += getComponent(i).getPreferredSize().height;
		}
		
		setSize(dim);
		
		validate();
		
	}

	
}
