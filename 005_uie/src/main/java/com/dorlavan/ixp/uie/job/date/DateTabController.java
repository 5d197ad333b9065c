/*
 * Binds a DateTabView's run calendar, exclude calendar and day-of-week controls to key=value
 * strings passed to ContextMgr.registerObject under the name "key.value.string", such as
 * "run_calendar=NAME" or "days_of_week=mo,fr", with "=null" standing for an unset field. The
 * constructor wires the listeners: choosing a run calendar registers days_of_week=null, and
 * choosing run days registers run_calendar=null. The enabled state of the combos, day boxes and
 * view buttons follows the selected radio and whether the combo selection is non-empty.
 * showCalendars fills both combos from IEditContext's calendar name set, and setProperties, which
 * loads a job's saved values from a map, falls back to index 0, the blank entry that showCalendars
 * puts first. The view buttons fetch a calendar's dates through IEditPost and show them in a
 * ViewCalendarUI.
 */
package com.dorlavan.ixp.uie.job.date;

import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.core.iedit.remote.IEditCalendarUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.IEditContext;
import com.dorlavan.ixp.uie.IEditPost;
import com.dorlavan.ixp.uie.calendarview.ViewCalendarUI;
import com.dorlavan.ixp.uie.job.JobController;
import com.dorlavan.ixp.uie.job.datetime.DateTimeController;
import com.dorlavan.ixp.uie.job.util.JobHelpActionListener;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;

/**
 *
 * Handles the date features of the IEdit Job
 */
public class DateTabController {
    /**
     * Supplies the current user for the permission check and calendar lookups, and is passed to
     * the remote call and to ViewCalendarUI.
     */
    private IxpUI ixpUI = null;
    /**
     * Created here and owned by this controller; getView hands it out for placement.
     */
    private DateTabView dateTabView = new DateTabView();
    /**
     * Instance name last passed to showCalendars; the view button listeners read the instance from
     * the basic tab's combo instead, through a local variable of the same name.
     */
    String autoserv = null;
    private final JobController jobController;
    /**
     * These two listeners are kept in fields so showCalendars can detach and reattach the same
     * instances while it refills the combos.
     */
    private final ActionListener runCalendarActionListener;
    private final ActionListener excludeCalendarActionListener;
    /**
     * True only while showCalendars runs; the run calendar combo's listener returns at once when
     * it is set, because that listener stays attached during the refill.
     */
    private boolean loadingCalendars = false;

    /**
     * Wires every listener onto the one DateTabView created with this controller, so all widget
     * lookups here refer to that view.
     */
    public DateTabController(IxpUI ixpUI, final JobController jobController) {
        this.ixpUI = ixpUI;
        this.jobController = jobController;
        // Runs when the exclude calendar combo's selection changes. A null or blank selection
        // becomes the text "exclude_calendar=null", since concatenating a null String yields
        // "null", and disables the view button; a name such as "HOLIDAYS" gives
        // "exclude_calendar=HOLIDAYS" and enables it.
        this.excludeCalendarActionListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                String excludeCalendar = (String) dateTabView.getExcludeCalendarCB().getSelectedItem();
                String contextString = "";
                if (excludeCalendar == null) {
                    contextString = "exclude_calendar=" + ((String) null);
                    dateTabView.getViewExCalB().setEnabled(false);
                } else if (excludeCalendar.trim().length() == 0) {
                    contextString = "exclude_calendar=" + ((String) null);
                    dateTabView.getViewExCalB().setEnabled(false);
                } else {
                    contextString = "exclude_calendar=" + excludeCalendar;
                    dateTabView.getViewExCalB().setEnabled(true);
                }
                // Registered on every change, including a change back to blank, so the registered
                // value tracks the combo.
                ContextMgr.registerObject("key.value.string", contextString);
            }
        };
        this.dateTabView.getExcludeCalendarCB().addActionListener(this.excludeCalendarActionListener);
        // Runs when the run calendar radio is clicked; it enables the calendar combo and disables
        // the seven day boxes and All.
        this.runCalendarActionListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                boolean selected = dateTabView.getRunCalendarRB().isSelected();
                dateTabView.getRunCalendarCB().setEnabled(selected);
                setDaysOfWeekEnabled(!selected);
                String calendar = (String) dateTabView.getRunCalendarCB().getSelectedItem();
                String runCalField = "";
                String value = "";
                // days_of_week=null is registered first, so choosing a run calendar leaves no day
                // list registered alongside it.
                ContextMgr.registerObject("key.value.string", "days_of_week=" + ((String) null));
                // A missing or empty combo selection, such as the blank first entry that
                // showCalendars adds, registers run_calendar=null and keeps the view button off.
                if (calendar == null) {
                    runCalField = "run_calendar=" + ((String) null);
                    dateTabView.getViewRunCalB().setEnabled(false);
                } else if (calendar.length() == 0) {
                    runCalField = "run_calendar=" + ((String) null);
                    dateTabView.getViewRunCalB().setEnabled(false);
                } else {
                    runCalField = "run_calendar=" + calendar;
                    dateTabView.getViewRunCalB().setEnabled(true);
                }
                ContextMgr.registerObject("key.value.string", runCalField);
                // Recomputes the combo and view button state from the radio and the selection, so
                // it has the last word over the enable calls above.
                setCalendarViewButtons();
            }
        };
        this.dateTabView.getRunCalendarRB().addActionListener(this.runCalendarActionListener);
        // Runs on selection changes in the run calendar combo. Unlike the radio listener it does
        // not touch days_of_week, so switching calendars only updates run_calendar.
        this.dateTabView.getRunCalendarCB().addActionListener(new ActionListener() {
                                                                  public void actionPerformed(final ActionEvent actionEvent) {
                                                                      // Skipped while showCalendars refills the combo,
                                                                      // because removeAllItems, addItem and
                                                                      // setSelectedIndex each change the selection and
                                                                      // would otherwise register run_calendar values for
                                                                      // the blank and first entries.
                                                                      if (loadingCalendars) {
                                                                          return;
                                                                      }
                                                                      String calendar = (String) dateTabView
                                                                          .getRunCalendarCB().getSelectedItem();
                                                                      String runCalField = "";
                                                                      if (calendar == null) {
                                                                          runCalField = "run_calendar=" + ((String) null);
                                                                          dateTabView.getViewRunCalB().setEnabled(false);
                                                                      } else if (calendar.trim().length() == 0) {
                                                                          runCalField = "run_calendar=" + ((String) null);
                                                                          dateTabView.getViewRunCalB().setEnabled(false);
                                                                      } else {
                                                                          runCalField = "run_calendar=" + calendar;
                                                                          dateTabView.getViewRunCalB().setEnabled(true);
                                                                      }
                                                                      ContextMgr.registerObject("key.value.string", runCalField);
                                                                      setCalendarViewButtons();
                                                                  }
                                                              });
        
        // Runs when the run days radio is clicked: the calendar combo is disabled, the day boxes
        // are enabled, run_calendar=null is registered, and then the current day boxes are
        // encoded. With no box ticked, checkBoxesToString returns "" and days_of_week=null is
        // registered; with Monday and Friday ticked it registers days_of_week=mo,fr.
        this.dateTabView.getRunDaysRB().addActionListener(new ActionListener() {
                                                              public void actionPerformed(final ActionEvent actionEvent) {
                                                                  boolean selected = dateTabView.getRunDaysRB().isSelected();
                                                                  dateTabView.getRunCalendarCB().setEnabled(!selected);
                                                                  setDaysOfWeekEnabled(selected);
                                                                  String daysField = checkBoxesToString();
                                                                  String value = "";
                                                                  ContextMgr.registerObject("key.value.string", "run_calendar=" + ((String) null));
                                                                  if (daysField.length() == 0) {
                                                                      value = "days_of_week=" + ((String) null);
                                                                  } else {
                                                                      value = "days_of_week=" + daysField;
                                                                  }
                                                                  ContextMgr.registerObject("key.value.string", value);
                                                                  setCalendarViewButtons();
                                                              }
                                                          });
        // Runs when the user clicks All. setStates copies its state to the seven day boxes, and
        // each box that changes fires its item listener, which calls setCheckBoxes. Setting All
        // programmatically there fires no action event, so this listener is not re-entered.
        this.dateTabView.getAllCB().addActionListener(new ActionListener() {
                                                          public void actionPerformed(final ActionEvent actionEvent) {
                                                              boolean selected = ((JCheckBox) actionEvent.getSource()).isSelected();
                                                              setStates(selected);
                                                              // With All ticked the encoding is "all"; with All
                                                              // cleared, every day box has just been cleared, so
                                                              // the encoding is "" and days_of_week=null is
                                                              // registered.
                                                              String daysField = checkBoxesToString();
                                                              String field = "";
                                                              String value = "";
                                                              if (daysField.length() == 0) {
                                                                  field = "days_of_week=" + ((String) null);
                                                              } else {
                                                                  field = "days_of_week=" + daysField;
                                                              }
                                                              ContextMgr.registerObject("key.value.string", field);
                                                              ContextMgr.registerObject("key.value.string", value);
                                                          }
                                                      });

        // The day boxes use item listeners rather than action listeners, so they also run when
        // setStates, setStatesFromString or setProperties change a box programmatically, not only
        // on a click.
        this.dateTabView.getSundayCB().addItemListener(new ItemListener() {
                                                           public void itemStateChanged(final ItemEvent itemEvent) {
                                                               boolean selected = ((JCheckBox) itemEvent
                                                                   .getSource())
                                                                   .isSelected();
                                                               setCheckBoxes(selected);
                                                           }
                                                       });

        this.dateTabView.getMondayCB().addItemListener(new ItemListener() {
                                                           public void itemStateChanged(final ItemEvent itemEvent) {
                                                               boolean selected = ((JCheckBox) itemEvent
                                                                   .getSource())
                                                                   .isSelected();
                                                               setCheckBoxes(selected);
                                                           }
                                                       });
        this.dateTabView.getTuesdayCB().addItemListener(new ItemListener() {
                                                            public void itemStateChanged(final ItemEvent itemEvent) {
                                                                boolean selected = ((JCheckBox) itemEvent
                                                                    .getSource())
                                                                    .isSelected();
                                                                setCheckBoxes(selected);
                                                            }
                                                        });
        this.dateTabView.getWednesdayCB().addItemListener(new ItemListener() {
                                                              public void itemStateChanged(final ItemEvent itemEvent) {
                                                                  boolean selected = ((JCheckBox) itemEvent
                                                                      .getSource())
                                                                      .isSelected();
                                                                  setCheckBoxes(selected);
                                                              }
                                                          });
        this.dateTabView.getThursdayCB().addItemListener(new ItemListener() {
                                                             public void itemStateChanged(final ItemEvent itemEvent) {
                                                                 boolean selected = ((JCheckBox) itemEvent
                                                                     .getSource())
                                                                     .isSelected();
                                                                 setCheckBoxes(selected);
                                                             }
                                                         });
        this.dateTabView.getFridayCB().addItemListener(new ItemListener() {
                                                           public void itemStateChanged(final ItemEvent itemEvent) {
                                                               boolean selected = ((JCheckBox) itemEvent
                                                                   .getSource())
                                                                   .isSelected();
                                                               setCheckBoxes(selected);
                                                           }
                                                       });
        this.dateTabView.getSaturdayCB().addItemListener(new ItemListener() {
                                                             public void itemStateChanged(final ItemEvent itemEvent) {
                                                                 boolean selected = ((JCheckBox) itemEvent
                                                                     .getSource())
                                                                     .isSelected();
                                                                 setCheckBoxes(selected);
                                                             }
                                                         });

        // Looks up the selected run calendar on the instance chosen in the basic tab and shows its
        // dates. The call names the getCalendar method of IEditCalendarUtil with the user, the
        // instance and the calendar name, plus message keys for the progress and failure texts,
        // and its result is cast to IEditCalendar.
        this.dateTabView.getViewRunCalB().addActionListener(new ActionListener() {
                                                                public void actionPerformed(final ActionEvent actionEvent) {
                                                                    String autoserv = (String) jobController
                                                                        .getBasicTabController().getView().getInstanceCB()
                                                                        .getSelectedItem();
                                                                    String calendarName = "";
                                                                    // A null selection becomes "", though the listeners
                                                                    // above only enable this button for a non-empty
                                                                    // name.
                                                                    if (dateTabView.getRunCalendarCB().getSelectedItem() != null) {
                                                                        calendarName = dateTabView.getRunCalendarCB()
                                                                            .getSelectedItem().toString();
                                                                    }
                                                                    IEditCalendar iec =
                                                                        (IEditCalendar) (IEditPost.post(ixpUI, IEditCalendarUtil.class, "getCalendar", new Object [] {ixpUI.getUser(), autoserv, calendarName},
                                                                                                        IEditZ.z("retrieving.calendar.dates"), null,
                                                                                                        IEditZ.z("retrieving.calendar.dates.failed"), null))
                                                                        ;
                                                                    // The dialog is parented on the view and titled with
                                                                    // the calendar name in angle brackets, for example
                                                                    // "Calendar: <HOLIDAYS>".
                                                                    new ViewCalendarUI(dateTabView, ixpUI, "Calendar: <" + dateTabView.getRunCalendarCB().getSelectedItem().toString() + ">", iec.getDateListForRead());
                                                                }
                                                            });
        
        // Same lookup and dialog as the run calendar view button, but for the exclude calendar
        // combo's selection.
        this.dateTabView.getViewExCalB().addActionListener(new ActionListener() {
                                                               public void actionPerformed(final ActionEvent actionEvent) {
                                                                   String autoserv = (String) jobController
                                                                       .getBasicTabController().getView().getInstanceCB()
                                                                       .getSelectedItem();
                                                                   String calendarName = "";
                                                                   if (dateTabView.getExcludeCalendarCB().getSelectedItem() != null) {
                                                                       calendarName = dateTabView.getExcludeCalendarCB().getSelectedItem().toString();
                                                                   }
                                                                   IEditCalendar iec = (IEditCalendar) (IEditPost.post(ixpUI, IEditCalendarUtil.class, "getCalendar", 
                                                                                                                       new Object [] {ixpUI.getUser(), autoserv, calendarName},
                                                                                                                       IEditZ.z("retrieving.calendar.dates"), null,
                                                                                                                       IEditZ.z("retrieving.calendar.dates.failed"), null))
                                                                       ;
                                                                   new ViewCalendarUI(dateTabView, ixpUI, "Calendar: <" + dateTabView.getExcludeCalendarCB().getSelectedItem().toString() + ">", iec.getDateListForRead());
                                                               }
                                                           });
        

        // Each help button gets its own listener, built with a dialog title and the job field it
        // describes: run_calendar, exclude_calendar or days_of_week.
        this.dateTabView.getRunCalHelpB()
            .addActionListener(new JobHelpActionListener(dateTabView, "Date: run_calendar", "run_calendar"));
        
        this.dateTabView.getExCalHelpB()
            .addActionListener(new JobHelpActionListener(dateTabView, "Date: exclude_calendar", "exclude_calendar"));
        
        this.dateTabView.getRunDaysHelpB()
            .addActionListener(new JobHelpActionListener(dateTabView, "Date: days_of_week", "days_of_week"));
        
    }

    /**
     * Refills both calendar combos for the given instance. The method is synchronized on this
     * controller, so two refills cannot interleave their removeAllItems and addItem calls.
     */
    public synchronized void showCalendars(final String autoserv) {
        // The exclude combo listener and the run calendar radio listener are detached, and
        // loadingCalendars guards the run combo listener, so the refill registers no calendar
        // values.
        this.dateTabView.getExcludeCalendarCB().removeActionListener(this.excludeCalendarActionListener);
        this.dateTabView.getRunCalendarRB().removeActionListener(this.runCalendarActionListener);

        try {
            this.loadingCalendars = true;
            this.autoserv = autoserv;
            // The names come from IEditContext, not from the autoserv argument, which is only
            // stored and used for the read permission check below.
            TreeSet calSet = IEditContext.getCalendarNameSet();
            this.dateTabView.getExcludeCalendarCB().removeAllItems();
            this.dateTabView.getRunCalendarCB().removeAllItems();

            // Empty string appears in each combo box
            this.dateTabView.getExcludeCalendarCB().addItem("");
            this.dateTabView.getRunCalendarCB().addItem("");

            // initialize selection to empty.
            this.dateTabView.getExcludeCalendarCB().setSelectedIndex(-1);
            this.dateTabView.getRunCalendarCB().setSelectedIndex(-1);

            // Names go into both combos in the set's iteration order, so after a refill the two
            // combos list the same names, with the blank entry first.
            for (Iterator nameIter = calSet.iterator(); nameIter.hasNext();) {
                String name = (String) nameIter.next();
                this.dateTabView.getExcludeCalendarCB().addItem(name);
                this.dateTabView.getRunCalendarCB().addItem(name);
            }

            // Without read access on this instance, both view buttons are hidden; with it, they
            // are enabled.
            setCalendarViewB(UGUtil.hasInstanceCalendarReadAccess(this.ixpUI.getUser(), autoserv));
        } finally {
            this.dateTabView.getExcludeCalendarCB().addActionListener(this.excludeCalendarActionListener);
            this.dateTabView.getRunCalendarRB().addActionListener(this.runCalendarActionListener);
            this.loadingCalendars = false;
        }
    }

    /**
     * True enables both view buttons; false hides them instead of disabling them. Nothing in this
     * class makes them visible again, so a later true only changes their enabled state.
     */
    public void setCalendarViewB(final boolean value) {
        if (value) {
            this.dateTabView.getViewRunCalB().setEnabled(true);
            this.dateTabView.getViewExCalB().setEnabled(true);
        } else {
            this.dateTabView.getViewRunCalB().setVisible(false);
            this.dateTabView.getViewExCalB().setVisible(false);
        }
    }

    /**
     * Called by each day box's item listener with that box's new state. Ticking a day ticks All
     * only once all seven days are ticked, and clearing any day clears All. For example, with
     * Sunday to Friday ticked, ticking Saturday makes getStates true and All gets ticked; clearing
     * Tuesday afterwards clears All. The current encoding is then registered as days_of_week.
     */
    private void setCheckBoxes(final boolean value) {
        if (value) {
            if (this.getStates()) {
                this.dateTabView.getAllCB().setSelected(value);
            }
        } else {
            this.dateTabView.getAllCB().setSelected(value);
        }
        // Once All is ticked the encoding is "all"; after a day is cleared it lists the remaining
        // days, say "su,mo,we,th,fr,sa", or is blank and registers days_of_week=null.
        String daysField = this.checkBoxesToString().trim();
        String excludeCalField = "";
        String field = "";
        if (daysField.length() == 0) {
            field = "days_of_week=" + ((String) null);
        } else {
            field = "days_of_week=" + daysField;
        }
        ContextMgr.registerObject("key.value.string", field);
    }

    /**
     * Enable or disable all the buttons and combo boxes in this panel contingent on
     * the state of the given flag.
     */
    public void setEnabled(final boolean enabled) {
        // Every control is disabled first and then, when enabled is true, turned back on
        // selectively, so the result depends only on the current selections and not on the
        // previous enabled state.
        this.dateTabView.getSundayCB().setEnabled(false);
        this.dateTabView.getMondayCB().setEnabled(false);
        this.dateTabView.getTuesdayCB().setEnabled(false);
        this.dateTabView.getWednesdayCB().setEnabled(false);
        this.dateTabView.getThursdayCB().setEnabled(false);
        this.dateTabView.getFridayCB().setEnabled(false);
        this.dateTabView.getSaturdayCB().setEnabled(false);
        this.dateTabView.getRunCalendarRB().setEnabled(false);
        this.dateTabView.getRunCalendarCB().setEnabled(false);
        this.dateTabView.getExcludeCalendarCB().setEnabled(false);
        this.dateTabView.getExcludeCalendarLabel().setEnabled(false);
        this.dateTabView.getRunDaysRB().setEnabled(false);
        this.dateTabView.getAllCB().setEnabled(false);
        this.dateTabView.getViewExCalB().setEnabled(false);
        this.dateTabView.getViewRunCalB().setEnabled(false);
        this.dateTabView.getRunCalHelpB().setEnabled(false);
        this.dateTabView.getExCalHelpB().setEnabled(false);
        this.dateTabView.getRunDaysHelpB().setEnabled(false);
        // With enabled false the method stops here, leaving every control, help buttons included,
        // disabled.
        if (!enabled) {
            return;
        }
        // The exclude calendar controls do not depend on the radio choice; their view button also
        // needs a non-empty selection.
        this.dateTabView.getExcludeCalendarLabel().setEnabled(true);
        this.dateTabView.getExcludeCalendarCB().setEnabled(true);
        if (this.dateTabView.getExcludeCalendarCB().getSelectedItem() != null) {
            if (this.dateTabView.getExcludeCalendarCB().getSelectedItem().toString().length() > 0) {
                this.dateTabView.getViewExCalB().setEnabled(true);
            }
        }
        this.dateTabView.getRunDaysRB().setEnabled(true);
        this.dateTabView.getRunCalendarRB().setEnabled(true);
        // Only the controls of the selected radio come back: with run days chosen, the day boxes
        // and All; with run calendar chosen, the combo and, if a non-empty name is selected, its
        // view button. With neither radio selected, neither set is enabled.
        if (this.dateTabView.getRunDaysRB().isSelected()) {
            this.dateTabView.getAllCB().setEnabled(true);
            this.dateTabView.getSundayCB().setEnabled(true);
            this.dateTabView.getMondayCB().setEnabled(true);
            this.dateTabView.getTuesdayCB().setEnabled(true);
            this.dateTabView.getWednesdayCB().setEnabled(true);
            this.dateTabView.getThursdayCB().setEnabled(true);
            this.dateTabView.getFridayCB().setEnabled(true);
            this.dateTabView.getSaturdayCB().setEnabled(true);
        }
        if (this.dateTabView.getRunCalendarRB().isSelected()) {
            this.dateTabView.getRunCalendarCB().setEnabled(true);
            if (this.dateTabView.getRunCalendarCB().getSelectedItem() != null
                    && this.dateTabView.getRunCalendarCB().getSelectedItem().toString().length() > 0) {
                this.dateTabView.getViewRunCalB().setEnabled(true);
            }
        }
        // The help buttons are enabled whenever the tab is enabled.
        this.dateTabView.getExCalHelpB().setEnabled(true);
        this.dateTabView.getRunCalHelpB().setEnabled(true);
        this.dateTabView.getRunDaysHelpB().setEnabled(true);
    }

    /**
     * Enables or disables all  the day of week checkBoxes
     * and for the all checkbox in this panel contingent on
     * the state of the given flag.
     */
    public void setDaysOfWeekEnabled(final boolean enabled) {
        this.dateTabView.getSundayCB().setEnabled(enabled);
        this.dateTabView.getMondayCB().setEnabled(enabled);
        this.dateTabView.getTuesdayCB().setEnabled(enabled);
        this.dateTabView.getWednesdayCB().setEnabled(enabled);
        this.dateTabView.getThursdayCB().setEnabled(enabled);
        this.dateTabView.getFridayCB().setEnabled(enabled);
        this.dateTabView.getSaturdayCB().setEnabled(enabled);
        this.dateTabView.getAllCB().setEnabled(enabled);
    }

    /** Set the current state of all the day of week check boxes in this panel.
     * Note that the all check box is not affected by this method.
     * @param value The value for each of the check boxes.
     */
    private void setStates(final boolean value) {
        // Each change fires that box's item listener, so this call also updates All through
        // setCheckBoxes and registers days_of_week once per box that changed.
        this.dateTabView.getSundayCB().setSelected(value);
        this.dateTabView.getMondayCB().setSelected(value);
        this.dateTabView.getTuesdayCB().setSelected(value);
        this.dateTabView.getWednesdayCB().setSelected(value);
        this.dateTabView.getThursdayCB().setSelected(value);
        this.dateTabView.getFridayCB().setSelected(value);
        this.dateTabView.getSaturdayCB().setSelected(value);
    }

    /**
     * Tells whether all the day of week check boxes in this panel are selected.
     * @return true if every day of week check box is selected.
     */
    private boolean getStates() {
        return this
            .dateTabView.getSundayCB().isSelected() && this.dateTabView.getMondayCB().isSelected() && this.dateTabView.getTuesdayCB().isSelected() &&
            this.dateTabView.getWednesdayCB().isSelected() && this.dateTabView.getThursdayCB().isSelected() && this.dateTabView.getFridayCB().isSelected() &&
            this.dateTabView.getSaturdayCB().isSelected();
    }

    public DateTabView getView() {
        return this.dateTabView;
    }

    /**
     * Encodes the day boxes as the days_of_week value. A ticked All yields "all" whatever the day
     * boxes hold. Otherwise each ticked day adds its two-letter code and a comma, in
     * Sunday-to-Saturday order, and the last comma is cut. For example, Sunday and Wednesday give
     * "su,we,", trimmed to "su,we"; no ticked day gives "".
     */
    private String checkBoxesToString() {
        String buff = "";
        if (this.dateTabView.getAllCB().isSelected()) {
            buff = "all";
        } else {
            if (this.dateTabView.getSundayCB().isSelected()) {
                buff = buff + "su,";
            }
            if (this.dateTabView.getMondayCB().isSelected()) {
                buff = buff + "mo,";
            }
            if (this.dateTabView.getTuesdayCB().isSelected()) {
                buff = buff + "tu,";
            }
            if (this.dateTabView.getWednesdayCB().isSelected()) {
                buff = buff + "we,";
            }
            if (this.dateTabView.getThursdayCB().isSelected()) {
                buff = buff + "th,";
            }
            if (this.dateTabView.getFridayCB().isSelected()) {
                buff = buff + "fr,";
            }
            if (this.dateTabView.getSaturdayCB().isSelected()) {
                buff = buff + "sa,";
            }
            // The length check avoids substring(0, -1) when no day is ticked.
            if (buff.length() > 0) {
                buff = buff.substring(0, buff.length() - 1);
            }
        }
        return buff;
    }

    /**
     * Loads a job's date fields from a map of field names to string values; a missing key or a
     * null value counts as unset. The whole tab is enabled if
     * DateTimeController.isDateConditionSet accepts the date_conditions value. Otherwise it is
     * disabled, unless UIAutoservContext.isR11_3or4 returns true for the job controller's
     * instance, in which case the enabled state is left as it was.
     */
    public void setProperties(final LinkedHashMap linkHashMap) {
        if (DateTimeController.isDateConditionSet(getHMValue(linkHashMap, "date_conditions"))) {
            setEnabled(true);
        } else {
            if (!UIAutoservContext.isR11_3or4(this.jobController.getAutoserv())) {
                setEnabled(false);
            }
        }
        // A saved run calendar selects the run calendar radio, clears the day selection, and
        // enables the view button only if the name matched a combo entry.
        String field = getHMValue(linkHashMap, "run_calendar");
        if (field != null) {
            this.dateTabView.getRunCalendarCB().setSelectedItem(field);
            this.dateTabView.getRunCalendarCB().setEnabled(true);
            this.dateTabView.getRunCalendarRB().setSelected(true);
            // The combo box may have no selection if setSelectedItem could not select anything.
            if (this.dateTabView.getRunCalendarCB().getSelectedItem() != null
                    && this.dateTabView.getRunCalendarCB().getSelectedItem().toString().length() > 0) {
                this.dateTabView.getViewRunCalB().setEnabled(true);
            } else {
                this.dateTabView.getViewRunCalB().setEnabled(false);
            }
            this.dateTabView.getRunDaysRB().setSelected(false);
            this.dateTabView.getAllCB().setSelected(false);
            setStates(false);
        } else {
            // Without a run calendar, index 0 is the blank entry once showCalendars has filled the
            // combo, so any previous name is cleared.
            if (this.dateTabView.getRunCalendarCB().getItemCount() > 0) {
                this.dateTabView.getRunCalendarCB().setSelectedIndex(0);
            }
        }
        field = getHMValue(linkHashMap, "days_of_week");
        // A saved day list clears all days, applies the codes, selects the run days radio and
        // disables the run combo. setStatesFromString also calls setEnabled(true) for each code,
        // so a non-empty list enables the tab even when the date conditions check above disabled
        // it.
        if (field != null) {
            setStates(false);
            setStatesFromString(field);
            this.dateTabView.getRunDaysRB().setSelected(true);
            this.dateTabView.getAllCB().setEnabled(true);
            this.dateTabView.getRunCalendarCB().setEnabled(false);
        } else {
            setStates(false);
            this.dateTabView.getAllCB().setEnabled(false);
            // A radio button in a ButtonGroup ignores setSelected(false) while it is grouped, so
            // it is taken out of the group, deselected and put back; removing it also clears the
            // group's selection if it was the selected button.
            ButtonGroup grp = this.dateTabView.getButtonGroup();
            grp.remove(this.dateTabView.getRunDaysRB());
            this.dateTabView.getRunDaysRB().setSelected(false);
            grp.add(this.dateTabView.getRunDaysRB());
        }
        field = getHMValue(linkHashMap, "exclude_calendar");
        // A saved exclude calendar is selected and its view button enabled, whether or not the
        // name was found in the combo; without one, index 0 (the blank entry after showCalendars)
        // is chosen and the button disabled.
        if (field != null) {
            this.dateTabView.getExcludeCalendarCB().setSelectedItem(field);
            this.dateTabView.getViewExCalB().setEnabled(true);
        } else {
            if (this.dateTabView.getExcludeCalendarCB().getItemCount() > 0) {
                this.dateTabView.getExcludeCalendarCB().setSelectedIndex(0);
            }
            this.dateTabView.getViewExCalB().setEnabled(false);
        }
    }

    /**
     * Resets the run calendar combo and its view button to disabled, then enables the combo when
     * the run calendar radio is selected, and the view button too when the selected name is
     * non-empty. For example, with the radio selected and "" chosen, only the combo is enabled;
     * with run days selected, both stay off.
     */
    private void setCalendarViewButtons() {
        this.dateTabView.getRunCalendarCB().setEnabled(false);
        this.dateTabView.getViewRunCalB().setEnabled(false);
        if (this.dateTabView.getRunCalendarRB().isSelected()) {
            this.dateTabView.getRunCalendarCB().setEnabled(true);
            String name = "";
            if (this.dateTabView.getRunCalendarCB().getSelectedItem() != null) {
                name = this.dateTabView.getRunCalendarCB().getSelectedItem().toString();
            }
            if (name.length() > 0) {
                this.dateTabView.getViewRunCalB().setEnabled(true);
            }
        }
    }

    /**
     * Get the value of the passed key from the HashMap.
     */
    private String getHMValue(final LinkedHashMap params, final String keyField) {
        // The cast throws ClassCastException if a non-String value is stored under the key; a
        // missing key returns null.
        return (String) params.get(keyField);
    }

    /**
     * Ticks the day boxes named in a comma-separated list, trimming spaces around each code,
     * without clearing any box first; setProperties clears them with setStates(false) beforehand.
     * Codes are matched exactly and case-sensitively, so " mo , fr " ticks Monday and Friday,
     * while "Mo" or "mon" tick nothing.
     */
    private void setStatesFromString(final String daysOfWeek) {
        StringTokenizer stringTokenizer = new StringTokenizer(daysOfWeek, ",");
        // countTokens is taken before any token is read, so the array holds exactly one slot per
        // code. An empty or comma-only string gives no tokens and the loop below does nothing,
        // leaving the radio and enabled state unchanged.
        String[] token = new String[stringTokenizer.countTokens()];
        int i = 0;
        while (stringTokenizer.hasMoreTokens()) {
            token[i] = stringTokenizer.nextToken().trim();
            i++;
        }
        // Set days of week values.
        for (int t = 0; t < token.length; t++) {
            // Every token, recognised or not, selects the run days radio and re-enables the tab,
            // so setEnabled sees run days chosen and enables the day boxes.
            this.dateTabView.getRunDaysRB().setSelected(true);
            setEnabled(true);
            // The "all" code ticks every day box and All itself; because the day boxes fire their
            // item listeners, setCheckBoxes also ticks All once the seventh box is ticked.
            if (token[t].equals("all")) {
                setStates(true);
                this.dateTabView.getAllCB().setSelected(true);
            } else {
                if (token[t].equals("su")) {
                    this.dateTabView.getSundayCB().setSelected(true);
                }
                if (token[t].equals("mo")) {
                    this.dateTabView.getMondayCB().setSelected(true);
                }
                if (token[t].equals("tu")) {
                    this.dateTabView.getTuesdayCB().setSelected(true);
                }
                if (token[t].equals("we")) {
                    this.dateTabView.getWednesdayCB().setSelected(true);
                }
                if (token[t].equals("th")) {
                    this.dateTabView.getThursdayCB().setSelected(true);
                }
                if (token[t].equals("fr")) {
                    this.dateTabView.getFridayCB().setSelected(true);
                }
                if (token[t].equals("sa")) {
                    this.dateTabView.getSaturdayCB().setSelected(true);
                }
            }
        }
    }

}
