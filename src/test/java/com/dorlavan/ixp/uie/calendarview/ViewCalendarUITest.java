/*
 * Opens the calendar view of ace_workdays, finds the first weekday from today, and walks the
 * window's components on the event thread. The month view holding that day must mark it selected
 * and must not mark the Sunday of the same week.
 */
package com.dorlavan.ixp.uie.calendarview;

import static org.junit.Assert.*;

import com.dorlavan.ixp.uie.Desktop;
import com.imagine.component.calendar.CalendarComponent;

import java.awt.Container;
import java.awt.Window;
import java.util.Calendar;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** D15: the calendar view shows the days the server read for a calendar. */
public class ViewCalendarUITest {

	@Test
	public void showsTheCalendarsDaysOfThisYear() throws Exception {
		Desktop.login();
		// The launch is queued without waiting, and Desktop.window then waits for the window by
		// its title.
		Desktop.later(() -> ViewCalendarUI.launch("ACE", "ace_workdays"));
		Window w = Desktop.window("Calendar:  ace_workdays");
		Calendar day = Calendar.getInstance();
		// The time of day is zeroed so day.getTime() is midnight of the date checked.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Weekends move forward to Monday: a Saturday takes two steps, a Sunday one.
		while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			day.add(Calendar.DATE, 1);
		}
		final int month = day.get(Calendar.MONTH);
		// seen[0] records a selected weekday and seen[1] a selected Sunday; an array lets the
		// lambda and the recursion set them.
		final boolean[] seen = new boolean[2];
		// Components are read on the event thread, and invokeAndWait ends the walk before the
		// asserts run.
		SwingUtilities.invokeAndWait(() -> visit(w, month, day, seen));
		Desktop.closeDialogs();
		assertTrue("a weekday of ace_workdays is shown", seen[0]);
		assertFalse("a Sunday is not", seen[1]);
	}

	private static void visit(Container c, int month, Calendar day, boolean[] seen) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof CalendarComponent) {
				CalendarComponent m = (CalendarComponent) k;
				Calendar first = Calendar.getInstance();
				first.setTime(m.getDate());
				// Only a month component whose date has the same month and year as day is checked;
				// other months shown are ignored.
				if (first.get(Calendar.MONTH) == month && first.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
					seen[0] |= m.getCalendarSelectionModel().isDateSelected(day.getTime());
					Calendar sunday = (Calendar) day.clone();
					// set(DAY_OF_WEEK, SUNDAY) on the clone picks the Sunday of day's week, as the
					// default locale defines the week, and leaves day unchanged.
					sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
					seen[1] |= m.getCalendarSelectionModel().isDateSelected(sunday.getTime());
				}
			} else if (k instanceof Container) {
				visit((Container) k, month, day, seen);
			}
		}
	}
}
