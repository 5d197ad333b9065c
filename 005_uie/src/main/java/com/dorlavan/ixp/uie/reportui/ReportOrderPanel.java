/*
 * Lets the user pick how a run report is ordered and whether it covers only the last run. Each
 * choice is written straight into the report that the owning ReportUI currently holds. The three
 * order buttons share a ButtonGroup, so only one order is selected, and each button pushes its
 * numeric sort type when clicked; the check box pushes its state the same way. setReport works the
 * other way, loading a report's sort type and last-run flag into the controls, and setEnabled
 * toggles every control along with the panel itself.
 */
package com.dorlavan.ixp.uie.reportui;

import com.dorlavan.ixp.core.run.RunReport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

class ReportOrderPanel extends ReportBasePanel
{
    JRadioButton autorepRB = new JRadioButton("Autorep Order");
    JRadioButton alphabetRB = new JRadioButton("Alphabetical Order");
    JRadioButton startRB = new JRadioButton("Order by Start Time");
    /**
     * Kept outside the button group, so it is independent of whichever order is chosen.
     */
    JCheckBox lastRunOnly = new JCheckBox("Last Run Only", false);
    
    
    ReportOrderPanel(final ReportUI reportUI)
    {
    	super(reportUI.getIxpUI(), "Order");
        
        TitledBorder border = new TitledBorder(new LineBorder(Color.black), "Report Order");
        border.setTitleColor(Color.black);
        setBorder(border);
        
        autorepRB.setFocusPainted(false);
        alphabetRB.setFocusPainted(false);
        startRB.setFocusPainted(false);
        lastRunOnly.setFocusPainted(false);
        
        setLayout(new BorderLayout());
        ButtonGroup group = new ButtonGroup();
        JPanel jp = new JPanel(new FlowLayout());
        jp.setBorder(new EtchedBorder());
        jp.add(autorepRB);
        jp.add(alphabetRB);
        jp.add(startRB);
        group.add(autorepRB);
        group.add(alphabetRB);
        group.add(startRB);
        
        // The order buttons sit at the top, and the check box row fills the center below them.
        add(jp, BorderLayout.NORTH);
        
        // Sort types: 3 = autorep order, 2 = alphabetical, 1 = by start time
        autorepRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                reportUI.getCurrentReport().setSortType(3);
            }
        });
        
        alphabetRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                reportUI.getCurrentReport().setSortType(2);
            }
        });
        
        startRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                reportUI.getCurrentReport().setSortType(1);
            }
        });
        
        lastRunOnly.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                reportUI.getCurrentReport().setLastRunOnly(lastRunOnly.isSelected());
            }
        });
        
        JPanel jp1 = new JPanel(new FlowLayout());
        jp1.setBorder(new EtchedBorder());
        jp1.add(lastRunOnly);
        
        JPanel jp2 = new JPanel(new BorderLayout());
        jp2.add(jp1, BorderLayout.NORTH);
        
        add(jp2, BorderLayout.CENTER);
        
        // This default only changes the display: setSelected fires no action events, so no sort
        // type is written to the report here.
        autorepRB.setSelected(true);
    }

    
    /**
     * Any sort value other than 2 or 1, including 3 and unknown values, selects the autorep
     * button. Selecting a button from code fires no action events, so loading never writes back
     * into the report.
     */
    public void setReport(RunReport report)
    {
        int sort = report.getSortType();
        if(sort == 2)
            alphabetRB.setSelected(true);
        else if(sort == 1)
            startRB.setSelected(true);
        else
            autorepRB.setSelected(true);
        
        lastRunOnly.setSelected(report.getLastRunOnly());
    }
        
    /**
     * Each control is disabled on its own, and then the panel itself is disabled through the
     * superclass.
     */
    public void setEnabled(boolean enabled)
    {
        autorepRB.setEnabled(enabled);
        startRB.setEnabled(enabled);
        alphabetRB.setEnabled(enabled);
        lastRunOnly.setEnabled(enabled);
        super.setEnabled(enabled);
    }
    
}
