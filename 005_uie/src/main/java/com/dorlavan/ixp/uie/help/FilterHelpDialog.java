/*
 * Builds and shows a help dialog for the filter editor, with one row for each filter field and one
 * for each editor button. The constructor is private, so showFilterHelp is the only way in. It
 * fills a list of HelpRowData rows and wraps them in an InfoPanel. It then places that panel above
 * an OK button in a new dialog owned by the IxpUI singleton, sizes it and shows it. The OK button
 * hides and disposes that same dialog, so each call opens a fresh window.
 */
package com.dorlavan.ixp.uie.help;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.uie.infopanel.HelpRowData;
import com.dorlavan.ixp.uie.infopanel.InfoPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * FilterHelpDialog<br>
 * Dialog which shows help for the FilterEditor<br>
 */
public class FilterHelpDialog extends IxpDialog {

	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	// ---- Constructors
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	/**
	 * constructor
	 * 
	 * @param parent
	 *            Frame
	 */
	private FilterHelpDialog(IxpUI parent) {
		// Passes the UI singleton as owner along with a fixed title; all content is added by
		// showFilterHelp after construction.
		super(parent, "Help");

	} // end of constructor

	// ------------------------------------------------------------------------
	// public void showFilterHelp()
	// ------------------------------------------------------------------------
	/**
	 * Show help for the FilterEditor
	 */
	public static void showFilterHelp() {
		IxpUI infobar = IxpUI.getInstance();
		ArrayList rowList = new ArrayList();

		// Field rows take only a label and a second string; the button rows further down also take
		// a 24x24 icon from PngFactory.
		rowList.add(new HelpRowData("Description", "description_tab_help"));
		rowList
				.add(new HelpRowData("Current Status",
						"current_status_tab_help"));
		rowList.add(new HelpRowData("Job Name", "job_name_tab_help"));
		rowList.add(new HelpRowData("Box Name", "box_name_tab_help"));
		rowList.add(new HelpRowData("Owner", "owner_tab_help"));
		rowList.add(new HelpRowData("Instance", "instance_tab_help"));
		rowList.add(new HelpRowData("Box Level", "box_level_tab_help"));
		rowList.add(new HelpRowData("Defined Machine",
				"defined_machine_tab_help"));
		rowList.add(new HelpRowData("Exclusion", "exclusion_tab_help"));
		rowList.add(new HelpRowData("Run Machine", "run_machine_tab_help"));
		rowList.add(new HelpRowData("Run Status", "run_status_tab_help"));
		rowList.add(new HelpRowData("Time Window", "time_window_tab_help"));
		// The group row is added only when the current user has the admin privilege, so other
		// users get one row fewer.
		if (infobar.getUser().getIxpAdminPrivilegeB())
			rowList.add(new HelpRowData("iXp Group", "group_tab_help"));

		rowList
				.add(new HelpRowData("Add", "help_filter_new", PngFactory
						.getIcon("document_new", "24x24")));
		rowList.add(new HelpRowData("Copy", "help_filter_copy", PngFactory
				.getIcon("copy", "24x24")));
		rowList.add(new HelpRowData("Save", "help_filter_save", PngFactory
				.getIcon("disk_blue", "24x24")));
		rowList.add(new HelpRowData("Delete", "help_filter_delete", PngFactory
				.getIcon("delete2", "24x24")));
		rowList.add(new HelpRowData("Help", "help_filter_help", PngFactory
				.getIcon("help2", "24x24")));

		final InfoPanel infoPanel = new InfoPanel("Filter Editor", rowList);
		// Declared final so the anonymous OK listener below can capture it.
		final IxpDialog helpDialog = new FilterHelpDialog(infobar);

		helpDialog.getContentPane().add(infoPanel, BorderLayout.CENTER);

		// a bottom panel for the OK button
		JPanel bottomPanel = new JPanel(new FlowLayout());
		bottomPanel.setBackground(Color.white);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hiding first closes the window at once, and dispose then frees its native
				// resources; the dialog is never shown again.
				helpDialog.setVisible(false);
				helpDialog.dispose();
			}
		});
		bottomPanel.add(okButton);
		helpDialog.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		// Because this is set before pack, pack sizes the window to hold a 500 by 400 content area
		// plus the dialog's own decorations.
		helpDialog.getContentPane().setPreferredSize(new Dimension(500, 400));
		helpDialog.getDialog().pack();
		helpDialog.setVisible(true);
	}

} // end of class FilterHelpDialog
