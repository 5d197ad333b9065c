/*
 * Runs scheduler command-line requests (autorep, sendevent, jil, autostatus, job_depends, file
 * viewing and named user job commands) for a remote caller identified by a CLIID. Most entry
 * points resolve the User, check the account and the target AUTOSERV instance, and screen the
 * argument string for refused flags and missing permissions before anything runs through
 * UserCommand with the instance's environment. JIL text flows through validateJIL, then
 * getCleanLineList and getJilBlockList, then machine checks and assignDefaultOwner, then
 * blockListToString, and finally an audit record per block. checkJilAuthorization loads the user's
 * filters once, then refills seven scratch name lists for each line through updateJobNameLists and
 * tests each name. All state is per call apart from the constant LINE_SEPARATOR.
 */
package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.audit.AuditInfo;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.cmd.IxAutocal_ascUtil;
import com.dorlavan.ixp.core.cmd.IxJob_dependsUtil;
import com.dorlavan.ixp.core.cmd.IxautorepUtil;
import com.dorlavan.ixp.core.cmd.IxjilUtil;
import com.dorlavan.ixp.core.cmd.IxsendeventUtil;
import com.dorlavan.ixp.core.db.util.DbVersionUtil;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.FilterGroup;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.group.tuple.UGTupleSet;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.remotefile.RemoteFileData;
import com.dorlavan.ixp.core.remotefile.RemoteFileMgr;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.TextLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

public class IxCmd {
	/**
	 * Read once at class load and used for user-command result text and JIL block text; the
	 * keyword splitting further down uses a literal \n instead.
	 */
	private final static String LINE_SEPARATOR = System.getProperty("line.separator");
	


	/**
	 * Logs the file name and hands caller, AUTOSERV, options and name unchanged to
	 * RemoteFileMgr.getLiteralFile; no user or account checks are done in this method.
	 */
	public static RemoteFileData ixViewfile(CLIID cliid,
			String autoserv, String options, String fileName) throws IxpException {
		IxpLog.out.println("ixViewfile():fileName="+fileName+":");
		return RemoteFileMgr.getLiteralFile(cliid, autoserv, options, fileName);
	}
	
	
	/**
	 * Same checks and output filtering as ixAutorep; only the result type differs, and exceptions
	 * pass straight through.
	 */
	public static ExecResult2 ixAutorep2(CLIID cliid, 	String autoserv, String restOfCommand
			) throws IxpException {
		ExecResult er = ixAutorep(cliid, autoserv, restOfCommand);
		return new ExecResult2(er);
	}

	
	
	/**
	 * A null globalSet keeps argument-cleanup logging on and gives checkMinusQResult no set to
	 * work with.
	 */
	public static ExecResult ixAutorep(CLIID cliid, 
			String autoserv, String restOfCommand
			) throws IxpException {
		return ixAutorep(cliid, autoserv, restOfCommand, null);
	}
	
	/**
	 * Validates an autorep request, runs it as the resolved user and post-filters its output by
	 * mode. Refusals come before execution: -J with -G together, a repeated -L, -D or -S inside a
	 * flag cluster, and more than one of -q/-d/-o. The AUTOSERV must exist and have refresh
	 * enabled. IxpException is rethrown unchanged, ThreadDeath is rethrown, and any other
	 * Throwable, such as a NullPointerException, is wrapped in an IxpException.
	 */
	public static ExecResult ixAutorep(CLIID cliid, 
			String autoserv, String restOfCommand, HashSet<String>  globalSet
			) throws IxpException {
		String cmd2 = null;
		String myRestOfCommand = null;
		char[] options = {'d','s','w','q','t','a','n','p',};
		
		// A non-null globalSet comes from batch callers such as getAutorepMinusQBatch, which may
		// run many autoreps in a row, so argument logging is switched off for them.
		boolean doLogging = true;
		if (globalSet != null) {
			// no logging when a globalSet is passed in
			doLogging = false;
		}
		myRestOfCommand = IxautorepUtil.cleanupCLIArgs(restOfCommand, options, doLogging);
		try{
			// The lookup runs as the internal user, first with the name as given and then
			// lower-cased, so a caller sending "JSmith" still finds an account stored as "jsmith".
			User user = IxpDaemon.getUser(User.getInternal(), cliid.getUsername());
	
			if (user == null ) {
				user = IxpDaemon.getUser(User.getInternal(), cliid.getUsername().toLowerCase());
			}
			if (user == null ) {
				throw new IxpCmdException("User not found:" + cliid.getUsername());
			}

			user.setHost(cliid.getCanonicalHostName());
			
			// The status comparison ignores case, so "SUSPENDED" is refused as well; a null status
			// throws here and the catch-all turns it into an IxpException.
			String uaStatus = user.getAccountStatus();
			if (uaStatus.equalsIgnoreCase("suspended")) {
				throw new IxpSecurityException("user account suspended:"
						+ cliid.getUsername());
			}
			if (user.accountHasExpired()) {
				throw new IxpSecurityException(
						"temporay user account has expired:"
								+ cliid.getUsername());
			}
			String jil_command;

			// The trailing space lets a flag at the very end still match the space-delimited
			// tests: "-J foo -G" becomes "autorep -J foo -G ", which contains " -G ".
			jil_command = "autorep " + myRestOfCommand+" ";
			int numberOfModes = 0;
			// Both sides are upper-cased, so "-j x -g y" is refused as well.
			if (jil_command.toUpperCase().indexOf(" -J ")>=0
					&& jil_command.toUpperCase().indexOf(" -G ")>=0) {
					throw new IxpCmdException("ixautorep: invalid parameters: "
							+ "only one of [-J,-G] accepted");
			}
			
			// check for duplicate -L
			IxsendeventUtil.checkForDuplicateArguments('L', myRestOfCommand.toUpperCase());

			// verify the validity of all tokens
			String[] tokens = jil_command.split("[ ]");
			// Tokens come from a split on single spaces, so runs of spaces give empty tokens that
			// match neither pattern. Pattern.matches must cover the whole token: an optional
			// quote, a dash, at least one of the listed letters, then D or S. For example "-wD" or
			// "\"-qSXYZ" is refused.
			for (String token : tokens) {
				if (token == null) continue;
				String token2 = token.trim();
				if (Pattern.matches("[\"]?[-][dstqw]+[D].*", token2)) {
					throw new IxpSecurityException("-D not supported");
				}
				if (Pattern.matches("[\"]?[-][dsqtw]+[S].*", token2)) {
					throw new IxpSecurityException("-S not supported");
				}
			}
			// The command always starts with "autorep ", so any real flag sits past index 0 and
			// ">0" works like a presence test. " -q" also matches clustered forms such as "-qj".
			// For "autorep -J x -q -d " the count reaches 2 and the request is refused.
			if (jil_command.toLowerCase().indexOf(" -q")>0) {
				numberOfModes++;
			}
			if (jil_command.toLowerCase().indexOf(" -d")>0) {
				numberOfModes++;
			}
			if (jil_command.toLowerCase().indexOf(" -o")>0) {
				numberOfModes++;
			}
			if (numberOfModes>1) {
				throw new IxpCmdException("ixautorep: invalid parameters: "
						+ "only one of [-q,-d,-o] accepted");
			}			
			cmd2 = jil_command;
			
			Instance instance = Instance.getInstance(null, autoserv);
			if (instance == null) {
				throw new IxpCmdException("invalid AUTOSERV:" + autoserv);
			}
			
			String vs   =  instance.getConfiguredAutosysVersion();
			String decoratedCmd = cmd2;
			
			
			// Only a configured version starting with "4" triggers the database probe. If that
			// probe returns a string without a '5', every " -w" is stripped from the command;
			// otherwise " -w" is appended. All other configured versions get " -w" appended. For
			// example "autorep -J x -w " with a probed "4.0" becomes "autorep -J x  ".
			if (vs.startsWith("4")) {
				// prevent error when under 4.5 some one attempts
				// to use the -w
				String autosysVersion = DbVersionUtil.getVersion(instance);
				IxpLog.out.println("version:"+autosysVersion);
				if (!autosysVersion.contains("5")) {
					decoratedCmd = cmd2.replace(" -w", " ");
				} else {
					decoratedCmd = cmd2 + " -w";
				}
				
			} else {
				decoratedCmd = cmd2 + " -w";
			}
			
			// The disabled check comes after the version probe, so a disabled instance is still
			// queried for its version before being refused.
			if (!instance.refreshEnabled()) {
				throw new IxpCmdException("ixautorep:" + autoserv + ":disabled");
			}
			
			
			// Runs as the resolved user with the instance environment converted to a string array;
			// the output filters below get the raw ExecResult and replace its output in place.
			ExecResult er =  UserCommand.doCommand(user, decoratedCmd,  PropertiesUtil
					.getStringArray(Instance.loadEnvironment(autoserv)));
			
			// -G output is filtered before the exit value is looked at, so it is post-processed
			// even after a failed run; every other mode returns unfiltered output on a non-zero
			// exit.
			if (decoratedCmd.toLowerCase().indexOf(" -g")>0) {
				// autorep -G is checked
				er.setOutput(IxautorepUtil.checkMinusGResult(user, autoserv, decoratedCmd, er.getOutput()));
				return er;
			}
			
			
			if (er.getExitValue() != 0 ) return er;
			
			
			// The branches are tested in order and the first match wins. " -J" (upper-cased)
			// requires a space before the J, so a clustered "-qJ foo" misses this branch and is
			// caught by the " -qj" test below, with or without a leading quote.
			if (decoratedCmd.toLowerCase().indexOf(" -q")>0
					&& decoratedCmd.toUpperCase().indexOf(" -J")>0 ) {
				
				er.setOutput(IxautorepUtil.checkMinusQResult(
						user, autoserv, decoratedCmd, er.getOutput(), 
						globalSet));
					
				return er;
			}
			if (decoratedCmd.toLowerCase().indexOf(" -qj")>0
					|| decoratedCmd.toLowerCase().indexOf(" \"-qj")>0 ) {
				er.setOutput(IxautorepUtil.checkMinusQResult(
						user, autoserv, decoratedCmd, er.getOutput(), 
						globalSet));
					
				return er;
			}
			
			// " -wd" covers the "-wd" cluster, which the plain " -d" test cannot see because the
			// command has "-w" right after the space.
			if (decoratedCmd.toLowerCase().indexOf(" -d")>0
					&& decoratedCmd.toUpperCase().indexOf(" -J")>0 ) {
				er.setOutput(IxautorepUtil.checkMinusDResult(
						user, autoserv, decoratedCmd, er.getOutput()));
					
				return er;
			}
			if (decoratedCmd.toLowerCase().indexOf(" -wd")>0
						&& decoratedCmd.toUpperCase().indexOf(" -J")>0 ) {
					er.setOutput(IxautorepUtil.checkMinusDResult(
							user, autoserv, decoratedCmd, er.getOutput()));
						
					return er;
			}
			// -o combined with -J has its output filtered by checkMinusOResult.
			if (decoratedCmd.toLowerCase().indexOf(" -o")>0
					&& decoratedCmd.toUpperCase().indexOf(" -J")>0 ) {
				er.setOutput(IxautorepUtil.checkMinusOResult(
						user, autoserv, decoratedCmd, er.getOutput()));
					
				return er;
			}
			// A -J request in none of the modes above is still filtered, by checkMinusJResult.
			if (decoratedCmd.toUpperCase().indexOf(" -J")>0 ) {
				er.setOutput(IxautorepUtil.checkMinusJResult(
						user, autoserv, decoratedCmd, er.getOutput()));
					
				return er;
			}
			
			// Without -J or -G in the command, the output reaches the caller exactly as produced.
			return er;
		}
		catch (ThreadDeath td) {
			throw td;
		}
		catch (IxpException ex2) {
			throw ex2;
		}
		catch (Throwable x2) {
			throw new IxpException(x2);
		}
	}	

	/**
	 * Runs a named user command against a list of jobs after the same user, account and instance
	 * checks as ixAutorep. The command is looked up among those returned for this user, receives
	 * data as its input, and the number of jobs must not exceed its selection limit. The returned
	 * ExecResult2 always carries exit value 0; each job's own exit value is only inside the
	 * formatted text.
	 */
	public static ExecResult2 ixUserJobCommand(CLIID cliid, 
			String autoserv, String commandName, String[] jobNames, String data
			) throws IxpException {
		try {
			User user = IxpDaemon.getUser(User.getInternal(), cliid.getUsername());
	
			if (user == null ) {
				user = IxpDaemon.getUser(User.getInternal(), cliid.getUsername().toLowerCase());
			}
			if (user == null ) {
				throw new IxpCmdException("User not found: [" + cliid.getUsername() + "]");
			}

			user.setHost(cliid.getCanonicalHostName());
			
			String uaStatus = user.getAccountStatus();
			if (uaStatus.equalsIgnoreCase("suspended")) {
				throw new IxpSecurityException("User account suspended: [" + cliid.getUsername() + "]");
			}
			if (user.accountHasExpired()) {   
				throw new IxpSecurityException( "Temporay user account has expired: [" + cliid.getUsername() + "]");
			}
			Instance instance = null;
			// Any IxpException raised while resolving the instance, including the null case just
			// below, is reported with the same invalid-AUTOSERV message.
			try {
				instance = Instance.getInstance(null, autoserv);
				if (instance == null) {
					throw new IxpCmdException("Invalid AUTOSERV: [" + autoserv + "]");
				}
			}
			catch (IxpException x3) {
				throw new IxpCmdException("Invalid AUTOSERV: [" + autoserv + "]");
			}
			
			if (!instance.refreshEnabled()) {
				throw new IxpCmdException("ixuserjobcmd:" + autoserv + ":disabled");
			}

			UserCommand userCommand = (UserCommand) UserCommand.getAllUserCommands(user).get(commandName);
			if (userCommand == null ) {
				throw new IxpCmdException("User command not found: [" +  commandName + "]");
			}
			userCommand.setInput(data);
	
			// With a limit of 5, six job names are refused, and the message ends with the limit,
			// "...5".
			if (jobNames.length > userCommand.getMaxSelections()) {
				throw new IxpCmdException(UIConstants.EXCEPTION_TOO_MANY_SELECTED_JOBS 
						+ userCommand.getMaxSelections()  );
			}
			// results[i] must line up with jobNames[i], because buildResultString pairs them by
			// index.
			ExecResult[] results = IxpDaemon.executeJobCommand(user, userCommand, jobNames);
			
			// Each label ends with the line separator, so in buildResultString the job label and
			// the exit-status entry land on separate "# " lines.
			String[] jobNamesX = new String[jobNames.length];
			for (int i=0;i<jobNamesX.length;i++) {
				jobNamesX[i] = UIConstants.LABEL_JOB_NAME 
						+ ":" + jobNames[i] 
						+ LINE_SEPARATOR;
			}
			return new ExecResult2(0, buildResultString(jobNamesX, results));
		}
		catch (IxpException x2) {
			throw x2;
		}
		catch (ThreadDeath td) {
			throw td;
		}
		catch (Throwable x2) {
			throw new IxpException(x2);
		}
	}
	
	/**
	 * For each result it writes a blank line, a rule, a "# job" line, a "# exit=N" line, another
	 * rule and the output. jobNames must be at least as long as ers, or indexing fails.
	 */
	private static String buildResultString(String[] jobNames, ExecResult[] ers) {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < ers.length; i++) {
			sb.append(LINE_SEPARATOR);
			sb.append("# ===============================================");
			sb.append(LINE_SEPARATOR);
			sb.append("# " + jobNames[i]);
			sb.append("# " + UIConstants.LABEL_EXIT_STATUS + "=" + ers[i].getExitValue());
			sb.append(LINE_SEPARATOR);
			sb.append("# ===============================================");
			sb.append(LINE_SEPARATOR);
			sb.append(ers[i].getOutput());
			sb.append(LINE_SEPARATOR);
		}
		// The heading goes in at position 0 after the loop, which is the same as printing it
		// first.
		sb.insert(0, UIConstants.LABEL_USER_COMMAND_RESULTS + LINE_SEPARATOR);
		return sb.toString();
	}
	
	/**
	 * Decides whether an autorep report line describes a job by looking for a two-letter status
	 * code, or the no-run text, with spaces on both sides. Header rows containing " Last End " are
	 * rejected first. Because ">0" is used, a code at the very start of the line does not count.
	 * For example "myjob  -----  RU  12345/1" returns true.
	 */
	public static boolean isJobLine(String s1) {
		if (s1.indexOf(" Last End ")>0) return false;
		if (s1.indexOf(" AC ")>0) return true;
		if (s1.indexOf(" FA ")>0) return true;
		if (s1.indexOf(" IN ")>0) return true;
		if (s1.indexOf(" OH ")>0) return true;
		if (s1.indexOf(" OI ")>0) return true;
		if (s1.indexOf(" NE ")>0) return true;
		if (s1.indexOf(" PE ")>0) return true;
		if (s1.indexOf(" QU ")>0) return true;
		if (s1.indexOf(" RE ")>0) return true;
		if (s1.indexOf(" RU ")>0) return true;
		if (s1.indexOf(" RW ")>0) return true;
		if (s1.indexOf(" ST ")>0) return true;
		if (s1.indexOf(" SU ")>0) return true;
		if (s1.indexOf(" TE ")>0) return true;
		if (s1.indexOf(" WR ")>0) return true;
		if (s1.indexOf(" Does not have a run ")>0) return true;
		if (s1.indexOf(" PM ")>0) return true;
		return false;
	}
	
	
	/**
	 * Screens and runs a sendevent request. It first rejects duplicate arguments, mixed quotes and
	 * semicolons, -S clusters, STOP_DEMON and DELETEJOB. Then it authorizes the first -J job, or
	 * the first -N machine when MACH_ appears, or every -G global. After that it prefixes the -C
	 * comment with the user name, requires an even number of double quotes, and runs the command
	 * through the instance's sendevent shell.
	 */
	public static ExecResult ixSendevent(CLIID cliid, 
			String autoserv, String restOfCommand
			) throws IxpException {
		String myRestOfCommand = IxautorepUtil.cleanupCLIArgs(restOfCommand, new char[]{'u'});
		IxpLog.out.println("ixSendevent:clyde="+cliid);
		IxpLog.out.println("ixSendevent:autoserv="+autoserv);
		IxpLog.out.println("ixSendevent:restOfCommand="+myRestOfCommand);
		// check for duplicate args
		IxsendeventUtil.checkForDuplicateArguments(myRestOfCommand);
		
		// This test reads the original restOfCommand, not the cleaned copy used everywhere else in
		// the method.
		if (restOfCommand.contains("\"") && restOfCommand.contains(";")) {
			throw new IxpCmdException("error:mixing quotes and semi-colons");
		}
		
		// if -S is found, bail
		String[] tokens = myRestOfCommand.split("[ ]");
		// A match needs at least one u or U before the S, so tokens such as "-uS" or "\"-US02" are
		// refused.
		for (String token: tokens) {
			if (token == null) continue;
			if (Pattern.matches("[\"]?[-][uU]+[S].*", token.trim())) {
				throw new IxpSecurityException("-S not supported");
			}
		}
		
		// Upper-casing makes the test case-insensitive, so "-E stop_demon" is refused too.
		if (myRestOfCommand.toUpperCase().indexOf("STOP_DEMON") > 0) {
			throw new IxpSecurityException("STOP_DEMON not permitted");
		}
		if (myRestOfCommand.toUpperCase().indexOf("DELETEJOB") > 0) {
			throw new IxpSecurityException("DELETEJOB not permitted");
		}
		try{
			User user = User.getUser(cliid);
			
			Instance instance = Instance.getInstance(null, autoserv);
			if (instance == null) {
				throw new IxpCmdException("invalid AUTOSERV:" + autoserv);
			}
			if (!instance.refreshEnabled()) {
				throw new IxpCmdException("ixsendevent:" + autoserv + ":disabled");
			}
			String cmd = instance.getSENDEVENT_COMMAND();
			String cmd2 = cmd + " " + myRestOfCommand;
			
			
			// Parameters are split on any whitespace. Only the first exact "-J" (in either case)
			// is authorized, and the next token is passed to UGUtil as the job name exactly as
			// written.
			if (cmd2.toUpperCase().indexOf(" -J ")>=0) {
				String[] params = myRestOfCommand.split("[\\s]+");
				for (int i=0; i < params.length; i++) {
					if (params[i].toUpperCase().equals("-J")) {
						if (i==params.length-1)
							throw new IxpCmdException("job name required");
						String jobName = params[i+1];
						String jobNameX = jobName +"^"+autoserv;
						
						UGUtil.validateSendevent(user, autoserv, jobName);
						break;
					} // params[i] = -j
				} // for each param
			} // sendevent has -j
			// The -N check runs only when the command also contains "MACH_" in that exact case. -G
			// is tested only when this branch is not taken.
			if (cmd2.toUpperCase().contains(" -N ")
					&& cmd2.contains("MACH_")) {
				String[] params = myRestOfCommand.split("[\\s]+");
				for (int i=0; i < params.length; i++) {
					if (params[i].toUpperCase().equals("-N")) {
						if (i==params.length-1)
							throw new IxpCmdException("machine required");
						// A single leading quote is stripped before the access check; an empty
						// machine token would throw at charAt, and the catch-all turns that into
						// an IxpException.
						String machName = params[i+1];

						// strip leading quote, if present
						if (machName.charAt(0) == '\"' || machName.charAt(0) == '\'')
							machName = machName.substring(1);
						
						// verify user has access to machine
 						UGTupleSet machAggregate = user.getMachineEditAggregate();
 						// Access is checked against the user's machine-edit tuple set for this
 						// AUTOSERV and machine name.
 						boolean hasMachineAccess = machAggregate.hasAccess(autoserv, machName);
 						if (!hasMachineAccess) {
 							throw new IxpSecurityException("machine not authorized:" + machName);
 						}
						break;
					} // params[i] = -N
				} // for each param
			} // sendevent has -N
			else if (cmd2.toUpperCase().indexOf(" -G ")>=0) {
				// Unlike -J and -N, there is no break here, so every -G in the command is
				// authorized. The value is split on "=". For "-G ABC_X=DELETE" the name is ABC_X
				// and delete access is required; any other value, or no "=", requires update
				// access.
				String[] params = myRestOfCommand.split("[\\s]+");
				for (int i=0; i < params.length; i++) {
					if (params[i].toUpperCase().equals("-G")) {
						if (i==params.length-1)
							throw new IxpCmdException("global required");
						
						String[] pv = params[i+1].split("=");
						String var =  pv[0];
						// A value that starts with "=" leaves var empty and charAt throws; the
						// catch-all below wraps that in an IxpException.
						if (var.charAt(0) == '\"' || var.charAt(0) == '\'') {
							var = var.substring(1);
						}
						String varX = var +"^"+autoserv;
						
						// DELETE may be followed by the closing quote of a quoted pair, as in "-G
						// \"ABC=DELETE\"".
						boolean isDelete = false;
						if (pv.length > 1 && (pv[1].equals("DELETE") || pv[1].equals("DELETE\"") || pv[1].equals("DELETE'"))) {
							isDelete = true;
						}
						if (isDelete) {
							if (!UGUtil.hasGlobalDeleteAccess(user, autoserv, var)) {
								throw new IxpSecurityException("Unauthorized sendevent");
							}
						} else {
							// check global
	
							if (!UGUtil.hasGlobalUpdateAccess(user, autoserv, var)) {
								throw new IxpSecurityException("Unauthorized sendevent");
							}
						}
					} // params[i] = -G
				} // for each param
			} // sendevent has -G			
			
			
			// The comment is amended only after authorization, and before the quote count, because
			// amendMinusC can add a quote pair.
			String cmd3 = amendMinusC(user.getName(),cmd2);
			
			// Count the number of double quotes.  Should be an even number for 
			// a well-formed sendevent command.
			int quotes = 0;
			// Counting after amendment keeps the total even when quotes are added: " -C hi"
			// becomes " -C \"bob:hi\"", which adds exactly two.
			for (int i=0; i < cmd3.length(); i++) {
				char c = cmd3.charAt(i);
				if (c == '\"') quotes++;
			}
			
			IxpLog.out.println("quotes:"+quotes);
			if (quotes % 2 != 0) {
				throw new IxpCmdException("unbalanced double quotes");
			}
			
			// Sendevent runs through the instance's own sendevent shell command, with the AUTOSERV
			// environment.
			ExecResult er = UserCommand.doCustomShellCommand(user, cmd3,  PropertiesUtil
					.getStringArray(Instance.loadEnvironment(autoserv)),  
					instance.getSENDEVENT_SHELL_COMMAND());
			return er;
		}
		catch (ThreadDeath td) {
			throw td;
		}
		catch (IxpException x3) {
			throw x3;
		}
		catch (Throwable x2) {
			throw new IxpException(x2);
		}
	}
	
	/**
	 * Puts the user name in front of the -C comment in one of three ways. A quoted flag " \"-C"
	 * gets the name spliced in straight after it: " \"-Cfix it\"" becomes " \"-Cbob:fix it\"".
	 * With no -C at all, " -C bob:" is appended. Otherwise the token after -C is prefixed, or
	 * wrapped in double quotes when it is unquoted. A -C as the very last token throws
	 * ArrayIndexOutOfBounds, which ixSendevent's catch-all wraps.
	 */
	private static String amendMinusC(String userName, String unAmended) {
		// prefix the -C comment with the user name
		
		if (unAmended.toUpperCase().indexOf(" \"-C")>=0)
			return unAmended.replace(" \"-C", " \"-C"+userName+":");
		
		if (unAmended.toUpperCase().indexOf(" -C")<0)
			return unAmended + " -C "+userName+":";
		else {
			// " -C" is widened to " -C " so that a glued "-Chi" splits into "-C" and "hi". For
			// "... -C \"hello world\"" the tokens "\"hello" and "world\"" become "\"bob:hello" and
			// "world\"".
			String[] params = unAmended.replace(" -C", " -C ").split("[ ]+");
			for (int i=0; i < params.length; i++) {
				if (params[i].toUpperCase().equals("-C")) {
					if (params[i+1].startsWith("\"")) {
						params[i+1] = "\"" + userName +":" + params[i+1].substring(1);
					} else if (params[i+1].startsWith("'")) {
						params[i+1] = "'" + userName +":" + params[i+1].substring(1);
					} else {
						params[i+1] = "\"" + userName+":" + params[i+1]+ "\"";
					}
				}
			}
			
			// The command is rebuilt from the tokens with single spaces, so runs of spaces
			// collapse and the result ends with one trailing space.
			String rc = "";
			
			for (String param:params) {
				rc += param + " ";
			}
			return rc;
		}
	}
	
	/**
	 * Processing is delegated to IxAutocal_ascUtil.process with the caller, AUTOSERV, raw data and
	 * callback spec.
	 */
	public static ExecResult ixAutocal_asc(CLIID cliid, 
			String autoserv, byte[] data, String callbackSpec
			) throws IxpException {
		User user = User.getUser(cliid);

		ExecResult er = IxAutocal_ascUtil.process(cliid, autoserv, data, callbackSpec);	
		return er;

	}
	/**
	 * The JIL owner used for default owner lines comes from the caller's CLIID.
	 */
	public static ExecResult ixJil(CLIID cliid, 
			String autoserv, byte[] data, String callbackSpec
			) throws IxpException {
		User user = User.getUser(cliid);
		
		return ixJil(user, autoserv, data, callbackSpec, cliid.getJilOwner());
	}
	
	/**
	 * Supplies "JIL Batch" as the batch title passed on to UserCommand.
	 */
	public static ExecResult ixJil(User user, 
			String autoserv, byte[] data, String callbackSpec, String jilOwner
			) throws IxpException {
		return ixJil(user, autoserv, data, callbackSpec, jilOwner,"JIL Batch");
	}
	
	/**
	 * Validates, authorizes and submits a JIL batch, then writes one audit record per command
	 * block. Validation and machine authorization throw before anything runs. The owner defaults
	 * are added in place, the blocks are rejoined into the submitted text, and audit failures are
	 * only logged, so the ExecResult is returned even when auditing fails.
	 */
	public static ExecResult ixJil(User user, 
			String autoserv, byte[] data, String callbackSpec, String jilOwner, String batchTitle
			) throws IxpException {

		// if we have a -S anywhere (such as " -SS02")
		// we'll use that as the AUTOSERV
		
		String myAutoserv = autoserv;
		// A token starting with "-" and containing 'S' overrides the AUTOSERV. A token longer than
		// 4 characters contributes its last three, so "-SS02" gives "S02"; a shorter token such as
		// "-S" takes the next token. Later matches overwrite earlier ones.
		String[] p1= callbackSpec.split("[ ]");
		
		for (int i = 0; i < p1.length; i++) {
			String s1 = p1[i];
			if (s1.startsWith("-") && s1.contains("S") ) {
				if (s1.length() > 4) {
					myAutoserv = s1.substring(s1.length() - 3);
					IxpLog.out.println("ixjil:AUTOSERV reset:" + myAutoserv + ":");
				} else {
					if (p1.length > i + 1) {
						myAutoserv = p1[i+1];
						IxpLog.out.println("ixjil:AUTOSERV reset:" + myAutoserv + ":");
					} 
				}
			}
			if (s1.indexOf(" ") >= 0) {
				s1 =  "\"" + s1 + "\"";
			}
		}
		
		// Instance checks, environment and permission scope all follow the possibly overridden
		// AUTOSERV, not the autoserv argument.
		Instance instance = Instance.getInstance(null, myAutoserv);
		if (instance == null) {
			throw new IxpCmdException("invalid AUTOSERV:" + myAutoserv);
		}
		
		if (!instance.refreshEnabled()) {
			throw new IxpCmdException("ixjil:" + myAutoserv + ":disabled");
		}
		

		try {
			String abbreviated;
			// Only the first 80 bytes are decoded for the log, in the platform charset; a failure
			// while logging is printed and does not stop the request.
			if (data.length<80) {
				abbreviated = new String(data);
			} else {
				abbreviated = new String(data, 0, 80);
			}
			IxpLog.out.println("data:"+abbreviated);
		} catch (ThreadDeath td){
			throw td;
		} catch (Throwable x4) {
			x4.printStackTrace(IxpLog.out);
		}
		 
		 // validate all request lines
		 
		 IxpLog.out.println("ixjil:" + myAutoserv + ":begin validation");
		 Instance instance2 = Instance.getInstance(null, myAutoserv);
		 // Comment removal, quote separation, format validation and full permission checks happen
		 // here; any violation throws, so nothing is submitted.
		 ArrayList lines = validateJIL(user, instance, data);

		String autosys_command = instance2.getJIL_SHELL_COMMAND();
		String jil_command = instance2.getJIL_COMMAND();
		StringBuffer b4 = new StringBuffer("");

		
		// Each block starts at a line holding a top-level JIL verb and holds the following
		// attribute lines.
		ArrayList bl = getJilBlockList(lines);

		
		// Here, authorize all machines in this batch
		
		IxpLog.out.println("ixjil:begin machine validation");
		
		// Machine authorization runs on the split blocks, before owner lines are added and before
		// submission.
		for (Iterator blIT = bl.iterator(); blIT.hasNext();) {
			ArrayList jilCommand = (ArrayList) blIT.next();
			IxjilUtil.authorizeMachine(user, myAutoserv, jilCommand);
		}
		
		IxpLog.out.println("assign owner");
		
		// Adds owner lines to the blocks in place, numbered -1, so blockListToString keeps them as
		// separate lines.
		assignDefaultOwner(bl, jilOwner);
		
		// blockListToString also merges each block's lines in place, so the audit loop below reads
		// the merged first line of each block.
		ExecResult er = UserCommand.doCustomShellCommand(user, jil_command+" "+UserCommand.quoteArgs(callbackSpec),  blockListToString(bl)
				, PropertiesUtil.getStringArray(Instance
				.loadEnvironment(myAutoserv)), batchTitle, autosys_command);

		// One audit record per block, taken from its first line and split by getActionTypeDetail.
		// Records are written whatever the exit value, and any failure is only printed.
		try {
			// now let's create audit trail info
			for (Iterator blIT = bl.iterator(); blIT.hasNext();) {
				ArrayList jilCommand = (ArrayList) blIT.next();
				TextLine tl = (TextLine) jilCommand.get(0);
				String text = tl.getText();
				String atd[] = getActionTypeDetail(text);
				AuditInfo.createAudit(user, myAutoserv, atd[0], atd[1], atd[2]);
			}
		} catch(ThreadDeath td) {
			throw td;
		} catch(Throwable x) {
			x.printStackTrace(IxpLog.out);
		}
		return er;

	}


	/**
	 * Any failure other than ThreadDeath falls back to "unknown" type and action, with the full
	 * text kept as the detail.
	 */
	private static String[] getActionTypeDetail(String text) {
		try {
			return getActionTypeDetailx(text);
		}
		catch (ThreadDeath td) {
			throw td;
		}
		catch (Throwable x3) {
			x3.printStackTrace(IxpLog.out);
			return new String [] {"unknown", "unknown", text};
		}
	}
	
	
	/**
	 * Splits at the first colon, then splits the verb on '_'. "insert_job: myjob" gives
	 * {"insert","job"," myjob"}, and "a_b_c: x" keeps only {"a","b"," x"}. A verb such as "x_"
	 * splits into one part and throws at st2[1], which the wrapper turns into the unknown triple.
	 * Null gives three empty strings; text without a colon or an underscore gives
	 * unknown/unknown/text.
	 */
	private static String[] getActionTypeDetailx(String text) {
		if (text == null) return new String[] {"", "", ""};
		if (!text.contains(":")) return new String[] {"unknown", "unknown", text};
		String[] st1 = text.split(":", 2);
		String action = st1[0];
		if (!action.contains("_")) return  new String[] {"unknown", "unknown", text};
		String[] st2 = action.split("_");
		String at = st2[0];
		String aa = st2[1];
		String detail = st1[1];
		return new String[] {at, aa, detail};
	}



	/**
	 * Builds the text sent to jil. Each non-empty block gets a "##ixjil:line=N#" marker, then the
	 * exploded pieces are merged back together, blank lines are dropped, and a final newline ends
	 * the text. Each block list is replaced in place with its merged lines.
	 */
	private static String blockListToString(ArrayList bl) {
		String nl = LINE_SEPARATOR;
		StringBuffer b = new StringBuffer("");
		ArrayList newJilCommand = new ArrayList();
		for (Iterator blIT = bl.iterator(); blIT.hasNext();) {
			
			ArrayList jilCommand = (ArrayList) blIT.next();
			if (jilCommand.size() == 0) continue;
			// The marker carries the original line number and first text of the block, so a jil
			// error can be traced back to the submitted input.
			TextLine first = (TextLine) jilCommand.get(0);
			b.append(nl+"##ixjil:line=" + first.getLineNumber() + "# " + first.getText() + ":" + nl);
			newJilCommand.clear();
			
			for (int i=0; i < jilCommand.size(); i++) {
				TextLine textLine = (TextLine)jilCommand.get(i);
				if (i == 0) {
					newJilCommand.add(textLine);
					continue;
				}
				TextLine lastValidTextLine = (TextLine)newJilCommand.get(newJilCommand.size()-1);
				// Pieces keep their source line number, so a change of number marks a separate
				// source line or an inserted owner line (-1). These are kept as their own lines,
				// while same-numbered pieces are rejoined into one.
				if (textLine.getLineNumber() != lastValidTextLine.getLineNumber()) {
					// we have a system generated line		
					// do NOT try to link it to the last one
					// this record is new to the command
					newJilCommand.add(textLine);
				} else {
					// this text belongs to the last added
					// TextLine added to the list
					String lastText = lastValidTextLine.getText();
					
					// The "[\s]+machine" replacement upstream swallows the whitespace before
					// machine:, so "insert_job: a machine: m1" exploded into "insert_job:a" and
					// "machine:m1". The space restores "insert_job:a machine:m1".
					if (textLine.getText().startsWith("machine:")) {
						// we are in a scenario where we may
						// have been added the machine name
						// to a text line that contains other
						// keywords (that is there is something
						// behind the keyword
						
						// in theory that should be on the 
						// right, so we'll insert a space
						lastText += " ";
					}
					lastValidTextLine.setText(lastText + textLine.getText());
				}
			}
			// Writes the merged lines back into the caller's block, so later readers of bl see the
			// merged form.
			jilCommand.clear();
			jilCommand.addAll(newJilCommand);
			
			
			
			
			for (Iterator it2 = jilCommand.iterator(); it2.hasNext();) {
				TextLine tl  = (TextLine) it2.next();
				if (tl.getText().trim().length() == 0) continue; // eliminate blank lines
				b.append(tl.getText());
				b.append(nl);
			}
		}
		b.append(nl);
		return b.toString();
	}

	
	/**
	 * Each insert_job block with no line starting "owner:" gets the default owner appended,
	 * followed by an explanatory JIL comment line. Other block types are left unchanged. The new
	 * TextLine is numbered -1, so blockListToString never merges it into the previous line.
	 */
	private static void assignDefaultOwner(ArrayList bl, String jilOwner) {
		for (int i=0; i<bl.size(); i++) {
			ArrayList jilCommand = (ArrayList) bl.get(i);
			if (jilCommand.size()==0) continue;
			Object obj0 = jilCommand.get(0);
			// The first element's string form must start with "insert_job:" exactly, which holds
			// after getCleanLineList has normalized the colon.
			if (!obj0.toString().startsWith("insert_job:")) continue;
				
			// this is an insert_job
			boolean hasOwner = false;
			for (int j=0; j < jilCommand.size(); j++) {
				Object obj1 = jilCommand.get(j);
				if (obj1.toString().startsWith("owner:")) {
					hasOwner = true;
					break;
				}
			}
			
			if (!hasOwner) {
				TextLine nbtl = new TextLine(-1, "owner: " + jilOwner + "\n# owner assigned by ixjil");
				jilCommand.add(nbtl);
			}
		}
	}

	


	/**
	 * Groups the cleaned lines into command blocks. A line containing any of the listed verbs
	 * anywhere as a substring starts a new block; quoted lines and every other line join the
	 * current block. Lines that come before the first verb go into a list never added to bl, so
	 * they are not in the result. The resource verbs start blocks here, but getCleanLineList does
	 * not put them on a line of their own.
	 */
	static public ArrayList<ArrayList<TextLine>> getJilBlockList(ArrayList<TextLine> origLines) throws IxpCmdException {
		//break up into command blocks
		
		ArrayList<TextLine> lines = getCleanLineList(origLines);
		
		ArrayList<ArrayList<TextLine>> bl = new ArrayList<ArrayList<TextLine>>();
		
		ArrayList<TextLine> jilCommand = new ArrayList<TextLine>();


		for (Iterator it = lines.iterator(); it.hasNext();) {
			TextLine tl  = (TextLine) it.next();
			String text = tl.getText();

			// Lines starting with a quote are separated quoted values and are never read as verbs,
			// even if they contain one.
			if (text.startsWith("\"")) {
				jilCommand.add(tl);
				continue;
			} 
			
			if (text.indexOf("insert_job") >= 0 
					|| text.indexOf("delete_box") >= 0
					|| text.indexOf("update_job") >= 0
					|| text.indexOf("override_job") >= 0
					|| text.indexOf("insert_machine") >= 0
					|| text.indexOf("update_machine") >= 0
					|| text.indexOf("delete_machine") >= 0
					|| text.indexOf("insert_monbro") >= 0
					|| text.indexOf("update_monbro") >= 0
					|| text.indexOf("delete_monbro") >= 0
					|| text.indexOf("delete_job") >= 0
					|| text.indexOf("insert_resource") >= 0
					|| text.indexOf("update_resource") >= 0
					|| text.indexOf("delete_resource") >= 0) {

				// start a new command list
				jilCommand = new ArrayList();
				// The block is added to bl before it is filled, so later appends through
				// jilCommand land in it.
				bl.add(jilCommand);
				jilCommand.add(tl);
				continue;
			} else {
				jilCommand.add(tl);
				continue;
			}
			
		}
		return bl;
	}
	
	/**
	 * Puts one keyword per line. For lines containing a listed keyword, whitespace around the
	 * colon is removed and a newline is inserted before each keyword; the pieces keep the source
	 * line number. "insert_job : a  owner : b" becomes "", "insert_job:a  " and "owner:b". The
	 * leading empty piece ends up in the preceding block.
	 */
	static public ArrayList<TextLine> getCleanLineList(ArrayList<TextLine> origLines) throws IxpCmdException {
		// explode each line, one keyword to a line, after normalizing
		// the colon that follows each keyword
		
		ArrayList<TextLine> resultLines = new ArrayList<TextLine>();
		
		for (Iterator it = origLines.iterator(); it.hasNext();) {
			TextLine tl  = (TextLine) it.next();
			String text = tl.getText();

			if (text.startsWith("\"")) {
				resultLines.add(tl);
				continue;
			}
			if (text.indexOf("owner") >= 0 
					|| text.indexOf("insert_job") >= 0 
					|| text.indexOf("delete_box") >= 0
					|| text.indexOf("update_job") >= 0
					|| text.indexOf("override_job") >= 0
					|| text.indexOf("machine") >= 0
					|| text.indexOf("insert_monbro") >= 0
					|| text.indexOf("update_monbro") >= 0
					|| text.indexOf("job_type") >= 0
					|| text.indexOf("delete_monbro") >= 0
					|| text.indexOf("delete_job") >= 0) {
				
				
				// "^machine" has no multiline flag, so it only matches at the start of the whole
				// line; "[\s]+machine" needs whitespace before it, which keeps "update_machine:"
				// from being split a second time.
				String exploded = text.replaceAll("owner[\\s]*[:][\\s]*",  "\nowner:")
				.replaceAll("insert_job[\\s]*[:][\\s]*", "\ninsert_job:")
				.replaceAll("delete_box[\\s]*[:][\\s]*", "\ndelete_box:")
				.replaceAll("update_job[\\s]*[:][\\s]*", "\nupdate_job:")
				.replaceAll("override_job[\\s]*[:][\\s]*", "\noverride_job:")
				.replaceAll("insert_machine[\\s]*[:][\\s]*", "\ninsert_machine:")
				.replaceAll("delete_machine[\\s]*[:][\\s]*", "\ndelete_machine:")
				.replaceAll("update_machine[\\s]*[:][\\s]*", "\nupdate_machine:")
				.replaceAll("[\\s]+machine[\\s]*[:][\\s]*", "\nmachine:")
				.replaceAll("^machine[\\s]*[:][\\s]*", "\nmachine:")
				.replaceAll("insert_monbro[\\s]*[:][\\s]*", "\ninsert_monbro:")
				.replaceAll("update_monbro[\\s]*[:][\\s]*", "\nupdate_monbro:")
				.replaceAll("delete_monbro[\\s]*[:][\\s]*", "\ndelete_monbro:")
				.replaceAll("delete_job[\\s]*[:][\\s]*", "\ndelete_job:")
				.replaceAll("job_type[\\s]*[:][\\s]*", "\njob_type:");
				
				// Each pattern consumes only one colon, so "insert_job : : a" becomes
				// "\ninsert_job:: a" and is refused with its line number.
				if (exploded.contains("::")) {
					throw new IxpCmdException("syntax error:consecutive colons:" +
							"near line:"+ tl.getLineNumber());
				}
				for (String piece: exploded.split("[\n]")) {
					resultLines.add(new TextLine(tl.getLineNumber(), piece));
				}
				
				
			} else {
				resultLines.add(tl);
				continue;
			}
			
		}
		return resultLines;
	}
	
	
	/**
	 * Runs with security checks on: quote separation and authorization included.
	 */
	public static ArrayList validateJIL(User user, Instance instance, byte[] data) throws IxpException {
		return validateJIL(user, instance, data, true);
	}
	
	
	/**
	 * Decodes the JIL and checks its line format, then, when doSecurityChecks is set, also splits
	 * quoted sections out into their own lines and authorizes every line. With checks off, the
	 * decoded lines are returned after the format check only.
	 */
	public static ArrayList validateJIL(User user, Instance instance, byte[] data, boolean doSecurityChecks) throws IxpException {
		IxpLog.out.println("prep text");
		IxjilUtil.removeComments(data);

		// The bytes are decoded with the platform default charset, after removeComments has worked
		// on the array.
		ArrayList orig = TextLine.getTextLineList(new String(data));
		ArrayList lines = new ArrayList(orig.size() * 2); 

		
		ArrayList tokens = new ArrayList();
		StringBuilder sb = new StringBuilder();
		
		for (Iterator it = orig.iterator(); it.hasNext();) {
			TextLine tl  = (TextLine) it.next();
			
			
			// With checks off, quoted sections stay inside their lines, because the separation
			// step below is skipped.
			if (!doSecurityChecks) {
				lines.add(tl);
				continue;
			}
			
			// tokens and sb are scratch buffers shared by every line; each resulting token becomes
			// its own TextLine with the source line number.
			IxjilUtil.separateQuotes(tokens, sb, tl.getLineNumber(), tl.getText());
			for (Iterator it2 = tokens.iterator(); it2.hasNext();) {
				lines.add(new TextLine(tl.getLineNumber(), (String) it2.next()));
			}
		}

		
		// validate the syntax of the JIL file
		
		IxjilUtil.validateJilLineFormat(lines);


		IxpLog.out.println("ixjil:begin line validation");
		
		if (!doSecurityChecks) {
			return lines;
		}
		
		
		// Authorization runs after the format check, so a malformed file is reported as a format
		// error before any permission error.
		checkJilAuthorization(user, instance, lines);

		return lines;
		
		
	}

	/**
	 * Checks every JIL line against the user's permissions. Filters, owner patterns and name
	 * groups are loaded once, then the scratch lists are refilled for each line. Insert, update
	 * and delete each need a match in their own filter set and also in the read filters. Override
	 * needs the job in both the read-name and override-name groups. Owners, machines and job types
	 * have their own checks. A security failure is rethrown with ":line=N" appended.
	 */
	private static void checkJilAuthorization(User user, Instance instance, ArrayList lines) throws IxpException {
		
		/*
		 * Each line in the JIL is scanned to determine if,for a given
		 * action verb (insert, update, replace, delete), the user
		 * has been granted that right by virtue of his permission set.
		 */

		final String THIS_INSTANCE = instance.getAUTOSERV();

		ArrayList insertList = new ArrayList();
		ArrayList overrideList = new ArrayList();
		ArrayList updateList = new ArrayList();
		ArrayList deleteList = new ArrayList();
		ArrayList machineList = new ArrayList();
		ArrayList ownerList = new ArrayList();
		ArrayList jobTypeList = new ArrayList();
		
		
		// Owner expressions are lower-cased before becoming NameMatch objects, and validOwner
		// lower-cases owners too, so owner matching ignores case.
		String ownerString[] = 
			user.getJobOwnerExpressionsAggregate();

		/* build out the nameMatch objects */

		NameMatch[] rnmArray = new NameMatch[ownerString.length];

		for (int i = 0; i < ownerString.length; i++) {
			// translate all names to lower case
			String userName = ownerString[i].toLowerCase();

			NameMatch rnm = new NameMatch(userName);
			rnmArray[i] = rnm;
		}

		// Decides whether this user may name root as a job owner.
		boolean jobOwnerRootEditAggregate = user.getJobOwnerRootEditAggregate();

		FilterGroup readnames = IxpDaemon.getReadNames(user);
		FilterGroup editnames = IxpDaemon.getEditNames(user);
		FilterGroup overridenames = IxpDaemon.getOverrideNames(user);

		
		// The read filters serve as the second test for insert, update and delete, so a name the
		// user cannot read is refused even when the action filter allows it.
		Filter[] insertfilters = user.getJobReadAggregate();
		ArrayList insertfilters1 = new ArrayList();
		
		for (Filter filter : insertfilters) {
			insertfilters1.add(filter);
		}
		
		Filter[] deleteFilters = user.getJobDeleteFilterAggregate();
		ArrayList deleteFilters1 = new ArrayList();
		
		for (Filter filter : deleteFilters) {
			deleteFilters1.add(filter);
		}
		
		Filter[] updateFilters = user.getJobModifyFilterAggregate();
		ArrayList updateFilters1 = new ArrayList();
		
		for (Filter filter : updateFilters) {
			updateFilters1.add(filter);
		}

		Filter[] jobInsertFilters = user.getJobInsertFilterAggregate();
		ArrayList jobInsertFilters1 = new ArrayList();
		
		for (Filter filter : jobInsertFilters) {
			jobInsertFilters1.add(filter);
		}

		IxpLog.out.println("ixjil:begin line processing");
		
		for (Iterator it = lines.iterator(); it.hasNext();) {
			TextLine tl = (TextLine) it.next();
			String text = tl.getText();

			// Quoted values are skipped, so a keyword inside a quoted command or description is
			// not treated as JIL syntax.
			if (text.startsWith("\""))
				continue;
			
			
			try  {
				/* This method adds the Name of the "object" being manipulated to
				 * one of the lists 
				 */
				
				insertList.clear();
				updateList.clear();
				deleteList.clear();
				overrideList.clear();
				machineList.clear();
				ownerList.clear();
				jobTypeList.clear();
				
				// The lists are cleared just above, so each line is checked only on the names it
				// contains.
				updateJobNameLists(text, insertList, updateList,
						deleteList, overrideList, ownerList,
						machineList, jobTypeList);
				/*  now check against the permissions Arrays */

				validInsertOrDelete(THIS_INSTANCE, insertList, insertfilters1, jobInsertFilters1);
				validUpdate(THIS_INSTANCE, updateList, insertfilters1, updateFilters1);
				validInsertOrDelete(THIS_INSTANCE, deleteList, insertfilters1, deleteFilters1);
				validOverride(THIS_INSTANCE, overrideList, readnames, overridenames);
				validOwner(user, rnmArray, jobOwnerRootEditAggregate, ownerList);
				validMachineAction(text,user.getMachineEditAggregate(), THIS_INSTANCE, machineList);
				IxjilUtil.validJobTypeList(jobTypeList, instance);
			}
			catch (IxpSecurityException x2) {
				x2.printStackTrace(IxpLog.out);
				// Only security exceptions get the line number appended; any other exception
				// propagates unchanged.
				throw new IxpSecurityException(x2.getMessage() +":line="+tl.getLineNumber());
				
			}
		} // for each line
	}

	/**
	 * Each machine named on the line needs edit access on this instance; the error quotes the
	 * whole line.
	 */
	private static void validMachineAction(String text, UGTupleSet machineAggregate, String THIS_INSTANCE, ArrayList machineList)
			throws IxpSecurityException {
		
		
		for (Iterator it = machineList.iterator(); it.hasNext();) {
			String myVal = (String) it.next();
			if (!machineAggregate.hasAccess(THIS_INSTANCE, myVal)) {
				throw new IxpSecurityException("machine not authorized:"                                                            
						+ text);                                        
					}
						
		}
	}

	/**
	 * A user named exactly "ixpAdmin" (case-sensitive) may assign any owner. For everyone else,
	 * "root" or "root@anything" needs the root-edit right, and any other owner must match one of
	 * the user's owner patterns. For example "ROOT@hostx" is lower-cased and handled by the root
	 * rule.
	 */
	private static void validOwner(User user, NameMatch[] rnmArray,
			boolean jobOwnerRootEditAggregate, ArrayList ownerList) throws IxpSecurityException {
		if (user.getName().equals("ixpAdmin")) {
			// accept anything
			return;
		}
		for (int i=0; i<ownerList.size(); i++) {
			String owner = ownerList.get(i).toString().toLowerCase();
			if (owner.equals("root") || owner.startsWith("root@")) {
				if (jobOwnerRootEditAggregate) {
					continue;
				}
				throw new IxpSecurityException("User does not have authorization to assign root owner:"+user.getName()+":");
			}
			boolean isOk = IxjilUtil.validNonRootOwner(rnmArray, owner);
			if (!isOk) {
				throw new IxpSecurityException("User does not have authorization to assign owner:"+owner);
			}
		}
	}

	/**
	 * Every name in the list must pass, and the first failure throws.
	 */
	private static void validUpdate(final String THIS_INSTANCE, ArrayList updateList, ArrayList insertfilters1, ArrayList updateFilters1) throws IxpSecurityException {
		
		/**
		 * we disallow all updates where no update filter match is found
		 * 
		 */
		
		for (int i = 0; i < updateList.size(); i++) {
			String jobName = (String) updateList.get(i);
			validUpdate(THIS_INSTANCE, jobName, insertfilters1, updateFilters1);
		}
	}
	
	/**
	 * Looks up name^instance in the internal user's read names and throws "Job not found" if the
	 * entry is absent.
	 */
	private static void checkJobNotFound(final String THIS_INSTANCE, String jobName) throws IxpException {

		String jobNameX = jobName+"^"+THIS_INSTANCE;
		Object f = IxpDaemon.getReadNames(User.getInternal()).get(jobNameX);
		if (f == null) {
			throw new IxpSecurityException("Job not found:"
					+ jobName);
		}
	}
	
	/**
	 * Two separate passes: at least one AttributeFilter among the modify filters must accept the
	 * instance and job name, then one among the read filters. Other Filter types are ignored, so
	 * an empty list or one without AttributeFilters refuses every name.
	 */
	private static void validUpdate(final String THIS_INSTANCE, String jobName, ArrayList insertfilters1, ArrayList updateFilters1) throws IxpSecurityException {
		String jobNameX = jobName+"^"+THIS_INSTANCE;
		boolean insertOk = false;
		boolean updateOk = false;
		
		for (Iterator it = updateFilters1.iterator(); it.hasNext();) {
			Filter filter = (Filter) it.next();
			
			if (!(filter instanceof AttributeFilter)) {
				continue;
			}
			AttributeFilter af = (AttributeFilter)filter;
			if (af.instanceNameOk(THIS_INSTANCE) 
					&& af.jobNameOkForCLI(jobName, THIS_INSTANCE)) {
				updateOk = true;
				break;
			}
		}
		if (!updateOk) {
			throw new IxpSecurityException("Unauthorized JIL request:job name="+jobName);
		}
		for (Iterator it = insertfilters1.iterator(); it.hasNext();) {
			
			Filter filter = (Filter) it.next();
			if (!(filter instanceof AttributeFilter)) {
				continue;
			}
			AttributeFilter af = (AttributeFilter)filter;

			if (af.instanceNameOk(THIS_INSTANCE) 
					&& af.jobNameOkForCLI(jobName, THIS_INSTANCE)) {
				insertOk = true;
				break;
			}
		}
		if (!insertOk) {
			throw new IxpSecurityException("Unauthorized JIL request:job name="+jobName);
		}
	}
	
	/**
	 * Every name in the list must pass, and the first failure throws.
	 */
	private static void validOverride(final String THIS_INSTANCE, ArrayList overrideList, FilterGroup readnames, FilterGroup editnames) throws IxpSecurityException {
		for (int i = 0; i < overrideList.size(); i++) {
			String jobName = (String) overrideList.get(i);
			validOverride(THIS_INSTANCE, jobName, readnames, editnames);
			
		}
	}
	
	/**
	 * The key has the form name^AUTOSERV, e.g. "jobA^ACE", and must be present in both groups; the
	 * number in the message tells which lookup failed.
	 */
	private static void validOverride(final String THIS_INSTANCE, String jobName, FilterGroup readnames, FilterGroup editnames) throws IxpSecurityException {
		String jobNameX = jobName+"^"+THIS_INSTANCE;
		Object f = readnames.get(jobNameX);
		if (f == null) {
			throw new IxpSecurityException("Unauthorized override request(1):job name="+jobName);
		}
		f = editnames.get(jobNameX);
		if (f == null) {
			throw new IxpSecurityException("Unauthorized override request(2):job name="+jobName);
		}
	}
	
	/**
	 * Every name in the list must pass; altFilters1 holds the insert or the delete filters,
	 * depending on the caller.
	 */
	private static void validInsertOrDelete(final String THIS_INSTANCE, ArrayList nameList, ArrayList insertfilters1, ArrayList altFilters1) throws IxpSecurityException {
		for (Iterator it = nameList.iterator(); it.hasNext();) {
			String jobName = (String) it.next();
			validInsertOrDelete(THIS_INSTANCE, jobName, insertfilters1, altFilters1);
		}
		
	}
	
	/**
	 * Same two-pass test as validUpdate, with the action-specific filters first and the read
	 * filters second. Both failures give the same message.
	 */
	private static void validInsertOrDelete(final String THIS_INSTANCE, String jobName, ArrayList insertfilters1, ArrayList altFilters1) throws IxpSecurityException {
		boolean insertOk = false;
		boolean altOk = false;
		
		for (Iterator it = altFilters1.iterator(); it.hasNext();) {
			Filter filter = (Filter) it.next();
			if (!(filter instanceof AttributeFilter)) {
				continue;
			}
			AttributeFilter af = (AttributeFilter)filter;
			if (af.instanceNameOk(THIS_INSTANCE) 
					&& af.jobNameOkForCLI(jobName, THIS_INSTANCE)) {
				altOk = true;
				break;
			}
		}
		if (!altOk) {
			throw new IxpSecurityException("Unauthorized JIL request:job name="+jobName);
		}
		for (Iterator it = insertfilters1.iterator(); it.hasNext();) {
			
			Filter filter = (Filter) it.next();
			if (!(filter instanceof AttributeFilter)) {
				continue;
			}
			AttributeFilter af = (AttributeFilter)filter;
			if (af.instanceNameOk(THIS_INSTANCE) 
					&& af.jobNameOkForCLI(jobName, THIS_INSTANCE)) {
				insertOk = true;
				break;
			}
		}
		if (!insertOk) {
			throw new IxpSecurityException("Unauthorized JIL request:job name="+jobName);
		}
	}
	
	
	/**
	 * Collects the object names a JIL line acts on into the caller's lists. Lines with none of the
	 * eight keywords are skipped at once; the *_machine verbs get through because they contain
	 * "machine". Each keyword is moved to its own piece, and the first whitespace-separated word
	 * after the colon is recorded. For example "insert_job: a  owner: b@h" adds "a" to insertList
	 * and "b@h" to ownerList.
	 */
	private static void updateJobNameLists(String text, ArrayList insertList, ArrayList updateList, ArrayList deleteList, ArrayList overrideList, ArrayList ownerList, ArrayList machineList, ArrayList<String> jobTypeList) 
	{

		/* if the keyword "machine" is in the string, it may require special
		 * permission, so we note the line index parm here for validation after
		 * the fact
		 */
		
		if (text.indexOf("insert_job") < 0 
				&& text.indexOf("owner") < 0
				&& text.indexOf("machine") < 0
				&& text.indexOf("update_job") < 0
				&& text.indexOf("job_type") < 0
				&& text.indexOf("override_job") < 0
				&& text.indexOf("delete_box") < 0
				&& text.indexOf("delete_job") < 0)
			return;

		// Same normalization as getCleanLineList, but with no "::" check; the trim removes the
		// newline placed in front of the first keyword.
		String[] pieces = text.replaceAll("insert_job[\\s]*[:][\\s]*",  "\ninsert_job:")
				.replaceAll("update_job[\\s]*[:][\\s]*", "\nupdate_job:")
				.replaceAll("delete_job[\\s]*[:][\\s]*", "\ndelete_job:")
				.replaceAll("delete_box[\\s]*[:][\\s]*", "\ndelete_box:")
				.replaceAll("insert_machine[\\s]*[:][\\s]*", "\ninsert_machine:")
				.replaceAll("update_machine[\\s]*[:][\\s]*", "\nupdate_machine:")
				.replaceAll("delete_machine[\\s]*[:][\\s]*", "\ndelete_machine:")
				.replaceAll("^machine[\\s]*[:][\\s]*", "\nmachine:")
				.replaceAll("[\\s]+machine[\\s]*[:][\\s]*", "\nmachine:")
				.replaceAll("delete_box[\\s]*[:][\\s]*", "\ndelete_box:")
				.replaceAll("override_job[\\s]*[:][\\s]*", "\noverride_job:")
				.replaceAll("owner[\\s]*[:][\\s]*", "\nowner:")
				.replaceAll("job_type[\\s]*[:][\\s]*", "\njob_type:")
				.trim().split("[\\n]");
		
		for (int i=0; i < pieces.length; i++) {
			pieces[i] = pieces[i].trim();
		}

		// The order of these entries must match the index checks below. A bare "machine:" piece
		// matches no entry, so only names from the insert/update/delete_machine verbs reach
		// machineList. delete_box feeds deleteList, and an empty value such as "owner:" adds "".
		String delim[] = {"insert_job:", "insert_machine:" ,"delete_machine:", "update_machine:","owner:" ,"update_job:" , "delete_job:", "delete_box:", "override_job:", "job_type:"};
		
		for (int i=0; i < pieces.length; i++) {
			String piece = pieces[i];
			if (piece.startsWith(delim[0])) {
				insertList.add(piece.substring(delim[0].length()).split("[\\s]+")[0]);
			} else if (piece.startsWith(delim[1])) {
				machineList.add(piece.substring(delim[1].length()).split("[\\s]+")[0]);
			} else if (piece.startsWith(delim[2])) {
				machineList.add(piece.substring(delim[2].length()).split("[\\s]+")[0]);
			}else if (piece.startsWith(delim[3])) {
				machineList.add(piece.substring(delim[3].length()).split("[\\s]+")[0]);
			} else if (piece.startsWith(delim[4])) {
				// owner
				ownerList.add(piece.substring(delim[4].length()).split("[\\s]+")[0]);
			} else if (piece.startsWith(delim[5])) {
				updateList.add(piece.substring(delim[5].length()).split("[\\s]+")[0]);
			} else if (piece.startsWith(delim[6])) {
				deleteList.add(piece.substring(delim[6].length()).split("[\\s]+")[0]);
			} else if (piece.startsWith(delim[7])) {
				deleteList.add(piece.substring(delim[7].length()).split("[\\s]+")[0]);
			} else if (piece.startsWith(delim[8])) {
				overrideList.add(piece.substring(delim[8].length()).split("[\\s]+")[0]);
			} else if (piece.startsWith(delim[9])) {
				jobTypeList.add(piece.substring(delim[9].length()).split("[\\s]+")[0]);
			}
		}
	}

	
	/**
	 * Same checks as ixAutostatus; only the result type differs.
	 */
	public static ExecResult2 ixAutostatus2(
			CLIID cliid, String autoserv, String restOfCommand
			) throws IxpException {
		ExecResult er = ixAutostatus(cliid, autoserv, restOfCommand);


		return new ExecResult2(er);
	}

	/**
	 * Same checks as ixJob_depends; only the result type differs.
	 */
	public static ExecResult2 ixJob_depends2(
			CLIID cliid, String autoserv, String restOfCommand
			) throws IxpException {
		ExecResult er = ixJob_depends(cliid, autoserv, restOfCommand);


		return new ExecResult2(er);
	}

	
	/**
	 * Screens and runs job_depends. It rejects duplicate arguments and -D or -S clusters, resolves
	 * the user and instance, and takes the token after the first -J as the job name. It allows at
	 * most one of -c, -d and -t, then sends -c requests to doMinusC and everything else, -t
	 * included, to doMinusD. Only ThreadDeath is caught here, so other exceptions reach the caller
	 * unwrapped.
	 */
	public static ExecResult ixJob_depends(CLIID cliid, 
			String autoserv, String restOfCommand
			) throws IxpException {

		String myRestOfCommand = IxautorepUtil.cleanupCLIArgs(restOfCommand, new char[]{'d','t','c','w','e','s','r'});
		IxpLog.out.println("ixJob_depends:clyde="+cliid);
		IxpLog.out.println("ixJob_depends:autoserv="+autoserv);
		IxpLog.out.println("ixJob_depends:restOfCommand="+myRestOfCommand);
		// check for duplicate args
		IxsendeventUtil.checkForDuplicateArguments(myRestOfCommand);
		
		// verify the validity of all tokens
		String[] tokens = myRestOfCommand.split("[ ]");
		// The cluster letters here are c, d, t, s, e and w, so "-cD" or "-wS01" is refused.
		for (String token : tokens) {
			if (token == null) continue;
			String token2 = token.trim();
			if (Pattern.matches("[\"]?[-][cdtsew]+[D].*", token2)) {
				throw new IxpSecurityException("-D not supported");
			}
			if (Pattern.matches("[\"]?[-][cdtsew]+[S].*", token2)) {
				throw new IxpSecurityException("-S not supported");
			}
		}
		
		try{
			User user = User.getUser(cliid);
			Instance instance = Instance.getInstance(null, autoserv);
			if (instance == null) {
				throw new IxpCmdException("invalid AUTOSERV:" + autoserv);
			}
			if (!instance.refreshEnabled()) {
				throw new IxpCmdException("ixjob_depends:" + autoserv + ":disabled");
			}

			
			String jobName = "";
			
			// The loop stops one short of the end, so a -J with no following token, or no -J at
			// all, leaves the job name as "".
			String[] pieces = NameMatch.getTokens(myRestOfCommand,  ' ', false);
			for (int i = 0; i < pieces.length - 1; i++) {
				String piece = pieces[i];
				
				if (piece.toUpperCase().equals("-J")) {
					jobName = pieces[i+1];
					break;
				}
			}
			
			IxpLog.out.println("ixJob_depends:job="+jobName);
			
			
			// The appended " -w" means a trailing mode flag still has a space after it: "-J x -c"
			// becomes "job_depends -J x -c -w", which contains " -C " once upper-cased.
			String cmd2 = "job_depends " + myRestOfCommand + " -w";
			
					
			int numberOfModes = 0;
			
			if (cmd2.toUpperCase().indexOf(" -C ")>=0) {
				numberOfModes++;
			}
			if (cmd2.toUpperCase().indexOf(" -D ")>=0) {
				numberOfModes++;
			}			
			if (cmd2.toUpperCase().indexOf(" -T ")>=0) {
				numberOfModes++;
			}
			
			if (numberOfModes>1) {
				throw new IxpCmdException("ixjob_depends: invalid parameters: "
						+ "only one of [-c,-d,-t] accepted");
			}
			ExecResult er;
			
			if (cmd2.toUpperCase().indexOf(" -C ")>=0) {
				er = IxJob_dependsUtil.doMinusC(user, instance, cmd2, jobName);
			} else {
				er  = IxJob_dependsUtil.doMinusD(user, instance, cmd2, jobName);
			}
			
			return er;

			
		}
		catch (ThreadDeath td) {
			throw td;
		}
	}

	/**
	 * Screens and runs autostatus. User and account checks match ixAutorep. A -J job must be
	 * accepted by one of the user's read AttributeFilters, and every -G global needs global read
	 * access. A request with neither flag runs as plain "autostatus", and its other arguments are
	 * dropped.
	 */
	public static ExecResult ixAutostatus(CLIID cliid, 
			String autoserv, String restOfCommand
			) throws IxpException {

		String myRestOfCommand = IxautorepUtil.cleanupCLIArgs(restOfCommand, new char[]{});
		IxpLog.out.println("ixAutostatus:clyde="+cliid);
		IxpLog.out.println("ixAutostatus:autoserv="+autoserv);
		IxpLog.out.println("ixAutostatus:restOfCommand="+myRestOfCommand);
		// check for duplicate args
		IxsendeventUtil.checkForDuplicateArguments(myRestOfCommand);
		
		try{
			
			// The name is tried as given, then lower-cased, both times as the internal user.
			User user = IxpDaemon.getUser(User.getInternal(), cliid.getUsername());
	
			if (user == null ) {
				user = IxpDaemon.getUser(User.getInternal(), cliid.getUsername().toLowerCase());
			}
			if (user == null ) {
				throw new IxpCmdException("User not found:" + cliid.getUsername());
			}
			
			String uaStatus = user.getAccountStatus();
			if (uaStatus.equalsIgnoreCase("suspended")) {
				throw new IxpSecurityException("user account suspended:"
						+ cliid.getUsername());
			}
			if (user.accountHasExpired()) {
				throw new IxpSecurityException(
						"temporay user account has expired:"
								+ cliid.getUsername());
			}

			user.setHost(cliid.getCanonicalHostName());
			Instance instance = Instance.getInstance(null, autoserv);
			if (instance == null) {
				throw new IxpCmdException("invalid AUTOSERV:" + autoserv);
			}
			
			if (!instance.refreshEnabled()) {
				throw new IxpCmdException("ixautostatus:" + autoserv + ":disabled");
			}

			
			String cmd2 = "autostatus " + myRestOfCommand;
			
			IxpLog.out.println("ixautostatus:command:"+myRestOfCommand+":");
					
			
			if (cmd2.toUpperCase().indexOf(" -J ")>=0) {
				
				
				String[] params = myRestOfCommand.split("[\\s]+");
				for (int i=0; i < params.length; i++) {
					IxpLog.out.println("ixautostatus:param:" + i + ":" + params[i]);
					if (params[i].toUpperCase().equals("-J")) {
						if (i==params.length-1)
							throw new IxpCmdException("job name required");
						
						String jobName = params[i+1];
						
						String jobNameX = jobName +"^"+autoserv;
						
						// Only the first -J is checked, against read filters of type
						// AttributeFilter; other Filter types are skipped.
						Filter[] filters = user.getJobReadAggregate();
						
						boolean foundSomething = false;
						
						for (Filter filter : filters) {
							if (!(filter instanceof AttributeFilter)) {
								continue;
							}
							AttributeFilter af = (AttributeFilter)filter;
							if (af.instanceNameOk(autoserv) && af.jobNameOkForCLI(jobName, autoserv)) {
								foundSomething = true;
								break;
							}
						}
						
						if (!foundSomething) {
			
							throw new IxpSecurityException("Unauthorized ixautostatus request:job name="+jobName);
						
						}
						
						break;
					}
				}
			} else if (cmd2.toUpperCase().indexOf(" -G ")>=0) {
				
				
				String[] params = myRestOfCommand.split("[\\s]+");
				for (int i=0; i < params.length; i++) {
					IxpLog.out.println("ixautostatus:param:" + i + ":" + params[i]);
					if (params[i].toUpperCase().equals("-G")) {
						if (i==params.length-1)
							throw new IxpCmdException("global required");
						
						// A global name may hold spaces: tokens are joined until one starts with
						// "-" or index 20 is reached. For example ["-G","MY","VAR","-x"] gives "MY
						// VAR".
						String globalName = params[i+1];
						int index = i+2;
						
						// The index limit of 20 keeps the name from growing past params[19],
						// whatever the argument count.
						while (true) {
							if (index < 20) {
								
								if (params.length >= (index + 1)) {
									String testVar = params[index];
									if (!testVar.startsWith("-")) {
										globalName += (" " + testVar);
										++index;
									} else {
										break;
									}
								} else {
									break;
								}
							} else {
								break;
							}
						}
						
						
						
						IxpLog.out.println("global:"+globalName);
						if (!user.getGlobalReadAggregate().hasAccessForCLI(autoserv, globalName)) {
							throw new IxpSecurityException("Unauthorized ixautostatus request:global="+globalName);
						}
					}
				}
			} else {
				// Without -J or -G the user's arguments are dropped, so the command is just
				// "autostatus".
				cmd2 = "autostatus";
			}
			

		
			// autostatus runs through the instance's sendevent shell command, with the AUTOSERV
			// environment.
			ExecResult er = UserCommand.doCustomShellCommand(user, cmd2,  PropertiesUtil
					.getStringArray(Instance.loadEnvironment(autoserv)),  
					instance.getSENDEVENT_SHELL_COMMAND());
			return er;
		}
		catch (ThreadDeath td) {
			throw td;
		}
		catch (IxpException x3) {
			throw x3;
		}
		catch (Throwable x2) {
			throw new IxpException(x2);
		}
	}
	
	public final static void main(String[] args) throws Exception {

		
		String cmd = "ixautorep -J foo -L 0 -q";
	}


	/*
	 * This method returns whether or not a simple -L0 is present.
	 */
	public static boolean isSimpleLZero(String parms) {
		// Logs only when the answer is true.
		boolean rc = isSimpleLZerox(parms);
		if (rc) {
			IxpLog.out.println("simple level-0:"+rc);
		}
		return rc;
		
	}
	
	/**
	 * A '%' wildcard always means no. Two passes of replacing double spaces collapse runs of up to
	 * four spaces into one. Padding with spaces lets a flag at either end match. For example "-J
	 * foo -L  0" becomes " -J foo -L 0 " and returns true; only the -L0, -L 0, -l0 and -l 0 forms
	 * count.
	 */
	private static boolean isSimpleLZerox(String parms) {
		String cmd = parms;
		if (cmd.contains("%")) return false;
		cmd = cmd.replaceAll("  ", " ");
		cmd = cmd.replaceAll("  ", " ");
		cmd = " " + cmd + " ";
		if (cmd.contains(" -L0 ")) return true;
		if (cmd.contains(" -L 0 ")) return true;
		if (cmd.contains(" -l0 ")) return true;
		if (cmd.contains(" -l 0 "))	return true;
		return false;
	}

	/**
	 * Takes a collection of global^instance strings and runs autorep -q
	 * once per three-character name prefix and instance, concatenating the results.
	 */
	public static String getAutorepMinusQBatch(
			CLIID cliid,
			ArrayList<String> globals,
			HashSet<String>globalSet2) throws IxpException  {
		
		// Runs at most one "autorep -J <prefix>% -q" per distinct three-character prefix and
		// instance, and joins the outputs under "#" headings. A prefix with empty output adds a
		// "No JIL content" line, and any non-zero exit throws with the output. globalSet2 goes to
		// ixAutorep, which turns logging off and passes the set to the -q filter.
		String heritage = "";
		HashSet<String> doneBatches = new HashSet<String>();
		
		String c0 = "";
		
		// Sorts the caller's list in place, so entries sharing a prefix come together.
		Collections.sort(globals);
		
		for (Iterator git = globals.iterator(); git.hasNext(); ) {
			String instanceGlobal = (String) git.next();
			// Each entry is expected in the form global^instance; the part after '^' chooses the
			// AUTOSERV for that run.
			String tokens[] = NameMatch.getTokens(instanceGlobal, '^', false);
			String global = tokens[0];
			String instance2 = tokens[1];
			String heritage2 = "";
			
			// Names shorter than three characters get an empty prefix.
			if (global.length() >= 3) {
				heritage2 = global.substring(0, 3);
			}
			// doneBatches.add returns false for a prefix^instance pair already run, so "ABC_1^X"
			// and "ABC_2^X" give one run of "ABC%" on X. An empty prefix is skipped only while no
			// earlier prefix has been set.
			if ((heritage2.length() == 0 && heritage.length() == 0)
					|| !doneBatches.add(heritage2 + "^" + instance2)) {
				continue;
			}
			heritage = heritage2;
			IxpLog.out.println("autorep batch:"+heritage);

			// The double space in the argument is normalized by ixAutorep's argument cleanup.
			String cmd = "-J "+ heritage + "%" + "  -q";
			
			ExecResult er = ixAutorep(cliid, instance2, cmd, globalSet2);
			if (er.getExitValue() != 0) {
				throw new IxpException("unable to execute autorep:" + er.getOutput());
			}
			
			// A blank result still leaves a comment line, so the output records every prefix that
			// was queried.
			if (er.getOutput().trim().length() == 0) {
				String comment = "# No JIL content for " + heritage + "%" + "\n";
				c0 += comment;
				continue;
			}
			
			String comment = "\n#\n# JIL result for " + heritage + "%" + "\n#\n\n";
			c0 += comment;
			c0 += er.getOutput();
		}
		return c0;
	}
	
	
}
