/*
 * Computes, month by month, the last weekend date of each month. The first getNextDate call
 * returns getFirstValidDate's result. Each later call moves the given date one month ahead, sets
 * it to the month's last day via CalendarGeneratorUtil, and lets createDate step back when that
 * day is not a weekend day. isFirstValidDate records whether the first date has been given, and
 * setFirstValidDate(false) restarts from the parent's start date.
 */
package com.dorlavan.ixp.uie.calendar.generator.rule;

import com.dorlavan.ixp.uie.calendar.generator.CalendarGeneratorUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LastWeekendDay extends DayOfWeek implements CalendarRuleIF
{	
	boolean isFirstValidDate = false;
	
	public LastWeekendDay(ArrayList<String> selectedWeekdaysAL, Date startDate, Date endDate)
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
		
		return getDateForLastDay(calendar, weekDay);		
	}		
	
	/**
	 * Changes the calendar passed in, so the caller's calendar ends on the returned date.
	 */
	public Date getDateForLastDay(Calendar calendar, String weekDay)
	{
		calendar.set(Calendar.DATE, CalendarGeneratorUtil.getLastDayOfMonth(calendar));
		return createDate(calendar, weekDay);
	}
	
	public Date createDate(Calendar calendar, String weekDay)
	{
		Date date = null;
		
		int weekDay1 = calendar.get(Calendar.DAY_OF_WEEK); //Day of week corresponding to last date 
				
		// A last day that falls on a weekday moves back by 1 - dayOfWeek days to the Sunday of its
		// week. For example, Wednesday (4) the 30th moves 1-4 = -3 days to Sunday the 27th. A
		// month ending on a Saturday or Sunday keeps that date.
		if(!CalendarGeneratorUtil.isWeekendDay(weekDay1))
		{
			calendar.add(Calendar.DAY_OF_WEEK, 1 - weekDay1);			
		}
		
		date = calendar.getTime();
		return date;
	}
	
	@Override
	public Date getFirstValidDate(String weekDay) 
	{		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getStartDate());						
		// The clone keeps the untouched start date, because getDateForLastDay changes calendar in
		// place.
		Calendar clonedCal = (Calendar) calendar.clone();		

		Date firstDate = getDateForLastDay(calendar, weekDay);		
		Calendar firstCalInst = Calendar.getInstance(); //Creating a calendar instance
		firstCalInst.setTime(firstDate); //firstCalInst has the last weekend day of the given month.						
		isFirstValidDate = true;
		if(firstCalInst.equals(clonedCal))
		{
			return firstCalInst.getTime();
		}
		else if(firstCalInst.before(clonedCal))
		{						
			// A result that falls before the start is replaced by the following month's result.
			clonedCal.add(Calendar.MONTH, 1);			
			firstDate = getDateForLastDay(clonedCal, weekDay);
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
