/*
 * Table model over a job's runs, shown in reverse list order so the last run in the list is row 0.
 * setJobRuns replaces the list and notifies listeners. getValueAt maps each display row back to
 * its list index and formats one of seven columns: run ID, status, start and end time, duration,
 * exit code and machine. getID derives a run ID from the row position and the count of database or
 * hybrid runs, and getLastRunIndex finds the row whose ID is 0. The model also holds the JTable it
 * feeds, so selection queries go through that table.
 */
package com.dorlavan.ixp.uie.defer;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobStatus;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * RunDataModel
 * <p>
 * Retrieve, create, and hold the model for the user interface in RunData
 */
public class RunDataModel extends AbstractTableModel {

    /**
     * Its status and type decide some cells, and it is passed to the time formatter.
     */
    private Job job;

    private JTable table;

    // the array list of job runs for the current job
    /**
     * List of runs
     *
     * @serial
     */
    private final ArrayList<Run> jobRunList;
    // the ordering of the columns
    private static final int ID = 0;
    /**
     * Column indexes match the order of COLUMN_NAMES, giving a COLUMN_COUNT of 7.
     */
    private static final int STATUS = ID + 1;
    private static final int START_TIME = STATUS + 1;
    private static final int END_TIME = START_TIME + 1;
    private static final int DURATION = END_TIME + 1;
    private static final int EXIT_CODE = DURATION + 1;
    private static final int MACHINE = EXIT_CODE + 1;
    private static final int COLUMN_COUNT = MACHINE + 1;

    // the column names

    protected static final String[] COLUMN_NAMES =
            new String[]{"", UIConstants.LABEL_STATUS, UIConstants.LABEL_START_TIME, UIConstants.LABEL_END_TIME, UIConstants.LABEL_DURATION, UIConstants.LABEL_EXIT_CODE, UIConstants.LABEL_MACHINE};


    /**
     * Constructs a RunDataModel for a job.
     *
     * @param job - the job whose runs we are inspecting
     */
    RunDataModel(Job job) {

        // associate this model with this job
        this.jobRunList = new ArrayList<>();
        this.job = job;
    }

    public JTable getTable() {
        return this.table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    /**
     * View index of the selected row, or -1 when nothing is selected.
     */
    public int getSelectedRowVal() {
        int rowVal = this.table.getSelectedRow();
        return rowVal;
    }

    public Run getSelectedRun() {
        // With 5 runs, row 0 maps to index 4; no selection gives -1, which maps to index 5 and
        // returns null.
        int row = this.table.getSelectedRow();
        // rows are shown in reverse list order
        int r = jobRunList.size() - row - 1;
        if (r < 0 || r >= jobRunList.size()) {
            return null;
        }
        Run runX = jobRunList.get(r);
        return runX;
    }

    /**
     * @return the number of rows
     */
    public int getRowCount() {
        return getRuns().size();
    }

    /**
     * @return the number of columns
     */
    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    /**
     * @return the name of the column for the given index
     * @param index the column number
     */
    @Override
    public String getColumnName(int index) {
        return COLUMN_NAMES[index];
    }

    /**
     * @return the job which this model makes runs for.
     */
    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    /**
     * Takes a list index, not a display row; any failure, including an out-of-range index, yields
     * ".".
     */
    private String getMachine(int row) {
        try {
            return jobRunList.get(row).getMachine();
        } catch (Throwable e) {
            return ".";
        }
    }

    /**
     * @return the runs, ArrayList<Run>
     */
    protected ArrayList<Run> getRuns() {
        return jobRunList;
    }

    /**
     * set runs, skipping null entries
     *
     * @param runList the runs
     */
    protected void setJobRuns(ArrayList<Run> runList) {
        // The list object is kept and only its contents are replaced, so a list obtained from
        // getRuns sees the new runs.
        jobRunList.clear();

        for (Run run : runList) {

            if (run == null) {
                continue;
            }
            jobRunList.add(run);
        }

        fireTableDataChanged();
    }

    /**
     * @return the value at the given row and column.  <p> The internals of
     * this method may change in the future.
     *
     * @param rownum - the row number for run
     * @param colnum - the column number for run
     */
    public Object getValueAt(int rownum, int colnum) {
        ArrayList runList = getRuns();
        // Reads wait while any RunDataFrame is being built.
        synchronized (RunDataFrame.LOCK) {

            if (runList == null)
                return "runs is null";
            // rows are shown in reverse list order
            int row = runList.size() - rownum - 1;
            // Out-of-range rows return a diagnostic string instead of throwing; with 5 runs, row 0
            // reads list index 4 and row 4 reads index 0.
            if (row >= runList.size())
                return "row too large:" + row + ":" + rownum;
            if (row < 0)
                return "row negative:" + row + ":" + rownum;
            if (runList.get(row) == null)
                return "runs[row]=null:" + row + ":" + rownum;


            if (colnum == ID) {
                // A negative ID marks a simulated run or a row before the first counted run; its
                // text depends on offline mode.
                if (getID(rownum) < 0) {
                    IxpJUI jui = IxpJUI.getInstance(IxpUI.getInstance());
                    if (jui.isOffLine()) {
                        return "SIMULATED";
                    }
                    return "FUTURE";
                }

                return "" + getID(rownum);
            }
            if (colnum == STATUS) {
                if (((Run) runList.get(row)).getSource() == Run.source_SIM)
                    return "FORECAST";
                return JobStatus.getStatusString(((Run) runList.get(row)).getStatus());
            }
            if (colnum == START_TIME) {

                // Times are held in seconds and scaled to milliseconds for Date.
                long millis = ((Run) runList.get(row)).getStart_time() * 1000L;
                return UIAutoservContext.format(this.job, new Date(millis));
            }
            if (colnum == END_TIME) {
                // Run ID 0 while the job's status is 1, or any run with status 1, gets an empty
                // cell; the same rule applies to duration and exit code.
                if (getID(rownum) == 0) {
                    if (this.job.getStatus() == 1)
                        return "";
                }
                if (((Run) runList.get(row)).getStatus() == 1) {
                    return "";
                }

                long millis = ((Run) runList.get(row)).getEnd_time();
                // An end time of 999999999 gives an empty cell.
                if (millis == 999999999L)
                    return "";
                return UIAutoservContext.format(this.job, new Date(millis * 1000));
            }
            if (colnum == DURATION) {
                if (getID(rownum) == 0) {
                    if (this.job.getStatus() == 1)
                        return "";
                }
                if (((Run) runList.get(row)).getStatus() == 1) {
                    return "";
                }

                Run run = ((Run) runList.get(row));
                int dtime = run.getEnd_time() - run.getStart_time();
                // Either time at 999999999 gives an empty cell.
                if (run.getEnd_time() == 999999999 || run.getStart_time() == 999999999)
                    return "";

                // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as
                // "1h02m05s"; under an hour the hours part is dropped, so 59 seconds gives
                // "00m59s".
                int hours = dtime / 3600;
                dtime -= 3600 * hours;
                int minutes = dtime / 60;
                dtime -= 60 * minutes;
                int seconds = dtime;
                return "" + (hours > 0 ? "" + hours + 'h' : "") + (minutes > 9 ? "" + minutes : "0" + minutes) + 'm' + (seconds > 9 ? "" + seconds : "0" + seconds) + 's';


            }
            if (colnum == EXIT_CODE) {
                if (getID(rownum) == 0) {
                    if (this.job.getStatus() == 1)
                        return "";
                }

                if (((Run) runList.get(row)).getStatus() == 1) {
                    return "";
                }

                int i = ((Run) runList.get(row)).getExitcode();
                // Exit code -656, and any job type other than 98 or 99, give an empty cell.
                if (i == -656) {
                    return "";
                }
                if ((this.job.getJob_type() == 99) || (this.job.getJob_type() == 98)) {
                    return "" + i;
                }
                return "";
            }
            if (colnum == MACHINE) {
                // Passes the list index already reversed above.
                return getMachine(row);

            }
            return ".unknown column";
        }
    }


    /**
     * Scans display rows from the top and returns the first whose ID is 0, or -1 when there is
     * none; an exception is printed and also yields -1.
     */
    protected int getLastRunIndex() {
        int result = -1;
        try {
            for (int i = 0; i < jobRunList.size(); i++) {
                if (getID(i) == 0) {
                    result = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes a display row and derives a run ID from its position.
     */
    protected int getID(int rownum) {
        if (jobRunList == null) {
            return -1;
        }
        // A rownum past the end gives a negative row, which is returned as is; a negative rownum
        // gives -1.
        int row = jobRunList.size() - rownum - 1;
        if (row >= jobRunList.size())
            return -1;
        if (row < 0)
            return row;
        if (jobRunList.get(row) == null) {

            IxpLog.out.println("unexpected null:row=" + row);
            return -1;
        }
        // Simulated runs always get ID -1.
        if (jobRunList.get(row).getSource() == Run.source_SIM) {
            return -1;
        }
        // Counts DB and hybrid runs over the whole list; the ID is rownum minus the number of
        // uncounted runs. Example: with 5 runs, 3 of them DB or hybrid, rownum 2 gives 0 and
        // rownum 4 gives 2.
        int j = 0;
        for (int i = 0; i < jobRunList.size(); i++) {
            if (jobRunList.get(i).getSource() == Run.source_DB || jobRunList.get(i).getSource() == Run.source_HYBRID) {
                j++;
            }
        }
        return rownum + j - jobRunList.size();
    }
}
