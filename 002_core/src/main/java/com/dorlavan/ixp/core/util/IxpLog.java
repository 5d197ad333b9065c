package com.dorlavan.ixp.core.util;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This IxpLog class is intended for internal use in IXP.
 * The basic public methods are mirrors of the java methods in java.lang.System.
 * The setErr and setOut methods are also provided.
 * The internal use of this class is in the place of System for core IXP code. This will avoid
 * unintended consequences either from using the java.lang.System object directly, or accidentally
 * using a non-IXP out or err PrintStream.
 *
 * @see Log
 */
public class IxpLog {
	/**
	 * shorthand for System.err var
	 */
	public static PrintStream err = System.err;
	/**
	 * shorthand for System.out var
	 */
	public static PrintStream out = System.out;
	/**
	 * runs GC
	 */
	public static void gc() { System.gc(); }
	/**
	 * runs finalizers
	 */
	public static void runFinalization() { System.runFinalization(); }
	/**
	 * Shorthand for System.currentTimeMillis()
	 */
	public static long currentTimeMillis() { return System.currentTimeMillis(); }

        /**
         * Delegates to System so core code reads properties through this class.
         */
        public static String getProperty(String key) { return System.getProperty(key); }

        public static String getProperty(String key, String def) { return System.getProperty(key, def); }

	/**
	 * Shorthand for System.exit()
	 */
	public static void exit(int status) { System.exit(status); }

	/**
	 * Changes System.out only; the IxpLog.out field keeps its current stream.
	 */
	public static void setOut(PrintStream newOut) { System.setOut(newOut); }

	/**
	 * Changes System.err only; the IxpLog.err field keeps its current stream.
	 */
	public static void setErr(PrintStream newErr) { System.setErr(newErr); }

	public static void arraycopy(byte[] src, int src_position, byte[] dst, int dst_position, int length){
		System.arraycopy(src, src_position, dst, dst_position, length);
	}

	public static void arraycopy(char[] src, int src_position, char[] dst, int dst_position, int length){
		System.arraycopy(src, src_position, dst, dst_position, length);
	}

	public static void arraycopy(int[] src, int src_position, int[] dst, int dst_position, int length){
		System.arraycopy(src, src_position, dst, dst_position, length);
	}

	public static void arraycopy(short[] src, int src_position, short[] dst, int dst_position, int length){
		System.arraycopy(src, src_position, dst, dst_position, length);
	}

	public static void arraycopy(Object[] src, int src_position, Object[] dst, int dst_position, int length){
		System.arraycopy(src, src_position, dst, dst_position, length);
	}

	public static void arraycopy(boolean[] src, int src_position, boolean[] dst, int dst_position, int length){
		System.arraycopy(src, src_position, dst, dst_position, length);
	}

	public static void arraycopy(long[] src, int src_position, long[] dst, int dst_position, int length){
		System.arraycopy(src, src_position, dst, dst_position, length);
	}


	/**
	 * Call this to activate the private logging: flushes the current streams
	 * and redirects out and err to the log file.
	 */
	public static void init() {
		// Flush first so output buffered in the old streams is written before the references are
		// swapped.
		out.flush();
		err.flush();
		// Both out and err then point at the same Log instance, so later err output is interleaved
		// with out in one file.
		out = err = Log.init();
	}

	/**
	 * Returns the canonical host name.
	 * @return host name
	 */
	public static String getCanonicalHostName(){
		try {
			InetAddress ip = InetAddress.getLocalHost();
			String nullHostName = ip.getHostAddress();
			// Strips anything up to a '/' in the address text, so the comparison below uses the
			// bare address.
			int ind = nullHostName.indexOf('/');
			if (ind >= 0){
				nullHostName = nullHostName.substring(ind+1);
			}
			String hostName = ip.getCanonicalHostName();
			// When the canonical lookup returns only the numeric address, fall back to the plain
			// host name.
			if (hostName.equals(nullHostName)){
				hostName = ip.getHostName();
			}
			return hostName;
		} catch (UnknownHostException ex){
			out.println("cannot identify host address:" + ex.getMessage());
		}
		// Reached only when the local host cannot be resolved; callers get an empty string, not
		// null.
		return "";
	}
}
