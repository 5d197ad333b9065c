/*
 * Base for run formatters: getInstance picks a subclass from the report's format name, and
 * getFormat caches one DateFormat per autoserv value so each one is built once. The
 * package-private fields are scratch state that subclasses write per row.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.instance.AutoservUtil;
import com.dorlavan.ixp.core.run.RunIF;
import com.dorlavan.ixp.core.run.RunReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.HashMap;

public abstract class  RunFormattor {



	private final HashMap<String,DateFormat> formatMap = new HashMap<String,DateFormat>();
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	PrintStream out = new PrintStream(baos);
	RunIF[] rds = new RunIF[0];
	String start_format = "";
	String end_format = "";
	int duration = 0;
	String jobStatus = "";

	public abstract byte[] format(PrintStream out, RunIF[] rds, RunReport rr) throws IOException, ParseException ;

	/**
	 * "RAW" and "REPORT" are matched exactly, case included; any other name returns null.
	 */
	public static RunFormattor getInstance(RunReport rr){
		if(rr.getFormat().equals("RAW")) {
			return new RawRunFormattor();
		}
		if(rr.getFormat().equals("REPORT")) {
			return new ReportRunFormattor();
		}
		return null;
	}





	protected DateFormat getFormat( RunIF rif ) {
		if (rif == null) {
			// With no run, the first cached format is returned, and a HashMap gives no set order
			// among them; before anything is cached, the default format is used.
			DateFormat[] df = formatMap.values().toArray(new DateFormat[0]);
			if (df.length > 0) {
				return df[0];
			} else {
				return AutoservUtil.getDefaultFormat();
			}
		}
		String autoserv = rif.getAutoserv();
		DateFormat result = formatMap.get(autoserv);
		// On a miss the format is built once and stored, so later runs from the same autoserv
		// reuse it.
		if (result == null) {
			result = AutoservUtil.getFormat(autoserv);
			formatMap.put(autoserv, result);
		}
		return result;
	}
}
