/*
 * Dialog for viewing, editing and running saved reports. The constructor builds an ordered list of
 * panels, each showing one aspect of a RunReport, and setScreens pushes the chosen report into
 * every panel and records it by name. The name-keyed map does two jobs: it supplies a sorted name
 * list to the main UI, and it lets process look up a report. process runs the report on a
 * background thread and shows the returned bytes on the event thread. Save and delete post the
 * report and user to RunReport methods named by string.
 */
package com.dorlavan.ixp.uie.reportui;

import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class ReportUI extends IxpDialog {
    /**
     * Keyed by report name, so a later report with the same name replaces the earlier one and the
     * names sent out by notifyIxp are unique.
     */
    private final HashMap<String, RunReport> reportMap = new HashMap<>();
    private final User user;
    private RunReport currentReport;
    /**
     * Gives the anonymous listener and inner panels a plain reference to this dialog.
     */
    private final ReportUI reportUIInstance = this;
    /**
     * Stays null unless the user has admin privilege or belongs to at least one group, so callers
     * of getGroupPanel must allow for null.
     */
    private ReportGroupPanel groupPanel = null;

    private ReportNamePanel reportNamePanel = new ReportNamePanel(this);

    private final ReportContentPanel reportContentPanel;

    private JButton dismissB = new JButton("Close");

    /**
     * Insertion order is the order in which setScreens hands a report to the panels.
     */
    private final ArrayList<ReportPanelIF> reportPanelList = new ArrayList<>();

    private static ReportUI singleton = null;

    /**
     * Synchronized so that racing first calls create only one dialog; later calls return that
     * dialog whatever owner they pass.
     */
    synchronized public static ReportUI getInstance(IxpUI owner) {
        if (singleton == null) {
            singleton = new ReportUI(owner);
        }
        return singleton;
    }

    public ReportUI(IxpUI owner) {
        super(owner, "Reports");

        reportPanelList.add(reportNamePanel);
        reportPanelList.add(new ReportInstancePanel(this));
        reportPanelList.add(new ReportTimePanel(this));
        reportPanelList.add(new ReportStatusPanel(this));
        reportPanelList.add(new ReportRowCountPanel(this));

        // The three name-match tabs share one class; each anonymous subclass binds its tab to a
        // different pair of report accessors for machine, job or box expressions.
        reportPanelList.add(new ReportNameMatchTab(this, "Machines") {
            @Override
            public String[] getList(RunReport report) {
                return report.getMachineExprs();
            }

            @Override
            public void setList(RunReport report, String[] list) {
                report.setMachineExprs(list);
            }
        });

        reportPanelList.add(new ReportNameMatchTab(this, "Jobs") {
            @Override
            public String[] getList(RunReport report) {
                return report.getJobNameExprs();
            }

            @Override
            public void setList(RunReport report, String[] list) {
                report.setJobNameExprs(list);
            }
        });
        reportPanelList.add(new ReportNameMatchTab(this, "Boxes") {
            @Override
            public String[] getList(RunReport report) {
                return report.getBoxNameExprs();
            }

            @Override
            public void setList(RunReport report, String[] list) {
                report.setBoxNameExprs(list);
            }
        });
        reportPanelList.add(new ReportOrderPanel(this));

        user = owner.getUIContext().getUser();
        // For example, a non-admin user with an empty group list gets no group tab at all.
        if (user.getIxpAdminPrivilegeB() || user.getGroupList().size() > 0) {
            groupPanel = new ReportGroupPanel(this);
            reportPanelList.add(groupPanel);
        }
        getContentPane().setLayout(new BorderLayout());
        // This must run before MainPanel is built, because MainPanel adds this panel in its own
        // constructor.
        reportContentPanel = new ReportContentPanel(reportUIInstance);
        getContentPane().add(new MainPanel(), BorderLayout.CENTER);
        getDialog().pack();
    }

    /**
     * The default button is set after showing, so Enter triggers Close.
     */
    @Override
    public void setVisible(boolean log) {
        if (log) {
            super.setVisible(log);
            getRootPane().setDefaultButton(dismissB);
        } else {
            super.setVisible(log);
        }
    }

    /**
     * The boxed overload unboxes its argument, so a null argument throws NullPointerException.
     */
    public void setVisible(Boolean log) {
        setVisible(log.booleanValue());
    }

    class MainPanel extends JPanel {
        MainPanel() {
            setLayout(new BorderLayout());
            add(new ControlPanel(), BorderLayout.SOUTH);
            add(reportContentPanel, BorderLayout.CENTER);
        }
    }

    class ControlPanel extends JPanel {
        ControlPanel() {
            setBorder(new EtchedBorder());
            setLayout(new FlowLayout());
            dismissB.setFocusPainted(false);
            // Close both hides and disposes the window.
            dismissB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    reportUIInstance.setVisible(false);
                    reportUIInstance.dispose();
                }
            });
            add(dismissB);
        }
    }
    // ------------------------- end GUI

    ReportContentPanel getReportContentPanel() {
        return reportContentPanel;
    }

    /**
     * A null report is ignored. Otherwise the report is stored under its name and save/delete
     * enablement is computed. The report then becomes current and is handed with false to every
     * panel, in list order. Example: if the owner is "ixpAdmin" and the user has admin privilege,
     * both items are enabled even though the names differ.
     */
    void setScreens(RunReport report, ReportContentPanel contentPanel) {
        if (report == null) {
            return;
        }
        reportMap.put(report.getName(), report);

        // save and delete button are enabled if owner == user.getName OR (owner ==
        // ixpAdmin and ui Admin)
        boolean saveDelEnable = report.getOwner().equals(user.getName());
        if (report.getOwner().equals("ixpAdmin") && user.getIxpAdminPrivilegeB()) {
            saveDelEnable = true;
        }

        // With no content panel only the report panels are updated, and the menu items are left as
        // they were.
        if (contentPanel != null) {
            contentPanel.getSaveMI().setEnabled(saveDelEnable);
            contentPanel.getDeleteMI().setEnabled(saveDelEnable);
        }

        currentReport = report;

        report.getStartTime();
        report.getEndTime();

        for (ReportPanelIF rp : reportPanelList) {
            rp.setReport(report, false);
        }

    }

    /**
     * The target method is given as a string, so the compiler does not check a rename of
     * saveReport on RunReport; the current user and the report are the call's arguments.
     */
    public static void uiSaveReport(IxpUI parent, RunReport report) {
        Boolean result = (Boolean) UIPost.post(parent, RunReport.class, "saveReport",
                new Object[] {parent.getUIContext().getUser(), report}, "Saving Report", null, "Save Failed", null);
    }

    public static void uiDeleteReport(IxpUI parent, RunReport report) {
        // Takes the user from parent.getUser(), whereas saving takes it from the UI context.
        Boolean result = (Boolean) UIPost.post(parent, RunReport.class, "removeReport",
                new Object[] {parent.getUser(), report}, "Deleting Report", null, "Delete Failed", null);
    }

    /**
     * Collects each stored report's name, sorts the names alphabetically and passes them to the
     * main UI's report name list.
     */
    void notifyIxp() {

        // The array is sized to the map so that each value fills exactly one slot.
        String[] names = new String[reportMap.size()];

        int index = 0;
        for (RunReport runReport : reportMap.values()) {
            names[index] = runReport.getName();
            ++index;
        }
        Arrays.sort(names);
        IxpJUI.getInstance(getIxpUI()).updateReportNames(names);
    }

    /**
     * An unknown name returns silently. Otherwise the status is shown on the calling thread, and
     * the post runs on a new thread so the dialog stays responsive.
     */
    public void process(String reportName) {
        RunReport report = reportMap.get(reportName);
        if (report == null) {
            return;
        }
        ixpUI.showStatus("Submitting Report Request ...");
        Runnable async = new Runnable() {
            @Override
            public void run() {
                byte[] res = (byte[]) UIPost.post(ixpUI, RunReport.class, "process",
                        new Object[] {ixpUI.getUIContext().getUser(), report}, "Processing Report", null,
                        "Processing Failed", "Error in transmission".getBytes());
                Runnable runDialog = new Runnable() {
                    @Override
                    public void run() {
                        if (res == null) {
                            OptionPane.showInternalErrorDialog(ixpUI, "Error processing report");
                        }
                        OptionPane.showInternalMultilineDialog(getIxpUI(), res, "iXp Report", "");
                    }
                };

                try {
                    // invokeAndWait blocks the worker until the dialogs finish on the event
                    // thread; interruption or an exception from the dialog code is only logged.
                    SwingUtilities.invokeAndWait(runDialog);
                } catch (InterruptedException e) {
                    e.printStackTrace(IxpLog.err);
                } catch (InvocationTargetException e) {
                    e.printStackTrace(IxpLog.err);
                }
            }
        };
        // A new thread is started for each request, so several reports can be processed at once.
        Thread t = new Thread(async);
        t.start();
    }

    public RunReport getCurrentReport() {
        return currentReport;
    }

    public HashMap<String, RunReport> getReportMap() {
        return reportMap;
    }

    public JComboBox getReportNameCombo() {
        return reportNamePanel.getReportNameCombo();
    }

    public ArrayList<ReportPanelIF> getReportPanelList() {
        return reportPanelList;
    }

    public ReportNamePanel getReportNamePanel() {
        return reportNamePanel;
    }

    public ReportGroupPanel getGroupPanel() {
        return groupPanel;
    }
}
