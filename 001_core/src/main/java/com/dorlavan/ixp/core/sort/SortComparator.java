/*
 * Orders Integer row indexes by the values the table model holds in those rows, delegating each
 * comparison to the SortTuple's keys.
 */
package com.dorlavan.ixp.core.sort;

import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

public class SortComparator implements Comparator {

	private final AbstractTableModel tableModel;
	private final SortTuple sortTuple;

	public SortComparator(AbstractTableModel tableModel, SortTuple sortTuple) {
		this.tableModel = tableModel;
		this.sortTuple = sortTuple;
	}

	public int compare(Object oa, Object ob) {
		Integer ia = (Integer) oa;
		Integer ib = (Integer) ob;
		int a = ia.intValue();
		int b = ib.intValue();
		return sortTuple.compareRow(tableModel, a, b);
	}

}
