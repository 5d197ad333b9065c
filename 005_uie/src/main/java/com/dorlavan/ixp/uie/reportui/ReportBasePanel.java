/*
 * Base for the report editor's panels. It keeps the panel title and the signed-in user taken from
 * the IxpUI. On each report switch it decides whether the panel may be edited, then hands the
 * report to the subclass's one-argument setReport.
 */
package com.dorlavan.ixp.uie.reportui;

import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpUI;

import javax.swing.JPanel;

abstract class ReportBasePanel extends JPanel implements ReportPanelIF {

  private final String title;
  private final User user;
  private final IxpUI ixpUI;

  public ReportBasePanel(IxpUI ixpUI, String title) {
    this.ixpUI = ixpUI;
    user = ixpUI.getUser();
    this.title = title;
  }

  /**
   * Enabled when the report owner equals the user's name, or when the owner is the literal
   * "ixpAdmin" and the user holds the admin privilege. isActive is not consulted.
   */
  public void setReport(RunReport report, boolean isActive) {
    if (report.getOwner().equals(user.getName())) {
      setEnabled(true);
    } else if (report.getOwner().equals("ixpAdmin")
        && user.getIxpAdminPrivilegeB()) {
      setEnabled(true);
    } else {
      setEnabled(false);
    }
    setReport(report);
  }

  public abstract void setReport(RunReport report);

  public String getTitle() {
    return title;
  }

  public JPanel getPanel() {
    return this;
  }

}
