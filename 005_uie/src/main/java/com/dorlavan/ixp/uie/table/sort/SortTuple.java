package com.dorlavan.ixp.uie.table.sort;

import com.dorlavan.ixp.uie.table.IEditTableModel;

import javax.swing.table.AbstractTableModel;

/**
 * SortTuple is responsible for representing a four-key sort of a table.
 * SortTuple is a parameter to IEditTableModel, and to the functions of SortDialog
 *
 */

@SuppressWarnings("unchecked")
public class SortTuple {

	/**
	 * Counter for tuple IDs; it is not synchronised.
	 */
	private static int COUNT = 1;

	/**
	 * Shared empty tuple; toggle or setKey on it changes it for every user.
	 */
	public static final SortTuple NO_SORT = new SortTuple();

	private final SortKey[] m_keys = new SortKey[4];

	/**
	 * Debug ID shown only by toString.
	 */
	private final int ID;

	public SortTuple() {
		m_keys[3] = m_keys[2] = m_keys[1] = m_keys[0] = null;
		ID = COUNT;
		COUNT++;
	}

	public SortTuple(String ColName,boolean ascending)	{
		this();
		this.setKey(0,ColName,ascending);
	}

	/**
	 * index must be 0 to 3, otherwise the array access throws.
	 */
	public void setKey(int index, String column, boolean ascending) {
		m_keys[index] = new SortKey(column, ascending);
	}

	public int compareRow(AbstractTableModel jTableModel, int rowA, int rowB) {
		// Keys are compared in priority order starting with the first one;
		// the first non-zero result decides, and a null key ends the comparison.

		for	(int x=0; x < m_keys.length; x++)	 {
			// A null key ends the comparison, so keys after a gap are ignored.
			if	(m_keys[x] == null)
				return 0;
			int nCompare =	m_keys[x].compareRow(jTableModel, rowA , rowB);
			if	(nCompare != 0)
				return nCompare;
		}

		return 0;
	}

	public void setColumnNumbers( IEditTableModel jTableModel){
		// Set the column number for each key. If we hit a null, we can stop
		
		for	(int x=0; x < m_keys.length; x++)	{
			// Only keys before the first null get column numbers, matching compareRow.
			if	(m_keys[x] == null)
				break;
			m_keys[x].setColumnNumber(jTableModel);
		}
	}

	public void toggle(String s) {
		// quick-sort on a column click:
		// empty or sorting on another column or multi-key sort -> sort ascending on just that column
		// sorting ascending on the same column -> re-sort on same column but invert direction
		// sorting descending on the same column -> clear the sort

		if	(m_keys[1] != null)	{
			// A multi-key sort is replaced by an ascending sort on the clicked column.
			m_keys[1] = m_keys[2] = m_keys[3] = null;

			m_keys[0] = new SortKey(s,true);
		}
		else if	(m_keys[0]==null)	{
			m_keys[1] = m_keys[2] = m_keys[3] = null;
			m_keys[0] = new SortKey(s,true);
		}
		else if(! m_keys[0].getColumnName().equals(s )) {
		
			m_keys[1] = m_keys[2] = m_keys[3] = null;
			m_keys[0] = new SortKey(s,true);
		}
		else if	(m_keys[0].ascending())	{
			// invert direction of single priority sort in place
			m_keys[0] = new SortKey(s,false);
		}
		else
			m_keys[0] = null;
	}

	/**
	 * True when only the first key is set; keys 2 and 3 are not checked.
	 */
	public boolean isSingleKeySort() {
		return (m_keys[0] != null && m_keys[1] == null);
	}

	public SortKey getKey(int index){
		return m_keys[index];
	}

	/**
	 * Only the ID and the first key are printed.
	 */
	public String toString() {
		StringBuffer jb = new StringBuffer();

		jb.append("ID=");
		jb.append(ID);
		jb.append(":");

		jb.append(m_keys[0]);

		return jb.toString();
	}
}
