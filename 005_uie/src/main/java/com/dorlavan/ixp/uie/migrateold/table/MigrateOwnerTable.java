/*
 * Builds a scrolling single-selection JTable over an owner table model, with a narrow first column
 * and a fixed-width Status column drawn by the owner renderer; init only forwards to the model.
 */
package com.dorlavan.ixp.uie.migrateold.table;

import com.dorlavan.ixp.uie.migrateold.MigrateUI;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class MigrateOwnerTable extends JPanel {

	private final MigrateOwnerTableModel tableModel;

	public MigrateOwnerTable(MigrateUI migrateUI) {

		super(new BorderLayout());

		this.tableModel = new MigrateOwnerTableModel(migrateUI);

		JTable table = new JTable(this.tableModel);
		table.getColumn("").setMaxWidth(50);
		// Equal minimum and maximum pin the column at 200 pixels.
		table.getColumn("Status").setMinWidth(200);
		table.getColumn("Status").setMaxWidth(200);
		table.getColumn("Status").setCellRenderer(new MigrationOwnerRenderer());

		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		add(new JScrollPane(table), BorderLayout.CENTER);

	}

	public boolean init() {

		return this.tableModel.init();

	}

}
