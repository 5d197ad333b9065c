package com.dorlavan.ixp.uie.table.mouse;

import com.dorlavan.ixp.uie.table.IEditTable;
import com.dorlavan.ixp.uie.table.IEditTableHeaderRenderer;
import com.dorlavan.ixp.uie.table.IEditTableModel;
import com.dorlavan.ixp.uie.table.sort.SortTuple;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A left click on a column header sorts on that column: ascending, then descending, then unsorted
 * (see SortTuple.toggle). The header arrows follow the new sort.
 */
public class HeaderMouseListener extends MouseAdapter {

    private final IEditTable table;

    private final IEditTableModel model;

    private final IEditTableHeaderRenderer headerRenderer;

    public HeaderMouseListener(IEditTable table, IEditTableModel model, IEditTableHeaderRenderer headerRenderer) {
        this.table = table;
        this.model = model;
        this.headerRenderer = headerRenderer;
    }

    public void mouseClicked(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e))
            return;
        // This is a view index. It is -1 when the click lies to the right of the last column.
        int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
        if (viewColumn < 0)
            return;
        // Columns can be reordered in the view, so the index goes through the model before the
        // name is read. The sort is kept by column name, not by position.
        String columnName = model.getColumnName(table.convertColumnIndexToModel(viewColumn));
        // The shared NO_SORT tuple is never toggled in place.
        SortTuple sortTuple = model.getSortTuple();
        // A null tuple means nothing has been sorted on yet.
        if (sortTuple == null || sortTuple == SortTuple.NO_SORT)
            sortTuple = new SortTuple();
        sortTuple.toggle(columnName);
        // The model gets the new sort first, then the renderer and the header repaint show its
        // arrows.
        model.setSortTuple(sortTuple);
        headerRenderer.update(sortTuple);
        table.getTableHeader().repaint();
    }
}
