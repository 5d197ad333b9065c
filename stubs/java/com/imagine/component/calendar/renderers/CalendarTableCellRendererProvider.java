/*
 * Stand-in for the unavailable third-party calendar component (com.imagine.component.calendar).
 * Own code, written from its callers; only the members they use.
 */
package com.imagine.component.calendar.renderers;

import com.imagine.component.calendar.CalendarComponent;
import com.imagine.component.calendar.skins.CalendarSkin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Supplies the component that paints one day cell of a CalendarComponent, in the colors and fonts
 * of its skin. A day counts as selected when the calendar's selection model says so.
 */
public class CalendarTableCellRendererProvider {

    private final JLabel label = new JLabel("", SwingConstants.CENTER);

    public CalendarTableCellRendererProvider() {
        label.setOpaque(true);
    }

    /**
     * @param inMonth false for the days of the previous and next month shown around it
     * @param hover true when the mouse is over the cell
     */
    public Component getCellRendererComponent(CalendarComponent calendar, Date date, boolean inMonth,
            boolean hover) {
        CalendarSkin skin = calendar.getCalendarSkin();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        boolean weekend = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
        boolean selected = inMonth && isDateSelected(calendar, date);

        Color fill = (Color) skin.getSkinProperty(selected ? CalendarSkin.SELECTED_CELL_FILL_COLOR
                : CalendarSkin.CELL_FILL_COLOR);
        Color text;
        if (selected) {
            text = (Color) skin.getSkinProperty(CalendarSkin.SELECTED_CELL_TEXT_COLOR);
        } else if (weekend || !inMonth) {
            text = (Color) skin.getSkinProperty(CalendarSkin.WEEKEND_CELL_TEXT_COLOR);
        } else {
            text = (Color) skin.getSkinProperty(CalendarSkin.CELL_TEXT_COLOR);
        }
        label.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        label.setFont((Font) skin.getSkinProperty(weekend ? CalendarSkin.WEEKEND_CELL_FONT
                : CalendarSkin.CELL_FONT));
        label.setBackground(fill);
        label.setForeground(text);
        label.setBorder(hover ? BorderFactory.createLineBorder(text) : null);
        return label;
    }

    protected boolean isDateSelected(CalendarComponent calendar, Date date) {
        return calendar.getCalendarSelectionModel().isDateSelected(date);
    }
}
