/*
 * Wraps the member list panel in a left-aligned white panel and passes group load and clear calls
 * straight to it.
 */
package com.dorlavan.ixp.uiat.group.member;

import com.dorlavan.ixp.core.group.Group;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.ListModel;

/**
 * The panel where a group's membership is defined and modified.
 */
public class MemberView extends JPanel {

  private final MemberListPanel memberListPanel;

  public MemberView(AdminTool adminTool) {
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    memberListPanel = new MemberListPanel(adminTool);
    add(memberListPanel);
    setBackground(Color.white);
  }

  public void setGroup(Group g) {
    memberListPanel.setGroup(g);
  }

  public void updateGroup(Group g) {
    // The group's member set is emptied first and then refilled from every entry of the included
    // list. Users moved to the excluded side are therefore dropped, and the group ends with
    // exactly what the list shows.
    g.getMemberSet().clear();
    ListModel listModel = memberListPanel.getIncludedList().getModel();
    int len = listModel.getSize();
    for(int i=0; i<len; i++){
      String userName = listModel.getElementAt(i).toString();
      g.getMemberSet().add(userName);
    }
  }

  public void clear() {
    memberListPanel.clear();
  }
}
