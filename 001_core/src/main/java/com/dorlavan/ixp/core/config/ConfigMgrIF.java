/*
 * Operations a storage backend provides for config files and directories; ConfigDataMgr picks an
 * implementation and forwards its calls to it.
 */
package com.dorlavan.ixp.core.config;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;

import java.util.TreeMap;
import java.util.TreeSet;

public interface ConfigMgrIF {
	
    /**
     * rename takes no user, unlike the other file operations.
     */
    boolean rename(FileConfigData from, FileConfigData to) throws IxpException;
    boolean renameDirectory(DirectoryConfigData from, DirectoryConfigData to) throws IxpException;
    void setTimestamp(User user, FileConfigData cd, long timestamp) throws IxpException;
    void save(User user, FileConfigData cd, String content) throws IxpException;
    void remove(User user, FileConfigData cd) throws IxpException;
    void removeDirectory(User user, DirectoryConfigData cd) throws IxpException;
    void copy(User user, FileConfigData source, FileConfigData target) throws IxpException;
    /**
     * The acceptor is called with a directory name and an unqualified file name and decides
     * whether that file is listed.
     */
    TreeSet<FileConfigData> getConfigDataList(User user, DirectoryConfigData cd, ConfigAcceptorIF caif) 
    throws IxpException;
    TreeMap<String,Long> getTimestampList(User user, DirectoryConfigData cd, ConfigAcceptorIF caif) 
    throws IxpException;
    long getTimestamp(User user, FileConfigData cd) throws IxpException;
    boolean exists(User user, ConfigData cd) throws IxpException;
    String getContent(User user, FileConfigData cd) throws IxpException;

}
