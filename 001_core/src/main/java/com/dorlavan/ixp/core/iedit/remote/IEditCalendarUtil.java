/*
 * Drives the AutoSys autocal_asc command line to read, preview, create, replace and delete
 * calendars, extended calendars and cycles for a named instance. It also reads calendar names and
 * dates from the instance database through DbCalendarUtil. Most public entry points first validate
 * the user and check calendar read or update access through UGUtil. Changes run autocal_asc
 * through UserCommand, either with scripted menu answers on standard input or with a temporary
 * file under dat/tmp for -I import and -E export; each file is named by a synchronized, increasing
 * ID. Many public methods wrap a private x-suffixed worker that rethrows ThreadDeath and
 * IxpException and wraps any other Throwable in IxpException, and the two methods that open a
 * database connection return it in a finally block.
 */
package com.dorlavan.ixp.core.iedit.remote;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.util.DbCalendarUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar.CalendarType;
import com.dorlavan.ixp.core.instance.AutoservUtil;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.TextLine;

import java.io.File;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

public final class IEditCalendarUtil {
	/**
	 * Shared formatter used only inside the synchronized getTmpFileID; it turns the current time,
	 * to the second, into a 14-digit number.
	 */
	private static final SimpleDateFormat FILE_NAME_SDF = new SimpleDateFormat("yyyyMMddHHmmss");
        /**
         * Directory for the autocal_asc import and export files, built from the ixp.home system
         * property plus dat/tmp.
         */
        private static final String TMP_DIR_NAME = System.getProperty("ixp.home") + File.separator + "dat" + File.separator + "tmp";
	/**
	 * Last ID handed out; read and written only under the class lock in getTmpFileID.
	 */
	private static long TMP_FILE_ID = 0;
	/**
	 * Returns the larger of the current timestamp as a number and the last ID plus one, so IDs
	 * strictly increase even within one second. For example, if the timestamp reads 500 and the
	 * last ID was 500, the call returns 501; a later call at timestamp 502 jumps to 502. Being
	 * synchronized keeps two threads from getting the same temp file name.
	 */
	private synchronized static long getTmpFileID() {
		TMP_FILE_ID = Math.max( Long.parseLong(FILE_NAME_SDF.format(new Date())), TMP_FILE_ID+1 );
		return TMP_FILE_ID;
	}

	/**
	 * Reads the dates of one named calendar from the database of the given instance through
	 * DbCalendarUtil.
	 */
	public static ArrayList<String> getDatesForSingleCalendar(User user, String autoserv, String calName) throws IxpException {
		return DbCalendarUtil.getAutocalDataForSingleCaldendar(Instance.getInstance(null, autoserv),calName);
	}

	/**
	 * Rethrows ThreadDeath and IxpException unchanged and wraps any other Throwable, such as a
	 * runtime exception from parsing, in IxpException, so callers see only IxpException. The other
	 * public wrappers below follow the same pattern.
	 */
	public static TreeSet<String> previewExtendedCalendar(User user, String autoserv, LinkedHashMap<String,String> params) throws IxpException {
		try {
			return previewExtendedCalendarx(user, autoserv, params);
		} catch(ThreadDeath td) {
			throw td;
		} catch( IxpException ixp ) {
			throw ixp;
		} catch( Throwable t ) {
			throw new IxpException(t);
		}
	}

	/**
	 * Runs the autocal_asc menu in preview mode with the parameter values as scripted answers. It
	 * returns each date the tool reports, as a yyyyMMdd string followed by 0000, in a sorted set
	 * without duplicates.
	 */
	public static TreeSet<String> previewExtendedCalendarx(User user, String autoserv, LinkedHashMap<String,String> params) throws IxpException {
		user.validate();

		// Used only to pick the existing-calendar menu answer and for the closing log line.
		String name = params.get("extended_calendar");

                final String command = "autocal_asc -";

                // Each parameter value becomes one line of the autocal_asc input
                String userCmdStdin = "";
                // Values are written in the map's insertion order and keys are dropped, so callers
                // must insert parameters in the order the menu prompts for them.
                for( String key : params.keySet() ) {
                	String value = params.get(key);
                	userCmdStdin += value + "\n";
                }
               
                // Loads every calendar the user may read from the database; only an EXTENDED entry
                // with exactly this name counts as existing.
                boolean previewExists = calendarOrCycleExists(user, autoserv, name, IEditCalendar.CalendarType.EXTENDED);
                // The menu answer depends on whether the extended calendar already exists
                String previewExistsOption = previewExists ? "2" : "1"; 

                // Scripted answers for the interactive autocal_asc menu
                String optString = "2\n"
                	+ previewExistsOption + "\n"
                  + userCmdStdin
                  + "1\n"
                  + "0\n"
                  + "0\n"
                ;
 
                // Blank lines and zeros sent after the scripted answers; generateExtendedCalendarx
                // appends the same sequence.
                optString += "\n\n\n\n0\n\n\n\n0\n\n\n\n0\n";
                
                Instance idx = Instance.getInstance(null, autoserv);
                // Runs through the instance's configured shell command with the instance
                // environment, passing an empty audit string.
                ExecResult rs = UserCommand.doCustomShellCommand(user, command, optString, PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv)), "", idx.getSENDEVENT_SHELL_COMMAND());
                // Any nonzero exit becomes an IxpException that carries the tool's output.
                if (rs.getExitValue()!=0) {
                	throw new IxpException("autocal_asc error:" + rs.getOutput());
                }

                // The generated dates are reported on lines containing 00:00:00
                TreeSet<String> rsSet = new TreeSet<String>();
                // The server date format, the same one getAddRspContent writes dates in, used to
                // parse each reported date.
                SimpleDateFormat autosysSdf = new SimpleDateFormat(AutoservUtil.getMassagedSENDEVENT_DATE_FORMATForServer(idx));
                SimpleDateFormat reportSdf = new SimpleDateFormat("yyyyMMdd");

                // Example: a line holding two dates, each followed by 00:00:00, loses those time
                // tokens and has its runs of spaces collapsed. The two remaining tokens are then
                // parsed one by one.
                for( TextLine textLine : TextLine.getTextLineList(rs.getOutput())) {
                	String s = textLine.getText();
                	if( !s.contains("00:00:00") ) {
                		// ignore header info at top of file
                		continue;
                	} 

                	s = s.replaceAll("00:00:00","");
               		s = s.replaceAll("[ ]+", " ").trim();
                	for( String s2 : s.split("[ ]") ) { 
                		try {
                			// A token the server format cannot parse is logged and skipped rather
                			// than failing the preview.
                			Date date = autosysSdf.parse(s2);
                			// Normalizes each date to twelve characters: the eight-digit date plus
                			// 0000.
                			rsSet.add( (reportSdf.format(date) + "0000") );
                		} catch( ParseException pe ) {
                			IxpLog.out.println("previewExtendedCalendarx():" + pe.getMessage() + ":" + s2);
                		}
                	}
                }
              
                IxpLog.out.println("calendar:preview:" + autoserv + ":" + name + ":" + rsSet.size());
                return rsSet;
        }


	/**
	 * Public wrapper with the same exception handling as previewExtendedCalendar.
	 */
	public static Boolean generateExtendedCalendar(User user, String autoserv, String cycle) throws IxpException {
		try {
			return generateExtendedCalendarx(user, autoserv, cycle);
		} catch(ThreadDeath td) {
			throw td;
		} catch( IxpException ixp ) {
			throw ixp;
		} catch( Throwable t ) {
			throw new IxpException(t);
		}
	}

	/**
	 * Answers the autocal_asc menu with 2, then 6, then the cycle name and 0, after an update
	 * access check on the cycle name. Returns true only when the tool exits with 0 and throws
	 * otherwise.
	 */
	private static Boolean generateExtendedCalendarx(User user, String autoserv, String cycle) throws IxpException {
		user.validate();
		if( !UGUtil.hasCalendarUpdateAccess(user,autoserv,cycle) ) {
			throw new IxpSecurityException("Unauthorized calendar request:" + cycle);
		}

                final String command = "autocal_asc -";
                // Scripted answers for the interactive autocal_asc menu
                String optString = "2\n"
                	+ "6\n"
                  + cycle + "\n"
                  + "0\n";
 
                optString += "\n\n\n\n0\n\n\n\n0\n\n\n\n0\n";
                
                Instance idx = Instance.getInstance(null, autoserv);

                ExecResult rs = UserCommand.doCustomShellCommand(user, command, optString, PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv)), "", idx.getSENDEVENT_SHELL_COMMAND());
                if (rs.getExitValue()!=0) {
                	throw new IxpException("autocal_asc error:" + rs.getOutput());
                }
                return true;
        }


	/**
	 * Public wrapper with the same exception handling as previewExtendedCalendar.
	 */
	public static Boolean deleteCycle(User user, String autoserv, String cycle) throws IxpException {
		try {
			return deleteCyclex(user, autoserv, cycle);
		} catch(ThreadDeath td) {
			throw td;
		} catch( IxpException ixp ) {
			throw ixp;
		} catch( Throwable t ) {
			throw new IxpException(t);
		}
	}

	/**
	 * Deletes a cycle with the non-interactive -D -c form. The name is shell quoted because it is
	 * appended to the command string, and the command runs only after validation and the update
	 * access check.
	 */
	private static Boolean deleteCyclex(User user, String autoserv, String cycle) throws IxpException {
		final String command = "autocal_asc -D -c " + UserCommand.shellQuote(cycle);
		user.validate();
		if( !UGUtil.hasCalendarUpdateAccess(user,autoserv,cycle) ) {
			throw new IxpSecurityException("Unauthorized calendar request:" + cycle);
		}

                // autocal_asc -D -c ...CYCLE
                Instance idx = Instance.getInstance(null, autoserv);
                ExecResult rs = UserCommand.doCustomShellCommand(user, command, PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv)), idx.getSENDEVENT_SHELL_COMMAND());
                if (rs.getExitValue()!=0) {
                	throw new IxpException("autocal_asc error:" + rs.getOutput());
                }
                return true;
        }

	public static Boolean deleteExtendedCalendarDefinition(User user, String autoserv, String name) throws IxpException {
		try {
			return deleteExtendedCalendarDefinitionx(user, autoserv, name);
		} catch(ThreadDeath td) {
			throw td;
		} catch( IxpException ixp ) {
			throw ixp;
		} catch( Throwable t ) {
			throw new IxpException(t);
		}
	}

	/**
	 * Deletes an extended calendar definition with the -D -e form; quoting, checks and exit
	 * handling match deleteCyclex.
	 */
	private static Boolean deleteExtendedCalendarDefinitionx(User user, String autoserv, String name) throws IxpException {
		final String command = "autocal_asc -D -e " + UserCommand.shellQuote(name);
		user.validate();
		if( !UGUtil.hasCalendarUpdateAccess(user,autoserv,name) ) {
			throw new IxpSecurityException("Unauthorized calendar request:" + name);
		}

                // autocal_asc -D -e ...EXTENDED CALENDAR
                Instance idx = Instance.getInstance(null, autoserv);
                ExecResult rs = UserCommand.doCustomShellCommand(user, command, PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv)), idx.getSENDEVENT_SHELL_COMMAND());
                if (rs.getExitValue()!=0) {
                	throw new IxpException("autocal_asc error:" + rs.getOutput());
                }
                return true;
        }

	/**
	 * Public wrapper with the same exception handling as previewExtendedCalendar.
	 */
	public static Boolean saveCycle(User user, String autoserv, String name, ArrayList<String[]> rangeList) throws IxpException {
		try {
			return saveCyclex(user, autoserv, name, rangeList);
		} catch(ThreadDeath td) {
			throw td;
		} catch( IxpException ixp ) {
			throw ixp;
		} catch( Throwable t ) {
			throw new IxpException(t);
		}
	}

	/**
	 * Writes a cycle: header line, then one start_date and end_date pair per range, into a fresh
	 * temp file. It then imports that file with autocal_asc -I and returns true only on exit value
	 * 0.
	 */
	private static Boolean saveCyclex(User user, String autoserv, String name, ArrayList<String[]> rangeList) throws IxpException, java.io.IOException {
		user.validate();
		// The increasing ID keeps concurrent saves from sharing a file name.
		final String tmpFile = TMP_DIR_NAME + File.separator + "cycle." + (getTmpFileID());
		final String command = "autocal_asc -I " + tmpFile;
		if( !UGUtil.hasCalendarUpdateAccess(user,autoserv,name) ) {
			throw new IxpSecurityException("Unauthorized calendar request:" + name);
		}

		// Write the input file for autocal_asc -I
        	StringBuffer sb = new StringBuffer();
		String lineSep = System.getProperty("line.separator", "\n");
		sb.append("cycle: " + name + lineSep);

		StringBuffer sb2 = new StringBuffer("");
		// Each array holds a start at index 0 and an end at index 1. Ranges with a blank start are
		// skipped, and the end is written as given.
		for( String[] rangeArray : rangeList ) {
			String rangeStart = rangeArray[0];
			String rangeEnd = rangeArray[1];
			if( rangeStart.trim().length() == 0 ) {
				continue;
			}
			String suf = "";
			// Example: start 01/15 and end 02/20 give start_date: 01/15/1972 and end_date:
			// 02/20/1972, because the start is five characters long. Only the start's length
			// decides the suffix for both lines.
			if( rangeStart.length() < 6 ) {
				// short dates without a year get a fixed year appended
				suf = "/1972";
			}
                	sb2.append("start_date: " + rangeStart + suf + lineSep);
                	sb2.append("end_date: " + rangeEnd + suf + lineSep);
		}

		// If every range was skipped, nothing is written and the method fails before touching the
		// temp file.
		if( sb2.toString().trim().length() == 0 ) {
			throw new IxpException("cycle:no ranges defined");
		}
		sb.append(sb2.toString());
		sb.append(lineSep); // trailing blank line

        	String fileData = sb.toString();

		RandomAccessFile raf = null;
		String rs = "";
		try {
			raf = new RandomAccessFile(tmpFile, "rw");
			// writeBytes keeps only the low eight bits of each char, so only single-byte
			// characters survive unchanged.
			raf.writeBytes(fileData);
		} finally {
			// Closed before the command runs, so the file content is complete when autocal_asc
			// reads it.
			if( raf != null ) raf.close();
		}


                // autocal_asc -I tmpFile
                Instance idx = Instance.getInstance(null, autoserv);
                ExecResult rs2 = UserCommand.doCustomShellCommand(user, command, PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv)), idx.getSENDEVENT_SHELL_COMMAND());
                if (rs2.getExitValue()!=0) {
                	throw new IxpException("autocal_asc error:" + rs2.getOutput());
                } 
             	return true;
        }


	/**
	 * Public wrapper with the same exception handling as previewExtendedCalendar.
	 */
	public static Boolean saveExtendedCalendarDefinition(User user, String autoserv, LinkedHashMap<String,String> propertiesMap) throws IxpException {
		try {
			return saveExtendedCalendarDefinitionx(user, autoserv, propertiesMap);
		} catch(ThreadDeath td) {
			throw td;
		} catch( IxpException ixp ) {
			throw ixp;
		} catch( Throwable t ) {
			throw new IxpException(t);
		}
	}

	/**
	 * Writes every map entry as a key: value line in insertion order, then imports the file with
	 * autocal_asc -I. The access check uses the extended_calendar entry as the calendar name.
	 */
	private static Boolean saveExtendedCalendarDefinitionx(User user, String autoserv, LinkedHashMap<String,String> propertiesMap) throws IxpException, java.io.IOException {
		user.validate();
		String tmpFile = TMP_DIR_NAME + File.separator + "calendar." + (getTmpFileID());
		final String command = "autocal_asc -I " + tmpFile;
		String name = propertiesMap.get("extended_calendar");
		if( !UGUtil.hasCalendarUpdateAccess(user,autoserv,name) ) {
			throw new IxpSecurityException("Unauthorized calendar request:" + name);
		}

		// Write the input file for autocal_asc -I
        	StringBuffer sb = new StringBuffer();
		String lineSep = System.getProperty("line.separator", "\n");
		for( String key : propertiesMap.keySet() ) {
                	sb.append(key + ": " + propertiesMap.get(key) + lineSep);
		}

        	String fileData = sb.toString();

		RandomAccessFile raf = null;
		String rs = "";
		try {
			raf = new RandomAccessFile(tmpFile, "rw");
			raf.writeBytes(fileData);
		} finally {
			if( raf != null ) raf.close();
		}

                Instance idx = Instance.getInstance(null, autoserv);

                // On AutoSys 11 versions ending in 0 or 1 an existing extended calendar
		// is deleted before the definition is imported again

                String autoVersion = idx.getConfiguredAutosysVersion();
		// Example: versions 11.0 and 11.3.1 match, 11.3.6 does not, and any version not starting
		// with 11 skips the delete. The delete goes through the public wrapper, so its own access
		// and exit checks apply, and the import runs only if the delete succeeded.
		if( autoVersion.startsWith("11") && (autoVersion.endsWith("0") || autoVersion.endsWith("1")) ) {
                	if( calendarOrCycleExists(user, autoserv, name, IEditCalendar.CalendarType.EXTENDED) ) {
				deleteExtendedCalendarDefinition(user, autoserv, name);
		        }
                }


                // autocal_asc -I tmpFile
                ExecResult rs2 = UserCommand.doCustomShellCommand(user, command, PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv)), idx.getSENDEVENT_SHELL_COMMAND());
                if (rs2.getExitValue()!=0) {
                	throw new IxpException("autocal_asc error:" + rs2.getOutput());
                } 
             	return true;
        }

	/**
	 * Public wrapper over getExtendedCalendarDefinitionx; that method is itself public and can be
	 * called without this exception wrapping.
	 */
	public static Properties getExtendedCalendarDefinition(User user, String autoserv, String calendarName) throws IxpException {
		try {
			return getExtendedCalendarDefinitionx(user, autoserv, calendarName);
		} catch(ThreadDeath td) {
			throw td;
		} catch( IxpException ixp ) {
			throw ixp;
		} catch( Throwable t ) {
			throw new IxpException(t);
		}
	}

	/**
	 * Same as getCycleDefinition, except that an IxpException whose message contains does not
	 * exist is logged and turned into an empty list.
	 */
	public static ArrayList<String[]> getCycleDefinitionIfExists(User user, String autoserv, String calendarName) throws IxpException {
		try {
			return getCycleDefinitionx(user, autoserv, calendarName);
		} catch(ThreadDeath td) {
			throw td;
		} catch( IxpException ixp ) {
			if( ixp.getMessage().contains("does not exist") ) {
				IxpLog.out.println("cycle:does not exist:" + autoserv + ":" + calendarName);
				return new ArrayList<String[]>();
			} else {
				throw ixp;
			}
		} catch( Throwable t ) {
			throw new IxpException(t);
		}
	}

	/**
	 * Public wrapper with the same exception handling as previewExtendedCalendar.
	 */
	public static ArrayList<String[]> getCycleDefinition(User user, String autoserv, String calendarName) throws IxpException {
		try {
			return getCycleDefinitionx(user, autoserv, calendarName);
		} catch(ThreadDeath td) {
			throw td;
		} catch( IxpException ixp ) {
			throw ixp;
		} catch( Throwable t ) {
			throw new IxpException(t);
		}
	}

	/**
	 * Exports one cycle to a temp file with autocal_asc -E ... -c after a read access check, then
	 * parses its start and end pairs.
	 */
	private static ArrayList<String[]> getCycleDefinitionx(User user, String autoserv, String calendarName) throws IxpException, java.io.IOException {
		user.validate();
		if( !UGUtil.hasCalendarReadAccess(user,autoserv,calendarName) ) {
			throw new IxpSecurityException("Unauthorized calendar request:" + calendarName);
		}
		String tmpFile = TMP_DIR_NAME + File.separator + "calendar." + (getTmpFileID());
		final String command = "autocal_asc -E " + tmpFile + " -c " + UserCommand.shellQuote(calendarName);
		Instance idx = Instance.getInstance(null, autoserv);
                ExecResult rs = UserCommand.doCustomShellCommand(user, command, PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv)), idx.getSENDEVENT_SHELL_COMMAND());
                if (rs.getExitValue()!=0) {
                	throw new IxpException("autocal_asc error:" + rs.getOutput());
                } else {
			RandomAccessFile raf = null;
			String rs2 = "";
			try {
				raf = new RandomAccessFile(tmpFile, "r");
				// The whole file is read into memory and decoded with the platform default
				// charset.
				byte bytes[] = new byte[(int)raf.length()];
				raf.readFully(bytes);
				rs2 = new String( bytes );
			} finally {
				if( raf != null ) raf.close();
			}

			ArrayList<TextLine> tlList = TextLine.getTextLineList(rs2);
			ArrayList<String[]> rsList = new ArrayList<String[]>();
			for( int i = 1; i < tlList.size(); i += 2 ) {
				String tl = tlList.get(i).getText();
				if( tl.startsWith("start_date:") ) {
					String tl2 = tlList.get(i+1).getText();
					// Splitting with a limit of 2 keeps any further colons in the value, and
					// whitespace is trimmed from both values.
					String name1 = tl.split(":",2)[1];
					String name2 = tl2.split(":",2)[1];
					rsList.add( new String[] {name1.trim(), name2.trim()} );
				}
			}
			return rsList;
		}
        }

	/**
	 * Exports one extended calendar with autocal_asc -E ... -e and returns each non-blank key:
	 * value line of the file as a Properties entry. This is the same shape
	 * saveExtendedCalendarDefinition writes back.
	 */
	public static Properties getExtendedCalendarDefinitionx(User user, String autoserv, String calendarName) throws IxpException, java.io.IOException {
		user.validate();
		if( !UGUtil.hasCalendarReadAccess(user,autoserv,calendarName) ) {
			throw new IxpSecurityException("Unauthorized calendar request:" + calendarName);
		}
		String tmpFile = TMP_DIR_NAME + File.separator + "calendar." + (getTmpFileID());
		final String command = "autocal_asc -E " + tmpFile + " -e " + UserCommand.shellQuote(calendarName);
		Instance idx = Instance.getInstance(null, autoserv);
                ExecResult rs = UserCommand.doCustomShellCommand(user, command, PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv)), idx.getSENDEVENT_SHELL_COMMAND());
                if (rs.getExitValue()!=0) {
                	throw new IxpException("autocal_asc error:" + rs.getOutput());
                } else {
			RandomAccessFile raf = null;
			String rs2 = "";
			try {
				raf = new RandomAccessFile(tmpFile, "r");
				byte bytes[] = new byte[(int)raf.length()];
				raf.readFully(bytes);
				rs2 = new String( bytes );
			} finally {
				if( raf != null ) raf.close();
			}

			ArrayList<TextLine> tlList = TextLine.getTextLineList(rs2);
			Properties rsMap = new Properties();
			for( TextLine textLine : tlList ) {
				String tl = textLine.getText();
				if( tl.trim().length() == 0 ) {
					continue;
				}
				// Splits on the first colon only. A non-blank line without any colon makes index 1
				// throw ArrayIndexOutOfBoundsException, which the public wrapper turns into an
				// IxpException. A repeated key keeps its last value.
				String[] nameValue = tl.split(":",2);
				rsMap.put(nameValue[0].trim(), nameValue[1].trim());
			}
			return rsMap;
		}
        }

	/**
	 * Collects the calendars of every eligible instance, keyed by instance name and sorted case
	 * insensitively. An instance is skipped if the user lacks instance calendar read access,
	 * refresh is disabled, it is external, or the daemon reports it down. A failure on one
	 * instance is logged and leaves that instance out instead of failing the whole call.
	 */
	public static TreeMap<String,ArrayList<IEditCalendar>> getAllCalendars(User user, String autoserv) throws IxpException {
		user.validate();
		TreeMap<String,ArrayList<IEditCalendar>> rsMap = new TreeMap<String, ArrayList<IEditCalendar>>(new IgnoreCaseComparator());
		String[] instances = Instance.getInstanceNames();
		long cur = System.currentTimeMillis();

		for( String inst : instances ) {
			// An autoserv argument of any other length, such as an empty string, keeps all
			// instances.
			if( autoserv.length() == 3 && !inst.equals(autoserv) ) {
                                // a three-letter instance name restricts the result to that instance
                                continue;
                        }
			if( !UGUtil.hasInstanceCalendarReadAccess(user, inst) ) {
				continue;
			}
			Instance idx = Instance.getInstance(null, inst);
			if( !idx.refreshEnabled() || idx.isExternal() ) {
				continue;
			}

			// Check if down
			if( IxpDaemon.instanceIsDown( inst ) ) {
				IxpLog.out.println(inst + ":down:calendars not retrieved");
			} else {
				try {
					ArrayList<IEditCalendar> tmp = getCalendarsForAutoserv(user, inst);
					rsMap.put(inst,tmp);
                                	IxpLog.out.println("calendars:" + inst	+ ":" + tmp.size() + ":" + (System.currentTimeMillis()-cur) + "ms");
					// Reset after each successful instance, so each log line shows the time spent
					// since the previous one.
					cur = System.currentTimeMillis();
				} catch( ThreadDeath td ) {
                                        throw td;
				} catch( Throwable t ) {
					t.printStackTrace(IxpLog.out);
				}
			}
		}

		return rsMap;
	}

	public static TreeSet<String> getCalendarNames(User user, String autoserv) throws IxpException {
		return getCalendarNames(user, autoserv, true);
	}

	/**
	 * Lists calendar table names from the instance database and keeps those the user may read. SQL
	 * errors force-close every pooled connection and surface as IxpException; other unexpected
	 * failures are logged and return an empty set.
	 */
	public static TreeSet<String> getCalendarNames(User user, String autoserv, boolean resetConnections) throws IxpException {
		Connection con = null;
		try {
			user.validate();

			Instance idx = Instance.getInstance(null, autoserv);

			con = DbConnector.getConnection(idx);
			TreeSet<String> rs = DbCalendarUtil.getCalendarTableNames(idx,con);
			TreeSet<String> rs2 = new TreeSet<String>();
			for( String calName : rs ) {
				if( UGUtil.hasCalendarReadAccess(user, autoserv, calName) ) {
					rs2.add(calName);
				}
			}
			return rs2;
		} catch(ThreadDeath td) {
        		throw td;
		} catch( IxpException ix ) {
        		throw ix;
		} catch(java.sql.SQLException x9) {
                        // Reset connections on any sql error which could be db problem
                        try {
                                DbConnector.closeAllConnections(true);
                        } catch(ThreadDeath td) {
                                throw td;
                        } catch(Throwable t11) {}

                        throw new IxpException(x9);
		} catch( Throwable t ) {
        		t.printStackTrace(IxpLog.out);
        		return new TreeSet<String>();
		} finally {
			try {
				// Returns this call's connection whether the lookup succeeded or failed.
				DbConnector.doConnectionClose(con);
        	} catch(ThreadDeath td) {
        		throw td;
        	} catch(Throwable t11) {}
		}
	}

	/**
	 * Builds names from the full calendar list, including extended calendars and cycles rather
	 * than only table names, and closes all connections afterwards when resetConnections is true.
	 */
	private static TreeSet<String> getCalendarNamesx(User user, String autoserv, boolean resetConnections) throws IxpException {
			ArrayList<IEditCalendar> calList = getCalendarsForAutoserv(user, autoserv);
			TreeSet<String> rsList = new TreeSet<String>();
			for( IEditCalendar ec : calList ) {
				if( UGUtil.hasCalendarReadAccess(user, autoserv, ec.getName()) ) {
					rsList.add(ec.getName());
				}
			}
			if( resetConnections ) DbConnector.closeAllConnections();

		return rsList;
	}

        /**
         * Returns the calendar typed CLASSIC, with its dates read from the database, or null when
         * the database returns no dates for that name.
         */
        public static IEditCalendar getCalendar(User user, String autoserv, String calName) throws IxpException {
		user.validate();
		if( !UGUtil.hasCalendarReadAccess(user,autoserv,calName) ) {
			throw new IxpSecurityException("Unauthorized calendar request:" + calName);
		}

		// The returned list is not used here; the call still raises an IxpException if the
		// database lookup fails.
		getCalendarsForAutoserv(user, autoserv);
		IEditCalendar ec = new IEditCalendar();
		ec.setAutoserv( autoserv );  
		ec.setName( calName );
		ec.setType( CalendarType.CLASSIC );

		try {
			ArrayList<String> rsList = getDatesForSingleCalendar(user,autoserv,calName);
			if( rsList.size() == 0 ) {
				return null;
			}
			// Each stored date and time string is added exactly as DbCalendarUtil returns it.
			for( String s : rsList ) {
				ec.addDateAndTimeAsString( s );
			}
			return ec;
		} finally {
			// ALWAYS reset connections before leaving 
			DbConnector.closeAllConnections();
		}
        }

	/**
	 * Opens one connection for the instance, delegates the work, and returns the connection in the
	 * finally block. An SQL error force-closes all pooled connections and is rethrown as
	 * IxpException.
	 */
	private static ArrayList<IEditCalendar> getCalendarsForAutoserv(User user, String autoserv) throws IxpException {
		Connection con = null;

		try {
			con = DbConnector.getConnection(Instance.getInstance(null, autoserv));
			return getCalendarsForAutoservx(user, autoserv, con);
		} catch(java.sql.SQLException x9) {
                        // Reset connections on any sql error which could be db problem
                        try {
                                DbConnector.closeAllConnections(true);
                        } catch(ThreadDeath td) {
                                throw td;
                        } catch(Throwable t11) {}

                        throw new IxpException(x9);
		} catch(ThreadDeath td) {
			throw td;
		} catch( IxpException ixp ) {
			throw ixp;
		} finally {
                        try {
                                DbConnector.doConnectionClose(con);
                        } catch(ThreadDeath td) {
                                throw td;
			} catch(Throwable t11) {}
		}
	}

	/**
	 * Merges classic calendar table names with extended calendars and cycles into one sorted list,
	 * filtered by the user's read access.
	 */
	private static ArrayList<IEditCalendar> getCalendarsForAutoservx(User user, String autoserv, Connection con) throws IxpException, java.sql.SQLException {
		user.validate();
		Instance instance = Instance.getInstance(null, autoserv);

		HashMap<String,IEditCalendar> rsMap = new HashMap<String,IEditCalendar>();
		// Fetch normal calendars
		TreeSet<String> rs = DbCalendarUtil.getCalendarTableNames(instance, con);
		for( String calName : rs ) {
			IEditCalendar ec = new IEditCalendar();
			ec.setAutoserv( autoserv );
			ec.setName( calName );
			rsMap.put(calName, ec);
		}

		// Keep only the calendars the user may read
		HashSet<IEditCalendar> eCalList = new HashSet<IEditCalendar>();
		// Only readable classic calendars enter the result set, and the object added is the one
		// held in rsMap.
		for( String calendarName : rsMap.keySet() ) {
			IEditCalendar ec = new IEditCalendar();
			ec.setName( calendarName );
			ec.setType( CalendarType.CLASSIC );
			if( UGUtil.hasCalendarReadAccess(user, autoserv, calendarName) ) {
				eCalList.add( rsMap.get(calendarName) );
			}
		}

		// Add extended calendars and cycles, flagging normal calendars that are extended
		ArrayList<Object[]> rs2List = DbCalendarUtil.getExtendedAndCycleNames(instance, con);

				// Each row holds the calendar type at index 0 and the name at index 1.
				for( Object[] rs2Array : rs2List ) {
					CalendarType at = (CalendarType)rs2Array[0];
					String calName = (String)rs2Array[1];
					if( !UGUtil.hasCalendarReadAccess(user, autoserv, calName) ) {
						continue;
					}
					IEditCalendar ec = new IEditCalendar();
					ec.setName( calName );
					ec.setType( at );
					// Example: if classic calendar X and extended calendar X both exist, the
					// result holds one X entry typed EXTENDED. An extended name with no classic
					// table becomes its own entry, and cycles are always separate entries.
					if( at == CalendarType.EXTENDED ) {
						IEditCalendar ec2 = rsMap.get(calName);
						if( ec2 == null ) {
							eCalList.add( ec );
						} else {
							// Replace calendar with flagged version
							eCalList.remove(ec2);

							ec2.setType( CalendarType.EXTENDED );
							eCalList.add( ec2 );
						}
					} else {
						eCalList.add( ec );
					}
				}
		ArrayList<IEditCalendar> rs3 = new ArrayList<IEditCalendar>();
		rs3.addAll( eCalList );
		// Sorted by IEditCalendar's natural ordering, since the set itself has no order.
		Collections.sort(rs3);

		return rs3;
	}

	/**
	 * Chooses the delete style from the configured AutoSys version. Versions starting with 4
	 * remove the calendar's dates one by one; any other version removes the calendar with a single
	 * -D -s command.
	 */
	public static ExecResult deleteCalendar(User user, String autoserv, String name, boolean audit) throws IxpException {
		// AutoSys 4 deletes the calendar date by date, later versions delete it as a whole
		Instance idx = Instance.getInstance(null, autoserv);
		if( idx.getConfiguredAutosysVersion().startsWith("4") ) {
			return deleteCalendarDateByDate(user, autoserv, name, audit);
		} else {
			return deleteCalendarAsWhole(user, autoserv, name, audit);
		}
	}

	/**
	 * Throws on access denial, a disabled instance or a nonzero exit, so a returned result always
	 * has exit value 0.
	 */
	public static ExecResult deleteCalendarAsWhole(User user, String autoserv, String name, boolean audit) throws IxpException {
		final String command = "autocal_asc -D -s " + UserCommand.shellQuote(name);
		user.validate();
		if( !UGUtil.hasCalendarUpdateAccess(user,autoserv,name) ) {
			throw new IxpSecurityException("Unauthorized calendar request:" + name);
		}

		Instance idx = Instance.getInstance(null, autoserv);
		if( !idx.refreshEnabled() ) {
			throw new IxpException("Instance is disabled:" + autoserv);
		}
        // Suppress the audit record when no audit is requested
        String auditStr = null;
        // With audit on, the audit string is the calendar name, a caret, the instance and :d;
        // otherwise a suppress marker ending in :d is passed.
        if( audit ) {
                auditStr = name + "^" + autoserv + ":d";   
        } else {
                auditStr = "-suppress-audit-:d";                   
        }
		ExecResult rs = UserCommand.doCustomShellCommand(user, command, null, PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv)), auditStr, idx.getSENDEVENT_SHELL_COMMAND());
		if( rs.getExitValue() != 0 ) {
			throw new IxpException("autocal_asc error:" + rs.getOutput());
		}
		return rs;
	}

	public static ExecResult deleteCalendar(User user, String autoserv, String name) throws IxpException {
		return deleteCalendar(user, autoserv, name, true);
	}

        /**
         * Sends the calendar's current dates to autocal_asc with the d action and checks that one
         * success message came back per date. A mismatch returns exit value 1 with the tool's
         * output instead of throwing. The calendar must exist with at least one date.
         */
        public static ExecResult deleteCalendarDateByDate(User user, String autoserv, String name, boolean audit) throws IxpException {
		user.validate();
		if( !UGUtil.hasCalendarUpdateAccess(user,autoserv,name) ) {
			throw new IxpSecurityException("Unauthorized calendar request:" + name);
		}

		Instance idx = Instance.getInstance(null, autoserv);
		if( !idx.refreshEnabled() ) {
			throw new IxpException("Instance is disabled:" + autoserv);
		}
		IEditCalendar ec = getCalendar(user, autoserv, name);
		if( ec == null || ec.getDateAsStringSet().size() == 0 ) {
			throw new IxpException("Calendar not found:" + autoserv + ":" + name);
		}
		String content = getDeleteRspContent(idx, ec); 

		ExecResult rs = UserCommand.doCommand(user, "autocal_asc", content, PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv)), audit ? name + "^" + autoserv + ":d" : "-suppress-audit-:p");
		// Example: a calendar of 3 dates expects exactly 3 success messages in the output.
		int endCount = getDeleteCount(idx, rs.getOutput());
		if( endCount != ec.size() ) {
			return new ExecResult(1,"Calendar delete had unexpected result:\n\n" + rs.getOutput());
		}
		return rs;
	}

	/**
	 * Replaces a calendar's dates by deleting the existing calendar without an audit record, then
	 * inserting the new one, which records its own add audit. The calendar must already exist.
	 */
	public static ExecResult updateCalendar(User user, String autoserv, IEditCalendar ec) throws IxpException {
		user.validate();
		if( !UGUtil.hasCalendarUpdateAccess(user,autoserv,ec.getName()) ) {
			throw new IxpSecurityException("Unauthorized calendar request:" + ec.getName());
		}

		IEditCalendar ec1 = getCalendar(user, autoserv, ec.getName());
		if( ec1 == null ) {
			throw new IxpException("Calendar not found:" + autoserv + ":" + ec.getName());
		}

		ExecResult rs = deleteCalendar(user, autoserv, ec.getName(), false);
		// Stops before inserting when the delete reports a nonzero exit.
		if( rs.getExitValue() != 0 ) {
			return rs;
		}

		ExecResult rs2 = insertCalendar(user, autoserv, ec);
		// Exit values are combined with bitwise OR, so 0 and 1 give 1, and the result is 0 only
		// when both steps report 0. The output joins both steps under headings.
		return new ExecResult(rs.getExitValue() | rs2.getExitValue(), "==>Removing old dates from " + ec.getName() + "\n\n" + rs.getOutput() + "\n\n==>Adding new dates to " + ec.getName() + "\n\n" + rs2.getOutput());
	}

	/**
	 * Adds a calendar with autocal_asc's a action, refusing when a calendar of that name already
	 * has dates. It then reads the calendar back and compares the date count; a mismatch returns
	 * exit value 1 instead of throwing.
	 */
	public static ExecResult insertCalendar(User user, String autoserv, IEditCalendar ec) throws IxpException {
		user.validate();
		if( !UGUtil.hasCalendarUpdateAccess(user,autoserv,ec.getName()) ) {
			throw new IxpSecurityException("Unauthorized calendar request:" + ec.getName());
		}

		Instance idx = Instance.getInstance(null, autoserv);
		if( !idx.refreshEnabled() ) {
			throw new IxpException("Instance is disabled:" + autoserv);
		}
		IEditCalendar ec1 = getCalendar(user, autoserv, ec.getName());
		if( ec1 != null && ec1.getDateAsStringSet().size() != 0 ) {
			throw new IxpException("Calendar already exists:" + autoserv + ":" + ec.getName());
		}

		String content = getAddRspContent(idx, ec); 
		
		ExecResult rs = UserCommand.doCommand(user, "autocal_asc", content, PropertiesUtil.getStringArray(Instance.loadEnvironment(autoserv)), ec.getName() + "^" + autoserv + ":a");
		// Reading back through getCalendar also closes all pooled connections before this method
		// returns.
		ec1 = getCalendar(user, autoserv, ec.getName());
		if( ec1 == null || ec1.size() != ec.size() ) {
			return new ExecResult(1,"Calendar insert had unexpected result:\n\n" + rs.getOutput());
		}
		return rs;
	}

	/**
	 * Builds stdin for an autocal_asc add: the calendar name, the letter a, each date in the
	 * server's date format, then an empty line. Example: calendar C with two dates gives C, a, the
	 * two formatted dates and a blank line, five lines in all.
	 */
	public static String getAddRspContent(Instance idx, IEditCalendar ec) {
		String content = "";
		content += ec.getName() + "\n";
		content += "a" + "\n";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AutoservUtil.getMassagedSENDEVENT_DATE_FORMATForServer(idx));
		for( Date d : ec.getDateListForRead() ) {
			String newDate = simpleDateFormat.format(d);
			content += newDate + "\n";
		}
		content += "\n";
		return content;
	}

	/**
	 * Same layout as getAddRspContent but with the letter d, so the dates listed are the ones
	 * removed.
	 */
	private static String getDeleteRspContent(Instance idx, IEditCalendar ec) {
		String content = "";
		content += ec.getName() + "\n";
		content += "d" + "\n";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AutoservUtil.getMassagedSENDEVENT_DATE_FORMATForServer(idx));
		for( Date d : ec.getDateListForRead() ) {
			String newDate = simpleDateFormat.format(d);
			content += newDate + "\n";
		}
		content += "\n";
		return content;
	}

	/**
	 * Counts success messages by splitting the output on the marker and subtracting one. Example:
	 * output where the marker separates three chunks splits into 3 pieces and gives 2.
	 */
	private static int getDeleteCount(Instance idx, String output) {
		// Counts the success messages; AutoSys 11 words them differently
		String splitOn = " Successful.";
		if( idx.getConfiguredAutosysVersion().startsWith("11") ) {
			splitOn = " Successful ";
		}
		return output.split(splitOn).length - 1;
	}

	/**
	 * Searches the list visible to this user, so a calendar the user cannot read is reported as
	 * absent. The name must match exactly, including case, and the type must match too.
	 */
	public static Boolean calendarOrCycleExists(User user, String autoserv, String name, CalendarType calType) throws IxpException {
		ArrayList<IEditCalendar> calList = getCalendarsForAutoserv(user, autoserv);
		for( IEditCalendar ec : calList ) {
			if( ec.getName().equals(name) && ec.getType() == calType ) {
				return true;
			}
		}

		return false;
	} 

        /**
         * Prints both halves of a colon split with limit 2, the same split the definition parsers
         * use on each line.
         */
        public static final void main(String[] args) {
		// test display name subparsing
		String s1 = "abc";
		String[] sarray = s1.split(":",2);
		System.out.println(sarray[0].trim());
		System.out.println(sarray[1].trim() + ':');
        }
}
