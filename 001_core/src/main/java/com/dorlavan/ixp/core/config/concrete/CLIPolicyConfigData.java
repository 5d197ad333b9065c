/*
 * Binds the CLI_POLICY config type to the fixed file cli.conf in directory etc/.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;

public class CLIPolicyConfigData extends FileConfigData {

	public CLIPolicyConfigData() {
		super(ConfigType.CLI_POLICY, "etc/", "cli.conf");
	}
}
