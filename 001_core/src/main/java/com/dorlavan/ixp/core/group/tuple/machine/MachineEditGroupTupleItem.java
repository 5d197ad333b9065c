/*
 * Fixes a UGTupleItem to the three group machine edit keys, given in ALL, INSTANCES, EXPRS order.
 */
package com.dorlavan.ixp.core.group.tuple.machine;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class MachineEditGroupTupleItem extends UGTupleItem {
	public MachineEditGroupTupleItem() {
		super(
			"IXP_GROUP_MACHINE_EDIT_ALL",
			"IXP_GROUP_MACHINE_EDIT_INSTANCES",
			"IXP_GROUP_MACHINE_EDIT_EXPRS");
	}
	
	private MachineEditGroupTupleItem(final MachineEditGroupTupleItem other) {
		super(other);
	}
	
	@Override
	public MachineEditGroupTupleItem clone() {
		return new MachineEditGroupTupleItem(this);
	}
}
