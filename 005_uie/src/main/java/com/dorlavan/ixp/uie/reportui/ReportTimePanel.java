/*
 * Chooses the time window of a run report: either relative, as a count of past hours, days or
 * weeks, or absolute, with explicit start and end panels. The two radio buttons swap which
 * sub-panel fills the center of actualPanel. Changes to the count or unit combos go through
 * RTActionListener, which converts them to hours and stores them as the current report's past
 * hours. Choosing absolute stores 0 instead. setReport loads the start and end times into the
 * child panels and then turns the report's past hours back into a count and a unit.
 */
package com.dorlavan.ixp.uie.reportui;

import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.core.util.IxpLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

class ReportTimePanel extends ReportBasePanel
{
    private final ReportUI reportUI;
    JComboBox typeCombo;
    private JComboBox pastHourCombo;
    /**
     * Holds the radio row at the top and either relativePanel or absolutePanel in the center.
     */
    final JPanel actualPanel = new JPanel(new BorderLayout());
    final JPanel rbPanel = new JPanel(new FlowLayout());
    
    JPanel absolutePanel = new JPanel(new GridLayout(2,1)); 
    JPanel relativePanel = new JPanel(new BorderLayout());
    
    JRadioButton relativeRB = new JRadioButton("Relative");
    JRadioButton absoluteRB = new JRadioButton("Absolute");
    
    /**
     * Child panels stacked inside absolutePanel; both are also reset to now whenever a nonzero
     * relative range is stored.
     */
    private final ReportStartTimePanel startTimePanel;
    private final ReportEndTimePanel endTimePanel;
    
    ReportTimePanel(final ReportUI reportUI)
    {
    	super(reportUI.getIxpUI(), "Time");
        this.reportUI = reportUI;
        startTimePanel = new ReportStartTimePanel(reportUI);
        endTimePanel = new ReportEndTimePanel(reportUI);
        
        setLayout(new BorderLayout());
        
        TitledBorder border = new TitledBorder(new LineBorder(Color.black), "Report Time");
        border.setTitleColor(Color.black);
        setBorder(border);
        
        absolutePanel.add(startTimePanel);
        absolutePanel.add(endTimePanel);
        
        String[] theNumbers =
        {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "24", "48", "72"
        };
        
        pastHourCombo = new JComboBox(theNumbers);
        pastHourCombo.setEditable(true);
        
        String[] types =
        {
            "hour(s)", "day(s)", "week(s)"
        };
        
        typeCombo = new JComboBox(types);
        
        RTActionListener al = new RTActionListener();
        pastHourCombo.addActionListener(al);
        typeCombo.addActionListener(al);
        
        JPanel jp1 = new JPanel(new GridLayout(1,2));
        jp1.add(pastHourCombo);
        jp1.add(typeCombo);
        JPanel jp2 = new JPanel(new FlowLayout());
        jp2.add(jp1);
        
        relativePanel.add(jp2, BorderLayout.NORTH);
        
        relativeRB.setFocusPainted(false);
        absoluteRB.setFocusPainted(false);
        
        ButtonGroup group = new ButtonGroup();
        group.add(relativeRB);
        group.add(absoluteRB);
        actualPanel.setBorder(new EtchedBorder());
        rbPanel.setBorder(new EtchedBorder());
        
        relativeRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                setRelative();
            }
        });
        
        absoluteRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                setAbsolute();
            }
        });
        
        rbPanel.add(relativeRB);
        rbPanel.add(absoluteRB);
        actualPanel.add(rbPanel, BorderLayout.NORTH);
        actualPanel.add(relativePanel, BorderLayout.CENTER);
        add(actualPanel, BorderLayout.CENTER);
        
    }
    
    class RTActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            
            // Fallback for count text that is not an integer. It is still scaled by the unit, so
            // bad text with "day(s)" gives 24 * 24 = 576 hours.
            int ph = 24;
            try
            {
                
                ph = Integer.parseInt((String) pastHourCombo.getSelectedItem());
            }
            catch (NumberFormatException nfe)
            {
                IxpLog.out.println(nfe.getMessage());
            }
            
            // Converts the count to hours: "2" with "week(s)" gives 2 * 168 = 336, "3" with
            // "day(s)" gives 72, and "hour(s)" leaves the count unchanged.
            String t = (String) typeCombo.getSelectedItem();
            if (t.equals("week(s)"))
                ph *= 24 * 7;
            else if (t.equals("day(s)"))
                ph *= 24;
            
            reportUI.getCurrentReport().setPastHours(ph);
            // A zero result stores 0 past hours without moving the start and end panels.
            if (ph != 0)
            {
                startTimePanel.setToNow();
                endTimePanel.setToNow();
            }
        }
    }
    
    private void setRelative()
    {
        relativeRB.setSelected(true);
        // removeAll drops rbPanel as well, so it is added back before the chosen sub-panel.
        // validate and repaint then lay out and redraw the swapped content.
        actualPanel.removeAll();
        actualPanel.add(rbPanel, BorderLayout.NORTH);
        actualPanel.add(relativePanel, BorderLayout.CENTER);
        actualPanel.validate();
        actualPanel.repaint();
    }
    
    public void setAbsolute()
    {
        // Unlike setRelative, this method writes to the report, setting past hours to 0 before
        // switching the display.
        reportUI.getCurrentReport().setPastHours(0);
        absoluteRB.setSelected(true);
        actualPanel.removeAll();
        actualPanel.add(rbPanel, BorderLayout.NORTH);
        actualPanel.add(absolutePanel, BorderLayout.CENTER);
        actualPanel.validate();
        actualPanel.repaint();
    }
    
    
    public void setReport(RunReport report)
    {
        // --------------------------
        // Set time for report
        startTimePanel.setReport(report);
        endTimePanel.setReport(report);
        
        // --------------------------
        // Set range
        if (report.isRelativeTime())
        {
            setRelative();
            int pastHours = report.getPastHours();
            if (pastHours > 0)
            {
                // Picks the largest unit that divides the hours evenly: 336 becomes 2 week(s), 48
                // becomes 2 day(s), and 30 stays 30 hour(s). The unit is set before the count.
                // Each setSelectedItem also fires RTActionListener, so the last event stores the
                // final count and unit as past hours again.
                if (pastHours % (24 * 7) == 0)
                {
                    typeCombo.setSelectedItem("week(s)");
                    int weeks = pastHours / (24 * 7);
                    pastHourCombo.setSelectedItem("" + weeks);
                }
                else if (pastHours % 24 == 0)
                {
                    typeCombo.setSelectedItem("day(s)");
                    int days = pastHours / 24;
                    pastHourCombo.setSelectedItem("" + days);
                }
                else
                {
                    typeCombo.setSelectedItem("hour(s)");
                    pastHourCombo.setSelectedItem("" + pastHours);
                }
            }
            else
            {
                // Zero or negative past hours are shown as a raw hour count.
                typeCombo.setSelectedItem("hour(s)");
                pastHourCombo.setSelectedItem("" + pastHours);
            }
        }
        else
        {
            setAbsolute();
            // With a count of 0, any listener run stores 0 hours, matching what setAbsolute wrote,
            // and skips resetting the time panels.
            pastHourCombo.setSelectedItem("0");
        }
    }
    
    
    /**
     * Disables both child panels and all four controls; the panel itself is not passed to the
     * superclass.
     */
    public void setEnabled(boolean enabled)
    {
        endTimePanel.setEnabled(enabled);
        startTimePanel.setEnabled(enabled);
        pastHourCombo.setEnabled(enabled);
        typeCombo.setEnabled(enabled);
        relativeRB.setEnabled(enabled);
        absoluteRB.setEnabled(enabled);
    }
    
    
}
