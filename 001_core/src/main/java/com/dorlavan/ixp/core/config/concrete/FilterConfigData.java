/*
 * Binds the FILTER config type to a .ftr file, either from an explicit directory and file name or
 * from a Filter's owner and name.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;
import com.dorlavan.ixp.core.filter.Filter;

public class FilterConfigData extends FileConfigData {

	public FilterConfigData(final Filter filter) {

		// A filter named "daily" owned by "ops" gives directory "dat/user/ops" and file
		// "daily.ftr".
		this("dat/user/" + filter.getOwner(), filter.getName() + ".ftr");
	}

	public FilterConfigData(final String path, final String name) {

		super(ConfigType.FILTER, path, name);
	}
}
