package com.dorlavan.ixp.uiat.ug.privilege;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Check box for all instances above an instance list, used inside each privilege tuple.
 */
public class UGNewAutoservPanel
    extends JPanel
{

  /** The all autoserv ccbx. */
  private final JCheckBox checkBox =
    new JCheckBox("All CA Workload Automation AE Instances");

  /** The list panel. */
  private final UGNewAutoservListPanel listPanel;

  /**
   * Instantiates a new uG new autoserv panel.
   *
   * @param wildcardLabel the wildcard label
   */
  public UGNewAutoservPanel(String wildcardLabel)
  {
    super(new BorderLayout(0, 0));
    final UGNewAutoservPanel instance = this;
    this.setBackground(Color.white);
    this.checkBox.setBackground(Color.white);
    JPanel allAutoservCcbxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    allAutoservCcbxPanel.add(this.checkBox);
    allAutoservCcbxPanel.setBorder(new EtchedBorder());
    allAutoservCcbxPanel.setBackground(Color.white);
    this.add(allAutoservCcbxPanel, BorderLayout.NORTH);
    this.listPanel = new UGNewAutoservListPanel(wildcardLabel);
    this.add(this.listPanel, BorderLayout.WEST);
    // Ticking the box disables the list. setAllAutoservs in UGTuplePanel sets both states, since
    // setting the box in code does not fire this listener.
    this.checkBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        instance.listPanel.setEnabled(
         !instance.checkBox.isSelected());
      }
    });
  }

  /**
   * Clear.
   */
  public void clear()
  {
    // Unticking here does not re-enable the list; loading the next group sets that state.
    this.checkBox.setSelected(false);
    this.listPanel.clear();
  }

  /**
   * Gets the list panel.
   *
   * @return the list panel
   */
  public UGNewAutoservListPanel getListPanel()
  {
    return this.listPanel;
  }

  /**
   * Gets the all autoserv ccbx.
   *
   * @return all autoserv ccbx
   */
  public JCheckBox getCheckBox()
  {
    return this.checkBox;
  }

}
