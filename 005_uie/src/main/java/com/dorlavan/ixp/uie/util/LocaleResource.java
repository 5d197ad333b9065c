package com.dorlavan.ixp.uie.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class LocaleResource {

	private static final Logger LOGGER = Logger.getLogger(LocaleResource.class.getName());

	private final ResourceBundle resourceBundle;
	/**
	 * <p>Constructor for LocaleResource.</p>
	 *
	 * @param pszResourceFile a {@link java.lang.String} object.
	 */
	public LocaleResource(String pszResourceFile) {

		ResourceBundle jResourceBundle = null;

		try{
			// Loads the bundle for the default locale; any failure other than ThreadDeath retries
			// with Locale.US.
			jResourceBundle = ResourceBundle.getBundle(pszResourceFile, Locale.getDefault(), getClass().getClassLoader());				
		}
		catch (ThreadDeath me) {
			throw me;
		}
		catch (Throwable t) {				
			t.printStackTrace();
			LOGGER.error(t);
			LOGGER.error("reverting to US/English");
			// This retry is not caught, so a missing bundle fails the constructor.
			jResourceBundle = ResourceBundle.getBundle(pszResourceFile, Locale.US, getClass().getClassLoader());
		}

		resourceBundle = jResourceBundle;
	}


	/**
	 * <p>getString.</p>
	 *
	 * @param pszKey a {@link java.lang.String} object.
	 * @return a {@link java.lang.String} object.
	 */
	public String getString(String pszKey) {
		// The fallback makes a missing translation show up as TOKEN.key.
		return getString(pszKey, "TOKEN." + pszKey);
	}

	/**
	 * <p>getString.</p>
	 *
	 * @param pszKey a {@link java.lang.String} object.
	 * @param pszDefaultValue a {@link java.lang.String} object.
	 * @return a {@link java.lang.String} object.
	 */
	public String getString(String pszKey, String pszDefaultValue) {
		try {
			return resourceBundle.getString(pszKey);
		}
		catch (ThreadDeath me) {
			throw me;
		}
		catch (Throwable t) {
			return pszDefaultValue;
		}
	}

	Enumeration getKeys() {
		return resourceBundle.getKeys();
	}

	Object getObject(String pszKey) {
		return resourceBundle.getObject(pszKey);
	}
}
