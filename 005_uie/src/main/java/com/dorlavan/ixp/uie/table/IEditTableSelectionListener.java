/*
 * Keeps a snapshot of the row objects selected in a table, refreshed from the model's
 * getSelectedValues on every selection event and handed out as copies.
 */
package com.dorlavan.ixp.uie.table;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IEditTableSelectionListener implements ListSelectionListener {

    private final JTable table;
    private final IEditTableModel model;

    //this is a list of objects
    private final ArrayList selectedItemList = new ArrayList();

    IEditTableSelectionListener(final JTable table,
            final IEditTableModel model) {
        this.table = table;
        this.model = model;
    }

    public void valueChanged(ListSelectionEvent e) {
        int [] selectedRows = table.getSelectedRows();
        selectedItemList.clear();

        selectedItemList.addAll(model.getSelectedValues());

    }

    /**
     * Returns a new list each time, so callers can add to or clear it without changing the
     * snapshot.
     */
    public ArrayList getSelectedValues() {
        final ArrayList al = new ArrayList();
        al.addAll(selectedItemList);
        return al;
    }
}
