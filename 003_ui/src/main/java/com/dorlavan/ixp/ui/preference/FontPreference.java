/*
 * Holds a font preference built from the key plus ".name" and ".size" entries, and shows it as a
 * button whose label is drawn in that font. The constructor builds the font and the button, then
 * pushes the font into the UI context. Clicking opens a font editor that reports back through
 * fontSet, which rebuilds the button. updateContext chooses the context slot from the key text.
 */
package com.dorlavan.ixp.ui.preference;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.DeferredLaunchor;
import com.dorlavan.ixp.ui.FontListener;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class FontPreference extends UIPreference implements FontListener
{
   public static final String NAME = ".name";
   public static final String SIZE = ".size";
   public static final String SAMPLETEXT = ".sampleText";
   private final FontPreference instance;
   private JButton button = null;
   private final JPanel panel = new JPanel(new BorderLayout());
   private int fontSize;
   private String fontName;
   private final String sampleText = "AaBbCc 1234567890";
   private Font font = new Font("courier", Font.PLAIN, 10);

   /**
    * The checks run in order, so a key containing both "table_font" and "text_font" goes to the
    * table font; any key matching none of the three sets the job-name font.
    */
   public void updateContext()
   {
      if (key.indexOf("table_font")!=-1)
      {
         ixpUI.getUIContext().setTableFont(font);
      }
      else if (key.indexOf("tree_font")!=-1)
      {
         ixpUI.getUIContext().setTreeFont(font);
      }
      else if (key.indexOf("text_font")!=-1)
      {
         ixpUI.getUIContext().setTextFont(font);
      }
      else
      {
         ixpUI.getUIContext().setJobNameFont(font);
      }
   }

   FontPreference(IxpUI ixpUI, Hashtable hashtable, String key)
   {
      // A missing name falls back to "TimesRoman", and a missing or non-numeric size falls back to
      // 10, each with a log message.
      super(ixpUI, hashtable, key);
      instance = this;
      value = stringValue;
      panel.setBorder(new LineBorder(Color.black, 1));
      String s;
      s = (String) hashtable.get(key + NAME);
      if (s == null)
      {
         IxpLog.out.println("missing resource:" + key + NAME);
         s = "TimesRoman";
      }
      fontName = s.trim();
      s = (String) hashtable.get(key + SIZE);
      if (s == null)
      {
         IxpLog.out.println("missing resource:" + key + SIZE);
         s = "10";
      }
      s = s.trim();
      int size;
      try
      {
         size = new Integer(Integer.parseInt(s)).intValue();
      }
      catch (NumberFormatException e)
      {
         IxpLog.out.println(e.getClass().getName() + ':' + e.getMessage()
                            + ":key=" + key);
         size = 10;
      }
      fontSize = size;
      // The font is built before setButton, which draws the sample label with it, and before
      // updateContext, which publishes it.
      font = new Font(fontName, Font.PLAIN, fontSize);
      setButton();
      updateContext();
   }

   public void fontSet(Font font)
   {
      fontName = font.getName();
      fontSize = font.getSize();
      this.font = font;
      setButton();
   }

   /**
    * Returns the Font object rather than the stored text held in value.
    */
   public Object getValue()
   {
      return font;
   }

   private void setButton()
   {
      if (button != null)
      {
         panel.remove(button);
      }
      button = new JButton(sampleText + ' ' + UIConstants.EDIT_FONT_T);
      button.setBackground(Color.lightGray);
      button.setForeground(Color.black);
      button.setFont(font);
      button.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            // The listener reads the font field at click time, so the editor opens on the latest
            // choice.
            DeferredLaunchor.launchFontEditor(ixpUI, instance, font);
         }
      });
      panel.add(button, BorderLayout.CENTER);
      panel.validate();
   }

   public JComponent getComponent()
   {
      return panel;
   }

   public String toString()
   {
      // The text written under ".sampleText" is the fixed string in this class, not one read from
      // the table.
      return super.toString() + key + NAME
         + '=' + fontName + '\n' + key + SIZE + '=' + fontSize + '\n'
         + key + SAMPLETEXT + '=' + sampleText + '\n';
   }
}
