/*
 * Prepares a command-line argument string for an external command and filters that command's text
 * output down to what a User may read. cleanupCLIArgs calls cleanupCLIArgsX over and over until
 * the string stops changing. Each call splits flags joined to values, quotes tokens that hold
 * shell-special characters, separates -J, -N and -G from their values and rejects some -S and -D
 * forms. The checkMinus*Result methods each take the command and its raw output, and keep only the
 * lines or blocks whose job or group passes the user's read filters. Most of them look up
 * name^autoserv in the group returned by IxpDaemon.getReadNames. All members are static and share
 * no state.
 */
package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpUnsupportedException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.FilterGroup;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.group.tuple.UGTupleSet;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.TextLine;

import java.util.ArrayList;
import java.util.HashSet;

public class IxautorepUtil {
	
	/**
	 * Logs the raw string, then runs the full cleanup with isFirstPass set.
	 */
	public static String cleanupCLIArgs(
			String args, 
			char[] dupeCharArray)
			throws IxpException {
		
		IxpLog.out.println("cleanupCLIArgs():"+args+":" );
		return cleanupCLIArgs(args, dupeCharArray, true);
	}

	/**
	 * Applies cleanupCLIArgsX until one call returns its input unchanged, then turns each ++++
	 * into a space. A ++++ survives every split on single spaces and marks its token for quoting,
	 * so it becomes a real space only here.
	 */
	public static String cleanupCLIArgs(
			String args, 
			char[] dupeCharArray,
			boolean isFirstPass)
			throws IxpException {
		
		// repeat until the arguments no longer change
		String xCurrentArgs = args;
		// x counts calls from 2, so up to 99 calls are made. The exception below fires unless one
		// of the first 98 calls returns its input unchanged.
		int x = 1;
		while (x<100) {
			x++;
			String xNextArgs = 
					IxautorepUtil.cleanupCLIArgsX(
							xCurrentArgs, dupeCharArray, isFirstPass);
			// Stability is checked character for character. A normal pass ends its output with a
			// space, so "a b" becomes "a b ", and only the next call, which yields the same
			// tokens, confirms the result.
			if (xNextArgs.equals(xCurrentArgs)) {
				break;	
			}
			
			IxpLog.out.println( 
					"cleanupCLIArgs("+x+"):"+ xCurrentArgs );
			xCurrentArgs = xNextArgs;
		}
		
		if (x >= 100) {
			throw new IxpException(
					"unable "
					+ "to process:"+args);
		}

		String xTrimmedArgs = xCurrentArgs.trim();
		
		String[] xSplit = xCurrentArgs.split("[ ]");
		StringBuilder xBuilder = new StringBuilder(
				"");
		for (String xString : xSplit) {
			// Example: "01/01/2011++++00:00" becomes "01/01/2011 00:00" and is still one quoted
			// argument.
			while(xString.contains("++++")) {
				xString = xString.replace("++++", " ");
			}
			xBuilder.append(xString);
			xBuilder.append(" ");
		}
		xCurrentArgs = xBuilder.toString().trim();
		
		if (!xCurrentArgs.equals(xTrimmedArgs)) {	// show the last fixed argument string
			IxpLog.out.println("cleanupCLIArgs():"+ xCurrentArgs);
		}
		
		return xCurrentArgs;
	}
	
	/**
	 * Only the target is lower-cased, so entries in containers must be lower case. With {'d','t'},
	 * both 't' and 'T' match, but an entry 'T' would never match.
	 */
	private static boolean contained(
			char[] containers, 
			char target) {
		
		char xlcTarget = Character.toLowerCase( target );
		
		for (char xContainer : containers) {
			if (xContainer==xlcTarget) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * One cleanup pass. If any token is split apart, the pass returns right after that, trimmed.
	 * Otherwise it unquotes, requotes and rewrites each token and joins them with a trailing
	 * space.
	 */
	private static String cleanupCLIArgsX(
			String args, 
			char[] dupeCharArray,
			boolean isFirstPass
			) 
			throws IxpException {
		
		// The host decides the quoting style: on Windows, embedded double quotes are escaped;
		// elsewhere, single quotes are used for them and for $ and backquote.
		String xOS = 	IxpLog.getProperty("os.name");
		xOS = xOS.toLowerCase();
		boolean xIsWindows = xOS.startsWith("win");
		
		// A blank string comes back unchanged, which ends the caller's loop at once.
		if (args.trim().length() == 0) {
			return args;
		}
			
						//  split the "args" on single spaces
		String[] xSplitArgs = 
				args.split("[ ]");
		
		boolean xDidFormat = false;
		
		String[] xQuotedArgs = null;
		
		try {
			ArrayList<String> xArgList = 
					new ArrayList<String>();

			// split a flag joined to its value (e.g. -dVALUE) into "-d" and "-VALUE"
			for (int x = 0; x<xSplitArgs.length; x++) {
				String xSplitArg = xSplitArgs[x];
				// Only a token of three or more characters that starts with '-' is split, and only
				// when its second letter, in either case, is in dupeCharArray; that letter keeps
				// its case. Example with 'd' listed: -Ddx becomes -D and -dx, and the next pass
				// splits -dx into -d and -x.
				if (xSplitArg.length() >= 3) {
					if (xSplitArg.charAt(0) == '-') {
						String xArgCheck = xSplitArg.toLowerCase();
						char xArgChar = xArgCheck.charAt(1);
						if (contained(dupeCharArray, xArgChar)) { 
							String xDupes = "-"+
									xSplitArg.charAt(1);
							String xUnDupes = "-"+
									xSplitArg.substring(2);
							xArgList.add(xDupes);
							xArgList.add(xUnDupes);
							xDidFormat = true;
							continue;
						}
					}
				}
				
				xArgList.add(xSplitArg);
			}
			
			if (xDidFormat) {
				StringBuffer xBuffer1 = 
						new StringBuffer("");
				for (String xArgString : xArgList) {
					xBuffer1.append(xArgString);
					xBuffer1.append(" ");
				}
				return xBuffer1.toString().trim();
			}
			
			xQuotedArgs = 
					xArgList.toArray(new String[0]);
		}
		catch (ThreadDeath td) {
			throw td;
		}
		catch (Throwable t) { 
			// Any failure other than ThreadDeath is logged, and the pass goes on with the tokens
			// as first split.
			t.printStackTrace( IxpLog.out );
			xQuotedArgs = xSplitArgs;
		}
		
		ArrayList<String> xArgList = 
				new ArrayList<String>();

		for (int x=0;x<xQuotedArgs.length;x++) {
			
			String xQArg = xQuotedArgs[x];
			
			boolean xQuoteTheArg = false;
			boolean xUseSingleQuotes = false;

			// if there are existing quotes, then strip them.
			if (xQArg.startsWith("\"") && xQArg.endsWith("\"")) { 
				// Only a matching pair of outer quotes is removed, so a token quoted by an earlier
				// pass is stripped and requoted the same way, e.g. "a=b" stays "a=b".
				xQArg = xQArg.substring(1, xQArg.length()-1);
			}
			else if (xQArg.startsWith("'") && xQArg.endsWith("'")) {
				xQArg = xQArg.substring(1, xQArg.length()-1);
			}
			
			// The ++++ will become spaces, so the token must be quoted to stay one argument.
			if (xQArg.contains("++++")) {
				xQuoteTheArg = true;
			}
			
			// a special char that 
			// needs quoting is found.
			if (
				   xQArg.contains("=")
				|| xQArg.contains(">") 
				|| xQArg.contains("<")
				
				|| xQArg.contains("&")
				|| xQArg.contains("|")
				|| xQArg.contains(":")
				|| xQArg.contains(";")
				
				|| xQArg.contains("?")
				|| xQArg.contains("!")
				|| xQArg.contains("@")
				|| xQArg.contains("*")
				
				|| xQArg.contains("%")
				|| xQArg.contains("[")
				|| xQArg.contains("]")
				|| xQArg.contains("{")
				
				|| xQArg.contains("}")
				|| xQArg.contains("(")
				|| xQArg.contains(")")
				|| xQArg.contains("^")
			) {
				xQuoteTheArg = true;
			}
			
			
			if (xQArg.contains("\"")) {
				xQuoteTheArg = true;
				if (xIsWindows) { 
												// escape embedded double-quotes.

					StringBuilder xBuild = 
							new StringBuilder(
									"");
					
					for (int xC=0;xC<xQArg.length(); xC++) {
						char xChar = xQArg.charAt(xC);
						// A quote already preceded by a backslash is left as is, so a later pass
						// does not escape it twice: a"b becomes "a\"b" and then stays that way.
						if (xChar == '"'
								&& (xC == 0 || xQArg.charAt(xC-1) != '\\')) {
							xBuild.append('\\');
							xBuild.append('"');
						}
						else {
							xBuild.append(xChar);
						}
					}
					
					xQArg = xBuild.toString();
				}
				else {
					xUseSingleQuotes = true;
				}
			}
			
			// POSIX shells expand $ and backquote inside double quotes, so single quotes are
			// forced for them.
			if (!xIsWindows && xQArg.contains("$")) {
				xUseSingleQuotes = true;
				xQuoteTheArg = true;
			}
			
			if (!xIsWindows && xQArg.contains("`")) {
				xUseSingleQuotes = true;
				xQuoteTheArg = true;
			}

			if (xQuoteTheArg) {
				if (xUseSingleQuotes) {
					xQArg = "'"+ xQArg+ "'";
				}
				else {
					xQArg = '"'+ xQArg+ '"';
				}
			}
			
			// Doubles a lone backslash before the closing quote so that it is not read as escaping
			// the quote. Example: C:\dir\ is quoted because of the colon as "C:\dir\" and becomes
			// "C:\dir\\".
			if (!xQArg.endsWith("\\\\\"") && xQArg.endsWith("\\\"")) {
				xQArg = xQArg.substring(0, xQArg.length()-2);
				xQArg = xQArg + "\\\\\"";
			}
		
			// isFirstPass reaches every call from the loop unchanged, so through the two-argument
			// entry point each token is logged on every pass.
			if (isFirstPass) {
				IxpLog.out.println("arg:"+x+":"+xQArg);
			}
			
			// check for -s and -D
			{
				// These checks see the token after quoting, and a quoted token starts with a quote
				// character, so it never fails them.
				checkUnsupportedArg('S', xQArg);
				
				checkUnsupportedArg('D', xQArg);
			}
			
			// A quoted token that starts with -J, in either case, becomes -J plus the rest of its
			// text with the quote characters dropped. The value is requoted on the next pass:
			// "-Ja=b" gives -J and a=b, then -J "a=b".
			if (xQArg.toUpperCase().startsWith("\"-J")) {
				xArgList.add("-J");
				String xJobName = "";
				for (int xX=3;xX<xQArg.length();xX++) {
					if (xQArg.charAt(xX)=='\"') {
						continue;
					}
					xJobName += xQArg.charAt(xX);
				}
				xArgList.add(xJobName);
			}
			else if (xQArg.toUpperCase().startsWith("'-J")) {
				xArgList.add("-J");
				String xJobName = "";
				for (int xX=3;xX<xQArg.length();xX++) {
					if (xQArg.charAt(xX)=='\'') {
						continue;
					}
					xJobName += xQArg.charAt(xX);
				}
				xArgList.add(xJobName);
			}
			else
			if (charTakesPrecedence(xQArg, 'J', new char[] {'E', 'G', 'M', 'A', 'C','N'})) {
				if (xQArg.indexOf("\"") > 0) {
					String xNewArg = "";
					for (int xX=0;xX<xQArg.length();xX++) {
						if (xQArg.charAt(xX)=='\"') {
							continue;
						}
						xNewArg += xQArg.charAt(xX);
					}
					xQArg = xNewArg;
				}
				if (xQArg.toUpperCase().startsWith("-J")) {
					xArgList.add("-J");
					xArgList.add(xQArg.substring(2));
				}
				else {
					int xIndex = xQArg.toUpperCase().indexOf("J");
					xArgList.add(xQArg.substring(0, xIndex));
					xArgList.add("-J");
					xArgList.add(xQArg.substring(xIndex+1));
				}
			}
			else if (xQArg.toUpperCase().startsWith("\"-N")) {
				xArgList.add("-N");
				String xJobName = "";
				for (int xX=3;xX<xQArg.length();xX++) {
					if (xQArg.charAt(xX)=='\"') {
						continue;
					}
					xJobName += xQArg.charAt(xX);
				}
				xArgList.add(xJobName);
			}
			else if (xQArg.toUpperCase().startsWith("'-N")) {
				xArgList.add("-N");
				String xJobName = "";
				for (int xX=3;xX<xQArg.length();xX++) {
					if (xQArg.charAt(xX)=='\'') {
						continue;
					}
					xJobName += xQArg.charAt(xX);
				}
				xArgList.add(xJobName);
			}
			else if (charTakesPrecedence(xQArg, 'N', new char[] {'E', 'J', 'M', 'A', 'C','G'})) {
				if (xQArg.indexOf("\"") > 0) {
					String xNewArg = "";
					for (int xX=0;xX<xQArg.length();xX++) {
						if (xQArg.charAt(xX)=='\"') {
							continue;
						}
						xNewArg += xQArg.charAt(xX);
					}
					xQArg = xNewArg;
				}
				if (xQArg.toUpperCase().startsWith("-N")) {
					xArgList.add("-N");
					xArgList.add(xQArg.substring(2));
				}
				else {
					int xIndex = xQArg.toUpperCase().indexOf("N");
					xArgList.add(xQArg.substring(0, xIndex));
					xArgList.add("-N");
					xArgList.add(xQArg.substring(xIndex+1));
				}
			}
			else if (xQArg.toUpperCase().startsWith("\"-G")) {
				xArgList.add("-G");
				String xJobName = "";
				for (int xX=3;xX<xQArg.length();xX++) {
					if (xQArg.charAt(xX)=='\"') {
						continue;
					}
					xJobName += xQArg.charAt(xX);
				}
				xArgList.add(xJobName);
			}
			else if (xQArg.toUpperCase().startsWith("'-G")) {
				xArgList.add("-G");
				String xJobName = "";
				for (int xX=3;xX<xQArg.length();xX++) {
					if (xQArg.charAt(xX)=='\'') {
						continue;
					}
					xJobName += xQArg.charAt(xX);
				}
				xArgList.add(xJobName);
			}
			else if (charTakesPrecedence(xQArg, 'G', new char[] {'E', 'J', 'M', 'A', 'C','N'})) {
				if (xQArg.indexOf("\"") > 0) {
					String xNewArg = "";
					for (int xX=0;xX<xQArg.length();xX++) {
						if (xQArg.charAt(xX)=='\"') {
							continue;
						}
						xNewArg += xQArg.charAt(xX);
					}
					xQArg = xNewArg;
				}
				if (xQArg.toUpperCase().startsWith("-G")) {
					xArgList.add("-G");
					xArgList.add(xQArg.substring(2));
				}
				else {
					int xIndex = xQArg.toUpperCase().indexOf("G");
					xArgList.add(xQArg.substring(0, xIndex));
					xArgList.add("-G");
					xArgList.add(xQArg.substring(xIndex+1));
				}
			}
			else {
				xArgList.add(xQArg);
			}
		}
		
		StringBuffer xBuffer = 
				new StringBuffer("");
		for (int a=0;a<xArgList.size();a++) {
			xBuffer.append(xArgList.get(a).toString());
			xBuffer.append(" ");
		}
		return xBuffer.toString();
	}
	
	/**
	 * Needs more than two characters and a leading '-', so a bare flag such as -J never matches.
	 * It then logs and returns the check below.
	 */
	private static boolean charTakesPrecedence(
			String command,
			char testForPrecedence,
			char[] charArray
			) {
		
		if (command.length() <= 2) {
			return false;
		}
		
		if (!command.startsWith("-")) {
			return false;
		}
		
		boolean xPrecedence = charTakesPrecedencex(
				command,
				testForPrecedence,
				charArray);
		
		IxpLog.out.println(
				"precedence:"
				+"-"+testForPrecedence
				+":"+xPrecedence+":"+command);
		return xPrecedence;
	}
	
	/**
	 * True when testForPrecedence occurs in the upper-cased command and no letter of charArray
	 * occurs before its first occurrence; letters that are absent are ignored. Letters must be
	 * upper case to be found. Example: in -xJfoo, J is at 2 and none of E, G, M, A, C, N occur, so
	 * the result is true.
	 */
	private static boolean charTakesPrecedencex(
		String command,
		char testForPrecedence,
		char[] charArray
		) {

		if (command.length() == 0) {
			return false;
		}
		
		if (!command.startsWith("-")) {
			return false;
		}
		
		// -s never takes precedence
		if (command.startsWith("-s")) {
			return false;
		}
		
		String xCommand = command.toUpperCase();
        
        int xTestForPrecedenceIndex =
        		xCommand.indexOf(testForPrecedence);
        
		if (xTestForPrecedenceIndex==-1) {
			return false;
		}
		
		for (char xChar: charArray) {
        	int xCharIndex = xCommand.indexOf(xChar);
        	if (xCharIndex==-1) {
        		continue;
        	}
        	
        	if (xCharIndex<xTestForPrecedenceIndex) {
        		return false;
        	}
        }
		
		return true;
	}
	
	/**
	 * Throws IxpUnsupportedException when a token starting with '-' holds unsuppArgChar after its
	 * first character. Tokens starting with -A, -C or -M (either case), -q or -s are exempt. So is
	 * a token where J, E or G (either case) appears after the first character and before
	 * unsuppArgChar. unsuppArgChar itself is searched case-sensitively. With 'D': -D and -xD
	 * throw, -JD passes, -DJ throws.
	 */
	private static void checkUnsupportedArg(
			char unsuppArgChar, 
			String arg) 
			throws IxpUnsupportedException {
		
		// This early return also keeps charAt(0) below from failing on an empty string.
		if (arg.trim().length() == 0) {
			return;
		}
		
		if (
				arg.startsWith("-A")
				|| arg.toUpperCase().startsWith("-C")
				|| arg.toUpperCase().startsWith("-M")

				|| arg.startsWith("-q")
				|| arg.startsWith("-s")
		) {
			
		}
		else {
			int xJ = arg.toUpperCase().indexOf("J");
			int xE = arg.toUpperCase().indexOf("E");
			int xG = arg.toUpperCase().indexOf("G");

			int xCharIndex = arg.indexOf(unsuppArgChar);
			if (arg.charAt(0)=='-'
					&& xCharIndex > 0
					&& xJ < 0 && xE < 0 && xG < 0) {
				IxpLog.out.println(
					"-"+unsuppArgChar+" not supported"
						+":j="+xJ
						+":e="+xE
						+":char="+xCharIndex
						);
				throw new IxpUnsupportedException(
						"-"+unsuppArgChar+" not supported"
				);
			}
			else if (
					(
						   xJ > 0
						&& xJ < xCharIndex
					)
					||
					(
						   xE > 0
						&& xE < xCharIndex
					)
					||
					(
						   xG > 0
						&& xG < xCharIndex
					)
					) {
				
			}
			else if (arg.charAt(0)=='-'
					&& xCharIndex > 0
					) {
				IxpLog.out.println(
						"-"+unsuppArgChar+" not supported"
						+":j="+xJ
						+":e="+xE
						+":g="+xG
						+":char="+xCharIndex
						);
				throw new IxpUnsupportedException(
						"-"+unsuppArgChar+" not supported"
				);
			}
		}
	}
	
	/**
	 * Each line that IxCmd.isJobLine accepts opens a section named by its first token. The
	 * section, starting with that line, is kept only if name^autoserv is in the read group. Lines
	 * before the first job line are always kept, and every kept line gets a newline, the last one
	 * included.
	 */
	public static String checkMinusDResult(
			User user, 
			String autoserv, 
			String command, 
			String result)
			throws IxpException {
		
		FilterGroup xReadAccessFilters = IxpDaemon.getReadNames(user);
		
		StringBuffer xFilteredBuffer = 
				new StringBuffer("");
		
		String[] xSplit = result.split("[\n]");
		
		boolean xSkip = false;
		for (String xLine: xSplit) {
			String xTrimmed = xLine.trim();
			if (IxCmd.isJobLine( xLine )) {
				String[] xJobSplit = xTrimmed.split("[ ]+");
				String xJobName = xJobSplit[0];
				if (((FilterGroup)xReadAccessFilters)
					.get(
							xJobName+"^"+autoserv) != null) {
					xSkip = false;
				}
				else {
					xSkip = true;
				}
			}
			if (xSkip) {
				continue;
			}
			xFilteredBuffer.append( xLine );
			xFilteredBuffer.append( "\n" );
		}
		
		return xFilteredBuffer.toString();
	}
	
	public static String checkMinusJResult(
			User user, 
			String autoserv, 
			String command, 
			String result)
			throws IxpException {
		
		// Filtering happens only when -J appears as a separate word with a space on each side;
		// otherwise the output is returned as it is.
		if (command.toUpperCase().indexOf(" -J ") < 0) {
			return result;
		}
		
		// When IxCmd.isSimpleLZero accepts the command, a job missing from the read group can
		// still pass through satisfiesSimpleL0.
		boolean xIsSimpleL0 = IxCmd.isSimpleLZero(command);
				
		FilterGroup xReadAccessFilters = IxpDaemon.getReadNames(user);
		
		String[] xSplit = 
				result.split("[\n]");
		
		StringBuffer xFilteredBuffer = 
				new StringBuffer("");
		
		boolean xLastWasDashes = true;
		boolean xPastHeader = false;
		boolean xLastWasFreshlyPrinted = false;
		
		for (int x = 0; x<xSplit.length; x++) {
			
			if (!xPastHeader) {
				// look for the line of underscores after the first line.
				if (x > 0 
					&& xSplit[x].trim().startsWith("______")) {
					xPastHeader = true;
				}
				
				// pass the header through to the user. 
				xFilteredBuffer.append( xSplit[x] );
				xFilteredBuffer.append( "\n" );
				continue;
			}
			
			String xJobServerLine = xSplit[x].trim();
			if (xJobServerLine.length() == 0) {
				if (!xLastWasDashes) {
					xFilteredBuffer.append( "\n" );
				}
				xLastWasDashes = true;
				continue;
			}
			
			String[] xSplat = xJobServerLine.split("[ ]+");
			
			// A lone token in parentheses is copied only right after a kept job line, and clearing
			// the flag lets just one such line follow. Otherwise it falls through, and the whole
			// token is checked as a job name.
			if (xSplat.length == 1) {
				String xFilterState = xSplat[0];
				if (xFilterState.startsWith("(")
					&& xFilterState.endsWith(")")
					) {
												// a state line following a printed line is printed too,
												// and then the current state is marked as "not printed"
					if (xLastWasFreshlyPrinted) {
						xLastWasFreshlyPrinted = false;
						xFilteredBuffer.append( xSplit[x] );
						xFilteredBuffer.append( "\n" );
						continue;
					}
				}
			}
			
			xLastWasFreshlyPrinted = false;
			
			// The job name is the first space-separated token; for example, job1 on server A is
			// looked up as job1^A.
			String xJobName = xSplat[0];
			if (
				((FilterGroup)xReadAccessFilters).
						get(xJobName+"^"+autoserv) != null
					|| (xIsSimpleL0
						&& satisfiesSimpleL0(user, autoserv, xJobName))) {
				xLastWasFreshlyPrinted = true;
				xFilteredBuffer.append( xSplit[x] );
				xFilteredBuffer.append( "\n" );
			}
		}
		
		return xFilteredBuffer.toString();
	}
	
	public static String checkMinusGResult(
			User user, 
			String autoserv, 
			String command, 
			String result)
			throws IxpException {
		
		StringBuffer xFilteredBuffer = 
				new StringBuffer("");
		
		// global read access of the user.
		final UGTupleSet xReadGlobs = 
				user.getGlobalReadAggregate();
		
		String[] xSplit = 
				result.split("[\n]");
		
		boolean xLastWasDashes = true;
		boolean xPastHeader = false;
		
		for (int x=0;x<xSplit.length;x++) {
			if (!xPastHeader) {
				if (
					xSplit[x].trim().startsWith("------")
					|| xSplit[x].trim().startsWith("______")
					) {
					xPastHeader = true;
				}
				xFilteredBuffer.append( xSplit[x] );
				xFilteredBuffer.append( "\n" );
				continue;
			}
			
			String xJobLine = xSplit[x].trim();
			if (xJobLine.length() == 0) {
				if (!xLastWasDashes) {
					xFilteredBuffer.append( "\n" );
				}
				xLastWasDashes = true;
				continue;
			}
			
			String xGroup = 
					xJobLine.split("[ ]+")[0];
			
			if (xReadGlobs
					.hasAccess(
							autoserv, 
							xGroup)
			) {
				xFilteredBuffer.append( xSplit[x] );
				xFilteredBuffer.append( "\n" );
			}
		}
		
		return xFilteredBuffer.toString();
	}
	
	public static String checkMinusQResult(
			User user, 
			String autoserv, 
			String command, 
			String result,
			HashSet<String> jobNamesWithFullDetailAccess)
		throws IxpException {
		
		// Filters only when the command holds -qj, possibly after a double quote and not at index
		// 0, or both -q and -J; otherwise the output is returned unchanged.
		if (command.toLowerCase().indexOf(" -qj") > 0
			|| command.toLowerCase().indexOf(" \"-qj") > 0
			|| (	command.toLowerCase().indexOf(" -q") >= 0
					&& command.toUpperCase().indexOf(" -J") >= 0 )
				) {
			// continue
		}
		else {
			return result;
		}
		
		StringBuilder xFiltered = 
				new StringBuilder("");
		
		FilterGroup xReadNames = 
				IxpDaemon.getReadNames(user);

		Filter[] xDetailFilterAggregate = 
				user.getJobDetailFilterAggregate();
	
		boolean xIsSimpleL0 = IxCmd.isSimpleLZero(command);
				
		String[] xParagraphs = result.split("\\s/\\*\\s-----");
		for (int x=1;x<xParagraphs.length;x++) {
			// The name is the trimmed text between insert_job: and job_type:, so a block needs
			// both, in that order.
			int xInsertLine = 	xParagraphs[x]
			                   .indexOf("insert_job: ")
			                   +("insert_job: ").length();
			int xJobInfoStart = xParagraphs[x]
			                    .indexOf("job_type: ");
			
			String xJobName = xParagraphs[x]
			                   .substring(
			                		   xInsertLine, 
			                		   xJobInfoStart).trim();
			if ((xReadNames.get(xJobName+"^"+autoserv) != null)
				|| 
				(xIsSimpleL0
					&& satisfiesSimpleL0(user, autoserv, xJobName))
				) { 									// -- the job access filter 
														// -- matches this autoserv and job name

				boolean xHasDetailAccess = 
					   UGUtil.hasJobDetailAccess(
						xDetailFilterAggregate,
						autoserv,
						xJobName);
				
				// A readable job still needs detail access. Without it, a job listed in
				// jobNamesWithFullDetailAccess raises IxpSecurityException, and any other job is
				// dropped. With it, the block is kept only when the set is null or lists the job.
				if (!xHasDetailAccess) {
					if (	(jobNamesWithFullDetailAccess != null)
							&& jobNamesWithFullDetailAccess.
							contains(xJobName +"^"+autoserv) ) {
						
						throw new
							IxpSecurityException(
							"Unauthorized job detail access:"
							+xJobName+"^"+autoserv
							);
					}
				}
				else if (	(jobNamesWithFullDetailAccess == null)
							|| jobNamesWithFullDetailAccess.
							contains(xJobName +"^"+autoserv) ) {
					if (xFiltered.length() == 0) {
						xFiltered.append(
							"/* -----"
							+xParagraphs[x]);
					}
					else if (
						xFiltered.charAt(
							xFiltered.length()-1) == ' '
								) {
						xFiltered.append(' ');
						xFiltered.append(
							"/* -----"
							+xParagraphs[x]);
					}
					else {
						xFiltered.append('\n');
						xFiltered.append(
							"/* -----"
							+xParagraphs[x]);
					}
				}
			}
		}
		
		return xFiltered.toString();
		
	}
	
	/**
	 * Returns true at the first job read filter that is simple or instance-only, is an
	 * AttributeFilter, and passes both jobNameOkForCLI(jobName, autoserv) and
	 * instanceNameOk(autoserv). Returns false if no filter does or if the filters cannot be read.
	 */
	public static boolean satisfiesSimpleL0(
			User user,
			String autoserv,
			String jobName
		) {

		IxpLog.out.println(
				"satisfiesSimpleL0():user="+user.getName());
		IxpLog.out.println(
				"satisfiesSimpleL0():autoserv="+autoserv);
		IxpLog.out.println(
				"satisfiesSimpleL0():job="+jobName);
		
		Filter[] xFilters = null;
		try {
			xFilters = user.getJobReadAggregate();
		}
		catch (Exception e) {
			e.printStackTrace( IxpLog.out );
			return false;
		}
		
		for (Filter xFilter : xFilters) {
			if (xFilter.isSimpleFilter()
					|| xFilter.isInstanceOnlyFilter()) {
				// -- continue;
			}
			else {
				continue;
			}

			if (!(xFilter instanceof AttributeFilter)) {
				continue;
			}

			AttributeFilter xAttributeFilter = 
					(AttributeFilter)xFilter;
			if (!xAttributeFilter.jobNameOkForCLI(
							jobName, autoserv)) {
				continue;
			}

			if (!xAttributeFilter.instanceNameOk(autoserv)) {
				continue;
			}
		
			IxpLog.out.println(
					"satisfiesSimpleL0():satisfies="+
					xAttributeFilter.getName());
			return true;
		}
			
		IxpLog.out.println(
				"satisfiesSimpleL0():does not satisfy");
		return false;
	}
	
	public static String checkMinusOResult(
			User user, 
			String autoserv, 
			String command, 
			String result)
		throws IxpException {
		
		// Filters only when the command holds both -o and -J, each after a space and in either
		// case.
		if (command.toLowerCase().indexOf(" -o") >= 0
				&& command.toUpperCase().indexOf(" -J") >= 0) {
			// continue
		}
		else {
			return result;
		}
		
		StringBuffer xFiltered = 
				new StringBuffer("");
		
		FilterGroup xReadNames = 
				IxpDaemon.getReadNames(user);
		
		ArrayList<TextLine> xTextLineList = 
				TextLine
				.getTextLineList(result);
		
		StringBuffer xChunk = 		// -- acts as temporary storage for each job.
				new StringBuffer("");
		String xCurrentOverrideJob = "";
		
		for (TextLine xTextLine: xTextLineList) {
			String xLine = xTextLine.getText()+"\n";
			String xLinexc = xLine.trim();
																// -- a job header is either '/*Job: ' or '/* Job: '.
			if (xLinexc.startsWith("/*Job: ") 	
				|| xLinexc.startsWith("/* Job: ")){
																		// -- beginning of a new job.
				
				if (xChunk.length() > 0) {
					final Object xValue = 		// -- lines collected for the prior job
						xReadNames.get(
								xCurrentOverrideJob+"^"+autoserv);
					if (xValue != null) {		// -- the user has aggregate access
												// -- to the prior override job
												// -- so append this to the output buffer
						xFiltered.append(xChunk);
					}
				}
				
				xChunk.setLength(0);				// empty the xChunk
				xCurrentOverrideJob = "";			// empty the string.
				
				String[] xSpl = xLinexc.split(" ");
				String xFullJobName = "";
				if (xLinexc.startsWith("/*Job: ")) {
					xFullJobName = xSpl[1];				
				}
				else {
					xFullJobName = xSpl[2];
				}
				if (xReadNames.get(
						xFullJobName+"^"+autoserv) == null) {
					// then user does not have aggregate access
					// to this job, ignore
					continue;
				}
				else {
					xFiltered.append(xLine);
				}
			}
			else if (xLine.trim().startsWith("override_job: ")) {
				xChunk.append(xLine);				// -- this can occur more than once.

				xCurrentOverrideJob = xLine.trim()
						.substring("override_job: ".length())
						.trim();					// -- the last one is kept.
			}
			else {
				xChunk.append(xLine);
			}
		}
		
		// finish anything that might be sitting
		final Object xValue = 		// -- lines collected for the last job
			xReadNames.get(
					xCurrentOverrideJob+"^"+autoserv);
		if (xValue != null) {		// -- the user has aggregate access
									// -- to the prior override job
									// -- so append this to the output buffer
			xFiltered.append(xChunk);
		}				
		
		return xFiltered.toString();
		
	}
	
	
	/**
	 * Runs a sample through cleanupCLIArgs with dupe letters d, t, c, w, e and s. The -t is too
	 * short to split. The date token is stripped and requoted because it holds ++++ and a colon.
	 * The first pass only adds a trailing space, the second changes nothing, and the output is -J
	 * DenverDaily -t -F "01/01/2011 00:00".
	 */
	public static final void main(String[] args) 
			throws Exception {
		
		String xTest = "-J DenverDaily -t -F \"01/01/2011++++00:00\"";
		
		String xResult = cleanupCLIArgs(xTest, 
				new char[] {
						'd','t','c','w',
						'e','s'
						});
		
		System.out.println(xResult);
	}
}
