package com.dorlavan.ixp.uie.migrate.postconversion.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Display renderer for a field in a JTable row. This one displays multi line text in a text area
 * and expands the row height to fit all the text.
 *
 */
public class PostCErrorRenderer extends DefaultTableCellRenderer {

  public PostCErrorRenderer() {
  }

  /**
   * Row height only ever grows, so once a tall cell is drawn the row heights do not shrink again.
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {

    JTextArea makeItWrap = new JTextArea();
    makeItWrap.setWrapStyleWord(true);
    // A null value throws here.
    makeItWrap.setText(value.toString());

    table.setRowHeight(Math.max(table.getRowHeight(), makeItWrap.getPreferredSize().height));

    return makeItWrap;
  }

}
