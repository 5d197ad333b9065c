package com.dorlavan.ixp.uiat.group.member;

import com.dorlavan.ixp.core.group.Group;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uiat.group.GroupControllerIF;

import java.util.Collection;

/**
 * The controller for keeping track of group membership.
 */
public class MemberController implements GroupControllerIF {

  private final MemberView view;

  /**
   * The view is built from the admin tool because its member list needs the user list when a group
   * is set.
   */
  public MemberController(AdminTool adminTool) {
    view = new MemberView(adminTool);
  }

  public MemberView getView() {
    return view;
  }

  public void setGroup(Group g) {
    view.setGroup(g);
  }

  public void clear() {
    view.clear();
  }

  /**
   * Membership is rebuilt by the view from the included list; see MemberView.updateGroup.
   */
  public void updateGroup(Group g) {
    view.updateGroup(g);
  }

  public void setGroupList(Collection<Group> groups) {
    // There is no list of groups for this tab
  }

}
