/*
 * Keeps a shared pool of up to 100 empty StringBuilders, with hit and miss counts, plus helpers
 * that write and read signed base-36 integers using the digits 0-9 and lowercase a-z. All pool
 * access is synchronized on the stack.
 */
package com.dorlavan.ixp.core.util;

import java.util.Stack;

public class SBMgr {

	private static final Stack < StringBuilder > CACHE = new Stack < StringBuilder > ();
	private static int hits = 0;
	private static int misses = 0;

	public static StringBuilder getSB() {

		// A non-empty pool counts as a hit; a miss returns a new builder with capacity 128.
		synchronized (CACHE) {
			if (CACHE.size() > 0) {
				hits++;
				return CACHE.pop();
			} else {
				misses++;
			}
		}
		return new StringBuilder(128);
	}

	public static void clear() {
		synchronized (CACHE) {
			CACHE.clear();
		}
	}

	public static String getInfo() {
		String si = "";
		synchronized (CACHE) {
			// Reading the counts also resets them to zero.
			si = "sb:" + hits + "/" + misses + ":" + CACHE.size();
			misses = 0;
			hits = 0;
		}
		return si;
	}

	public static void clearCache() {
		synchronized (CACHE) {
			CACHE.clear();
		}
	}

	public static void recycle(StringBuilder sb) {

		synchronized (CACHE) {
			// Builders are emptied before pooling; once 100 are held, further ones are dropped.
			if (CACHE.size() < 100) {
				sb.setLength(0);
				CACHE.push(sb);
			}
		}
	}

	/**
	 * Appends a minus sign for negative values, then digits built least significant first and
	 * reversed; e.g. 71 yields 35 then 1, i.e. z1, reversed to 1z.
	 */
	public static void appendRadix36(StringBuilder sb, int i) {
		StringBuilder tmp = getSB();
		if (i < 0) {
			sb.append('-');
		}
		i = Math.abs(i);

		int q;
		int r;

		// Generate the digits in the reverse order
		while (i > 0) {
			r = i % 36;
			q = i / 36;
			if (r < 10) {
				tmp.append((char)(48 + r)); // 0-9
			} else {
				tmp.append((char)(87 + r)); // a-z
			}
			i =  q;
		}

		tmp.reverse();
		sb.append(tmp);
	}

	/**
	 * Reads bb from off up to end (exclusive), multiplying by 36 for each digit; any char at or
	 * above 'a' counts as a letter, so only lowercase is read. E.g. a1z goes 10, 361, 13031, and
	 * -f gives -15.
	 */
	public static int parseRadix36(final CharSequence bb, final int off, final int end) {
		int result = 0;
		int offset=off;
		boolean negative = false;
		if (bb.charAt(offset) == '-') {
			negative = true;
			offset+=1;
		}
		for (int i = offset; i < end; i++) {
			result *= 36;
			final char c = bb.charAt(i);
			if (c >= 'a' ) {
				result += (10 + (c - 'a'));
			} else {
				result += (c - '0');
			}
		}
		if ( negative) {
			result = -result;
		}
		return result;
	}

	/**
	 * Prints a value in base 36 next to Integer.toString for comparison, parses it back, then
	 * parses two fixed samples.
	 */
	public static final void main(String args[]) {
		int x = 837429;
		StringBuilder sb= SBMgr.getSB();
		SBMgr.appendRadix36(sb,x);
		System.out.println(sb);
		System.out.println(Integer.toString(x,36));
		System.out.println(SBMgr.parseRadix36(sb,0,sb.length()));
		sb.setLength(0);
		sb.append("a1z");
		System.out.println(SBMgr.parseRadix36(sb,0,sb.length()));
		sb.setLength(0);
		sb.append("-f");
		System.out.println(SBMgr.parseRadix36(sb,0,sb.length()));
	}
}
