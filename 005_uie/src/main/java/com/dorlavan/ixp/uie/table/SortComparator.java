/*
 * Orders Integer row indexes of a table model by passing each pair to a SortTuple's compareRow;
 * IEditTableModel uses it to sort its view-row map.
 */
package com.dorlavan.ixp.uie.table;

import com.dorlavan.ixp.uie.table.sort.SortTuple;

import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

public class SortComparator implements Comparator {

    private final AbstractTableModel tableModel;
    private final SortTuple sortTuple;

    public SortComparator(final AbstractTableModel model,
            final SortTuple s) {
        this.tableModel = model;

        // A null tuple is replaced with a default SortTuple, so compare always has one to call.
        if (null == s) {
            sortTuple = new SortTuple();
        } else {
            sortTuple = s;
        }
    }

    public int compare(final Object left, final Object right) {

        final Integer leftI = (Integer)left;
        final Integer rightI = (Integer)right;
        final int leftRow = leftI.intValue();
        final int rightRow = rightI.intValue();

        return sortTuple.compareRow(tableModel, leftRow, rightRow);
    }
}
