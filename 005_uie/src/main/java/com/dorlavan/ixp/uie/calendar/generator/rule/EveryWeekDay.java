/*
 * Daily rule that yields Monday to Friday. The first getNextDate after setFirstValidDate(false)
 * returns start, moved on to Monday when isWeekendDay accepts it. Later calls step one day, or
 * three days from a Friday.
 */
package com.dorlavan.ixp.uie.calendar.generator.rule;

import com.dorlavan.ixp.uie.calendar.generator.CalendarGeneratorUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EveryWeekDay implements CalendarRuleIF{
	
	private ArrayList<String> weekDaysAL = new ArrayList<String>(); 
	private Date start;
	private Date end;
	
	boolean isFirstValidDate = false;

	
	public EveryWeekDay(ArrayList<String> weekDaysAL,  Date start, Date end) {	
		this.weekDaysAL = weekDaysAL;
		this.start = start;
		this.end = end;
	}

	public Date getNextDate(Date date,  String day) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		if(!isFirstValidDate)
			return getFirstValidDate(day);
		
		else
			// skip the weekend after a Friday
			if(c.get(Calendar.DAY_OF_WEEK) == 6 )
				c.add(Calendar.DAY_OF_WEEK, 3);
			else 
				c.add(Calendar.DAY_OF_WEEK, 1);
		
		// Calendar numbers Friday 6, so Friday plus three gives Monday. A Monday start therefore
		// yields five dates a week, Monday to Friday.
		date  = new Date(c.getTimeInMillis());
		return date;
	}
	
	public void setFirstValidDate(boolean value) {
		isFirstValidDate = value;
	}


	public Date getFirstValidDate(String date){
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Saturday 7 and Sunday 1, so Saturday moves two days and any other
		// accepted day one, both reaching Monday.
		if(CalendarGeneratorUtil.isWeekendDay(dayOfWeek))
			if(dayOfWeek == 7)
				c.add(Calendar.DAY_OF_WEEK,  2);
			else c.add(Calendar.DAY_OF_WEEK,  1);
		
		Date firstDate  = new Date(c.getTimeInMillis());
		isFirstValidDate = true;
		return firstDate;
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
