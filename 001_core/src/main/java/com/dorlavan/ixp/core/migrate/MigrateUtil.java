/*
 * Turns a migration package, which is a directory under Migrate.MIGRATE_DIR named after the
 * package, through its stages of files: the base.* inputs feed preconversion.*, conversion
 * produces postconversion.*, and createFinalFiles derives final.*, passI and passII plus the
 * sendevent scripts from them. Each *Remote method sends the same call by method name through
 * StaticInvocation, and the matching public method does the work on the server. The stages must
 * run in order, because each reads the files the previous one wrote; within postconversion, the
 * JIL step must finish before calendars and globals are pruned, since pruning reads
 * postconversion.jil. Almost every entry point first passes the package name (and any file name)
 * through checkMigrationName or checkMigrationFile, which reject paths that resolve outside the
 * package area. The privilege and validation methods either return TRUE or throw an IxpException
 * that names the first item that failed.
 */
package com.dorlavan.ixp.core.migrate;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.IxpDaemonUtil;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.config.ConfigUtil;
import com.dorlavan.ixp.core.db.util.DbCredUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.core.iedit.data.machine.IEditMachine;
import com.dorlavan.ixp.core.iedit.remote.IEditCalendarUtil;
import com.dorlavan.ixp.core.iedit.remote.IEditMachineUtil;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.GlobalUtil;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.core.util.TextLine;

import java.applet.Applet;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Static utility methods for migration packages; the *Remote variants
 * invoke their counterparts on the server.
 */
public class MigrateUtil {

    /**
     * Calls user.validate() first, so a user that fails validation throws rather than getting
     * false; the answer is the user's aggregated migration-perform flag.
     */
    public static boolean userHasPerformPrivilege(User user) throws IxpException {
        user.validate();
        return user.getMigrationPerformAggregate();
    }

    /**
     * The method name string must keep matching userHasPerformPrivilege exactly, because
     * StaticInvocation resolves the target by name; the returned Boolean is unboxed here.
     */
    public static boolean userHasPerformPrivilegeRemote(Applet applet, User user) throws IxpException {
        Boolean priv = (Boolean) new StaticInvocation(applet, MigrateUtil.class,
            "userHasPerformPrivilege", new Object[]{user}).post();
        return priv.booleanValue();
    }

    /**
     * Posts createFinalFiles by name with the user and package name; the argument array must match
     * that method's parameter order.
     */
    public static Boolean createFinalFilesRemote(Applet applet, User user, String migrationName) throws IxpException {
        return (Boolean) new StaticInvocation(applet, MigrateUtil.class, "createFinalFiles",
            new Object[]{user, migrationName}).post();
    }
    
    /**
     * Builds every final.* file from the postconversion files. final.jil is written first, and the
     * icezero, ice, holdzero, passI and passII outputs are all computed from its text rather than
     * from postconversion.jil. After the files are written it compresses the .sav files, stamps
     * the package with the current time and creates the rollback files, in that order, so the
     * rollback step sees the finished final set. Returns TRUE or throws.
     */
    public static Boolean createFinalFiles(User user, String migrationName) throws IxpException {
        // The name is checked before any path is built from it, so a name that resolves outside
        // MIGRATE_DIR throws before any file is read or written.
        checkMigrationName(migrationName);
    			
        user.validate();

        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;	
        File migrationDirFile = new File(migrationDir);
        
        // The source AUTOSERV comes from the package's Migration; it picks the instance against
        // which final.jil is validated for passII below.
        String autoserv = (new Migration(migrationDirFile)).getSourceAUTOSERV();
        
    			 
        // -------------------------------------------------------------
        // FINAL.JIL
        // -------------------------------------------------------------
			
        String postconversionText = MigrateIOUtil.readMigrationFile(user, migrationName,
            "postconversion.jil");
			
        ArrayList textLines = TextLine.getTextLineList(postconversionText);

        StringBuffer buf = new StringBuffer("");
        // Drops every line whose trimmed text starts with "#", including the "###" lines that
        // runJilConversionScriptPhaseII writes for jobs already on the target, so those jobs never
        // reach final.jil; kept lines are rewritten with "\n" endings.
        for(Iterator iter = textLines.iterator(); iter.hasNext();) {
            TextLine textLine = (TextLine) iter.next();
            String text = textLine.getText();
            if (text.trim().startsWith("#")) {
                continue;
            }
            buf.append(text);
            buf.append("\n");
        }
        String jilText = buf.toString();

        MigrateIOUtil.writeMigrationFile(user, migrationName, "final.jil", jilText);
        
        
        
        // -------------------------------------------------------------
        // FINAL.ICEZERO
        // -------------------------------------------------------------
        
        TreeSet level0JobNames = MigrateJilUtil.getLevel0Names(jilText);

        String jobName;

        String iceZeroText = "";
        
        // One JOB_ON_ICE sendevent per name that getLevel0Names returns, tagged
        // 'migrate:<package>'; because the set is a TreeSet the lines come out sorted and without
        // duplicates. Example: package P with level-0 name A gives "sendevent -E JOB_ON_ICE -J A
        // -C 'migrate:P'".
        for (Iterator iter = level0JobNames.iterator(); iter.hasNext();) {
            jobName = (String) iter.next();
            iceZeroText += (
                "sendevent -E JOB_ON_ICE -J "
                + jobName
                + " -C 'migrate:" + migrationName + "'\n");
        }
        
        MigrateIOUtil.writeMigrationFile(user, migrationName, "final.icezero", iceZeroText);
        
        
        // -------------------------------------------------------------
        // FINAL.ICE
        // -------------------------------------------------------------
        
        TreeSet jobNames = MigrateJilUtil.getJobNames(MigrateJilUtil.removeJILComments(jilText));

        StringBuffer iceBuf = new StringBuffer("");
        
        // Names come from final.jil with JIL comments removed, and level-0 names are skipped, so
        // each job lands in exactly one of final.icezero and final.ice. Example: job names {A, B,
        // C} with level-0 {A} put only B and C here.
        for (Iterator iter = jobNames.iterator(); iter.hasNext();) {
            jobName = (String) iter.next();
            if (level0JobNames.contains(jobName)) {
                continue;
            }
            iceBuf.append(
                "sendevent -E JOB_ON_ICE -J "
                + jobName
                + " -C 'migrate:" + migrationName + "'\n");
        }
        
        MigrateIOUtil.writeMigrationFile(user, migrationName, "final.ice", iceBuf.toString());

        
        // -------------------------------------------------------------
        // FINAL.HOLDZERO
        // -------------------------------------------------------------

        String holdZeroText = "";
        
        // Uses the same level-0 set as final.icezero, so the hold list and the first ice list name
        // the same jobs, with JOB_ON_HOLD instead of JOB_ON_ICE.
        for (Iterator iter = level0JobNames.iterator(); iter.hasNext();) {
            jobName = (String) iter.next();
            holdZeroText += (
                "sendevent -E JOB_ON_HOLD -J "
                + jobName
                + " -C 'migrate:" + migrationName + "'\n");
        }
        
        MigrateIOUtil.writeMigrationFile(user, migrationName, "final.holdzero", holdZeroText);
        
        

        // -------------------------------------------------------------
        // FINAL.CALENDARS (cut & paste postconversion file)
        // -------------------------------------------------------------

        String name = "final.calendars";
        // Calendars and globals are copied unchanged; pruning of already-migrated entries happened
        // when the postconversion files were built.
        String finalText = MigrateIOUtil.readMigrationFile(user, migrationName, "postconversion.calendars");
        MigrateIOUtil.writeMigrationFile(user, migrationName, name, finalText);

        // -------------------------------------------------------------
        // FINAL.GLOBALS (cut & paste postconversion file)
        // -------------------------------------------------------------

        String name2 = "final.globals";
        String finalText2 = MigrateIOUtil.readMigrationFile(user, migrationName, "postconversion.globals");
        MigrateIOUtil.writeMigrationFile(user, migrationName, name2, finalText2);
        

        // -------------------------------------------------------------
        // FINAL.PASSI
        // -------------------------------------------------------------
        String name3 = "final.passI";
        // Only the exact text "date_conditions: 1" with a single space is replaced by
        // "date_conditions: 0"; spellings such as "date_conditions:1" pass through unchanged.
        String finalText3 = jilText.replaceAll("date_conditions: 1", "date_conditions: 0");
        MigrateIOUtil.writeMigrationFile(user, migrationName, name3, finalText3);
        

        // -------------------------------------------------------------
        // FINAL.PASSII
        // -------------------------------------------------------------
        String name4 = "final.passII";

        // final.jil is validated against the source instance, and the output is split into job
        // blocks; passII is built from these blocks, not from the raw text.
        Instance instance = Instance.getInstance(null, autoserv);	            
        ArrayList<TextLine> output = IxCmd.validateJIL(user, instance, jilText.getBytes(), false);
        ArrayList jilBlocks = IxCmd.getJilBlockList(output);
        
        String insertToken = "insert_job:";
        String date_conditionsToken = "date_conditions:";
        String finalText4 = "";
        for (Iterator bit = jilBlocks.iterator(); bit.hasNext(); ) {
            ArrayList lines = (ArrayList) bit.next();
            // currentBox is reset for each block, so date_conditions lines that come before any
            // insert_job line in a block produce "update_job: " with an empty name.
            String currentBox = "";
            for (Iterator tit = lines.iterator(); tit.hasNext();) {
                TextLine textLine = (TextLine) tit.next();
                String text = textLine.getText();
                int insertLoc = text.indexOf(insertToken);
                if (text.contains(insertToken)) {
                    // The name is everything after the first eleven characters of the line, so for
                    // a line starting "insert_job: A" it keeps the leading space, which is why the
                    // update line shows two spaces.
                    currentBox = text.substring(insertToken.length());
                    continue;
                }
                // Any job block whose date_conditions attribute is 1 gets an update_job that sets
                // it back to 1. The break stops after the first match, so each job
                // gets at most one update. Example: blocks for A (date_conditions: 1) and B (no
                // attribute) give "\nupdate_job:  A\ndate_conditions: 1\n\n" only.
                if (text.contains(date_conditionsToken)) {
                    String dcValue = text.substring(text.indexOf(date_conditionsToken)
                        + date_conditionsToken.length()).trim();
                    // A block whose value is, for example, "0" adds nothing, yet it still hits the
                    // break below, so later date_conditions lines in that block are never looked
                    // at.
                    if (dcValue.startsWith("1")) {
                        String str = "\nupdate_job: " + currentBox + "\n"
                            + "date_conditions: 1\n\n";
                        finalText4 += str;
                    }
                    break;
                }
            }
        }
		
        // passII is written through writeFile with the directory path, not through
        // writeMigrationFile with the user as the other final files are.
        MigrateIOUtil.writeFile(migrationDir, name4, finalText4);
			
        // These three steps come last so that the stamp and the rollback files reflect the
        // complete set of final files written above.
        MigrateIOUtil.compressSavFiles(user, migrationName);
				
        Migrate.updateLastUpdateStamp(user, migrationName, new Date());
        
        MigrateRollback.createRollbackFiles(migrationName);
        
        return Boolean.TRUE;
    }

    /**
     * Posts createPostconversionFiles by name; the returned Boolean is passed through unchanged.
     */
    public static Boolean createPostconversionFilesRemote(Applet applet, User user, String migrationName) throws IxpException {
        return (Boolean) new StaticInvocation(applet, MigrateUtil.class, "createPostconversionFiles",
            new Object[]{user, migrationName}).post();
    }
    
    /**
     * Builds the postconversion files in one of two ways, chosen by the package's
     * isApplyConversionScripts setting. In both branches the JIL is produced before calendars and
     * globals, because pruning them reads postconversion.jil to learn which are referenced. Each
     * postconversion file is written together with a -orig copy holding the same text. The exclude
     * file is copied in both branches, then the .sav files are compressed and the package stamped.
     */
    public static Boolean createPostconversionFiles(User user, String migrationName) throws IxpException {
        checkMigrationName(migrationName);
        
        MigrationConfig config = MigrationConfig.load(user);
        
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        File migrationDirFile = new File(migrationDir);
        
        Migration migration = new Migration(migrationDirFile);

        // Script branch: each helper runs its configured script, or copies the input when none is
        // set; the JIL helper also runs Phase II.
        if (migration.isApplyConversionScripts()) {
            
            runJilConversionScript(user, migrationName, config);
            
            runCalendarConversionScript(user, migrationName, config);
            
            runGlobalConversionScript(user, migrationName, config);
        }
        
        else {
            
            // Copy branch: preconversion.jil becomes postconversion.jil and its -orig copy
            // unchanged; Phase II then comments out jobs already on the target and rewrites both
            // files.
            String jilText = MigrateIOUtil.readMigrationFile(user, migrationName, "preconversion.jil");
            MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.jil", jilText);
            MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.jil-orig", jilText);
            
            runJilConversionScriptPhaseII(user, migrationName);

            
            String calendarsText = MigrateIOUtil.readMigrationFile(user, migrationName, "preconversion.calendars");
            // Pruning here uses the target AUTOSERV, because existing calendars and globals are
            // looked up on the destination.
            calendarsText = pruneAlreadyMigratedCalendars(calendarsText, user, migration.getTargetAUTOSERV(), migrationName);
            MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.calendars", calendarsText);
            MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.calendars-orig", calendarsText);

            String globalsText = MigrateIOUtil.readMigrationFile(user, migrationName, "preconversion.globals");
            globalsText = pruneAlreadyMigratedGlobals(globalsText, user, migration.getTargetAUTOSERV(), migrationName);
            MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.globals", globalsText);
            MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.globals-orig", globalsText);
            
        }

        // The exclude settings pass through unchanged in both branches.
        String defaultViewSpec = MigrateIOUtil.readMigrationFile(user, migrationName, "preconversion.exclude");
        MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.exclude", defaultViewSpec);
        
        MigrateIOUtil.compressSavFiles(user, migrationName);
        
        Migrate.updateLastUpdateStamp(user, migrationName, new Date());
        
        return Boolean.TRUE;
    }


    // send portion of file corresponding to non-existing globals
    // only.
    private static String pruneAlreadyMigratedGlobals(String globalsText, User user, String targetAUTOSERV, String migrationName)
    throws IxpException {
        
        // The global set is loaded as the internal user, and its keys take the form
        // "name^AUTOSERV", so the lookup below tests only whether the global exists on the target.
        GlobalVariableSet gvSet = GlobalVariableSet.getGVSet(User.getInternal());

        // send only those globals that are not defined on the target autoserv
        // and are referenced in the converted jil.
        
        String jilText = MigrateIOUtil.readMigrationFile(user, migrationName, "postconversion.jil");
        // postconversion.jil must already be written, since only globals it references are kept.
        TreeSet globalsUsedInConvertedJIL = MigrateJilUtil.getGlobalNames(jilText);
        
        ArrayList textLines = TextLine.getTextLineList(globalsText);

        ArrayList saveLines = new ArrayList();
        
        StringBuilder content = new StringBuilder("");
        for (Iterator iter = textLines.iterator(); iter.hasNext();) {
            TextLine textLine = (TextLine) iter.next();
            String line = textLine.getText().trim();
            // Only lines containing " -G ", with a space on each side, are considered; every other
            // line, blank or header, is left out of the result.
            if (!line.contains(" -G ")) {
                continue;
            }
            String x = line.substring(line.indexOf(" -G ") + " -G ".length());
            // The name is the text between " -G " and the first "="; for "... -G FOO=bar" it is
            // "FOO". A line with " -G " but no "=" makes this substring throw
            // StringIndexOutOfBoundsException.
            String thisGlobal = x.substring(0, x.indexOf("="));
            GlobalVariable gv = gvSet.get(thisGlobal + "^" + targetAUTOSERV);
            // A line is kept only when the global is absent on the target and named in the
            // converted JIL; for example, with FOO defined on the target, a FOO line is dropped
            // even if the JIL uses it.
            if (gv == null) {
                if (globalsUsedInConvertedJIL.contains(thisGlobal)) {
                    content.append(line);
                    // Kept lines are trimmed and joined with the platform line separator, not
                    // "\n".
                    content.append(System.getProperty("line.separator"));
                    
                }
            }
        }
        
        return content.toString();
    }

    // send portion of file corresponding to non-existing calendars
    // only.
    private static String pruneAlreadyMigratedCalendars(String calendarsText, User user, String targetAUTOSERV, String migrationName)
    throws IxpException{
        
        // find calendars that exist on the autoserv destination
        TreeSet existingCalendarNames = IEditCalendarUtil.getCalendarNames(user, targetAUTOSERV);
        
        ArrayList textLines = TextLine.getTextLineList(calendarsText);

        ArrayList saveLines = new ArrayList();
        // send carries from line to line: each "calendar:" header decides whether it and the lines
        // after it are kept, up to the next header. It starts false, so lines before the first
        // header are dropped.
        boolean send = false;
        
        // send only those calendars that are not on the destination machine
        // and are referenced in the converted jil.
        
        String jilText = MigrateIOUtil.readMigrationFile(user, migrationName, "postconversion.jil");
        // Reads postconversion.jil, so this must run after the JIL step has written it.
        TreeSet calendarsUpdatedInConvertedJIL = MigrateJilUtil.getCalendarNames(jilText);
        
        StringBuilder content = new StringBuilder("");
        for (Iterator iter = textLines.iterator(); iter.hasNext();) {
            TextLine textLine = (TextLine) iter.next();
            String line = textLine.getText().trim();
            if (line.startsWith("calendar:")) {
                // Example: existing {C1} and referenced {C1, C2}; block C1 is dropped because it
                // exists on the target, C2 is kept, and a block C3 is dropped because the JIL does
                // not reference it.
                String calendarName = line.substring("calendar:".length()).trim();
                if(existingCalendarNames.contains(calendarName)) {
                    send = false;
                }
                else {
                    send = true;
                }
                if (!calendarsUpdatedInConvertedJIL.contains(calendarName)) {
                    send = false;
                }
            }
            if (send) {
                // Kept lines are trimmed, so indentation inside calendar blocks is lost, and lines
                // end with the platform separator.
                content.append(line);
                content.append(System.getProperty("line.separator"));
            }        
         }
        
        return content.toString();
    }

    
    private static void runJilConversionScript(User user, String migrationName,
        MigrationConfig config) throws IxpException {
                
        runJilConversionScriptPhaseI(user, migrationName, config);
        
        runJilConversionScriptPhaseII(user, migrationName);
    }

    private static void runJilConversionScriptPhaseII(User user, String migrationName) throws IxpException {
        
        // Loads every job name in the site with no filter; entries have the form "name^AUTOSERV"
        // and are copied into a HashSet for constant-time lookups.
        TreeSet existingJobNames = IxpDaemonUtil.loadSiteJobNames(user, Filter.NO_FILTER);
        HashSet existingJobNamesSet = new HashSet(existingJobNames);

        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        File migrationDirFile = new File(migrationDir);
        Migration migration = new Migration(migrationDirFile);
        String targetAUTOSERV = migration.getTargetAUTOSERV();
        
        String jilText = MigrateIOUtil.readMigrationFile(user, migrationName, "postconversion.jil");

        ArrayList lines = TextLine.getTextLineList(jilText);
        
        // The commenting state changes only on insert_job lines that carry a second token, so
        // every other line, including a later update_job or delete_job, inherits the state set by
        // the last such insert_job.
        boolean commenting = false;
        
        StringBuffer buf = new StringBuffer("");
        for (Iterator lit = lines.iterator(); lit.hasNext();) {
            TextLine textLine = (TextLine) lit.next();
            String line = textLine.getText();
            
            if (line.trim().startsWith("insert_job:")) {
                // The line is split on spaces, so tokens[1] is the job name in "insert_job: NAME";
                // when there is no second token the state is left as it was.
                String[] tokens = NameMatch.getTokens(line, ' ', false);
                if (tokens.length > 1) {
                    String jobName = tokens[1];
                    // Example: with target XYZ and "A^XYZ" in the site, "insert_job: A" writes the
                    // three-line header and starts commenting until an insert_job for a job not
                    // yet on XYZ.
                    if (existingJobNamesSet.contains(jobName + "^" + targetAUTOSERV)) {
                        commenting = true;
                        buf.append("###\n");
                        buf.append("### COMMENTED BY iXp - job already migrated\n");
                        buf.append("###\n");
                    }
                    else {
                        commenting = false;
                    }
                }
            }
            
            if (commenting) {
                if (line.trim().length() != 0) {
                    if (!(line.trim().startsWith("/*") && line.trim().endsWith("*/"))) {
                        buf.append("### ");
                    }
                }
            }
            
            buf.append(line);
            buf.append("\n");
        }
        
        jilText = buf.toString();
        MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.jil", jilText);
        MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.jil-orig", jilText);
    }
    
    /**
     * Runs the configured JIL conversion script on preconversion.jil; when
     * IXP_MIGRATION_JIL_CONVERSION_SCRIPT is blank or missing, the text is copied through as is.
     */
    private static void runJilConversionScriptPhaseI(User user, String migrationName,
        MigrationConfig config) throws IxpException {
        
        String jilText = MigrateIOUtil.readMigrationFile(user, migrationName, "preconversion.jil");
        String cmd = config.getProperty("IXP_MIGRATION_JIL_CONVERSION_SCRIPT", "").trim();
        
        if (cmd.length() == 0) {
            // skip this phase and copy the preconversion.jil file into the postconversion.jil file
            MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.jil", jilText);
            MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.jil-orig", jilText);
            return;
        }
        
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        File migrationDirFile = new File(migrationDir);
        Migration migration = new Migration(migrationDirFile);
        String autoserv = migration.getSourceAUTOSERV();
        
        Instance instance = Instance.getInstance(null, autoserv);
        
        // The script's environment is the source instance's environment plus
        // IXP_MIGRATION_PACKAGE_ID set to the package name.
        Properties environment = Instance.loadEnvironment(autoserv);
        
        environment.put(
            "IXP_MIGRATION_PACKAGE_ID",
            migrationName);
        
        String[] env = PropertiesUtil.getStringArray(environment);
        
        // The JIL text is passed to the command as its input and the command runs as the user; its
        // output becomes the new JIL.
        ExecResult execResult = UserCommand.doCommand(user,
            cmd, jilText, env, null);
        
        // A nonzero exit throws with the command output as the message, and this phase then writes
        // nothing, so any earlier postconversion files stay as they were.
        if (execResult.getExitValue() != 0) {
            throw new IxpException(execResult.getOutput());
        }

        // save the output as the postconversion file and as the backup copy of the postconversion file
        jilText = execResult.getOutput();
        MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.jil", jilText);
        MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.jil-orig", jilText);
    }
    
    /**
     * Runs the calendar script, or copies the input, into scripted.calendars, then prunes that
     * into postconversion.calendars and its -orig copy; scripted.calendars stays in the package as
     * an intermediate file.
     */
    private static void runCalendarConversionScript(User user, String migrationName,
        MigrationConfig config) throws IxpException {
        
        runCalendarConversionScriptx(user, migrationName, config);
        
        // prune calendars included in converted jil
        
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        File migrationDirFile = new File(migrationDir);
        Migration migration = new Migration(migrationDirFile);

        String calendarsText = MigrateIOUtil.readMigrationFile(user, migrationName, "scripted.calendars");
        calendarsText = pruneAlreadyMigratedCalendars(calendarsText, user, migration.getTargetAUTOSERV(), migrationName);
        MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.calendars", calendarsText);
        MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.calendars-orig", calendarsText);
        
    }
    
    private static void runCalendarConversionScriptx(User user, String migrationName,
        MigrationConfig config) throws IxpException {
        
        String calendarsText = MigrateIOUtil.readMigrationFile(user, migrationName, "preconversion.calendars");
        String cmd = config.getProperty("IXP_MIGRATION_CALENDAR_CONVERSION_SCRIPT", "").trim();
        
        if (cmd.length() == 0) {
            // skip this phase and copy the preconversion.calendars file into the scripted.calendars file
            MigrateIOUtil.writeMigrationFile(user, migrationName, "scripted.calendars", calendarsText);
            return;
        }
        
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        File migrationDirFile = new File(migrationDir);
        Migration migration = new Migration(migrationDirFile);
        String autoserv = migration.getSourceAUTOSERV();
        
        Instance instance = Instance.getInstance(null, autoserv);
        
        Properties environment = Instance.loadEnvironment(autoserv);
        
        environment.put(
            "IXP_MIGRATION_PACKAGE_ID",
            migrationName);
        
        String[] env = PropertiesUtil.getStringArray(environment);
        
        ExecResult execResult = UserCommand.doCommand(user,
            cmd, calendarsText, env, null);
        
        // A nonzero exit throws before scripted.calendars is written, so the caller's pruning step
        // never runs.
        if (execResult.getExitValue() != 0) {
            throw new IxpException(execResult.getOutput());
        }

        calendarsText = execResult.getOutput();
        MigrateIOUtil.writeMigrationFile(user, migrationName, "scripted.calendars", calendarsText);
        
    }
    
    /**
     * Runs the global script, or copies the input, into scripted.globals, then keeps only globals
     * that are missing on the target and referenced in the converted JIL.
     */
    private static void runGlobalConversionScript(User user, String migrationName,
        MigrationConfig config) throws IxpException {
                
        runGlobalConversionScriptx(user, migrationName, config);
        
        // prune globals from session that exist on target machine.
        
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        File migrationDirFile = new File(migrationDir);
        Migration migration = new Migration(migrationDirFile);
        String targetAUTOSERV = migration.getTargetAUTOSERV();

        String globalsText = MigrateIOUtil.readMigrationFile(user, migrationName, "scripted.globals");
        globalsText = pruneAlreadyMigratedGlobals(globalsText, user, targetAUTOSERV, migrationName);
        MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.globals", globalsText);
        MigrateIOUtil.writeMigrationFile(user, migrationName, "postconversion.globals-orig", globalsText);
    }
    
    /**
     * Reads preconversion.globals and writes scripted.globals, either as a copy or as the output
     * of IXP_MIGRATION_GLOBAL_CONVERSION_SCRIPT; a nonzero exit throws with the script output.
     */
    private static void runGlobalConversionScriptx(User user, String migrationName,
        MigrationConfig config) throws IxpException {
                
        String globalsText = MigrateIOUtil.readMigrationFile(user, migrationName, "preconversion.globals");
        String cmd = config.getProperty("IXP_MIGRATION_GLOBAL_CONVERSION_SCRIPT", "").trim();
        
        if (cmd.length() == 0) {
            // skip this phase and copy the preconversion.globals file into the scripted.globals file
            MigrateIOUtil.writeMigrationFile(user, migrationName, "scripted.globals", globalsText);
            return;
        }
        
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        File migrationDirFile = new File(migrationDir);
        Migration migration = new Migration(migrationDirFile);
        String autoserv = migration.getSourceAUTOSERV();
        
        Instance instance = Instance.getInstance(null, autoserv);
        
        Properties environment = Instance.loadEnvironment(autoserv);
        
        environment.put(
            "IXP_MIGRATION_PACKAGE_ID",
            migrationName);
        
        String[] env = PropertiesUtil.getStringArray(environment);
        
        ExecResult execResult = UserCommand.doCommand(user,
            cmd, globalsText, env, null);
        
        if (execResult.getExitValue() != 0) {
            throw new IxpException(execResult.getOutput());
        }

        globalsText = execResult.getOutput();
        MigrateIOUtil.writeMigrationFile(user, migrationName, "scripted.globals", globalsText);
    }
    
    /**
     * Posts tcExclusionComplete by name with the user and package name.
     */
    public static Boolean tcExclusionCompleteRemote(Applet applet, User user, String migrationName) throws IxpException {
        return (Boolean) new StaticInvocation(applet, MigrateUtil.class, "tcExclusionComplete",
            new Object[]{user, migrationName}).post();
    }
    
    /**
     * Posts migrateFileExists by name; the data file name is checked on the receiving side.
     */
    public static Boolean migrateFileExistsRemote(Applet applet, User user, String migrationName, String dataFile) throws IxpException {
        return (Boolean) new StaticInvocation(applet, MigrateUtil.class, "migrateFileExists",
            new Object[]{user, migrationName, dataFile}).post();
    }
    
    /**
     * Returns FALSE rather than throwing when the package or the file resolves outside its parent;
     * for example, dataFile "../other/x" leaves the package directory and gives FALSE.
     */
    public static Boolean migrateFileExists(User user, String migrationName, String dataFile) {
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        String filePathname = migrationDir + File.separator + dataFile;
        if (!isContained(Migrate.MIGRATE_DIR, migrationDir) || !isContained(migrationDir, filePathname)) {
            return Boolean.FALSE;
        }
        return (new File(filePathname)).exists();
    }
    
    /**
     * The only test is whether preconversion.jil exists in the package directory; a name that
     * resolves outside MIGRATE_DIR gives FALSE.
     */
    public static Boolean tcExclusionComplete(User user, String migrationName) {
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        if (!isContained(Migrate.MIGRATE_DIR, migrationDir)) {
            return Boolean.FALSE;
        }
        String filePathname = migrationDir + File.separator + "preconversion.jil";
        return (new File(filePathname)).exists();
    }
    
    /**
     * ThreadDeath is rethrown untouched, IxpException is logged and rethrown as is, and any other
     * Throwable is logged and wrapped; the name check sits inside the try, so an invalid name is
     * logged too.
     */
    public static Boolean createPreconversionFiles(User user, CLIID cliid,
        String migrationName, String viewSpec, HashSet<String> excludedTpe,
        ArrayList<String> jobsToConvert) throws IxpException {
        
        try {
            checkMigrationName(migrationName);
            return createPreconversionFilesx(user, cliid, migrationName, viewSpec,
                excludedTpe, jobsToConvert); 
        }
        catch (ThreadDeath td) {
            throw td;
        }
        catch (IxpException se) {
            se.printStackTrace(IxpLog.out);
            throw se;
        }
        catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
            throw new IxpException(t);
        }
    }
    
    /**
     * Delegates the whole preconversion step to Migration.createPreconversionFiles; any failure
     * there propagates to the wrapper.
     */
    private static Boolean createPreconversionFilesx(User user, CLIID cliid,
        String migrationName, String viewSpec, HashSet<String> excludedTpe,
        ArrayList<String> jobsToConvert) throws IxpException {
            
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        File migrationDirFile = new File(migrationDir);
        
        Migration migration = new Migration(migrationDirFile);
        migration.createPreconversionFiles(user, cliid, viewSpec, excludedTpe, jobsToConvert);
        return Boolean.TRUE;
    } 

    /**
     * Classifies each owner found in base.jil: 1 when the target has it among DbCredUtil's owners,
     * otherwise 2 when the source has it (also logged as undefined), otherwise 0. The target is
     * checked first, so an owner known to both gets 1.
     */
    public static TreeMap<String, Integer> getOwnerInfo(
        User user, String migrationName, 
        String sourceAUTOSERV, String targetAUTOSERV) throws IxpException {
			
        TreeSet owners = getOwnerSet(migrationName);
        
        HashSet targetAutoservOwners = DbCredUtil.getOwners(targetAUTOSERV);
        HashSet sourceAutoservOwners = DbCredUtil.getOwners(sourceAUTOSERV);
        
        TreeMap<String, Integer> result = new TreeMap<String, Integer>();
        String owner;
        for (Iterator iter = owners.iterator(); iter.hasNext(); ) {
            owner = (String) iter.next();
            if (targetAutoservOwners.contains(owner)) {
                result.put(owner, 1);
            }
            else if (sourceAutoservOwners.contains(owner)) {
                IxpLog.out.println("migrate:undefined owner:" + owner + ":" + migrationName);
                result.put(owner, 2);
            }
            else {
                result.put(owner, 0);
            }
        }
        
		return result;
    }
    
    /**
     * Collects the trimmed value of every "owner:" line in base.jil; the TreeSet drops duplicates
     * and sorts the names.
     */
    private static TreeSet<String> getOwnerSet(String migrationName) throws IxpException {
        checkMigrationName(migrationName);
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;        
        String jilPathName = migrationDir + File.separator + "base.jil";
        String jilData = MigrateIOUtil.readFile(jilPathName);
        
        TreeSet<String> result = new TreeSet<String>();
        
        ArrayList jilLines = TextLine.getTextLineList(jilData);
        for (Iterator iter = jilLines.iterator(); iter.hasNext();) {
            TextLine textLine = (TextLine) iter.next();
            String line = textLine.getText().trim();
            if (!line.startsWith("owner:")) {
                continue;
            }
            String ownerValue = line.substring("owner:".length()).trim();
            result.add(ownerValue);
        }
        
        return result;
    }

    
    public static TreeMap<String, Boolean> getMachineInfo(User user,
        String migrationName, 
        String targetAUTOSERV) throws IxpException {
        
        // Each entry is a whole machine attribute value, which may list several machines separated
        // by commas.
        TreeSet machineCSVList = getMachineCSVSet(migrationName);
        
        HashSet effectiveMachines = new HashSet();
        
        String csv;
        for (Iterator states = machineCSVList.iterator(); states.hasNext();) {
            csv = (String) states.next();
            // Values whose trimmed text starts with a backtick are skipped entirely and never
            // appear in the result.
            if (csv.trim().startsWith("`")) {
                continue;
            }
            // Splits each value on commas and adds the parts to one set, so a machine named in
            // several jobs appears once.
            effectiveMachines.addAll(Arrays.asList(NameMatch.getTokens(csv, ',', true)));
        }

        TreeMap<String, Boolean> result = new TreeMap<String, Boolean>();
        String machine;
        for (Iterator iter = effectiveMachines.iterator(); iter.hasNext();) {
            machine = (String) iter.next();
            // Any case of "localhost" is stored under the lower-case key with TRUE, without being
            // checked against the target.
            if (machine.equalsIgnoreCase("localhost")) {
                result.put(
                    "localhost",
                    Boolean.TRUE);
            }
            else {
                result.put(machine, Boolean.FALSE);
            }
        }
        
        TreeSet targetAutoservMachines = IEditMachineUtil.getMachineSet(user, targetAUTOSERV);
        Boolean b;
        for (Iterator iter = targetAutoservMachines.iterator(); iter.hasNext();) {
            IEditMachine iEditMachine = (IEditMachine) iter.next();
            // Only machines already in the result are switched to TRUE; target machines that no
            // job references are ignored. Example: referenced {m1, LocalHost} and target {m1, m9}
            // give {localhost=TRUE, m1=TRUE}.
            b = result.get(iEditMachine.getName());
            if (b == null) {
                continue;
            }
                result.put(
                    iEditMachine.getName(),
                    Boolean.TRUE);
        }
        
        return result;
    }

    /**
     * Collects the trimmed value of every "machine:" line in base.jil, still unsplit; duplicate
     * values collapse in the TreeSet.
     */
    private static TreeSet<String> getMachineCSVSet(String migrationName) throws IxpException {
        checkMigrationName(migrationName);
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;        
        String jilPathName = migrationDir + File.separator + "base.jil";
        String jilData = MigrateIOUtil.readFile(jilPathName);

        TreeSet<String> result = new TreeSet<String>();
        
        ArrayList jilLines = TextLine.getTextLineList(jilData);
        for (Iterator iter = jilLines.iterator(); iter.hasNext();) {
            TextLine textLine = (TextLine) iter.next();
            String line = textLine.getText().trim();
            if (!line.startsWith("machine:")) {
                continue;
            }
            String machineAttributeValue = line.substring("machine:".length()).trim();
            result.add(machineAttributeValue);
        }
        
        return result;
    }

    /**
     * Stores the filter text as base.ftr after the name check; getFilterDefinition reads it back.
     */
    public static Boolean saveBaseFilter(User user, String migrationName, String content) throws IxpException {
        checkMigrationName(migrationName);
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;        
        MigrateIOUtil.updateFile(migrationDir, "base.ftr", content);
        return Boolean.TRUE;
    }
    
    /**
     * Same as saveBaseFilter, but writes preconversion.ftr.
     */
    public static Boolean savePreconversionFilter(User user, String migrationName, String content) throws IxpException {
        checkMigrationName(migrationName);
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;        
        MigrateIOUtil.updateFile(migrationDir, "preconversion.ftr", content);
        return Boolean.TRUE;
    }
    
    public static Properties getFilterDefinition(User user, String migrationName) throws IxpException {
        checkMigrationName(migrationName);
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        // Reads base.ftr as Properties, the form saveBaseFilter's content is expected to take.
        Properties ftr = PropertiesUtil.loadProperties(
            migrationDir + File.separator + "base.ftr");
        return ftr;
    }
    
    /**
     * Only the keys of base.orig-jobs are returned, each converted with toString; the values are
     * ignored.
     */
    public static HashSet<String> getJobNameList(User user, String migrationName) throws IxpException {
        checkMigrationName(migrationName);
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        Properties p = PropertiesUtil.loadProperties(
            migrationDir + File.separator + "base.orig-jobs"); 
        HashSet<String> result = new HashSet<String>();
        for(Iterator iter = p.keySet().iterator(); iter.hasNext();) {
            result.add(iter.next().toString());
        }
        return result;
    }
    
    public static Properties getExcludedProps(User user, String migrationName) throws IxpException {
        checkMigrationName(migrationName);
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        String excludeFilename = migrationDir + File.separator + "base.exclude";
        // The name check above also guards saveExcludedProps, which calls this before it writes
        // anything.
        return PropertiesUtil.loadProperties(excludeFilename);
    }
    
    /**
     * An invalid name throws inside getExcludedProps before any write. When the new properties
     * equal the current ones nothing is written and the manifest is left alone; otherwise
     * base.exclude is rewritten and the manifest saved with the current time.
     */
    public static Boolean saveExcludedProps(User user, String migrationName, Properties excluded)
    throws IxpException {
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        
        Properties current = getExcludedProps(user, migrationName);
        
        // Properties equality is Hashtable equality: the same key/value pairs in any order.
        if (current.equals(excluded)) {
            return Boolean.TRUE;
        }

        String content = ConfigUtil.props2string(excluded);
        MigrateIOUtil.updateFile(migrationDir, "base.exclude", content);
        
        Migration migration = new Migration(new File(migrationDir));
        migration.saveManifest(user, true, new Date());
        
        return Boolean.TRUE;
    }

    public static void enforceUniqueName(User user, String jobStreamName)
    throws IxpException {
        // Manifests are loaded as the internal user, not the caller, and the name is compared with
        // each manifest's IXP_MIGRATE_JOB_STREAM_NAME.
        HashMap manifests = loadAllManifests(User.getInternal());
        if (manifests.containsKey(jobStreamName)) {
            throw new IxpException("migrate:job stream name in use:" + jobStreamName);
        }
    }

    public static HashSet<String> loadAllManifestNames() throws IxpException {
        HashMap<String, Properties> map = loadAllManifests(User.getInternal());
        // A copy of the key set is returned, so changes to the result do not touch the loaded map.
        return new HashSet<String>(map.keySet());
    }

    public static HashMap<String, Properties> loadAllManifests(User user) throws IxpException {
        
        // Only the daemon process may scan the package directories; anywhere else this throws
        // IxpServerOperationException.
        if (!IxpDaemon.isIxpDaemon()) {
            throw new IxpServerOperationException();
        }
        
        String migrationDirName = Migrate.MIGRATE_DIR;
        
        File migrationDirFile = new File(migrationDirName);
        File[] packageDirFileArray = migrationDirFile.listFiles();
        File packageDirFile;
        HashMap<String, Properties> result = new HashMap<String, Properties>();
        for (int pif=0; pif < packageDirFileArray.length; pif++) {
            packageDirFile = packageDirFileArray[pif];
            // Plain files in MIGRATE_DIR are logged and skipped.
            if (!packageDirFile.isDirectory()) {
                IxpLog.out.println("migrate:unexpected file:" + packageDirFile.getAbsolutePath());
                continue;
            }
            // Directories whose path ends in ".sav" are skipped without a log line.
            if (packageDirFile.getAbsolutePath().endsWith(".sav")) {
                continue;
            }
            String manifestPathName = packageDirFile.getAbsolutePath() + File.separator + "manifest";
            
            Properties manifest = new Properties();

            // A manifest that cannot be loaded is logged and its package skipped; ThreadDeath is
            // still rethrown.
            try {
                Properties props = PropertiesUtil.loadProperties(manifestPathName);
                manifest.putAll(props);
            }
            catch (ThreadDeath td) {
                throw td;
            }
            catch (Throwable t) {
                IxpLog.out.println("migrate:" + t.getMessage() + ":" + manifestPathName);
                continue;
            }
            
            // A package whose manifest lacks a job stream name or a creator is logged and skipped.
            String jobStreamName = manifest.getProperty("IXP_MIGRATE_JOB_STREAM_NAME", "").trim();
            if (jobStreamName.length() == 0) {
                IxpLog.out.println("migrate:missing name:" + manifestPathName);
                continue;
            }
            
            String creator = manifest.getProperty("IXP_MIGRATE_CREATE_USER", "").trim();
            if (creator.length() == 0) {
                IxpLog.out.println("migrate:missing creator:" + manifestPathName);
                continue;
            }
            
            // Admins see every package, other users only those they created. The key is the job
            // stream name, not the directory name, so when two manifests share a name the later
            // one in listFiles order, which is unspecified, replaces the earlier.
            if (user.getIxpAdminPrivilegeB() || user.getName().equals(creator)) {
                result.put(jobStreamName, manifest);
            }
        }
        
        return result;
    }

    /**
     * Returns the raw text of base.calendars; the name check runs before the read.
     */
    public static String getCalendarDefinitions(String migrationName) throws IxpException {    
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        String pathName = migrationDir + File.separator + "base.calendars";
        checkMigrationName(migrationName);
        return MigrateIOUtil.readFile(pathName);        
    }
    
    /**
     * Collects "machine @ profile" pairs from base.jil, validated against the given instance. Each
     * profile line in a block is paired with every machine in every machine line of the same
     * block. Example: "machine: m1,m2" and "profile: /p" give "m1 @ /p" and "m2 @ /p"; blocks
     * without a profile add nothing.
     */
    public static TreeSet<String> getProfiles(User user, String migrationName, String autoserv) throws IxpException {
        checkMigrationName(migrationName);
        
        user.validate();
        
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        String jilPathName = migrationDir + File.separator + "base.jil";
        String jilData = MigrateIOUtil.readFile(jilPathName);

        Instance instance = Instance.getInstance(null, autoserv);
        ArrayList<TextLine> output = IxCmd.validateJIL(user, instance, jilData.getBytes(), false);
        ArrayList jilBlocks = IxCmd.getJilBlockList(output);

        TreeSet<String> result = new TreeSet<String>();
        for (Iterator bit = jilBlocks.iterator(); bit.hasNext(); ) {
            ArrayList lines = (ArrayList) bit.next();
            String currentJobName = "";
            String currentProfile = "";
            for (Iterator tit = lines.iterator(); tit.hasNext();) {
                TextLine textLine = (TextLine) tit.next();
                String text = textLine.getText().trim();
                if (text.startsWith("profile:")) {
                    String thisProfile = text.substring("profile:".length()).trim();
                    // pair the profile with every machine listed in the same job block
                    for(Iterator i2t = lines.iterator(); i2t.hasNext();) {
                        TextLine i2textLine = (TextLine) i2t.next();
                        String i2text = i2textLine.getText().trim();
                        if (i2text.startsWith("machine:")) {
                            String machineCSV = i2text.substring("machine:".length()).trim();
                            String[] machineLiteralList = NameMatch.getTokens(machineCSV, ',', true);
                            for (int m = 0; m < machineLiteralList.length; m++) {
                                String machineName = machineLiteralList[m];
                                result.add(machineName + " @ " + thisProfile);
                            }
                        }
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Writes base.jil and passI.jil, in which date_conditions 1 becomes 0, then builds passII.jil
     * from the validated blocks. Unlike createFinalFiles, the value is not checked here: any block
     * with a date_conditions line, even "date_conditions: 0", gets an update back to 1.
     */
    private static Boolean saveJilx(User user, String autoserv, String migrationName, String jilText)
    throws IxpException {
        checkMigrationName(migrationName);

        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;         
        MigrateIOUtil.writeFile(migrationDir, "base.jil", jilText);
        MigrateIOUtil.writeFile(migrationDir,
            "passI.jil",
            jilText.replaceAll("date_conditions: 1", "date_conditions: 0"));
        

        Instance instance = Instance.getInstance(null, autoserv);
        ArrayList<TextLine> output = IxCmd.validateJIL(user, instance, jilText.getBytes());
        ArrayList jilBlocks = IxCmd.getJilBlockList(output);
        
        String insertToken = "insert_job:";
        String date_conditionsToken = "date_conditions:";
        String result = "";
        for (Iterator bit = jilBlocks.iterator(); bit.hasNext(); ) {
            ArrayList lines = (ArrayList) bit.next();
            String currentBox = "";
            for (Iterator tit = lines.iterator(); tit.hasNext();) {
                TextLine textLine = (TextLine) tit.next();
                String text = textLine.getText();
                int insertLoc = text.indexOf(insertToken);
                if (text.contains(insertToken)) {
                    currentBox = text.substring(insertToken.length());
                    continue;
                }
                if (text.contains(date_conditionsToken)) {
                    String str = "\nupdate_job: " + currentBox + "\n"
                        + "date_conditions: 1\n\n";
                    result += str;
                    break;
                }
            }
        }

        MigrateIOUtil.writeFile(migrationDir, "passII.jil", result);
        return Boolean.TRUE;
    }

    /**
     * Syntax-checks the package's final.jil; the version test here returns before the file is
     * read, so packages on other versions need no final.jil.
     */
    public static ExecResult performSyntaxCheck(String migrationName, String autoserv,
        User user, CLIID cliid) throws IxpException {
        checkMigrationName(migrationName);
    	
        Instance instance = Instance.getInstance(null, autoserv);	
        String autosysVersion = instance.getConfiguredAutosysVersion();
        // The pattern requires the configured version to start with "11.3"; "11.3.6" goes on,
        // while "12.0" returns exit 0 with empty output.
        if (!autosysVersion.matches("11\\.3.*")) {
            return new ExecResult(0, "");  // N/A - old autosys region
        }
    	
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
    	
        String jilText = MigrateIOUtil.readFile(
            migrationDir + File.separator + "final.jil");
		
        return performSyntaxCheck(migrationName, autoserv, user, cliid, jilText);		
    }
	
    /**
     * checkMigrationFile ensures jilFilename resolves inside the package directory before the file
     * is read.
     */
    public static ExecResult performSyntaxCheckForFile(String migrationName, String autoserv,
        User user, CLIID cliid, String jilFilename) throws IxpException {
        checkMigrationFile(migrationName, jilFilename);
    	
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        String jilText = MigrateIOUtil.readFile(migrationDir + File.separator + jilFilename);
        return performSyntaxCheck(migrationName, autoserv, user, cliid, jilText);		
    }	
	
    /**
     * Runs "jil -V syntax" on the given text with the instance's environment; versions outside
     * 11.3 return exit 0 and empty output without running it.
     */
    public static ExecResult performSyntaxCheck(String migrationName, String autoServ,
        User user, CLIID cliid, String jilText) throws IxpException {
        checkMigrationName(migrationName);
					
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
				
        Instance instance = Instance.getInstance(null, autoServ);

        String autosysVersion = instance.getConfiguredAutosysVersion();
        if (!autosysVersion.matches("11\\.3.*")) {
            return new ExecResult(0, "");  // N/A - old autosys region
        }
    	
				
        Properties environment = Instance.loadEnvironment(autoServ);
        String[] env = PropertiesUtil.getStringArray(environment);
				
        /* 
         * 11.3 versions other than 11.3.5: the box_name attribute is
         * commented out before the syntax check.
         */
        if (autosysVersion.startsWith("11.3.5")) {
        }
        else if (autosysVersion.startsWith("11.3")) {
            // Every occurrence of "box_name:" gets a "#" in front, wherever it appears in the
            // text; versions starting with "11.3.5" are left unchanged.
            jilText = jilText.replaceAll("box_name:", "#box_name:");
        }


        // save the jil that is being syntax-checked for debugging purposes
        MigrateIOUtil.writeFile(migrationDir, "syntax.jil", jilText);

        // The exit value is not checked here; the caller reads it from the returned ExecResult.
        ExecResult execResult = UserCommand.doCommand(user,
            "jil -V syntax", jilText, env, migrationName);
	            
        // The output is saved as syntax.out whatever the exit value.
        MigrateIOUtil.writeFile(migrationDir, "syntax.out", execResult.getOutput());

        return execResult;    	
    }
	
    /**
     * Collects the global names that GlobalUtil finds in command, watch_file and
     * std_in/std_out/std_err_file lines of the given package file; globals on any other attribute
     * are not collected.
     */
    static TreeSet<String> getAdditionalGlobals(String name, String inputFile) throws IxpException {
        checkMigrationFile(name, inputFile);

        String migrationDir = Migrate.MIGRATE_DIR + File.separator + name;
        String jilText = MigrateIOUtil.readFile(migrationDir + File.separator + inputFile);
        
		 TreeSet<String> result = new TreeSet<String>();

        ArrayList lineList = TextLine.getTextLineList(jilText);
        String line;
			
        TextLine textLine;
        for(Iterator iter = lineList.iterator(); iter.hasNext(); ) {
            textLine = (TextLine) iter.next();
            line = textLine.getText().trim();
            if (    line.startsWith("command:") 
                 || line.startsWith("watch_file:")
                 || line.startsWith("std_out_file:")
                 || line.startsWith("std_in_file:")
                 || line.startsWith("std_err_file:")
            ) {
                result.addAll(GlobalUtil.getGlobals(line));
            }
        }
			
        return result;
    }

    /**
     * Fetches each listed calendar from its own instance and writes all their definitions, joined,
     * as base.calendars.
     */
    static boolean createCalendarDefinitions(String name, User user,
        ArrayList<String> calendarNameList) throws IxpException {
        checkMigrationName(name);
				
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + name;			
				
        String content = "";
        for (Iterator iter = calendarNameList.iterator(); iter.hasNext();) {
            String objectNameAUTOSERV = (String) iter.next();
            // Each entry must end in a one-character separator and a three-character AUTOSERV; for
            // example, "HOL^ABC" gives calendar "HOL" on instance "ABC".
            String calendarName = objectNameAUTOSERV.substring(0, objectNameAUTOSERV.length() - 4);
            Instance instance = Instance.getInstance(null, objectNameAUTOSERV.substring(objectNameAUTOSERV.length() - 3));
            String contentx = getCalendarContent(user, instance, calendarName);
            content += contentx;
        }
	    
        // The result of updateFile is returned to the caller.
        return MigrateIOUtil.updateFile(migrationDir, "base.calendars", content);    				
    }
	
    /**
     * The calendar lookup sits outside the try, so its failures propagate; only errors while
     * building the content are logged and turn into "", which drops that calendar from
     * base.calendars.
     */
    static String getCalendarContent(User user, Instance instance, String calendarName) throws IxpException {    		
        IEditCalendar calendar = IEditCalendarUtil.getCalendar(user, instance.getAUTOSERV(), calendarName);
        try {
            return Migrate.get11_3AddRspContent(instance, calendar);
        }
        catch (ThreadDeath td) {
            throw td;
        }
        catch (Throwable t) {
            IxpLog.out.println("getCalendarContent():error:" + calendarName + ":" + t.getMessage());
            return "";
        }
    }

    /**
     * Posts validateCreatePrivilege by name; IxpException passes through and any other Throwable
     * except ThreadDeath is wrapped.
     */
    public static Boolean validateCreatePrivilegeRemote(Applet applet, User user, 
        String migrationName, ArrayList<String> jobNameAUTOSERVList) throws IxpException {
        try {
            return (Boolean) (new StaticInvocation(applet, MigrateUtil.class,
                "validateCreatePrivilege", new Object[]{
                user, migrationName, jobNameAUTOSERVList})).post();
        }
        catch (ThreadDeath td) {
            throw td;
        }
        catch (IxpException se) {
            throw se;
        }
        catch (Throwable t) {
           throw new IxpException(t);
        }
    }
    
    /**
     * Same exception handling as the remote form: ThreadDeath and IxpException are rethrown, and
     * anything else is wrapped.
     */
    public static Boolean validateCreatePrivilege(User user, String migrationName,
        ArrayList<String> jobNameAUTOSERVList) throws IxpException {
        try {
            return validateCreatePrivilegex(user, migrationName, jobNameAUTOSERVList);
        }
        catch (ThreadDeath td) {
            throw td;
        }
        catch (IxpException se) {
            throw se;
        }
        catch (Throwable t) {
           throw new IxpException(t);
        }
    }
    
    private static Boolean validateCreatePrivilegex(User user, String migrationName,
        ArrayList<String> jobNameAUTOSERVList) throws IxpException {

        try {
            user.validate();
            checkMigrationName(migrationName);
            
            String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;        
            File migrationDirFile = new File(migrationDir);
            
            // Jobs are looked up on the source instance, and the site is loaded as the internal
            // user, so every job of that instance is visible whatever the caller may see.
            String autoserv = (new Migration(migrationDirFile)).getSourceAUTOSERV();
            
            Site site = IxpDaemon.loadSite(
                User.getInternal(),
                Filter.getInstanceFilter(autoserv));
            
            for (Iterator iter = jobNameAUTOSERVList.iterator(); iter.hasNext();) {
                String nodeNameAUTOSERV = (String) iter.next();
                // Entries have the form "name^AUTOSERV"; the full entry is the lookup key, and
                // only the part before "^" is used in the message.
                String[] items = nodeNameAUTOSERV.split("\\^");
                String nodeName = items[0];
                Job job = (Job) site.getByName(nodeNameAUTOSERV);
                if (job == null) {
                    throw new IxpException("migrate:job not found:" + autoserv + ":" + nodeName);
                }
                
                String calendarName = job.getRun_calendarName();
                // Blank run and exclude calendars are skipped; the first calendar the user cannot
                // read throws and ends the whole check.
                if (calendarName.trim().length() > 0) {
                    if (!UGUtil.hasCalendarReadAccess(user, autoserv, calendarName)) {
                        throw new IxpException("migrate:calendar read privilege required:"
                            + autoserv + ":" + calendarName);
                    }
                }
                
                calendarName = job.getExclude_calendarName();
                if (calendarName.trim().length() > 0) {
                    if (!UGUtil.hasCalendarReadAccess(user, autoserv, calendarName)) {
                        throw new IxpException("migrate:calendar read privilege required:"
                            + autoserv + ":" + calendarName);
                    } 	        			
                }        		
            }

            return Boolean.TRUE;
        }
        catch (ThreadDeath td) {
            throw td;
        }
        catch (IxpException se) {
            throw se;
        }
        catch (Throwable t) {
           throw new IxpException(t);
        }
    }	

    public static Boolean verifyGlobalAccess(User user, String migrationName,
        HashSet<String> newReferencedGlobals, ArrayList<GlobalVariable> finalGlobalAttributes)
    throws IxpException {
        // Delegates entirely to IxpDaemonUtil.verifyGlobalAccess.
        return IxpDaemonUtil.verifyGlobalAccess(user, migrationName, newReferencedGlobals, finalGlobalAttributes);
    }

    /**
     * Unwraps nothing: IxpException and ThreadDeath propagate, and any other Throwable is wrapped.
     */
    public static Boolean validatePerformPrivilege(User user, String migrationName) throws IxpException {
        try {
            return validatePerformPrivilegex(user, migrationName);
        }
        catch (ThreadDeath td) {
            throw td;
        }
        catch (IxpException se) {
            throw se;
        }
        catch (Throwable t) {
           throw new IxpException(t);
        }
    }
    
    /**
     * Checks, in order: final.jil is valid on the target, the user may send events to every job,
     * may update every global and may update every calendar in the final files. The first failure
     * throws, and nothing is written.
     */
    private static Boolean validatePerformPrivilegex(User user, String migrationName) throws IxpException {
        checkMigrationName(migrationName);
        
        user.validate();
        
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;        
        File migrationDirFile = new File(migrationDir);
        
        // Uses the target AUTOSERV, while createFinalFiles validates against the source.
        String autoserv = (new Migration(migrationDirFile)).getTargetAUTOSERV();
        
        Instance instance = Instance.getInstance(null, autoserv);
        
        // validate final.jil
        
        String jilText = MigrateIOUtil.readMigrationFile(user, migrationName, "final.jil");
			
        IxCmd.validateJIL(user, instance, jilText.getBytes(), true);
			
        // validate access to jobs
        TreeSet jobNames = MigrateJilUtil.getJobNames(MigrateJilUtil.removeJILComments(jilText));
        for (Iterator iter = jobNames.iterator(); iter.hasNext();) {
            String jobName = (String) iter.next();
            try {
                // Any IxpException from validateSendevent is replaced by a message naming the
                // instance and the job, and the original cause is dropped.
                UGUtil.validateSendevent(user, autoserv, jobName);
            }
            catch (IxpException se) {
                throw new IxpException("not authorized to perform sendevent on job:"
                    + autoserv + ":" + jobName);
            }
        }

			
        //
        // validate access to globals
        //
			
        TextLine textLine;
        String line;
        String[] tokens;
        String globalName;

        String globalsText = MigrateIOUtil.readMigrationFile(user, migrationName, "final.globals");
        ArrayList textLines = TextLine.getTextLineList(globalsText);
        for (Iterator iter = textLines.iterator(); iter.hasNext();) {
            textLine = (TextLine) iter.next();
            if (!textLine.getText().contains("=")) {
                continue;
            }
            // The line is split on single spaces, and each token containing "=" yields the text
            // before its first "="; for example, "-G FOO=bar" yields "FOO", and one line can yield
            // several names.
            tokens = textLine.getText().split("[ ]");
            for (int z=0;z<tokens.length;z++) {
                if (tokens[z].contains("=")) {
                    globalName = tokens[z].split("[=]")[0];
                    IxpLog.out.println("migrate:validate:global:" + user.getName() + ":" + autoserv + ":" + globalName + ":");
                    if (!UGUtil.hasGlobalUpdateAccess(user, autoserv, globalName)) {
                        throw new IxpException("not authorized to update global:"
                            + autoserv + ":" + globalName);
                    }
                }
            }
        }
	        
	        
        //
        // validate access to calendars
        //

        String calendarName;

        String calendarsText = MigrateIOUtil.readMigrationFile(user, migrationName, "final.calendars");
        textLines = new ArrayList();
        textLines = TextLine.getTextLineList(calendarsText);
        for(Iterator iter = textLines.iterator(); iter.hasNext();) {
            textLine = (TextLine) iter.next();
            line = textLine.getText().trim();
            if (!line.startsWith("calendar:")) {
                continue;
            }
            // Calendar names come only from "calendar:" header lines in final.calendars.
            calendarName = line.substring("calendar:".length()).trim();
            IxpLog.out.println("migrate:validate:calendar:" + user.getName() + ":" + autoserv + ":" + calendarName + ":");
            if (!UGUtil.hasCalendarUpdateAccess(user, autoserv, calendarName)) {
                throw new IxpException("not authorized to update calendar:"
                    + autoserv + ":" + calendarName);
            }
        }
				 
        return Boolean.TRUE;
    }
    
    /**
     * Posts validateTCPrivilege by name with the user and the view spec string.
     */
    public static Boolean validateTCPrivilegeRemote(Applet applet, User user, String viewSpecString) throws IxpException {
        return (Boolean) (new StaticInvocation(applet, MigrateUtil.class,
            "validateTCPrivilege", new Object[]{
                user, viewSpecString})).post();
	}
	
    /**
     * ThreadDeath and IxpException are rethrown, and any other Throwable is wrapped in
     * IxpException.
     */
    public static Boolean validateTCPrivilege(User user, String viewSpecString) throws IxpException {
        try {
            return validateTCPrivilegex(user, viewSpecString);
        }
        catch (ThreadDeath td) {
            throw td;
        }
        catch (IxpException se) {
            throw se;
        }
        catch (Throwable t) {
           throw new IxpException(t);
        }
    }
    
    private static Boolean validateTCPrivilegex(User user, String viewSpecString)
    throws IxpException {
        	    
        user.validate();
        	    
        Properties p = PropertiesUtil.string2props(viewSpecString);
        Filter filter = Filter.getInstance(p);
        	    
        // The site is loaded twice with the same filter: once for the caller and once as the
        // internal user.
        Site site = IxpDaemon.loadSite(user, filter);
        	    
        Site unfilteredSite = IxpDaemon.loadSite(User.getInternal(), filter);
            
        // make sure the user is authorized for all jobs to convert.
            
        for (Iterator iter = Arrays.asList(unfilteredSite.getJobTree()).iterator(); iter.hasNext();) {
            Job job = (Job) iter.next();
            // Every job the internal view contains must also appear in the caller's view; the
            // first one missing throws with its full name.
            Object object = site.getByName(job.getFullName());
            if (object == null) {
                throw new IxpException("migrate:not authorized for required job:"
                    + job.getFullName());
            }
        }

        return Boolean.TRUE;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first.
     * Path.startsWith matches whole name components, so "/m/ab" does not contain "/m/abc". A child
     * equal to its parent, or an IOException, gives false.
     */
    private static boolean isContained(String parentPath, String childPath) {
        try {
            File parent = new File(parentPath).getCanonicalFile();
            File child = new File(childPath).getCanonicalFile();
            return !child.equals(parent) && child.toPath().startsWith(parent.toPath());
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * The path is built before the null test, but string concatenation accepts null, so a null
     * name still reaches the exception. Names such as "../x", or "." which resolves to MIGRATE_DIR
     * itself, are rejected.
     */
    private static void checkMigrationName(String migrationName) throws IxpException {
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        if (migrationName == null || !isContained(Migrate.MIGRATE_DIR, migrationDir)) {
            throw new IxpException("migrate:invalid job stream name:" + migrationName);
        }
    }

    /**
     * Checks the package name first, then requires the file to resolve strictly inside the package
     * directory, so "../other/f" is rejected.
     */
    private static void checkMigrationFile(String migrationName, String fileName) throws IxpException {
        checkMigrationName(migrationName);
        String migrationDir = Migrate.MIGRATE_DIR + File.separator + migrationName;
        if (fileName == null || !isContained(migrationDir, migrationDir + File.separator + fileName)) {
            throw new IxpException("migrate:invalid file name:" + fileName);
        }
    }

}
