/*
 * Binds the HIDE_JOB_SELECTION config type to a file, either from an explicit directory and name
 * or from a selection's name.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;
import com.dorlavan.ixp.core.filter.exclusion.HideJobSelection;

public class HideJobSelectionConfigData extends FileConfigData {

	public HideJobSelectionConfigData(final HideJobSelection selection) {

		// A selection named "nightly" maps to directory "etc/hide/" and file "nightly.conf".
		this("etc/hide/", selection.getName() + ".conf");
	}

	public HideJobSelectionConfigData(final String path, final String name) {

		super(ConfigType.HIDE_JOB_SELECTION, path, name);
	}
}
