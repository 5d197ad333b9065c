/*
 * Wires the job editor's time tab by taking its Swing widgets from a TimeTabView and attaching
 * listeners. Each edit is turned into a "name=value" string and registered with ContextMgr under
 * "key.value.string"; the edits are losing focus on a text field, choosing a start radio button,
 * or selecting a timezone. A blank value becomes "name=null". The two start radio buttons exclude
 * each other: choosing one enables its own field and edit button and registers the other key as
 * null. setProperties loads a map of job attributes into the widgets, setTimeZoneCB fills the
 * timezone list, and the edit buttons open dialogs seeded from the lists passed to setTimesOfDayAL
 * and setMinsAfterHrAL.
 */
package com.dorlavan.ixp.uie.job.time;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.IEditContext;
import com.dorlavan.ixp.uie.job.JobController;
import com.dorlavan.ixp.uie.job.datetime.DateTimeController;
import com.dorlavan.ixp.uie.job.util.JobHelpActionListener;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class TimeTabController
{
    private JRadioButton timesOfDayRB;
    private JRadioButton minutesAfterEachHourRB;
    private JLabel runWindowLabel;
    private JTextField runWindowTF;
    private JTextField minutesAfterEachHourTF;
    private JTextField timesOfDayTF;
    private ToolbarButton16 timesOfDayEditB;
    private ToolbarButton16 minutesAfterEachHourEditB;
    private ToolbarButton16 runWindowEditB;
    private ToolbarButton16 timeZoneHelpB;
    private IxpUI ixpUI;
    /**
     * Anonymous listener classes cannot use this to mean the controller, so this field is what
     * they pass to the dialogs they open.
     */
    private final TimeTabController instance;
    /**
     * Holds the values offered by the times-of-day dialog; setTimesOfDayAL replaces the list
     * object itself, so later changes to the caller's list show here.
     */
    private ArrayList timesOfDayAL = new ArrayList();
    private ArrayList minsAfterHrAL = new ArrayList();
    private TimeTabView timeTabView = new TimeTabView();
    private final JobController jobController;
    /**
     * Kept in a field so setTimeZoneCB can detach it while refilling the combo box and reattach
     * the same instance afterwards.
     */
    private final ActionListener timezoneCBActionListener;

    public TimeTabController(IxpUI ixpUI, JobController jobController)
    {
        this.ixpUI = ixpUI;
        this.jobController = jobController;
        instance = this;
        // The widgets are cached once, so these fields and the view's getters refer to the same
        // components.
        runWindowLabel = timeTabView.getRunWindowLabel();
        runWindowTF = timeTabView.getRunWindowTF();
        minutesAfterEachHourRB = timeTabView.getMinutesAfterEachHourRB();
        minutesAfterEachHourTF = timeTabView.getMinutesAfterEachHourTF();
        timesOfDayRB = timeTabView.getTimesOfDayRB();
        timesOfDayTF = timeTabView.getTimesOfDayTF();
        timesOfDayEditB = timeTabView.getTimesOfDayEditB();
        minutesAfterEachHourEditB = timeTabView
                .getMinutesAfterEachHourEditB();
        runWindowEditB = timeTabView.getRunWindowEditB();
        timeZoneHelpB = timeTabView.getTimeZoneHelpB();

        timesOfDayTF.addFocusListener(new FocusListener()
        {

            public void focusGained(FocusEvent fe)
            {

            }

            public void focusLost(FocusEvent fe)
            {
                // The value is trimmed, so a field holding only spaces counts as empty.
                String val = ((JTextField) fe.getSource()).getText().trim();
                String tmp = "";
                if (val.length() == 0)
                {
                    // The String cast makes this string concatenation, so the registered text is
                    // literally "start_times=null", which marks the key as unset.
                    tmp = "start_times=" + (String) null;
                }
                else
                    tmp = "start_times=" + val;
                ContextMgr.registerObject("key.value.string", tmp);
            }
        });


        timeTabView.getMinutesAfterEachHourRB().addActionListener(
            new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Choosing minutes-after-each-hour enables its field and edit button and disables
                // the times-of-day pair.
                timeTabView.getMinutesAfterEachHourTF().setEnabled(true);
                minutesAfterEachHourEditB.setEnabled(true);
                timeTabView.getTimesOfDayTF().setEnabled(false);
                timeTabView.getTimesOfDayEditB().setEnabled(false);

                String val = timeTabView.getMinutesAfterEachHourTF().getText()
                        .trim();
                String tmp = "";
                // start_times is cleared before start_mins is registered, so after switching only
                // the chosen start key carries a value.
                ContextMgr.registerObject("key.value.string", "start_times=" +
                                          (String) null);
                if (val.length() == 0)
                {
                    tmp = "start_mins=" + (String) null;
                }
                else
                    tmp = "start_mins=" + val;
                ContextMgr.registerObject("key.value.string", tmp);
            }
        });
        timeTabView.getMinutesAfterEachHourTF().addFocusListener(
            new FocusListener()
        {

            public void focusGained(FocusEvent fe)
            {

            }

            public void focusLost(FocusEvent fe)
            {
                // Same rule as times of day: an empty or blank field registers "start_mins=null".
                String val = ((JTextField) fe.getSource()).getText().trim();
                String tmp = "";
                if (val.length() == 0)
                {
                    tmp = "start_mins=" + (String) null;
                }
                else
                    tmp = "start_mins=" + val;
                ContextMgr.registerObject("key.value.string", tmp);
            }
        });
        timeTabView.getRunWindowTF().addFocusListener(new FocusListener()
        {

            public void focusGained(FocusEvent fe)
            {

            }

            public void focusLost(FocusEvent fe)
            {
                // The run window has no radio button, so it is registered whenever its field loses
                // focus, whichever start mode is chosen.
                String val = ((JTextField) fe.getSource()).getText().trim();
                String tmp = "";
                if (val.length() == 0)
                {
                    tmp = "run_window=" + (String) null;
                }
                else
                    tmp = "run_window=" + val;
                ContextMgr.registerObject("key.value.string", tmp);
            }
        });

        timeTabView.getTimesOfDayRB().addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Mirror of the minutes button: times of day become editable, the minutes pair is
                // disabled and start_mins is cleared below.
                timeTabView.getTimesOfDayTF().setEnabled(true);
                timeTabView.getTimesOfDayEditB().setEnabled(true);
                timeTabView.getMinutesAfterEachHourTF().setEnabled(false);
                minutesAfterEachHourEditB.setEnabled(false);

                String val = timeTabView.getTimesOfDayTF().getText().trim();
                String tmp = "";
                ContextMgr.registerObject("key.value.string", "start_mins=" +
                                          (String) null);
                if (val.length() == 0)
                {
                    tmp = "start_times=" + (String) null;
                }
                else
                    tmp = "start_times=" + val;

                ContextMgr.registerObject("key.value.string", tmp);
            }
        });


        timezoneCBActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String val = "";
                // A null selection is treated like the blank first entry. For example, no
                // selection gives val "" and registers "timezone=null".
                Object obj = timeTabView.getTimeZoneCB().getSelectedItem();
                if (obj != null)
                {
                    val = obj.toString();
                }
                String tmp = "";
                // timezone is first registered as null and then registered again with the chosen
                // value, so each selection produces two registrations.
                ContextMgr.registerObject("key.value.string",
                                          "timezone=" + (String) null);
                if (val.length() == 0)
                {
                    tmp = "timezone=" + (String) null;
                }
                else
                    tmp = "timezone=" + val;

                ContextMgr.registerObject("key.value.string", tmp);

            }
        };
        timeTabView.getTimeZoneCB().addActionListener(timezoneCBActionListener);

        timesOfDayEditB.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {

                TimeDialogUI timeDialog = new TimeDialogUI(ixpUI, "Edit",
                    instance);

                // toArray gives a separate array, so the sort changes the dialog's display order
                // but not timesOfDayAL. Arrays.sort needs mutually comparable elements and throws
                // ClassCastException otherwise.
                Object aol[] = timesOfDayAL.toArray();
                Arrays.sort(aol);
                timeDialog.getList().setListData(aol);
                // Clear is enabled only when the dialog opens with at least one value. An empty
                // list leaves the dialog's own default.
                if (timeDialog.getList().getModel().getSize() > 0)
                {
                    timeDialog.setClearEnabled(true);
                }
                timeDialog.setRelativeComponent(timeTabView);
                timeDialog.setRelativeComponent(timeTabView);
                timeDialog.setVisible(true);
            }
        });
        minutesAfterEachHourEditB.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                HourDialogUI hourDialog = new HourDialogUI(ixpUI, "Edit",
                    instance);

                // Same seeding as the times dialog, using minsAfterHrAL sorted on a copied array.
                Object aol[] = minsAfterHrAL.toArray();
                Arrays.sort(aol);
                hourDialog.getList().setListData(aol);
                if (hourDialog.getList().getModel().getSize() > 0)
                {
                    hourDialog.setClearEnabled(true);
                }
                hourDialog.setRelativeComponent(timeTabView);
                hourDialog.setVisible(true);
            }
        });
        runWindowEditB.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // The run window dialog gets no list data; it receives the controller, through
                // which getRunWindowTF is reachable.
                RunWindowDialogUI rd = new RunWindowDialogUI(ixpUI, "Edit",
                instance);
                rd.setRelativeComponent(timeTabView);
                rd.setVisible(true);
            }
        });
        // Opens help for the timezone topic, positioned with the tab's view.
        timeZoneHelpB.addActionListener(new JobHelpActionListener(timeTabView,
            "Time: timezone", "timezone"));
    }

    public void setTimeZoneCB(final String curval)
    {
        // Adding items to an empty JComboBox selects the first one and fires an action event, so
        // the listener is removed while refilling; otherwise loading the list would register
        // timezone values.
        timeTabView.getTimeZoneCB()
                .removeActionListener(timezoneCBActionListener);
        try
        {
            TreeSet tz = IEditContext.getTimezoneSet();

            // With no known timezones the existing items are kept; the finally block still
            // reattaches the listener.
            if (tz.isEmpty())
            {
                return;
            }
            if (timeTabView.getTimeZoneCB().getItemCount() > 0)
            {
                timeTabView.getTimeZoneCB().removeAllItems();
            }
            // The blank first entry stands for no timezone; setProperties selects it when the map
            // has no timezone key.
            timeTabView.getTimeZoneCB().addItem("");
            Iterator it = tz.iterator();
            while (it.hasNext())
            {
                String s = (String) it.next();
                timeTabView.getTimeZoneCB().addItem(s);
            }
        }
        catch (ThreadDeath t)
        {
            throw t;
        }
        catch (final Throwable t)
        {
            t.printStackTrace();
        }
        finally
        {
            // This runs on every path, including the early return, so the listener is always
            // attached again after the method.
            timeTabView.getTimeZoneCB()
                    .addActionListener(timezoneCBActionListener);
        }
    }

    public TimeTabView getView()
    {
        return timeTabView;
    }

    public JTextField getTimesOfDayTF()
    {
        return timesOfDayTF;
    }

    public JTextField getMinutesAfterEachHourTF()
    {
        return minutesAfterEachHourTF;
    }

    public JTextField getRunWindowTF()
    {
        return runWindowTF;
    }

    public void setTimesOfDayAL(ArrayList timesOfDayAL)
    {
        this.timesOfDayAL = timesOfDayAL;
    }

    public void setMinsAfterHrAL(ArrayList minsAfterHrAL)
    {
        this.minsAfterHrAL = minsAfterHrAL;
    }

    /**
     * Each key is read from the map; a missing key or a null value means unset. The widgets are
     * updated directly, and no focus-lost registration happens here.
     */
    public void setProperties(LinkedHashMap hm)
    {

        // If date conditions are set, the whole tab is enabled. Otherwise it is disabled unless
        // isR11_3or4 is true for the job's autoserv, in which case the enabled state is left
        // unchanged.
        if (DateTimeController.isDateConditionSet(getHMValue(hm,
            "date_conditions")))
        {
            setEnabled(true);
        }
        else if (!UIAutoservContext.isR11_3or4(jobController.getAutoserv()))
        {
            setEnabled(false);
        }

        String timesOfDay = getHMValue(hm, "start_times");
        if (!(timesOfDay == null))
        {
            // Selecting the radio button programmatically does not fire its ActionListener, so
            // nothing is registered with ContextMgr here.
            timesOfDayRB.setSelected(true);
            timesOfDayTF.setEnabled(true);
            timesOfDayEditB.setEnabled(true);
            timesOfDayTF.setText(timesOfDay);
        }
        else
        {
            timesOfDayTF.setEnabled(false);
            timesOfDayEditB.setEnabled(false);
            timesOfDayTF.setText("");
            // a grouped radio button can only be deselected outside its group
            ButtonGroup buttons = timeTabView.getButtonGroup();
            buttons.remove(timesOfDayRB);
            timesOfDayRB.setSelected(false);
            buttons.add(timesOfDayRB);
        }

        String minsAfterEachHr = getHMValue(hm, "start_mins");
        if (!(minsAfterEachHr == null))
        {
            // Both start keys can be present; then both radios are selected in turn and the button
            // group keeps only the last, minutes after each hour.
            minutesAfterEachHourRB.setSelected(true);
            minutesAfterEachHourTF.setEnabled(true);
            minutesAfterEachHourEditB.setEnabled(true);
            minutesAfterEachHourTF.setText(minsAfterEachHr);
        }
        else
        {
            minutesAfterEachHourTF.setEnabled(false);
            minutesAfterEachHourEditB.setEnabled(false);
            minutesAfterEachHourTF.setText("");
            ButtonGroup buttons = timeTabView.getButtonGroup();
            buttons.remove(minutesAfterEachHourRB);
            minutesAfterEachHourRB.setSelected(false);
            buttons.add(minutesAfterEachHourRB);
        }

        String rw = getHMValue(hm, "run_window");
        if (!(rw == null))
        {
            // A null run window shows as an empty field rather than the text "null".
            runWindowTF.setText(rw);
        }
        else
        {
            runWindowTF.setText("");
        }

        String tz = getHMValue(hm, "timezone");
        if (tz != null)
        {
            // The timezone listener stays attached, so a selection change made here also registers
            // timezone entries with ContextMgr.
            timeTabView.getTimeZoneCB().setSelectedItem(tz);
        }
        else
        {
            timeTabView.getTimeZoneCB().setSelectedItem("");
        }
    }

    /**
     * Returns null for a missing key; a value that is not a String throws ClassCastException.
     */
    private String getHMValue(LinkedHashMap hm, String key)
    {
        return (String) hm.get(key);
    }

    public void setEnabled(boolean flag)
    {

        // The radio buttons, text fields, run window controls and timezone controls all follow
        // flag, whatever mode is selected.
        timesOfDayRB.setEnabled(flag);
        minutesAfterEachHourRB.setEnabled(flag);
        runWindowTF.setEnabled(flag);
        minutesAfterEachHourTF.setEnabled(flag);
        timesOfDayTF.setEnabled(flag);
        runWindowEditB.setEnabled(flag);
        runWindowLabel.setEnabled(flag);
        timeTabView.getTimeZoneCB().setEnabled(flag);
        timeTabView.getTimeZoneLabel().setEnabled(flag);
        timeTabView.getTimeZoneHelpB().setEnabled(flag);
        // Both edit buttons are first disabled, then only the selected mode's button is
        // re-enabled. For example, flag true with minutes selected enables only the minutes edit
        // button; flag false leaves both disabled.
        timesOfDayEditB.setEnabled(false);
        minutesAfterEachHourEditB.setEnabled(false);

        if (flag && minutesAfterEachHourRB.isSelected())
        {
            minutesAfterEachHourEditB.setEnabled(true);
        }
        if (flag && timesOfDayRB.isSelected())
        {
            timesOfDayEditB.setEnabled(true);

        }

    }
}
