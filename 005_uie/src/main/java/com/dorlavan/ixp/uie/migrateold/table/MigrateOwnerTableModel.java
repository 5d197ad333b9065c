/*
 * Table model listing owners for the current migration with an integer status each, loaded through
 * UIPost from MigrateUtil's getOwnerInfo using the user, package ID, source and target AUTOSERV.
 * init replaces the map and rebuilds the sorted owner array; getValueAt reads names by row from
 * the array and statuses from the map.
 */
package com.dorlavan.ixp.uie.migrateold.table;

import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrateold.MigrateUI;

import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

public class MigrateOwnerTableModel extends AbstractTableModel {

	private static final String[] COLUMN_NAMES = new String[] { "", "Owner", "Status" };

	/**
	 * Sorted snapshot of ownerMap keys; must be rebuilt whenever the map changes or row indexes
	 * drift.
	 */
	private String[] owners;

	private final TreeMap<String, Integer> ownerMap;

	private final MigrateUI migrateUI;

	public MigrateOwnerTableModel(MigrateUI migrateUI) {

		this.owners = new String[0];

		this.ownerMap = new TreeMap<String, Integer>();

		this.migrateUI = migrateUI;

	}

	/**
	 * Without a current migration both fields are emptied; otherwise old entries are cleared
	 * before the result is copied in. Either way listeners are notified and true is returned.
	 */
	@SuppressWarnings("unchecked")
	boolean init() {

		if (this.migrateUI.getCurrentMigration() == null) {

			this.owners = new String[0];
			this.ownerMap.clear();
			fireTableDataChanged();
			return true;

		} else {

			IxpUI ixpUI = IxpUI.getInstance();

			String targetAUTOSERV = this.migrateUI.getTargetAUTOSERV();

			TreeMap<String, Integer> result = (TreeMap<String, Integer>) UIPost.post(ixpUI, MigrateUtil.class,
					"getOwnerInfo", new Object[] { ixpUI.getUser(), this.migrateUI.getPackageID(),
							this.migrateUI.getSourceAUTOSERV(), targetAUTOSERV },
					"Loading owner info", null, "Loading owner info failed", new TreeMap<String, Integer>());

			this.ownerMap.clear();
			this.ownerMap.putAll(result);
			// Keys come out in TreeMap order, e.g. owners "zed", "amy" become rows amy, zed.
			this.owners = this.ownerMap.keySet().toArray(new String[0]);

			fireTableDataChanged();

			return true;

		}

	}

	public int getColumnCount() {

		return 3;

	}

	public int getRowCount() {

		return this.owners.length;

	}

	public Object getValueAt(int rowIndex, int columnIndex) {

		String owner = this.owners[rowIndex];

		if (columnIndex == 0) {

			return this.migrateUI.getSourceAUTOSERV();

		}

		if (columnIndex == 1) {

			return owner;

		}

		if (columnIndex == 2) {

			// The Status renderer reads this as 0, 1 or any other number.
			return this.ownerMap.get(owner);

		}

		// Reached only for a column index above 2.
		return "<unknown>";

	}

	public String getColumnName(int column) {

		return COLUMN_NAMES[column];

	}

}
