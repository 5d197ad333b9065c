/*
 * A Properties table of strings, filled first from the built-in Ixp.contents pairs and then
 * overridden by the Ixp resource bundle when it exists. The second constructor layers a
 * preferences file on top and stamps that file with the current time. Lookups never return null: a
 * missing key comes back as itself.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.config.concrete.PreferencesConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.token.Ixp;
import com.dorlavan.ixp.core.user.User;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public class Resource extends Properties {

	public static final String PROPERTIES = "com/dorlavan/ixp/Ixp";
	/**
	 * Shared instance built once when the class loads, holding only the defaults and the bundle.
	 */
	public static final Resource IXP = new Resource();

	public Resource() {
		super();
		final Object [][] def = Ixp.contents;
		for (int i = 0; i < def.length; ++i) {
			put(def[i][0], def[i][1]);
		}
		// A missing bundle is skipped silently, keeping only the built-in defaults; other failures
		// are printed to IxpLog.err and the defaults are kept.
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(PROPERTIES);
			for (Enumeration<String> e = bundle.getKeys(); e.hasMoreElements();) {
				final String key = e.nextElement();
				setProperty(key, bundle.getString(key));
			}
		} catch (MissingResourceException x) {
			// ignore
		} catch (Exception x) {
			x.printStackTrace(IxpLog.err);
		}

	}

	public Resource(String fn) throws IxpException {
		this();
		PreferencesConfigData cd = new PreferencesConfigData(fn);
		// Preferences entries replace earlier ones with the same key, then the file's timestamp is
		// set to now as the internal user.
		putAll(cd.getContentAsProperties(User.getInternal()));
		cd.setTimestamp(User.getInternal(),System.currentTimeMillis());
	}

	@Override
	public String getProperty(String key) {
		try {
			String result = super.getProperty(key);
			// Falls back to the key itself, e.g. getProperty("x.label") with no entry returns
			// "x.label"; any Throwable gives the same result.
			return ( result == null ) ? key : result;
		} catch ( Throwable t ) {
			return key;
		}
	}

}
