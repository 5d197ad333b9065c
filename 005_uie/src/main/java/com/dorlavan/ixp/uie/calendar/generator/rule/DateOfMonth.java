/*
 * Recurrence rule for a day number of the month, or the last day of the month, stepping one month
 * at a time. The first getNextDate after setFirstValidDate(false) returns getFirstValidDate, which
 * is computed from the constructor's start. Later calls advance from the date passed in.
 */
package com.dorlavan.ixp.uie.calendar.generator.rule;

import com.dorlavan.ixp.uie.calendar.generator.CalendarGeneratorUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateOfMonth implements CalendarRuleIF{

	private ArrayList<String> datesOfMonthAL = new ArrayList<String>(); 
	private Date start;
	private Date end;

	boolean isFirstValidDate = false;
	
	public DateOfMonth(ArrayList<String> datesOfMonthAL, Date start, Date end) {		
		this.datesOfMonthAL = datesOfMonthAL;
		this.start = start;
		this.end = end;

	}

	public Date getNextDate(Date date, String dateOfMonth) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		if(!isFirstValidDate)
			return getFirstValidDate(dateOfMonth);
		
		
		else if(dateOfMonth.equals(CalendarGeneratorUtil.LAST_DAY_OF_MONTH)){		
			// add(MONTH, 1) clamps the day to the new month's length. The day is then set again
			// from getDateI for that month.
			c.add(Calendar.MONTH, 1);
			c.set(Calendar.DATE, CalendarGeneratorUtil.getDateI(dateOfMonth, c));
		}
		
		else{ //if day values is between 1 and 31
			// Example: from January 31 with value 31, the add gives the last day of February. If
			// isDateWithinMonth rejects 31 there, one more month is added and the day set to 31,
			// giving March 31.
			c.add(Calendar.MONTH, 1);
			if (!CalendarGeneratorUtil.isDateWithinMonth(c, dateOfMonth)) {
				c.add(Calendar.MONTH, 1);
				c.set(Calendar.DATE, Integer.parseInt(dateOfMonth));
			}
		}
		date = c.getTime();
		return date;
	}
	
	public Date getFirstValidDate(String date){
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		if(!CalendarGeneratorUtil.isDateWithinMonth(c, date))
			c.add(Calendar.MONTH, 1);
		c.set(Calendar.DATE, CalendarGeneratorUtil.getDateI(date, c));
		// Example: a start on the 20th with value 15 first gives the 15th of the same month, which
		// is earlier. The day is reset to 1, the month advanced, and the 15th of the next month
		// taken.
		if(c.getTime().compareTo(start) < 0) {
			c.set(Calendar.DATE, 1);
			c.add(Calendar.MONTH, 1);
			if(!CalendarGeneratorUtil.isDateWithinMonth(c, date))
				c.add(Calendar.MONTH, 1);
			c.set(Calendar.DATE, CalendarGeneratorUtil.getDateI(date, c));
		}
		isFirstValidDate = true;
		return c.getTime();
	}

	public ArrayList<String> getSelectedValues() {
		return datesOfMonthAL;
	}

	public boolean isCompositeRule() {
		if(datesOfMonthAL.size() > 1)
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
