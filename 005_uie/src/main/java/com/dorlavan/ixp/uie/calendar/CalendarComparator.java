/*
 * Orders calendars by type first, then by name ignoring case. Names equal apart from case are
 * ordered case-sensitively, so "Abc" comes before "abc" because 'A' sorts below 'a'.
 */
package com.dorlavan.ixp.uie.calendar;

import com.dorlavan.ixp.core.iedit.data.IEditCalendar;

import java.util.Comparator;

/**
 * Perform a comparison between two calendars based on type and name.
 */ 
public class CalendarComparator implements Comparator<IEditCalendar>
{	
	public CalendarComparator()
	{		
	}

	public int compare(IEditCalendar c1,IEditCalendar c2)
	{
		if (c1.getType()!=c2.getType()) return (c1.getType().compareTo(c2.getType()));
		if (c1.getName().toLowerCase().equals(c2.getName().toLowerCase())) return (c1.getName().compareTo(c2.getName()));
		return (c1.getName().toLowerCase().compareTo(c2.getName().toLowerCase()));
	}
}
