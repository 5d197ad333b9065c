/*
 * Fixes a UGTupleItem to the three user calendar read keys and copies itself through a private
 * copy constructor.
 */
package com.dorlavan.ixp.core.group.tuple.calendar;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class CalendarReadUserTupleItem extends UGTupleItem {
	public CalendarReadUserTupleItem() {
		super(
			"IXP_USER_CALENDAR_READ_ALL",
			"IXP_USER_CALENDAR_READ_INSTANCES",
			"IXP_USER_CALENDAR_READ_EXPRS");
	}
	
	/**
	 * Private, so a copy can only be made through clone, which passes this instance to the
	 * UGTupleItem copy constructor.
	 */
	private CalendarReadUserTupleItem(final CalendarReadUserTupleItem other) {
		super(other);
	}
	
	@Override
	public CalendarReadUserTupleItem clone() {
		return new CalendarReadUserTupleItem(this);
	}
}
