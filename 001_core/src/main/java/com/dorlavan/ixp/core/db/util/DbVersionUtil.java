/*
 * Reduces an instance's configured version string to one of five labels by substring tests.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.instance.Instance;

import java.util.HashMap;

public class DbVersionUtil 
 {	
	private static final HashMap<String,String> VERSION_MAP=new HashMap<String, String>();
	
	/**
	 * Tests run most specific first because contains is used: "11.3.5" would also pass the 11.3
	 * and 11.0 tests. A string that matches none of them, such as "4.5", falls through to 4.5.
	 */
	public static synchronized String getVersion(final Instance instance)
	 {
		final String acVersion=instance.getConfiguredAutosysVersion();

		if(acVersion.contains("11") && acVersion.contains("3") && acVersion.contains("5"))
		 {
			return "11.3.5";
		 }
		
		if(acVersion.contains("11") && acVersion.contains("3"))
		 {
			return "11.3";
		 }
		
		if(acVersion.contains("11"))
		 {
			return "11.0";
		 }
		
		if(acVersion.contains("4") && acVersion.contains("0"))
		 {
			return "4.0";
		 }
		
		return "4.5";
	 }
 }
