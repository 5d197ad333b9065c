package com.dorlavan.ixp.uie.calendar.generator.rule;

import com.dorlavan.ixp.uie.calendar.generator.CalendarGeneratorUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LastDayOfWeek extends DayOfWeek implements CalendarRuleIF
{
	boolean isFirstValidDate = false;
	
	public LastDayOfWeek(ArrayList<String> selectedWeekdaysAL, Date startDate, Date endDate)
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
	
	public Date getDateForLastDay(Calendar calendar, String weekDay)
	{
		calendar.set(Calendar.DATE, CalendarGeneratorUtil.getLastDayOfMonth(calendar));
		return createDate(calendar, weekDay);
	}
	
	public Date createDate(Calendar calendar, String weekDay)
	{				
		Date date = null;
		
		int lastDay = calendar.get(Calendar.DAY_OF_WEEK);
		
		int selectedDay = getSelectedDayNumber(weekDay);		
		
		// 8 and 9 stand for a weekend day and a weekday respectively
		if(selectedDay>7)
		{
			if(selectedDay==8)
			{
				// A weekend day is resolved to the last date's own day when that day is Saturday
				// or Sunday, and otherwise to Sunday (1).
				if(!isLastDateInWeekdays(lastDay))
				{
					selectedDay = lastDay;
				}
				else
				{
					// fall back to Sunday
					selectedDay = 1;
				}
			}			
			else
			{
				if(selectedDay==9)
				{
					// A weekday is resolved to the last date's own day when that day falls Monday
					// to Friday, and otherwise to Friday (6).
					if(isLastDateInWeekdays(lastDay))
					{
						selectedDay = lastDay;
					}
					else
					{
						// get the last date in the weekdays
						selectedDay = 6;
					}					
				}
			}
		}		
		
		// Steps back from the last date to the chosen day. Example: the last date is Thursday (5)
		// and Monday (2) is chosen, so 2-5 = -3 days.
		if(lastDay > selectedDay)
		{		   					
			calendar.add(Calendar.DATE, selectedDay - lastDay);
		}
		else if(lastDay < selectedDay) //selected day lies after the last date's day, so step back a week
		{
			// The chosen day comes later in the week than the last date, so the date moves back to
			// that day in the week before.
			calendar.add(Calendar.DATE, selectedDay - lastDay - 7);
		}
		else
		{
			calendar.set(Calendar.DAY_OF_WEEK, selectedDay);			
		}			
		
		date = calendar.getTime();
		return date;
	}
	
	private boolean isLastDateInWeekdays(int lastDay)
	{
		if(lastDay == Calendar.SATURDAY)
		{
			return false;
		}
		else if(lastDay == Calendar.SUNDAY)
		{
			return false;
		}
		return true;
	}

	@Override
	public Date getFirstValidDate(String weekDay) 
	{				
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getStartDate());						
		Calendar clonedCal = (Calendar) calendar.clone();		

		Date firstDate = getDateForLastDay(calendar, weekDay);		
		Calendar firstCalInst = Calendar.getInstance(); //Creating a calendar instance
		firstCalInst.setTime(firstDate); //firstCalInst has the last date for the given months selected week day.						
		isFirstValidDate = true;
		// If the start month's last occurrence falls before the start date, the next month's is
		// used.
		if(firstCalInst.equals(clonedCal))
		{
			return firstCalInst.getTime();
		}
		else if(firstCalInst.before(clonedCal))
		{						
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
