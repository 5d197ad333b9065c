/*
 * Static front end through which config objects reach a storage backend: each call picks a
 * ConfigMgrIF with getMgr and forwards to it, first converting Properties or String arrays to text
 * where needed. Operations that change files, and getTimestampList, throw
 * IxpServerOperationException outside the daemon process. Most methods are static synchronized, so
 * they run one at a time on the class lock; the content readers are not synchronized and may run
 * alongside them. getContentAsPropertiesTurbo skips the backend and reads the file itself into a
 * per-thread buffer.
 */
package com.dorlavan.ixp.core.config;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

public class ConfigDataMgr {

    private static final FileConfigDataMgr FLAT_FILE_ONLY_MGR = FileConfigDataMgr.getInstance();
    /**
     * Both fields refer to the same FileConfigDataMgr instance, so every getMgr branch yields that
     * one backend.
     */
    private static final ConfigMgrIF MGRIMPL = FLAT_FILE_ONLY_MGR;
    
    static synchronized boolean rename(FileConfigData cd, FileConfigData newCd) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
        return getMgr(cd).rename(cd, newCd);
    }
    
    static synchronized boolean renameDirectory(DirectoryConfigData cd, DirectoryConfigData newCd) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
        return getMgr(cd).renameDirectory(cd, newCd);
    }
    
    static synchronized long getTimestamp(User user, FileConfigData cd) throws IxpException {
        return getMgr(cd).getTimestamp(user, cd);
    }
    
    static synchronized void setTimestamp(User user, FileConfigData cd, long lmv) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
        getMgr(cd).setTimestamp(user, cd, lmv);
    }
    
    /**
     * Converts props to sorted key=value lines and goes through the String overload, which repeats
     * the daemon check.
     */
    static synchronized void save(User user, FileConfigData cd, Properties props) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
        String content = ConfigUtil.props2string(props);
        save(user, cd, content);
    }
    
    static synchronized void save(User user, FileConfigData cd, String content) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
        getMgr(cd).save(user, cd, content);
    }
    
    static synchronized void saveProperties(User user, FileConfigData cd, Properties props) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
        String content = ConfigUtil.props2string(props);
        getMgr(cd).save(user, cd, content);
    }
    
    static synchronized void saveArray(User user, FileConfigData cd, String[] array) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
        String content = ConfigUtil.array2string(array);
        getMgr(cd).save(user, cd, content);
    }
    
    static synchronized void remove(User user, FileConfigData cd) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
        getMgr(cd).remove(user, cd);
    }
    
    static synchronized void removeDirectory(User user, DirectoryConfigData cd) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
        // Directory removal needs admin privilege and a path strictly inside dat/user/. For
        // example, "dat/user/" itself fails the length test, "etc/x/" fails the prefix test, and
        // "dat/user/x/" passes.
        if (!user.getIxpAdminPrivilegeB()) { throw new IxpSecurityException(); }
        String unixDirectoryName = cd.getUnixDirectoryName();
        if (!unixDirectoryName.startsWith(Config.DAT_USER)) {
        	throw new IxpSecurityException("cannot remove:" + unixDirectoryName);
        }
        if (unixDirectoryName.length() <= Config.DAT_USER.length()) {
        	throw new IxpSecurityException("cannot remove:" + unixDirectoryName);
        }
        getMgr(cd).removeDirectory(user, cd);
    }
    
    static synchronized void copy(User user, FileConfigData cd, FileConfigData target) throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
        getMgr(cd).copy(user, cd, target);
    }
    
    /**
     * Lists with an acceptor that takes every file; unlike getTimestampList, neither list overload
     * checks for the daemon.
     */
    static synchronized TreeSet<FileConfigData> getConfigDataList(User user, DirectoryConfigData cd) throws IxpException {
        ConfigAcceptorIF caif = new ConfigAcceptorIF() {
            public boolean accept(String x, String y) { return true; }
        };
        return getMgr(cd).getConfigDataList(user, cd, caif);
    }
    
    static synchronized TreeSet<FileConfigData> getConfigDataList(User user, DirectoryConfigData cd, ConfigAcceptorIF caif)
        throws IxpException {
        return getMgr(cd).getConfigDataList(user, cd, caif);
    }
    
    static synchronized TreeMap<String,Long> getTimestampList(User user, DirectoryConfigData cd, ConfigAcceptorIF caif)
    throws IxpException {
        if (!IxpDaemon.isIxpDaemon()) { throw new IxpServerOperationException(); }
        return getMgr(cd).getTimestampList(user, cd, caif);
    }
    
    static synchronized boolean exists(User user, ConfigData cd) throws IxpException {
        return getMgr(cd).exists(user, cd);
    }
    
    static String getContent(User user, FileConfigData cd) throws IxpException {
        return getMgr(cd).getContent(user, cd);
    }
    
    static Properties getContentAsProperties(User user, FileConfigData cd, Properties props) throws IxpException {
        return getContentAsPropertiesTurbo(user, cd, props);
    }
    
    /**
     * Ignores user and the backend: it resolves the full path itself, reads the whole file into a
     * byte buffer and parses it into the caller's props, which is cleared first and returned as
     * the same object.
     */
    static Properties getContentAsPropertiesTurbo(User user, FileConfigData cd, Properties props) throws IxpException {
        RandomAccessFile raf   = null;
        String fullPathName    = FileConfigDataMgr.getFullPathName(cd);
        File configFile = new File(fullPathName);
        // A missing file is reported before anything is opened, so props keeps its old entries in
        // that case.
        if (!configFile.exists()){
            final String errorMsg = "Invalid " + cd.configType.toString() + ". File does not exist: " + fullPathName;
            throw new IxpException(errorMsg);
        }
        try {
            raf = new RandomAccessFile(configFile, "r");
            // The length is cast to int. A file of at most 102400 bytes reuses this thread's
            // cached buffer; a larger one gets a fresh buffer of exactly its size.
            int bufLength = (int) raf.length();
            BufferStreamPair bsp = BufferStreamPair.getBufferStreamPair(bufLength);
            props.clear();
            raf.readFully(bsp.buffer,0,bufLength);
            // The cached buffer can be longer than the file, so bufLength tells the parser how
            // many bytes are valid.
            PropertiesUtil.readProperties(props,bsp.stream,bsp.buffer,bufLength);
            return props;
        } catch (ThreadDeath caught) {
            throw caught;
        } catch (Throwable caught) {
        	// Other failures are logged only inside the daemon and are always rethrown wrapped in
        	// IxpException.
        	if (IxpDaemon.isIxpDaemon()) {
        		caught.printStackTrace(IxpLog.out);
        	}
            throw new IxpException(caught);
        } finally {
            // Runs on success and on failure, so the file handle is released whenever it was
            // opened.
            FileUtil.doClose(raf,fullPathName);
        }
    }
    
    /**
     * Blank and whitespace-only lines are dropped, so the content "a\n\nb\n" yields {"a", "b"}.
     */
    static String[] getContentAsArray(User user, FileConfigData cd) throws IxpException {
        String content = getContent(user, cd);
        return ConfigUtil.string2array(content);
    }
    
    /**
     * Chooses the backend by object type, and sends FlatFileOnlyConfigData instances to the
     * flat-file manager explicitly.
     */
    private static ConfigMgrIF getMgr(ConfigData cd) {
        if  (cd instanceof FlatFileOnlyConfigData) {
            return FLAT_FILE_ONLY_MGR;
        } else {
            return MGRIMPL;
        }
    }

}
