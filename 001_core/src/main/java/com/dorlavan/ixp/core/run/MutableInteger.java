package com.dorlavan.ixp.core.run;

/**
 * An int whose value can be changed, so one instance can probe a HashMap keyed by MutableInteger.
 */
public class MutableInteger {

	/**
	 * Changing val while this object is a stored HashMap key puts it in the wrong bucket; change
	 * only a probe.
	 */
	public int val;

	public MutableInteger(int val) {
		this.val = val;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MutableInteger)) {
			return false;
		}
		return ((MutableInteger) o).val == val;
	}

	@Override
	public int hashCode() {
		// Equal values give equal hashes, as equals requires.
		return val;
	}

	@Override
	public String toString() {
		return String.valueOf(val);
	}
}
