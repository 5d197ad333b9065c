/*
 * Edits the row limit of the current run report through an editable combo box of preset counts,
 * where "No Limit" stands for 0. Each combo action parses the chosen text and stores it as the
 * report's row count. setReport maps a report's count back to combo text.
 */
package com.dorlavan.ixp.uie.reportui;

import com.dorlavan.ixp.core.run.RunReport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

class ReportRowCountPanel extends ReportBasePanel
{
    
    /**
     * Preset choices only; because the combo is editable, any other count can be typed in.
     */
    final String[] numbers =
    {
        "No Limit", "100", "200", "500", "1000", "2000"
    };
    private JComboBox countCombo = new JComboBox(numbers);
    
    ReportRowCountPanel(final ReportUI reportUI)
    {
        super(reportUI.getIxpUI(), "Row Count");
        countCombo.setEditable(true);
        
        TitledBorder border = new TitledBorder(new LineBorder(Color.black), "Number of Rows Reported");
        border.setTitleColor(Color.black);
        setBorder(border);
        
        countCombo.setSelectedItem("<ALL>");
        countCombo.setPreferredSize(new Dimension(200, 20));
        countCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Text that is neither "No Limit" nor a parsable integer keeps this fallback, so
                // typing "abc" stores 1000 rows.
                int i = 1000;
                String rowStr = (String) countCombo.getSelectedItem();
                if(rowStr.equals("No Limit"))
                    i = 0;
                else {
                    try {
                        i = Integer.parseInt(rowStr);
                    } catch (Exception e) { }
                }
                reportUI.getCurrentReport().setRows(i);
            }
        });
        add(countCombo);
    }
    
    public void setReport(RunReport rrg)
    {
        // A count of zero is shown as "No Limit"; any other count, such as 750, becomes its
        // decimal text "750".
        int rr = rrg.getRows();
        String rows = "No Limit";
        if (rr != 0)
            rows = "" + rr;
        
        // Add the value to the list when it is not one of the predefined choices
        countCombo.setSelectedItem(rows);
        if (!rows.equals((String) countCombo.getSelectedItem()))
        {
            countCombo.addItem(rows);
            countCombo.setSelectedItem(rows);
        }
    }
    
    /**
     * Only the combo is toggled; the panel's own enabled state is left as it is.
     */
    public void setEnabled(boolean enabled)
    {
        countCombo.setEnabled(enabled);
    }
    
}
