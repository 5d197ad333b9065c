/*
 * Lists the job names excluded from a migration package. init reads the package's
 * "postconversion.exclude" file remotely, parses it as properties and keeps every key except
 * "excluded^^items" as a row. Each row shows the wizard's source AUTOSERV value and the job name.
 */
package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.migrate.MigrateIOUtil;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.ArrayList;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public class PostCExclusionTableModel extends AbstractTableModel {

	private static final String[] COLUMN_NAMES = { "", "Job" };

	private final ArrayList<String> jobNameList = new ArrayList<String>();

	private final MigrateWizard wizard;

	public PostCExclusionTableModel(MigrateWizard wizard) {
		this.wizard = wizard;
	}

	/**
	 * Returns true in every case, including when no migration is selected or the file cannot be
	 * read.
	 */
	boolean init() {
		if (wizard.getCurrentMigration() == null) {
			jobNameList.clear();
			this.fireTableDataChanged();
			// the table actually rendered now just means there is no migration,
			// not necessarily an error.
			return true;
		}

		IxpUI ui = IxpUI.getInstance();

		String excludeText = "";
		try {
			// If the read fails, excludeText stays "" after the stack trace is printed, and loading goes
			// on.
			excludeText = MigrateIOUtil.readMigrationFileRemote(ui, wizard.getUser(),
					wizard.getPackageID(), "postconversion.exclude");
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// If parsing throws, prop stays the empty Properties made here, so the table ends up
		// empty.
		Properties prop = new Properties();
		try {
			prop = PropertiesUtil.string2props(excludeText);
		} catch (IxpException e) {
			e.printStackTrace();
		}
		prop.remove("excluded^^items");

		// Cleared before refilling so that repeated init calls do not duplicate rows.
		jobNameList.clear();
		// Row order follows the Properties key set, which is not sorted.
		for (Object o : prop.keySet())
			jobNameList.add(o.toString());

		this.fireTableDataChanged();

		return true;
	}

	void clear() {
		jobNameList.clear();
		this.fireTableDataChanged();
	}

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return jobNameList.size();
	}

	public Object getValueAt(int row, int col) {

		String fullJobName = jobNameList.get(row);
		if (col == 0) {
			return wizard.getSourceAUTOSERV();
		} else if (col == 1) {
			return fullJobName;
		} else
			return "<unknown>";
	}

	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

}
