/*
 * Fixes a UGTupleItem to the three group calendar delete keys and clones itself through a private
 * copy constructor.
 */
package com.dorlavan.ixp.core.group.tuple.calendar;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

/**
 * Without the public modifier, only classes in this calendar package can name or build it.
 */
class CalendarDeleteGroupTupleItem extends UGTupleItem {
	public CalendarDeleteGroupTupleItem() {
		super(
			"IXP_GROUP_CALENDAR_DELETE_ALL",
			"IXP_GROUP_CALENDAR_DELETE_INSTANCES",
			"IXP_GROUP_CALENDAR_DELETE_EXPRS");
	}
	
	private CalendarDeleteGroupTupleItem(final CalendarDeleteGroupTupleItem other) {
		super(other);
	}
	
	@Override
	public CalendarDeleteGroupTupleItem clone() {
		return new CalendarDeleteGroupTupleItem(this);
	}
}
