/*
 * Table model listing profile strings for the current migration, loaded as a sorted set through
 * UIPost from MigrateUtil's getProfiles. Each entry holds a host and a profile joined by " @ ",
 * which getValueAt splits into the second and third columns. Rows appear only after init, which
 * returns false when the load yields null and then leaves the previous rows in place.
 */
package com.dorlavan.ixp.uie.migrateold.table;

import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrateold.MigrateUI;

import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

public class MigrateProfileTableModel extends AbstractTableModel {

	private static final String[] COLUMN_NAMES = new String[] { "", "Host", "Profile" };

	/**
	 * Sorted copy of profileSet; row i is profiles[i].
	 */
	private String[] profiles;

	private final TreeSet<String> profileSet;

	private final MigrateUI migrateUI;

	public MigrateProfileTableModel(MigrateUI migrateUI) {

		this.profiles = new String[0];

		this.profileSet = new TreeSet<String>();

		this.migrateUI = migrateUI;

	}

	@SuppressWarnings("unchecked")
	boolean init() {

		if (this.migrateUI.getCurrentMigration() == null) {

			this.profiles = new String[0];
			this.profileSet.clear();
			fireTableDataChanged();
			return true;

		} else {

			IxpUI ixpUI = IxpUI.getInstance();

			String targetAUTOSERV = this.migrateUI.getTargetAUTOSERV();

			TreeSet<String> result = (TreeSet<String>) UIPost.post(ixpUI, MigrateUtil.class, "getProfiles",
					new Object[] { ixpUI.getUser(), this.migrateUI.getPackageID(),
							this.migrateUI.getTargetAUTOSERV() },
					"Loading profile info", null, "Loading profile info failed", null);

			// Returning before the clear keeps the old rows and skips the change event.
			if (result == null) { return false; }

			this.profileSet.clear();
			this.profileSet.addAll(result);
			this.profiles = this.profileSet.toArray(new String[0]);

			fireTableDataChanged();

			return true;

		}

	}

	public int getColumnCount() {

		return 3;

	}

	public int getRowCount() {

		return this.profiles.length;

	}

	public Object getValueAt(int rowIndex, int columnIndex) {

		// Split on every call; "hostA @ prof1" gives ["hostA", "prof1"], so each entry needs at
		// least one " @ " for column 2 to exist.
		String[] rowInfo = this.profiles[rowIndex].split(" @ ");

		if (columnIndex == 0) {

			// Same source AUTOSERV value for every row.
			return this.migrateUI.getSourceAUTOSERV();

		}

		if (columnIndex == 1) {

			return rowInfo[0];

		}

		if (columnIndex == 2) {

			return rowInfo[1];

		}

		return "<unknown>";

	}

	public String getColumnName(int column) {

		return COLUMN_NAMES[column];

	}

}
