/*
 * Fixes a UGTupleItem to the three user calendar delete keys, with cloning routed through a
 * private copy constructor.
 */
package com.dorlavan.ixp.core.group.tuple.calendar;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

/**
 * Package-private like CalendarDeleteGroupTupleItem, so it can only be reached from inside the
 * calendar package.
 */
class CalendarDeleteUserTupleItem extends UGTupleItem {
	public CalendarDeleteUserTupleItem() {
		super(
			"IXP_USER_CALENDAR_DELETE_ALL",
			"IXP_USER_CALENDAR_DELETE_INSTANCES",
			"IXP_USER_CALENDAR_DELETE_EXPRS");
	}
	
	private CalendarDeleteUserTupleItem(final CalendarDeleteUserTupleItem other) {
		super(other);
	}
	
	@Override
	public CalendarDeleteUserTupleItem clone() {
		return new CalendarDeleteUserTupleItem(this);
	}
}
