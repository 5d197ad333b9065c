/*
 * isIxpDaemon always returns false, reporting that this is not the daemon.
 */
package com.dorlavan.ixp.core;

public class IxpDaemon {
	public static boolean isIxpDaemon() {
		return false;
	}
}
