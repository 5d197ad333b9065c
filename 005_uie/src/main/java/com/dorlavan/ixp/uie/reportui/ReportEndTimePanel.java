/*
 * Edits a report's end time through an embedded SendeventTimePanel. Loading a relative-time report
 * resets the picker to now; any other report shows its stored end time. Each change the picker
 * reports is written back to ReportUI's current report.
 */
package com.dorlavan.ixp.uie.reportui;

import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.sendeventdialog.SETimeListener;
import com.dorlavan.ixp.uie.sendeventdialog.SendeventTimePanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel for displaying and setting the end time of a report.
 */
class ReportEndTimePanel extends ReportBasePanel implements SETimeListener {

  SendeventTimePanel timePanel;
  private final ReportUI reportUI;

  /**
   * Constructor.
   * 
   * @param reportUI
   *                the owning report UI
   */
  ReportEndTimePanel(ReportUI reportUI) {
    super(reportUI.getIxpUI(), "End Time");
    this.reportUI = reportUI;
    this.timePanel = new SendeventTimePanel(false, IxpJUI.getInstance(reportUI
        .getIxpUI()));
    TitledBorder border = new TitledBorder(new LineBorder(Color.black), "End Time");
    border.setTitleColor(Color.black);
    this.setBorder(border);
    this.setLayout(new BorderLayout());
    this.timePanel.setListener(this);
    this.add(timePanel, BorderLayout.CENTER);
  }

  /**
   * For a relative-time report the stored end time is not shown; the current moment is shown
   * instead.
   */
  public void setReport(RunReport report) {
    if (report.isRelativeTime()) {
      timePanel.setToNow();
    } else {
      timePanel.setToTime(report.getEndTime());
    }
  }

  /**
   * Overrides JPanel.setEnabled, so the base class's owner check enables or disables only the
   * picker.
   */
  public void setEnabled(boolean en) {
    timePanel.setEnabled(en);
  }

  @Override
  public void seTimeUpdate() {
    reportUI.getCurrentReport().setEndTime(timePanel.getDate());
  }

  public void setToNow() {
    timePanel.setToNow();
  }
}
