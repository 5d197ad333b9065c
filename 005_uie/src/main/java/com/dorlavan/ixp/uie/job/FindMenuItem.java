/*
 * A white menu item whose label doubles as the search type passed to FindActionListener.
 */
package com.dorlavan.ixp.uie.job;

import com.dorlavan.ixp.ui.IxpUI;

import java.awt.Color;

import javax.swing.JMenuItem;

public class FindMenuItem extends JMenuItem {

	/**
	 * Constructor
	 * 
	 * @param theIxpUI
	 */
	public FindMenuItem(IxpUI theIxpUI, String theLabel,
			JobController theJobEditController) {
		super(theLabel);
		addActionListener(new FindActionListener(theIxpUI, theLabel,
				theJobEditController));
		setBackground(Color.white);

	}

}
