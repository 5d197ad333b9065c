/*
 * Fixes a UGTupleItem to the three user machine edit keys and clones itself through a private copy
 * constructor.
 */
package com.dorlavan.ixp.core.group.tuple.machine;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

public class MachineEditUserTupleItem extends UGTupleItem {
	public MachineEditUserTupleItem() {
		super(
			"IXP_USER_MACHINE_EDIT_ALL",
			"IXP_USER_MACHINE_EDIT_INSTANCES",
			"IXP_USER_MACHINE_EDIT_EXPRS");
	}
	
	/**
	 * Private, so outside code gets copies only by calling clone, never by calling this
	 * constructor directly.
	 */
	private MachineEditUserTupleItem(final MachineEditUserTupleItem other) {
		super(other);
	}
	
	@Override
	public MachineEditUserTupleItem clone() {
		return new MachineEditUserTupleItem(this);
	}
}
