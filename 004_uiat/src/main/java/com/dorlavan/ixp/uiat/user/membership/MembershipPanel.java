/*
 * Fills a two-list include/exclude panel with the groups a user belongs to and the remaining known
 * groups. On save, it hands the included names back to the GroupController for that user. setUser
 * must run first, because it fills the lists that updateUser reads.
 */
package com.dorlavan.ixp.uiat.user.membership;

import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.util.IncludeExcludePanel;
import com.dorlavan.ixp.uiat.group.GroupController;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ListModel;

public class MembershipPanel extends IncludeExcludePanel {

  private final GroupController groupController;

  public MembershipPanel(GroupController groupController) {
    this.groupController = groupController;
    setExcludedListHeaderText("iXp Groups NOT Included");
    setIncludedListHeaderText("iXp Groups Included");
  }

  public String getTabLabel() {
    return "iXp Group Membership";
  }

  /**
   * A null user empties the panel instead of filling it.
   */
  public void setUser(User user) {
    if (user == null) {
      clear();
      return;
    }
    String[] userGroups = user.getGroupList().getGroupNameList()
        .toArray(new String[0]);
    String[] allGroups = groupController.getAllGroupNames()
        .toArray(new String[0]);

    // E.g. user groups [b, A] and all groups [A, b, c] give selected [A, b] and notSelected [c];
    // the contains check matches names exactly, case included.
    ArrayList<String> selected = array2List(userGroups);
    ArrayList<String> notSelected = new ArrayList<String>();
    for(String s : allGroups){
      if(selected.contains(s) == false){
        notSelected.add(s);
      }
    }
    // Sort the lists
    Collections.sort(notSelected, new IgnoreCaseComparator());
    Collections.sort(selected, new IgnoreCaseComparator());

    // Update the UI
    includedList.setListData(selected.toArray(new String[0]));
    notIncludedList.setListData(notSelected.toArray(new String[0]));
    includedList.setEnabled(true);
    notIncludedList.setEnabled(true);
    addB.setEnabled(true);
    removeB.setEnabled(true);
  }

  public void updateUser(User user){
    final ListModel model = includedList.getModel();
    ArrayList<String> l = new ArrayList<String>(model.getSize());
    // The user's group list is emptied before the included names are passed on.
    user.getGroupList().clear();
    for (int i = 0; i < model.getSize(); i++) {
      l.add(model.getElementAt(i).toString());
    }
    groupController.updateUser(user, l);
  }
}
