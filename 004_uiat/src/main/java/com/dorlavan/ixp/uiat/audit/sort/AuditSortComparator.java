/*
 * Adapts a sort tuple to a Comparator over row numbers: each element is an Integer index into the
 * table model, and comparing two of them is delegated to the tuple against that model.
 */
package com.dorlavan.ixp.uiat.audit.sort;

import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

public class AuditSortComparator implements Comparator
  {
  private final AbstractTableModel tableModel;
  private final AuditSortTuple sortTuple;

  public AuditSortComparator(AbstractTableModel tableModel, AuditSortTuple sortTuple)
    {
    this.tableModel = tableModel;
    this.sortTuple = sortTuple;
    }

  public int compare(Object o1, Object o2)
    {
    Integer i1 = (Integer) o1;
    Integer i2 = (Integer) o2;

    int iRow1 = i1.intValue();
    int iRow2 = i2.intValue();

    return sortTuple.compareRow(tableModel, iRow1, iRow2);
    }
  }
