/*
 * Fixes a UGTupleItem to the three group machine use keys, given to the superclass in ALL,
 * INSTANCES, EXPRS order.
 */
package com.dorlavan.ixp.core.group.tuple.machine;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class MachineUseGroupTupleItem extends UGTupleItem {
	public MachineUseGroupTupleItem() {
		super(
			"IXP_GROUP_MACHINE_USE_ALL",
			"IXP_GROUP_MACHINE_USE_INSTANCES",
			"IXP_GROUP_MACHINE_USE_EXPRS");
	}
	
	private MachineUseGroupTupleItem(final MachineUseGroupTupleItem other) {
		super(other);
	}
	
	@Override
	public MachineUseGroupTupleItem clone() {
		return new MachineUseGroupTupleItem(this);
	}
}
