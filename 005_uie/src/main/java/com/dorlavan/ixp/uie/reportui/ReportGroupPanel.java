/*
 * Tab for choosing which iXp groups a report includes, built on IncludeExcludePanel. The candidate
 * names are reloaded into groupSet each time the report dialog is shown: from GroupMgr for admin
 * users, from the user's own group list otherwise. setReport then splits them into the included
 * and excluded lists. Each add or remove rewrites the current report's group set from the whole
 * included list. setTabbedPane has to run before setReport, which finds this tab by its title.
 */
package com.dorlavan.ixp.uie.reportui;

import com.dorlavan.ixp.core.group.GroupMgr;
import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.IncludeExcludePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;

/**
 * Tab for choosing which iXp groups are included in a report.
 * <p>
 * Contains a list of included groups and a list of groups not included.
 */
public class ReportGroupPanel extends IncludeExcludePanel implements ReportPanelIF {

  private final ReportUI reportUI;
  private final IxpUI ixpUI;
  /**
   * Null until setTabbedPane is called; setReport dereferences it.
   */
  private JTabbedPane tabbedPane = null;
  /**
   * The TreeSet keeps candidate names unique. Display order comes from the case-insensitive sort
   * in setReport.
   */
  private final TreeSet<String> groupSet = new TreeSet<String>();
  private final ActionListener allPurposeActionListener;

  @SuppressWarnings("unchecked")
  public ReportGroupPanel(final ReportUI reportUI) {
    super();
    this.reportUI = reportUI;
    ixpUI = reportUI.getIxpUI();
    setExcludedListHeaderText("iXp Groups NOT Included");
    setIncludedListHeaderText("iXp Groups Included");
    // Refreshes the candidate list every time the dialog becomes visible, not only at
    // construction.
    reportUI.getDialog().addComponentListener(new ComponentListener() {
      public void componentHidden(ComponentEvent event) {
      }

      public void componentMoved(ComponentEvent event) {
      }

      public void componentResized(ComponentEvent event) {
      }

      public void componentShown(ComponentEvent event) {
        ReportGroupPanel.this.init();
      }
    });
    // Add and remove share this listener. It rebuilds the set from every entry left in the
    // included list instead of applying the single change, so after each edit the report matches
    // the list.
    allPurposeActionListener = new ActionListener() {
      @SuppressWarnings("unchecked")
      public void actionPerformed(ActionEvent event) {
        HashSet<String> set = new HashSet<String>();
        ListModel model = getIncludedList().getModel();
        int max = model.getSize();
        for (int x = 0; x < max; ++x) {
          set.add(model.getElementAt(x).toString());
        }
        reportUI.getCurrentReport().setGroupSet(set);
      }
    };
    setPostAddActionListener(allPurposeActionListener);
    setPostRemoveActionListener(allPurposeActionListener);
  }

  public void setTabbedPane(JTabbedPane tabbedPane) {
    this.tabbedPane = tabbedPane;
  }

  public void init() {
    // Admin users get names from a UIPost call to GroupMgr.getGroupNames with the user; the result
    // replaces groupSet's contents.
    if (ixpUI.getUser().getIxpAdminPrivilegeB()) {
      TreeSet<String> set = (TreeSet<String>) UIPost.post(ixpUI, GroupMgr.class,
          "getGroupNames", new Object[] { ixpUI.getUser() }, "Loading iXp group list",
          null, "Loading iXp group list:failed", new TreeSet<String>());
      groupSet.clear();
      groupSet.addAll(set);
    } else {
      ArrayList<String> groupNameList = ixpUI.getUser().getGroupList()
          .getGroupNameList();
      groupSet.clear();
      groupSet.addAll(groupNameList);
    }
    if (reportUI.getCurrentReport() != null)
      setReport(reportUI.getCurrentReport());
  }

  /**
   * Used to set from data from the report object.
   */
  public void setReport(RunReport report) {
    // Both lists are emptied first, so no entries from the previous report remain when the tab is
    // disabled below.
    getIncludedList().setListData(new Object[0]);
    getNotIncludedList().setListData(new Object[0]);
    int tab = tabbedPane.indexOfTab("iXp Group");
    // With an empty user group list the tab is disabled. If it was selected, selection moves to
    // the tab titled "Jobs".
    if (ixpUI.getUser().getGroupList().size() == 0) {
      tabbedPane.setEnabledAt(tab, false);
      if (tab == tabbedPane.getSelectedIndex()) {
        tab = tabbedPane.indexOfTab("Jobs");
        tabbedPane.setSelectedIndex(tab);
      }
      return;
    }
    tabbedPane.setEnabledAt(tab, true);
    Vector<String> yesVector = new Vector<String>();
    Vector<String> notVector = new Vector<String>();
    Iterator<String> it = groupSet.iterator();
    while (it.hasNext()) {
      String groupName = it.next();
      // Groups in the report but absent from groupSet are not listed. Example: groupSet {b, A, c}
      // and report set {c} give included [c] and excluded [A, b].
      if (report.getGroupSet().contains(groupName)) {
        yesVector.add(groupName);
      } else {
        notVector.add(groupName);
      }
    }
    Collections.sort(yesVector, new IgnoreCaseComparator());
    Collections.sort(notVector, new IgnoreCaseComparator());
    getIncludedList().setListData(yesVector);
    getNotIncludedList().setListData(notVector);
  }

  public String getTabLabel() {
    return "iXp Group";
  }

  public JPanel getPanel() {
    return this;
  }

  public String getTitle() {
    return "iXp Group";
  }

  /**
   * isActive is ignored and no owner check runs; this class does not extend ReportBasePanel.
   */
  public void setReport(RunReport report, boolean isActive) {
    setReport(report);
  }
}
