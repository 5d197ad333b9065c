/*
 * Fixes a UGTupleItem to the three user global read keys and clones itself through a private copy
 * constructor.
 */
package com.dorlavan.ixp.core.group.tuple.global;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class GlobalReadUserTupleItem extends UGTupleItem {
	public GlobalReadUserTupleItem() {
		super(
			"IXP_USER_GLOBAL_READ_ALL",
			"IXP_USER_GLOBAL_READ_INSTANCES",
			"IXP_USER_GLOBAL_READ_EXPRS");
	}
	
	private GlobalReadUserTupleItem(final GlobalReadUserTupleItem other) {
		super(other);
	}
	
	@Override
	public GlobalReadUserTupleItem clone() {
		return new GlobalReadUserTupleItem(this);
	}
}
