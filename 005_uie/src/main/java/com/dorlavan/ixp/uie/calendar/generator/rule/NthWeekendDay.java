/*
 * Yields the nth weekend day of successive months. The constructor rolls the start back to the 1st
 * of its month and uses it as the nextFirstOfMonth cursor. Each getNextDate call walks that month
 * from the 1st, counting the days CalendarUtil classes as weekend, returns the nth such day and
 * then moves the cursor on by one month. getNextDate reads only the cursor, not its arguments or
 * isFirstValidDate, so its result depends on how many calls came before. The getFirstValidDate and
 * createDate helpers work separately from that walk.
 */
package com.dorlavan.ixp.uie.calendar.generator.rule;

import com.dorlavan.ixp.uie.calendar.CalendarUtil;
import com.dorlavan.ixp.uie.calendar.generator.CalendarGeneratorUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NthWeekendDay extends DayOfWeek implements CalendarRuleIF
{
	boolean isFirstValidDate = false;
	/**
	 * A 1-based position among the month's weekend days; for example, 2 is the second weekend day.
	 */
	private final int nth;
	/**
	 * Always the 1st of the month the next getNextDate call will scan. It moves one month ahead
	 * after each call.
	 */
	private Date nextFirstOfMonth;

	public NthWeekendDay(ArrayList<String> selectedWeekdaysAL, Date startDate, Date endDate, int nth)
	{
		super(selectedWeekdaysAL, getStartOfMonth(startDate), endDate);
		this.nth = nth;
		this.nextFirstOfMonth = this.start;
	}

	/**
	 * Sets the day of month to 1 and keeps the time of day; a date already on the 1st comes back
	 * unchanged.
	 */
	private static Date getStartOfMonth(Date startDate)
	{
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);

		if (calendar.get(Calendar.DATE) > 1)
		{
			calendar.set(Calendar.DATE, 1);
		}

		// Writes the computed first-of-month to standard output every time the rule is
		// constructed.
		System.out.println(calendar.getTime());
		
		return calendar.getTime();
	}	

	@Override
	public Date getNextDate(Date date, String weekDay)
	{		
		Date nextDate = null;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nextFirstOfMonth);

		// walk forward from the first of the month until the nth weekend day is reached
		int count = 0;
		// Example: with nth = 1 and a month starting on a Wednesday, Wednesday, Thursday and
		// Friday are skipped, and Saturday the 4th counts 1 and is returned. nth = 2 would give
		// Sunday the 5th. If the count never reaches nth, the loop stops after 30 steps, 30 days
		// after the 1st.
		for (int safe = 0; safe < 30; safe++)
		{
			if(!CalendarUtil.isWeekendDay(calendar))
			{
				// Setting DATE one past the month's last day relies on the default lenient
				// Calendar rolling over into the next month.
				calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+1);
			}
			else
			{
				++count;
				if (count == nth)
				{
					break;
				}
				
				calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+1);
			}
		}

		nextDate = calendar.getTime();

		final Calendar calendarNext = Calendar.getInstance();
		calendarNext.setTime(nextFirstOfMonth);
		// Adding one to December's month rolls into January of the next year. Because the cursor
		// sits on the 1st, no day of month is clamped.
		calendarNext.set(Calendar.MONTH, calendarNext.get(Calendar.MONTH) + 1);
		nextFirstOfMonth = calendarNext.getTime();
		
		return nextDate;
	}
	
	private Date getDateForNthDay(Calendar calendar, String weekDay, int nthDay)
	{
		calendar.set(Calendar.DATE, 1);		
		return createDate(calendar, weekDay);
	}
	
	public Date createDate(Calendar calendar, String weekDay)
	{
		int weekDay1 = calendar.get(Calendar.DAY_OF_WEEK); //Day of week corresponding to the calendar's date 
		
		// A Saturday (7) goes back one day and a Sunday two days, both landing on the preceding
		// Friday.
		if(CalendarGeneratorUtil.isWeekendDay(weekDay1))
		{
			if(weekDay1==7)
			{
				calendar.add(Calendar.DAY_OF_WEEK, -1);				
			}
			else	
			{
				calendar.add(Calendar.DAY_OF_WEEK, -2);	
			}
		}		
		
		return calendar.getTime();		
	}	
	
	public Date getFirstValidDate(String weekDay, int nthDay)
	{		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getStartDate());						
		// The clone keeps the untouched start date, because getDateForNthDay changes calendar in
		// place.
		Calendar clonedCal = (Calendar) calendar.clone();		

		Date firstDate = getDateForNthDay(calendar, weekDay, nthDay);		
		Calendar firstCalInst = Calendar.getInstance(); //Creating a calendar instance
		firstCalInst.setTime(firstDate);						
		isFirstValidDate = true;
		if(firstCalInst.equals(clonedCal))
		{
			return firstCalInst.getTime();
		}
		else if(firstCalInst.before(clonedCal))
		{						
			// A result before the start is replaced by the one computed for the following month.
			clonedCal.add(Calendar.MONTH, 1);			
			firstDate = getDateForNthDay(clonedCal, weekDay, nthDay);
		}				
		return firstDate;
	}	
	
	public int getSelectedDayNumber(String selectedDay)
	{		
		return CalendarGeneratorUtil.getWeekDayNumber(selectedDay);
	}	
	
	@Override
	public void setFirstValidDate(boolean isFirstValidDate) 
	{
		this.isFirstValidDate = isFirstValidDate;		
	}		
	
}
