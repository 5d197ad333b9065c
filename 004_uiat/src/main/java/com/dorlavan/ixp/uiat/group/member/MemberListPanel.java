/*
 * Fills an include/exclude list pair with a group's members and the remaining known users, with
 * both lists sorted ignoring case. The users come from the admin tool's user controller. When
 * either the group or that controller is null, the panel is cleared instead. The lists, the add
 * and remove buttons, and clear come from IncludeExcludePanel.
 */
package com.dorlavan.ixp.uiat.group.member;

import com.dorlavan.ixp.core.group.Group;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.util.IncludeExcludePanel;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uiat.user.UserController;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The main panel where this group's membership is defined and manipulated.
 */
public class MemberListPanel extends IncludeExcludePanel {

  private final AdminTool adminTool;

  public MemberListPanel(AdminTool a) {
    super();
    adminTool = a;
    setExcludedListHeaderText("Members NOT Included");
    setIncludedListHeaderText("Members Included");
  }

  // IncludeExcludePanel abstract methods
  public String getTabLabel() {
    return "Member";
  }

  public void setGroup(Group g) {
    if(g==null){
      clear();
      return;
    }
    UserController uc = adminTool.getUserController();
    if(uc == null){
      clear();
      return;
    }
    // Get the members as a String[], the users as a String[],
    // then create two Lists
    String[] currentMembers = g.getMemberSet().toArray(new String[0]);
    String[] allUsers = uc.getAllUserNames();
    ArrayList<String> memberList = array2List(currentMembers);
    ArrayList<String> nonMemberList = new ArrayList<String>();
    for(String s: allUsers){
      // Membership is tested with case-sensitive equals. For example, members {bob} and users
      // {alice, Bob, bob} give the non-members [alice, Bob].
      if(!memberList.contains(s)){
        nonMemberList.add(s);
      }
    }
    Collections.sort(nonMemberList, new IgnoreCaseComparator());
    Collections.sort(memberList, new IgnoreCaseComparator());
    // Only the user list is filtered, so a member who is absent from the user list still appears
    // in the included list.
    includedList.setListData(memberList.toArray(new String[]{}));
    notIncludedList.setListData(nonMemberList.toArray(new String[]{}));
    includedList.setEnabled(true);
    notIncludedList.setEnabled(true);
    addB.setEnabled(true);
    removeB.setEnabled(true);
  }
}
