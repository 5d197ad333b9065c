/*
 * Renders the icon column of the console table: each cell shows only an icon chosen by IconFactory
 * for the job, a status tooltip, and a black top and left edge. A cell counts as selected when the
 * table says so or when the shared UI context holds the job's full name. Unselected cells take the
 * background that UIAutoservContext gives that job.
 */
package com.dorlavan.ixp.ui.ixpj.console;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobStatus;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;
import com.dorlavan.ixp.ui.ixpj.IconFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for job icons in the console table
 */
public class ConsoleIconCellRenderer extends DefaultTableCellRenderer {

    private final ConsoleTable consoleTable;

    public ConsoleIconCellRenderer(ConsoleTable consoleTable) {
        this.consoleTable = consoleTable;
    }

    /**
     * Has empty insets but paints a black line along the top and left of the cell, so neighbouring
     * cells form a grid.
     */
    private Border border = new EmptyBorder(0, 0, 0, 0) {

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

            g.setColor(Color.black);
            g.drawLine(x, y, x + width - 1, y);
            g.drawLine(x, y, x, height + y - 1);
        }
    };

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        IxpUI ixpUI = IxpUI.getInstance();

        boolean selected = isSelected;

        // value is used only for this check: if it is not a Job or the lookup fails, the table's
        // own selection flag is kept. ThreadDeath is rethrown so stopping the thread still works.
        try {
            Job job = ((Job) value);
            if (ixpUI.getUIContext().isSelected(job.getFullName())) {
                selected = true;
            }
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable e) {
        }

        // The job actually drawn is taken from the table by row offset, not from value.
        Job job = consoleTable.getJobByOffset(row);

        JLabel ret = (JLabel) super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        if (!selected) {
            ret.setBackground(UIAutoservContext.getBackground(job));
        }

        // Clears any text super set from value so that only the icon shows.
        ret.setText("");
        int status = job.getStatus();

        // job type 98 is shown with a closed box icon
        if (job.getJob_type() == 98) {
            ret.setIcon(IconFactory.getClosedBoxIcon(job));
        } else {
            ret.setIcon(IconFactory.getJobIcon(job));
        }

        ret.setBorder(border);
        ret.setToolTipText(JobStatus.getStatusString(job.getStatus()));

        return ret;
    }
}
