package com.dorlavan.ixp.core.util;

import java.util.HashSet;

/**
 * A HashSet of Strings that can be handed back to SHSCache once it is no longer used.
 */
public class SHS extends HashSet<String> {

	private static final long serialVersionUID = 1L;

	public SHS() {
		super();
	}

	/**
	 * size is the initial capacity of the underlying HashSet, not a limit.
	 */
	public SHS(int size) {
		super(size);
	}

	/**
	 * Returns the set to the pool; the pool clears it, so it must not be used afterwards.
	 */
	public void retire() {
		SHSCache.recycle(this);
	}
}
