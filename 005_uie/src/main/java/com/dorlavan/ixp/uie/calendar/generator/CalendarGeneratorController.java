/*
 * Generates calendar dates from a recurrence rule chosen in CalendarGeneratorView, then merges
 * them into, or removes them from, the dates of the calendar shown by a CalendarPanelController.
 * Apply and OK both call updateCalendarView. That method asks getCalendarGeneratorAL for the new
 * list, stores it in ContextMgr under "selected.dates.arraylist", and copies it into the current
 * IEditCalendar and into the panel's selected-date list. getCalendarGeneratorAL reads a start date
 * and a duration from the combo boxes, builds a rule from the selected tab and lets Calculator
 * expand it. It then applies the add or remove choice against the list last stored in ContextMgr.
 * The isErrorMsg flag is shared between validation and the OK handler, and keeps the dialog open
 * after a failed generation.
 */
package com.dorlavan.ixp.uie.calendar.generator;

import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.calendar.CalendarPanelController;
import com.dorlavan.ixp.uie.calendar.generator.rule.Calculator;
import com.dorlavan.ixp.uie.calendar.generator.rule.CalendarRuleIF;
import com.dorlavan.ixp.uie.calendar.generator.rule.DateOfMonth;
import com.dorlavan.ixp.uie.calendar.generator.rule.DatesOfYear;
import com.dorlavan.ixp.uie.calendar.generator.rule.DayOfWeek;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarGeneratorController {
    private CalendarGeneratorView view = new CalendarGeneratorView();
    /**
     * Index of the tab read on the last generation, compared against the three tab constants
     * below.
     */
    int tabIndex = 0;
    
    /**
     * Positions of the rule tabs in the view's tabbed pane. The frequency listener and
     * getCalendarGeneratorAL both rely on this order.
     */
    private final static int DAYS_OF_WEEK_TAB = 0;    
    private final static int DATE_OF_MONTH_TAB = 1;  
    private final static int DATE_OF_YEAR_TAB = 2;
    /**
     * Rule built on the last generation. It is reset to null at the start of each run, so an empty
     * selection leaves no rule to expand.
     */
    private CalendarRuleIF rule;   
    
    private DayOfWeekController weekController;
    private DateOfMonthController monthController;
    private DateOfYearController yearController;
    
    private CalendarPanelController calPanelController;
    
    /**
     * Set by isEndDateYearExist and by the empty-selection branches. The OK handler reads it right
     * after generation to decide whether to close the dialog.
     */
    private boolean isErrorMsg = false;

    
    CalendarGeneratorController (final CalendarGeneratorDialog dialog,
        final CalendarPanelController calPanelController) {        
        this.calPanelController = calPanelController;
         
        // The three sub-controllers are obtained from the view and only read here, when the chosen
        // tab is expanded.
        weekController = view.getDayOfWeekController();
        monthController = view.getDateOfMonthController();
        yearController = view.getDateOfYearController();
        
        view.getCancelB().addActionListener (new ActionListener ( ) {
            public void actionPerformed (final ActionEvent anEvent) {
                dialog.dispose ( );
            }
        });
        view.getApplyB().addActionListener (new ActionListener ( ) {
            public void actionPerformed (final ActionEvent anEvent) {
                updateCalendarView (calPanelController);
            }
        });
        // Keeps the tabs consistent with the frequency: "every" enables all tabs. An ordinal
        // frequency (first through fourth, or last) selects the day-of-week tab and disables the
        // other two. Any other value leaves the tabs as they are.
        view.getFreqCB().addActionListener(new ActionListener() {            
            public void actionPerformed(ActionEvent anEvent) {
                String udpatedFreq = 
                    view.getFreqCB().getSelectedItem().toString ();
                
                if (udpatedFreq.equals (IEditZ.z ("every"))) {
                    view.getTabbedPane().setEnabledAt(DATE_OF_MONTH_TAB, true);        
                    view.getTabbedPane().setEnabledAt(DATE_OF_YEAR_TAB, true);                    
                }
                else if (udpatedFreq.equals (IEditZ.z ("first"))   ||
                         udpatedFreq.equals (IEditZ.z ("second"))  ||
                         udpatedFreq.equals (IEditZ.z ("third"))   ||
                         udpatedFreq.equals (IEditZ.z ("fourth"))  ||
                         udpatedFreq.equals (IEditZ.z ("last"))) {
                    view.getTabbedPane().setSelectedIndex(DAYS_OF_WEEK_TAB);               
                    view.getTabbedPane().setEnabledAt(DATE_OF_MONTH_TAB, false);        
                    view.getTabbedPane().setEnabledAt(DATE_OF_YEAR_TAB, false);
                }               
            }
        });
        view.getOkB().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent anEvent) {
                // Generation resets isErrorMsg in isEndDateYearExist and sets it on any error, so
                // the dialog closes only when this run raised no error.
                updateCalendarView(calPanelController);
                if (!isErrorMsg)
                    dialog.dispose();
            }
        });   
        
        // Shows the name of the calendar being edited; a current calendar must already be set on
        // the panel controller.
        view.getNameLabel().setText (calPanelController.getCurrentCalendar ().
            getName ());        
    }
    /**
     * Order matters: the new list is computed from the previously registered list before that
     * registration is replaced, so repeated Apply clicks build on each other. The IEditCalendar is
     * cleared and refilled through addDateOnly. The panel's selected list is replaced in place, so
     * any holder of that list sees the change.
     */
    public void updateCalendarView (CalendarPanelController calPanelController) {                 
        ArrayList<Date> addDates = getCalendarGeneratorAL();    
        ContextMgr.registerObject ("selected.dates.arraylist", addDates);
        
        IEditCalendar currentCal = calPanelController.getCurrentCalendar();
        currentCal.clear();
        
        for (Date date : addDates) {
            currentCal.addDateOnly(date);            
        }
        
        calPanelController.getSelectedDatesAL().clear();
        calPanelController.getSelectedDatesAL().addAll(addDates);
        
        calPanelController.setAllCalendarView();
    }
    
    /**
     * 
     * @return
     *     Returns an ArrayList of the dates after the dates have been added or 
     *     removed, depending on which option was selected by the user.
     */
    public ArrayList<Date> getCalendarGeneratorAL () {        
        String udpatedFreq = view.getFreqCB ().getSelectedItem().toString();        
        String YYYY = view.getStartingYearCB ().getSelectedItem().toString();
        // Uses the selected index, not the text. The month list runs January to December, so index
        // 0 matches Calendar.JANUARY as Calendar.set expects.
        int MM = view.getStartingMonthCB ().getSelectedIndex();
        String DD = view.getStartingDateCB ().getSelectedItem().toString();
                
        // Calculate, set starting date
        Calendar startingDateCal = Calendar.getInstance();
        // Only year, month and day are set, so the time of day stays at the current time from
        // getInstance. getSelectedIndex therefore matches dates by year, month and day only.
        startingDateCal.set(Integer.parseInt(YYYY), MM, Integer.parseInt(DD));
        Date startingDate = startingDateCal.getTime();

        // Get duration
        String durationCount = view.getDurationCB1 ().getSelectedItem().
            toString ();
        String duration = view.getDurationCB2 ().getSelectedItem().toString();
        
        // Calculate, set ending date
        int calDuration = 0;
        // Maps the duration unit to a Calendar field. WEEK_OF_MONTH used with add advances by
        // whole weeks.
        if (duration.equals (CalendarGeneratorView.DAYS)) {
            calDuration = Calendar.DATE;
        }
        else if (duration.equals (CalendarGeneratorView.MONTHS)) {
            calDuration = Calendar.MONTH;
        }
        else if (duration.equals (CalendarGeneratorView.WEEKS)) {
            calDuration = Calendar.WEEK_OF_MONTH;
           
        }
        else if (duration.equals (CalendarGeneratorView.YEARS)) {
            calDuration = Calendar.YEAR;
        }                
        
        Calendar endingDateCal = Calendar.getInstance();
        // Example: a start of 2024-01-05 with a count of 2 and the months unit gives an end date
        // of 2024-03-05. A count of 3 with the weeks unit gives 2024-01-26.
        endingDateCal.setTime (new Date (startingDateCal.getTimeInMillis()));
        endingDateCal.add (calDuration, Integer.parseInt(durationCount));
        Date endingDate = endingDateCal.getTime ();
        
        String errMsg =  "Invalid Selection";        
        
        // Initialize a list to store the dates        
        ArrayList<Date> calculatedDates = new ArrayList<Date> ();
        
        // When the end date passes the panel's maximum year, nothing is calculated and the stored
        // list is returned unchanged below.
        if (isEndDateYearExist(endingDate)) {
            rule = null;
            tabIndex = view.getTabbedPane().getSelectedIndex ();
        
            // Day-of-week rules are expanded one chosen day at a time, with index i telling
            // DayOfWeek which entry of al to use, and each result is appended. For example,
            // choosing Monday and Friday gives two passes. The month and year tabs each build a
            // single rule that is expanded after this chain.
            if (tabIndex == DAYS_OF_WEEK_TAB) {
                ArrayList<String> al = weekController.getDaysOfWeek(udpatedFreq);
                if (!al.isEmpty ()) {                
                    int size = al.size ();
                    for (int i=0; i < size; i++) {                    
                        String dayOfWeek = al.get (i);                                               
                        rule = DayOfWeek.getDayOfWeek(udpatedFreq, al,
                            startingDate, endingDate, i);

                        // Calculate corresponding dates for the rule
                        calculatedDates.addAll (Calculator.getDates(rule, 
                            startingDate, endingDate, dayOfWeek));                                        
                    }                
                }
                else {
                    OptionPane.showInternalErrorDialog(view, errMsg);
                    isErrorMsg = true;                
                }
            }
            else if (tabIndex == DATE_OF_MONTH_TAB) {    
                ArrayList<String> al = monthController.getDatesOfMonth();
                if (!al.isEmpty ())                                     
                    rule = new DateOfMonth(al, startingDate, endingDate);           
                else {
                    OptionPane.showInternalErrorDialog(view, errMsg);
                    isErrorMsg = true;                
                }
            }
            else if (tabIndex == DATE_OF_YEAR_TAB) {
                ArrayList<String> al = yearController.getDatesOfYear();          
                if (!al.isEmpty ())                    
                    rule = new DatesOfYear(al, startingDate, endingDate);
                else {
                    OptionPane.showInternalErrorDialog(view, errMsg);
                    isErrorMsg = true;                
                }
            }
            
            // rule is reset before the tab is read, so after an empty selection it is null here.
            if (rule != null && tabIndex != DAYS_OF_WEEK_TAB) {
                calculatedDates.addAll (Calculator.calculateDates(rule, 
                    startingDate, endingDate));
            }
        }
        
        // Starts from the list last registered under this key, normally by updateCalendarView, so
        // a list must already be registered there. It is copied, so the add or remove below does
        // not touch the registered list.
        ArrayList<Date> updatedDates = 
            (ArrayList<Date>)ContextMgr.getRegisteredObject(
                "selected.dates.arraylist");
        ArrayList<Date> dates = new ArrayList<Date> ();
        dates.addAll (updatedDates);
        
        // Add mode appends each calculated date whose day is not already in dates, so no day is
        // added twice. Remove mode drops the first same-day match for each calculated date.
        if (view.getAddRB().isSelected()) {
            // Cycle through all calculated dates that must be added to the    
            // dates array.  
            int index;
            
            for(Date date : calculatedDates) {
                // Get index of the date in dates to be added, if it exists
                index = getSelectedIndex(date, dates);  
                if (index == -1){
                    dates.add(date);                    
                }
            }  
        }
        else {       
            // Cycle through all calculated dates that must be removed from the    
            // dates array.  
            for(Date date : calculatedDates) {
                // Get index of the date in dates to be removed, if it exists
                int index = getSelectedIndex (date, dates);                
                if (index != -1) {
                    // remove the date from dates                    
                    dates.remove(index);
                }
            }
        }             

        return dates;
    }
    
    /**
     * Checks the end date's year against the panel view's maximum default year; a null or empty
     * maximum means no limit. It also resets isErrorMsg to false on success, so it must run before
     * the tab checks that may set it again. Example: a maximum of "2030" and an end date in 2031
     * shows the error and returns false.
     */
    public boolean isEndDateYearExist (final Date endingDate) {
        String errMsg =  "End date of calculation cannot exceed maximum" + 
            " selectable year.";                
        
        Calendar dateCal = Calendar.getInstance ();
        dateCal.setTime (endingDate);
        int year = dateCal.get (Calendar.YEAR);
        
        String maxDefaultYear = calPanelController.getView().
            getMaxDefaultYear ();
        
        if(maxDefaultYear != null && maxDefaultYear.length() > 0 && 
            Integer.parseInt(maxDefaultYear) < year) {
            OptionPane.showInternalErrorDialog(view, errMsg);
            isErrorMsg = true;
            return false;
        }
        else {
            isErrorMsg = false;
            return true;
        }
    }
    
    /** 
     * 
     * @param date
     * @param dates
     * @return
     *      Returns the integer value of the index according to the order
     *      of the date in the ArrayList of Dates, 
     *      returns -1 if the date is not in the ArrayList
     */
    public int getSelectedIndex(final Date date, 
                                final ArrayList<Date> dates) {
        // Matches by year, month and day only, ignoring time of day, and returns the first
        // matching position. The scan is linear and builds one Calendar per element.
        Calendar dateCal1 = Calendar.getInstance ();
        dateCal1.setTime (date);
        int year1 = dateCal1.get (Calendar.YEAR);
        int month1 = dateCal1.get (Calendar.MONTH);// Starts at zero
        int day1 =  dateCal1.get (Calendar.DATE);// Starts at one
                
        for (int index = 0; index < dates.size(); index ++) {            
            Calendar dateCal2 = Calendar.getInstance ();
            dateCal2.setTime (dates.get (index));
            int year2 = dateCal2.get (Calendar.YEAR);
            int month2 = dateCal2.get (Calendar.MONTH);// Starts at zero
            int day2 =  dateCal2.get (Calendar.DATE);// Starts at one
            
            if(year1 == year2 && month1 == month2 && day1 == day2) {
                return index;
            }            
        }
        return -1;
    }

    /**
     * Exposes the view panel so the dialog can place it in its tabbed pane.
     */
    public CalendarGeneratorView getView ( ) {
        return view;
    }
}
