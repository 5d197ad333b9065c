package com.dorlavan.ixp.ui.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Simple console logger.
 */
public class ConsoleLog {
	// variables
	private static final DateFormat TIMEFORMAT=new SimpleDateFormat("MM-dd HH.mm.ss");
	
	/**
	 * prints message to console with a timestamp.
	 * @param message the message.
	 */
	public synchronized static void println(String message) {
		// variables
		String ts=TIMEFORMAT.format(new Date());
		// SimpleDateFormat is not thread-safe, so the method is synchronized to protect the shared
		// formatter.
		System.out.println(ts+":"+message);
	}
}
