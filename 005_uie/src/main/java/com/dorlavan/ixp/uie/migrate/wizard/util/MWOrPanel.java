/*
 * Horizontal divider that shows the word "OR" between two 40-pixel separators, on the wizard card
 * background with 20 pixels of padding.
 */
package com.dorlavan.ixp.uie.migrate.wizard.util;

import com.dorlavan.ixp.uie.migrate.wizard.card.MWCard;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class MWOrPanel extends JPanel {

	public MWOrPanel() {
		super(new FlowLayout());
		setBackground(MWCard.BACKGROUND);
		setBorder(new EmptyBorder(20, 20, 20, 20));

		// The 2-pixel height gives the separator a visible line inside the flow layout.
		JSeparator s1 = new JSeparator(SwingConstants.HORIZONTAL);
		s1.setPreferredSize(new Dimension(40, 2));

		JSeparator s2 = new JSeparator(SwingConstants.HORIZONTAL);
		s2.setPreferredSize(new Dimension(40, 2));

		add(s1);
		add(new JLabel("OR"));
		add(s2);
	}

}
