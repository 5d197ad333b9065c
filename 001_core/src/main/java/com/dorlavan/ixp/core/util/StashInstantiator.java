package com.dorlavan.ixp.core.util;

import java.io.Serializable;

/**
 * Creates StashElement objects for the entries of an IntStash.
 */
public interface StashInstantiator extends Serializable
{
	/**
	 * partlo is the record index of the entry within ims.
	 */
	public StashElement instantiate(IntStash ims, int partlo,
			Serializable[] ver_array);

	public StashElement[] arrayCast(StashElement[] sizer);
}
