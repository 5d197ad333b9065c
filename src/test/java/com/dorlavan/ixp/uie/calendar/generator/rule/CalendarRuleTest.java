package com.dorlavan.ixp.uie.calendar.generator.rule;

import static org.junit.Assert.*;

import com.dorlavan.ixp.uie.util.IEditZ;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

import org.junit.Test;

/** D20: the calendar generator's rules give the dates of their period, as its controller asks them. */
public class CalendarRuleTest {

	/**
	 * Formats only the day, so times of day never show in the compared text.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Sorted ascending by the TreeSet, one entry per day, e.g. "[2027-01-01, 2027-01-04]".
	 */
	private static String days(TreeSet<Date> dates) {
		ArrayList<String> s = new ArrayList<String>();
		for (Date d : dates) {
			s.add(DAY.format(d));
		}
		return s.toString();
	}

	@Test
	public void everyWeekDayAndTheThirtyFirstOfEachMonth() throws Exception {
		Date start = DAY.parse("2027-01-01");
		Date end = DAY.parse("2027-01-12");
		ArrayList<String> weekday = new ArrayList<String>(Arrays.asList("Every Week Day"));
		CalendarRuleIF rule = DayOfWeek.getDayOfWeek(IEditZ.z("every"), weekday, start, end, 0);
		// 2027-01-01 is a Friday, so the 2nd and 3rd are skipped; both the start and the end (the
		// 12th) are included.
		assertEquals("[2027-01-01, 2027-01-04, 2027-01-05, 2027-01-06, 2027-01-07, 2027-01-08, 2027-01-11, 2027-01-12]",
				days(Calculator.getDates(rule, start, end, "Every Week Day")));

		// June 1st ends the range, so May 31st is the last date that can match.
		end = DAY.parse("2027-06-01");
		rule = new DateOfMonth(new ArrayList<String>(Arrays.asList("31")), start, end);
		// months without a 31st are skipped
		assertEquals("[2027-01-31, 2027-03-31, 2027-05-31]", days(Calculator.calculateDates(rule, start, end)));
	}

	@Test
	public void aDayMissingAfterTheStartKeepsItsDayInLaterMonths() throws Exception {
		// Starting on the 31st leaves January's 30th out, and July's 30th falls after the July 1st
		// end.
		Date start = DAY.parse("2027-01-31");
		Date end = DAY.parse("2027-07-01");
		CalendarRuleIF rule = new DateOfMonth(new ArrayList<String>(Arrays.asList("30")), start, end);
		// the 30th of January is before the start and February has none
		assertEquals("[2027-03-30, 2027-04-30, 2027-05-30, 2027-06-30]", days(Calculator.calculateDates(rule, start, end)));

		// 2028 is a leap year, but its 29th of February precedes the March 1st start; 2032 is the
		// next leap year before the end.
		start = DAY.parse("2028-03-01");
		end = DAY.parse("2033-01-01");
		rule = new DatesOfYear(new ArrayList<String>(Arrays.asList(IEditZ.z("february") + "-29")), start, end);
		// the 29th of February falls only in leap years
		assertEquals("[2032-02-29]", days(Calculator.calculateDates(rule, start, end)));
	}
}
