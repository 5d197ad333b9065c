/*
 * Builds a dialog that shows a job's runs in a sortable, single-selection table, with a label
 * above giving the job name and run count and a RunDataControlPanel below. The constructor fills a
 * RunDataModel from the job's runs and wires the panel to the table's selection and to the Dismiss
 * button. It also listens to the model, so each change rewrites the label, rewraps the table in a
 * fresh scroll pane and scrolls to the row whose run ID is 0. The dialog size is read from and
 * written back to UI properties, and RunDataFrameMonitor is marked active from construction until
 * the window closes. The whole build runs under a lock that the model's cell reads also take.
 */
package com.dorlavan.ixp.uie.defer;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.defer.RunDataFrameMonitor;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Dialog listing the runs of a job.
 * <p>
 * It holds a label, the run table and a control panel.
 */
public class RunDataFrame extends IxpDialog {

    /**
     * Static, so it is shared by every RunDataFrame and by RunDataModel.getValueAt; cell reads
     * from any model wait while any frame is being built.
     */
    protected static Object LOCK = new Object();



    /**
     * The run table
     *
     * @serial
     */
    private JTable table;

    /**
     * The data model for this table.
     *
     * @serial
     */
    private final RunDataModel runDataModel;

    /**
     * The toolkit this program was launched with.
     *
     * @serial
     */
    private IxpUI ixpUIInstance;

    /**
     * job name and run count
     *
     * @serial
     */
    private JLabel label;

    /**
     * scroll pane holding the table
     *
     * @serial
     */
    private JScrollPane scrollPane;

    /**
     * this dialog, for use in listeners
     *
     * @serial
     */
    private RunDataFrame instanceX;
    /**
     * RunDataFrame width
     *
     * @serial
     */
    private int width;
    /**
     * RunDataFrame height
     *
     * @serial
     */
    private int height;

    /**
     * Constructs a RunData for a job.
     *
     * @param ixpUIInstance - the toolkit this progrma was launched with
     * @param job           - the job whose runs we are inspecting
     */
    public RunDataFrame(IxpUI ixpUIInstance, Job job) {
        super(ixpUIInstance, UIConstants.LABEL_JOB_RUN_DATA);
        synchronized (LOCK) {
            this.ixpUIInstance = ixpUIInstance;
            // Kept so the anonymous listeners below can reach this dialog's fields;
            // RunDataFrame.this reaches the same object.
            instanceX = this;
            // 800 and 500 are the default values passed in with the saved size keys.
            width = this.ixpUIInstance.getIntProperty(".prop.RunData.width", 800);
            height = this.ixpUIInstance.getIntProperty(".prop.RunData.height", 500);
            setPreferredSize(new Dimension(width, height));
            getContentPane().addComponentListener(new ComponentListener() {
                public void componentHidden(ComponentEvent e) {
                }

                ;

                public void componentMoved(ComponentEvent e) {
                }

                ;

                public void componentShown(ComponentEvent e) {
                }

                ;

                // Writes the width and height fields back under the RunData keys and reapplies
                // them as the preferred size; those fields are assigned only in this constructor,
                // so the values written are the ones read above.
                public void componentResized(ComponentEvent e) {
                    RunDataFrame.this.ixpUIInstance.setProperty(".prop.RunData.width", "" + RunDataFrame.this.instanceX.width);
                    RunDataFrame.this.ixpUIInstance.setProperty(".prop.RunData.height", "" + RunDataFrame.this.instanceX.height);
                    RunDataFrame.this.setPreferredSize(new Dimension(RunDataFrame.this.instanceX.width, RunDataFrame.this.instanceX.height));
                }

                ;
            });

            runDataModel = new RunDataModel(job);
            table = new JTable(runDataModel);
            // Clicking a header re-sorts the rows through a sorter attached to the table.
            table.setAutoCreateRowSorter(true);
            // The model reads the selected row from this table, so this must be set before
            // getSelectedRun is used.
            runDataModel.setTable(table);
            // Copied into an ArrayList because setJobRuns takes one; null runs are dropped there
            // and a data-changed event is fired. The frame's own model listener is not registered
            // yet, so this first event reaches only the table, and the label further down is built
            // directly with the count.
            Run[] allJobRuns = job.getAllRuns();
            ArrayList jobRunList = new ArrayList();
            for (Run run : allJobRuns) {
                jobRunList.add(run);
            }
            runDataModel.setJobRuns(jobRunList);

            // A second resize listener stores the same width and height fields under the RunDetail
            // keys.
            getContentPane().addComponentListener(new ComponentListener() {
                public void componentHidden(ComponentEvent e) {
                }

                ;

                public void componentMoved(ComponentEvent e) {
                }

                ;

                public void componentShown(ComponentEvent e) {
                }

                ;

                public void componentResized(ComponentEvent e) {
                    RunDataFrame.this.ixpUIInstance.setProperty(".prop.RunDetail.width", "" + RunDataFrame.this.instanceX.width);
                    RunDataFrame.this.ixpUIInstance.setProperty(".prop.RunDetail.height", "" + RunDataFrame.this.instanceX.height);
                    RunDataFrame.this.setPreferredSize(new Dimension(RunDataFrame.this.instanceX.width, RunDataFrame.this.instanceX.height));
                }

                ;
            });


            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.setGridColor(Color.black);

            // getColumn looks up by identifier, which for these columns is the model's column
            // name; an unknown name throws IllegalArgumentException, so the labels used here must
            // match COLUMN_NAMES.
            for (String name : RunDataModel.COLUMN_NAMES) {
                table.getColumn(name).setPreferredWidth(100);
            }

            Font font = getIxpUI().getUIContext().getTableFont();
            table.setFont(font);
            // The header keeps the table font's family and size but is bold.
            table.getTableHeader().setFont(new Font(font.getName(), Font.BOLD, font.getSize()));

            table.getColumn(UIConstants.LABEL_STATUS).setCellRenderer(new RunDataColorRenderer());


            // The unnamed first column holds the run ID.
            table.getColumn("").setMinWidth(40);

            table.getColumn(UIConstants.LABEL_START_TIME).setMinWidth(150);
            table.getColumn(UIConstants.LABEL_END_TIME).setMinWidth(150);
            scrollPane = new JScrollPane(table);

            RunDataControlPanel controlPanel = new RunDataControlPanel(runDataModel);
            label = new JLabel(job.getFullName() + ':' + UIConstants.LABEL_RUNS + '=' + runDataModel.getRuns().size());
            label.setForeground(Color.black);

            controlPanel.getDismissB().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    RunDataFrame.this.setVisible(false);
                    RunDataFrame.this.dispose();
                }
            });

            // The control panel is told of every selection change in the table.
            table.getSelectionModel().addListSelectionListener(controlPanel);


            controlPanel.getRetrieveAllB().setEnabled(true);
            controlPanel.getViewDetailB().setEnabled(true);
            // In offline mode the two buttons enabled just above are turned off again.
            if (IxpJUI.getInstance(ixpUI).isOffLine()) {
                controlPanel.getRetrieveAllB().setEnabled(false);
                controlPanel.getViewDetailB().setEnabled(false);
            }

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(label, BorderLayout.NORTH);
            getContentPane().add(scrollPane, BorderLayout.CENTER);
            getContentPane().add(controlPanel, BorderLayout.SOUTH);

            // Display row whose run ID is 0, or -1 when there is none.
            int lastRun = runDataModel.getLastRunIndex();
            if (lastRun >= 0) {
                // The size check guards the selection call, which throws when the row is out of
                // range.
                if (runDataModel.getRuns().size() > 0) {
                    table.setRowSelectionInterval(lastRun, lastRun);
                    // scroll so the last run is visible, a little below the top
                    Point p = new Point(0, Math.max(0, lastRun * (table.getRowHeight() + table.getRowMargin() - 1) - 60));
                    // For example, with row height 16 and row margin 1 each row counts 16 pixels,
                    // so lastRun 10 gives y = 160 - 60 = 100, while rows 0 to 3 clamp to 0.
                    scrollPane.getViewport().setViewPosition(p);
                }
            }

            // Registered after the initial fill, so it runs only on later model changes.
            runDataModel.addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {

                    RunDataFrame.this.label.setText(job.getFullName() + ':' + UIConstants.LABEL_RUNS + '=' + RunDataFrame.this.runDataModel.getRuns().size());

                    int lastRun = RunDataFrame.this.runDataModel.getLastRunIndex();
                    // The table is rewrapped in a new scroll pane, and validate at the end makes
                    // the layout pick up the replacement.
                    RunDataFrame.this.instanceX.getContentPane().remove(RunDataFrame.this.scrollPane);
                    RunDataFrame.this.scrollPane = new JScrollPane(RunDataFrame.this.table);

                    RunDataFrame.this.instanceX.getContentPane().add(RunDataFrame.this.scrollPane, BorderLayout.CENTER);

                    // Re-enabled on every change, whatever the offline state.
                    controlPanel.getRetrieveAllB().setEnabled(true);

                    if (lastRun != -1) {
                        // Same scroll offset as at construction, applied to the new viewport.
                        Point p = new Point(0, Math.max(0, lastRun * (RunDataFrame.this.table.getRowHeight() + RunDataFrame.this.table.getRowMargin() - 1) - 60));
                        RunDataFrame.this.scrollPane.getViewport().setViewPosition(p);
                    }


                    // Turned on when the model has rows; an empty model leaves the combo box as it
                    // was.
                    if (RunDataFrame.this.table.getModel().getRowCount() > 0)
                        controlPanel.getComboBox().setEnabled(true);
                    RunDataFrame.this.instanceX.getContentPane().validate();
                }
            });
        }
        // Marked active once the dialog is built; windowClosed below clears it.
        RunDataFrameMonitor.setActive(true);
        getDialog().addWindowListener(new WindowListener() {

            public void windowActivated(WindowEvent e) {
            }

            public void windowClosed(WindowEvent e) {
                RunDataFrameMonitor.setActive(false);
            }

            public void windowClosing(WindowEvent e) {
            }

            public void windowDeactivated(WindowEvent e) {
            }

            public void windowDeiconified(WindowEvent e) {
            }

            public void windowIconified(WindowEvent e) {
            }

            public void windowOpened(WindowEvent e) {
            }
        });
    }

    /**
     * Overload taking a boxed Boolean, handed to the parent's setVisible.
     */
    public void setVisible(Boolean flag) {
        super.setVisible(flag);
    }
}
