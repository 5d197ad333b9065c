/*
 * Marks as selected, in a calendar month view, the days found in a fixed list of dates given at
 * construction. It takes no part in mouse handling. Whether a shown day is selected depends only
 * on that copied list.
 */
package com.dorlavan.ixp.uie.calendarview;

import com.imagine.component.calendar.events.CalendarEventMouseAction;
import com.imagine.component.calendar.events.CalendarEventMouseMotionAction;
import com.imagine.component.calendar.selection.CalendarSelectionModelMultipleIntervalSelection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

 class ViewCalendarSelectionModel extends CalendarSelectionModelMultipleIntervalSelection {
    private ArrayList datesAL = new ArrayList();

    public ViewCalendarSelectionModel(ArrayList dates) {
        datesAL.clear();
        this.datesAL = (ArrayList) dates.clone();
    }

    /**
     * A day matches when some listed date has the same year and day of month; the month is not
     * compared, because the caller builds the list from dates whose month equals the displayed
     * month.
     */
    public boolean isDateSelected(Date date) {
        Calendar workCalendar = Calendar.getInstance();
        workCalendar.setTime(date);  

        for (int i = 0; i < datesAL.size(); i++) {
            Calendar selectedDateCal = Calendar.getInstance();
            selectedDateCal.setTime((Date) datesAL.get(i));
            if (selectedDateCal.get(Calendar.YEAR) == workCalendar.get(Calendar.YEAR) &&
                    selectedDateCal.get(Calendar.DAY_OF_MONTH) == workCalendar.get(Calendar.DAY_OF_MONTH)
                    ) {
                return true;
            }

        }
        return false;
    }

    /**
     * Both mouse handlers return false and change no state, so the selection stays as it was
     * given.
     */
    public boolean processMouseMotionEvent(CalendarEventMouseMotionAction event) {
        return false;
    }

    public boolean processMouseEvent(CalendarEventMouseAction event) {
        return false;
    }

    public String getName() {
        return "custom";
    }
}
