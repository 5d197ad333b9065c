package com.dorlavan.ixp.core.util;

/**
 * Inclusive range of indexes, from start to end.
 */
public class Range {

	private final int startIndex;
	private final int endIndex;

	/**
	 * Both ends count as part of the range, and start is not checked against end.
	 */
	public Range(int startIndex, int endIndex) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}
}
