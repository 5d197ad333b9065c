/*
 * One sort column, given by name and direction and resolved to a column index in a TableModel.
 * setColumnNumber must run before compareRow, since the index starts at -1. Rows compare nulls as
 * empty strings, Comparable values by compareTo, and anything else by toString; descending order
 * negates the result.
 */
package com.dorlavan.ixp.core.sort;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class SortKey {

	private final String columnName;
	private final boolean ascending;
	private int columnNumber = -1;

	public SortKey(String columnName, boolean ascending) {
		this.columnName = columnName;
		this.ascending = ascending;
	}

	public void setColumnNumber(TableModel tm) {
		int n = tm.getColumnCount();
		columnNumber = -1;
		for (int i = 0; i < n; i++) {
			// The first column with a matching name wins; with no match the index stays -1.
			if (tm.getColumnName(i).equals(columnName)) {
				columnNumber = i;
				return;
			}
		}
	}

	public int compareRow(AbstractTableModel tableModel, int a, int b) {
		int i = compareRowX(tableModel, a, b);
		// Negating flips the order for descending keys, so a result of 3 becomes -3.
		return ascending ? i : -i;
	}

	private int compareRowX(AbstractTableModel tableModel, int a, int b) {
		Object oa = tableModel.getValueAt(a, columnNumber);
		Object ob = tableModel.getValueAt(b, columnNumber);
		if (oa == null || ob == null) {
			return compareNull(oa, ob);
		}
		if (oa instanceof Comparable && ob instanceof Comparable) {
			return ((Comparable) oa).compareTo((Comparable) ob);
		}
		return oa.toString().compareTo(ob.toString());
	}

	private int compareNull(Object a, Object b) {
		// Only a null side becomes ""; null against "abc" compares "" to "abc", which is negative,
		// so nulls come first when ascending.
		String sa = "";
		if (a != null)
			sa = a.toString();
		String sb = "";
		if (b != null)
			sb = b.toString();
		return sa.compareTo(sb);
	}

	public boolean ascending() {
		return ascending;
	}

	public String getColumnName() {
		return columnName;
	}

	@Override
	public String toString() {
		return "(" + columnName + "," + ascending + ")";
	}

}
