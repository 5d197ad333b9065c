/*
 * Binds the GROUP config type to file <name>.conf in directory etc/group/.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;

public class GroupConfigData extends FileConfigData {

	public GroupConfigData(final String name) {

		super(ConfigType.GROUP, "etc/group/", name + ".conf");
	}
}
