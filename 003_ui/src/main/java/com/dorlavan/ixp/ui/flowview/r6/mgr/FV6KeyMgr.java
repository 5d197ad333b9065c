package com.dorlavan.ixp.ui.flowview.r6.mgr;

import com.dorlavan.ixp.ui.flowview.FVIcon;

import java.util.HashMap;

/**
 * Hands out one shared String for each start/end pair of full names.
 */
public class FV6KeyMgr {
	
	private static final HashMap<String, String> MAP = new HashMap<String, String>();
	
	/**
	 * returns the canonical key for the edge between two icons
	 * @param startIcon
	 * @param endIcon
	 * @return
	 */
	public static String getKey(FVIcon startIcon, FVIcon endIcon) {
		// Two different name pairs can produce the same joined text and then share one key.
		String key = startIcon.getFullName() + "<-->" + endIcon.getFullName();
		String value = MAP.get(key);
		if (value != null) {
			return value;
		} else {
			// Entries stay until clear(), so the map grows with every distinct edge seen.
			MAP.put(key, key);
			return key;
		}
	}
	
	public static void clear() {
		MAP.clear();
	}
	
}
