/*
 * Renders cells of the console's job table, where every cell value is expected to be a Job. Each
 * call maps the view column to its model column, formats the matching job field through getField
 * and getFieldX, and styles the label: a border drawn in the job's foreground color, red text for
 * an open alarm, blue for a start or end within five minutes of the site's last update, and a gray
 * background when the job is selected in the UI context. Status cells instead return a JButton
 * cached per status code in the map the caller supplies, so one button per status is reused across
 * cells and repaints.
 */
package com.dorlavan.ixp.ui.ixpj.console;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobStatus;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Provides formatting rules for job table.
 */
public class ConsoleColorRenderer extends DefaultTableCellRenderer implements ConsoleConstants {

    private static final long serialVersionUID = 1L;

    private final IxpUI ixpUI;

    private final ConsoleTable console;

    /**
     * Owned by the caller and filled here lazily, one entry per status code.
     */
    private final HashMap<Integer, JButton> statusButtonMap;

    public ConsoleColorRenderer(ConsoleTable console, HashMap<Integer, JButton> statusButtonMap) {
        this.console = console;
        this.statusButtonMap = statusButtonMap;
        this.ixpUI = IxpUI.getInstance();
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Site site = console.getSite();
        TableColumnModel tcm = table.getColumnModel();
        // Columns can be reordered in the view, so the model index chooses the field while the
        // view index decides the outer edges.
        int colIndex = tcm.getColumn(column).getModelIndex();

        boolean adjIsSelected = isSelected;
        // If the value is not a Job, the exception is dropped and the incoming isSelected is kept;
        // ThreadDeath is still rethrown.
        try {
            Job job = (Job) value;
            if (ixpUI.getUIContext().isSelected(job.getFullName())) {
                adjIsSelected = true;
            }
        } catch (ThreadDeath th) {
            throw th;
        } catch (Throwable th) {
        }
        // The default renderer returns itself as a JLabel, already colored for the adjusted
        // selection state.
        JLabel component = (JLabel) super.getTableCellRendererComponent(table, value, adjIsSelected, hasFocus, row, column);
 
        final int top = 1;
        final int left = 2;
        int bottom = 0;
        int right = 0;

        // Every cell draws its own top and left lines; only the last row adds a bottom line and
        // only the last view column a right line, so neighbouring cells do not double them.
        if (row == table.getRowCount()-1) {
            bottom = 1;
        }

        if (column == tcm.getColumnCount()-1) {
            right = 1;
        }
        
        final int fTop = top;
        final int fLeft = left;
        final int fRight = right;
        final int fBottom = bottom;

        final Job job = (Job) value;
    
        // Overrides painting so the grid lines take the job's foreground color, while the insets
        // leave 1 pixel at the top and 2 at the left.
        final EmptyBorder emptyBorder = new EmptyBorder(top, left, bottom, right){
        	 public void paintBorder(Component c, Graphics g, int x, int y,
                     int width, int height) {
				g.setColor(UIAutoservContext.getForeground(job));
				g.drawLine(x, y, x + width - 1, y);
				g.drawLine(x, y, x, y + height - 1);
				 if (fBottom == 1) {
					  g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
				 }
				 if (fRight == 1) {
					  g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
				 }
        	}
         };
		component.setBorder(emptyBorder);
        

        // If formatting throws, the label is returned with the text the default renderer set,
        // skipping the font and colors below.
        try {
            Object fieldValue = getField((Job) value, colIndex);
            component.setText(fieldValue.toString());
        } catch (Exception ex) {
            return component;
        }
        
        component.setFont(ixpUI.getUIContext().getTableFont());

        if (colIndex == console.STATUS.columnIndex) {

            // A button is built only the first time a status appears, with that status's label,
            // color and table font; later cells of the same status reuse it unchanged.
            Integer statusKey = new Integer(job.getStatus());
            JButton jButton = statusButtonMap.get(statusKey);
            if (jButton == null) {
                String label = JobStatus.getStatusString(job.getStatus());
                jButton = new JButton(label);
                jButton.setBackground(ixpUI.getUIContext().getStatusColor(job.getStatus()));
                jButton.setFont(ixpUI.getUIContext().getTableFont());
                jButton.setHorizontalAlignment(JButton.LEFT);
                jButton.setBorder(emptyBorder);
                jButton.setMargin(new Insets(1, 1, 1, 1));
                statusButtonMap.put(statusKey, jButton);
            }
            return jButton;
        }

        if (job.hasOpenAlarm()) {
            component.setForeground(Color.red);
        } else {
            // Times are in seconds; the site's update time is in milliseconds and divided by 1000.
            // Example: update at 1,000,600,000 ms gives 1,000,600, and a start at 1,000,400 is 200
            // seconds old, under 300, so the text is blue.
            int ls = job.getLastStart();
            int le = job.getLastEnd();
            int st = (int) (site.getLastUpdateTime() / 1000);
            if (st - ls < 5 * 60) {
                component.setForeground(Color.blue);   // started within last 5 minutes
            } else if (st - le < 5 * 60 && job.getStatus() != 1) {
                component.setForeground(Color.blue);   // ended within last 5 minutes
                
            } else {
                component.setForeground(UIAutoservContext.getForeground(job));
            }
        }
        // A selected job gets the selection gray and a trailing space on its text.
        if (ixpUI.getUIContext().isSelected(job.getFullName())) {
            component.setBackground(SELECTION_BACKGROUND);
            component.setText(component.getText() + " ");
        } else {
            component.setBackground(UIAutoservContext.getBackground(job));
        }

        return component;
    }

    /**
     * A null or empty field becomes a single space, so the label never receives null or empty
     * text.
     */
    public Object getField(Job job, int colIndex) {
        Object result = getFieldX(job, colIndex);
        if (result == null) {
            return " ";
        }
        if (result.toString().length() == 0) {
            return " ";
        }
        return result;
    }

    public Object getFieldX(Job job, int colIndex) {

        Site site = console.getSite();
        String orderName = console.getPrimaryKey();

        IxpJUI ixpJUI = IxpJUI.getInstance(ixpUI);

        if (colIndex == console.INSTANCE.columnIndex) {
            return job.getInstance().getName();
        }
        if (colIndex == console.JOB_NAME.columnIndex) {
            String newName = "";
            // Indentation is capped at 8 levels of two spaces and applies only in autorep order to
            // jobs without an open alarm; depth 3 gives six spaces, and a job containing 4 jobs
            // shows as name(4).
            int autoservIndent = Math.min(8, job.getDepth());
            if (autoservIndent == 0 || !orderName.equals(AUTOREP_ORDER)) {
                // 0 indent, or not in autorep order
                newName = job.getName();
            } else {
                // nested order
                if (!job.hasOpenAlarm()) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < autoservIndent; i++) {
                        sb.append("  ");
                    }
                    sb.append(job.getName());
                    newName = sb.toString();
                } else {
                    newName = job.getName();
                }
            }
            if (job.getContainedJobs() > 0) {
                newName += "(" + job.getContainedJobs() + ")";
            }
            return newName;
        }
        if (colIndex == console.MACHINE.columnIndex) {
            return job.getLastRunMachine();
        }
        if (colIndex == console.START_TIME.columnIndex) {
            long dtstime = job.getLastStart();
            // Both 999999999 and 0 mean no time and show blank; other values are seconds,
            // multiplied by 1000 for Date.
            if (dtstime == 999999999L) {
                return "";
            }
            if (dtstime == 0) {
                return "";
            }
            dtstime = dtstime * 1000;
            Date date = new Date();
            date.setTime(dtstime);
            return UIAutoservContext.format(job, date);
        }
        if (colIndex == console.END_TIME.columnIndex) {
            long end = job.getLastEnd();
            if (end == 999999999L) {
                return "";
            }
            if (end == 0) {
                return "";
            }
            // Status 1 shows no end time even when one is recorded.
            if (job.getStatus() == 1) {
                return "";
            }
            end = end * 1000;
            Date date = new Date();
            date.setTime(end);
            return UIAutoservContext.format(job, date);
        }
        if (colIndex == console.DURATION.columnIndex) {
            // Blank start gives a blank duration; a 999999999 finish is replaced by the site's
            // last update time. Status 1 measures from start to that update time, floored at 0,
            // and otherwise a finish of 0 gives blank.
            int start = job.getLastStart();
            if (start == 999999999) {
                return "";
            }
            if (start == 0) {
                return "";
            }
            int finish = job.getLastEnd();
            if (finish == 999999999) {
                finish = (int) (site.getLastUpdateTime() / 1000);
            }
            int runduration = finish - start;
            if (job.getStatus() == 1) {
                runduration = Math.max(0, (int) (site.getLastUpdateTime() / 1000) - start);
            } else if (finish == 0) {
                return "";
            }
            // Hours appear only when nonzero and minutes and seconds are zero-padded: 3725 seconds
            // gives 1h02m05s and 59 seconds gives 00m59s.
            int hours = runduration / 3600;
            int rem = runduration - hours * 3600;
            int min = rem / 60;
            int sec = rem - min * 60;
            return "" + (hours > 0 ? "" + hours + 'h' : "") + (min > 9 ? "" + min : "0" + min) + 'm'
                    + (sec > 9 ? "" + sec : "0" + sec) + 's';
        }
        if (colIndex == console.NEXT_START_TIME.columnIndex) {
            long next = job.getNext_start_time();
            if (next == 999999999L) {
                return "";
            }
            if (next == 0) {
                return "";
            }
            next = next * 1000;
            Date date = new Date();
            date.setTime(next);
            return UIAutoservContext.format(job, date);
        }
        if (colIndex == console.ESTIMATED_END_TIME.columnIndex) {
            // Only status 1 jobs get an estimate; offline mode takes the start from the job's last
            // run, online mode from the job itself.
            if (job.getStatus() != 1) {
                return "";
            }
            if (ixpJUI.isOffLine()) {
                Run run = job.getLastRun();
                if (run == null) {
                    return "";
                }
                long estend = (run.getStart_time() + job.getAvg_runtime()) * 1000L;
                Date date = new Date();
                date.setTime(estend);
                return UIAutoservContext.format(job, date);
            }
            // Widening to long before multiplying keeps seconds times 1000 from overflowing int; a
            // start of 1,000,000 plus an average of 600 gives 1,000,600,000 ms.
            long estend = ((long) job.getLastStart() + job.getAvg_runtime()) * 1000;
            Date date = new Date();
            date.setTime(estend);
            return UIAutoservContext.format(job, date);
        }
        if (colIndex == console.APPLICATION.columnIndex) {
            return job.getApplication();
        }
        if (colIndex == console.GROUP.columnIndex) {
            return job.getGroup();
        }
        // Returned for any model column not matched above.
        return ".<unknown value>";
    }
}
