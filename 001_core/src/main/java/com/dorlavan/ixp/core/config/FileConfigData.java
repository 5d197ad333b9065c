/*
 * Names one config file by directory and unqualified name, and turns reads, writes, copies,
 * renames and removal of it into calls on ConfigDataMgr. The only state kept on the object is a
 * cached last-modified timestamp. It is filled on the first request, or by the package through
 * setLastModifiedForMgr. Methods that change the file check for the daemon either here or inside
 * ConfigDataMgr.
 */
package com.dorlavan.ixp.core.config;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.config.concrete.ConfigType;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.user.User;

import java.util.Properties;

/**
* Every file in IXP that the user can read or change is a FileConfigData
* of one type or another.
* This class largely wraps the operations found in the
* ConfigDataMgr class.
*/
public class FileConfigData extends ConfigData {
	
	/**
	 * Protected, so only subclasses and the package create file objects, each supplying its
	 * concrete ConfigType.
	 */
	protected FileConfigData(ConfigType ct, String unixDirectoryName, String unqualifiedFileName) {
		super(ct, unixDirectoryName,unqualifiedFileName);
	}
	
	public void copy(User user,FileConfigData target) throws IxpException {
		ConfigDataMgr.copy(user,this,target);
	} 

	public String getContent(User user) throws IxpException { 
		return ConfigDataMgr.getContent(user,this);
	}
	
	public Properties getContentAsProperties(User user) throws IxpException { 
		// Creates a fresh Properties on each call, so callers get an object they own.
		return ConfigDataMgr.getContentAsProperties(user,this,new Properties());
	} 
	
	/**
	 * props is cleared and refilled in place and then returned, so any earlier entries are lost.
	 */
	public Properties getContentAsProperties(User user,Properties props) throws IxpException { 
		return ConfigDataMgr.getContentAsProperties(user,this,props);
	} 
	
	public String[] getContentAsArray(User user) throws IxpException {
		return ConfigDataMgr.getContentAsArray(user,this);
	}
    
    public boolean rename(FileConfigData newCd) throws IxpException {
    	return ConfigDataMgr.rename(this,newCd);
    }

	public long getTimestamp(User user) throws IxpException {
		// -1 marks an unknown timestamp. Once fetched, the value is returned without asking the
		// manager again, even if the file changes later.
		if (timestamp != -1) { return timestamp; }
		timestamp = ConfigDataMgr.getTimestamp(user,this);
		return timestamp;
	}
	
	/* These attributes are used in the FileConfigDataMgr class, only.
	* This setter should never be called by any other class/method
	*/
	void setLastModifiedForMgr(long _timestamp) throws IxpException {
        timestamp = _timestamp;
	}
	
	@Override
	public String getUnqualifiedFileName() { return unqualifiedFileName; }
    
    @Override
	public String getUnixDirectoryName()   { return unixDirectoryName;   }
    
    @Override
	public ConfigType getConfigType()          { return configType;            }
    
    @Override
	public String getAuditKeyword()            { return auditKeyword;          }
    
    /**
     * Forwards to the manager and does not touch the cached timestamp field itself.
     */
    public void setTimestamp(User user,long timestamp) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
    	ConfigDataMgr.setTimestamp(user,this,timestamp);
    }
    
    public void remove(User user) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
		ConfigDataMgr.remove(user,this);
	}
    
    @Override
	public boolean exists() throws IxpException {
		// Unlike the base class, no daemon check is made here.
		return ConfigDataMgr.exists(User.getInternal(),this);
	} 
	
	public void save(User user, String s) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
		ConfigDataMgr.save(user,this,s);
	}
	
	public void saveProperties(User user, Properties p) throws IxpException {
	    ConfigDataMgr.saveProperties(user,this,p);
	}
	
	public void saveArray(User user, String[] sArray) throws IxpException {
	    ConfigDataMgr.saveArray(user,this,sArray);
	}
	
	public boolean isDirectory() { return false; }
}
