/*
 * Renders the job type column of the console table as a bold type code of at most four characters,
 * with the full code and long name in a tooltip. Selection, background and the black top and left
 * border follow the same rules as the icon column renderer.
 */
package com.dorlavan.ixp.ui.ixpj.console;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobType;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for the job type column in the console table
 */
public class ConsoleJobTypeCellRenderer extends DefaultTableCellRenderer {

    private final ConsoleTable consoleTable;

    public ConsoleJobTypeCellRenderer(ConsoleTable consoleTable) {
        this.consoleTable = consoleTable;
    }

    /**
     * The left inset of 2 keeps the text off the painted left line.
     */
    private Border border = new EmptyBorder(0, 2, 0, 0) {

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

        // A value that is not a Job, or any failure in the lookup, leaves the table's flag in
        // force; ThreadDeath still propagates.
        try {
            Job job = ((Job) value);
            if (ixpUI.getUIContext().isSelected(job.getFullName())) {
                selected = true;
            }
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable e) {
        }

        // The row offset, not value, picks the job whose type and background are shown.
        Job job = consoleTable.getJobByOffset(row);

        JLabel ret = (JLabel) super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        if (!selected) {
            ret.setBackground(UIAutoservContext.getBackground(job));
        }

        String jobtypestr = JobType.getString(job.getJob_type());
        // Codes longer than four characters are cut, so a six-character code shows its first four;
        // the tooltip keeps the full code.
        if (jobtypestr.length() > 4) {
            jobtypestr = jobtypestr.substring(0, 4);
        }

        ret.setText(jobtypestr);

        ret.setBorder(border);
        ret.setToolTipText(JobType.getString(job.getJob_type())
                + ":" + JobType.getLongName(job.getJob_type()));

        Font f = ret.getFont();
        // Bold and never smaller than 11 points: size 9 becomes 11, while size 13 stays 13.
        ret.setFont(new Font(f.getName(), Font.BOLD, Math.max(11, f.getSize())));

        return ret;
    }
}
