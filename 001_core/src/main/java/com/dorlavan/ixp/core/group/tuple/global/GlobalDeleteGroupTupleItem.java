/*
 * Fixes a UGTupleItem to the three group global delete keys, given to the superclass in ALL,
 * INSTANCES, EXPRS order.
 */
package com.dorlavan.ixp.core.group.tuple.global;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class GlobalDeleteGroupTupleItem extends UGTupleItem {
	public GlobalDeleteGroupTupleItem() {
		super(
			"IXP_GROUP_GLOBAL_DELETE_ALL",
			"IXP_GROUP_GLOBAL_DELETE_INSTANCES",
			"IXP_GROUP_GLOBAL_DELETE_EXPRS");
	}
	
	private GlobalDeleteGroupTupleItem(final GlobalDeleteGroupTupleItem other) {
		super(other);
	}
	
	@Override
	public GlobalDeleteGroupTupleItem clone() {
		return new GlobalDeleteGroupTupleItem(this);
	}
}
