/*
 * Puts one word-wrapped JTextArea in a panel under a light-gray titled border. setText replaces
 * the text and returns the caret to the start. setFontAndFM changes the text and title fonts
 * together and keeps the metrics that getMinimumSize uses.
 */
package com.dorlavan.ixp.ui.ixpj.detail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * A titled text area, wrapped at word boundaries, editable or read only.
 */
public class TextAreaPanel extends JPanel {
   private final JTextArea textArea = new JTextArea();
   private final TitledBorder border;
   private FontMetrics fontMetrics = null;

   public TextAreaPanel(String title, String text, boolean editable) {
      super(new BorderLayout());
      border = new TitledBorder(new LineBorder(Color.lightGray), title);
      border.setTitleColor(Color.black);
      setBorder(border);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setEditable(editable);
      textArea.setText(text);
      add(textArea, BorderLayout.CENTER);
   }

   public void setText(String text) {
      textArea.setText(text);
      // Moves the caret back to the start, so a scroll pane around this panel shows the first line
      // of the new text.
      textArea.setCaretPosition(0);
      revalidate();
   }

   public String getText() {
      return textArea.getText();
   }

   /**
    * The metrics set the smallest height: one line of the new font.
    */
   public void setFontAndFM(Font font, FontMetrics fm) {
      fontMetrics = fm;
      textArea.setFont(font);
      border.setTitleFont(font);
      revalidate();
   }

   public void setBackground(Color color) {
      super.setBackground(color);
      // The JPanel constructor can call setBackground before the textArea field initializer has
      // run, so textArea may still be null here.
      if (textArea != null) {
         textArea.setBackground(color);
      }
   }

   public Dimension getMinimumSize() {
      Dimension d = super.getMinimumSize();
      if (fontMetrics != null) {
         // The minimum height is raised to at least one line of the current font. For example, a
         // super height of 10 and a font height of 16 give 16.
         d.height = Math.max(d.height, fontMetrics.getHeight());
      }
      return d;
   }
}
