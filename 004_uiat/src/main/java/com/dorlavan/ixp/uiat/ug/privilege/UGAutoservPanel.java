/*
 * Builds a panel with an all-instances checkbox above a list panel and keeps them in step:
 * selecting the checkbox disables the list. The list panel is an anonymous subclass that passes
 * its getAutoservs and updateUG calls back to this panel's abstract methods, so a concrete
 * subclass supplies the data for both. Call setUG after construction to load a group. It clears
 * the panel first. For the group named ixpAdmin it then locks the checkbox on; for any other group
 * it loads the list and applies the subclass's all-instances flag.
 */
package com.dorlavan.ixp.uiat.ug.privilege;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public abstract class UGAutoservPanel
    extends JPanel
    implements UserGroupTabIF
{

  /** The all autoserv ccbx. */
  private final JCheckBox checkBox = new JCheckBox("All CA Workload Automation AE Instances");

  /** The list panel. */
  private final UGAutoservListPanel listPanel;

  /**
   * Instantiates a new uG autoserv panel.
   */
  public UGAutoservPanel()
  {
    super(new BorderLayout(0, 0));
    // Kept so the anonymous list panel can reach this panel's methods, since inside that class
    // this refers to the list panel itself.
    final UGAutoservPanel instance = this;
    this.setBackground(Color.white);
    this.checkBox.setBackground(Color.white);
    JPanel allAutoservCcbxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    allAutoservCcbxPanel.add(this.checkBox);
    allAutoservCcbxPanel.setBorder(new EtchedBorder());
    allAutoservCcbxPanel.setBackground(Color.white);
    this.add(allAutoservCcbxPanel, BorderLayout.NORTH);
    this.listPanel = new UGAutoservListPanel()
                     {
                       @Override
                       public String[] getAutoservs(UserGroupCommonIF ugcif)
                       {
                         return instance.getAutoservs(ugcif);
                       }

                       @Override
                       public void updateUG(UserGroupCommonIF ugcif)
                       {
                         instance.updateUG(ugcif);
                       }

                       public String getTabLabel()
                       {
                         return null;
                       }
                     };
    this.add(this.listPanel, BorderLayout.WEST);
    // The list panel is assigned just above, so the listener can read it. A selected checkbox
    // means every instance applies, so picking single instances is switched off.
    this.checkBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        listPanel.setEnabled(
         !checkBox.isSelected());
      }
    });
  }

  /**
   * Gets the autoservs.
   *
   * @param ugcif the ugcif
   *
   * @return the autoservs
   */
  public abstract String[] getAutoservs(UserGroupCommonIF ugcif);

  /**
   * Gets the all property.
   *
   * @param ugcif the ugcif
   *
   * @return the all property
   */
  public abstract boolean getAllProperty(UserGroupCommonIF ugcif);

  /* (non-Javadoc)
   * @see com.dorlavan.ixp.uiat.user.UserGroupTabIF#setUG(com.dorlavan.ixp.core.group.UserGroupCommonIF)
   */
  public void setUG(UserGroupCommonIF ugcif)
  {
    // Resetting first means nothing from the group shown before survives, whichever branch runs
    // below.
    this.clear();
    if (ugcif.getName().equals("ixpAdmin"))
    {
      // For this group the list is neither enabled nor loaded, so it keeps the empty state that
      // clear left.
      this.checkBox.setSelected(true);
      this.checkBox.setEnabled(false);
    }
    else
    {
      this.checkBox.setEnabled(true);
      this.listPanel.setEnabled(true);
      this.listPanel.setUG(ugcif);
      // Example: a group whose all property is true gets its list loaded and then greyed out under
      // a ticked checkbox. If the property is false, the checkbox stays unticked from the reset
      // above.
      if (this.getAllProperty(ugcif))
      {
        this.checkBox.setSelected(true);
        this.listPanel.setEnabled(false);
      }
    }
  }

  /* (non-Javadoc)
   * @see com.dorlavan.ixp.uiat.user.UserGroupTabIF#clear()
   */
  public void clear()
  {
    this.checkBox.setSelected(false);
    this.listPanel.clear();
  }

  /**
   * Gets the list panel.
   *
   * @return the list panel
   */
  public UGAutoservListPanel getListPanel()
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
