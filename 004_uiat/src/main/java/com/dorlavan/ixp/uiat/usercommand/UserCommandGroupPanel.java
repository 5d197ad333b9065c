/*
 * Shows which groups a user command is limited to, as an included/excluded pair of lists. Each
 * time the owning UserCommandPanel is shown, init reloads the group names through UIPost into
 * groupSet and redraws the lists for that panel's current command. Moving names with the add or
 * remove buttons writes the included list straight back into the command's group set. groupSet is
 * the shared master list that userCommandSet splits.
 */
package com.dorlavan.ixp.uiat.usercommand;

import com.dorlavan.ixp.core.group.GroupMgr;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.IncludeExcludePanel;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.ListModel;

public class UserCommandGroupPanel extends IncludeExcludePanel {
  private final UserCommandPanel userCommandPanel;
  private final AdminTool adminTool;
  private final JTabbedPane tabbedPane;
  /**
   * Master list of group names, kept in natural String order and refilled on every init.
   */
  private final TreeSet<String> groupSet = new TreeSet<String>();

  private final ActionListener allPurposeActionListener;

  public UserCommandGroupPanel(UserCommandPanel userCommandPanel,
      JTabbedPane pane) {
    super();

    this.userCommandPanel = userCommandPanel;
    this.adminTool = userCommandPanel.getAdminTool();
    this.tabbedPane = pane;

    setExcludedListHeaderText("iXp Groups NOT Included");
    setIncludedListHeaderText("iXp Groups Included");

    // -----------------------------------------------------
    // Set up the component listener to support "lazy-init"
    // -----------------------------------------------------
    userCommandPanel.addComponentListener(new ComponentListener() {
      @Override
      public void componentHidden(ComponentEvent e) {
      }

      @Override
      public void componentMoved(ComponentEvent e) {
      }

      @Override
      public void componentResized(ComponentEvent e) {
      }

      // Runs on each show, not just the first, so group names added elsewhere appear the next time
      // the panel is displayed.
      @Override
      public void componentShown(ComponentEvent e) {
        // Make sure we have the full/latest list
        init();
      }
    });

    // Shared by add and remove: the command's group set is replaced with exactly the names in the
    // included list, so a group the command held that is not in groupSet is not kept after a move.
    allPurposeActionListener = new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        HashSet<String> groups = new HashSet<String>();
        ListModel groupList = getIncludedList().getModel();
        int n = groupList.getSize();
        for (int i = 0; i < n; ++i) {
          Object o = groupList.getElementAt(i);
          groups.add(o.toString());
        }
        // Store it into the current UserCommand
        userCommandPanel.getCurrentUserCommand().setGroupSet(groups);
      }
    };

    setPostAddActionListener(allPurposeActionListener);
    setPostRemoveActionListener(allPurposeActionListener);

  }

  /**
   * Get the master list of all groups from Ixp, and store it in the groupSet.
   */
  public void init() {
    TreeSet<String> groups = (TreeSet<String>) UIPost.post(adminTool,
        GroupMgr.class, "getGroupNames",
        new Object[] { adminTool.getUser() },
        "Loading iXp group list", null,
        "Loading iXp group list:failed", new TreeSet<String>());
    // Cleared before refilling so names gone from the latest load do not linger.
    groupSet.clear();
    groupSet.addAll(groups);

    if (userCommandPanel.getCurrentUserCommand() != null) {
      userCommandSet(userCommandPanel.getCurrentUserCommand());
    }

  }

  /**
   * Reads the included list on demand and returns a new set of its entries as strings; same loop
   * as the add/remove listener, but nothing is stored.
   */
  public HashSet<String> getSelectedGroups() {
    HashSet<String> groups = new HashSet<String>();
    ListModel groupList = getIncludedList().getModel();
    int n = groupList.getSize();
    for (int i = 0; i < n; ++i) {
      Object o = groupList.getElementAt(i);
      groups.add(o.toString());
    }
    return groups;
  }

  /**
   * Refreshes the group lists for the given user command
   * 
   * @param userCommand
   */
  public void userCommandSet(UserCommand userCommand) {
    this.getIncludedList().setListData(new Object[0]);
    this.getNotIncludedList().setListData(new Object[0]);

    Vector<String> selected = new Vector<String>();
    Vector<String> notSelected = new Vector<String>();

    // A null command leaves both lists empty.
    if (userCommand == null) {
      getIncludedList().setListData(selected);
      getNotIncludedList().setListData(notSelected);
      return;
    }

    // E.g. groupSet {Ops, admin} and a command holding {admin} give included [admin] and excluded
    // [Ops].
    for (String group : groupSet) {
      if (userCommand.getGroupSet().contains(group)) {
        selected.add(group);
      } else {
        notSelected.add(group);
      }
    }
    // Sort the lists
    Collections.sort(selected, new IgnoreCaseComparator());
    Collections.sort(notSelected, new IgnoreCaseComparator());
    this.getIncludedList().setListData(selected);
    this.getNotIncludedList().setListData(notSelected);

  }

  public String getTabLabel() {
    return "iXp Group";
  }

}
