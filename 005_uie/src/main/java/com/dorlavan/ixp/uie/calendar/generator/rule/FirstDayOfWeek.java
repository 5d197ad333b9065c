/*
 * Computes, month by month, the first date in a month that falls on a chosen weekday. The first
 * getNextDate call returns getFirstValidDate's result. Each later call moves the given date one
 * month ahead, snaps it to the 1st, and lets createDate step forward to the chosen weekday.
 * isFirstValidDate records whether the first date has been given, and setFirstValidDate(false)
 * restarts from the parent's start date.
 */
package com.dorlavan.ixp.uie.calendar.generator.rule;

import com.dorlavan.ixp.uie.calendar.generator.CalendarGeneratorUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FirstDayOfWeek extends DayOfWeek implements CalendarRuleIF
{
	boolean isFirstValidDate = false;
	
	public FirstDayOfWeek(ArrayList<String> selectedWeekdaysAL, Date startDate, Date endDate)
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
		
		return getDateForFirstDay(calendar, weekDay);		
	}		
	
	/**
	 * Changes the calendar passed in, so the caller's calendar ends on the returned date.
	 */
	public Date getDateForFirstDay(Calendar calendar, String weekDay)
	{
		calendar.set(Calendar.DATE, 1);		
		return createDate(calendar, weekDay);
	}
	
	public Date createDate(Calendar calendar, String weekDay)
	{
		Date date = null;
		
		int firstDay = calendar.get(Calendar.DAY_OF_WEEK);
		int selectedDay = getSelectedDayNumber(weekDay);								
		
		// Example: the 1st is a Thursday (5) and Monday (2) is chosen, so 7-5+2 = 4 days are
		// added, giving Monday the 5th. Choosing Friday (6) instead adds 6-5 = 1 day, giving the
		// 2nd.
		if(firstDay > selectedDay)
		{									
			calendar.add(Calendar.DATE, 7-firstDay + selectedDay);
		}
		else
		{			
			 calendar.add(Calendar.DATE, selectedDay-firstDay);					
		}
		
		date = calendar.getTime();
		return date;
	}

	@Override
	public Date getFirstValidDate(String weekDay) 
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getStartDate());						
		// The clone keeps the untouched start date, because getDateForFirstDay changes calendar in
		// place.
		Calendar clonedCal = (Calendar) calendar.clone();		

		Date firstDate = getDateForFirstDay(calendar, weekDay);		
		Calendar firstCalInst = Calendar.getInstance(); //Creating a calendar instance
		firstCalInst.setTime(firstDate); //firstCalInst has first date for the given months selected week day.						
		isFirstValidDate = true;
		if(firstCalInst.equals(clonedCal))
		{
			return firstCalInst.getTime();
		}
		else if(firstCalInst.before(clonedCal))
		{						
			// When the month's first match falls before the start, the first match of the
			// following month is used instead.
			clonedCal.add(Calendar.MONTH, 1);			
			firstDate = getDateForFirstDay(clonedCal, weekDay);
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
