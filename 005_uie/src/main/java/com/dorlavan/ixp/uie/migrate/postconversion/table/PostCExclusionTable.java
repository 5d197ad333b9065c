/*
 * Puts the exclusion table model into a single-selection JTable inside a scroll pane and forwards
 * init and clear to it.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class PostCExclusionTable extends JPanel {

	private final PostCExclusionTableModel tableModel;

	public PostCExclusionTable(MigrateWizard wizard) {

		super(new BorderLayout());
		tableModel = new PostCExclusionTableModel(wizard);
		JTable table = new JTable(tableModel);

		// The first column shows the source AUTOSERV value and is kept narrow; the job column gets
		// most of the width.
		table.getColumn("").setMaxWidth(50);
		table.getColumn("Job").setMinWidth(300);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);

	}

	public boolean init() {
		return tableModel.init();
	}

	public void clear() {
		tableModel.clear();
	}

	/**
	 * @return the tableModel
	 */
	public PostCExclusionTableModel getTableModel() {
		return tableModel;
	}

}
