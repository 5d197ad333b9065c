package com.dorlavan.ixp.ui.filterui;

import com.dorlavan.ixp.ui.FilterListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Bottom strip of the filter dialog: the state boxes of the current filter, then Okay, which makes
 * the current filter the one the main window shows, and Cancel, which puts back the filters as they
 * were when the dialog opened or were last saved.
 */
public class FilterControlPanel extends JPanel {

	public FilterControlPanel(final FilterUI filterUI) {
		super(new BorderLayout());
		setBorder(new EtchedBorder());
		setBackground(Color.white);

		JPanel modals = new JPanel(new FlowLayout(FlowLayout.LEFT));
		modals.setBackground(Color.white);
		modals.add(filterUI.getReadOnlyCheckBox());
		modals.add(filterUI.getDynamicCheckBox());
		modals.add(filterUI.getGraphicsCustomizationCheckBox());
		modals.add(filterUI.getNeedsPostCheckBox());
		add(modals, BorderLayout.WEST);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.setBackground(Color.white);
		JButton okayButton = filterUI.getOkayButton();
		okayButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chosen filter's name is stored in the UI context before the listeners are
				// told the dialog is done.
				filterUI.getUIContext().setFilterName(filterUI.getCurrentFilter().getName());
				// Listeners get filterDialogComplete only on Okay, never on Cancel.
				for (FilterListener fl : filterUI.getListenerV()) {
					fl.filterDialogComplete();
				}
				// Hiding restarts the main window refresh, which then uses the chosen filter.
				filterUI.setVisible(false);
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The rollback happens before hiding, so the hidden dialog already holds the
				// restored filters.
				filterUI.rollback();
				filterUI.setVisible(false);
			}
		});
		buttons.add(okayButton);
		buttons.add(cancelButton);
		add(buttons, BorderLayout.EAST);
	}
}
