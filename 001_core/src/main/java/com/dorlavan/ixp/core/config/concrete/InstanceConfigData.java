/*
 * Binds the INSTANCE config type to file <name>.conf in directory etc/instance/.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;

public class InstanceConfigData extends FileConfigData {

	public InstanceConfigData(final String name) {

		super(ConfigType.INSTANCE, "etc/instance/", name + ".conf");
	}
}
