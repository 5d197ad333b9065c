/*
 * Fixes a UGTupleItem to the three group calendar update keys, given in ALL, INSTANCES, EXPRS
 * order.
 */
package com.dorlavan.ixp.core.group.tuple.calendar;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class CalendarUpdateGroupTupleItem extends UGTupleItem {
	public CalendarUpdateGroupTupleItem() {
		super(
			"IXP_GROUP_CALENDAR_UPDATE_ALL",
			"IXP_GROUP_CALENDAR_UPDATE_INSTANCES",
			"IXP_GROUP_CALENDAR_UPDATE_EXPRS");
	}
	
	private CalendarUpdateGroupTupleItem(final CalendarUpdateGroupTupleItem other) {
		super(other);
	}
	
	@Override
	public CalendarUpdateGroupTupleItem clone() {
		return new CalendarUpdateGroupTupleItem(this);
	}
}
