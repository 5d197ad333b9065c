/*
 * Table model with two columns: the job name, and a detail column titled from findType.
 * setData(TreeMap) copies the map and splits it, in key order, into two parallel lists, so row i
 * shows the i-th key and its value; setData(ArrayList) replaces only the job list. Each setData
 * call notifies the table so it reloads.
 */
package com.dorlavan.ixp.uie.find;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.table.IEditAbstractTableModel;
import com.dorlavan.ixp.uie.table.IEditTable;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class FindJobTableModel extends IEditAbstractTableModel {
  private IxpUI ixpUI;
  private IEditTable table;
  private static final int JOB = 0;
  private static final int FIND_TYPE = 1;

  /**
   * The constructor fills the second header from IEditZ.z(findType), so it names the searched
   * field.
   */
  private String[] COLUMN_NAME = { IEditZ.z("job"), "" };

  private ArrayList jobAL = new ArrayList();

  private String findType;

  private TreeMap<String, String> map = new TreeMap<String, String>();
  private ArrayList columnDetailAL = new ArrayList();

  public FindJobTableModel(IxpUI ixpUI, String findType) {
    this.ixpUI = ixpUI;
    this.findType = findType;
    COLUMN_NAME[1] = IEditZ.z(findType);
  }

  public void setData(TreeMap<String, String> ts) {
    map.clear();
    // The copy keeps rows fixed if the caller later changes its own map; String keys and values
    // need no deeper copy.
    map = (TreeMap<String, String>) ts.clone();
    jobAL.clear();

    columnDetailAL.clear();

    Iterator iter = map.entrySet().iterator();

    while (iter != null && iter.hasNext()) {
      Map.Entry obj = (Map.Entry) iter.next();
      String jobName = (String) obj.getKey();
      String columnDetail = (String) obj.getValue();

      jobAL.add(jobName);

      columnDetailAL.add(columnDetail);
    }
    // Makes the JTable query the row count and every cell again.
    super.fireTableDataChanged();
  }

  public void setData(ArrayList al) {
    jobAL.clear();
    jobAL = (ArrayList) al.clone();
    super.fireTableDataChanged();
  }

  /**
   * Counted from map, which only the TreeMap form of setData fills.
   */
  public int getRowCount() {
    return map.size();
  }

  public int getColumnCount() {
    return COLUMN_NAME.length;
  }

  public String getColumnName(int i) {
    return COLUMN_NAME[i];
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    switch (columnIndex) {
    case JOB:
      if (jobAL != null && jobAL.get(rowIndex) != null) {
        return jobAL.get(rowIndex).toString();
      }
      // falls through to the detail column
    case FIND_TYPE:
      if (columnDetailAL == null || columnDetailAL.get(rowIndex) == null) {
        return "";
      } else {
        return columnDetailAL.get(rowIndex).toString();
      }
    }

    return "";
  }

  /**
   * Out-of-range indexes, such as -1 or the list size, give null instead of an exception.
   */
  public Object getRowObject(int rowIndex) {
    if (rowIndex < 0 || rowIndex >= jobAL.size()) {
      return null;
    }

    return jobAL.get(rowIndex);
  }

  public void setTable(IEditTable t) {
    table = t;
  }
}
