/*
 * Pools emptied HashSet<String> objects for reuse, but only inside the daemon process; elsewhere
 * get always creates a new set and recycle does nothing. Match and miss counts are reported by
 * getInfo and reset by clearCache.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.GCD;
import com.dorlavan.ixp.core.IxpDaemon;

import java.util.HashSet;
import java.util.Stack;

public class SHSCache {


	private static int matches = 0;
	private static int misses = 0;

	private static final Stack < HashSet < String > > SHS_STACK = new Stack < HashSet < String > > ();



	static HashSet < String > get(int size) {

		if( ! IxpDaemon.isIxpDaemon() ) {
			return new HashSet<String>(size);
		}
		// The size hint is used only when a new set must be made; a pooled set keeps whatever
		// capacity it had.
		return getHS(size);
	}


	private static HashSet < String > getHS(int size) {

		try {

			HashSet < String > result = null;
			synchronized (SHS_STACK) {
				if (!SHS_STACK.empty()) {
					result = SHS_STACK.pop();
				}
			}
			if (result == null) {
				misses++;
				result = new HashSet < String > (size);
			} else {
				matches++;
			}
			return result;
		} catch ( ThreadDeath td ) {
			throw td;
		} catch ( Throwable t ) {
			t.printStackTrace(IxpLog.out);
			misses++;
			return new HashSet < String > (size);
		}
	}


	static void recycle(HashSet < String > shs) {

		if( ! IxpDaemon.isIxpDaemon() ) {
			return;
		}
		// Sets are pooled only when hoarding is enabled. Each set is cleared first, and the push
		// is skipped when more than 100 are held, so the stack can reach 101.
		if( ! GCD.hoardingEnabled() ) {
			return;
		}
		if (shs == null) {
			return;
		}
		shs.clear();
		synchronized (SHS_STACK) {
			if (SHS_STACK.size() > 100) {
				return;
			}
			SHS_STACK.push(shs);
		}
	}

	private static int  getSize() {

		int result = 0;
		synchronized (SHS_STACK) {
			result = SHS_STACK.size();
		}
		return result;

	}
	public static void clearCache() {

		synchronized (SHS_STACK) {
			matches = 0;
			misses = 0;
			SHS_STACK.clear();
			IxpLog.out.println("shs:clear");
		}
	}

	public static String getInfo() {
		return "shs:" + matches + "/" + misses + ":" + getSize();

	}

}
