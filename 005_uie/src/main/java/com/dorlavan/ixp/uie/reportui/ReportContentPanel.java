/*
 * Builds the body of the report window: a File menu, a tabbed pane and a start-up load. The menu
 * items act on ReportUI's current report. The tabbed pane holds each registered report panel
 * except the name panel, which sits above the tabs instead. At start-up, prepared reports and then
 * the context's reports are fed through ReportUI.setScreens. New reports and copies are named
 * through a repeated prompt, then registered in ReportUI's report map and name combo and shown.
 * ReportUI.notifyIxp runs after the load, after each delete and after each creation.
 */
package com.dorlavan.ixp.uie.reportui;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.WhiteMenuItem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;

/**
 * Contents of the ReportUI window.<br>
 * Does the following:<br>
 * 1. The menu<br>
 * 2. The tabs<br>
 * 3. initializes the screen objects<br>
 */

class ReportContentPanel extends JPanel {

  private final ReportUI reportUI;

  private final WhiteMenuItem save = new WhiteMenuItem("Save");
  private final WhiteMenuItem delete = new WhiteMenuItem("Delete");
  private final WhiteMenuItem copy = new WhiteMenuItem("Copy ...");
  private final WhiteMenuItem process = new WhiteMenuItem("Process ...");
  private final IxpUI ixpUI;
  private final User user;

  ReportContentPanel(final ReportUI reportUI) {

    this.reportUI = reportUI;
    this.ixpUI = reportUI.getIxpUI();
    user = ixpUI.getUser();
    setLayout(new BorderLayout());
    setBorder(new EtchedBorder());

    final JPanel jPanel = new JPanel(new BorderLayout());
    final JMenuBar jMenuBar = new JMenuBar();
    final JMenu jMenu = new JMenu("File");
    jMenuBar.add(jMenu);

    final WhiteMenuItem createNewReport = new WhiteMenuItem("Create New Report");
    createNewReport.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        createNewReport();
      }
    });
    jMenu.add(createNewReport);
    jMenu.add(save);
    save.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ReportUI.uiSaveReport(ixpUI, reportUI.getCurrentReport());
      }
    });
    jMenu.add(delete);
    delete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The name is read before the delete call so it can still be removed from the combo and
        // the map afterward. A false answer from the confirm dialog cancels all of these steps.
        String name = reportUI.getCurrentReport().getName();
        if (!OptionPane.showInternalConfirmDialog(reportUI
            .getContentPane(), "Delete report: " + name)) {
          return;
        }
        ReportUI.uiDeleteReport(ixpUI, reportUI.getCurrentReport());
        reportUI.getReportNameCombo().removeItem(name);
        reportUI.getReportMap().remove(name);
        reportUI.notifyIxp();
      }
    });
    jMenu.add(copy);
    copy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createNewReport(reportUI.getCurrentReport());
      }
    });
    jMenu.add(process);
    process.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        reportUI.process(reportUI.getCurrentReport().getName());
      }
    });

    final JTabbedPane jTabbedPane = new JTabbedPane();
    // ReportNamePanel is skipped because it is added NORTH of the tabs below, and a Swing
    // component can have only one parent.
    for (ReportPanelIF panel : reportUI.getReportPanelList()) {
      if (panel instanceof ReportNamePanel)
        continue;
      jTabbedPane.add(panel.getTitle(), panel.getPanel());
    }
    // The group panel needs the tab pane to enable or disable its own "iXp Group" tab. ReportUI
    // may return null for it, hence the check.
    if (reportUI.getGroupPanel() != null) {
      reportUI.getGroupPanel().setTabbedPane(jTabbedPane);
    }

    jPanel.add(jTabbedPane, BorderLayout.CENTER);
    jPanel.add(reportUI.getReportNamePanel(), BorderLayout.NORTH);
    this.add(jPanel, BorderLayout.CENTER);
    this.add(jMenuBar, BorderLayout.NORTH);
    // initialize reports
    RunReport reports[] = RunReport.getPreparedReports();
    for (RunReport report : reports) {
      reportUI.setScreens(report, this);
    }
    reports = ixpUI.getUIContext().getReports();
    for (RunReport report : reports) {
      reportUI.setScreens(report, this);
    }
    reportUI.notifyIxp();
  }

  public void createNewReport() {
    createNewReport(null);
  }

  /**
   * Prompts until a usable name is given or the dialog is cancelled (a null return). Each failure
   * shows an error and recurses with the same copyReport, so repeated failures nest calls. A
   * failure is a name that is blank after trimming, a name already in the report map, or an
   * IxpException from building the report. Example: entering "  sales " when "sales" exists trims
   * to "sales", hits the map check and prompts again.
   */
  public void createNewReport(RunReport copyReport) {
    String reportName = OptionPane.showInternalInputDialog(reportUI.getContentPane(),
        "Enter Report Name");
    if (reportName == null)
      return;
    reportName = reportName.trim();
    if (reportName.length() == 0) {
      OptionPane.showInternalErrorDialog(reportUI.getContentPane(),
          "Report name required");
      createNewReport(copyReport);
      return;
    }
    if (reportUI.getReportMap().get(reportName) != null) {
      OptionPane.showInternalErrorDialog(reportUI.getContentPane(),
          "Report by this name already defined");
      createNewReport(copyReport);
      return;
    }
    // A user who is not ixpAdmin but holds the admin privilege may choose to file the report under
    // the ixpAdmin owner. Anyone else owns the report personally.
    String owner = user.getName();
    if (!owner.equals("ixpAdmin") && user.getIxpAdminPrivilegeB()) {
      if (OptionPane.showInternalConfirmDialog(reportUI.getContentPane(),
          "New ixpAdmin report?")) {
        owner = "ixpAdmin";
      }
    }
    RunReport report = null;
    try {
      // A null copyReport builds an empty report. Otherwise RunReport.copyReport clones ReportUI's
      // current report under the new owner and name.
      if (copyReport == null) {
        report = new RunReport(owner, reportName);
      } else {
        report = RunReport.copyReport(reportUI.getCurrentReport(), owner, reportName);
      }
    } catch (final IxpException e) {
      OptionPane.showInternalErrorDialog(reportUI.getContentPane(), e.getMessage());
      createNewReport(copyReport);
      return;
    }
    // The map key and combo entry use the trimmed name, the same value the duplicate check used.
    reportUI.getReportMap().put(reportName, report);
    reportUI.getReportNameCombo().addItem(reportName);
    reportUI.setScreens(report, this);
    reportUI.notifyIxp();
  }

  public WhiteMenuItem getSaveMI() {
    return save;
  }

  public WhiteMenuItem getDeleteMI() {
    return delete;
  }

}
