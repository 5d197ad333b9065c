/*
 * Moves a group's description and email address between the group and two editable text fields.
 * setGroup loads them, the user edits them, and updateGroup writes the field text back as typed,
 * without trimming, so an empty field stores an empty string. clear blanks both fields.
 */
package com.dorlavan.ixp.uiat.group.general;

import com.dorlavan.ixp.core.group.Group;
import com.dorlavan.ixp.uiat.group.GroupControllerIF;

import java.util.Collection;

/**
 * The controller for the general group properties tab.
 */
public class GroupGeneralController implements GroupControllerIF {

  private final GroupGeneralView view = new GroupGeneralView();

  public GroupGeneralView getView() {
    return view;
  }

  public void setGroup(Group g) {
    view.getDescriptionTF().setText(g.getDescription());
    view.getEmailAddressTF().setText(g.getEmailAddress());
  }

  public void updateGroup(Group g) {
    g.setDescription(view.getDescriptionTF().getText());
    g.setEmailAddress(view.getEmailAddressTF().getText());
  }

  public void setGroupList(Collection<Group> groups) {
    // There is no list for this tab
  }

  public void clear() {
    view.getDescriptionTF().setText("");
    view.getEmailAddressTF().setText("");
  }

}
