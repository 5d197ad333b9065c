/*
 * Abstract base for audit table models that, beyond rows, columns and values, must delete a row
 * and refresh, each possibly throwing IxpException.
 */
package com.dorlavan.ixp.uiat.audit.table;

import com.dorlavan.ixp.core.exception.IxpException;

import javax.swing.table.AbstractTableModel;

public abstract class UIAuditAbstractTableModel extends AbstractTableModel
  {
  public abstract int getRowCount();
  public abstract int getColumnCount();
  public abstract Object getValueAt(int row, int column);
  public abstract void delete(int row) throws IxpException;
  public abstract void refresh() throws IxpException;
  }
