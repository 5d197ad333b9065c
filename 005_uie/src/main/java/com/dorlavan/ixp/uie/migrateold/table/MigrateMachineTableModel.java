/*
 * Table model listing the current migration's machines, each with a defined flag, loaded as a
 * name-to-flag map through UIPost from MigrateUtil's getMachineInfo. Rows appear only after init,
 * which replaces the map and rebuilds a sorted key array. getValueAt reads each row's name from
 * the array and its flag from the map, so the two must stay in step.
 */
package com.dorlavan.ixp.uie.migrateold.table;

import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrateold.MigrateUI;

import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

public class MigrateMachineTableModel extends AbstractTableModel {

	private static final String[] COLUMN_NAMES = new String[] { "", "Machine", "Defined" };

	/**
	 * Sorted snapshot of machineMap keys; row i is machines[i].
	 */
	private String[] machines;

	private final TreeMap<String, Boolean> machineMap;

	private final MigrateUI migrateUI;

	public MigrateMachineTableModel(MigrateUI migrateUI) {

		this.machines = new String[0];

		this.machineMap = new TreeMap<String, Boolean>();

		this.migrateUI = migrateUI;

	}

	/**
	 * With no current migration both fields are emptied; otherwise old entries are cleared before
	 * the result is copied in, so machines missing from the new result vanish. Both branches
	 * return true.
	 */
	@SuppressWarnings("unchecked")
	boolean init() {

		if (this.migrateUI.getCurrentMigration() == null) {

			this.machines = new String[0];
			this.machineMap.clear();
			fireTableDataChanged();
			return true;

		} else {

			IxpUI ixpUI = IxpUI.getInstance();

			String targetAUTOSERV = this.migrateUI.getTargetAUTOSERV();

			TreeMap<String, Boolean> result = (TreeMap<String, Boolean>) UIPost.post(ixpUI, MigrateUtil.class,
					"getMachineInfo", new Object[] { ixpUI.getUser(), this.migrateUI.getPackageID(), targetAUTOSERV },
					"Loading machine info", null, "Loading machine info failed", new TreeMap<String, Boolean>());

			this.machineMap.clear();
			this.machineMap.putAll(result);
			// Rebuilt after the map so indexes follow TreeMap order, e.g. keys "b", "a" give rows
			// a, b.
			this.machines = this.machineMap.keySet().toArray(new String[0]);

			// Makes the JTable re-query row count and cells.
			fireTableDataChanged();

			return true;

		}

	}

	public int getColumnCount() {

		return 3;

	}

	public int getRowCount() {

		return this.machines.length;

	}

	public Object getValueAt(int rowIndex, int columnIndex) {

		String machine = this.machines[rowIndex];

		if (columnIndex == 0) {

			// Every row shows the same source AUTOSERV value in the first column.
			return this.migrateUI.getSourceAUTOSERV();

		}

		if (columnIndex == 1) {

			return machine;

		}

		if (columnIndex == 2) {

			return this.machineMap.get(machine);

		}

		return "<unknown>";

	}

	public String getColumnName(int column) {

		return COLUMN_NAMES[column];

	}

}
