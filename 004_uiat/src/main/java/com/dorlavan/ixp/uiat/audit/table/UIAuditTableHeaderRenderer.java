/*
 * Renders each table header cell as a JButton created once per column name and then reused, so
 * icons set on it persist across paints. update puts a direction icon on the sorted column's
 * button when exactly one key is active, clears all icons otherwise, then repaints the header of
 * the last table rendered.
 */
package com.dorlavan.ixp.uiat.audit.table;

import com.dorlavan.ixp.ui.IxpIcon;
import com.dorlavan.ixp.uiat.audit.sort.AuditSortKey;
import com.dorlavan.ixp.uiat.audit.sort.AuditSortTuple;

import java.awt.Component;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class UIAuditTableHeaderRenderer extends DefaultTableCellRenderer
  {
  private final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);
  private final HashMap headerButtons;
  private JTable table = null;

  public UIAuditTableHeaderRenderer()
    {
    headerButtons = new HashMap();
    }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
    // Remembered so update can repaint the header; until the first render it stays null and update
    // skips the repaint.
    this.table = table;
		
    JButton button = (JButton) headerButtons.get(value.toString());
		
    if (button != null)
      {
      return button;
      }

    button = new JButton(value.toString());

    button.setMargin(EMPTY_INSETS);
    // Text left of the icon places the sort arrow after the column name.
    button.setHorizontalTextPosition(JButton.LEFT);

    headerButtons.put(value.toString(), button);

    return button;
    }

  public void update(AuditSortTuple sortTuple)
    {
    if (sortTuple == null)
      {
      // A null tuple is treated as an empty one, which clears every icon.
      sortTuple = new AuditSortTuple();
      }

    if (sortTuple.isSingleKeySort())
      {
      AuditSortKey key = sortTuple.getKey(0);
			
      for (JButton button : (Collection<JButton>)headerButtons.values())
        {
        button.setIcon(null);

        if (button.getText().equals(key.getColumnName()))
          {
          if (key.ascending())
            {
            button.setIcon(IxpIcon.SORT_ASCENDING_ICON);
            }
          else
            {
            button.setIcon(IxpIcon.SORT_DESCENDING_ICON);
            }
          }
        }
      }
    else  // no single key sort (no icon displayed)
      {
      for (JButton button : (Collection<JButton>)headerButtons.values())
        {
        button.setIcon(null);
        }
      }

    if (table != null)
      {
      table.getTableHeader().repaint();
      }
    }
  }
