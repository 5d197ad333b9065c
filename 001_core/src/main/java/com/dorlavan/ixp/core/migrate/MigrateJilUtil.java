package com.dorlavan.ixp.core.migrate;

import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.cmd.IxjilUtil;
import com.dorlavan.ixp.core.condition.AtomicConditionUtil;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.util.GlobalUtil;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.TextLine;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * This class contains utility methods for working with JIL
 * and extracting information from the JIL about various
 * AutoSys objects. It is not uncommon for these routines to work
 * with the <code>TextLine</code> class to break of the JIL
 * into individual lines and look for particular words.
 * <p>
 * This class contains the following public methods:
 * <ul>
 * <li> <code>removeJILComments(String jil)</code> - removes any comments from the JIL</li>
 * <li> <code>getLevel0Names(String jil)</code> - returns all level-0 jobs (not enclosed in boxes)</li>
 * <li> <code>getJobNames(String jil)</code> - returns all job names inserted by the JIL</li>
 * <li> <code>getOwners(String jil)</code> - returns all owners named in the JIL</li>
 * <li> <code>getProfiles(String jil)</code> - returns all profiles used in the JIL, in the form "machine @ profile"</li>
 * <li> <code>getCalendarNames(String jil)</code> - returns all run and exclude calendar names</li>
 * <li> <code>getMachines(String jil)</code> - returns all machines used in the JIL</li>
 * <li> <code>getGlobalNames(String jil)</code> - returns all global names used JIL</li>
 * </ul>
 */
public class MigrateJilUtil {

	/** Turn an entire file into a single string,
	 *  removing any comments. */
	public static String removeJILComments(String jil) {
		// The platform default charset is used in both directions, so characters it cannot encode
		// do not survive the round trip.
		byte []jilBytes = jil.getBytes();
		IxjilUtil.removeComments(jilBytes);
		jil = new String(jilBytes);
		return jil;
	} 


	/** Return a set consisting of the names of level-0 jobs, given in the JIL,
	 *  in ascending order by name. */
	public static TreeSet<String> getLevel0Names(String jil) {
		TreeSet<String> names = new TreeSet<String>();
		ArrayList<TextLine> lines = TextLine.getTextLineList(jil);
		ArrayList<ArrayList<TextLine>> blockList = null;
		ArrayList<TextLine>block;
		String name;
		boolean isLevel1;

		try {
			blockList = com.dorlavan.ixp.core.IxCmd.getJilBlockList(lines);
		}
		catch(ThreadDeath t) {
			throw t;
		}
		catch(Throwable t) {
			t.printStackTrace(IxpLog.out);
			return null;
		}
		
		for(int i = 0; i < blockList.size(); i++) {
			block = blockList.get(i);
			name = "";
			isLevel1 = false;
			for(int j = 0; j < block.size(); j++) {
				TextLine line = block.get(j);
				String low = line.getText();
				String text = low.trim();
				if(text.startsWith("insert_job:"))
					name = text.substring("insert_job:".length());
				// A box_name: anywhere in a block line marks the job as enclosed, and the rest of
				// the block is not scanned.
				if(text.contains("box_name:")) {
					isLevel1 = true;
					break;
				}
			}
			// Blocks without an insert_job line add nothing.
			if((isLevel1==false) && name.length() > 0) {
				names.add(name);
			}
		}
		return names; 
	}
	
	
	/** Return a set consisting of the names of jobs, given in the JIL,
	 *  in ascending order by name. */
	public static TreeSet<String> getJobNames(String jil) {
		// This calls the three-argument form directly, so comments are not removed before job
		// names are collected.
		TreeSet<String> leftSet = getTokenValues(jil, "insert_job", true);
		return leftSet;
	}


	/** Return a set consisting of the names of owners, given in the JIL,
	 *  in ascending order by name.  (The current version does NOT handle comma separated
	 *  lists of owners.) */
	public static TreeSet<String> getOwners(String jil) {
		TreeSet<String> leftSet = getTokenValues(jil,  "owner");
		return leftSet;
	}




	/** Return a set consisting of the names of all profiles used in the JIL,
	 *  listed in the form "machine @ profile" in ascending order. */
	public static TreeSet<String> getProfiles(String jil) {
		ArrayList blockList = null;
		ArrayList<TextLine> block;
		int i;
		int j;
		TextLine line;
		String text;
		String name;
		String blockName;
		String low;
		String value;
		String blockType;
		String []tokens;

		try {
			blockList = com.dorlavan.ixp.core.IxCmd.getJilBlockList(TextLine.getTextLineList(jil));
		}
		catch(ThreadDeath t) {
			throw t;
		}
		catch(Throwable t) {
			t.printStackTrace(IxpLog.out);
			return null;
		}

		TreeSet<String> profSet = new TreeSet<String>();

		for(i = 0; i < blockList.size(); i++) {
			block = (ArrayList<TextLine>)blockList.get(i);
			name = "";
			blockName = "";
			blockType = "";
			for(j = 0; j < block.size(); j++) {
				line = (TextLine)block.get(j);
				low = line.getText();
				text = low.trim();
				if(text.startsWith("profile:")) {
					value = text.substring("profile:".length());
					value = value.trim();
					// Every profile line rescans the whole block for machine lines and pairs each
					// comma-separated machine with the profile. For example, "machine: m1,m2" and
					// "profile: p" give "m1 @ p" and "m2 @ p".
					for(int k = 0; k < block.size(); k++) {
						String sub = ((TextLine)block.get(k)).getText().trim();
						if(sub.startsWith("machine:")) {
							sub = sub.substring("machine:".length()).trim();
							tokens = NameMatch.getTokens(sub, ',', true);
							for(int m = 0; m < tokens.length; m++) {
								sub = tokens[m] + " @ " + value;
								profSet.add(sub);
							}
						}
					}
				}
			}
		}

		return profSet;
	}


	/** Return a set consisting of all run_calendar and
	 *  exclude_calendar names used by the JIL, in ascending order by name. */
	public static TreeSet<String> getCalendarNames(String jil) {
		TreeSet<String> calSet = new TreeSet<String>();
		TreeSet<String> folderSet = getTokenValues(jil, "run_calendar");
		TreeSet<String> ecalSet = getTokenValues(jil, "exclude_calendar");
		calSet.addAll(folderSet);
		calSet.addAll(ecalSet);
		return calSet;
	}


	
	/** Return a set consisting of the names of all machines named on
	 *  machine: lines in the JIL, in ascending order by name. */
	public static TreeSet<String> getMachines(String jil) {
		TreeSet<String> machines = new TreeSet<String>();
		TreeSet<String> ts = getTokenValues(jil, "machine");
		for(String s : ts) {
			// A machine value may list several machines separated by commas, and each is added on
			// its own.
			String []tokens = NameMatch.getTokens(s, ',', false);
			for(String s2 : tokens) {
				machines.add(s2);
			}
		}
		return machines;
	}
		

	private static TreeSet<String> getTokenValues(String jil, String name) {
		return getTokenValues(removeJILComments(jil), name, false);
	}


	private static TreeSet<String> getTokenValues(String jil, String name, boolean parseValue) {
		ArrayList<TextLine> lines = TextLine.getTextLineList(jil);
		TextLine line;
		String text;
		TreeSet<String> set = new TreeSet<String>();
		String []tokens;
		String t; // token
		String tv; // token value
		for(int i = 0; i < lines.size(); i++) {
			line = lines.get(i);
			text = line.getText();
			if(text.indexOf(name) < 0)
				continue;
			// put each "name:" occurrence on its own line
			tokens = text.replaceAll(name+ "[\\s]*[:][\\s]*" , "\n"+  name+ ":").trim().split("[\\n]");
			for(int j = 0; j < tokens.length; j++)
				tokens [j] =  tokens[j].trim();
			String prefix = name+ ":";
			for(int j = 0; j < tokens.length; j++) {
				t = tokens[j];
				if(t.startsWith(prefix)) {
					tv = t.substring(prefix.length());
					if(parseValue) {
						// Only the first whitespace-separated word is kept, so "insert_job: J1
						// job_type: c" gives "J1". Without parsing, the whole rest of the line is
						// kept.
						set.add(tv.split("[\\s]+")[0]);
					}
					else
						set.add(tv);
				}
			}
		}

		return set;
	}


	/** Return a set consisting of all global names used in the JIL.
	 *  Global names will be listed in ascending order by name. */
	public static TreeSet<String> getGlobalNames(String jil) {
		TreeSet<String> globalSet = new TreeSet<String>();
		ArrayList<TextLine> condLines = TextLine.getTextLineList(jil);
		// skip comment lines
		StringBuilder sb = new StringBuilder("");
		for(TextLine line : condLines) {
			String text = line.getText().trim();
			if(text.startsWith("#"))
				continue;
			sb.append(line.getText());
			sb.append("\n");
		}
		jil = sb.toString();
		TreeSet<String> condSet = getTokenValues(jil, "condition");

		for(String cond : condSet) {
			cond = AtomicConditionUtil.getMassagedCondition(cond);
			
			if(cond.contains("v(") == false) {
				continue;
			}
			// Each pass takes the text between the next "v(" and its ")", then keeps the rest
			// starting at that ")". So "v(A)=1 & v(B)=2" yields A, then B, and the loop ends when
			// no "v(" is left.
			while(cond.contains("v(")) {
				String name = cond.substring(cond.indexOf("v(") + "v(".length());
				cond = name.substring(name.indexOf(")"));
				name = name.substring(0, name.indexOf(")"));
				globalSet.add(name);
			}
		}

		// The second pass reads the same comment-free text and takes globals from command and file
		// path attributes.
		condLines = TextLine.getTextLineList(jil);

		for(TextLine line : condLines) {
			String text = line.getText().trim();
			if(text.startsWith("command:") || text.startsWith("watch_file:") 
				|| text.startsWith("std_out_file:") || text.startsWith("std_in_file:")
				|| text.startsWith("std_err_file:")) {
				globalSet.addAll(GlobalUtil.getGlobals(text));
			}
		}

		return globalSet;
	}





	/** Main program to test this class. */
	public static final void main(String []args) throws Exception {
		// Test entry only: reads one fixed local file in the default charset and prints the job
		// names found.
		RandomAccessFile raf = new RandomAccessFile("C:\\Temp\\test.jil", "r");
		byte []b = new byte[(int)raf.length()];
		raf.readFully(b);
		raf.close();
		String jil = new String(b);
		
		TreeSet<String> leftSet = getJobNames(jil);
				
		for(String s : leftSet) 
			System.out.println(s);
			
	}
}
