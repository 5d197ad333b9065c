package com.dorlavan.ixp.core.migrate;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.TextLine;

import java.io.File;
import java.util.ArrayList;

/**
 * This class encapsulates finctionality needed to 
 * build and perform a "rollback" of a completed migration.
 * <p>
 * The public 
 * method in this class <code>performRollback()</code>
 * can be used to roll back any of the following 
 * components of the previous migration:
 * <ol>
 * <li> jobs</li>
 * <li> global variables</li>
 * <li> calendars</li>
 * </ol>
 * <p>
 * This class also contains functionality needed to build
 * the rollback files rollback.jil, rollback.calendars,
 * and rollback.globals for a given migration.
 */
public class MigrateRollback {

	/** Return the WAE rollback file name for a given migration. */
	public static String getJilRollbackFileName(String migrationName) { 
		// Rollback files live in MIGRATE_DIR/<migration name>/, next to the final.* files they are
		// built from.
		return Migrate.MIGRATE_DIR + File.separator + migrationName + File.separator + "rollback.jil";
	}
	
	
	/** Return the global definition rollback file name for a given migration. */
	public static String getGlobalsRollbackFileName(String migrationName) {
		return Migrate.MIGRATE_DIR + File.separator + migrationName + File.separator + "rollback.globals";
	}
	
	/** Return the calendar definition rollback file name for a given migration. */
	public static String getGlobalsRollbackCalendarsName(String migrationName) {
		return Migrate.MIGRATE_DIR + File.separator + migrationName + File.separator + "rollback.calendars";
	}
		
	/** Creates the following three files: rollback.jil, rollback.globals, rollback.calendars, for a given migration.
	 * These contain just enough information to be able to roll back this migration.
	 * In the case of the jobs file, the version contains delete_job statements.  In the case of the globals file,
	 * the value is set to "DELETE".  In the case of the calendar file, the calendar is deleted.
	 */
	static Boolean createRollbackFiles(String migrationName) throws IxpException {
		// Each step reads its final.* file from the migration directory, so final.jil,
		// final.globals and final.calendars must all exist first. An exception in one step leaves
		// the later rollback files unwritten.
		createRollbackJilFile(migrationName);
		createRollbackGlobalsFile(migrationName);
		createRollbackCalendarsFile(migrationName);
		return Boolean.TRUE;
	}


	/** Writes delete_job statements for all inserted jobs, in reverse order of insertion. */
	private static void createRollbackJilFile(String migrationName) throws IxpException {
		String directory = Migrate.MIGRATE_DIR + File.separator + migrationName;
		String jil = MigrateIOUtil.readFile(directory + File.separator + "final.jil");
		ArrayList<TextLine> list = TextLine.getTextLineList(jil);
		ArrayList<String> jobList = new ArrayList<String>();
		for(TextLine line : list) {
			String text = line.getText().trim();
			if(text.startsWith("insert_job:")) {
				String name = text.substring("insert_job:".length()).trim();
				// Only the first space-separated word after insert_job: is the name, e.g.
				// "insert_job: J1 job_type: c" gives "J1".
				String []tokens = name.split("[ ]");
				if(tokens.length > 0) {
					jobList.add(tokens[0]);
				}
			}
		}
		StringBuilder sb = new StringBuilder("");
		// Jobs are deleted in reverse order of insertion, so a job inserted after another is
		// removed first.
		for(int i = jobList.size()-1; i >= 0; i--) {
			String job = jobList.get(i);
			sb.append("delete_job: " +job+"\n");
		}
		MigrateIOUtil.writeFile(directory, "rollback.jil", sb.toString());
	}
	
	
	/** This method should not be called until *after* the migration final .globals file
	 *  has been created and is available. */
	private static void createRollbackGlobalsFile(String migrationName) throws IxpException {
		String directory = Migrate.MIGRATE_DIR + File.separator + migrationName;
		String globals = MigrateIOUtil.readFile(directory + File.separator + "final.globals");
		ArrayList<TextLine> list = TextLine.getTextLineList(globals);
		ArrayList<String> globalList = new ArrayList<String>();
		for(TextLine line : list) {
			String text = line.getText().trim();
			// A line holding " -G name=value" yields the text between " -G " and the first "=".
			// For example, "sendevent -E SET_GLOBAL -G G1=abc" gives "G1", which is rolled back as
			// G1=DELETE.
			if(text.contains(" -G ")) {
				text = text.substring(text.indexOf(" -G ") + " -G ".length());
				String global = text.substring(0, text.indexOf("="));
				globalList.add(global);
			}
		}
		StringBuilder sb = new StringBuilder("");
		for(String global : globalList) {
			sb.append("sendevent -E SET_GLOBAL -G "+global+"=DELETE\n");
		}
		MigrateIOUtil.writeFile(directory, "rollback.globals", sb.toString());
	}
	
	
	private static void createRollbackCalendarsFile(String migrationName) throws IxpException {
		String directory = Migrate.MIGRATE_DIR + File.separator + migrationName;
		String calendars = MigrateIOUtil.readFile(directory + File.separator + "final.calendars");
		ArrayList<TextLine> list = TextLine.getTextLineList(calendars);
		ArrayList<String> calendarList = new ArrayList<String>();			
		for(TextLine line : list) {
			String text = line.getText().trim();
			// Each "calendar: C1" line becomes "autocal_asc -D -s C1".
			if(text.startsWith("calendar:")) {
				text = text.substring("calendar:".length()).trim();
				calendarList.add(text);
			}
		}
		StringBuilder sb = new StringBuilder("");
		for(String calendar : calendarList) {
			sb.append("autocal_asc -D -s "+calendar+"\n");
		}
		MigrateIOUtil.writeFile(directory, "rollback.calendars", sb.toString());
	}
	
	
	/** Perform the selected parts of the rollback on the migration's target instance.
	 *  Always returns true.
	 */
	public static Boolean performRollback(User user, String migrationName, Boolean isRollbackGlobals, Boolean isRollbackCalendars, Boolean isRollbackJobs) throws IxpException {
			
		String migrateDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
		// The target AUTOSERV instance comes from the migration stored in its directory.
		Migration migration = new Migration(new File(migrateDir));
		String autoServ = migration.getTargetAUTOSERV();
		// The flags are unboxed, so a null flag throws NullPointerException. The parts run in the
		// fixed order globals, calendars, jobs.
		if(isRollbackGlobals)
			rollbackGlobals(user, migrationName, autoServ);
		if(isRollbackCalendars) 
			rollbackCalendars(user, migrationName, autoServ);
		if(isRollbackJobs) 
			rollbackJobs(user, migrationName, autoServ);
		return true;
	}


	/** Rollback global variables, using the environment of the given AUTOSERV instance. */
	private static void rollbackGlobals(User user, String migrationName, String autoServ) throws IxpException {
		String directory = Migrate.MIGRATE_DIR + File.separator + migrationName;
		String globals = MigrateIOUtil.readMigrationFile(user, migrationName, "rollback.globals");
		// An empty rollback.globals is only logged, and no script is run for it.
		if(globals.trim().length() == 0) {
			IxpLog.out.println("migrate:" +migrationName+":no globals rolled back");
			return;
		}
		// The file contents were read above only to test for emptiness; the script itself is run
		// from its path in the migration directory.
		String 	cmd = Migrate.getScriptFileCall(directory, "rollback.globals");
		Instance.getInstance((Site)null, autoServ);
		// The script runs as the given user with the target instance's environment. A non-zero
		// exit code is only logged, not raised.
		ExecResult result = UserCommand.doCommand(user, cmd, PropertiesUtil.getStringArray(Instance.loadEnvironment(autoServ)));
		IxpLog.out.println("migrate:"+migrationName+":rollback:globals:exit code=" + result.getExitValue());
	}

	
	/** Rollback calendars, using the environment of the given AUTOSERV instance. */
	private static void rollbackCalendars(User user, String migrationName, String autoServ) throws IxpException {
		String directory = Migrate.MIGRATE_DIR + File.separator + migrationName;
		String cmd = Migrate.getScriptFileCall(directory, "rollback.calendars");
		Instance.getInstance((Site)null, autoServ);
		ExecResult result = UserCommand.doCommand(user, cmd, PropertiesUtil.getStringArray(Instance.loadEnvironment(autoServ)));
		IxpLog.out.println("migrate:"+migrationName+":rollback:calendars:exit code=" + result.getExitValue());
	}

	
	/** Rollback jobs on the given AUTOSERV instance. */
	private static void rollbackJobs(User user, String migrationName, String autoServ) throws IxpException {
		String directory = Migrate.MIGRATE_DIR + File.separator + migrationName;
		Instance.getInstance((Site)null, autoServ);
		PropertiesUtil.getStringArray(Instance.loadEnvironment(autoServ));
		// rollback.jil is sent to the target instance as JIL bytes in the default charset, and its
		// exit code is only logged as well.
		ExecResult result = IxCmd.ixJil(user, autoServ, MigrateIOUtil.readFile(directory + File.separator + "rollback.jil").getBytes(), "", "", "Migration Rollback");  
		IxpLog.out.println("migrate:"+migrationName+":rollback:jobs:exit code=" + result.getExitValue());
	}
	
}
