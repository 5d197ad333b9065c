/*
 * Draws rows of global-variable text with an environment icon, marks undefined values in grey
 * italics with an information icon, and fits the text to the list width. It must be installed on a
 * JobDetailList. When that list is collapsed (jump) and holds more than four values, the fourth
 * row becomes a "more" link; GlobalSelectionListener expands the list when that row is picked.
 */
package com.dorlavan.ixp.ui.ixpj.detail;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.icon.PngFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class GlobalRenderer implements ListCellRenderer {
   /**
    * Both icons load once at class initialisation and are shared by all rows.
    */
   private static final Icon GLOBAL_ICON = PngFactory.getIcon("environment", "16x16");
   private static final Icon GLOBAL_INFO_ICON = PngFactory.getIcon("environment_information", "16x16");
   private final String title;

   public GlobalRenderer(String titleP) {
      title = titleP;
   }

   public Component getListCellRendererComponent(JList listP, Object valueP, int indexP, boolean isSelectedP,
            boolean isFocusedP) {

      final IxpUI ui = IxpUI.getInstance();
      final Color background = ui.getUIContext().getConsoleBackground();
      final JLabel moreLabel = new JLabel();
      // The cast throws ClassCastException if this renderer is set on a plain JList.
      JobDetailList jobDetailList = (JobDetailList) listP;
      String string;
      int length;
      Icon icon;
      JLabel iconLabel;
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));

      if (valueP == null) {
         return panel;
      }

      if (valueP.toString().length() == 0) {
         return panel;
      }

      string = (String) valueP;
      final JLabel textLabel = new JLabel(string);

      icon = GLOBAL_ICON;
      iconLabel = new JLabel(icon);
      // A value such as "X= <undefined> " becomes "X=<undefined> " and gets the information icon
      // in place of the plain one.
      if (string.endsWith(" <undefined> ")) {
         iconLabel = new JLabel(GLOBAL_INFO_ICON);
         string = string.replace("= <", "=<");
         textLabel.setText(string);

         Font font = textLabel.getFont();
         Font font2 = new Font(font.getName(), Font.ITALIC, font.getSize());
         textLabel.setFont(font2);
         textLabel.setForeground(Color.gray);

      }
      panel.add(iconLabel);
      panel.add(textLabel);
      // The tooltip keeps the untruncated value, including the space before "<" that the label
      // drops.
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

      textLabel.setFont(jobDetailList.getFont());
      StringBuffer buffer = new StringBuffer(textLabel.getText());

      // Shorten the text until the cell fits the list width.
      while (jobDetailList.getWidth() < panel.getPreferredSize().width + 10 && buffer.length() >= 10) {
         length = buffer.length();
         // Stops once the panel plus a 10-pixel margin fits the list or 9 characters remain before
         // the appended "..".
         buffer.delete(length - 1, length);
         textLabel.setText(buffer.toString() + "..");
      }

      // In a collapsed list the fourth row is replaced by a "more" link.
      if (jobDetailList.isJump() && indexP == 3 && jobDetailList.getModel().getSize() > 4) {
         moreLabel.setText("<html><body>  ... " + "(<font size=2 color=\"#0000ff\"><b>more</b></font>)</body></html>");
         // Giving the label the panel's preferred size keeps the row height unchanged when the
         // row's contents are swapped.
         moreLabel.setPreferredSize(panel.getPreferredSize());
         panel.removeAll();
         panel.add(moreLabel);
      }

      return (panel);
   }

}
