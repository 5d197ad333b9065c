/*
 * Holds shared string keys, date patterns, a numeric constant and a start year computed once from
 * the clock when the class loads.
 */
package com.dorlavan.ixp.uie;

import java.util.Calendar;

public class IEditConstants {

	public static final String JOB_DEFINITION_AUTOSERV = "job.definition.autoserv";

	public static final String JOB_DEFINITION_STRING = "job.definition.string";

	public static final String KEY_VALUE_STRING = "key.value.string";

	public static final String SELECTED_DATES_ARRAYLIST = "selected.dates.arraylist";

	/**
	 * Date pattern to minute precision; the config-file pattern below goes down to seconds.
	 */
	public static final String LONG_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";

	public static final String TIME_CONFIG_FILE_FORMAT = "yyyy.MM.dd-HH:mm:ss";

	public static final int NINE_9S = 999999999;

	public static final int startYear;
	static {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(System.currentTimeMillis());
		// Two years before the year at class load, so a current year Y gives Y - 2; it is not
		// recomputed later.
		startYear = calendar1.get(Calendar.YEAR) - 2;
	}

}
