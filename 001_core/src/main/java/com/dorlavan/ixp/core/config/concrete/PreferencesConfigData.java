/*
 * Binds the PREFERENCES config type to a file named props in the per-user directory dat/user/<id>.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;

public class PreferencesConfigData extends FileConfigData {

	public PreferencesConfigData(final String id) {

		super(ConfigType.PREFERENCES, "dat/user/" + id, "props");
	}
}
