/*
 * Holds one sort key, a column name and a direction, and compares two model rows by that column's
 * cell values. The column index is resolved by name in setColumnNumber and stays -1 until then, or
 * when no column has that name.
 */
package com.dorlavan.ixp.uiat.audit.sort;

import com.dorlavan.ixp.uiat.audit.table.UIAuditTableModel;

import javax.swing.table.AbstractTableModel;

public class AuditSortKey
  {
  private final String columnName;
  private final boolean ascending;
  private int columnNumber = -1;

  public AuditSortKey(String columnName, boolean ascending)
    {
    this.columnName = columnName;
    this.ascending = ascending;
    }

  public void setColumnNumber(UIAuditTableModel tableModel)
    {
    int columnCount = tableModel.getColumnCount();

    columnNumber = -1;

    for (int i = 0; i < columnCount; i++)
      {
      String name = tableModel.getColumnName(i);

      if (name.equals(columnName))
        {
        columnNumber = i;
        break;
        }
      }
    }

  /**
   * Descending order is obtained by negating the ascending result.
   */
  public int compareRow(AbstractTableModel tableModel, int iRow1, int iRow2)
    {
    int result1 = compareRowX(tableModel, iRow1, iRow2);

    return (ascending ? result1 : -result1);
    }

  private int compareRowX(AbstractTableModel tableModel, int iRow1, int iRow2)
    {
    Object v1 = tableModel.getValueAt(iRow1, columnNumber);
    Object v2 = tableModel.getValueAt(iRow2, columnNumber);

    // A null cell is compared as the empty string, so nulls sort among empty values: null against
    // "abc" gives a negative result.
    if ((v1 == null) || (v2 == null))
      {
      return compareNull(v1, v2);
      }

    if ((v1 instanceof Comparable) && (v2 instanceof Comparable))
      {
      Comparable c1 = (Comparable) v1;
      Comparable c2 = (Comparable) v2;

      return c1.compareTo(c2);
      }

    // Values that are not both Comparable fall back to comparing their toString text.
    String s1 = v1.toString();
    String s2 = v2.toString();

    return s1.compareTo(s2);
    }

  private int compareNull(Object o1, Object o2)
    {
    String s1 = "";
    String s2 = "";

    if (o1 != null)
      {
      s1 = o1.toString();
      }

    if (o2 != null)
      {
      s2 = o2.toString();
      }

    return s1.compareTo(s2);
    }

  public boolean ascending()
    {
    return ascending;
    }

  public String getColumnName()
    {
    return columnName;
    }
		
  public String toString()
    {
    return "(" + columnName + "," + ascending + ")";
    }
  }
