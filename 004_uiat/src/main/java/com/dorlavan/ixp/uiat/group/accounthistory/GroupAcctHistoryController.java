/*
 * Shows a group's creation and modification user and time in a read-only history tab and never
 * writes them back. setGroup copies the four values from the group into the view's fields and
 * clear blanks them. updateGroup and setGroupList do nothing, so the history shown changes only
 * when another group is loaded.
 */
package com.dorlavan.ixp.uiat.group.accounthistory;

import com.dorlavan.ixp.core.group.Group;
import com.dorlavan.ixp.uiat.group.GroupControllerIF;

import java.util.Collection;

/**
 * The controller for keeping group creation and modification info.
 */
public class GroupAcctHistoryController implements GroupControllerIF {

  private final GroupAcctHistoryView view = new GroupAcctHistoryView();

  public GroupAcctHistoryView getView() {
    return view;
  }

  public void setGroup(Group g) {
    view.getAccountCreatedByUserTF().setText(g.getAccountCreatedByUser());
    view.getAccountCreatedDateTimeTF().setText(g.getAccountCreatedDateTime());
    view.getAccountModifiedByUserTF().setText(g.getAccountModifiedByUser());
    view.getAccountModifiedDateTimeTF().setText(g.getAccountModifiedDateTime());
  }

  public void updateGroup(Group g) {
    // The fields are non-editable
  }

  public void setGroupList(Collection<Group> groups) {
    // There is no list for this tab
  }

  public void clear() {
    view.getAccountCreatedByUserTF().setText("");
    view.getAccountCreatedDateTimeTF().setText("");
    view.getAccountModifiedByUserTF().setText("");
    view.getAccountModifiedDateTimeTF().setText("");
  }
}
