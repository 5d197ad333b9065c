/*
 * Builds a Resource for a locale, and stores a user's preference bytes as text through
 * PreferencesConfigData.
 */
package com.dorlavan.ixp.core.user;

import com.dorlavan.ixp.core.config.concrete.PreferencesConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.Resource;

public class CorePreferenceUtil {

	public static Resource getResource(String locale) throws IxpException {
		return new Resource(locale);
	}

	public static Boolean save(User user, byte[] pref) throws IxpException {
		// The bytes are decoded with the platform default charset; TRUE is returned only if save
		// returns normally, and FALSE is never returned.
		new PreferencesConfigData(user.getName()).save(user, new String(pref));
		return Boolean.TRUE;
	}
}
