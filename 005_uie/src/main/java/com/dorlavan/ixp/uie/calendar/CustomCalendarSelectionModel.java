package com.dorlavan.ixp.uie.calendar;

import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.ui.IxpUI;
import com.imagine.component.calendar.events.CalendarEventMouseAction;
import com.imagine.component.calendar.events.CalendarEventMouseMotionAction;
import com.imagine.component.calendar.selection.CalendarSelectionModelMultipleIntervalSelection;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Editable selection of one month of the calendar editor. The selection is the dates of the
 * calendar chosen in the editor: every month's model reads the same calendar, and a click on a
 * day of this model's month adds the date to it or removes it through the controller. Calendars
 * the user may not update, and calendars holding times, are not changed.
 */
public class CustomCalendarSelectionModel extends CalendarSelectionModelMultipleIntervalSelection {

	private final IxpUI ixpUI;

	private final CalendarPanelController controller;

	/** Month of the year (Calendar.JANUARY based); months past December wrap to the next year. */
	private final int month;

	public CustomCalendarSelectionModel(IxpUI ixpUI, CalendarPanelController controller, int month) {
		this.ixpUI = ixpUI;
		this.controller = controller;
		// Only the month is kept: 13 becomes 1 (February), and the year is never compared.
		this.month = month % 12;
	}

	public boolean isDateSelected(Date date) {
		// Date.equals compares milliseconds, so only a date with exactly the same time of day as a
		// stored one matches.
		return controller.getSelectedDatesAL().contains(date);
	}

	public boolean processMouseEvent(CalendarEventMouseAction event) {
		Date date = event.getDate();
		// Only presses act, so one click toggles a date once.
		if (date == null || event.getMouseEvent().getID() != MouseEvent.MOUSE_PRESSED) {
			return false;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Days of neighbouring months shown in this month's grid are ignored.
		if (cal.get(Calendar.MONTH) != month || !isEditable()) {
			return false;
		}
		if (isDateSelected(date)) {
			controller.removeDate(date);
		} else {
			controller.addDate(date);
		}
		// A static flag for the controller; it is set on every change and never cleared here.
		CalendarPanelController.SEL_CHANGE = true;
		return true;
	}

	/**
	 * Dragging never extends the selection.
	 */
	public boolean processMouseMotionEvent(CalendarEventMouseMotionAction event) {
		return false;
	}

	public String getName() {
		return "custom";
	}

	/**
	 * @return the dates of the calendar being edited
	 */
	public Date[] getSelectedDatesArray() {
		IEditCalendar calendar = controller.getCurrentCalendar();
		if (calendar == null) {
			return new Date[0];
		}
		ArrayList<Date> dates = calendar.getDateListForRead();
		// A new array on every call; changing it leaves the calendar's list untouched.
		return dates.toArray(new Date[dates.size()]);
	}

	private boolean isEditable() {
		IEditCalendar calendar = controller.getCurrentCalendar();
		return calendar != null && !calendar.isDateAndTimeCalendar()
				&& UGUtil.hasCalendarUpdateAccess(ixpUI.getUser(), controller.getCurrentAutoserv(),
						calendar.getName());
	}
}
