/*
 * Draws each non-empty string in a list as a plain text row, shortened to the list width, with the
 * renderer's title and the full value in the tooltip.
 */
package com.dorlavan.ixp.ui.ixpj.detail;

import com.dorlavan.ixp.ui.IxpUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class ListRenderer implements ListCellRenderer {
   private final String title;

   public ListRenderer(String titleP) {
      this.title = titleP;
   }

   public Component getListCellRendererComponent(final JList listP, final Object valueP, final int indexP, final boolean isSelectedP,
            final boolean isFocusedP) {

      final IxpUI ui = IxpUI.getInstance();
      final Color background = ui.getUIContext().getConsoleBackground();
      String string;
      int length;

      final StringBuffer buffer;
      final JLabel textLabel;
      final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));

      // Null or empty values return an empty panel without a tooltip.
      if (valueP == null) {
         return panel;
      }

      if (valueP.toString().length() == 0) {
         return panel;
      }

      string = (String) valueP;

      textLabel = new JLabel(string);

      panel.add(textLabel);
      panel.setToolTipText("<html><body><b>" + title + "</b>:  " + valueP + "</body></html>");

      // Selected rows use light grey; others take the console background from the UI context,
      // which is read afresh on each call.
      if (isSelectedP) {
         panel.setBackground(Color.lightGray);
         textLabel.setBackground(Color.lightGray);
      } else {
         panel.setBackground(background);
         textLabel.setBackground(background);
      }

      textLabel.setFont(listP.getFont());
      buffer = new StringBuffer(textLabel.getText());

      // Shorten the text until the cell fits the list width.
      while (listP.getWidth() < panel.getPreferredSize().width + 10 && buffer.length() >= 10) {
         // Each pass removes one character and re-appends ".."; the loop ends when the panel plus
         // a 10-pixel margin fits or 9 characters remain, so a 30-character value in a narrow list
         // shrinks to no fewer than 9 characters plus "..".
         length = buffer.length();

         buffer.delete(length - 1, length);
         textLabel.setText(buffer.toString() + "..");
      }

      return (panel);
   }

}
