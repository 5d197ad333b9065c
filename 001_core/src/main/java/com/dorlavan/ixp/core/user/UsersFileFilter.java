package com.dorlavan.ixp.core.user;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Selects manifest files for CacheTuple by name.
 */
public class UsersFileFilter implements FilenameFilter {

	/**
	 * Accepts names of the form "users." followed by a generation number.
	 */
	public boolean accept(File file, String f) {
		if (!f.startsWith("users."))
			return false;
		// Rejects the bare "users." with no number; values outside int range also fail to parse.
		if (f.length() <= 6)
			return false;
		String fn = f.substring(6);
		try {
			Integer.parseInt(fn);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
