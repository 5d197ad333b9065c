/*
 * Keeps the execution tab's job flags and numeric fields in step with the job properties. The
 * constructor takes each component from ExecutionTabView and wires it up. The box_terminator,
 * job_terminator and auto_hold check boxes get item listeners that register "name=1" or "name=0"
 * with the context manager on each change. Each text field gets a JobDocumentListener keyed by its
 * property name, and each help button gets a help listener. setProperties loads a property map
 * into these components, and setEditMode enables or disables a subset of them depending on the
 * edit mode.
 */
package com.dorlavan.ixp.uie.job.execution;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.IEditContext;
import com.dorlavan.ixp.uie.job.JobEditMode;
import com.dorlavan.ixp.uie.job.JobEditorIF;
import com.dorlavan.ixp.uie.job.util.JobDocumentListener;
import com.dorlavan.ixp.uie.job.util.JobHelpActionListener;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** 
 * Controller corresponding to the execution tab on the job
 * editor frame. Changes made to the components of this tab are
 * registered as key/value strings with the context manager.
 */
public class ExecutionTabController implements JobEditorIF {
    /**
     * Created together with the controller; every component field below is taken from it in the
     * constructor, so the fields and this view refer to the same widgets.
     */
    private ExecutionTabView executionTabView = new ExecutionTabView();
    private JCheckBox job_terminatorCB;
    private JCheckBox box_terminatorCB;
    private JTextField term_run_timeTF;
    private JTextField auto_deleteTF;
    private JTextField n_retrysTF;
    private JTextField avg_runtimeTF;
    private JCheckBox auto_holdCB;
    /**
     * Each help button is wired in the constructor to a JobHelpActionListener given the view, a
     * title such as "Execution: auto_hold" and the field's key.
     */
    private ToolbarButton16 box_terminatorHelpB;
    private ToolbarButton16 job_terminatorHelpB;
    private ToolbarButton16 term_run_timeHelpB;
    private ToolbarButton16 auto_deleteHelpB;
    private ToolbarButton16 n_retrysHelpB;
    private ToolbarButton16 avg_runtimeHelpB;
    private ToolbarButton16 auto_holdHelpB;
    private IxpUI ixpUI;


    /**
     * Execution controller constructor
     * @param ixpUI pointer to the ixp user interface
     */
    public ExecutionTabController(IxpUI ixpUI) {
        this.ixpUI = ixpUI;
        // Caching the components lets the listeners and setProperties reach them without going
        // through the view's getters each time.
        job_terminatorCB = executionTabView.getJob_terminatorCB();
        box_terminatorCB = executionTabView.getBox_terminatorCB();
        term_run_timeTF = executionTabView.getTerm_run_timeTF();
        n_retrysTF = executionTabView.getN_retrysTF();
        auto_deleteTF = executionTabView.getAuto_deleteTF();
        avg_runtimeTF = executionTabView.getAvg_runtimeTF();
        auto_holdCB = executionTabView.getAuto_holdCB();
        box_terminatorHelpB = executionTabView.getBox_terminatorHelpB();
        job_terminatorHelpB = executionTabView.getJob_terminatorHelpB();
        term_run_timeHelpB = executionTabView.getTerm_run_timeHelp();
        auto_deleteHelpB = executionTabView.getAuto_deleteHelpB();
        n_retrysHelpB = executionTabView.getN_retrysHelpB();
        avg_runtimeHelpB = executionTabView.getAvg_runtimeHelpB();
        auto_holdHelpB = executionTabView.getAuto_holdHelpB();

        //Box Terminator
        box_terminatorCB.addItemListener(new ItemListener() {
            // The source is the box_terminator check box, and both selecting and deselecting
            // register a value, so the last registered flag matches the box after each change.
            public void itemStateChanged(ItemEvent e) {
                boolean isSelected = ((JCheckBox)e.getSource()).isSelected();
                String txt = "";
                if (isSelected) 
                    txt = "box_terminator=1";
                else 
                    txt = "box_terminator=0";
                ContextMgr.registerObject("key.value.string", txt);
            }
        });

        //Job Terminator
        job_terminatorCB.addItemListener(new ItemListener() {
            // Item events also fire when setProperties changes the selection from code, so loading
            // a job registers job_terminator whenever its stored value differs from the box's
            // current state.
            public void itemStateChanged(ItemEvent e) {
                boolean isSelected = ((JCheckBox)e.getSource()).isSelected();
                String txt = "";
                if (isSelected) 
                    txt = "job_terminator=1";
                else 
                    txt = "job_terminator=0";
                ContextMgr.registerObject("key.value.string", txt);
            }
        });

        //Term run time
        term_run_timeTF.getDocument().addDocumentListener(new JobDocumentListener(term_run_timeTF, "term_run_time"));

        //Auto delete
        auto_deleteTF.getDocument().addDocumentListener(new JobDocumentListener(auto_deleteTF, "auto_delete"));

        //N retrys
        n_retrysTF.getDocument().addDocumentListener(new JobDocumentListener(n_retrysTF, "n_retrys"));

        //Average Runtime
        avg_runtimeTF.getDocument().addDocumentListener(new JobDocumentListener(avg_runtimeTF, "avg_runtime"));

        //Auto_hold
        auto_holdCB.addItemListener(new ItemListener() {
            // For example, loading a stored auto_hold of "1" into an unchecked box fires this
            // listener and registers "auto_hold=1".
            public void itemStateChanged(ItemEvent e) {
                boolean isSelected = ((JCheckBox)e.getSource()).isSelected();
                String txt = "";
                if (isSelected) 
                    txt = "auto_hold=1";
                else 
                    txt = "auto_hold=0";
                ContextMgr.registerObject("key.value.string", txt);
            }
        });

        //Help for box_terminator
        box_terminatorHelpB.addActionListener( new JobHelpActionListener(executionTabView, "Execution: box_terminator", "box_terminator"));

        //Help for job_terminator
        job_terminatorHelpB.addActionListener( new JobHelpActionListener(executionTabView, "Execution: job_terminator", "job_terminator"));

        //Help for term_run_time
        term_run_timeHelpB.addActionListener( new JobHelpActionListener(executionTabView, "Execution: term_run_time", "term_run_time"));

        //Help for auto_delete
        auto_deleteHelpB.addActionListener( new JobHelpActionListener(executionTabView, "Execution: auto_delete", "auto_delete"));

        //Help for n_retrys
        n_retrysHelpB.addActionListener( new JobHelpActionListener(executionTabView, "Execution: n_retrys", "n_retrys"));

        //Help for auto_hold
        auto_holdHelpB.addActionListener( new JobHelpActionListener(executionTabView, "Execution: auto_hold", "auto_hold"));

        //Help for avg_runtime
        avg_runtimeHelpB.addActionListener( new JobHelpActionListener(executionTabView, "Execution: avg_runtime", "avg_runtime"));
    
    }


    /**
     * Set the GUI properties from the LinkedHashMap
     * @param ht LinkedHashMap containing the job command properties
     */
    public void setProperties(LinkedHashMap ht) {
        //Job terminator
        if (isOn(getHMValue(ht, "job_terminator")))
            job_terminatorCB.setSelected(true);
        else
            job_terminatorCB.setSelected(false);

        //Box terminator
        if (isOn(getHMValue(ht, "box_terminator")))
            box_terminatorCB.setSelected(true);
        else
            box_terminatorCB.setSelected(false);


        //term run time
        String temp = getHMValue(ht, "term_run_time");
        // A missing key clears the field instead of keeping text from a previously loaded job;
        // setText fires document events, so the field's JobDocumentListener sees each load.
        if (temp != null)
            term_run_timeTF.setText(temp);
        else
            term_run_timeTF.setText("");

        //n_retrys
        temp = getHMValue(ht, "n_retrys");
        if (temp != null)
            n_retrysTF.setText(temp);
        else
            n_retrysTF.setText("");

        //auto_delete
        temp = getHMValue(ht, "auto_delete");
        if (temp != null)
            auto_deleteTF.setText(temp);
        else
            auto_deleteTF.setText("");


        //Avg_runtime
        int avg = IEditContext.getAvg_runtime();
        // avg_runtime comes from IEditContext, not from the map, and -1 is shown as an empty
        // field; for example, 42 is shown as "42".
        if ( avg == -1)
            avg_runtimeTF.setText("");
        else
            avg_runtimeTF.setText("" + avg);

        //Auto_hold
        if (isOn(getHMValue(ht, "auto_hold")))
            auto_holdCB.setSelected(true);
        else
            auto_holdCB.setSelected(false);
    }


    /**
     * Returns null when the key is absent; a value that is present but not a String makes the cast
     * throw ClassCastException.
     */
    private String getHMValue(LinkedHashMap ht, String key) {

        String val = (String)ht.get(key);
        return val;

    }


    /**
     * Returns true when the flag value is present and not a false value.
     */
    private boolean isOn(String val) {
        // A missing flag counts as off.
        if (val == null)
            return false;
        String v = val.trim();
        // Only "0", "n", "no" and "false", ignoring case and surrounding spaces, count as off, and
        // any other text counts as on, so " No " gives false while "2" or "yes" gives true; this
        // is looser than DateTimeController.isDateConditionSet, which turns "2" into false.
        return !(v.equals("0") || v.equalsIgnoreCase("n") || v.equalsIgnoreCase("no")
                || v.equalsIgnoreCase("false"));
    }


    /**
     * Returns the ExecutionTabView.
     *
     * @return the ExecutionTabView
     */
    public ExecutionTabView getView() {
        return executionTabView;
    }

    /**
     * Set the edit mode
     *
     * @param mode job edit mode
     */
    public void setEditMode(JobEditMode mode) {
        //Enable all fields
        executionTabView.getJob_terminatorCB().setEnabled(true);
        executionTabView.getJob_terminatorHelpB().setEnabled(true);
        executionTabView.getBox_terminatorCB().setEnabled(true);
        executionTabView.getBox_terminatorHelpB().setEnabled(true);
        executionTabView.getAuto_deleteTF().setEnabled(true);
        // The two labels around each text field are toggled with it, so the whole row follows the
        // mode, not just its input.
        executionTabView.getAuto_deleteLabel1().setEnabled(true);
        executionTabView.getAuto_deleteLabel2().setEnabled(true);
        executionTabView.getAuto_deleteHelpB().setEnabled(true);
        executionTabView.getAvg_runtimeTF().setEnabled(true);
        executionTabView.getAvg_runtimeLabel1().setEnabled(true);
        executionTabView.getAvg_runtimeLabel2().setEnabled(true);
        executionTabView.getAvg_runtimeHelpB().setEnabled(true);

        // Only OVERRIDE disables anything, and enabling everything first means a switch from
        // OVERRIDE to another mode restores these controls; this method never changes the
        // term_run_time, n_retrys or auto_hold controls, in any mode.
        if (mode == JobEditMode.OVERRIDE) {
            //Disable fields
            executionTabView.getJob_terminatorCB().setEnabled(false);
            executionTabView.getJob_terminatorHelpB().setEnabled(false);
            executionTabView.getBox_terminatorCB().setEnabled(false);
            executionTabView.getBox_terminatorHelpB().setEnabled(false);
            executionTabView.getAuto_deleteTF().setEnabled(false);
            executionTabView.getAuto_deleteLabel1().setEnabled(false);
            executionTabView.getAuto_deleteLabel2().setEnabled(false);
            executionTabView.getAuto_deleteHelpB().setEnabled(false);
            executionTabView.getAvg_runtimeTF().setEnabled(false);
            executionTabView.getAvg_runtimeLabel1().setEnabled(false);
            executionTabView.getAvg_runtimeLabel2().setEnabled(false);
            executionTabView.getAvg_runtimeHelpB().setEnabled(false);
        }
    }
    public void setJob_type(int jobType) {
    }
}
