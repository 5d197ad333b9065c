/*
 * Process-wide string caches. getAtomicName returns one shared String for each distinct text, and
 * getFullname builds and caches "name^autoserv" per autoserv. When a getFullname call finds more
 * than ten minutes since the last purge, it clears both maps. LAST_PURGE starts at 0, so the first
 * call always clears them.
 */
package com.dorlavan.ixp.core.instance;

import java.util.HashMap;

public class GlobalNameMap {
	/**
	 * Ten minutes in milliseconds: 10*60*1000 = 600000.
	 */
	private static final long TIME_OUT = 10*60*1000;
	private static long LAST_PURGE = 0;
	private final static HashMap<String, HashMap<CharSequence, CharSequence>> INSTANCE_MAP = new HashMap<String, HashMap<CharSequence, CharSequence>>();
	private final static HashMap<CharSequence, CharSequence> ATOMIC_NAME_MAP = new HashMap<CharSequence, CharSequence>();

	static String getAtomicName(CharSequence fullName) {
		// Locks on the map itself; getFullname takes this same lock while it already holds the
		// class lock.
		synchronized(ATOMIC_NAME_MAP) {
			CharSequence result = ATOMIC_NAME_MAP.get(fullName);
			if (result != null) {
				return result.toString();
			}
			String fullNameString = fullName.toString();
			ATOMIC_NAME_MAP.put(fullNameString, fullNameString);
			return fullNameString;
		}
	}
	
	public static synchronized String getFullname(CharSequence autoser, CharSequence name) {
		if ((System.currentTimeMillis() - LAST_PURGE) > TIME_OUT) {
			INSTANCE_MAP.clear();
			synchronized (ATOMIC_NAME_MAP) {
				ATOMIC_NAME_MAP.clear();
			}
			LAST_PURGE = System.currentTimeMillis();
		}
		
		HashMap<CharSequence, CharSequence> nameMap = INSTANCE_MAP.get(autoser);
		if (nameMap == null) {
			nameMap = new HashMap<CharSequence, CharSequence>(10000);
			INSTANCE_MAP.put(autoser.toString(), nameMap);
		}
		
		CharSequence fullName = nameMap.get(name);
		if (fullName == null) {
			// For example, name JOB1 and autoser ABC give JOB1^ABC, which is cached under JOB1 in
			// ABC's map.
			fullName = name + "^" + autoser;
			nameMap.put(name, fullName.toString());
		}

		return fullName.toString();
	}
}
