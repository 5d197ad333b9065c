/*
 * Stand-in for the unavailable third-party calendar component (com.imagine.component.calendar).
 * Own code, written from its callers; only the members they use.
 */
package com.imagine.component.calendar.events;

import com.imagine.component.calendar.CalendarComponent;

import java.awt.event.MouseEvent;
import java.util.Date;

/**
 * A mouse motion (move or drag) over a day cell of a CalendarComponent, handed to its selection model.
 */
public class CalendarEventMouseMotionAction {

    private final CalendarComponent calendarComponent;
    private final Date date;
    private final MouseEvent mouseEvent;

    public CalendarEventMouseMotionAction(CalendarComponent calendarComponent, Date date, MouseEvent mouseEvent) {
        this.calendarComponent = calendarComponent;
        this.date = date;
        this.mouseEvent = mouseEvent;
    }

    public CalendarComponent getCalendarComponent() {
        return calendarComponent;
    }

    /** The day under the mouse (midnight), or null when the mouse is outside the day cells. */
    public Date getDate() {
        return date;
    }

    public MouseEvent getMouseEvent() {
        return mouseEvent;
    }
}
