/*
 * Expands a rule into its sorted dates, from the first valid date up to and including endDate. A
 * composite rule runs getDates once per selected value, and the TreeSet merges the results and
 * drops any repeated dates.
 */
package com.dorlavan.ixp.uie.calendar.generator.rule;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

public class Calculator {

	public Calculator() {
	}

	public static TreeSet<Date> calculateDates(CalendarRuleIF rule,  Date startDate, Date endDate ) {
		
		TreeSet<Date> datesAL = new TreeSet<Date>();
		
		ArrayList<String> list = rule.getSelectedValues();
		
		if(rule.isCompositeRule()){
			for (String i : list) 				
				datesAL.addAll(getDates(rule, startDate, endDate, i));		
		}else
			if(list != null)
				datesAL = getDates(rule, startDate, endDate, list.get(0).toString());
		
		return datesAL;
	}

	public static TreeSet<Date> getDates(CalendarRuleIF rule, Date startDate, Date endDate, String day) {
		Date date = startDate;
		// Resetting the flag makes the next call return the first valid date, which comes from the
		// start the rule was built with.
		rule.setFirstValidDate(false);
		date = rule.getNextDate(date, day);
		TreeSet<Date> datesAL = new TreeSet<Date>();	
		while ( date.compareTo(endDate) <= 0 ) {				
			datesAL.add(date);
			date = rule.getNextDate(date, day);
		}
		return datesAL;
	}
}
