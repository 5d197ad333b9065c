/*
 * Reads the day of week from the given Calendar and passes it to
 * CalendarGeneratorUtil.isWeekendDay, which decides the result.
 */
package com.dorlavan.ixp.uie.calendar;

import com.dorlavan.ixp.uie.calendar.generator.CalendarGeneratorUtil;

import java.util.Calendar;

/**
 * Calendar helpers shared by the calendar rules.
 */
public class CalendarUtil {

    public static boolean isWeekendDay (final Calendar calendar) {
        return CalendarGeneratorUtil.isWeekendDay (calendar.get (Calendar.DAY_OF_WEEK));
    }

}
