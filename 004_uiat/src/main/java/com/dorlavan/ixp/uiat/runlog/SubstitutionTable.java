/*
 * A JTable over a SubstitutionTableModel that resizes all columns to fit its width and paints its
 * body and header white; the header getter only delegates to JTable.
 */
package com.dorlavan.ixp.uiat.runlog;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class SubstitutionTable extends JTable
{
  private final SubstitutionTableModel subTableModel;
  private final SubstitutionTable instance;

  public SubstitutionTable(SubstitutionTableModel subTableModel)
  {
    super(subTableModel);
    this.subTableModel = subTableModel;
    instance = this;
    setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    this.setBackground(Color.white);
    this.getTableHeader().setBackground(Color.white);
  }
  
  @Override
  public JTableHeader getTableHeader() 
  {
    return super.getTableHeader();
  }
}
