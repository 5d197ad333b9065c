/*
 * Fixes a UGTupleItem to the three group global update keys, passed in ALL, INSTANCES, EXPRS
 * order.
 */
package com.dorlavan.ixp.core.group.tuple.global;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class GlobalUpdateGroupTupleItem extends UGTupleItem {
	public GlobalUpdateGroupTupleItem() {
		super(
			"IXP_GROUP_GLOBAL_UPDATE_ALL",
			"IXP_GROUP_GLOBAL_UPDATE_INSTANCES",
			"IXP_GROUP_GLOBAL_UPDATE_EXPRS");
	}
	
	private GlobalUpdateGroupTupleItem(final GlobalUpdateGroupTupleItem other) {
		super(other);
	}
	
	@Override
	public GlobalUpdateGroupTupleItem clone() {
		return new GlobalUpdateGroupTupleItem(this);
	}
}
