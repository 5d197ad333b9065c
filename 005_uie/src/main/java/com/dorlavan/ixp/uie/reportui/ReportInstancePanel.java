/*
 * Lets the user pick the Autosys instance for a report. The combo holds the site's active
 * instances in sorted order plus an "<ALL>" entry, which is selected by default. Each selection
 * change is written to ReportUI's current report.
 */
package com.dorlavan.ixp.uie.reportui;

import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Class for selecting active instance screen object.
 */
class ReportInstancePanel extends ReportBasePanel {

  private JComboBox instanceCombo;

  ReportInstancePanel(final ReportUI reportUI) {
    super(reportUI.getIxpUI(), "Instance");

    TitledBorder border = new TitledBorder(new LineBorder(Color.black),
        "Autosys Instance");
    border.setTitleColor(Color.black);
    this.setBorder(border);

    IxpJUI jui = IxpJUI.getInstance(IxpUI.getInstance());
    String[] instances = jui.getSite().getActiveInstanceSet()
        .toArray(new String[0]);
    Arrays.sort(instances);
    instanceCombo = new JComboBox(instances);
    // Appended after sorting, so "<ALL>" sits last rather than in sorted position.
    instanceCombo.addItem("<ALL>");
    instanceCombo.setSelectedItem("<ALL>");
    instanceCombo.setPreferredSize(new Dimension(200, 20));
    instanceCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        reportUI.getCurrentReport().setInstanceName(
            (String) instanceCombo.getSelectedItem());
      }
    });
    this.add(instanceCombo);
  }

  public void setReport(RunReport report) {
    // If the report names an instance not in the combo, the selection check fails. That name is
    // then added and selected, so it stays visible.
    instanceCombo.setSelectedItem(report.getInstanceName());
    if (!instanceCombo.getSelectedItem().equals(report.getInstanceName())) {
      instanceCombo.addItem(report.getInstanceName());
      instanceCombo.setSelectedItem(report.getInstanceName());
    }
  }

  public void setEnabled(boolean en) {
    instanceCombo.setEnabled(en);
  }
}
