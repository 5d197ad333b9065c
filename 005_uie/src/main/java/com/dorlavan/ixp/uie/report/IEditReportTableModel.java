package com.dorlavan.ixp.uie.report;

import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uie.exception.IEditException;

import java.util.ArrayList;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The abstract base class for all report table models
 */
public abstract class IEditReportTableModel implements TableModel
{
    /** The base reference to the report itself */
    protected final IEditReport report;

    /** Sort/filter helper (defaults to null) */
    private transient IEditReportSortHelper sortHelper = null;

    /**
     * @param report Encapsulates the data that populates the table and the configuration items
     */
    public IEditReportTableModel( IEditReport report )
    {
        // The report supplies the column mapping and the selection used by getValueAt and
        // getColumnCount.
        this.report = report;
    }

    /**
     * Populates the table model with data
     * @param user the logged in user
     */
    public abstract void inflate(User user) throws IEditException;

    /**
     * Sets the (external) data for the table model.
     * @param data the data to use to populate the table.
     */
    public abstract void setData(ArrayList data);

    /**
     * @return the data for the table (a List of Lists of
     * column values)
     */
    public abstract ArrayList getData();

    /**
     * @return number of rows in table "model" (data)
     */
    public abstract int getRowCount();

    /**
     * @param row from getRowCount 
     */
    public abstract Object getRowObject(int row);
    
    /**
     * This method returns a value that varies based on the column.
     * However, the column names in the table are not the same as
     * in the model, i.e., there is an index associated with
     * the logical column, e.g., 
     * <pre> getValueAt(2,2) may, for example, return the same as
     * getValue(2,5)
     * </pre>
     * This method translates the logical position to the physical position.
     * @param row within table model
     * @param column within table model (visual)
     */
    public abstract Object getValueInternal(int row, int column);

    /**
     * This method returns a value that varies based on the column.
     * However, the column names in the table are not the same as
     * in the model, i.e., there is an index associated with
     * the logical column, e.g., getValueAt(2,2) may, for example, return the same as
     *    getValue(2,5)
     * This method translates the logical position to the physical position.
     * @param row within table model
     * @param column within table model (visual)
     */
    public Object getValueAt(int row, int column)
    {
        // The visible column is converted to the model's column through the report's name map, so
        // the column passed to getValueInternal can be -1 when a selected name is unknown.
        return getValueInternal(row,report.getColumnIndex(column));
    }


    /**
     * This method translates rows (for sorted tabled values).
     * @param row within table model
     * @param column within table model (visual)
     */
    public Object getSortedValueAt(int row, int column)
    {
        // TODO: this shouldn't be necessary
        return getValueAt(row,column);
    }

    // --------------------------------------------------------------------------------------------
    //  TableModel methods 
    //     getColumnCount, getColumnClass, isCellEditable, removeTableModelListener
    //     setValueAt, addTableModelListener, getColumnName
    // --------------------------------------------------------------------------------------------

    /**
     * @return the number of (logical) columns in the table model.
     */
    public int getColumnCount()
    {
        // The column count follows the selected columns, not every column the model holds.
        return report.getSelectedColumnNameList().size();
    }

    /**
     * @return null (does nothing). Not used.
     */
    public Class getColumnClass(int position)
    {
        return null;
    }

    /**
     * @return false (no cell is editable). Not used.
     */
    public boolean isCellEditable(int row, int position)
    {
        return false;
    }

    /**
     * @throws UnsupportedOperationException. Not used.
    */
    public void removeTableModelListener(TableModelListener l)
    {
        // Listener registration is unsupported, so this model must not be attached to a JTable,
        // which registers a listener.
        throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException. Not used.
     */
    public void setValueAt(Object o, int row, int position)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException. Not used.
    */
    public void addTableModelListener(TableModelListener l)
    {
        // Attaching the model to a JTable will throw here.
        throw new UnsupportedOperationException();
    }

    /**
     * @param position the (visible) column position.
     * @return the column's name
     */
    public String getColumnName(int position)
    {
        return report.getColumnName(position);
    }

    // --------------------------------------------------------------------------------------------
    //  SORTING / FILTERING  
    //       getLogicalRow, getSortHelper, setSortHelper
    // --------------------------------------------------------------------------------------------

    /**
     * Converts a row number in the sorted table to a logical row index which can be
     * used to index into the table model.
     * @param row the row number in sorted order
     * @return the corresponding table data row index
     */
    public int getLogicalRow(int row)
    {
        // With no helper set, rows keep their natural order.
        if (sortHelper == null)
        {
            return row;
        }
        // The helper maps a sorted or filtered visible row back to an index in the model's data.
        return sortHelper.getLogicalRow(row);
    }

    /**
     * @return the sortHelper
     */
    public IEditReportSortHelper getSortHelper()
    {
        return sortHelper;
    }

    /**
     * @param sortHelper the sortHelper to set
     */
    public void setSortHelper(IEditReportSortHelper sortHelper)
    {
        this.sortHelper = sortHelper;
    }
}
