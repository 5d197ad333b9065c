/*
 * Contract for a report settings panel: load a RunReport, optionally with an enabled flag, and
 * expose its title and Swing panel.
 */
package com.dorlavan.ixp.uie.reportui;

import com.dorlavan.ixp.core.run.RunReport;

import javax.swing.JPanel;

public interface ReportPanelIF
{
    public void setReport(RunReport report);
    public void setReport(RunReport report, boolean enabled);
    public String getTitle();
    public JPanel getPanel();
}
