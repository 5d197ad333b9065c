/*
 * Builds and shows a help dialog for the iXp tool bar, with one row for each tool bar control or
 * status indicator. Each row gives a label, a second string and a 24x24 icon from PngFactory. The
 * constructor is private, so showInfoBarHelp is the only way to create the dialog. That method
 * fills the row list in a fixed order and wraps it in an InfoPanel. It adds the panel above an OK
 * button in a new dialog owned by the IxpUI singleton, then packs and shows it. Clicking OK hides
 * and disposes that dialog, so each call produces a new one.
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
 * InfoBarHelpDialog<br>
 * Help for the InfoBar<br>
 * 
 */
public class InfoBarHelpDialog extends IxpDialog {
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
	private InfoBarHelpDialog(IxpUI parent) {
		// The title is the same text later passed as the InfoPanel heading.
		super(parent, "iXp Tool Bar");

	} // end of constructor

	// ------------------------------------------------------------------------
	// public void showInfoBarHelp()
	// ------------------------------------------------------------------------
	/**
	 * Show help for the iXp tool bar
	 */
	public static void showInfoBarHelp() {
		// The singleton is fetched once here and later passed to the constructor as the dialog's
		// owner.
		IxpUI infobar = IxpUI.getInstance();
		ArrayList rowList = new ArrayList();

		// Every row here carries an icon and none depends on user privileges; the list is never
		// sorted, so this add order is exactly the order handed to InfoPanel.
		rowList.add(new HelpRowData("View Job Definition",
				"infobar_help_view_definition", PngFactory.getIcon("book_open2", "24x24")));
		rowList.add(new HelpRowData("View Job Detail",
				"infobar_help_view_detail", PngFactory.getIcon("gear_view", "24x24")));
		rowList.add(new HelpRowData("View Run Data",
				"infobar_help_view_run_data", PngFactory.getIcon("data_gear", "24x24")));
		rowList.add(new HelpRowData("Edit Job Definition",
				"infobar_help_edit", PngFactory.getIcon("edit", "24x24")));
		rowList.add(new HelpRowData("Expand", "infobar_help_expand", PngFactory.getIcon("box_out", "24x24")));
		rowList.add(new HelpRowData("Collapse", "infobar_help_collapse", PngFactory.getIcon("box_into", "24x24")));
		rowList
				.add(new HelpRowData("Zoom Out", "infobar_help_zoom_out", PngFactory.getIcon("zoom_out", "24x24")));
		rowList.add(new HelpRowData("Zoom In", "infobar_help_zoom_in", PngFactory.getIcon("zoom_in", "24x24")));
		rowList.add(new HelpRowData("Fit", "infobar_help_zoom_fit", PngFactory.getIcon("fit_to_size", "24x24")));
		rowList
				.add(new HelpRowData("100%", "infobar_help_zoom_100", PngFactory.getIcon("view_1_1", "24x24")));
		rowList.add(new HelpRowData("Zoom Selection",
				"infobar_help_zoom_combo", PngFactory.getIcon("toolbar_zoom_combo", "24x24")));
		rowList
				.add(new HelpRowData("Display/Hide Flow View",
						"infobar_help_hide_flow_view", PngFactory.getIcon("branch_view", "24x24")));
		rowList.add(new HelpRowData("Resume Refresh", "infobar_help_resume", PngFactory.getIcon("media_play", "24x24")));
		rowList.add(new HelpRowData("Pause Refresh", "infobar_help_pause", PngFactory.getIcon("media_pause", "24x24")));
		rowList.add(new HelpRowData("One-time Refresh",
				"infobar_help_refresh", PngFactory.getIcon("refresh", "24x24")));
		rowList.add(new HelpRowData("Alarm Manager", "infobar_help_alarm", PngFactory.getIcon("toolbar_alarm", "24x24")));
		rowList.add(new HelpRowData("Filter Selection",
				"infobar_help_filter", PngFactory.getIcon("toolbar_filter", "24x24")));
		// The three instance-state rows differ only in their label, string and server_ icon
		// variant, and each is added without any condition.
		rowList
				.add(new HelpRowData("All Instances Reporting",
						"infobar_help_server_ok", PngFactory.getIcon("server_ok", "24x24")));
		rowList.add(new HelpRowData("One or More Instances Disabled",
				"infobar_help_server_information",
				PngFactory.getIcon("server_information", "24x24")));
		rowList.add(new HelpRowData("One or More Instances Not Reporting",
				"infobar_help_server_error", PngFactory.getIcon("server_error", "24x24")));
		rowList
				.add(new HelpRowData("Help", "infobar_help_help", PngFactory.getIcon("help2", "24x24")));

		final InfoPanel infoPanel = new InfoPanel("iXp Tool Bar", rowList);
		// Final so the OK listener's anonymous class can capture it.
		final IxpDialog helpDialog = new InfoBarHelpDialog(infobar);

		helpDialog.getContentPane().add(infoPanel, BorderLayout.CENTER);

		// a bottom panel for the OK button
		JPanel bottomPanel = new JPanel(new FlowLayout());
		bottomPanel.setBackground(Color.white);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides the window at once, then disposes it to free its resources, leaving
				// nothing to reuse.
				helpDialog.setVisible(false);
				helpDialog.dispose();
			}

		});
		bottomPanel.add(okButton);
		helpDialog.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		// The 700 pixel width is set on the content pane before pack, so pack builds the window
		// around a 700 by 400 content area.
		helpDialog.getContentPane().setPreferredSize(new Dimension(700, 400));
		helpDialog.getDialog().pack();
		helpDialog.setVisible(true);
	}

} // end of class InfoBarHelpDialog
