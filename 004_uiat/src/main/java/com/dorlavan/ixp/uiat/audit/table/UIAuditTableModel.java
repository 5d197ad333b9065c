/*
 * Table model over audit records that shows seven text columns and sorts rows by a sort tuple
 * without moving the records. auditAL holds records in natural order; sortedAL maps each view row
 * to an index into auditAL and is rebuilt by fireTableDataChanged, which setData and setSortTuple
 * call. getValueAt, getRawRow and getLogicalRow translate through that mapping.
 */
package com.dorlavan.ixp.uiat.audit.table;

import com.dorlavan.ixp.core.audit.AuditInfo;
import com.dorlavan.ixp.uiat.audit.sort.AuditSortComparator;
import com.dorlavan.ixp.uiat.audit.sort.AuditSortTuple;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class UIAuditTableModel extends AbstractTableModel
  {
  /**
   * Every field is zero-padded and fixed-width from year down to second, so sorting the Time
   * column as text also orders it by time.
   */
  static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private final ArrayList sortedAL = new ArrayList();
  private final ArrayList auditAL = new ArrayList();
  private AuditSortTuple sortTuple = AuditSortTuple.NO_SORT;
  private UIAuditTable table;

  private static final int TIME       = 0;
  private static final int USER       = 1;
  private static final int HOST       = 2;
  private static final int TYPE       = 3;
  private static final int ACTION     = 4;
  /**
   * AUTOSERV is shown under the header "Instance"; these constants must match the positions in
   * COLUMN_NAMES.
   */
  private static final int AUTOSERV   = 5;
  private static final int DETAIL     = 6;

  private static final String[] COLUMN_NAMES = 
    {
    "Time",
    "User",
    "Host",
    "Type",
    "Action",
    "Instance",
    "Detail"
    };

  public UIAuditTableModel()
    {
    // Field initializers run before this body, so sortedAL exists; with no records the mapping is
    // simply empty.
    fireTableDataChanged();
    }

  public void setData(ArrayList arrayList) 
    {
    auditAL.clear();
    auditAL.addAll(arrayList);
    // Collections.sort needs the records to be mutually Comparable; this natural order is the view
    // order when no sort key is set.
    Collections.sort(auditAL);
    fireTableDataChanged();
    }

  public void fireTableStructureChanged()
    {
    super.fireTableStructureChanged();

    /*
       rebuild the sorted row order after a structure change
    */

    fireTableDataChanged();
    }

  public void fireTableDataChanged()
    {
    int newRowCount = getRowCount();

    sortedAL.clear();	

    // Starts from the identity mapping, view row i showing record i.
    for(int i = 0; i < newRowCount; i++)
      {
      sortedAL.add(new Integer(i));
      }

    // The comparator calls getValueAt on this model, which reads sortedAL; a copy is sorted so
    // sortedAL keeps the identity order until the sort is done.
    if (sortTuple.getKey(0) != null)
      {
      AuditSortComparator auditSortComparator = new AuditSortComparator(this, sortTuple);

      ArrayList sortedCopy = new ArrayList(sortedAL);
      Collections.sort(sortedCopy, auditSortComparator);
      sortedAL.clear();
      sortedAL.addAll(sortedCopy);
      }

    super.fireTableDataChanged();
    }

  public int getColumnCount()
    {
    return COLUMN_NAMES.length;
    }

  public int getRowCount()
    {
    return auditAL.size();
    }

  /**
   * Maps a view row to its record index; -1, as passed for no selection, passes through.
   */
  public int getRawRow(int row)
    {
    if (row == -1)
      {
      return -1;
      }

    Integer I = (Integer) sortedAL.get(row);
		
    return I.intValue();
    }

  public Object getValueAt(int row, int column)
    {
    Integer I = (Integer) sortedAL.get(row);
    int iSortedRow = I.intValue();
		
    AuditInfo auditInfo = (AuditInfo) auditAL.get(iSortedRow);

    // Null fields become empty strings and TYPE and ACTION are upper-cased, so cells are Strings
    // and sort by their displayed text.
    switch(column)
      {
      case TIME : Date date = new Date();
                  date.setTime(auditInfo.getTime());
                  return (DATE_FORMAT.format(date));
      case USER : return auditInfo.getUserName() == null ? "" : auditInfo.getUserName();
      case HOST : return auditInfo.getHost() == null ? "" : auditInfo.getHost();
      case TYPE : return auditInfo.getObjectType() == null ? "" : auditInfo.getObjectType().toUpperCase();
      case ACTION : return auditInfo.getAction() == null ? "" : auditInfo.getAction().toUpperCase();
      case AUTOSERV : return auditInfo.getAutoserv() == null ? "" : auditInfo.getAutoserv();
      case DETAIL: return auditInfo.getDetail() == null ? "" : auditInfo.getDetail();
      }
    
    return "error";
    }

  /**
   * Inverse of getRawRow by linear search: the view row showing record row, or -1 if none.
   */
  public int getLogicalRow(int row)
    {
    if (row == -1)
      {
      return -1;
      }

    for(int iX = 0; iX < sortedAL.size(); iX++)
      {
      int iRow = ((Integer) sortedAL.get(iX)).intValue();

      if (iRow == row)
        {
        return iX;
        }
      }

    return -1;
    }

  public String getColumnName(int i)
    {
    return COLUMN_NAMES[i];
    }

  public AuditSortTuple getSortTuple()
    {
    return sortTuple;
    }

  /**
   * Column numbers are resolved before the rebuild because each new key's index is -1 until set.
   */
  public void setSortTuple(AuditSortTuple sortTuple)
    {
    this.sortTuple = sortTuple;

    this.sortTuple.setColumnNumbers(this);

    fireTableDataChanged();
    }

  void setTable(UIAuditTable table)
    {
    this.table = table;
    }
  }
