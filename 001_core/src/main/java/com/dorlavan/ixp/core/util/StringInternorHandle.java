/*
 * Mutable, reusable character buffer that hashes exactly like String, so it can probe maps keyed
 * by String, and compares equal to any CharSequence with the same characters. Every mutation
 * clears the cached hash.
 */
package com.dorlavan.ixp.core.util;

/**
 * Reusable, mutable character sequence used to look up
 * interned strings without creating new strings.
 *
 */
public class StringInternorHandle implements CharSequence
{	
	private final StringBuilder sb =
		new StringBuilder(1024);
	
	/**
	 * Cached hash, where 0 means not yet computed; a sequence whose hash is really 0 is rehashed
	 * on each call.
	 */
	private int hc = 0;
	
	public char charAt(int position) {
		return this.sb.charAt(position);
	}
	
	public void append(char[] ca, int offset, int length) {
		this.sb.append(ca, offset, length);
		this.hc = 0;
	}
	
	public void append(char c) {
		this.sb.append(c);
		this.hc = 0;
	}
	
	public void append(String s) {
		this.sb.append(s);
		this.hc = 0;
	}
	
	public int hashCode() {
		if (this.hc != 0) {
			return this.hc;
		}

		// Same formula as String.hashCode, so "ab" gives 97*31+98 = 3105.
		int h = 0;
		final int count = this.sb.length();
		for (int i = 0; i < count; i++) {
			h = 31 * h + (int)this.sb.charAt(i);
		}
		this.hc = h;
		return this.hc;
	}

	public boolean equals(Object o) {
		if (o instanceof CharSequence) {
			return this.equalsCharSequence((CharSequence)o);
		}
		// Objects that are not a CharSequence are compared through their toString text.
		return this.equalsCharSequence(o.toString());
	}
	
	public boolean equalsCharSequence(CharSequence cs) {
		final int length = this.sb.length();
		if (cs.length() != length) {
			return false;
		}
		if (length == 0) {
			return true;
		}
		// Beyond length and hash, the middle, first and last chars are compared first, then
		// every remaining char, so only identical sequences count as equal.
		if (cs.hashCode() != this.hashCode()) {
			return false;
		}
		
		final int half = length / 2;
		if (cs.charAt(half) != this.sb.charAt(half)) {
			return false;
		}
		if (cs.charAt(0) != this.sb.charAt(0)) {
			return false;
		}
		if (cs.charAt(length-1) != this.sb.charAt(length-1)) {
			return false;
		}
		for (int i = 1; i < length - 1; i++) {
			if (cs.charAt(i) != this.sb.charAt(i)) {
				return false;
			}
		}
		return true;
	};
	
	public void setLength(final int length) {
		this.sb.setLength(length);
		this.hc = 0;
	}
	
	public int length() {
		return this.sb.length();
	}
	public String toString() {
		return this.sb.toString();
	}
	public CharSequence subSequence(int start, int end) {
		return this.sb.subSequence(start,end);
	}
}
