package com.dorlavan.ixp.core.config;

import com.dorlavan.ixp.core.config.concrete.ConfigType;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * All file system operations on files and directories are done using this
 * manager.
 */
public class FileConfigDataMgr
	implements ConfigMgrIF
{
	/**
	 * singleton
	 */
	private static final FileConfigDataMgr INSTANCE = new FileConfigDataMgr();
	/**
	 * cache IXP_HOME
	 */
	private static final String IXP_HOME = System.getProperty("ixp.home");

	/**
	 * to keep me a singleton
	 */
	private FileConfigDataMgr()
	{
	}

	/**
	 * get the singleton.
	 */
	static FileConfigDataMgr getInstance()
	{
		return INSTANCE;
	}

	/**
	 * renames file
	 * 
	 * @param pSourceCfgData
	 * @param pTargetCfgData
	 * @return success indicator
	 */
	public boolean rename(FileConfigData pSourceCfgData, FileConfigData pTargetCfgData)
		throws IxpException
	{
		// Returns File.renameTo's result as-is: false on failure and never an exception, so
		// callers must check it.
		return getFile(pSourceCfgData).renameTo(getFile(pTargetCfgData));
	}

	/**
	 * renames directory
	 * 
	 * @param pSourceCfgData
	 * @param pTargetCfgData
	 * @return success indicator
	 */
	public boolean renameDirectory(
		DirectoryConfigData pSourceCfgData,
		DirectoryConfigData pTargetCfgData)
		throws IxpException
	{
		return getFile(pSourceCfgData).renameTo(getFile(pTargetCfgData));
	}

	/**
	 * copies file to another within Config system
	 * 
	 * @param pUser
	 * @param pSourceCfgData
	 * @param pTargetCfgData
	 */
	public synchronized void copy(
		User pUser,
		FileConfigData pSourceCfgData,
		FileConfigData pTargetCfgData)
		throws IxpException
	{
		// The copy goes through save(), so it is audited and the target's old version is kept as
		// ".sav"; nothing is renamed or copied at file level.
		pTargetCfgData.save(pUser, pSourceCfgData.getContent(pUser));
	}

	/**
	 * @param pUser
	 * @param pCfgData the directory to get the filenames for
	 * @param pAcceptor used to filter filenames
	 * @return TreeSet<FileConfigData> all of the files in the requested
	 *         directory, as FileConfigData
	 * @exception IxpException
	 */
	public synchronized TreeSet<FileConfigData> getConfigDataList(
		User pUser,
		DirectoryConfigData pCfgData,
		final ConfigAcceptorIF pAcceptor)
		throws IxpException
	{
		final String dirName = pCfgData.getUnixDirectoryName();
		// The Unix-style directory name is joined to ixp.home and every '/' becomes the platform
		// separator, so config paths always use '/'. If ixp.home is unset the path starts with
		// "null".
		String fullDirName = (IXP_HOME + File.separatorChar + dirName).replace('/', File.separatorChar);
		File dir = new File(fullDirName);
		FilenameFilter filter = new FilenameFilter()
		{
			public boolean accept(File pDir, String pName)
			{
				// The filter ignores the File argument and passes the configured directory name,
				// so acceptors see the logical name, not the absolute path.
				return pAcceptor.accept(dirName, pName);
			}
		};
		// listFiles returns null when the directory is missing or unreadable, which gives an
		// empty set, as RunReport and Filter expect for a missing directory.
		File[] files = dir.listFiles(filter);
		if (files == null)
		{
			files = new File[0];
		}
		TreeSet<FileConfigData> set = new TreeSet<FileConfigData>();
		for (File f : files)
		{
			// Sub-directories are logged and skipped; only a flat list of files is returned.
			if (f.isDirectory())
			{
				IxpLog.out.println("unexpected sub-directory ignored:" + f.getAbsolutePath());
			}
			else
			{
				try
				{
					// Entries are created with type UNKNOWN. A bad entry is logged and skipped so
					// one failure doesn't stop the listing, but ThreadDeath is rethrown so thread
					// stopping still works.
					FileConfigData data = new FileConfigData(ConfigType.UNKNOWN, dirName, f.getName());
					data.setLastModifiedForMgr(f.lastModified());
					// The TreeSet orders entries by FileConfigData's compareTo, and entries that
					// compare equal are dropped.
					set.add(data);
				}
				catch (ThreadDeath pThrowable)
				{
					throw pThrowable;
				}
				catch (Throwable pThrowable)
				{
					IxpLog.out.println("error processing:" + f.getAbsolutePath());
					pThrowable.printStackTrace(IxpLog.out);
				}
			}
		}
		return set;
	}

	/**
	 * remove a providded file from the Config system
	 * 
	 * @param pUser
	 * @param pCfgData file
	 */
	public synchronized void remove(User pUser, FileConfigData pCfgData)
		throws IxpException
	{
		String fileName = getFullPathName(pCfgData);
		IxpLog.out.println("FileConfigDataMgr.remove():" + fileName);
		FileUtil.delete(pUser, fileName, pCfgData.getAuditKeyword());
	}

	/**
	 * write the provided contents to the provided file
	 * 
	 * @param pUser
	 * @param pCfgData
	 * @param pContent content to write
	 */
	public synchronized void save(User pUser, FileConfigData pCfgData, String pContent)
		throws IxpException
	{
		String fileName = getFullPathName(pCfgData);
		IxpLog.out.println("FileConfigDataMgr.save():" + fileName);
		FileUtil.save(pUser, pContent, fileName, pCfgData.getAuditKeyword());
	}

	/**
	 * Get a hash of filename=>timestamp(long) for the requested directory.
	 */
	public synchronized TreeMap<String, Long> getTimestampList(
		User pUser,
		DirectoryConfigData pCfgData,
		final ConfigAcceptorIF pAcceptor)
		throws IxpException
	{
		final String dirName = pCfgData.getUnixDirectoryName();
		TreeMap<String, Long> map = new TreeMap<String, Long>();
		String fullDirName = (IXP_HOME + File.separatorChar + dirName).replace('/', File.separatorChar);
		File dir = new File(fullDirName);
		FilenameFilter filter = new FilenameFilter()
		{
			public boolean accept(File pDir, String pName)
			{
				return pAcceptor.accept(dirName, pName);
			}
		};
		// Same null-return case as getConfigDataList: a missing directory gives an empty map.
		// Sub-directories are not filtered out.
		File[] files = dir.listFiles(filter);
		if (files == null)
		{
			files = new File[0];
		}
		for (File f : files)
		{
			map.put(f.getName(), new Long(f.lastModified()));
		}
		return map;
	}

	/**
	 * get timestamp for provided file
	 */
	public synchronized long getTimestamp(User pUser, FileConfigData pCfgData)
		throws IxpException
	{
		String fullName = getFullPathName(pCfgData);
		File f = new File(fullName);
		// File.lastModified returns 0 for a missing file, so 0 means "absent or unreadable", not
		// an error.
		return f.lastModified();
	}

	/**
	 * determine if provided file exists
	 * 
	 * @param pUser
	 * @param pCfgData file
	 * @return existence indicator
	 */
	public synchronized boolean exists(User pUser, ConfigData pCfgData)
		throws IxpException
	{
		String fileName = getFullPathName(pCfgData);
		return new File(fileName).exists();
	}

	/**
	 * get contents of provided file
	 * 
	 * @param pUser
	 * @param pCfgData file
	 * @return contents
	 */
	public String getContent(User pUser, FileConfigData pCfgData)
		throws IxpException
	{
		try
		{
			// Every non-ThreadDeath failure, including a missing file, is wrapped in IxpException.
			return ConfigUtil.getFileContent(new File(getFullPathName(pCfgData)));
		}
		catch (ThreadDeath pThrowable)
		{
			throw pThrowable;
		}
		catch (Throwable pThrowable)
		{
			throw new IxpException(pThrowable);
		}
	}

	private static String getFullPathName(String pPath, String pFileName)
	{
		StringBuffer buffer = new StringBuffer(IXP_HOME + File.separatorChar + pPath);
		// Only adds a separator when the path doesn't already end in '/', so "a/" and "a" both
		// give IXP_HOME/a/name.
		if (!pPath.endsWith("/"))
		{
			buffer.append(File.separatorChar);
		}
		buffer.append(pFileName);
		return buffer.toString().replace('/', File.separatorChar);
	}

	/**
	 * @return full path name
	 */
	public static String getFullPathName(ConfigData pData)
	{
		return (getFullPathName(pData.getUnixDirectoryName(), pData.getUnqualifiedFileName()));
	}

	public void removeDirectory(User pUser, DirectoryConfigData pCfgData)
		throws IxpException
	{
		String unixDirName = pCfgData.getUnixDirectoryName();
		String dirName = (IXP_HOME + File.separatorChar + unixDirName).replace('/', File.separatorChar);
		IxpLog.out.println("FileConfigDataMgr.removeDirectory():" + dirName);
		File dir = new File(dirName);
		// The checks run before anything is deleted: a non-directory, or any sub-directory, aborts
		// with nothing removed.
		if (!dir.isDirectory())
		{
			throw new IxpException("not directory:" + dirName);
		}
		File[] allFiles = dir.listFiles();
		// confirm it's only a flat list of files
		for (File f : allFiles)
		{
			if (f.isDirectory())
			{
				throw new IxpException("illegal recursive delete:" + unixDirName + ":" + f);
			}
		}
		// delete the files
		for (File f : allFiles)
		{
			// Per-file delete results are ignored; a file that survives makes dir.delete() fail
			// below and throws.
			f.delete();
		}
		// delete the directory
		if (!dir.delete())
		{
			throw new IxpException("could not delete:" + dirName);
		}
	}

	/**
	 * change modification time
	 * 
	 * @param pUser
	 * @param pCfgData file
	 * @param pNewTime New timestamp to use
	 */
	public void setTimestamp(User pUser, FileConfigData pCfgData, long pNewTime)
		throws IxpException
	{
		String fullName = getFullPathName(pCfgData);
		File f = new File(fullName);
		// The timestamp is read back after setting, so the data object holds what the file system
		// really stored, which can differ in precision or be unchanged if setLastModified failed.
		f.setLastModified(pNewTime);
		pCfgData.setLastModifiedForMgr(f.lastModified());
	}

	/**
	 * helper to return a File object for the provided ConfigData
	 */
	private static File getFile(ConfigData pData)
	{
		return (new File(getFullPathName(pData)));
	}
}
