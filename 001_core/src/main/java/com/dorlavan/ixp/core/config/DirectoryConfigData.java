/*
 * Names a directory as a ConfigData of type DIRECTORY whose file name is empty, so it sorts and
 * prints by directory alone. Every operation forwards to ConfigDataMgr. Rename, remove and exists
 * first refuse to run outside the daemon process, while the listings do not check.
 */
package com.dorlavan.ixp.core.config;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.config.concrete.ConfigType;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.user.User;

import java.util.TreeMap;
import java.util.TreeSet;

public class DirectoryConfigData extends ConfigData {
	
	public DirectoryConfigData(String unixDirectoryName) {
		super(ConfigType.DIRECTORY, unixDirectoryName,"");
	}
	
	public boolean renameDirectory(DirectoryConfigData newCd) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
		return ConfigDataMgr.renameDirectory(this,newCd);
	}

	@Override
	public String getUnqualifiedFileName() {
		// Returns a literal rather than the field, so callers always see "" here.
		return "";
	}
	
	/**
	 * ConfigDataMgr further limits removal to admin users and to paths strictly below dat/user/.
	 */
	public void remove(User user) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
		ConfigDataMgr.removeDirectory(user,this);
	}
	
	@Override
	public boolean exists() throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
		return ConfigDataMgr.exists(User.getInternal(),this);
	} 
	
	public boolean isDirectory() { return true; }
	
	public TreeSet<FileConfigData> getConfigDataList(User user) throws IxpException {
		return ConfigDataMgr.getConfigDataList(user,this);
	}
	
	public TreeSet<FileConfigData> getConfigDataList(User user,ConfigAcceptorIF caif) throws IxpException {
		return ConfigDataMgr.getConfigDataList(user,this,caif);
	}
	
	public TreeMap<String,Long> getTimestampList(User user,ConfigAcceptorIF caif) throws IxpException {
		return ConfigDataMgr.getTimestampList(user,this,caif);
	} 
	
	/**
	 * Same as the acceptor overload, with an acceptor that admits every file.
	 */
	public TreeMap<String,Long> getTimestampList(User user) throws IxpException {
		ConfigAcceptorIF anythingAcceptor = new ConfigAcceptorIF() {
			public boolean accept(String x, String y) { return true; }
		};
		return ConfigDataMgr.getTimestampList(user,this,anythingAcceptor);
	} 
	


}
