/*
 * Stores a filter as <name>.ftr in the shared dat/group/ directory, using only the filter's name
 * and not its owner.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.filter.Filter;

public class GroupFilterConfigData extends FilterConfigData {

	public GroupFilterConfigData(final Filter filter) {

		super("dat/group/", filter.getName() + ".ftr");
	}
}
