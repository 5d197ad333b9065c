package com.dorlavan.ixp.ui.filterui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * A check box that can be clicked, but is always reset to the state reported
 * by getState(), so setting and checking of the state are kept apart.
 */
public abstract class PseudoDisabledCheckBox extends JCheckBox {
	PseudoDisabledCheckBox(String name) {
		super(name);
		// After each click the selection is put back to getState(), so the user cannot change it;
		// only the code sets the state, through setSelected.
		this.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean state = PseudoDisabledCheckBox.this.getState();
				if ( state && ! PseudoDisabledCheckBox.this.isSelected()) {
					PseudoDisabledCheckBox.this.setSelected(true);
				} else if ( ! state && PseudoDisabledCheckBox.this.isSelected()) {
					PseudoDisabledCheckBox.this.setSelected(false);
				}
			}
		});
	}
	public abstract boolean getState();
}
