/*
 * An abstract table model whose subclasses supply the rows, columns and cell values.
 * getSelectedValue and getValue pass their calls to the IEditTableModel given through
 * setIdashTableModel. That setter must be called first, or both methods dereference null.
 */
package com.dorlavan.ixp.uie.table;

import javax.swing.table.AbstractTableModel;

public abstract class IEditAbstractTableModel extends AbstractTableModel {

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract Object getValueAt(int row, int col);

    public abstract Object getRowObject(int row);

    private IEditTableModel idashTableModel;

    public void setIdashTableModel(IEditTableModel idashTableModel) {
        this.idashTableModel = idashTableModel;
    }

    public IEditTableModel getIdashTableModel() {
        return idashTableModel;
    }

    public Object getSelectedValue() {
        return idashTableModel.getSelectedValue();
    }

    public Object getValue(int unsortedRow) {
        return idashTableModel.getValue(unsortedRow);
    }

}
