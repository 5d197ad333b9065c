/*
 * Binds the IXP config type to etc/ixp.conf through FlatFileOnlyConfigData rather than
 * FileConfigData.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FlatFileOnlyConfigData;

public class IxpConfigData extends FlatFileOnlyConfigData {

	public IxpConfigData() {
		super(ConfigType.IXP, "etc/", "ixp.conf");
	}	
}
