/*
 * Header panel with the report-name combo and an owner label. Choosing a name looks the report up
 * in ReportUI's map and shows it through setScreens. setReport rebuilds the combo from every
 * report in the map, in sorted order, and selects the given report.
 */
package com.dorlavan.ixp.uie.reportui;

import com.dorlavan.ixp.core.run.RunReport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Class for selecting/entering report name and displaying owner name screen object.
 */
class ReportNamePanel extends ReportBasePanel {

  private final ReportUI reportUI;
  private final JComboBox reportNameCombo;
  private final JLabel ownerLabel = new JLabel("owner:PatGrey");

  ReportNamePanel(final ReportUI reportUI) {
    super(reportUI.getIxpUI(), "Report");
    this.setLayout(new BorderLayout());
    this.reportUI = reportUI;

    TitledBorder border = new TitledBorder(new LineBorder(Color.black), "Report");
    border.setTitleColor(Color.black);
    this.setBorder(border);

    reportNameCombo = new JComboBox();
    reportNameCombo.setBackground(Color.white);
    reportNameCombo.setPreferredSize(new Dimension(200, 20));
    reportNameCombo.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent event) {
        String name = (String) reportNameCombo.getSelectedItem();
        // Skips events with no selection, names missing from the map, and map entries whose report
        // carries a different name than its key.
        if (name == null)
          return;
        RunReport report = reportUI.getReportMap().get(name);
        if (report == null)
          return;
        if (!name.equals(report.getName())) {
          return;
        }
        reportUI.setScreens(report, reportUI.getReportContentPanel());
      }
    });
    JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    tempPanel.add(reportNameCombo);
    add(tempPanel, BorderLayout.CENTER);

    add(ownerLabel, BorderLayout.EAST);
  }

  public void setReport(RunReport report) {
    String owner = report.getOwner();
    // A blank or whitespace-only owner is shown as " ixp " in the label only; the report is not
    // changed.
    if (owner.trim().length() == 0)
      owner = " ixp ";
    ownerLabel.setText("Owner: " + owner);
    HashMap reportMap = reportUI.getReportMap();
    // Items are the reports' own names, not the map keys, sorted in natural String order, so
    // uppercase sorts first: "Zeta" precedes "alpha".
    String[] items = new String[reportMap.size()];
    int pos = 0;
    Iterator it = reportMap.values().iterator();
    while (it.hasNext()) {
      items[pos] = (((RunReport) it.next()).getName());
      ++pos;
    }
    Arrays.sort(items);
    reportNameCombo.removeAllItems();
    for (int loop = 0; loop < items.length; ++loop) {
      reportNameCombo.addItem(items[loop]);
    }
    reportNameCombo.setSelectedItem(report.getName());
  }

  /**
   * Returns the live combo, so callers that add or remove items change what this panel shows.
   */
  public JComboBox getReportNameCombo() {
    return reportNameCombo;
  }
}
