/*
 * Holds up to four sort keys in priority order and compares rows key by key, the first non-zero
 * result deciding. toggle drives the header-click cycle for one column, and setColumnNumbers must
 * run before compareRow so each key knows its column index.
 */
package com.dorlavan.ixp.uiat.audit.sort;

import com.dorlavan.ixp.uiat.audit.table.UIAuditTableModel;

import javax.swing.table.AbstractTableModel;

public class AuditSortTuple
  {
  /**
   * COUNT is initialized before NO_SORT, so NO_SORT gets ID 1 and each later tuple the next
   * number.
   */
  private static int COUNT = 1;
  public static final AuditSortTuple NO_SORT = new AuditSortTuple();

  private final AuditSortKey keys[] = new AuditSortKey[4];
  private final int ID;

  public AuditSortTuple()
    {
    keys[0] = keys[1] = keys[2] = keys[3] = null;
    ID = COUNT++;
    }

  public void setKey(int index, String columnName, boolean ascending)
    {
    keys[index] = new AuditSortKey(columnName, ascending);
    }

  public int compareRow(AbstractTableModel tableModel, int iRow1, int iRow2)
    {
    for (int i = 0; i < keys.length; i++)
      {
      // A null key ends the comparison, so keys are used only when filled from index 0 without
      // gaps.
      if (keys[i] == null)
        {
        return 0;
        }

      int cResult = keys[i].compareRow(tableModel, iRow1, iRow2);

      if (cResult != 0)
        {
        return cResult;
        }
      }

    return 0;
    }

  public void setColumnNumbers(UIAuditTableModel uiTableModel)
    {
    for (int i = 0; i < keys.length; i++)
      {
      if (keys[i] == null)
        {
        return;
        }
        
      keys[i].setColumnNumber(uiTableModel);
      }
    }

  /**
   * Changes this tuple in place. Clicking one column cycles ascending, descending, unsorted: with
   * no key, "User" becomes ascending, a second click makes it descending, a third clears it. A
   * different column or a multi-key sort is replaced by the clicked column ascending.
   */
  public void toggle(String columnName)
    {
    /*
     * multiple key sorts just toggle off.
     */
    if (keys[1] != null)
      {
      keys[0] = keys[1] = keys[2] = keys[3] = null;

      keys[0] = new AuditSortKey(columnName, true);
      }
    else if (keys[0] == null)  /* last toggle */
      {
      keys[0] = keys[1] = keys[2] = keys[3] = null;

      keys[0] = new AuditSortKey(columnName, true);
      }
    else if (!keys[0].getColumnName().equals(columnName))
      {
      keys[0] = keys[1] = keys[2] = keys[3] = null;

      keys[0] = new AuditSortKey(columnName, true);
      }
    else if (keys[0].ascending())
      {
      keys[0] = new AuditSortKey(columnName, false);
      }
    else
      {
      keys[0] = null;
      }
    }

  public boolean isSingleKeySort()
    {
    return (keys[0] != null) && (keys[1] == null);
    }

  public AuditSortKey getKey(int i)
    {
    return keys[i];
    }
	
  public String toString()
    {
    String s = "ID=" + ID + ":" + keys[0];

    return s;
    }
  }
