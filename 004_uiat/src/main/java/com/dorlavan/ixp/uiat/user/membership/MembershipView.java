/*
 * Wraps one MembershipPanel in a white, left-aligned FlowLayout panel with no gaps and forwards
 * setUser and updateUser to it unchanged, giving the controller a single component to place in its
 * tab.
 */
package com.dorlavan.ixp.uiat.user.membership;

import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uiat.group.GroupController;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Membership tab view
 */
@SuppressWarnings("serial")
class MembershipView extends JPanel {
  private final MembershipPanel panel;

  @SuppressWarnings("static-access")
  MembershipView(GroupController groupController) {
    super(new java.awt.FlowLayout(FlowLayout.LEFT, 0, 0));
    panel = new MembershipPanel(groupController);
    add(panel);
    this.setBackground(Color.white);
  }

  public void setUser(User user) {
    panel.setUser(user);
  }

  public void updateUser(User user) {
    panel.updateUser(user);
  }
}
