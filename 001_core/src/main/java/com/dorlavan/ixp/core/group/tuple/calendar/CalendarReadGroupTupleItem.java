/*
 * Fixes a UGTupleItem to the three group calendar read keys, given to the superclass in ALL,
 * INSTANCES, EXPRS order.
 */
package com.dorlavan.ixp.core.group.tuple.calendar;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class CalendarReadGroupTupleItem extends UGTupleItem {
	public CalendarReadGroupTupleItem() {
		super(
			"IXP_GROUP_CALENDAR_READ_ALL",
			"IXP_GROUP_CALENDAR_READ_INSTANCES",
			"IXP_GROUP_CALENDAR_READ_EXPRS");
	}
	
	private CalendarReadGroupTupleItem(final CalendarReadGroupTupleItem other) {
		super(other);
	}
	
	@Override
	public CalendarReadGroupTupleItem clone() {
		return new CalendarReadGroupTupleItem(this);
	}
}
