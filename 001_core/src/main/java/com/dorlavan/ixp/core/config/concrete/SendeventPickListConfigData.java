/*
 * Binds the SENDEVENT_PICK_LIST config type to the fixed file se_pk.lst in directory etc/.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;

public class SendeventPickListConfigData extends FileConfigData {

	public SendeventPickListConfigData() {
		super(ConfigType.SENDEVENT_PICK_LIST, "etc/", "se_pk.lst");
	}
}
