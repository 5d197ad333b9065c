/*
 * Binds the GUI_POLICY config type to the fixed file gui.conf in directory etc/.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;

public class GUIPolicyConfigData extends FileConfigData {

	public GUIPolicyConfigData() {
		super(ConfigType.GUI_POLICY, "etc/", "gui.conf");
	}
}
