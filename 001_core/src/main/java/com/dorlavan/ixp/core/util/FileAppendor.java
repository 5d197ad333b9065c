/*
 * Appends timestamped, single-line records to daily files named host_type_yyyyMMdd.ixpa, in a
 * directory under the ixp.home property, and reads them back. append builds today's path, creating
 * the directory if needed. appendX writes one line under a class-wide lock, so writes from every
 * instance are serialized. getAll scans the directory for recent daily files and parses each line
 * into an AppendorEntry. Record times come from a shared counter that never repeats a value.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.exception.IxpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileAppendor {
	private static final String IXP_HOME = System.getProperty("ixp.home");
	private static final long MILLISECONDS_IN_DAY = 1000L * 60 * 60 * 24;
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	final static String TIME_FORMAT_STRING = "yyyy.MM.dd.HH.mm.ss.SSS";
	final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(TIME_FORMAT_STRING);
	/**
	 * First dot-separated label of the local host name; empty if the lookup fails.
	 */
	private static final String HOSTNAME;
	static {
		String str = "";
		try {
			str = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException unhe) {
		}
		HOSTNAME = str.split("\\.")[0];
	}
	/**
	 * Last time value handed out, in ms; getID advances it.
	 */
	private static long id = System.currentTimeMillis();
	private final String dirName;
	private final String typeName;
	private final String physicalDirName;
	public FileAppendor(String dirName, String appendorTypeName) {
		this.dirName = dirName;
		this.typeName = appendorTypeName;
		this.physicalDirName = IXP_HOME + File.separator + dirName;
	}
	public synchronized void append(int state, String text) throws IxpException {
		String fileName = getFileName(new Date());
		IxpLog.out.println("append():" + fileName);

		try {
			appendX(fileName, state, text);
		}
		catch (Exception e) {
			throw new IxpException(e);
		}
	}
	private synchronized static void appendX(String fileName, int state, String text) throws IOException {
		FileOutputStream os = null;
		PrintWriter pw = null;

		//replace line feeds with "--"
		String s = text;
		// Newlines become "--" so that each record stays on one line; for example, "a\nb" is
		// written as "a--b".
		if (text.indexOf("\n") >= 0) {
			try {
				StringBuffer sb = new StringBuffer("");
				for (int cnt = 0; cnt < text.length(); cnt++) {
					if (text.charAt(cnt) == '\n') {
						sb.append("--");
						continue;
					}
					sb.append(text.charAt(cnt));
				}
				s = sb.toString();
			}
			catch (RuntimeException re) {
				re.printStackTrace(IxpLog.out);
			}
		}
		
		try {
			os = new FileOutputStream(fileName, true);
			pw = new PrintWriter(os);
			// Line format is time=state.text, with time in TIME_FORMAT and state zero-padded to
			// seven characters; the file opens in append mode and is closed on every path.
			pw.println(TIME_FORMAT.format(new Date(getID())) + "=" + zeroPad(state, 7) + "." + s);
		}
		finally {
			if (pw != null)
				pw.close();
			if (os != null)
				os.close();
		}
	}
	/**
	 * Pads on the left only; a value of seven or more characters is left as is. For example, 42
	 * becomes 0000042.
	 */
	private static String zeroPad(int i, int targetLength) {
		StringBuffer sb = new StringBuffer("" + i);
		while (sb.length() < targetLength)
			sb.insert(0, "0");
		return sb.toString();
	}
	public synchronized ArrayList getAll() {
		return getAll(100);
	}
	/**
	 * Checks each of the last past days, newest first, and collects every .ixpa file whose name
	 * contains that day's date, whatever its host or type. A missing directory gives an empty
	 * list, and files that fail to read are logged and skipped.
	 */
	public synchronized ArrayList getAll(int past) {
		File file = new File(physicalDirName);
		String[] fileNames = file.list();
		if (fileNames == null)
			fileNames = new String[0];
		ArrayList mergeNames = new ArrayList();
		for (int daysBack = 0; daysBack < past; daysBack++) {
			Date date = new Date();
			date.setTime(date.getTime() - (MILLISECONDS_IN_DAY * daysBack));
			String date_string = formatDate(date);
			for (int cnt = 0; cnt < fileNames.length; cnt++) {
				String physical_file_name = fileNames[cnt];
				if (physical_file_name.endsWith(".ixpa")) {
					if (physical_file_name.indexOf(date_string) >= 0)
						mergeNames.add(physical_file_name);
				}
			}
		}

		ArrayList aryList = new ArrayList();
		for (int cnt = 0; cnt < mergeNames.size(); cnt++) {
			String fileName = (String) mergeNames.get(cnt);
			String filePath = physicalDirName + File.separator + fileName;
			try {
				aryList.addAll(getOne(filePath));
			}
			catch (IOException ioe) {
				ioe.printStackTrace(IxpLog.out);
			}
		}
		return aryList;
	}
	/**
	 * Lines that AppendorEntry cannot parse are logged with the file name and line number and left
	 * out of the result.
	 */
	private static ArrayList getOne(String fileName) throws IOException {
		FileInputStream is = null;
		InputStreamReader isr = null;
		LineNumberReader lnr = null;
		ArrayList aryList = new ArrayList();
		try {
			is = new FileInputStream(fileName);
			isr = new InputStreamReader(is);
			lnr = new LineNumberReader(isr);
			for (;;) {
				String line = lnr.readLine();
				if (line == null)
					break;
				try {
					aryList.add(new AppendorEntry(line));
				}
				catch (Exception e) {
					IxpLog.out.println(fileName + ":" + lnr.getLineNumber() + ":" + e.getMessage() + ":" + line);
					try {
						new AppendorEntry(line);
					}
					catch (Exception ex) {
					}
				}
			}
		}
		finally {
			if (lnr != null)
				lnr.close();
			if (isr != null)
				isr.close();
			if (is != null)
				is.close();
		}
		return aryList;
	}
	/**
	 * Returns the bare file name, without the directory, and does not create the directory, unlike
	 * getFileName.
	 */
	public String getCurrentFileName() {
		String fileName = formatDate(new Date());
		fileName = HOSTNAME + "_" + typeName + "_" + fileName + ".ixpa";
		return fileName;
	}
	private static String formatDate(Date date) {
		// SimpleDateFormat is not thread-safe, so the shared instance is used under its own lock.
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.format(date);
		}
	}
	private String getFileName(Date date) {
		String fileName = formatDate(date);
		new File(IXP_HOME + File.separator + dirName).mkdirs();
		fileName = IXP_HOME + File.separator + dirName + File.separator + HOSTNAME + "_" + typeName + "_" + fileName + ".ixpa";
		return fileName;
	}
	/**
	 * Returns a strictly increasing value: the larger of now and the previous id, plus one. Two
	 * calls in the same millisecond at 1000 give 1001 and then 1002.
	 */
	private synchronized static long getID() {
		id = Math.max(System.currentTimeMillis(), id) + 1L;
		return id;
	}
	public static final void main(String[] args) throws Exception {
		FileAppendor auditor = new FileAppendor("dat" + File.separator + "audit", "audit");

		auditor.append(1, "here is some stuff");
		auditor.append(1, "here is some more stuff");
		auditor.getAll();
		System.out.println("done");
	}
	/**
	 * Pads with spaces on the right or truncates, so the result is exactly len characters;
	 * spacePad(3, "abcd") gives "abc".
	 */
	public static String spacePad(int len, String s) {
		StringBuffer sb = new StringBuffer(s);
		while (sb.length() < len)
			sb.append(" ");
		return sb.toString().substring(0, len);
	}
	public static String spacePad(int len, int i) {
		return spacePad(len, "" + i);
	}
}
