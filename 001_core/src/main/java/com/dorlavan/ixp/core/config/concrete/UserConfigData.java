/*
 * Binds the USER config type to file <name>.conf in directory etc/user/.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;

public class UserConfigData extends FileConfigData {

	public UserConfigData(final String name) {

		super(ConfigType.USER, "etc/user/", name + ".conf");
	}
}
