/*
 * A JTable for the audit model with button-style headers, set preferred column widths and no
 * auto-resize. A header click toggles the model's sort tuple for that column, updates the header
 * icons and makes the model re-sort.
 */
package com.dorlavan.ixp.uiat.audit.table;

import com.dorlavan.ixp.ui.FlyOverTableRenderer;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class UIAuditTable extends JTable
  {
  private final UIAuditTable instance;
  private final UIAuditTableModel tableModel;

  public UIAuditTable(UIAuditTableModel tableModel)
    {
    super(tableModel);
    this.tableModel = tableModel;
    // Kept so the anonymous header listener can reach this table.
    instance = this;

    final UIAuditTableHeaderRenderer renderer = new UIAuditTableHeaderRenderer();

    getTableHeader().setDefaultRenderer(renderer);
    setGridColor(Color.black);
    setDefaultRenderer(Object.class, new FlyOverTableRenderer());

    getTableHeader().addMouseListener(new MouseListener()
      {
      public void mouseExited(MouseEvent event)
        {
        }

      public void mouseEntered(MouseEvent event)
        {
        }

      public void mouseReleased(MouseEvent event)
        {
        }

      public void mousePressed(MouseEvent event)
        {
        }

      public void mouseClicked(MouseEvent event)
        {
        TableColumnModel tableColumnModel = instance.getColumnModel();
        int iColView = tableColumnModel.getColumnIndexAtX(event.getX());
        // The view index is converted to a model index so the right column is toggled even after
        // the user drags columns into a new order.
        int iColModel = instance.convertColumnIndexToModel(iColView);
        String columnName = getModel().getColumnName(iColModel);

        // Order matters: toggle changes the tuple in place, the renderer redraws icons from it,
        // and setSortTuple resolves column numbers for any new key and rebuilds the row order.
        tableModel.getSortTuple().toggle(columnName);
        renderer.update(tableModel.getSortTuple());
        tableModel.setSortTuple(tableModel.getSortTuple());
        }
      });
      
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      
    getColumn("Time").setPreferredWidth(150);		
    getColumn("User").setPreferredWidth(100);
    getColumn("Type").setPreferredWidth(100);
    getColumn("Action").setPreferredWidth(100);
    getColumn("Detail").setPreferredWidth(400);
    getColumn("Instance").setPreferredWidth(100);
    getColumn("Host").setPreferredWidth(150);
    }
  }
