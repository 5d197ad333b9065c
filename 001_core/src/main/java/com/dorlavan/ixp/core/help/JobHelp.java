/*
 * Finds help text files in a fixed directory built from the ixp.home system property. It can list
 * the directory's entry names or read one file's bytes into a string. getHelpContent tries a
 * job-specific file first and then a generic attribute file. getContent logs any read failure and
 * returns null, which lets that fallback run.
 */
package com.dorlavan.ixp.core.help;

import com.dorlavan.ixp.core.util.IxpLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;

public class JobHelp
{
	public static final String JOB_HELP_DIR_NAME = System.getProperty("ixp.home") + File.separator + "contrib" + File.separator + "help" + File.separator + "job";

	public static HashSet<String> getJobHelpFileList()
	{
		HashSet<String> ts = new HashSet<String>();

		File helpDir = new File(JOB_HELP_DIR_NAME);

		// A missing directory gives an empty set rather than an exception.
		if (helpDir.exists() == false)
		{
			IxpLog.out.println("getJobHelpFileList(): Directory not found:" + JOB_HELP_DIR_NAME);
			return ts;
		}

		String[] files = helpDir.list();

		for (String file : files)
		{
			ts.add(file);
		}

		return ts;
	}

	public static String getHelpContent(String jobName, String attributeName)
	{
		String helpFilePath;
		// Example: job "load" and attribute "command" try load_command.txt first, then
		// command.txt.
		String helpFileName = jobName + "_" + attributeName + ".txt";

		helpFilePath = JOB_HELP_DIR_NAME + File.separator + helpFileName;

		Object unused = null;

		String content = getContent(helpFilePath);

		if (content != null && content.length() > 0)
		{
			return content;
		}

		// fall back to the generic help file of the attribute
		helpFileName = attributeName + ".txt";

		helpFilePath = JOB_HELP_DIR_NAME + File.separator + helpFileName;

		content = getContent(helpFilePath);

		if (content != null && content.length() > 0)
		{
			return content;
		}

		// Returns an empty string, not null, when neither file has any content.
		return "";
	}

	private static String getContent(String filePath)
	{
		try
		{
			return getContentX(filePath);
		} catch (ThreadDeath td)
		{
			// ThreadDeath is rethrown so the catch of Throwable below does not swallow a thread
			// stop.
			throw td;
		} catch (Throwable t)
		{
			IxpLog.out.println("Unable to retrieve content:" + filePath + ":" + t.getMessage());
			return null;
		}
	}

	private static String getContentX(String filePath) throws IOException
	{
		String content;
		byte[] data;
		RandomAccessFile randomAccessFile = null;

		try
		{
			randomAccessFile = new RandomAccessFile(filePath, "r");
			// The whole file goes into one array sized by its length, and the int cast limits this
			// to files under 2 GB; new String decodes it with the platform default charset.
			data = new byte[(int) randomAccessFile.length()];
			randomAccessFile.readFully(data);
			content = new String(data);
		} finally
		{
			if (randomAccessFile != null)
				randomAccessFile.close();
		}

		return content;
	}
}
