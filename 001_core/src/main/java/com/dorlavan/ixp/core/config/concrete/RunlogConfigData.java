/*
 * Binds the RUNLOG config type to the fixed file runlog.conf in directory etc/.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;

public class RunlogConfigData extends FileConfigData {

	public RunlogConfigData() {
		super(ConfigType.RUNLOG, "etc/", "runlog.conf");
	}
}
