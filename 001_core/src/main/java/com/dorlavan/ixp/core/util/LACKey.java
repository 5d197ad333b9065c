/*
 * A key ordered first by size and then by hash code, printed as KEY:size:hashcode.
 */
package com.dorlavan.ixp.core.util;

class LACKey implements Comparable<LACKey> {
	int size;
	int hashcode;

	LACKey() {
	}

	LACKey(int size, int hashcode) {
		this.size = size;
		this.hashcode = hashcode;
	}

	public int compareTo(LACKey lackey) {
		// by size
		int ret = size-lackey.size;
		if (ret != 0)
			return ret;

		return hashcode-lackey.hashcode;
	}

	public String toString() {
		return "KEY:"+size+":"+hashcode;
	}
}
