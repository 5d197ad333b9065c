/*
 * Table model whose cells are built entirely in getValueAt from the row and column numbers, with a
 * fixed count of two rows. init and clear only fire a data-changed event, so the view repaints the
 * same rows.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import javax.swing.table.AbstractTableModel;

public class PostCErrorTableModel extends AbstractTableModel {

	private static final String[] COLUMN_NAMES = { "Type",
			"Name", "Error" };

	private final MigrateWizard wizard;

	public PostCErrorTableModel(MigrateWizard wizard) {
		this.wizard = wizard;
	}

	void clear() {
		this.fireTableDataChanged();
	}

	boolean init() {

		if (wizard.getCurrentMigration() == null) {
			this.fireTableDataChanged();
			// the table actually rendered now just means there is no migration,
			// not necessarily an error.
			return true;
		}

		this.fireTableDataChanged();
		return true;
	}

	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {
		return 2;
	}

	/**
	 * Any column past 1 falls through to the row test: row 0 gives "apple", and row 1 gives a
	 * multi-line text ending in " -- 1".
	 */
	public Object getValueAt(int row, int col) {

		if (col == 0)
			return "Job";
		else if (col == 1)
			return "job_" + row;
		else if (row == 0)
			return "apple";
		else
			return "here is a lengthy block of\nmult-line text with several\ncarriage returns and voluminous detail\nthat can be characterized\nas dry and acerbic -- "
					+ row;

	}

	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

}
