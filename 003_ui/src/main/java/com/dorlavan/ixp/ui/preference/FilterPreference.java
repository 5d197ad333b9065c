/*
 * Keeps a filter name as a preference and links it to the shared FilterUI dialog. The constructor
 * pushes the stored name into the UI context and into FilterUI, and registers itself so that
 * filterSet relabels its button when a filter is chosen. updateContext later copies FilterUI's
 * current filter name, not the stored text, into the context.
 */
package com.dorlavan.ixp.ui.preference;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.ui.FilterListener;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class FilterPreference extends UIPreference implements FilterListener
{

   private final FilterPreference instance;
   private JButton button = null;
   private final JPanel panel = new JPanel(new BorderLayout());
   private final IxpUI ixpUI;

   FilterPreference(IxpUI ixpUI, Hashtable hashtable, String key)
   {
      super(ixpUI, hashtable, key);
      this.ixpUI = ixpUI;
      instance = this;
      value = stringValue;
      panel.setBorder(new LineBorder(Color.black, 1));
      ixpUI.getUIContext().setFilterName(stringValue);
      FilterUI.getInstance(ixpUI).setFilter(stringValue);
      FilterUI.getInstance(ixpUI).addListener(this);
      setButton(false);
   }

   /**
    * When the button was rebuilt from filterSet, FilterUI already holds that filter, so a click
    * only shows the dialog; otherwise it first reselects the stored name.
    */
   private void setButton(final boolean fromFilterSet)
   {
      if (button != null)
      {
         panel.remove(button);
      }
      button = new JButton(stringValue + ' ' + UIConstants.FILTER_EDIT_T);
      button.setBackground(Color.lightGray);
      button.setForeground(Color.black);
      button.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            FilterUI.getInstance(ixpUI).addListener(instance);
            if (!fromFilterSet)
            {
               FilterUI.getInstance(ixpUI).setFilter(stringValue);
            }
            FilterUI.getInstance(ixpUI).setVisible(true);
         }
      });
      panel.add(button, BorderLayout.CENTER);
      panel.validate();
   }

   public void filterSet(Filter filter)
   {
      // Only the label text changes here; the UI context changes when updateContext runs.
      stringValue = filter.getName();
      setButton(true);
   }

   public void filterDialogComplete(){}

   public void filterRemoved(Filter filter){}

   public JComponent getComponent()
   {
      return panel;
   }

   public void updateContext()
   {
      // Reads the filter from FilterUI, so the context gets whatever filter the dialog holds at
      // that moment.
      String name = FilterUI.getInstance(ixpUI).getCurrentFilter().getName();
      ixpUI.getUIContext().setFilterName(name);
   }
}
