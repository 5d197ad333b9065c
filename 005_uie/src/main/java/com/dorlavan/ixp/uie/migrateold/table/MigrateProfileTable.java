/*
 * Scrolling single-selection JTable over the profile table model, with a narrow first column and
 * the Host column fixed at 250 pixels; init forwards to the model and returns its result.
 */
package com.dorlavan.ixp.uie.migrateold.table;

import com.dorlavan.ixp.uie.migrateold.MigrateUI;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class MigrateProfileTable extends JPanel {

	private final MigrateProfileTableModel tableModel;

	public MigrateProfileTable(MigrateUI migrateUI) {

		super(new BorderLayout());

		this.tableModel = new MigrateProfileTableModel(migrateUI);

		JTable table = new JTable(this.tableModel);
		table.getColumn("").setMaxWidth(50);
		// Equal minimum and maximum pin the width; the header text must match the model's column
		// name.
		table.getColumn("Host").setMinWidth(250);
		table.getColumn("Host").setMaxWidth(250);

		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		add(new JScrollPane(table), BorderLayout.CENTER);

	}

	public boolean init() {

		return this.tableModel.init();

	}

}
