/*
 * Wraps a machine table model in a scrolling, single-selection JTable panel; init reloads the
 * model and allMachinesDefined scans the model's third column to check that every listed machine
 * is marked defined.
 */
package com.dorlavan.ixp.uie.migrateold.table;

import com.dorlavan.ixp.uie.migrateold.MigrateUI;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class MigrateMachineTable extends JPanel {

	private final MigrateMachineTableModel tableModel;

	public MigrateMachineTable(MigrateUI migrateUI) {

		super(new BorderLayout());

		this.tableModel = new MigrateMachineTableModel(migrateUI);

		JTable table = new JTable(this.tableModel);
		// Columns are looked up by header text, so these strings must match the model's column
		// names or JTable throws IllegalArgumentException.
		table.getColumn("").setMaxWidth(50);
		table.getColumn("Defined").setMinWidth(200);
		table.getColumn("Defined").setMaxWidth(200);
		table.getColumn("Defined").setCellRenderer(new MigrationMachineRenderer());

		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		add(new JScrollPane(table), BorderLayout.CENTER);

	}

	public boolean init() {

		return this.tableModel.init();

	}

	public boolean allMachinesDefined() {

		int rowCount = this.tableModel.getRowCount();

		for (int i = 0; i < rowCount; i++) {

			// Column 2 holds the Boolean from the model's map; a table with no rows falls through
			// to true.
			if (!((Boolean) this.tableModel.getValueAt(i, 2))) {
				return false;
			}

		}

		return true;

	}

}
