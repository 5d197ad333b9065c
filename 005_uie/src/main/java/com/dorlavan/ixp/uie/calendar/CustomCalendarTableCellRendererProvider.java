package com.dorlavan.ixp.uie.calendar;

import com.imagine.component.calendar.CalendarComponent;
import com.imagine.component.calendar.renderers.CalendarTableCellRendererProvider;

import java.util.ArrayList;
import java.util.Date;

/**
 * Paints as selected the days in the list of selected dates the calendar editor hands in, which
 * every month of the editor shares.
 */
public class CustomCalendarTableCellRendererProvider extends CalendarTableCellRendererProvider {

	/**
	 * Static, so every provider and every month shares one list.
	 */
	private static ArrayList<Date> selectedDatesAL = new ArrayList<Date>();

	public static void setSelectedDatesAL(ArrayList<Date> datesAL) {
		// Keeps the list passed in, not a copy; later changes to it show on the next paint.
		selectedDatesAL = datesAL;
	}

	protected boolean isDateSelected(CalendarComponent calendar, Date date) {
		return selectedDatesAL.contains(date);
	}
}
