/*
 * Binds the MOTD config type to the file motd in directory etc/.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;

public class MotdConfigData extends FileConfigData {

	public MotdConfigData() {
		super(ConfigType.MOTD, "etc/", "motd");
	}
}
