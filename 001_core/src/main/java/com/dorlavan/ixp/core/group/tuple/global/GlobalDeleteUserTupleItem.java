/*
 * Fixes a UGTupleItem to the three user global delete keys and copies itself through a private
 * copy constructor.
 */
package com.dorlavan.ixp.core.group.tuple.global;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class GlobalDeleteUserTupleItem extends UGTupleItem {
	public GlobalDeleteUserTupleItem() {
		super(
			"IXP_USER_GLOBAL_DELETE_ALL",
			"IXP_USER_GLOBAL_DELETE_INSTANCES",
			"IXP_USER_GLOBAL_DELETE_EXPRS");
	}
	
	/**
	 * Private, so outside code gets copies only by calling clone.
	 */
	private GlobalDeleteUserTupleItem(final GlobalDeleteUserTupleItem other) {
		super(other);
	}
	
	@Override
	public GlobalDeleteUserTupleItem clone() {
		return new GlobalDeleteUserTupleItem(this);
	}
}
