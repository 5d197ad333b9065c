/*
 * Binds the MIGRATION config type to etc/migration.conf through FlatFileOnlyConfigData rather than
 * FileConfigData.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FlatFileOnlyConfigData;

public class MigrationConfigData extends FlatFileOnlyConfigData {

	public MigrationConfigData() {
		super(ConfigType.MIGRATION, "etc/", "migration.conf");
	}
}
