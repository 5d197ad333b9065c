/*
 * Shows an error table model in a single-selection JTable in a scroll pane, with the Type and Name
 * widths capped and the Error column drawn by a multi-line renderer.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class PostCErrorTable extends JPanel {

	private final PostCErrorTableModel tableModel;

	public PostCErrorTable(MigrateWizard wizard) {

		super(new BorderLayout());
		tableModel = new PostCErrorTableModel(wizard);
		JTable table = new JTable(tableModel);
		table.getColumn("Type").setMaxWidth(100);
		table.getColumn("Name").setMinWidth(200);
		table.getColumn("Name").setMaxWidth(200);
		// PostCErrorRenderer raises the row height to fit its text, so multi-line errors are not
		// clipped.
		table.getColumn("Error").setCellRenderer(new PostCErrorRenderer());
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);

	}

}
