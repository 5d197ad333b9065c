/*
 * Builds the filter dialog's toolbar and wires each button to the dialog's FilterUI. New and Copy
 * ask for a name, build an AttributeFilter or a copy of the current filter, and hand it to
 * addFilter; an IxpException is shown as an error. Save goes to FilterUI.save. Delete asks first,
 * deletes on the server through uipost, then removes the filter from the list, the combo box and
 * each listener's view.
 */
package com.dorlavan.ixp.ui.filterui;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.ui.FilterListener;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ToolbarButton16;
import com.dorlavan.ixp.ui.relay.HelpRelay;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Toolbar of the filter dialog: new, copy, save and delete of filters, and help.
 */
public class FilterToolbarPanel extends JPanel {

	private final FilterUI filterUI;

	public FilterToolbarPanel(final FilterUI filterUI) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.filterUI = filterUI;
		setBackground(Color.white);

		JButton newB = new JButton();
		ToolbarButton16.makeToolbarButton(newB, "document_new", "New Filter");
		newB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = askName();
				if (name == null) {
					return;
				}
				try {
					// The new filter is built with the chosen name and the current user's name.
					filterUI.addFilter(new AttributeFilter(name, filterUI.getUser().getName()));
				} catch (IxpException ex) {
					OptionPane.showInternalErrorDialog(filterUI.getContentPane(), ex.getMessage());
				}
			}
		});
		add(newB);

		JButton copyB = new JButton();
		ToolbarButton16.makeToolbarButton(copyB, "copy", "Copy Filter");
		copyB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = askName();
				if (name == null) {
					return;
				}
				try {
					filterUI.addFilter(filterUI.getCurrentFilter().getCopy(name, filterUI.getUser().getName()));
				} catch (IxpException ex) {
					OptionPane.showInternalErrorDialog(filterUI.getContentPane(), ex.getMessage());
				}
			}
		});
		add(copyB);

		// The save and delete buttons belong to filterUI; only their look and action are set here.
		JButton saveB = filterUI.getSaveB();
		ToolbarButton16.makeToolbarButton(saveB, "disk_blue", "Save Filter");
		saveB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterUI.save();
			}
		});
		add(saveB);

		JButton deleteB = filterUI.getPost_deleteB();
		ToolbarButton16.makeToolbarButton(deleteB, "delete2", "Delete Filter");
		deleteB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delete();
			}
		});
		add(deleteB);

		JButton helpB = new JButton();
		ToolbarButton16.makeToolbarButton(helpB, "help2", "Filter Help");
		helpB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HelpRelay.showFilterHelp();
			}
		});
		add(helpB);
	}

	/**
	 * Null when the user cancels; an empty answer gives a fresh name of the form user_n.
	 */
	private String askName() {
		String name = OptionPane.showInternalInputDialog(filterUI.getContentPane(), "Filter name");
		if (name == null) {
			return null;
		}
		// Trimming lets an answer of only spaces count as empty.
		name = name.trim();
		return name.length() == 0 ? filterUI.getFilterName() : name;
	}

	/**
	 * Deletes the current filter on the server, then drops it from the dialog and shows the first
	 * filter left.
	 */
	private void delete() {
		Filter filter = filterUI.getCurrentFilter();
		if (!OptionPane.showInternalConfirmDialog(filterUI.getContentPane(), "Delete filter " + filter.getName() + "?")) {
			return;
		}
		// A null result is taken as a failed delete, and the dialog keeps the filter unchanged.
		Object ok = filterUI.uipost(Filter.class, "delete", new Object[] { filterUI.getUser(), filter },
				"Deleting filter", null, "Delete failed", null);
		if (ok == null) {
			return;
		}
		// The list and combo box are updated before listeners hear of the removal, so they see the
		// filter already gone.
		filterUI.getFilterV().remove(filter);
		filterUI.getFilterComboBox().removeItem(filter.getName());
		for (FilterListener fl : filterUI.getListenerV()) {
			fl.filterRemoved(filter);
		}
		// With no filters left, setFilter is given null.
		Object first = filterUI.getFilterComboBox().getItemCount() > 0 ? filterUI.getFilterComboBox().getItemAt(0) : null;
		filterUI.setFilter(first == null ? null : first.toString());
	}
}
