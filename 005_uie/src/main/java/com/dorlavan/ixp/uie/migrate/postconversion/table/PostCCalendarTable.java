/*
 * Puts a calendar table model into a single-selection JTable inside a scroll pane. It forwards
 * init, clear and the unmigrated-calendar query straight to that model.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrateold.table.MigrationStatusRenderer;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class PostCCalendarTable extends JPanel {

	private final PostCCalendarTableModel tableModel;

	public PostCCalendarTable(MigrateWizard wizard) {

		super(new BorderLayout());
		tableModel = new PostCCalendarTableModel(wizard);
		JTable table = new JTable(tableModel);

		// Column lookups use the model's header names; JTable.getColumn throws
		// IllegalArgumentException if a header is renamed in the model only.
		table.getColumn("").setMaxWidth(50);
		table.getColumn("Migration Status").setMinWidth(200);
		table.getColumn("Migration Status").setMaxWidth(200);
		// The status column holds the model's Boolean found-on-target flag, drawn by this
		// renderer.
		table.getColumn("Migration Status").setCellRenderer(
				new MigrationStatusRenderer());
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);

	}
	
	/**
	 * Passes on the model's result; every return path in the model's init gives true.
	 */
	public boolean init() {
		return tableModel.init();
	}
	
	public void clear() {
		tableModel.clear(); 
	}
	
	public ArrayList<String> getUnmigratedCalendarNames () {
	  return tableModel.getUnmigratedCalendarNames();
	}

  /**
   * @return the tableModel
   */
  public PostCCalendarTableModel getTableModel() {
    return tableModel;
  }

}
