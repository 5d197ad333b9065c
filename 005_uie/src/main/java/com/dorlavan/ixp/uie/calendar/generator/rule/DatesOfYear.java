/*
 * Recurrence rule for a fixed day of the year, written as a month key and a day joined by "-",
 * stepping one year at a time. As in the other rules, the first getNextDate after
 * setFirstValidDate(false) returns getFirstValidDate from the constructor's start, and later calls
 * advance from the date passed in. February 29 is routed through getNextDateForLeapYear so it only
 * lands in years that isLeapYear accepts.
 */
package com.dorlavan.ixp.uie.calendar.generator.rule;

import com.dorlavan.ixp.uie.calendar.generator.CalendarGeneratorUtil;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatesOfYear implements CalendarRuleIF{
	
	private ArrayList<String> datesOfYearAL = new ArrayList<String>(); 
	private Date start;
	private Date end;
	
	boolean isFirstValidDate = false;

	public DatesOfYear(ArrayList<String> datesOfYearAL, Date start, Date end) {
		super();
		this.datesOfYearAL = datesOfYearAL;
		this.start = start;
		this.end = end;

	}
	
	public Date getNextDate(Date date, String dateOfYear) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		
		if(!isFirstValidDate)
			return getFirstValidDate(dateOfYear);
				
		// Each value must contain "-", since index 1 is read. The month token is compared with
		// IEditZ.z("february").
		String[] dateTokens = dateOfYear.split("-");
		String month = dateTokens[0];
		String day = dateTokens[1];

		
		if(!month.equals(IEditZ.z("february"))){
			c.add(Calendar.YEAR,  1);
			c.set(Calendar.DATE, Integer.parseInt(day));
		}
		else
			if(day.equals("29")){
				c.add(Calendar.YEAR,  1);	
				c = getNextDateForLeapYear(c);
				
			}
			else{
				// The year step can shift a February date, so the month is pinned again from the
				// value.
				c.add(Calendar.YEAR,  1);	
				c.set(Calendar.DATE, Integer.parseInt(day));
				c.set(Calendar.MONTH, CalendarGeneratorUtil.getMonthNumber(month));
			}
		
		date = c.getTime();
		
		return date;
	}
	
	/**
	 * Moves the year forward until it is divisible by 4, then sets February 29. MONTH 1 is
	 * February because Calendar months start at 0. Example: a year two past a multiple of 4 moves
	 * ahead two years.
	 */
	public Calendar getNextDateForLeapYear(Calendar c){
		int year = c.get(Calendar.YEAR);
		
		while(!isLeapYear(year)) 
			year++;
		c.set(Calendar.YEAR, year);
		c.set(Calendar.DATE, 29);
		c.set(Calendar.MONTH, 1);
		return c;
	}
	
	private  boolean isLeapYear(int year) {
		return (year % 4 == 0);
	}
	
	
	public Date getFirstValidDate(String date){
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		c.get(Calendar.YEAR);
		
		String[] dateTokens = date.split("-");
		String month = dateTokens[0];
		String day = dateTokens[1];

		// Starts from start's year with the value's month and day, so the candidate falls in the
		// same year as start.
		c.set(Calendar.MONTH, CalendarGeneratorUtil.getMonthNumber(month));
		c.set(Calendar.DATE, Integer.parseInt(day));


        if(month.equals(IEditZ.z("february"))){
        	if(day.equals("29"))
        		c = getNextDateForLeapYear(c);
        }
        else if(!CalendarGeneratorUtil.isDateWithinMonth(c, day))
				c.add(Calendar.YEAR, 1);
        
		
		c.set(Calendar.DATE, Integer.parseInt(day));

		// If this year's date is already before start, the next year is used. February 29 is
		// re-checked so it still lands in a year divisible by 4.
		if(c.getTime().compareTo(start) < 0){
			c.add(Calendar.YEAR, 1);
			if(month.equals(IEditZ.z("february")) && day.equals("29"))
				c = getNextDateForLeapYear(c);
		}
		
		isFirstValidDate = true;
		
		return c.getTime();
	}

	public ArrayList<String> getSelectedValues() {
		return datesOfYearAL;
	}

	public boolean isCompositeRule() {
		if(datesOfYearAL.size() > 1)
			return true;
		else return false;
	}
	
	public void setFirstValidDate(boolean value) {
		isFirstValidDate = value;
	}
	
	public boolean isFirstDateSet(){
		return isFirstValidDate;
	}

}
