/*
 * Fixes a UGTupleItem to the three group global read keys, given in ALL, INSTANCES, EXPRS order.
 */
package com.dorlavan.ixp.core.group.tuple.global;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class GlobalReadGroupTupleItem extends UGTupleItem {
	public GlobalReadGroupTupleItem() {
		super(
			"IXP_GROUP_GLOBAL_READ_ALL",
			"IXP_GROUP_GLOBAL_READ_INSTANCES",
			"IXP_GROUP_GLOBAL_READ_EXPRS");
	}
	
	private GlobalReadGroupTupleItem(final GlobalReadGroupTupleItem other) {
		super(other);
	}
	
	@Override
	public GlobalReadGroupTupleItem clone() {
		return new GlobalReadGroupTupleItem(this);
	}
}
