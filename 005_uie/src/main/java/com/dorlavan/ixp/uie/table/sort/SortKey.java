package com.dorlavan.ixp.uie.table.sort;

import com.dorlavan.ixp.uie.table.IEditTableModel;

import javax.swing.table.AbstractTableModel;

/**
 * SortKey models a particular column of a table, as well as the direction to sort.
 * SortKey is used, 1-4, in the SortTuple class to comprise a multiple-key sort.
 * SortKey is used in conjunction with IEditTableModel.
 */

@SuppressWarnings("unchecked")
public class SortKey {

	// Column Name is fixed at construction
	private final String m_ColumnName;

	// Sort Direction is fixed at construction
	private final boolean m_ascending;

	// Column Number on the other hand needs to be initialized when the
	// Table Model becomes available and double-checked if the
	// Table Model changes.
	private int m_ColumnNumber = -1;

	/**
	 * ColumnName is used for lookups; ascending false reverses every comparison.
	 */
	public SortKey(String ColumnName, boolean ascending){
		m_ColumnName = ColumnName;
		m_ascending  = ascending;
	}

	/**
	 * Finds the column by exact name match and keeps -1 when no column matches.
	 */
	public void setColumnNumber( IEditTableModel jTableModel){
	// Set the column number 
		int nColumns = jTableModel.getColumnCount();
		m_ColumnNumber = -1;
		for (int x=0; x< nColumns; x++) {
			if (jTableModel.getColumnName(x).equals(m_ColumnName) ) {
				m_ColumnNumber = x;
				break;
			}
		}
	}

	public void setColumnNumber(int columnNumber){
		m_ColumnNumber = columnNumber;
	}

	/**
	 * Returns the column comparison, negated when the key is descending.
	 */
	public int compareRow(AbstractTableModel jTableModel, int rowA, int rowB){

		int nCompare = compareRowX(jTableModel, rowA,  rowB);

		return (m_ascending)? nCompare : -nCompare;
	}

	/**
	 * Null values are compared as empty text; values that are both Comparable use compareTo, which
	 * throws if their types differ; anything else is compared by toString.
	 */
	private int compareRowX(AbstractTableModel jTableModel, int rowA, int rowB){

		Object objA = jTableModel.getValueAt(rowA, m_ColumnNumber);
		Object objB = jTableModel.getValueAt(rowB, m_ColumnNumber);

		if	(objA == null || objB == null)
			return compareNull(objA,objB);
		
		if (objA instanceof Comparable && objB instanceof Comparable) {
			 Comparable jCompA = (Comparable)objA;
			 Comparable jCompB = (Comparable)objB;

			 return jCompA.compareTo(jCompB);
		}
		return objA.toString().compareTo(objB.toString());
	}

	/**
	 * Either argument may be null; a null counts as "", so it sorts before any non-empty value.
	 */
	private int compareNull(Object objA, Object objB){	
		String sA = "";
		String sB = "";
		if	(objA != null)
			sA = objA.toString();
		if	(objB != null)
			sB = objB.toString();

		return sA.compareTo(sB);
	}

	public boolean ascending(){
		return m_ascending;
	}

	public String getColumnName(){
		return m_ColumnName;
	}

	public String toString() {
		return "("+m_ColumnName+","+m_ascending+")";
	}
}
