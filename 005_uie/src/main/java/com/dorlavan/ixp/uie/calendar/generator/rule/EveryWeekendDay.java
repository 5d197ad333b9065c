/*
 * Produces successive weekend dates for a recurrence rule. The first getNextDate call returns the
 * date getFirstValidDate derives from start and sets isFirstValidDate; each later call steps from
 * the date it is given to the next weekend day. The flag is the only state that changes, and
 * setFirstValidDate(false) makes the next call start again from start.
 */
package com.dorlavan.ixp.uie.calendar.generator.rule;

import com.dorlavan.ixp.uie.calendar.generator.CalendarGeneratorUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EveryWeekendDay implements CalendarRuleIF
{
	private ArrayList<String> weekDaysAL = new ArrayList<String>();
	private Date start;
	private Date end;

	/**
	 * Tells getNextDate whether the start-derived first date has already been handed out.
	 */
	boolean isFirstValidDate = false;
	
	public EveryWeekendDay(ArrayList<String> weekDaysAL, Date start, Date end)
	{
		this.weekDaysAL = weekDaysAL;
		this.start = start;	
		this.end = end;		
	}

	public Date getNextDate(Date date, String weekDay)
	{			
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);					
		if(!isFirstValidDate)
		{
			return getFirstValidDate(weekDay);
		}		
		
		// A Saturday moves forward one day to Sunday, and a Sunday moves forward six days to the
		// next Saturday. For example, Saturday the 6th gives Sunday the 7th, which in turn gives
		// Saturday the 13th.
		if(cal.get(Calendar.DAY_OF_WEEK)==7)
		{
			cal.add(Calendar.DAY_OF_WEEK, 1);
		}
		else if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
		{
			cal.add(Calendar.DAY_OF_WEEK, 6);
		}
		else
		{		   
			// Any other day is set to the Saturday of its own calendar week.
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		}				
			
		return new Date(cal.getTimeInMillis());
		
	}

	public void setFirstValidDate(boolean isFirstValidDate) 
	{
		this.isFirstValidDate = isFirstValidDate;		
	}
		
	public Date getFirstValidDate(String weekDay)
	{				
		Date validDate = null;
		Calendar cal = Calendar.getInstance();		
		cal.setTime(start);
		// A start that the util does not class as a weekend day is moved to the Saturday of its
		// week.
		if(!CalendarGeneratorUtil.isWeekendDay(cal.get(Calendar.DAY_OF_WEEK)))
		{
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		}
		
		validDate = new Date(cal.getTimeInMillis());
		isFirstValidDate = true;
		
		return validDate;
	}			

	public boolean isCompositeRule()
	{
		// The rule counts as composite only when more than one value is selected.
		if(weekDaysAL.size()>1)
			return true;
		return false;
	}

	public ArrayList<String> getSelectedValues() 
	{		
		return weekDaysAL;
	}
	
	public Date getStartDate()
	{
		return start;		
	}			
	
	public ArrayList<String> getWeekdaysAL()
	{
		return weekDaysAL;
	}
	
}
