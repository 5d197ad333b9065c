package com.dorlavan.ixp.core.util;

import java.io.Serializable;

/**
 * Two strings sent together, such as an alarm's eoid and its job name.
 */
public class StringPair implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String first;
	private final String second;

	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	@Override
	public String toString() {
		// Example: first "E1" and second "jobA" give E1:jobA; a null part prints as null.
		return first + ":" + second;
	}
}
