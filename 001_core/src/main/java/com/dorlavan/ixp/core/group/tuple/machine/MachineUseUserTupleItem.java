/*
 * Fixes a UGTupleItem to the three user machine use keys and copies itself through a private copy
 * constructor.
 */
package com.dorlavan.ixp.core.group.tuple.machine;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class MachineUseUserTupleItem extends UGTupleItem {
	public MachineUseUserTupleItem() {
		super(
			"IXP_USER_MACHINE_USE_ALL",
			"IXP_USER_MACHINE_USE_INSTANCES",
			"IXP_USER_MACHINE_USE_EXPRS");
	}
	
	private MachineUseUserTupleItem(final MachineUseUserTupleItem other) {
		super(other);
	}
	
	@Override
	public MachineUseUserTupleItem clone() {
		return new MachineUseUserTupleItem(this);
	}
}
