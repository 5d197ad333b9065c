/*
 * Writes, deletes and reads configuration files by full path, and records an audit entry through
 * AuditInfo before each write or delete. Both public save overloads turn null input into an empty
 * value, then go through the string saveX; the Properties form first renders itself as sorted
 * text. Any existing file is never overwritten in place: deleteX first renames it to a ".sav"
 * backup, and only then is a new file written. The doClose overloads close a resource while
 * logging, not throwing, any failure on close.
 */
package com.dorlavan.ixp.core.config;

import com.dorlavan.ixp.core.audit.AuditInfo;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

class FileUtil
{
	/**
	 * write the provided properties to the provided file
	 * 
	 * @param pUser 
	 * @param pProperties properties to write
	 * @param pFullPathName file
	 */
	public static void save(User pUser, Properties pProperties, String pFullPathName, String pKeyword)
		throws IxpException
	{
		// Errors are wrapped in IxpException, but IxpException and ThreadDeath are rethrown
		// unchanged. This includes a ClassCastException from a non-String key.
		try
		{
			if (pProperties == null)
			{
				pProperties = new Properties();
			}
			saveX(pUser, pProperties, pFullPathName, pKeyword);
		}
		catch (IxpException pE)
		{
			throw pE;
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

	/**
	 * write the provided lines to the requested file
	 * 
	 * @param pUser 
	 * @param pContent lines to write
	 * @param pFullPathName file
	 */
	public static void save(User pUser, String pContent, String pFullPathName, String pKeyword)
		throws IxpException
	{
		try
		{
			// A null content is written as an empty string. Because of println, the file then
			// holds just a line separator.
			if (pContent == null)
			{
				pContent = "";
			}
			saveX(pUser, pContent, pFullPathName, pKeyword);
		}
		catch (IxpException pE)
		{
			throw pE;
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

	/**
	 * write the provided properties to the requested file
	 * 
	 * @param pUser 
	 * @param pProperties Properties to write
	 * @param pFullPathName file
	 */
	private static void saveX(User pUser,Properties pProperties, String pFullPathName, String pKeyword)
		throws IOException, IxpException
	{
		ArrayList<String> list = new ArrayList<String>();
		{
			// Each entry becomes a trimmed "key=value" line. Properties escaping is not applied.
			for(Iterator iter = pProperties.keySet().iterator();iter.hasNext();)
			{
				String key = (String)iter.next();
				String line = (key + "=" + pProperties.get(key)).trim();
				list.add(line);
			}
		}

		// Sorting by the whole line gives a stable order; for example, {b=2, a=1} becomes
		// "a=1\nb=2\n", and println later adds one more line separator.
		Collections.sort(list);

		StringBuffer buffer = new StringBuffer("");
		
		for (int i = 0; i < list.size(); i++)
		{
			buffer.append((String)list.get(i));
			buffer.append("\n");
		}

		saveX(pUser, buffer.toString(), pFullPathName, pKeyword);
	}

	/**
	 * write the provided contents to the requested file
	 * 
	 * @param pUser 
	 * @param pContent content to write
	 * @param pFullPathName file
	 */
	private static void saveX(User pUser,String pContent, String pFullPathName, String pKeyword)
		throws IOException, IxpException
	{
		File file = new File(pFullPathName);

		// The action must be taken before the existing file is moved aside, or every save would be
		// audited as "create".
		String action = "update";
		if (!file.exists()) {
			action = "create";
		}
		
		// The audit is recorded before any file change, so it is logged even if the write later
		// fails.
		AuditInfo.createAudit(pUser, deriveAutoserv(pKeyword, pFullPathName), action, pKeyword, pFullPathName);
		
		if (file.exists())
		{
			deleteX(pUser, pFullPathName);
		}
		// If the rename to ".sav" left the file in place, writing is refused rather than
		// overwriting it.
		if (file.exists())
		{
			throw new IxpException("could not update:" + pFullPathName);
		}
		 FileOutputStream outStream = null;
		 PrintStream stream = null;
		try
		{
			file = new File(pFullPathName);
			File parentFile = new File(file.getParent());
			// Missing parent directories are created, so a save can make a new directory tree.
			parentFile.mkdirs();

			outStream = new FileOutputStream(pFullPathName);
			stream = new PrintStream(outStream);

			stream.println(pContent);
			// PrintStream does not throw IOExceptions, so checkError is the only way a failed
			// write is detected here.
			if (stream.checkError())
			{
				throw new IOException("could not write:" + pFullPathName);
			}
			
		}
		finally
		{
			if (stream != null) stream.close();
			if (outStream != null) outStream.close();
		}

	}

	/**
	 * delete a file
	 * 
	 * @param pUser 
	 * @param pFullPathName file
	 */
	public static void delete(User pUser, String pFullPathName, String pKeyword)
		throws IxpException
	{
		// The audit comes first, so a delete of a missing file is still audited before deleteX
		// throws.
		AuditInfo.createAudit(pUser, deriveAutoserv(pKeyword, pFullPathName), "delete", pKeyword, pFullPathName);
		
		deleteX(pUser, pFullPathName);
	}
	
	private static String deriveAutoserv(String pKeyword, String pFullPathName) {
		
		String autoserv = "";
		
		// derive autoserv
		try {
			// For "instance", the code takes the three characters ending five before the path's
			// end. For a 20-character path, that is indices 12 to 14. A path shorter than eight
			// characters, or a null keyword, throws inside the try. That error is logged, and ""
			// is returned.
			if (pKeyword.equals("instance")) {
				int fullPathLength = pFullPathName.length();
				int autoserv_startPos = fullPathLength - 8;
				int autoserv_endPos = fullPathLength - 5;
				autoserv = pFullPathName.substring(autoserv_startPos, autoserv_endPos);
			}
			return autoserv;
		} catch (ThreadDeath pThrowable) {
			throw pThrowable;
		} catch (Throwable pThrowable) {
			pThrowable.printStackTrace(IxpLog.err);
			return autoserv;
		}
	}
		
	
	private static void deleteX(User pUser, String pFullPathName)
	throws IxpException
	{
		File backup = new File(pFullPathName + ".sav");
		File file = new File(pFullPathName);
		if (!file.exists())
		{
			throw new IxpException(pFullPathName + ":does not exist");
		}

		// An older backup is removed first so that the rename below has a free target name.
		if (backup.exists())
		{
			backup.delete();
		}

		// the file is kept as a ".sav" backup instead of being deleted
		file.renameTo(new File(pFullPathName + ".sav"));

		// The result of renameTo is ignored. This existence check is what detects a failed rename.
		if (file.exists())
		{
			throw new IxpException("could not delete:" + pFullPathName);
		}
	}

	/**
	 * @param pFullPathName file
	 * @return properties from the provided file
	 */
	public static Properties getProperties(String pFullPathName)
		throws IxpException
	{
		try
		{
			return getPropertiesX(pFullPathName);
		}
		catch (ThreadDeath pThrowable)
		{
			throw pThrowable;
		}
		catch (Throwable pThrowable)
		{
			// The IxpException thrown by getPropertiesX is not rethrown as is. It falls into this
			// branch and is wrapped a second time.
			throw new IxpException(pThrowable);
		}
	}

	private static Properties getPropertiesX(String pFullPathName)
		throws IOException, IxpException
	{
		FileInputStream inStream = null;
		Properties props = new Properties();
		try
		{
			inStream = new FileInputStream(pFullPathName);
			props.load(inStream);
		}
		catch (ThreadDeath pThrowable)
		{
			throw pThrowable;
		}
		catch (Throwable pThrowable)
		{
			// A missing or unreadable file ends up here, for example as a wrapped
			// FileNotFoundException.
			throw new IxpException(pThrowable);
		}
		finally
		{
			doClose(inStream, pFullPathName);
		}
		return props;
	}

	/**
	 * A null resource is ignored. A failure on close is only logged with pMsg, so a call in a
	 * finally block does not replace the exception already in flight.
	 */
	public static void doClose(RandomAccessFile closeMe, String pMsg)
	{
		if (closeMe == null)
		{
			return;
		}

		try
		{
			closeMe.close();
		}
		catch (ThreadDeath pThrowable)
		{
			throw pThrowable;
		}
		catch (Throwable t)
		{
			IxpLog.out.println(
				"FileUtil.doClose():close failed:" + t.getMessage() + ":" + pMsg);
		}
	}

	public static void doClose(Reader closeMe, String pMsg)
	{
		if (closeMe == null)
		{
			return;
		}

		try
		{
			closeMe.close();
		}
		catch (ThreadDeath pThrowable)
		{
			throw pThrowable;
		}
		catch (Throwable t)
		{
			IxpLog.out.println(
				"FileUtil.doClose():close failed:" + t.getMessage() + ":" + pMsg);
		}
	}

	public static void doClose(InputStream closeMe, String pMsg)
	{
		if (closeMe == null)
		{
			return;
		}

		try
		{
			closeMe.close();
		}
		catch (ThreadDeath pThrowable)
		{
			throw pThrowable;
		}
		catch (Throwable t)
		{
			IxpLog.out.println(
				"FileUtil.doClose():close failed:" + t.getMessage() + ":" + pMsg);
		}
	}

	public static void doClose(OutputStream closeMe, String pMsg)
	{
		if (closeMe == null)
		{
			return;
		}

		try
		{
			closeMe.close();
		}
		catch (ThreadDeath pThrowable)
		{
			throw pThrowable;
		}
		catch (Throwable t)
		{
			IxpLog.out.println(
				"FileUtil.doClose():close failed:" + t.getMessage() + ":" + pMsg);
		}
	}
}
