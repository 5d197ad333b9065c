/*
 * Stand-in for the unavailable third-party calendar component (com.imagine.component.calendar).
 * Own code, written from its callers; only the members they use.
 */
package com.imagine.component.calendar.selection;

import com.imagine.component.calendar.events.CalendarEventMouseAction;
import com.imagine.component.calendar.events.CalendarEventMouseMotionAction;

import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

/**
 * Selection of any number of days of a CalendarComponent: a press toggles a day, shift-press or a
 * drag adds every day from the last pressed one.
 */
public class CalendarSelectionModelMultipleIntervalSelection {

    private final TreeSet<Date> selectedDates = new TreeSet<Date>();

    private Date anchor;

    public boolean isDateSelected(Date date) {
        return selectedDates.contains(date);
    }

    /**
     * @return true when the selection changed and the calendar must be repainted
     */
    public boolean processMouseEvent(CalendarEventMouseAction event) {
        Date date = event.getDate();
        MouseEvent e = event.getMouseEvent();
        if (date == null || e.getID() != MouseEvent.MOUSE_PRESSED) {
            return false;
        }
        if (e.isShiftDown() && anchor != null) {
            addInterval(anchor, date);
        } else if (!selectedDates.remove(date)) {
            selectedDates.add(date);
        }
        anchor = date;
        return true;
    }

    /**
     * @return true when the selection changed and the calendar must be repainted
     */
    public boolean processMouseMotionEvent(CalendarEventMouseMotionAction event) {
        Date date = event.getDate();
        if (date == null || anchor == null || event.getMouseEvent().getID() != MouseEvent.MOUSE_DRAGGED) {
            return false;
        }
        return addInterval(anchor, date);
    }

    public String getName() {
        return "multipleIntervalSelection";
    }

    private boolean addInterval(Date from, Date to) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(from.before(to) ? from : to);
        Date last = from.before(to) ? to : from;
        boolean changed = false;
        while (!cal.getTime().after(last)) {
            changed |= selectedDates.add(cal.getTime());
            cal.add(Calendar.DATE, 1);
        }
        return changed;
    }
}
