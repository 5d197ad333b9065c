/*
 * Wraps a SendeventTimePanel to show and edit a run report's start time, and registers itself as
 * that panel's time listener. When the time changes, seTimeUpdate copies the panel's date into the
 * current report. setReport loads a report into the panel and uses the ignore flag so that this
 * load is not written back.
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

class ReportStartTimePanel extends ReportBasePanel implements SETimeListener
{
	private final ReportUI reportUI;
    SendeventTimePanel timePanel;
    /**
     * True only while setReport pushes an absolute start time into the time panel.
     */
    private boolean ignore = false;
    
    ReportStartTimePanel(final ReportUI reportUI)
    {
    	super(reportUI.getIxpUI(), "Start Time");
    	this.reportUI = reportUI; 
        timePanel = new SendeventTimePanel(false,IxpJUI.getInstance(reportUI.getIxpUI()));
        
        TitledBorder border = new TitledBorder(new LineBorder(Color.black), "Start Time");
        border.setTitleColor(Color.black);
        setBorder(border);
        
        setLayout(new BorderLayout());
        
        timePanel.setListener(this);
        add(timePanel, BorderLayout.CENTER);
    }
    
    public void setReport(RunReport report)
    {
        // Relative reports show the current time instead. This call is not wrapped by the ignore
        // flag, so any update it triggers reaches the report.
        if (report.isRelativeTime())
        {
            timePanel.setToNow();
        }
        else
        {
            ignore = true;
            timePanel.setToTime(report.getStartTime());
            ignore = false;
        }
    }
    
    
    /**
     * Only the inner time panel is toggled, not this panel through the superclass.
     */
    public void setEnabled(boolean enabled)
    {
        timePanel.setEnabled(enabled);
    }
    
    public void seTimeUpdate()
    {
        if (!ignore)
            reportUI.getCurrentReport().setStartTime(timePanel.getDate());
    }
    
    public void setToNow()
    {
        timePanel.setToNow();
    }
}
