package com.dorlavan.ixp.core.config;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.config.concrete.ConfigType;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.user.User;

import java.io.Serializable;

/**
 * Every file in IXP that the user can read or change is a ConfigData
 * of one type or another.
 * This class is the abstract base class of this hierarchy.
 * Use either the FileConfigData or DirectoryConfigData classes instead.
 */
public abstract class ConfigData implements Comparable<ConfigData>, Serializable {

	public ConfigData(String unixDirectoryName, String unqualifiedFileName)  {
		this(ConfigType.UNKNOWN,unixDirectoryName,unqualifiedFileName);
	}

	protected ConfigData(ConfigType ct,String unixDirectoryName,String unqualifiedFileName)  {
		configType = ct;
		// Computed once from the type at construction, so it stays fixed even if configType is
		// later changed by a subclass.
		auditKeyword =  ConfigType.getAuditKeyword(configType);
		this.unixDirectoryName = unixDirectoryName;
		this.unqualifiedFileName = unqualifiedFileName;
	}

	//sort first on UNIX directory name, then on unqualified file name
	public int compareTo(ConfigData other) {
		int i = unixDirectoryName.compareTo(other.unixDirectoryName);
		if (i != 0) {
			return i;
		} else {
			return unqualifiedFileName.compareTo(other.unqualifiedFileName);
		}
	}

	@Override
	public String toString() {
		return unixDirectoryName + ":" + unqualifiedFileName;
	}

	public String getUnqualifiedFileName()     { return unqualifiedFileName; }
	public String getUnixDirectoryName()  { return unixDirectoryName; }
	public ConfigType getConfigType()         { return configType;           }
	public String getAuditKeyword()           { return auditKeyword;         }

	public boolean exists() throws IxpException {
		// Only allowed inside the daemon process; elsewhere this throws rather than touching the
		// files.
		if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
		return ConfigDataMgr.exists(User.getInternal(),this);
	}

	/**
	 * -1 means not yet loaded; FileConfigData caches the first fetched value here.
	 */
	protected long timestamp = -1L;
	protected String      unqualifiedFileName;
	protected String      unixDirectoryName;
	protected ConfigType  configType = ConfigType.UNKNOWN;
	protected final String auditKeyword;

}
