/*
 * Gates client diagnostics on the ixp.verbose system property, which is read once when the class
 * loads. Only the exact value 1 turns output on. println and both printVersion overloads print to
 * standard out only when output is on. printVersion falls back to unknown when the version is null
 * or reading it throws.
 */
package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.ExecResult2;
import com.dorlavan.ixp.core.util.IxpLog;

/**
 * @descr  support class used in iXp command line client
 */
public class CLIVerbose {

	private static boolean s_verbose;

	static {

		// when system property ixp.verbose=1 is supplied, client will display operations
		s_verbose = System.getProperty("ixp.verbose", "0").equals("1");

		if (s_verbose) {
			IxpLog.out.println("iXp:ixp.verbose = " + s_verbose);
		}
	}

	public static boolean isVerbose() {
		return s_verbose;
	}

	public static void println(String message) {
		if (s_verbose) {
			System.out.println(message);
		}
	}

	public static void printVersion(ExecResult result) {

		if (s_verbose) {
			String s = "unknown";
			try {
				s = result.getVersion();
				if (s == null) {
					s = "unknown";
				}
			} catch (ThreadDeath throwable) {
				throw throwable;
			} catch (Throwable e) {
			}

			System.out.println("iXp server version:" + s);
		}
	}

	public static void printVersion(ExecResult2 result) {

		if (s_verbose) {
			String s = "unknown";
			try {
				s = result.getVersion();
				if (s == null) {
					s = "unknown";
				}
			} catch (ThreadDeath throwable) {
				throw throwable;
			} catch (Throwable e) {
			}

			System.out.println("iXp server version:" + s);
		}
	}
}
