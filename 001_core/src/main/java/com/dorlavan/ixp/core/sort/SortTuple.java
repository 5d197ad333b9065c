/*
 * Holds up to four SortKeys applied in order as tie-breakers; the first null slot ends the list.
 * toggle implements a click cycle on a single column: ascending, then descending, then unsorted.
 */
package com.dorlavan.ixp.core.sort;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class SortTuple {

	private static int COUNT = 1;
	public static final SortTuple NO_SORT = new SortTuple();

	private final SortKey[] keys = new SortKey[4];
	private final int ID;

	public SortTuple() {
		keys[0] = keys[1] = keys[2] = keys[3] = null;
		// COUNT gives each tuple a distinct ID, shown only by toString.
		ID = COUNT;
		COUNT++;
	}

	public void setKey(int n, String columnName, boolean ascending) {
		keys[n] = new SortKey(columnName, ascending);
	}

	public int compareRow(AbstractTableModel tableModel, int a, int b) {
		for (int i = 0; i < keys.length; i++) {
			// When keys[0] is null, every pair of rows compares equal, so the rows keep their
			// order.
			if (keys[i] == null)
				return 0;
			int result = keys[i].compareRow(tableModel, a, b);
			if (result != 0)
				return result;
		}
		return 0;
	}

	public void setColumnNumbers(TableModel tm) {
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == null)
				return;
			keys[i].setColumnNumber(tm);
		}
	}

	public void toggle(String columnName) {
		// Any multi-key sort, an empty sort or a different column resets to one ascending key on
		// the given column.
		if (keys[1] != null) {
			keys[0] = keys[1] = keys[2] = keys[3] = null;
			keys[0] = new SortKey(columnName, true);
			return;
		}
		if (keys[0] == null) {
			keys[0] = keys[1] = keys[2] = keys[3] = null;
			keys[0] = new SortKey(columnName, true);
			return;
		}
		if (!keys[0].getColumnName().equals(columnName)) {
			keys[0] = keys[1] = keys[2] = keys[3] = null;
			keys[0] = new SortKey(columnName, true);
			return;
		}
		if (keys[0].ascending()) {
			keys[0] = new SortKey(columnName, false);
			return;
		}
		// A second toggle on a descending column removes the key, leaving no sort.
		keys[0] = null;
	}

	public boolean isSingleKeySort() {
		return keys[0] != null && keys[1] == null;
	}

	public SortKey getKey(int n) {
		return keys[n];
	}

	@Override
	public String toString() {
		return "ID=" + ID + ":" + keys[0];
	}

}
