/*
 * Filters a run report by run status with four check boxes, one per status code. A single listener
 * is attached to every box and rebuilds the full list of checked codes on each click. It then
 * stores that list in the current report as an int array. setReport does the reverse: it clears
 * all boxes and checks the ones whose codes appear in the report.
 */
package com.dorlavan.ixp.uie.reportui;

import com.dorlavan.ixp.core.run.RunReport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

class ReportStatusPanel extends ReportBasePanel
{
    
    /**
     * All boxes start checked, but this default stays visual until a box is clicked.
     */
    final JCheckBox successCB = new JCheckBox("SUCCESS", true);
    final JCheckBox failureCB = new JCheckBox("FAILURE", true);
    final JCheckBox terminatedCB = new JCheckBox("TERMINATED", true);
    final JCheckBox runningCB = new JCheckBox("RUNNING", true);
    /**
     * Scratch list reused by the listener; it is cleared at the start of every event, so it only
     * ever holds the current selection.
     */
    private final ArrayList selectedStatuses = new ArrayList();
    
    ReportStatusPanel(final ReportUI reportUI)
    {
        super(reportUI.getIxpUI(), "Status");
        setLayout(new BorderLayout());
        
        JPanel box = new JPanel();
        GridLayout g = new GridLayout(1,4);
        box.setLayout(g);
        
        TitledBorder border = new TitledBorder(new LineBorder(Color.black), "Run Status");
        border.setTitleColor(Color.black);
        setBorder(border);
        
        successCB.setFocusPainted(false);
        failureCB.setFocusPainted(false);
        terminatedCB.setFocusPainted(false);
        runningCB.setFocusPainted(false);
        
        box.setBorder(new EtchedBorder());
        box.add(successCB);
        box.add(failureCB);
        box.add(terminatedCB);
        box.add(runningCB);
        
        add(box, BorderLayout.NORTH);
        
        // Status codes: 4 = success, 5 = failure, 6 = terminated, 1 = running
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The array always follows the fixed box order, not the click order. With SUCCESS
                // and RUNNING checked the report gets {4, 1}, and with none checked it gets an
                // empty array.
                selectedStatuses.clear();
                if(successCB.isSelected())
                    selectedStatuses.add(new Integer(4));
                if(failureCB.isSelected())
                    selectedStatuses.add(new Integer(5));
                if(terminatedCB.isSelected())
                    selectedStatuses.add(new Integer(6));
                if(runningCB.isSelected())
                    selectedStatuses.add(new Integer(1));
                int[] states = new int[selectedStatuses.size()];
                for(int i=0;i<states.length;i++)
                {
                    states[i] = ((Integer) selectedStatuses.get(i)).intValue();
                }
                reportUI.getCurrentReport().setStatuses(states);
            }
        };
        
        successCB.addActionListener(al);
        failureCB.addActionListener(al);
        terminatedCB.addActionListener(al);
        runningCB.addActionListener(al);
    }
    
    
    public void setReport(RunReport report)
    {
        // Clearing first makes the boxes match exactly the codes in the report. Codes other than
        // 4, 5, 6 and 1 are ignored, and repeated codes are harmless. Check box setSelected fires
        // no action events, so loading does not rewrite the report's statuses.
        successCB.setSelected(false);
        failureCB.setSelected(false);
        terminatedCB.setSelected(false);
        runningCB.setSelected(false);
        int[] statuses = report.getStatuses();
        for(int i=0;i<statuses.length;i++)
        {
            if(statuses[i] == 4)
                successCB.setSelected(true);
            else if(statuses[i] == 5)
                failureCB.setSelected(true);
            else if(statuses[i] == 6)
                terminatedCB.setSelected(true);
            else if(statuses[i] == 1)
                runningCB.setSelected(true);
        }
    }
    
    
    /**
     * Only the check boxes are toggled, not the panel itself through the superclass.
     */
    public void setEnabled(boolean enabled)
    {
        successCB.setEnabled(enabled);
        failureCB.setEnabled(enabled);
        terminatedCB.setEnabled(enabled);
        runningCB.setEnabled(enabled);
    }
    
}
