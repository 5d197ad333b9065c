/*
 * Builds a table name for an instance. When the configured version starts with 11, the name gets
 * the ujo_ prefix and, if one is set, a schema-owner qualifier. last_eoid_counter, matched in any
 * case, gets its own casing.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.instance.Instance;

public class DbUtil
 {
	public static String getTableName(final Instance instance,final String name)
	 {
		if(name.toLowerCase().equals("last_eoid_counter"))
		 {
			return getLast_eoid_counterName(instance);
		 }
		
		final String acVersion=instance.getConfiguredAutosysVersion();
		
		String ret=name;
		
		final String prefix;
		
		if(acVersion.startsWith("11"))
		 {
			final String sow=instance.getSCHEMA_OWNER();
			
			if(sow.length()>0)
			 {
				prefix=sow+"."+"ujo_";
			 }
			else
			 {
				prefix="ujo_";
			 }
			
			ret=prefix+name;
		 }
		
		return ret;
	 }
	
	private static String getLast_eoid_counterName(final Instance instance)
	 {
		final String version=instance.getAlamodeVersion();
		String sow=instance.getSCHEMA_OWNER();
		
		if(sow.length()>0)
		 {
			sow=sow+".";
		 }
		
		// Uses getAlamodeVersion, not the configured version: 11.3.x gives ujo_last_eoid_counter,
		// other 11 versions give ujo_last_Eoid_counter, and anything else gives last_Eoid_counter
		// with no owner.
		if(version.matches("11\\.3.*"))
		 {
			return sow+"ujo_last_eoid_counter";
		 }
		
		if(version.startsWith("11"))
		 {
			return sow+"ujo_last_Eoid_counter";
		 }
		
		return "last_Eoid_counter";
	 }
 }
