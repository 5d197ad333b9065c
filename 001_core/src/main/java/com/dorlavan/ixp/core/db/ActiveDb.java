/*
 * Decides, for each instance's AUTOSERV value, whether the "primary" or "secondary" database is
 * active, and caches that choice, per-side validity flags and the next check time in one static
 * map guarded by its own monitor. checkActiveDb is the entry point: it skips work until the stored
 * check time has passed, then asks DbActiveDbUtil for an eoid string and an alamode.db number from
 * each side and picks a side from them, falling back to primary on errors. getActiveDb, isActive
 * and isValid only read the cached state. assignDb forces a side, and clear makes the next check
 * due at once.
 */
package com.dorlavan.ixp.core.db;

import com.dorlavan.ixp.core.db.util.DbActiveDbUtil;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.util.IxpLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ActiveDb {

	public static final String PRIMARY = "primary";
	public static final String SECONDARY = "secondary";
	private static final long FIVE_MINUTES_MS = 5 * 60 * 1000;
	private static final long ONE_MINUTE_MS = 60 * 1000;
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Seconds between checks, read from system property ixp.server.activedb.check.interval,
	 * default 60.
	 */
	private static final int ACTIVEDB_CHECK_INTERVAL;
	/**
	 * Keys are AUTOSERV plus a suffix: "_db" holds the active side as a String, "_time" the next
	 * check time in epoch millis as a Long, and "_primary_valid" or "_secondary_valid" a Boolean.
	 */
	private static final HashMap<String, Object> AUTOSERV_DB_MAP;

	static {
		String s = System.getProperty("ixp.server.activedb.check.interval", "60");
		int i = 60;
		try {
			// A non-numeric value such as "1m" makes parseInt throw; the trace is logged and the
			// default 60 is kept.
			i = Integer.parseInt(s);
		} catch (Throwable _ex) {
			_ex.printStackTrace(IxpLog.out);
		}
		ACTIVEDB_CHECK_INTERVAL = i;
		IxpLog.out.println("ixp.server.eoid.check.interval=" + ACTIVEDB_CHECK_INTERVAL);
		AUTOSERV_DB_MAP = new HashMap<String, Object>();
	}

	/**
	 * With no cached entry, for example before the first check, this reports "primary".
	 */
	public static String getActiveDb(final Instance instance) {

		String s = instance.getAUTOSERV();
		String s1 = (String) mapGet(s + "_db");
		if (s1 == null) s1 = "primary";
		return s1;
	}

	/**
	 * Wraps the real check so that any failure leaves a usable state: primary active and the next
	 * check pushed back by the longer delay.
	 */
	public static void checkActiveDb(final Instance instance) {

		try {
			checkActiveDbx(instance);
		} catch (ThreadDeath _ex) {
			throw _ex;
		} catch (Throwable _ex) {
			_ex.printStackTrace(IxpLog.out);
			IxpLog.out.println("unexpected error:defaulting to primary");
			updateDb(instance, "primary");
			updateNextCheckTime(instance, true);
		}
	}

	private static String getTimeString(final long time) {

		String s;
		// SimpleDateFormat is not thread-safe, so the shared formatter is used only under its own
		// lock.
		synchronized (ActiveDb.TIME_FORMAT) {
			s = TIME_FORMAT.format(new Date(time));
		}
		return s;
	}

	/**
	 * Runs at most once per interval per AUTOSERV, then chooses a side. Each unreachable side is
	 * marked invalid and gets the longer retry delay; when both respond, the alamode.db values
	 * decide, then the eoid strings, then instance.readFromSecondary().
	 */
	private static void checkActiveDbx(final Instance instance) {

		String autoserv = instance.getAUTOSERV();
		String s1 = autoserv + "_db";
		// The test and the push-forward happen under one lock, so concurrent callers for the same
		// AUTOSERV see the new time and return early instead of querying the databases twice.
		synchronized (AUTOSERV_DB_MAP) {
			if (getNextCheckTime(autoserv) <= System.currentTimeMillis()) padNextCheckTime(instance);
			else return;
		}

		// Without a secondary URL there is nothing to compare, so primary is chosen; the timer was
		// already pushed forward above.
		if (instance.getSECONDARY_URL().trim().length() == 0) {
			IxpLog.out.println("activedb:no secondary defined");
			updateDb(instance, "primary");
			return;
		}

		if (!instance.isSECONDARY_ENABLED()) {
			IxpLog.out.println("activedb:secondary disabled");
			updateDb(instance, "primary");
			return;
		}

		Object[] data = null;

		int s_alamodeDB = -1;
		String s_eoid = null;

		try {
			// The result is read as an array of {eoid String, alamode.db Integer}; null is treated
			// as unreachable.
			data = DbActiveDbUtil.getAlamodeDbEoidForSecondary(instance);
			if (data == null) data = new Object[] {null, -1};
			s_eoid = (String) data[0];
			s_alamodeDB = (Integer) data[1];
			if (s_eoid == null) s_eoid = "";
			// An empty eoid or an alamode.db of -1 counts as an unreachable secondary, so primary
			// stays active.
			if (s_eoid.length() == 0 || s_alamodeDB == -1) {
				IxpLog.out.println("activedb:unable to access secondary:primary active");
				synchronized (AUTOSERV_DB_MAP) {
					updateDb(instance, "primary");
					updateValid(instance, "secondary", false);
					updateNextCheckTime(instance, true);
				}
				return;
			}
		} catch (ThreadDeath _ex) {
			throw _ex;
		} catch (Throwable _ex) {
			_ex.printStackTrace(IxpLog.out);
			IxpLog.out.println("eoid:unable to access secondary");
			synchronized (AUTOSERV_DB_MAP) {
				updateDb(instance, "primary");
				updateValid(instance, "secondary", false);
				updateNextCheckTime(instance, true);
			}
			return;
		}

		data = null;

		int p_alamodeDB = -1;
		String p_eoid = null;

		try {
			// The primary is queried only after the secondary answered, so failure here switches
			// to the secondary.
			data = DbActiveDbUtil.getAlamodeDbEoidForPrimary(instance);
			if (data == null) data = new Object[] {null, -1};
			// Null elements are replaced before the casts, so they end up on the unreachable path
			// rather than failing the unboxing.
			if (data[0] == null) data[0] = "";
			if (data[1] == null) data[1] = new Integer(-1);
			p_eoid = (String) data[0];
			p_alamodeDB = (Integer) data[1];
			if (p_eoid == null) p_eoid = "";

			if (p_eoid.length() == 0 || p_alamodeDB == -1) {
				IxpLog.out.println("activedb:unable to access primary:secondary active");
				synchronized (AUTOSERV_DB_MAP) {
					updateDb(instance, "secondary");
					updateValid(instance, "primary", false);
					updateNextCheckTime(instance, true);
				}
				return;
			}
		} catch (ThreadDeath _ex) {
			throw _ex;
		} catch (Throwable _ex) {
			_ex.printStackTrace(IxpLog.out);
			IxpLog.out.println("activedb:unable to access primary:secondary active");
			synchronized (AUTOSERV_DB_MAP) {
				updateDb(instance, "secondary");
				updateValid(instance, "primary", false);
				updateNextCheckTime(instance, true);
			}
			return;
		}

		// Both sides answered, so both are marked valid before the decision below.
		updateValid(instance, "primary", true);
		updateValid(instance, "secondary", true);
		// When both report 2, the instance's read-from-secondary setting decides.
		if (p_alamodeDB == 2 && s_alamodeDB == 2) {
			boolean flag1 = instance.readFromSecondary();
			IxpLog.out.println("activedb:primary and secondary alamode.db=2");
			IxpLog.out.println("activedb:read-from-secondary=" + flag1);
			if (flag1) updateDb(instance, "secondary");
			else updateDb(instance, "primary");
			updateNextCheckTime(instance, false);
			return;
		}

		// Exactly one side reporting 1 makes that side active.
		if (p_alamodeDB == 1 && s_alamodeDB != 1) {
			IxpLog.out.println("activedb:primary alamode.db=1");
			updateDb(instance, "primary");
			updateNextCheckTime(instance, false);
			return;
		}

		if (p_alamodeDB != 1 && s_alamodeDB == 1) {
			IxpLog.out.println("activedb:secondary alamode.db=1");
			updateDb(instance, "secondary");
			updateNextCheckTime(instance, false);
			return;
		}

		if (p_alamodeDB == 1 && s_alamodeDB == 1) {
			IxpLog.out.println("activedb:primary and secondary alamode.db=1");
			// Both report 1, so the larger eoid by String.compareTo wins; for example "abc" beats
			// "abb".
			if (p_eoid.compareTo(s_eoid) > 0) {
				IxpLog.out.println("activedb:primary eoid greater");
				updateDb(instance, "primary");
				updateNextCheckTime(instance, false);
				return;
			}
			if (p_eoid.compareTo(s_eoid) < 0) {
				IxpLog.out.println("activedb:secondary eoid greater");
				updateDb(instance, "secondary");
				updateNextCheckTime(instance, false);
				return;
			}
			IxpLog.out.println("activedb:primary/secondary eoids equal");
			boolean flag = instance.readFromSecondary();
			IxpLog.out.println("activedb:read-from-secondary=" + flag);
			if (flag) updateDb(instance, "secondary");
			else updateDb(instance, "primary");
			updateNextCheckTime(instance, false);
			return;
		}

		// Reached only when neither side reports 1 and they are not both 2; a primary value of 2
		// then makes primary active.
		if (p_alamodeDB == 2) {
			IxpLog.out.println("activedb:unexpected alamode.db for secondary:" + s_alamodeDB);
			updateDb(instance, "primary");
			updateNextCheckTime(instance, false);
			return;
		}

		if (s_alamodeDB == 2) {
			IxpLog.out.println("activedb:unexpected alamode.db for primary:" + p_alamodeDB);
			updateDb(instance, "secondary");
			updateNextCheckTime(instance, false);
			return;
		}

		// Covers pairs with no 1 or 2 on either side, for example 0 and 3; primary is the default.
		IxpLog.out.println("activedb:unexpected alamode.db for both primary and secondary");
		IxpLog.out.println("activedb:default to primary");
		updateDb(instance, "primary");
		updateNextCheckTime(instance, false);
	}

	/**
	 * A missing entry gives 0, so the first check for an AUTOSERV always runs.
	 */
	private static long getNextCheckTime(final String autoserv) {

		String s1 = autoserv + "_time";
		long l = 0L;
		Object obj = mapGet(s1);
		if (obj != null) l = (Long) obj;
		return l;
	}

	/**
	 * With the default 60-second interval, flag false sets now plus 60000 ms, and flag true sets
	 * now plus 360000 ms.
	 */
	private static void updateNextCheckTime(final Instance instance, final boolean flag) {

		// Multiplying by 1000L makes the product long, so large interval values do not overflow
		// int arithmetic.
		long l = ACTIVEDB_CHECK_INTERVAL * 1000L;
		if (flag) {
			IxpLog.out.println("activedb:delaying check 5 minutes");
			l += FIVE_MINUTES_MS;
		}
		setNextCheckTime(instance, System.currentTimeMillis() + l);
	}

	private static void updateDb(final Instance instance, final String s) {

		String autoserv = instance.getAUTOSERV();
		String s1 = autoserv + "_db";
		mapPut(s1, s);
		IxpLog.out.println("activedb:" + s + " active");
	}

	private static void updateValid(final Instance instance, final String s, final boolean flag) {

		String autoserv = instance.getAUTOSERV();
		String s2 = autoserv + "_" + s + "_valid";
		mapPut(s2, Boolean.valueOf(flag));
		IxpLog.out.println("activedb:" + s + ":valid=" + flag);
	}

	/**
	 * The currently active side always counts as valid; another side is valid only if a stored
	 * flag says so. Before any check, isValid(instance, "secondary") is false.
	 */
	public static boolean isValid(final Instance instance, final String s) {

		String s1 = instance.getAUTOSERV();
		String s2 = getActiveDb(instance);
		if (s2.equals(s)) return true;
		String s3 = s1 + "_" + s + "_valid";
		Boolean boolean1 = (Boolean) mapGet(s3);
		if (boolean1 == null) boolean1 = Boolean.FALSE;
		return boolean1.booleanValue();
	}

	/**
	 * Setting the time to now makes the next checkActiveDb run a full check instead of returning
	 * early.
	 */
	public static void clear(final Instance instance) {

		IxpLog.out.println("activedb:resetting timer");
		setNextCheckTime(instance, System.currentTimeMillis());
	}

	/**
	 * Logs the new time as HH:mm:ss before storing it.
	 */
	private static void setNextCheckTime(final Instance instance, final long l) {

		String s = getTimeString(l);
		IxpLog.out.println("activedb:next check:" + s);
		String autoserv = instance.getAUTOSERV();
		String s1 = autoserv + "_time";
		mapPut(s1, l);
	}

	public static boolean isActive(final Instance instance, final String s) {

		String s1 = getActiveDb(instance);
		return s1.equals(s);
	}

	private static Object mapGet(final String s) {

		Object obj;
		synchronized (AUTOSERV_DB_MAP) {
			obj = AUTOSERV_DB_MAP.get(s);
		}
		return obj;
	}

	private static void mapPut(final String s, final Object obj) {

		synchronized (AUTOSERV_DB_MAP) {
			AUTOSERV_DB_MAP.put(s, obj);
		}
	}

	/**
	 * Sets the side and the normal interval under one lock, so a concurrent check cannot observe
	 * the new side with a stale timer.
	 */
	public static void assignDb(final Instance instance, final String s) {

		synchronized (AUTOSERV_DB_MAP) {
			updateDb(instance, s);
			updateNextCheckTime(instance, false);
		}
	}

	/**
	 * Unlike setNextCheckTime, this does not log; it only reserves the interval before the slow
	 * database queries.
	 */
	private static void padNextCheckTime(final Instance instance) {

		String s = instance.getAUTOSERV();
		String s1 = s + "_time";
		long l = ACTIVEDB_CHECK_INTERVAL * 1000L;
		mapPut(s1, System.currentTimeMillis() + l);
	}
}
