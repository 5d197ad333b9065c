/*
 * Binds the USER_COMMAND config type to file <name>.conf in directory etc/userCommand/.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;

public class UserCommandConfigData extends FileConfigData {

	public UserCommandConfigData(final String name) {

		super(ConfigType.USER_COMMAND, "etc/userCommand/", name + ".conf");
	}
}
