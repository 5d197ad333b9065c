/*
 * Fixes a UGTupleItem to the three user global update keys and copies itself through a private
 * copy constructor.
 */
package com.dorlavan.ixp.core.group.tuple.global;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class GlobalUpdateUserTupleItem extends UGTupleItem {
	public GlobalUpdateUserTupleItem() {
		super(
			"IXP_USER_GLOBAL_UPDATE_ALL",
			"IXP_USER_GLOBAL_UPDATE_INSTANCES",
			"IXP_USER_GLOBAL_UPDATE_EXPRS");
	}
	
	/**
	 * Private, so a copy can only be made through clone, which hands this instance to the
	 * superclass copy constructor.
	 */
	private GlobalUpdateUserTupleItem(final GlobalUpdateUserTupleItem other) {
		super(other);
	}
	
	@Override
	public GlobalUpdateUserTupleItem clone() {
		return new GlobalUpdateUserTupleItem(this);
	}
}
