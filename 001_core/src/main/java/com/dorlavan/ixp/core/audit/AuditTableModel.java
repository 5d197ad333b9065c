/*
 * Swing table model over AuditInfo records. setData copies the records and sorts them newest first
 * by their compareTo. sortedAL holds indexes into auditAL, rebuilt on every fireTableDataChanged
 * and reordered by SortComparator when the SortTuple has a first key, and getValueAt and getRawRow
 * map displayed rows to records through it while getLogicalRow maps back.
 */
package com.dorlavan.ixp.core.audit;

import com.dorlavan.ixp.core.sort.SortComparator;
import com.dorlavan.ixp.core.sort.SortTuple;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class AuditTableModel extends AbstractTableModel {
  /**
   * Static, so one formatter is shared by every instance of the model.
   */
  static DateFormat DATE_FORMAT = new SimpleDateFormat(
                                      "yyyy-MM-dd HH:mm:ss");
  private final ArrayList sortedAL = new ArrayList();
  private final ArrayList auditAL = new ArrayList();

  private SortTuple sortTuple = SortTuple.NO_SORT;

  /**
   * Column indexes must match the order of COLUMN_NAMES; AUTOSERV is shown under the heading
   * "Instance".
   */
  private static final int TIME=0;
  private static final int USER=1;
  private static final int HOST=2;
  private static final int TYPE=3;
  private static final int ACTION=4;
  private static final int AUTOSERV=5;
  private static final int DETAIL=6;

  private static final String[] COLUMN_NAMES =
        {"Time","User","Host","Type","Action","Instance","Detail"};

  public AuditTableModel(){
    // Builds the row index for the still empty data so sortedAL matches getRowCount from the
    // start.
    this.fireTableDataChanged();
  }

  public void setData(ArrayList al){
    this.auditAL.clear();
    this.auditAL.addAll(al);
    // Natural order is AuditInfo.compareTo, so the newest record is at index 0 before any column
    // sort.
    Collections.sort(this.auditAL);//natural order;
    this.fireTableDataChanged();
  }

  public void fireTableStructureChanged(){
    super.fireTableStructureChanged();
    // A structure change also rebuilds the row index so it stays in step with the data.
    this.fireTableDataChanged();
  }

  public void fireTableDataChanged(){
    int rows = getRowCount();
    this.sortedAL.clear();
    // Starts from the identity mapping, display row i showing record i.
    for(int i = 0; i < rows; i++) {
      this.sortedAL.add(new Integer(i));
    }
    // A null first key means no column sort, which keeps the newest-first order from setData.
    if(this.sortTuple.getKey(0) != null){
      Collections.sort(this.sortedAL,new SortComparator(this,this.sortTuple));
    }
    super.fireTableDataChanged();
  }

  public int getColumnCount(){
    return COLUMN_NAMES.length;
  }

  public int getRowCount(){
    return this.auditAL.size();
  }

  public int getRawRow(int i){
    // -1 passes through unchanged so "no row" maps to "no row".
    if(i == -1){
      return -1;
    } else {
      return ((Integer)this.sortedAL.get(i)).intValue();
    }
  }

  public Object getValueAt(int row,int col){
    Object o;
    // The displayed row is translated through sortedAL before the record is read.
    int sortRow = ((Integer)this.sortedAL.get(row)).intValue();
    AuditInfo audit = (AuditInfo)this.auditAL.get(sortRow);
    switch(col){
      case TIME:
        Date d = new Date();
        d.setTime(audit.getTime());
      o= DATE_FORMAT.format(d);
      break;
      case USER:
      o= audit.getUserName() == null ? "" : audit.getUserName();
      break;
      case HOST:
      o= audit.getHost() == null ? "" : audit.getHost();
      break;
      case TYPE:
      // Type and action are shown upper-cased; nulls show as empty strings in every column.
      o= audit.getObjectType() == null ? "" :
          audit.getObjectType().toUpperCase();
      break;
      case ACTION:
      o= audit.getAction() == null ? "" : audit.getAction().toUpperCase();
      break;
      case AUTOSERV:
      o= audit.getAutoserv() == null ? "" : audit.getAutoserv();
      break;
      case DETAIL:
      o= audit.getDetail() == null ? "" : audit.getDetail();
      break;
      default:
      o= "error";
    }

    return o;
  }

  public int getLogicalRow(int raw){
    if(raw == -1){
      return -1;
    } else {
      // Linear search through the index, so a raw row not in the table returns -1.
      for(int row = 0;row < this.sortedAL.size();row++){
        if(((Integer)this.sortedAL.get(row)).intValue() == raw){
          return row;
        }
      }
    }
    return -1;
  }

  public String getColumnName(int col){
    return COLUMN_NAMES[col];
  }

  public SortTuple getSortTuple(){
    return this.sortTuple;
  }

  public void setSortTuple(SortTuple sortTuple){
    this.sortTuple = sortTuple;
    // Column numbers are set on the tuple before the rebuild so SortComparator sorts on the right
    // columns.
    this.sortTuple.setColumnNumbers(this);
    this.fireTableDataChanged();
  }

}
