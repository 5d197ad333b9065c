package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.config.FileConfigDataMgr;
import com.dorlavan.ixp.core.config.concrete.ServerConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;

import java.io.File;
import java.util.Properties;

/**
 * Server settings, read from etc/server.conf under ixp.home. The file is read again whenever it
 * changes on disk. Callers treat a value starting with "IXP" as unset, so get returns the key itself
 * when the file or the key is missing.
 */
public class ServerConfig {

	private static final Object LOCK = new Object();
	private static Properties PROPS = new Properties();
	private static long LAST_MODIFIED = -1L;

	/**
	 * Always false.
	 */
	public static boolean isCLIEnabled() {
		return false;
	}

	public static String get(String parm) {
		return load().getProperty(parm, parm);
	}

	public static String getProperty(String key, String dflt) {
		return load().getProperty(key, dflt);
	}

	public static int getIntProperty(String key, int dflt) {
		return PropertiesUtil.getIntProperty(load(), key, dflt);
	}

	/**
	 * A copy of every setting; admin privilege only.
	 */
	public static Properties getProperties(User user) throws IxpException {
		if (!user.getIxpAdminPrivilegeB()) {
			throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
		}
		Properties props = new Properties();
		props.putAll(load());
		return props;
	}

	/**
	 * Writes the given settings over the stored ones; keys not given keep their value. Admin
	 * privilege only.
	 */
	public static Boolean save(User user, Properties props) throws IxpException {
		if (!user.getIxpAdminPrivilegeB()) {
			throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
		}
		synchronized (LOCK) {
			Properties all = new Properties();
			all.putAll(load());
			all.putAll(props);
			new ServerConfigData().saveProperties(user, all);
			LAST_MODIFIED = -1L;
		}
		return Boolean.TRUE;
	}

	private static Properties load() {
		synchronized (LOCK) {
			ServerConfigData cd = new ServerConfigData();
			long lastModified = new File(FileConfigDataMgr.getFullPathName(cd)).lastModified();
			if (lastModified == 0L) {
				// no file (or no ixp.home): every key is unset
				PROPS = new Properties();
				LAST_MODIFIED = 0L;
			} else if (lastModified != LAST_MODIFIED) {
				try {
					PROPS = cd.getContentAsProperties(User.getInternal(), new Properties());
					LAST_MODIFIED = lastModified;
				} catch (ThreadDeath td) {
					throw td;
				} catch (Throwable t) {
					IxpLog.out.println("ServerConfig:" + t.getMessage());
				}
			}
			return PROPS;
		}
	}
}
