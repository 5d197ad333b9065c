/*
 * Immutable serializable pair of a name and an int; toString joins them as key=value, for example
 * a key hol with value 100 gives hol=100.
 */
package com.dorlavan.ixp.core.util;

import java.io.Serializable;

/**
 * Calendar name and date (seconds) of one autocal row.
 */
public class Pair implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final int value;

	public Pair(String key, int value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
