/*
 * Presents a sorted view over an IEditAbstractTableModel delegate: sortedAL maps each view row to
 * a delegate row, and every cell and row-object lookup goes through it. fireTableDataChanged
 * rebuilds and resorts that map. Once a table is attached through setTable, it then reselects the
 * rows whose row objects were selected before. The model also listens to the table's selection
 * model, recording the selected row objects in selectedItemList so the selection can follow those
 * objects across a resort.
 */
package com.dorlavan.ixp.uie.table;

import com.dorlavan.ixp.uie.table.sort.SortTuple;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class IEditTableModel extends AbstractTableModel implements ListSelectionListener{

    /**
     * View-row to delegate-row map of Integers; e.g. delegate rows 0..2 sorted as [2, 0, 1] means
     * view row 0 shows delegate row 2.
     */
    private final ArrayList sortedAL = new ArrayList();
    private final IEditAbstractTableModel delegate;
    private final TableController controller;
    private SortTuple sortTuple = SortTuple.NO_SORT;
    /**
     * Row objects, not indexes, last selected in the table, filled by valueChanged and used by
     * fireTableDataChanged to restore the selection after the order changes.
     */
    private final ArrayList selectedItemList = new ArrayList();
    private IEditTable table;

    public IEditTableModel(final IEditAbstractTableModel delegate,
            final TableController controller) {
        this.delegate = delegate;
        // Gives the delegate a back reference; the following fireTableDataChanged builds sortedAL
        // while table is still null, so it only notifies listeners.
        delegate.setIdashTableModel(this);
        this.controller = controller;
        fireTableDataChanged();
    }

    //hacked so that if you do a fireTableStructureChanged(), we will react by doing a fireTableDataChanged()
    // this will resort the model if necessary
    @Override
    public void fireTableStructureChanged() {
        // The data-change call rebuilds sortedAL to the new row count before any cell is read
        // through it.
        super.fireTableStructureChanged();
        fireTableDataChanged();
    }

    public Object getSelectedValue() {
        if (table == null) {
            return null;
        }
        final int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return null;
        }
        // Translate the view row to the delegate row before fetching its object.
        final Integer rowIndex = (Integer) sortedAL.get(selectedRow);
        return delegate.getRowObject(rowIndex.intValue());
    }
    
      
    public ArrayList getSelectedValues() {
        final ArrayList al = new ArrayList();
        final int [] selectedRows = table.getSelectedRows();
        
        if (null == selectedRows || 0 == selectedRows.length)
            return al;
        
        for (int i = 0; i < selectedRows.length; i++)
        {
            final Integer rowIndex = (Integer) sortedAL.get(selectedRows[i]);
            
            
            al.add(delegate.getRowObject(rowIndex.intValue()));
                    
        }
        
        return al;
    }

    public Object getValue(final int row) {
        if (row == -1) {
            return null;
        }
        final Integer rowIndex = (Integer) sortedAL.get(row);
        return delegate.getRowObject(rowIndex);

    }

    @Override
    public void fireTableDataChanged() {
        // Start from the identity order 0..rowCount-1 and sort only when the tuple has a first
        // key; otherwise rows keep delegate order.
        final int rowCount = getRowCount();
        sortedAL.clear();

        for (int i = 0; i < rowCount; i++) {
            sortedAL.add(new Integer(i));
        }

        if (null != sortTuple && null != sortTuple.getKey(0)) {
            Collections.sort(sortedAL, new SortComparator(delegate, sortTuple));
        }

        if(null == table) {
            super.fireTableDataChanged();
            return;
        }
        
        final ArrayList selectedValues;

        selectedValues = table.getSelectionListener().getSelectedValues();
        // Detach this listener so the selection cleared by the change event below does not wipe
        // selectedItemList before it is used to reselect.
        table.getSelectionModel().removeListSelectionListener(this);

        try {
            //lets see if we can at least maintain the real underlying values that are selected
            super.fireTableDataChanged();
            table.validate();
            final ArrayList rowList = new ArrayList();

            // Find each view row whose object was selected; objects no longer present are dropped,
            // e.g. if A and C were selected and C is gone, only A's new row is reselected.
            for (int i = 0; i < sortedAL.size(); i++) {
                Object value = getValue(i);
                
                if (selectedItemList.contains(value)) {
                    selectedValues.add(value);
                    rowList.add(new Integer(i));
                }
            }

            // selectedItemList now holds the objects found plus whatever the selection listener
            // returned, and the temporary list is emptied.
            selectedItemList.clear();
            selectedItemList.addAll(selectedValues);
            selectedValues.clear();

            for (int i = 0; i < rowList.size(); i++) {
                final int selectedRow = ((Integer) rowList.get(i)).intValue();
                                
                table.getSelectionModel().
                        addSelectionInterval(selectedRow, selectedRow);

                if (i == 0) {
                    final Rectangle visibleRect = table.getVisibleRect();
                    final Rectangle intersectedRect =
                            new Rectangle(0,
                            selectedRow * table.getRowHeight(),
                            (int) visibleRect.getWidth(),
                            table.getRowHeight());

                    if (!visibleRect.contains(intersectedRect)) {
                    }
                }
            }

        } finally {
            // Reattach in finally so selection tracking resumes even if repainting or reselection
            // throws.
            table.getSelectionModel().addListSelectionListener(this);
        }
    }

    public int getColumnCount() {
        return delegate.getColumnCount();
    }

    public int getRowCount() {
        return delegate.getRowCount();
    }

    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // reverseRowIndex holds the delegate row for this view row.
        final Integer reverseRowIndex = (Integer) sortedAL.get(rowIndex);
        return delegate.getValueAt(reverseRowIndex.intValue(), columnIndex);
    }

  
    /**
     * Maps a view row to its delegate row; -1 for no selection passes through unchanged.
     */
    public int getRawRow(int rowIndex)
    {
        
        if (-1 == rowIndex)
            return -1;

        return ((Integer)sortedAL.get(rowIndex)).intValue();
    }
    
    /**
     * Inverse of getRawRow by linear search; with sortedAL [2, 0, 1], raw row 0 is view row 1.
     * Returns -1 when the raw row is not in the map.
     */
    public int getLogicalRow(int rawRow)
    {
        if (-1 == rawRow)
            return -1;
        
        for (int i = 0; i < sortedAL.size(); i++)
        {
            if (((Integer) sortedAL.get(i)).intValue() == rawRow)
                return i;
       
        }
        
        return -1;
    }

    @Override
    public String getColumnName(final int column) {
        return delegate.getColumnName(column);
    }

    public SortTuple getSortTuple() {
        return sortTuple;
    }

    public void setSortTuple(SortTuple sortkey)
    {
        // A null key becomes a fresh SortTuple, which is then bound to this model's columns before
        // resorting.
        if (null == sortkey)
            sortkey = new SortTuple();

        this.sortTuple = sortkey;
        this.sortTuple.setColumnNumbers(this);
        
        fireTableDataChanged();
        
        // Needs setTable to have run. After resorting, the selected row's full-width strip is
        // scrolled into view if it lies outside the visible rectangle; e.g. row 5 with height 16
        // starts at y 80.
        int selectedRow = table.getSelectedRow();
        if (-1 != selectedRow)
        {
            final Rectangle visibleRect = table.getVisibleRect();
            final Rectangle intersectedRect = new Rectangle(0,
                    selectedRow * table.getRowHeight(), (int) visibleRect.getWidth(),
                    table.getRowHeight());

            if (!visibleRect.contains(intersectedRect))
            {
                table.scrollRectToVisible(intersectedRect);
                table.getParent().validate();
            }
        }
    }

    void setTable(final IEditTable table) {
        this.table = table;
        // Registers for selection events so valueChanged keeps selectedItemList current.
        table.getSelectionModel().addListSelectionListener(this);

        
    }

    public void valueChanged(ListSelectionEvent e) {
        // Skip intermediate events while the selection is still changing; only the settled
        // selection is recorded.
        if (e.getValueIsAdjusting()) {
            return;
        }
        final int [] selectedRows = table.getSelectedRows();
        selectedItemList.clear();

        if(null == selectedRows) {
            return;
        }

        for(int i = 0; i < selectedRows.length; i++) {
            // Stores delegate row objects rather than view rows, so the record stays valid after
            // reordering.
            int selectedRow = getRawRow(selectedRows[i]);
            selectedItemList.add(delegate.getRowObject(selectedRow));
        }

    }


	
}
