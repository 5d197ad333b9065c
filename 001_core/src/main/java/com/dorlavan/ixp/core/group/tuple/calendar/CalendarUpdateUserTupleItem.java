/*
 * Fixes a UGTupleItem to the three user calendar update keys and clones itself through a private
 * copy constructor.
 */
package com.dorlavan.ixp.core.group.tuple.calendar;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class CalendarUpdateUserTupleItem extends UGTupleItem {
	public CalendarUpdateUserTupleItem() {
		super(
			"IXP_USER_CALENDAR_UPDATE_ALL",
			"IXP_USER_CALENDAR_UPDATE_INSTANCES",
			"IXP_USER_CALENDAR_UPDATE_EXPRS");
	}
	
	private CalendarUpdateUserTupleItem(final CalendarUpdateUserTupleItem other) {
		super(other);
	}
	
	@Override
	public CalendarUpdateUserTupleItem clone() {
		return new CalendarUpdateUserTupleItem(this);
	}
}
