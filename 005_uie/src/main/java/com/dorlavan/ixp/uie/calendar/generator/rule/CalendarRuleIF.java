/*
 * Contract Calculator drives: the selected values, whether they are composite, the first valid
 * date, and stepping to the next date.
 */
package com.dorlavan.ixp.uie.calendar.generator.rule;

import java.util.ArrayList;
import java.util.Date;

public interface CalendarRuleIF {

	public ArrayList<String> getSelectedValues();
	
	boolean isCompositeRule();

	public Date getNextDate(Date date, String day);
	
	public void setFirstValidDate(boolean value);
	
	public Date getFirstValidDate(String date);

}
