/*
 * Builds the preferences toolbar, a white etched strip holding Save and Help buttons. Save first
 * writes the current filter when it reports needsPost, then saves the preferences through
 * PreferenceUI. Help opens the preference help. Both actions use the IxpUI singleton captured when
 * the panel is created.
 */
package com.dorlavan.ixp.ui.preference;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.relay.HelpRelay;
import com.dorlavan.ixp.ui.util.UIToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class PreferenceToolbarPanel extends JPanel
{

   private JPanel preferenceToolbarPanel =
      new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
   private JPanel preferenceHeaderPanel =
      new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
   private JButton saveB = new JButton();
   private JButton helpB = new JButton();
   private IxpUI ixpUI = IxpUI.getInstance();

   public PreferenceToolbarPanel()
   {
      super(new BorderLayout(0,0));
      add(preferenceToolbarPanel, BorderLayout.CENTER);
      preferenceToolbarPanel.setBackground(Color.white);
      preferenceToolbarPanel.setBorder(new EtchedBorder());
      // Fixes the toolbar's preferred size at 600 pixels wide and 40 high.
      preferenceToolbarPanel.setPreferredSize(new Dimension(600, 40));
      UIToolbarButton.makeToolbarButton24(
                                          saveB, "disk_blue", "Save");
      UIToolbarButton.makeToolbarButton24(
                                          helpB, "help2", "Help");
      preferenceToolbarPanel.add(saveB);
      preferenceToolbarPanel.add(helpB);
      saveB.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            PreferenceUI preferenceUI = PreferenceUI.getInstance(ixpUI);
            FilterUI filterUI = FilterUI.getInstance(ixpUI);
            // The filter is saved before the preferences, and only when it reports that it needs
            // posting.
            if (filterUI.getCurrentFilter().needsPost())
            {
               filterUI.save();
            }
            preferenceUI.save(ixpUI);
         }
      });
      helpB.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            HelpRelay.showPreferenceHelp();
         }
      });
   }
}
