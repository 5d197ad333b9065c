/*
 * Binds the ALARM_PICK_LIST config type to the fixed file alarm_pk.lst in directory etc/.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;

public class AlarmPickListConfigData extends FileConfigData {

	public AlarmPickListConfigData() {
		super(ConfigType.ALARM_PICK_LIST, "etc/", "alarm_pk.lst");
	}
}
