/*
 * Keeps each migration as a directory under ixp.home/dat/migrate, named after the job, that holds
 * a manifest and generated files such as base.jil, base.globals, final.passI, final.passII,
 * final.calendars, final.globals and the status scripts. Manifest fields are changed by loading a
 * Migration over the directory, setting values and saving the manifest with a time stamp. The
 * perform methods push content to an instance: JIL passes go through IxCmd.ixJil, and scripts run
 * through UserCommand with that instance's environment. Removing a migration renames its directory
 * to a ".sav" copy and then gzips every file in it.
 */
package com.dorlavan.ixp.core.migrate;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.core.instance.AutoservUtil;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.TextLine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class Migrate  
{
	public static final int OWNER_DEFINITION_NOT_REQUIRED = 0;
	public static final int OWNER_DEFINED = 1;
	public static final int OWNER_DEFINITION_REQUIRED = 2;
	
	/**
	 * Built from the ixp.home system property; if that property is unset, string concatenation
	 * turns the prefix into the text "null".
	 */
	static final String MIGRATE_DIR = System.getProperty("ixp.home")+File.separator+"dat"+File.separator+"migrate";

	static
	{
		// The directory is created only inside the daemon process; any failure is logged and class
		// loading continues.
		if (IxpDaemon.isIxpDaemon())
		{
			try 
			{
				new File(MIGRATE_DIR).mkdirs();
			}
			catch (ThreadDeath th)
				{
					// ThreadDeath is rethrown so that a stopped thread is not swallowed by the
					// catch-all below.
					throw th;
				}
			catch (Throwable t)
			{
				t.printStackTrace(IxpLog.out);
			}
		}
	
	}
	
	/**
	 * Moves the migration directory to its ".sav" copy and compresses the files in it.
	 * Non-admin users may only remove migrations they created.
	 * @param user
	 * @param jobName
	 * @throws IxpException
	 */
	public static Boolean remove(User user, String jobName)
		throws IxpException
	{	
		// Admins skip the ownership check; other users must match the creator recorded in the
		// manifest.
		if (!user.getIxpAdminPrivilegeB())
		{
			Properties masterMan = getManifest(jobName);
			// A manifest with no creator key yields a blank name, so a non-admin user with a real
			// name fails the match and gets a security exception.
			String createUser = masterMan.getProperty("IXP_MIGRATE_CREATE_USER", "").trim();
			if (!user.getName().equals(createUser)) throw new IxpSecurityException();
		}
		String dirName = MIGRATE_DIR+File.separator+jobName;
		File dir = new File(dirName);
		if (!dir.exists()) throw new IxpException("migrate:unable to remove(1):"+dirName);
		String savDirName = dirName+".sav";
		File savDir= new File(savDirName);
		// Any earlier ".sav" directory is emptied and deleted first, so that the rename below has
		// a free target.
		if (savDir.exists()) 
		{
			File[] list = savDir.listFiles();
			for (File file : list)
			{
				file.delete();
			}
			savDir.delete();
		}
		boolean success = dir.renameTo(savDir);
		if (!success) throw new IxpException("migrate:unable to remove(2):"+dirName);
		// Compression runs only after the rename succeeds, so the live directory is already gone
		// when files are gzipped.
		MigrateIOUtil.compressAllFiles(user, savDir);
		return Boolean.TRUE;
	}
	
	/**
	 * Loads the manifest properties of the named migration directory by delegating to the private
	 * overload.
	 */
	public static Properties getManifest(User user, String jobName)
		throws IxpException
	{
		return getManifest(jobName); 
	}
	
	private static Properties getManifest(String jobName)
		throws IxpException
	{
		String dirName = MIGRATE_DIR+File.separator+jobName;
		return PropertiesUtil.loadProperties(dirName+File.separator+"manifest");

	}

	/**
	 * Checks that the job stream name is unique, then saves the migration.
	 * @param migration
	 * @param user
	 * @param cliid
	 * @return
	 * @throws IxpException
	 */
	public static Boolean save (Migration migration, User user, CLIID cliid)
		throws IxpException
	{
		
		// The uniqueness check runs first, so the migration is saved only if that call returns
		// normally.
		MigrateUtil.enforceUniqueName(user, migration.getJobStreamName());
	    return migration.save(user, cliid)?Boolean.TRUE:Boolean.FALSE;
	}
	
	/**
	 * Server-side maintenance of the current migrations directory: updates the notes in the manifest.
	 * @param user
	 * @param jobName
	 * @param notes
	 * @param lastUpdate
	 * @return FALSE if the notes are unchanged
	 */
	public static Boolean updateNotes(User user, String jobName, String notes, Date lastUpdate)
		throws IxpException
	{
		String dirName = MIGRATE_DIR+File.separator+jobName;
		File dir = new File(dirName);
		Migration migration = new Migration(dir);
		// Both sides are trimmed before comparing, so "abc " against "abc" returns FALSE and
		// nothing is written.
		String currentNotes = migration.getNotes().trim();
		String newNotes = notes.trim();
		if (currentNotes.equals(newNotes)) return Boolean.FALSE;
		migration.setNotes(newNotes);
		// The caller's lastUpdate is passed as the manifest save stamp.
		migration.saveManifest(user, true, lastUpdate);
		return Boolean.TRUE;
	}
	
	/**
	 * Server-side maintenance of the current migrations directory: updates the last-edited time.
	 * @param user
	 * @param jobName
	 * @param lastUpdate
	 */
	public static Boolean updateLastUpdateStamp(User user, String jobName, Date lastUpdate)
		throws IxpException
	{
		String dirName = MIGRATE_DIR+File.separator+jobName;
		File dir = new File(dirName);
		Migration migration = new Migration(dir);
		migration.setLastUpdateTime(lastUpdate);
		// Records the acting user along with the new edit time.
		migration.setMigrateUserName(user.getName());
		migration.saveManifest(user, true, lastUpdate);
		return Boolean.TRUE;
	}
	
	/**
	 * Server-side maintenance of the current migrations directory: updates the migrate time.
	 * @param user
	 * @param jobName
	 * @param migrateTime
	 */
	public static Boolean updateMigrateStamp(User user, String jobName, Date migrateTime)
		throws IxpException
	{
		String dirName = MIGRATE_DIR+File.separator+jobName;
		File dir = new File(dirName);
		Migration migration = new Migration(dir);
		migration.setMigrateTime(migrateTime);
		migration.setMigrateUserName(user.getName());
		// The migrate time doubles as the manifest save stamp.
		migration.saveManifest(user, true, migrateTime);
		return Boolean.TRUE;
	}
	
	public static Properties getExtraGlobals(String migrationName)
		throws IxpException
	{
		try
		{
			// An IxpException passes through unchanged and ThreadDeath is rethrown; any other
			// failure, including I/O errors from parsing, is wrapped in an IxpException.
			return getExtraGlobalsx(migrationName);
		}
		catch (ThreadDeath th)
		{
			throw th;
		}
		catch (IxpException ixp)
		{
			throw ixp;
		}
		catch (Throwable t)
		{
			throw new IxpException(t);
		}
	}
	
	private static Properties getExtraGlobalsx(String name)
		throws IxpException, IOException
	{
		// Reads base.extra-globals whole and parses it as a properties file.
		String content = MigrateIOUtil.readFile(MIGRATE_DIR+File.separator+name+File.separator+"base.extra-globals");
		Properties extraGlobals = new Properties();
		ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
		extraGlobals.load(bais);
		bais.close();
		return extraGlobals;
	}
	
	public static ExecResult performJilPassI(String name, String autoserv, User user, CLIID cliid)
		throws IxpException
	{
		// The user is validated before any file is read or JIL is sent.
		user.validate();
		String dirName = MIGRATE_DIR+File.separator+name;
		IxpLog.out.println("migrate:jil pass I:"+name);
		// Sends the whole of final.passI to JIL, with the JIL owner taken from the client id.
		return IxCmd.ixJil(user, autoserv, MigrateIOUtil.readFile(dirName+File.separator+"final.passI").getBytes(), "", cliid.getJilOwner());	
	}
	
	public static ExecResult performJilPassII(String name, String autoserv, User user, CLIID cliid)
		throws IxpException
	{
		user.validate();
		String dirName = MIGRATE_DIR+File.separator+name;
		IxpLog.out.println("migrate:jil pass II:"+name);
		String content = MigrateIOUtil.readFile(dirName+File.separator+"final.passII");
		// Blank or whitespace-only pass II content is treated as success (exit 0) and no JIL call
		// is made.
		if (content.trim().length() == 0)
		{
			IxpLog.out.println("migrate:jil pass II:no content:jil not performed");
			return new ExecResult(0, "jil pass II:no content:jil not performed");
		}
		return IxCmd.ixJil(user, autoserv, content.getBytes(), "", cliid.getJilOwner());	
	}
	
	public static ExecResult performStatusUpdates(String name, String autoserv, User user, CLIID cliid)
		throws IxpException
	{
		final String fdirName = MIGRATE_DIR+File.separator+name;
		Instance.getInstance(null, autoserv);
		// The instance's environment becomes the envp array for every script run in this method.
		final String[] fenvp = PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv));

		String cmd1 = getScriptFileCall(fdirName, "final.holdzero");
		String cmd2 = getScriptFileCall(fdirName, "final.icezero");
		String cmd3 = getScriptFileCall(fdirName, "final.ice");

		ExecResult rslt1 = UserCommand.doCommand(user, cmd1, fenvp);
		// If the hold script fails, its result is returned at once and neither the icezero script
		// nor the ice script runs.
		if (rslt1.getExitValue() != 0)
		{
			return rslt1;
		}
		ExecResult rslt2 = UserCommand.doCommand(user, cmd2, fenvp);
		// The combined result carries the icezero exit value and both outputs; a non-zero icezero
		// exit does not stop the ice script from starting.
		ExecResult rslt = new ExecResult (rslt2.getExitValue(), rslt1.getOutput()+rslt2.getOutput());
		
		// the ice script runs in the background; its result is not waited for
		final User myUser = user;
		final String myCmd3 = cmd3;
		final String[] myFenvp = fenvp;
		
		// The ice script runs on its own thread; its outcome is only logged and never reaches the
		// caller.
		Thread t = new Thread("migrate")
		{
			public void run()
			{
				try 
				{
					UserCommand.doCommand(myUser, myCmd3, myFenvp);
					IxpLog.out.println("ice script complete");
				}
				catch (ThreadDeath th)
				{
					throw th;
				}
				catch (Throwable t)
				{
					t.printStackTrace(IxpLog.out);
				}
			} 
		};
		t.start();
		try 
		{
			// Waits five seconds without joining the thread, so the returned result never reflects
			// the ice script.
			Thread.sleep(5000);
		} catch (InterruptedException e) 
		{
			e.printStackTrace(IxpLog.out);
		}
		
		return rslt;
	}
	
	public static ExecResult performCalendarUpdates(String name, String autoserv, User user, CLIID cliid)
		throws IxpException
	{
		String[] envp;
		String dirName = MIGRATE_DIR+File.separator+name;
		Instance.getInstance(null, autoserv);
		envp = PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv));
		String calfileCmd = dirName+File.separator+"final.calendars";
		// Runs autocal_asc with -I and the path of final.calendars, using the instance
		// environment.
		String cmdline = "autocal_asc -I "+calfileCmd;
		return UserCommand.doCommand(user, cmdline, envp);
	}
	
	public static ExecResult performGlobalUpdates(String name, String autoserv, User user, CLIID cliid)
		throws IxpException
	{
		String dirName = MIGRATE_DIR+File.separator+name;
		Instance.getInstance(null, autoserv);
		String[] envp = PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv));

		
		// Read through readMigrationFile, so the path must resolve inside the migrate directory.
		String globalsFile = MigrateIOUtil.readMigrationFile(user, name, "final.globals");
		// A blank globals file returns exit 0 with empty output and nothing is executed.
		if (globalsFile.trim().length() == 0)
		{
			IxpLog.out.println("migrate:"+name+":no globals migrated");
			return new ExecResult(0, "");
		}
		String line;
		
		//Only sendevent SET_GLOBAL commands may be executed by the globals script.
		for (TextLine tl : TextLine.getTextLineList(globalsFile))
		{
			line = tl.getText();
			if (line.trim().length() == 0) continue;
			if (line.toLowerCase().startsWith("sendevent ") || line.toLowerCase().startsWith("sendevent.exe "))
			{
				// A line passes only if it names SET_GLOBAL and holds none of ; & | ` < >, CR, LF
				// or "$(". For example, "sendevent -E SET_GLOBAL -G x=1" passes, while the same
				// line ending in "; ls" is rejected. The prefix test runs on the untrimmed line,
				// so an indented line is also rejected.
				if ((line.contains(" SET_GLOBAL ") || line.contains(" -ESET_GLOBAL ")) && !line.matches("(?s).*([;&|`<>\\r\\n]|\\$\\().*")) continue; //okay
				throw new IxpSecurityException("migrate:illegal content:"+line);
			}
			// Any non-blank line that is not a sendevent call aborts the whole script before
			// anything runs.
			throw new IxpSecurityException("migrate:illegal content:"+line);
		}
	
		String script = getScriptFileCall(dirName, "final.globals");
		return UserCommand.doCommand(user, script, envp);

	}
	
	/**
	 * Builds the command line that runs a script file of the migration directory.
	 * On Windows the file is copied to a ".bat" file first.
	 * @param dirName
	 * @param name
	 * @return
	 * @throws IxpException
	 */
    public static String getScriptFileCall(String dirName, String name)
    	throws IxpException
	{
		String command;
		String os = IxpLog.getProperty("os.name");
		os = os.toLowerCase();
		// Any os.name containing "win" in lower case takes the batch-file path.
		boolean isWindows = os.contains("win");
		if (!isWindows)
		{
			//note that we need sh[ell] on unix 
			command = "sh -v "+dirName+File.separator+name;
		}
		else
		{
			// Dots become dashes, so "final.globals" is copied to "final-globals.bat" and that
			// path is run directly.
			String winName = name.replace('.', '-')+".bat";
			MigrateIOUtil.copyFile(dirName, name, winName);
			command = dirName+File.separator+winName;
		}
		return command;
	}
	
	public static String getJobDefinitions(String name)
		throws IxpException
	{
		String dirName = MIGRATE_DIR+File.separator+name;
		// Returns the raw text of base.jil for the named migration.
		return MigrateIOUtil.readFile(dirName+File.separator+"base.jil");
	}
	
	public static String getGlobalDefinitions(String name)
		throws IxpException
	{
		String dirName = MIGRATE_DIR+File.separator+name;
		// Returns the raw text of base.globals for the named migration.
		return MigrateIOUtil.readFile(dirName+File.separator+"base.globals");		
	}
	
	public static String get11_3AddRspContent(Instance instance, IEditCalendar cal)
	{
		String rsp = "";
		// The response text starts with a "calendar: name" line, followed by one line per date.
		rsp = rsp + "calendar: "+cal.getName()+"\n";
		// Dates use the instance's sendevent date mask, so the output follows the server's
		// expected format.
		String mask = AutoservUtil.getMassagedSENDEVENT_DATE_FORMATForServer(instance);
		SimpleDateFormat sdf = new SimpleDateFormat(mask);
		for (Date date : cal.getDateListForRead())
		{
			rsp=rsp+sdf.format(date)+"\n";
		}
		return rsp;
	}
	
	public static final void main(String[] args)
	{
		final String TEXT = "insert_job:testjob";
		final String KEY = "insert_job:";
		// Prints "testjob": KEY has 11 characters, so substring(11) drops the "insert_job:"
		// prefix.
		String rslt = TEXT.substring(KEY.length());
		System.out.println(rslt);
	}

}
