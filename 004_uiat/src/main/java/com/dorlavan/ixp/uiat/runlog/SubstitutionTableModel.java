/*
 * Shows a list of String arrays as a two-column table, with the first element of each array under
 * "JIL Text" and the second under "Resolved Expression". setData swaps in a new list and fires a
 * change event so any attached JTable redraws. getValueAt trims each cell and turns null into an
 * empty string, so each row array needs at least two elements.
 */
package com.dorlavan.ixp.uiat.runlog;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class SubstitutionTableModel extends AbstractTableModel {
     private SubstitutionTable subTable;

    // col labels
       private final static String [] COLUMN_NAMES = {"JIL Text", "Resolved Expression"};
    private final static int JIL = 0;
    private final static int EXP = 1;
    /**
     * Raw list whose elements are cast to String[] in getValueAt; while it is null the table
     * reports zero rows.
     */
    private ArrayList substitutionAL;

    public void setData(ArrayList substitutionAL) {
        this.substitutionAL = substitutionAL;
        fireTableDataChanged();
    }

    public SubstitutionTableModel() {
        fireTableDataChanged();
    }

    void setTable(SubstitutionTable subTable) {
        this.subTable = subTable;
    }

    public void fireTableDataChanged() {
        getRowCount();
        super.fireTableDataChanged();
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public int getRowCount(){
        if(substitutionAL == null){
            return 0;
        } else {
            return substitutionAL.size();
        }
    }


    public Object getValueAt(int rowIndex, int columnIndex){
        String [] row = (String[]) substitutionAL.get(rowIndex);
        switch (columnIndex){
            case JIL:
                String jil = row[0] == null ? null : row[0].trim();
                return jil==null? "" : jil;
            case EXP:
                String exp = row[1] == null ? null : row[1].trim();
                return exp==null? "" : exp;
        }
        // Reached only for a column index other than 0 or 1.
        return "error";
    }
    public String getColumnName(int columnIndex){
        return COLUMN_NAMES[columnIndex];
    }
}
