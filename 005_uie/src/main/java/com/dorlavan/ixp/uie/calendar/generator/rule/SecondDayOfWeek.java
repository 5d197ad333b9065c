/*
 * Computes, month by month, the second date in a month that falls on a chosen weekday. The first
 * getNextDate call returns getFirstValidDate's result. Each later call moves the given date one
 * month ahead, snaps it to the 1st, and lets createDate jump to the first match plus one week.
 * isFirstValidDate records whether the first date has been given, and setFirstValidDate(false)
 * restarts from the parent's start date.
 */
package com.dorlavan.ixp.uie.calendar.generator.rule;

import com.dorlavan.ixp.uie.calendar.generator.CalendarGeneratorUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SecondDayOfWeek extends DayOfWeek implements CalendarRuleIF
{
	
	boolean isFirstValidDate = false;
	
	public SecondDayOfWeek(ArrayList<String> selectedWeekdaysAL, Date startDate, Date endDate)
	{
		super(selectedWeekdaysAL, startDate, endDate);		
						
	}

	@Override
	public Date getNextDate(Date date, String weekDay)
	{
		if(!isFirstValidDate)
		{
			return getFirstValidDate(weekDay);
		}			
		
		Calendar calendar = Calendar.getInstance();		
		calendar.setTime(date);						
		calendar.add(Calendar.MONTH, 1);
		
		return getDateForSecondDay(calendar, weekDay);		
	}

	/**
	 * Changes the calendar passed in, so the caller's calendar ends on the returned date.
	 */
	public Date getDateForSecondDay(Calendar calendar, String weekDay) 
	{
		calendar.set(Calendar.DATE, 1);		
		return createDate(calendar, weekDay);
	}	

	public Date createDate(Calendar calendar, String weekDay)
	{				
		Date date = null;
		
		int firstDay = calendar.get(Calendar.DAY_OF_WEEK);
		int selectedDay = getSelectedDayNumber(weekDay);								
		
		// Example: the 1st is a Thursday (5) and Monday (2) is chosen, so 7-5+2+7 = 11 days are
		// added, giving Monday the 12th. Choosing Friday (6) adds 6-5+7 = 8 days, giving the 9th.
		if(firstDay > selectedDay)
		{									
			calendar.add(Calendar.DATE, 7-firstDay + selectedDay + 7);
		}
		else
		{			
			 calendar.add(Calendar.DATE, selectedDay-firstDay + 7);					
		}
		
		date = calendar.getTime();
		return date;
	}

	@Override
	public Date getFirstValidDate(String weekDay) 
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getStartDate());						
		// The clone keeps the untouched start date, because getDateForSecondDay changes calendar
		// in place.
		Calendar clonedCal = (Calendar) calendar.clone();		

		Date firstDate = getDateForSecondDay(calendar, weekDay);		
		Calendar firstCalInst = Calendar.getInstance(); //Creating a calendar instance
		firstCalInst.setTime(firstDate); //firstCalInst has the second date for the given months selected week day.						
		isFirstValidDate = true;
		if(firstCalInst.equals(clonedCal))
		{
			return firstCalInst.getTime();
		}
		else if(firstCalInst.before(clonedCal))
		{						
			// A second match that falls before the start is replaced by the second match of the
			// following month.
			clonedCal.add(Calendar.MONTH, 1);			
			firstDate = getDateForSecondDay(clonedCal, weekDay);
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
