/*
 * Holds an integer preference with a minimum and maximum and edits it with a slider. The
 * constructor parses the value and the bounds from the table, applies fixed maximums for some keys
 * and publishes the value. getComponent builds the slider, whose change listener keeps the value,
 * its text and a label in step. updateContext routes the value to a UI-context setter chosen by
 * the key text.
 */
package com.dorlavan.ixp.ui.preference;

import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NumberPreference extends UIPreference
{
   public static final String MINIMUM = ".minimum";
   public static final String MAXIMUM = ".maximum";
   private final int min;
   private final int max;
   private JSlider slider;
   private JLabel label;

   NumberPreference(IxpUI ixpUI, Hashtable hashtable, String key)
   {
      super(ixpUI, hashtable, key);
      // Non-numeric text logs a message and becomes 0.
      try
      {
         value = new Integer(Integer.parseInt(stringValue));
      }
      catch (NumberFormatException e)
      {
         IxpLog.out.println(e.getClass().getName() + ':' + e.getMessage()
                            + ":key=" + key);
         value = new Integer(0);
      }

      String s;
      int min;
      int max;
      s = (String) hashtable.get(key + MINIMUM);
      if (s == null)
      {
         IxpLog.out.println("missing resource:" + key + MINIMUM);
         s = "0";
      }
      s = s.trim();
      try
      {
         min = Integer.parseInt(s);
      }
      catch (NumberFormatException e)
      {
         IxpLog.out.println(e.getClass().getName() + ':' + e.getMessage()
                            + ":key=" + key);
         min = 0;
      }
      this.min = min;
      s = (String) hashtable.get(key + MAXIMUM);
      if (s == null)
      {
         IxpLog.out.println("missing resource:" + key + MAXIMUM);
         // With no ".maximum" entry the default is twice the minimum plus 100, so a minimum of 10
         // gives 120; unparseable text uses the same formula.
         s = "" + (2 * this.min+100);
      }
      s = s.trim();
      try
      {
         max = Integer.parseInt(s);
      }
      catch (NumberFormatException e)
      {
         IxpLog.out.println(e.getClass().getName() + ':' + e.getMessage()
                            + ":key=" + key);
         max = this.min * 2+100;
      }

      // These key-based caps override any ".maximum" entry; the refresh test is a case-sensitive
      // suffix match, while the spacing tests are case-insensitive substring matches.
      if (key.endsWith("refresh_interval"))
      {
         max = 100;
      }
      if (key.toLowerCase().indexOf("horizontal_spacing")!=-1)
      {
         max = 200;
      }
      if (key.toLowerCase().indexOf("vertical_spacing")!=-1)
      {
         max = 200;
      }
      this.max = max;
      updateContext();
   }

   public void updateContext()
   {
      // Keys matching none of the five names leave the context untouched; the cast holds because
      // every assignment to value in this class stores an Integer.
      if (key.toLowerCase().indexOf("horizontal_spacing")!=-1)
      {
         ixpUI.getUIContext().setHorizontalSpacing(((Integer) value).intValue());
      }
      else if (key.toLowerCase().indexOf("vertical_spacing")!=-1)
      {
         ixpUI.getUIContext().setVerticalSpacing(((Integer) value).intValue());
      }
      else if (key.toLowerCase().indexOf("refresh_interval")!=-1)
      {
         ixpUI.getUIContext().setRefreshInterval(((Integer) value).intValue());
      }
      else if (key.toLowerCase().indexOf("past_hours")!=-1)
      {
         ixpUI.getUIContext().setPastHours(((Integer) value).intValue());
      }
      else if (key.toLowerCase().indexOf("future_hours")!=-1)
      {
         ixpUI.getUIContext().setFutureHours(((Integer) value).intValue());
      }
   }

   public String toString()
   {
      return super.toString() + key + MINIMUM
         + '=' + min + '\n' + key + MAXIMUM + '=' + max + '\n';
   }

   /**
    * Each call builds a new panel and replaces the slider and label fields, so setIntegerValue
    * acts on the most recently built pair.
    */
   public JComponent getComponent()
   {
      JPanel panel = new JPanel(new BorderLayout());

      panel.setBackground(Color.white);
      // Widens the range so a stored value below min or above max still fits; JSlider rejects a
      // value outside min..max.
      final int min = Math.min(this.min,((Integer) value).intValue());
      final int max = Math.max(this.max,((Integer) value).intValue());
      slider = new JSlider(min, max,((Integer) value).intValue());
      slider.setBackground(Color.white);
      slider.setPaintLabels(true);
      slider.setPaintTicks(true);
      // For a range of 0 to 100, major ticks and labels fall every 20 and minor ticks every 5; the
      // major spacing is kept at least 1 for narrow ranges.
      int spacing = Math.max(1,(max - min) / 5);
      slider.setMajorTickSpacing(spacing);
      slider.setMinorTickSpacing((max - min) / 20);
      // The standard labels are recolored black before they are installed on the slider.
      Hashtable table = slider.createStandardLabels(spacing);
      for (Enumeration e = table.elements(); e.hasMoreElements(); )
      {
         JLabel l = (JLabel) e.nextElement();
         l.setForeground(Color.black);
      }
      slider.setLabelTable(table);
      panel.add(slider, BorderLayout.CENTER);
      label = new JLabel(slider.getValue() + "");
      label.setForeground(Color.black);
      label.setHorizontalAlignment(JLabel.CENTER);
      label.setVerticalAlignment(JLabel.CENTER);
      panel.add(label, BorderLayout.NORTH);
      panel.setBorder(new LineBorder(Color.black, 1));
      final NumberPreference thz = this;

      slider.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent evt)
         {
            // Runs on every slider move, so value, stringValue and the label always match the
            // slider position.
            int n = slider.getValue();
            stringValue = "" + n;
            label.setText(stringValue);
            value = new Integer(n);
         }
      });
      return panel;
   }

   /**
    * slider and label exist only after getComponent has run, so this must be called after it;
    * setValue also fires the change listener, which stores the same number again.
    */
   public void setIntegerValue(int value)
   {
      this.value = new Integer(value);
      stringValue = "" + value;
      slider.setValue(value);
      label.setText(stringValue);
   }
}
