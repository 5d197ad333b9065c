/*
 * Turns a preference's stored text into a Color and shows it as a button in a bordered panel. The
 * constructor reads a slot number from the key plus ".id", resolves the text with deriveColor and
 * writes the color into the UI context under that slot. Clicking the button opens a color editor
 * that reports back through colorChosen, which updates the color, its hex text and the button.
 * updateContext writes the current color into the same slot again.
 */
package com.dorlavan.ixp.ui.preference;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.ColorListener;
import com.dorlavan.ixp.ui.DeferredLaunchor;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

class ColorPreference extends UIPreference implements ColorListener
{
   public static final String ID = ".id";
   private final ColorPreference instance;
   private JButton button = null;
   private final JPanel panel = new JPanel(new BorderLayout());
   private final int id;
   private static final Color DEFAULT_COLOR = Color.white;

   /**
    * The slot number comes from the key plus ".id"; a missing or non-numeric entry logs a message
    * and uses slot 0.
    */
   ColorPreference(IxpUI ixpUI, Hashtable hashtable, String key)
   {
      super(ixpUI, hashtable, key);
      String s;
      s = (String) hashtable.get(key + ID);
      if (s == null)
      {
         IxpLog.out.println("missing resource:" + key + ID);
         s = "0";
      }
      s = s.trim();
      int id;
      try
      {
         id = Integer.parseInt(s);
      }
      catch (NumberFormatException e)
      {
         IxpLog.out.println(e.getClass().getName() + ':' + e.getMessage()
                            + ":key=" + key);
         id = 0;
      }
      this.id = id;
      instance = this;
      // deriveColor must run before setButton, because the button background is the resolved
      // color.
      value = deriveColor();
      ixpUI.getUIContext().setColor(this.id, (Color) value);
      panel.setBorder(new LineBorder(Color.black, 1));
      setButton();
   }

   public void colorChosen(Color color)
   {
      value = color;
      ixpUI.getUIContext().setColor(id, (Color) value);
      // Packs the channels as 0xRRGGBB; for example (0,0,255) gives 255 and the text "0xff",
      // because toHexString drops leading zeros, and deriveColor parses that back to the same
      // blue.
      int intValue = color.getRed() << 16
         | color.getGreen() << 8 | color.getBlue();
      stringValue = "0x" + Integer.toHexString(intValue);
      setButton();
   }

   private Color deriveColor()
   {
// try to derive a predefined color...will raise
// an exception if not...
      Color color = null;

      try
      {
         // First tries the text as the name of a public static field of Color, such as "red"; any
         // failure leaves color null and falls through to hex parsing.
         color = (Color) Color.class.getField(stringValue).get(null);
      }
      catch (Exception e)
      {
      }
      if (color != null)
      {
         return color;
      }
      try
      {
         String s;
         if (stringValue.toLowerCase().startsWith("0x"))
         {
            s = stringValue.substring(2);
         }
         else
         {
            s = stringValue;
         }
         // "0xFF8000" becomes "FF8000", which parses to 16744448, that is red 255, green 128, blue
         // 0; text that cannot be parsed falls back to white.
         color = new Color(Integer.parseInt(s,16));
      }
      catch (Exception e)
      {
         IxpLog.out.println(e.getClass().getName() + ':' + e.getMessage());
         color = Color.white;
         stringValue = "0x0";
      }
      return color;
   }

   private void setButton()
   {
      if (button != null)
      {
         // The old button is removed so the panel holds only the current one; the listener reads
         // value at click time, so the editor opens on the latest color.
         panel.remove(button);
      }
      button = new JButton(stringValue + ' ' + UIConstants.COLOR_EDIT_T);
      button.setBackground((Color) value);
      button.setForeground(Color.black);
      button.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            DeferredLaunchor.launchColorEditor(ixpUI, instance,
                  (Color) value);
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
      return super.toString() + key + ID
         + "=" + id + '\n';
   }

   public void updateContext()
   {
      ixpUI.getUIContext().setColor(id, (Color) value);
   }
}
