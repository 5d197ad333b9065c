/*
 * Looks up interface text. The static block sets up log4j's basic console logging and loads the
 * iedit bundle once, and z returns a key's text, or TOKEN. plus the key when it is missing.
 */
package com.dorlavan.ixp.uie.util;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class IEditZ {

	private static final Logger LOGGER = Logger.getLogger(IEditZ.class);
	private static final LocaleResource LOCALE_RESOURCE;

	static {
		BasicConfigurator.configure();
		LOCALE_RESOURCE =			new LocaleResource("com/dorlavan/ixp/uie/util/iedit");
	}

	public static String z(String sToken) {
		return LOCALE_RESOURCE.getString(sToken);
	}


	public static final void main(String argv[]) {
		System.out.println(z("sample"));
	}

}
