/*
 * Binds the MEMBER config type to file <name>.mbr, kept in etc/group/ beside the group .conf
 * files.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;

public class MemberConfigData extends FileConfigData {

	public MemberConfigData(final String name) {

		super(ConfigType.MEMBER, "etc/group/", name + ".mbr");
	}
}
