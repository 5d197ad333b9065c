/*
 * Binds the SERVER config type to etc/server.conf through FlatFileOnlyConfigData rather than
 * FileConfigData.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FlatFileOnlyConfigData;

public class ServerConfigData extends FlatFileOnlyConfigData {

	public ServerConfigData() {
		super(ConfigType.SERVER, "etc/", "server.conf");
	}
}
