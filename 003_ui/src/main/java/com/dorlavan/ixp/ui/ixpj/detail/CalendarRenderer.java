/*
 * Draws each non-empty string in a list as a row with a calendar icon and the text, optionally
 * styled as an HTML link, and shortens the text to fit the list width. A new panel is built on
 * every call, so no cell state carries from row to row. The tooltip keeps the full value while the
 * label may be cut.
 */
package com.dorlavan.ixp.ui.ixpj.detail;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.icon.PngFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class CalendarRenderer implements ListCellRenderer {
   /**
    * Loaded once when the class initialises and shared by every row of every instance.
    */
   private static final Icon CALENDAR_ICON = PngFactory.getIcon("calendar_31", "16x16");
   private final String title;
   private boolean printAsLink = false;

   public CalendarRenderer(String titleP) {
      title = titleP;
   }

   public CalendarRenderer(String titleP, boolean printAsLinkP) {
      title = titleP;
      printAsLink = printAsLinkP;
   }

   public Component getListCellRendererComponent(JList listP, Object valueP, int indexP, boolean isSelectedP,
            boolean isFocusedP) {
      final JPanel panel;
      JLabel iconLabel;
      JLabel textLabel;
      String string;
      int length;

      final StringBuffer buffer;
      final IxpUI ui = IxpUI.getInstance();
      final Color background = ui.getUIContext().getConsoleBackground();

      panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));

      // Null or empty values yield a bare panel with no icon or tooltip, so blank rows stay blank.
      if (valueP == null) {
         return panel;
      }

      if (valueP.toString().length() == 0) {
         return panel;
      }

      string = (String) valueP;

      // Link styling wraps the value in an HTML anchor with an empty href before it goes into the
      // label.
      if (printAsLink) {
         string = "<html><a href=\"\">" + string + "</a></html>";
      }

      iconLabel = new JLabel(CALENDAR_ICON);
      textLabel = new JLabel(string);

      panel.add(iconLabel);
      panel.add(textLabel);
      // The tooltip shows the raw, untruncated value under the bold title.
      panel.setToolTipText("<html><body><b>" + title + "</b>:  " + valueP + "</body></html>");

      if (isSelectedP) {
         panel.setBackground(Color.lightGray);
         textLabel.setBackground(Color.lightGray);
         iconLabel.setBackground(Color.lightGray);
      } else {
         panel.setBackground(background);
         textLabel.setBackground(background);
         iconLabel.setBackground(background);
      }

      textLabel.setFont(listP.getFont());
      buffer = new StringBuffer(textLabel.getText());

      // Shorten the text until the cell fits the list width.
      while (listP.getWidth() < panel.getPreferredSize().width + 10 && buffer.length() >= 10) {
         length = buffer.length();

         // Each pass drops one character and re-appends "..", ending when the panel plus a
         // 10-pixel margin fits or 9 characters remain; a long value in a narrow list ends as its
         // first 9 characters and "..".
         buffer.delete(length - 1, length);
         textLabel.setText(buffer.toString() + "..");
      }

      return (panel);
   }

}
