/*
 * Renders list and combo box entries. The default renderer runs first for colors and text; then,
 * for an IEditCalendar only, the text becomes the calendar's name and the icon is chosen from its
 * type.
 */
package com.dorlavan.ixp.uie.calendar;

import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar.CalendarType;
import com.dorlavan.ixp.uie.icon.IconFactory;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Shows a calendar of a list or combo box by its name, with the icon of its type.
 */
public class CalendarListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Loaded once, when the class is initialised, and shared by every renderer instance.
	 * CALENDAR_ICON is the fallback for every type other than CYCLE and EXTENDED.
	 */
	public static final Icon CALENDAR_ICON = IconFactory.getIcon("date-time", IconFactory.I_16);

	public static final Icon EXTENDED_CALENDAR_ICON = IconFactory.getIcon("calendar_up", IconFactory.I_16);

	public static final Icon CYCLE_ICON = IconFactory.getIcon("recycle", IconFactory.I_16);

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// Runs first so that selection colors, font and the default text are set. A value that is
		// not an IEditCalendar keeps only what this call set.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof IEditCalendar) {
			IEditCalendar calendar = (IEditCalendar) value;
			setText(calendar.getName());
			if (calendar.getType() == CalendarType.CYCLE) {
				setIcon(CYCLE_ICON);
			} else if (calendar.getType() == CalendarType.EXTENDED) {
				setIcon(EXTENDED_CALENDAR_ICON);
			} else {
				setIcon(CALENDAR_ICON);
			}
		}
		// The same component is reconfigured and returned for every cell, so each call must set
		// the text and the icon again.
		return this;
	}
}
