/*
 * Weekly recurrence rule for a named day, plus a factory that picks the rule class from an ordinal
 * and a day label. getDayOfWeek matches the phrases DayOfWeekController builds, such as "Third
 * Weekend Day", and falls back to a per-ordinal class for a plain day name. Like the other rules,
 * the first getNextDate after setFirstValidDate(false) returns getFirstValidDate from the
 * constructor's start, and later calls add seven days.
 */
package com.dorlavan.ixp.uie.calendar.generator.rule;

import com.dorlavan.ixp.uie.calendar.generator.CalendarGeneratorUtil;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DayOfWeek implements CalendarRuleIF {
	
	private ArrayList<String> weekDaysAL = new ArrayList<String>(); 
	protected Date start;
	private Date end;
	
	boolean isFirstValidDate = false;
	
	public static final int DAYS_IN_ONE_WEEK = 7;
	public static final int DAYS_IN_TWO_WEEK = 14;
	public static final int DAYS_IN_THREE_WEEK = 21;


	
	public DayOfWeek(ArrayList<String> weekDaysAL,  Date start, Date end) {	
		this.weekDaysAL = weekDaysAL;
		this.start = start;
		this.end = end;
	}

	/**
	 * Only element i is inspected, but the whole list is passed to the chosen rule. An ordinal
	 * other than every, first, second, third or fourth is treated as last, and the comparison is
	 * not trimmed. Example: IEditZ.z("second") with "Second Week Day" gives NthWeekDay with n = 2,
	 * while a plain day name gives SecondDayOfWeek.
	 */
	public static CalendarRuleIF getDayOfWeek(String ordinal, ArrayList<String> weekDaysAL, Date start, Date end, int i){
	
		String day = weekDaysAL.get(i).toString();
		
		if(ordinal.equals(IEditZ.z("every"))){
			if(day.equals("Every Week Day"))
				return new EveryWeekDay(weekDaysAL, start, end);
			else if(day.equals("Every Weekend Day"))
				return new EveryWeekendDay(weekDaysAL, start, end);
			else 	return new DayOfWeek(weekDaysAL, start, end);
		}
		else if(ordinal.equals(IEditZ.z("first"))){
			if(day.equals("First Week Day"))
				return new NthWeekDay(weekDaysAL, start, end, 1);
			else if(day.equals("First Weekend Day"))
				return new NthWeekendDay(weekDaysAL, start, end, 1);
			else return new FirstDayOfWeek(weekDaysAL, start, end);}
		else if(ordinal.equals(IEditZ.z("second"))){
			if(day.equals("Second Week Day"))
				return new NthWeekDay(weekDaysAL, start, end, 2);
			else if(day.equals("Second Weekend Day"))
				return new NthWeekendDay(weekDaysAL, start, end, 2);
			else return new SecondDayOfWeek(weekDaysAL, start, end);}
		else if(ordinal.equals(IEditZ.z("third"))){
			if(day.equals("Third Week Day"))
				return new NthWeekDay(weekDaysAL, start, end, 3);
			else if(day.equals("Third Weekend Day"))
				return new NthWeekendDay(weekDaysAL, start, end, 3);
			else return new ThirdDayOfWeek(weekDaysAL, start, end);}
		else if(ordinal.equals(IEditZ.z("fourth"))){
			if(day.equals("Fourth Week Day"))
				return new NthWeekDay(weekDaysAL, start, end, 4);
			else if(day.equals("Fourth Weekend Day"))
				return new NthWeekendDay(weekDaysAL, start, end, 4);
			else return new FourthDayOfWeek(weekDaysAL, start, end);}
		else{
			if(day.equals("Last Week Day"))
				return new LastWeekDay(weekDaysAL, start, end);
			else if(day.equals("Last Weekend Day"))
				return new LastWeekendDay(weekDaysAL, start, end);
			else 	return new LastDayOfWeek(weekDaysAL, start, end);}
		
	}
	
	public Date getNextDate(Date date,  String day) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		if(!isFirstValidDate)	 
			return getFirstValidDate(day);
		
		else
			c.add(Calendar.DAY_OF_WEEK, DAYS_IN_ONE_WEEK);
			// Reached only after the one-week step, since the first-call branch has already
			// returned.
			date  = new Date(c.getTimeInMillis());
		return date;
	}
	
	public void setFirstValidDate(boolean value) {
		isFirstValidDate = value;
	}


	public Date getFirstValidDate(String date){
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		
		// Setting DAY_OF_WEEK picks that day within start's calendar week, so the result can fall
		// before start. The time of day is kept from start, so a match on the start day compares
		// equal and is kept. Example: a Wednesday start with a Monday value gives that week's
		// Monday, which is earlier, so seven days are added.
		c.set(Calendar.DAY_OF_WEEK, CalendarGeneratorUtil.getWeekDayNumber(date));
		
		if(new Date(c.getTimeInMillis()).compareTo(start) < 0){
			c.add(Calendar.DAY_OF_WEEK, DAYS_IN_ONE_WEEK);
		}		
		isFirstValidDate = true;
		
		return new Date(c.getTimeInMillis());
	}
	
	public boolean isCompositeRule() {
		if(weekDaysAL.size() > 1)
			return true;
		else return false;
	}

	public ArrayList<String> getSelectedValues() {
		return weekDaysAL;
	}

	public Date getStartDate(){
		return start;
	}
	public ArrayList<String> getWeekdaysAL() {
		
		return weekDaysAL;
	}
}
