/*
 * Builds a MembershipView over the given GroupController and forwards user loading and saving to
 * it; callers place getView() in a tab and call setUser before updateUser.
 */
package com.dorlavan.ixp.uiat.user.membership;

import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uiat.group.GroupController;

/**
 * Membership tab controller
 */
public class MembershipController {
  private final MembershipView view;

  public MembershipController(GroupController groupController) {
    view = new MembershipView(groupController);
  }

  public MembershipView getView() {
    return view;
  }

  public void setUser(User user) {
    view.setUser(user);
  }

  public void updateUser(User user) {
    view.updateUser(user);
  }
}
