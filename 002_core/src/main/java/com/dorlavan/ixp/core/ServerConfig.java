package com.dorlavan.ixp.core;

public class ServerConfig {

	/**
	 * Always false, and get always returns an empty string for every key.
	 */
	public static boolean isCLIEnabled() {
		return false;
	}
	public static String get(String parm) {
		return "";
	}
}
