/*
 * Table cell renderer that keeps the default look and adds a tooltip with the cell's full text, so
 * truncated values can be read on hover.
 */
package com.dorlavan.ixp.ui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FlyOverTableRenderer extends DefaultTableCellRenderer {

  /**
   * Adds a tooltip with the full cell text; text over 50 characters is wrapped into HTML lines. A
   * null value leaves the cell without a tooltip.
   */
  public Component getTableCellRendererComponent(
                                                 JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {

    JComponent component =
        (JComponent)super.getTableCellRendererComponent(table, value,
                                                        isSelected, hasFocus,
                                                        row, column);

    String valStr = value == null ? null : value.toString();
    component.setToolTipText(valStr);
    // Text of 50 characters or fewer keeps the plain tooltip set above; longer text replaces it
    // with HTML, and the html tags make Swing render the br line breaks.
    if (valStr != null && valStr.length() > 50) {
      String[] tkns = valStr.split(" ");
      StringBuffer sb = new StringBuffer();
      sb.append("<html><body>\n");
      int cnt = 0;
      for (int i=0; i<tkns.length; i++) {
        sb.append(tkns[i]);
        sb.append(" ");
        cnt += tkns[i].length();
        // cnt adds up word lengths without the separating spaces, and a break follows the word
        // that pushes it past 50. For example, six 10-letter words reach 60, so the br comes after
        // the sixth. Splitting on single spaces means a run of spaces yields empty words that add
        // nothing to cnt.
        if (cnt > 50) {
          cnt = 0;
          sb.append("<br>\n");
        }
      }
      sb.append("</body></html>\n");
      component.setToolTipText(sb.toString());
    }

    return component;
  }

  public static void main(String[] args) {

  }
}
