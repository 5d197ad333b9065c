package com.dorlavan.ixp.core.db;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.ServerConfig;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.db.util.DbLastUpdateUtil;
import com.dorlavan.ixp.core.exception.IxpDbDisabledException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.CPU;
import com.dorlavan.ixp.core.util.IxpLog;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

/**
 * DbConnector is the lowest level access point for connection processing.
 * Specific functions include:
 * <ol>
 * <li>Obtaining physical connections to the data source</li>
 * <li>Mapping connections by thread name</li>
 * <li>Resolution of active data source</li>
 * <li>Failover/failback</li>
 * <li>Closing connections and freeing resources</li>
 * </ol>
 *
 * All other code related to connectivity should use DbConnector for those
 * specific operations.
 */
public class DbConnector {

	/**
	 * Read once at class load from the system property ixp.db.connection.diag; only the exact text
	 * "true" turns on the full per-connection dump in addDiagInfo.
	 */
	private static final boolean PRINT_DIAG;

	static {
		boolean printDiag = false;

		if (System.getProperty("ixp.db.connection.diag", "false").equals("true")) {
			printDiag = true;
		}
		PRINT_DIAG = printDiag;
	}

	/**
	 * Every connection opened by getPhysicalConnectionY is recorded here. Guard all access with a
	 * lock on this list.
	 */
	static final ArrayList<DiagConnectionInfo> DIAG_CONNECTION_LIST = new ArrayList<DiagConnectionInfo>();
	/**
	 * Closed entries older than this are pruned from DIAG_CONNECTION_LIST on the next addDiagInfo
	 * call. Open entries are never pruned.
	 */
	private static final long DIAG_FIVE_MINUTES_MS = 5 * 60 * 1000l;

	public static final int DB_RETRY_INTERVAL;
	static {
		// specified in seconds
		int retryInterval = 2 * 60;
		String retryString = System.getProperty("ixp.server.db.retry.interval", "120").trim();

		// A value that is not a number is logged and the 120 second default is kept, so a bad
		// property never stops class loading.
		try {
			retryInterval = Integer.parseInt(retryString);
		} catch (NumberFormatException e) {
			e.printStackTrace(IxpLog.out);
		}
		DB_RETRY_INTERVAL = retryInterval;
		IxpLog.out.println("ixp.server.db.retry.interval=" + retryInterval);
	}

	public static final int DB_CONNECTION_TIMEOUT;
	static {
		// specified in seconds - controls amount of time to wait for db
		// connection
		int connectionTimeout = 30;
		String timeoutString = System.getProperty("ixp.server.db.connection.timeout", "30").trim();

		// A value that is not a number is logged and the 30 second default is kept. This value
		// bounds both the wait in getPhysicalConnectionX and the reachability probe.
		try {
			connectionTimeout = Integer.parseInt(timeoutString);
		} catch (NumberFormatException e) {
			e.printStackTrace(IxpLog.out);
		}
		DB_CONNECTION_TIMEOUT = connectionTimeout;
		IxpLog.out.println("ixp.server.db.connection.timeout=" + connectionTimeout);
	}

	// if true, a failed "ping" will prevent database connection
	private static final boolean TEST_HOST_REACHABLE;

	static {
		String testString = System.getProperty("ixp.server.db.test.host.reachable", "true").trim();
		// Any value other than the exact text "true" disables this, so an unreachable host is then
		// still tried.
		TEST_HOST_REACHABLE = testString.equals("true");
		IxpLog.out.println("ixp.server.db.test.host.reachable=" + TEST_HOST_REACHABLE);
	}

	private static final boolean REPORT_HOST_REACHABLE;

	static {
		String testString = System.getProperty("ixp.server.db.report.host.reachable", "true").trim();
		// When false, the URL host is not parsed and no reachability probe is made before
		// connecting.
		REPORT_HOST_REACHABLE = testString.equals("true");
		IxpLog.out.println("ixp.server.db.report.host.reachable=" + REPORT_HOST_REACHABLE);
	}

	// for successive versions of the JDBC driver, only one driver should ever
	// be loaded. That driver should be initialized the first time it is used.
	// Thereafter, it should always be reused.
	// For legacy driver versions, the driver should taken to work
	// on a per-thread basis.
	private static boolean s_driverSet = false;

	/**
	 * The fixed seed makes the close-or-retain sequence in closeAllConnectionsx the same on every
	 * JVM start.
	 */
	private static final Random RANDOM = new Random(0);

	/**
	 * Convenience method to retrieve a new JDBC connection.
	 * Goes through a series of attempts to connect to the database.
	 * This method is not meant for nor should it be used to obtain
	 * persistent connections. All connections should be returned as
	 * soon as possible to avoid holding a db connection for long periods of time.
	 * @param instance - the named database instance
	 * @return Connection - the new connection.
	 */
	public static Connection getConnection(Instance instance) throws SQLException, IxpException {
		// This runs before the branch below, so the primary or secondary choice reflects the
		// current active database.
		ActiveDb.checkActiveDb(instance);

		Connection connection = null;

		if (ActiveDb.getActiveDb(instance).equals("primary")) {
			connection = getConnectionUsingPrimary(instance);
		}
		else {
			connection = getConnectionUsingSecondary(instance);
		}

		return connection;
	}

	// called for ActiveDB=PRIMARY
	public static Connection getConnectionUsingPrimary(Instance instance) throws SQLException, IxpException {
		// The key is the caller's thread name, "_", then the URL. One thread therefore holds at
		// most one mapped connection per URL.
		String primaryConnectionKey = Thread.currentThread().getName() + "_" + instance.getPRIMARY_URL();
		Connection mappedConnection = getMappedConnection(primaryConnectionKey);

		try {
			// A closed connection, or one whose isClosed check throws, is unmapped so that a fresh
			// connection is made below.
			if (mappedConnection != null && mappedConnection.isClosed()) {
				IxpLog.out.println("detected closed connection:" + mappedConnection);
				removeMappedConnection(primaryConnectionKey);
				mappedConnection = null;
			}
		} catch (Exception e) {
			e.printStackTrace(IxpLog.out);
			removeMappedConnection(primaryConnectionKey);
			mappedConnection = null;
		}

		if (mappedConnection != null) {
			// connection already mapped and active - return it
			return mappedConnection;
		}

		// A thread already working on the secondary keeps using it even while the primary is
		// active, so one thread's work does not span both databases.
		String secondaryConnectionKey = Thread.currentThread().getName() + "_" + instance.getSECONDARY_URL();
		Connection mappedSecondaryConnection = getMappedConnection(secondaryConnectionKey);

		try {
			if (mappedSecondaryConnection != null && mappedSecondaryConnection.isClosed()) {
				IxpLog.out.println("detected closed connection:" + mappedSecondaryConnection);
				removeMappedConnection(secondaryConnectionKey);
				mappedSecondaryConnection = null;
			}
		} catch (Exception e) {
			e.printStackTrace(IxpLog.out);
			removeMappedConnection(secondaryConnectionKey);
			mappedSecondaryConnection = null;
		}

		if (mappedSecondaryConnection != null) {
			IxpLog.out.println("getConnection(3):returning SECONDARY:" + secondaryConnectionKey);
			// this thread has been using the secondary ds
			return mappedSecondaryConnection;
		}
		// attempt to connect to primary data source first
		Exception primaryConnectionException = null;

		try {
			// A null here, with no exception, is returned to the caller as is. Fallback to the
			// secondary happens only when an exception is thrown.
			return getPrimaryConnection(instance);

		} catch (Exception primaryConnectionFailedException) {
			primaryConnectionException = primaryConnectionFailedException;

			if (primaryConnectionFailedException instanceof IxpDbDisabledException) {
				// the primary is not enabled
				IxpLog.out.println(primaryConnectionFailedException.getMessage());
			}
			else {
				primaryConnectionFailedException.printStackTrace(IxpLog.out);
			}
			IxpLog.out.println(UIConstants.LABEL_PRIMARY_CONNECT_FAILED + ":" + instance.getName() + ":" + primaryConnectionFailedException.getMessage());
		}

		// fall back to the secondary data source
		try {
			return getSecondaryConnection(instance);
		} catch (ThreadDeath death) {
			throw death;
		} catch (IxpException eX) {
			IxpLog.out.println(UIConstants.LABEL_SECONDARY_CONNECT_FAILED + ":" + eX.getClass().getName() + ":" + eX.getMessage());
			// Every failure of the secondary ends here and wraps the primary's exception, not the
			// secondary's, so the primary failure is what reaches the caller.
			throw new IxpException(primaryConnectionException);

		} catch (SQLException eX) {
			IxpLog.out.println(UIConstants.LABEL_SECONDARY_CONNECT_FAILED + ":" + eX.getClass().getName() + ":" + eX.getMessage());
			throw new IxpException(primaryConnectionException);

		} catch (Throwable eX) {
			IxpLog.out.println(UIConstants.LABEL_SECONDARY_CONNECT_FAILED + ":" + eX.getClass().getName() + ":" + eX.getMessage());
			throw new IxpException(primaryConnectionException);
		}
	}

	// called for ActiveDB=SECONDARY
	static Connection getConnectionUsingSecondary(Instance instance) throws SQLException, IxpException {
		// Unlike the primary path, a mapped connection is returned here without an isClosed check.
		Connection mappedConnection = getMappedConnection(Thread.currentThread().getName() + "_" + instance.getSECONDARY_URL());

		if (mappedConnection != null) {
			return mappedConnection;
		}

		String primaryConnectionKey = Thread.currentThread().getName() + "_" + instance.getPRIMARY_URL();
		Connection mappedPrimaryConnection = getMappedConnection(primaryConnectionKey);

		if (mappedPrimaryConnection != null) {
			IxpLog.out.println("getConnectionUsingSecondary():returning PRIMARY:" + primaryConnectionKey);
			return mappedPrimaryConnection;
		}

		// attempt to connect to secondary data source first
		Exception secondaryConnectionException = null;

		try {
			return getSecondaryConnection(instance);

		} catch (Exception secondaryConnectionFailedException) {
			secondaryConnectionException = secondaryConnectionFailedException;

			IxpLog.out.println(UIConstants.LABEL_SECONDARY_CONNECT_FAILED + ":" + instance.getName() + ":" + secondaryConnectionFailedException.getMessage());
		}

		// fall back to the primary data source
		try {
			return getPrimaryConnection(instance);
		} catch (ThreadDeath death) {
			throw death;
		} catch (IxpException eX) {
			IxpLog.out.println(UIConstants.LABEL_PRIMARY_CONNECT_FAILED + ":" + eX.getClass().getName() + ":" + eX.getMessage());
			// Mirrors the primary path: the secondary's original exception is the one wrapped and
			// thrown.
			throw new IxpException(secondaryConnectionException);

		} catch (SQLException eX) {
			IxpLog.out.println(UIConstants.LABEL_PRIMARY_CONNECT_FAILED + ":" + eX.getClass().getName() + ":" + eX.getMessage());
			throw new IxpException(secondaryConnectionException);

		} catch (Throwable eX) {
			IxpLog.out.println(UIConstants.LABEL_PRIMARY_CONNECT_FAILED + ":" + eX.getClass().getName() + ":" + eX.getMessage());
			throw new IxpException(secondaryConnectionException);
		}
	}

	/**
	 * Convenience method to retrieve a new JDBC connection.
	 * Goes through a series of attempts to connect to the database.
	 * @param project - the name used to look up the database instance
	 * @return Connection - the new connection.
	 */
	public static Connection getConnection(String project) throws SQLException, IxpException {
		Instance instance = Instance.getInstance(null, project);
		return getConnection(instance);
	}

	/**
	 * Wrapper around a collection of private methods used to obtain a physical
	 * database connection. If the first attempt returns no connection, a second
	 * attempt is made after a short pause. Errors are reported and null is
	 * returned.
	 */
	private static Connection getPhysicalConnection(String AUTOSERV, String JDBC_DRIVER, String URL, String USER, String PASSWORD, boolean isPrimary, int prefetch)
			throws SQLException, IxpException {
		IxpLog.currentTimeMillis();
		Connection result = null;

		try {
			// Errors are logged, not thrown, so callers must treat null as "no connection". A null
			// result gets one more try after a 5 second pause.
			result = getPhysicalConnectionX(AUTOSERV, JDBC_DRIVER, URL, USER, PASSWORD, isPrimary, prefetch);

			// if null is returned, then we obviously don't have a connection
			if (result == null) {
				// try one more time can sleep for a couple of seconds, then
				// do one more try
				IxpLog.out.println("sleeping 5 seconds and retrying same URL:" + URL);

				try {
					// An interrupt only shortens the pause; the retry still runs.
					Thread.sleep(5000);
				} catch (InterruptedException eX) {
				}
				result = getPhysicalConnectionX(AUTOSERV, JDBC_DRIVER, URL, USER, PASSWORD, isPrimary, prefetch);
			}
		} catch (ThreadDeath death) {
			throw death;
		} catch (Throwable eX) {
			// report the error and continue rather than letting it propagate
			IxpLog.out.println("DB Connection error:" + URL);
			eX.printStackTrace(IxpLog.out);
		}

		return result;
	}

	private static Connection getPhysicalConnectionX(final String AUTOSERV, final String JDBC_DRIVER, final String URL, final String USER, final String PASSWORD,
			final boolean isPrimary, final int prefetch) throws SQLException, IxpException {
		// The worker thread below gets this name. Because getPhysicalConnectionY builds its map
		// key from its own thread name, it stores the connection under this same key.
		final String threadName = "db-" + Thread.currentThread().getName().trim();

		final String key = threadName + "_" + URL;

		// reuse connection if it already exists on this thread
		Connection connection = getMappedConnection(key);

		// A connection that a timed-out worker finished late is picked up here on the next call
		// from the same thread.
		if (connection != null && !connection.isClosed()) {
			return connection;
		}

		IxpLog.out.println("connecting:" + (isPrimary ? "primary" : "secondary"));

		// obtain db connection in a separate thread. If it hangs, then this
		// won't cause the caller to hang as well.

		// arraylist used to wrap connection object
		final ArrayList connectionList = new ArrayList(1);

		// If the driver hangs, only this worker thread is blocked. It keeps running after the
		// caller times out, and any connection it gets is still mapped.
		Thread connectionThread = new Thread(threadName) {
			public void run() {
				try {
					// obtain the connection on a separate thread from the
					// caller
					// this allows the connection to hang but for the caller
					// to
					// timeout
					Connection result = getPhysicalConnectionY(
							JDBC_DRIVER, URL, USER, PASSWORD, prefetch);

					synchronized (connectionList) {
						connectionList.add(result);
					}
				} catch (ThreadDeath death) {
					throw death;
				} catch (Throwable eX) {
					// A null entry ends the caller's wait at once and yields null, rather than
					// running to the full timeout.
					connectionList.add(null);
					IxpLog.out.println(eX.getClass().getName() + ":" + eX.getMessage());
				}
			}
		};

		connectionThread.start();

		int timeout = DB_CONNECTION_TIMEOUT * 1000;

		// The wait is polled in 100 ms steps. For example, a 30 second timeout gives 30000 / 100 =
		// 300 checks.
		for (int i = 0; i < timeout / 100; i++) {
			synchronized (connectionList) {
				// use first element found
				if (connectionList.size() > 0) {
					return (Connection) connectionList.get(0);
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException eX1) {
				eX1.printStackTrace(IxpLog.out);
				// An interrupted caller gives up and returns null, but the worker thread is not
				// stopped.
				return null;
			}
		}

		IxpLog.out.println("getPhysicalConnectionX():database connection timeout");
		return null;
	}

	/**
	 * Private method that simply calls modern JDBC API driver methods.
	 */
	private static Connection getPhysicalConnectionY(String jdbc_driver, String url, String user, String passwordX, int prefetch)
			throws SQLException, IxpException {
		try {
			String key = Thread.currentThread().getName() + "_" + url;

			Class.forName(jdbc_driver);
			// This runs on the worker thread; it registers the driver once, unless s_driverSet has
			// been reset.
			setDriver(jdbc_driver);

			Connection connection = null;

			if (REPORT_HOST_REACHABLE) {
				String host = "";

				try {
					host = url.split(":")[3];

					if (host.startsWith("@")) { // jdbc:oracle:thin:@host:1521:dev
						host = host.substring(1);
					}
					if (host.startsWith("//")) { // jdbc:oracle:thin://host:1521/dev
						host = host.substring(2);
					}

					boolean skipPing = false;

					// TNS alias URL jdbc:oracle:thin:@(DESCRIPTION ...
					if (host.startsWith("(")) {
						// The text is lowercased and stripped of spaces, so the option checks
						// below compare against lowercased text.
						String tns = host.replace(" ", "").toLowerCase();

						if (!tns.contains("host=")) {
							throw new IxpException("unable to parse TNS string");
						}
						if (tns.contains("LOAD_BALANCE=on".toLowerCase())) {
							// With load balancing or failover the TNS text can list several hosts,
							// so probing only the first one is skipped.
							skipPing = true;
							IxpLog.out.println("ping not performed:LOAD_BALANCE=on");
						}
						if (tns.contains("FAILOVER=on".toLowerCase())) {
							skipPing = true;
							IxpLog.out.println("ping not performed:FAILOVER=on");
						}
						String hostParameter = tns.substring(tns.indexOf("host="));

						if (!hostParameter.contains(")")) {
							throw new IxpException("unable to parse TNS string");
						}
						int end = hostParameter.indexOf(")");
						// Only the first "host=" value is taken. For example,
						// "(...(host=db1)(port=1521)...)" gives "db1".
						host = hostParameter.substring("host=".length(), end);
					}
					// now have host from URL string

					// host may have a slash to indicate service name
					// something like jdbc:oracle:thin:@myhost/myservice:port:sid
					if (host.contains("/")) {
						host = host.split("/")[0];
					}

					if (!skipPing) {
						// ping the host to see if it is up
						// set a timeout in milliseconds
						int millis = DB_CONNECTION_TIMEOUT * 1000;
						boolean reachable = InetAddress.getByName(host).isReachable(millis);

						// An unreachable host blocks the connection only when TEST_HOST_REACHABLE
						// is true; otherwise the result is just logged.
						if (!reachable && TEST_HOST_REACHABLE) {
							IxpLog.out.println(host + ":reachable=" + reachable + ":connection not attempted");
							return null;
						}
						IxpLog.out.println(host + ":reachable=" + reachable);
					}
				} catch (ThreadDeath death) {
					throw death;
				} catch (UnknownHostException eX2) {
					IxpLog.out.println("unable to determine IP address:" + host + ":" + eX2.getClass().getName() + ":" + eX2.getMessage());
				} catch (Throwable eX2) {
					IxpLog.out.println("unable to determine if host is reachable:" + host + ":" + eX2.getClass().getName() + ":"
							+ eX2.getMessage());
				}
			}

			Properties connectionProperties = new Properties();
			connectionProperties.put("user", user);
			// use the internal-only decryption API to decrypt
			connectionProperties.put("password", CPU.dCPU(User.getInternal(), passwordX));

			// A prefetch of zero or less leaves the driver's default row prefetch unchanged.
			if (prefetch > 0) {
				connectionProperties.put("", "" + prefetch);
				connectionProperties.put("defaultRowPrefetch", "" + prefetch);
			}

			// set default timeout for connections.
			DriverManager.setLoginTimeout(10);

			long millis = System.currentTimeMillis();
			// Create connection to database
			IxpLog.out.println("connecting:" + url);
			connection = DriverManager.getConnection(url, connectionProperties);
			IxpLog.out.println("connected:" + url + ":" + (System.currentTimeMillis() - millis) + "ms");

			addDiagInfo(connection, url);

			// The Oracle class is loaded by reflection, so nothing here needs it at compile time.
			// Any failure is only logged, and the connection is still returned.
			if (url.contains(":thin:")) {
				// there is an interface for this in the Oracle thin driver
				try {
					final String ORACLE_CONNECTION_CLASS_NAME = "oracle.jdbc.OracleConnection";
					Class oracleConnectionClass = Class.forName(ORACLE_CONNECTION_CLASS_NAME);
					Connection targetConnection = connection;
					oracleConnectionClass.cast(targetConnection);
					Method method = oracleConnectionClass.getMethod("getDefaultRowPrefetch");

					if (method != null) {
						IxpLog.out.println("connect:prefetch=" + targetConnection.getClass().getName() + ":" + method.invoke(targetConnection));
					}
				} catch (ThreadDeath death) {
					throw death;
				} catch (Throwable eX) {
					eX.printStackTrace(IxpLog.out);
				}
			}

			// The connection is mapped only after it has connected, so a failed attempt leaves no
			// entry behind.
			putMappedConnection(key, connection);
			return connection;
		} catch (ThreadDeath death) {
			throw death;
		} catch (IxpException eX) {
			throw eX;
		} catch (Throwable eX) {
			eX.printStackTrace(IxpLog.out);
			throw new IxpException(eX);
		}
	}

	private static void addDiagInfo(Connection connection, String url) {
		DiagConnectionInfo diag = new DiagConnectionInfo();

		diag.threadName = Thread.currentThread().getName();
		diag.connection = connection;
		diag.timeOfOpen = System.currentTimeMillis();
		diag.url = url;

		synchronized (DIAG_CONNECTION_LIST) {
			DIAG_CONNECTION_LIST.add(diag);

			int countOpenConnectionObjects = 0;
			int countClosedConnectionObjects = 0;

			StringBuffer buffer = new StringBuffer("");
			buffer.append("--------------------------------------------------------------------------------------");
			buffer.append(System.getProperty("line.separator"));

			for (DiagConnectionInfo info : DIAG_CONNECTION_LIST) {
				if (info.closed) {
					countClosedConnectionObjects++;
				}
				else {
					countOpenConnectionObjects++;
				}
				buffer.append("dci:");
				buffer.append(info);
				buffer.append(System.getProperty("line.separator"));
				buffer.append("dci:--------------------------------------------------------------------------------------");
				buffer.append(System.getProperty("line.separator"));
			}

			IxpLog.out.println("dci:open=" + countOpenConnectionObjects + ":closed=" + countClosedConnectionObjects + ":IXP_SITE_HOLD_DB_CONNECTIONS="
					+ ServerConfig.get("IXP_SITE_HOLD_DB_CONNECTIONS"));

			if (PRINT_DIAG) {
				IxpLog.out.println(buffer.toString());
			}

			// winnow out old closed connections
			ArrayList<DiagConnectionInfo> dump = new ArrayList<DiagConnectionInfo>(DIAG_CONNECTION_LIST.size());

			for (DiagConnectionInfo info : DIAG_CONNECTION_LIST) {
				boolean closed = info.closed;

				// An open connection's entry stays for the life of the process. A closed one is
				// dropped once more than 5 minutes have passed since it closed.
				if (closed && System.currentTimeMillis() - info.approximateTimeOfClose > DIAG_FIVE_MINUTES_MS) {
					continue;
				}
				dump.add(info);
			}
			DIAG_CONNECTION_LIST.clear();
			DIAG_CONNECTION_LIST.addAll(dump);
		}
	}

	/**
	 * Registered drivers keyed by driver class name, and connections keyed by
	 * thread name and URL.
	 */
	private final static HashMap<String, Driver> DRIVER_MAP = new HashMap<String, Driver>();
	/**
	 * Keys look like "db-<thread>_<url>", or "<thread>_<url>" when built by the getConnectionUsing
	 * methods. closeAllConnectionsx relies on the part before the first "_".
	 */
	private final static HashMap<String, Connection> CONNECTION_MAP = new HashMap<String, Connection>();
	private final static Object DRIVER_LOCK = new Object();

	private static Connection getMappedConnection(String key) {
		// Keys are trimmed on every get, put and remove, so spaces around a key never create
		// separate entries.
		key = key.trim();

		synchronized (CONNECTION_MAP) {
			return CONNECTION_MAP.get(key);
		}
	}

	private static void putMappedConnection(String key, Connection connection) {
		key = key.trim();

		synchronized (CONNECTION_MAP) {
			CONNECTION_MAP.put(key, connection);
		}
	}

	/**
	 * Remove a mapped connection so it is not used on future invocations on
	 * this thread.
	 */
	private static Connection removeMappedConnection(String key) {
		if (key == null) {
			return null;
		}
		key = key.trim();

		synchronized (CONNECTION_MAP) {
			return CONNECTION_MAP.remove(key);
		}
	}

	/**
	 * Remove a mapped connection so it is not used on future invocations on
	 * this thread.
	 */
	private static void removeMappedConnection(Connection connection) {
		// Matching is by identity, because the key under which the connection was mapped may not
		// be known here.
		if (connection == null) {
			return;
		}

		synchronized (CONNECTION_MAP) {
			// because it may not be clear what the key is, iterate over the
			// entries
			// looking for a connection object

			String targetKey = null;

			for (Map.Entry<String, Connection> entry : CONNECTION_MAP.entrySet()) {
				if (entry.getValue() == connection) {
					targetKey = entry.getKey();
					break;
				}
			}

			if (targetKey == null) {
				IxpLog.out.println("dci:anonymous:not found");
				// unable to find the connection in the map
			}
			else {
				IxpLog.out.println("dci:anonymous:" + targetKey);
				// The lock on CONNECTION_MAP is reentrant, so the nested remove, which locks it
				// again, cannot deadlock.
				removeMappedConnection(targetKey);
			}
		}
	}

	private static Set<String> getMappedKeyset() {
		synchronized (CONNECTION_MAP) {
			// The copy is returned so callers can iterate over it while other threads change the
			// map.
			HashSet<String> keyset = new HashSet<String>();
			keyset.addAll(CONNECTION_MAP.keySet());
			return keyset;
		}
	}

	/**
	 * Convenience method used to reset connections. Useful when data may have
	 * been changed by another process and a database re-read is required.
	 */
	public static void closeAllConnections() {
		closeAllConnections(false);
	}

	public static void closeAllConnections(boolean forceClose) {
		try {
			closeAllConnectionsx(forceClose);
		} catch (ThreadDeath death) {
			throw death;
		} catch (Throwable eX) {
			eX.printStackTrace(IxpLog.out);
		}
	}

	static void closeAllConnectionsx(boolean forceClose) {
		boolean closeConnections = false;
		// The odds of closing on a given call are 1 in 100, or 1 in 50 on threads whose names
		// start with "main". Either setting or forceClose overrides this.
		int outOf100 = 100;
		String threadName = Thread.currentThread().getName().trim();

		if (threadName.startsWith("main")) {
			outOf100 = 50;
		}

		if (Math.abs(RANDOM.nextInt()) % outOf100 == 0) {
			closeConnections = true;
		}

		// A missing or non-"true" IXP_SITE_HOLD_DB_CONNECTIONS parses as false, so connections are
		// then always closed.
		if (!Boolean.valueOf(ServerConfig.get("IXP_SITE_HOLD_DB_CONNECTIONS"))) {
			// if property IXP_SITE_HOLD_DB_CONNECTIONS does not exist then
			// close
			// connection so memory is freed
			closeConnections = true;
		}

		if (forceClose) {
			closeConnections = true;
		}

		ArrayList<String> matches = new ArrayList<String>();
		ArrayList<String> allKeys = new ArrayList<String>();
		allKeys.addAll(getMappedKeyset());

		for (String key : allKeys) {
			// splitter[0] is the "db-<thread>" prefix. A thread name that itself contains "_" is
			// cut at that point.
			String[] splitter = key.split("_");

			// when closing mapped connections, only close those from matching
			// threads
			if (threadName.length() == 3) {
				if (splitter[0].endsWith(threadName)) {
					matches.add(key);
				}
			}
			else if (threadName.length() == 4) {
				if (splitter[0].endsWith(threadName.substring(1))) {
					matches.add(key);
				}
			}
			else if (splitter[0].equals("db-" + threadName)) {
				matches.add(key);
			}
		}

		if (matches.size() > 0) {
			if (Db.verbose()) {
				if (closeConnections) {
					IxpLog.out.println("    closing db connections");
				}
				else {
					IxpLog.out.println("    committing db connections");
				}
			}
		}
		for (String key : matches) {
			try {
				if (closeConnections) {
					Connection cnnctn = removeMappedConnection(key);
					DbConnector.doConnectionClose(cnnctn, key);
				}
				else {
					IxpLog.out.println("retaining connection:" + key);
					// only commit the connection mapped to a key matching the
					// current thread.
					Db.doCommit(getMappedConnection(key));
				}
			} catch (Exception eX) {
				IxpLog.out.println("closeAllConnections(2):" + eX.getMessage());
			}
		}

		// After a reset, setDriver runs again on first use, but it still reuses the Driver already
		// held in DRIVER_MAP.
		if (!IxpDaemon.usesOneJDBCDriver() && !threadName.startsWith("Req")) {
			// always reset the driver on all threads except for the Request
			// threads
			s_driverSet = false;
		}
	}

	/**
	 * Excercise a connection for the system to see if it is still valid.
	 * If the first attempt fails, it is retried once.
	 */
	public static void checkAndResetConnection(Instance instance) throws IxpException {
		try {
			DbLastUpdateUtil.getLastUpdateTime(instance);
		} catch (ThreadDeath death) {
			throw death;
		} catch (Throwable eX) {
			IxpLog.out.println("Re-connect:" + instance.getName());
			// The second attempt is not guarded, so a repeated failure propagates to the caller.
			DbLastUpdateUtil.getLastUpdateTime(instance);
		}
	}

	/**
	 * Excercise the secondary connection for the system to see if it is still
	 * valid.
	 */
	public static void checkAndResetSecondaryConnection(Instance instance) throws IxpException {
		try {
			DbLastUpdateUtil.getLastUpdateTimeForSecondary(instance);
		} catch (ThreadDeath death) {
			throw death;
		} catch (Throwable eX) {
			IxpLog.out.println("Re-connect:secondary:" + instance.getName());

			// try it a second time - if it fails again then don't stop us from
			// doing our real work
			try {
				DbLastUpdateUtil.getLastUpdateTimeForSecondary(instance);
			} catch (ThreadDeath death) {
				throw death;
			} catch (Throwable eX1) {
				IxpLog.out.println("Error in re-connect:secondary:" + instance.getName() + ":" + eX1.getMessage());
			}
		}
	}

	public static void doConnectionClose(Connection cnnctn) {
		// The connection is unmapped first, so a later lookup on the thread never returns a
		// connection that is being closed.
		removeMappedConnection(cnnctn);
		doConnectionClose(cnnctn, "<none>");
	}

	/**
	 * Close a given connection obtained via getPrimaryConnection or
	 * getSecondaryConnection.
	 */
	public static void doConnectionClose(final Connection p_cnnctn, final String key) {
		final ArrayList done = new ArrayList();

		(new Thread("db-close") {
			public void run() {
				DbConnector.doConnectionClosex(p_cnnctn, key);
				IxpLog.out.println("closing(1):" + key);
				done.add(new Object());
			}
		}).start();

		// After 5 seconds the caller moves on, and the close thread may still be running.
		long timeout = System.currentTimeMillis() + 5000;

		while (System.currentTimeMillis() < timeout) {
			if (done.size() > 0) {
				IxpLog.out.println("closing(2):complete:" + key);
				return;
			}
			else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException eX) {
					eX.printStackTrace(IxpLog.out);
				}
			}
		}

		IxpLog.out.println("time out:unable to close connection:key=" + key);
	}

	private static void doConnectionClosex(Connection cnnctn, String key) {
		IxpLog.out.println("doConnectionClosex():" + key);

		if (cnnctn == null) {
			return;
		}

		try {
			if (cnnctn.isClosed()) {
				return;
			}
			cnnctn.close();

			// A driver can report the connection still open after close(). That case is only
			// logged.
			if (!cnnctn.isClosed()) {
				IxpLog.out.println("closeAllConnections(1):close failed");
			}
		} catch (ThreadDeath death) {
			throw death;
		} catch (Throwable eX) {
			eX.printStackTrace(IxpLog.out);
		}

		DiagConnectionInfo.checkAndClose();
	}

	/**
	 * Retrieve a physical connection to the primary database. If this
	 * connection exists on the current thread, it is reused. If no connection
	 * can be obtained, NULL is returned.
	 */
	public static Connection getPrimaryConnection(Instance instance) throws SQLException, IxpException {
		// A disabled primary is reported as IxpDbDisabledException, which the primary path logs
		// without a stack trace.
		if (!instance.isPRIMARY_ENABLED()) {
			throw new IxpDbDisabledException(instance.getAUTOSERV(), instance.getPRIMARY_URL());
		}

		return getPhysicalConnection(instance.getAUTOSERV(), instance.getJDBC_DRIVER(), instance.getPRIMARY_URL(), instance.getPRIMARY_USER(), instance.getPRIMARY_PASSWORD(),
				true, instance.getPRIMARY_ROW_PREFETCH());
	}

	/**
	 * Set the current JDBC driver to use.
	 */
	static void setDriver(String jdbc_driver) throws IxpException {
		try {
			synchronized (DRIVER_LOCK) {
				// While the flag is set, any driver class name returns at once, so only the first
				// one registered is used.
				if (s_driverSet) {
					return;
				}

				Driver driver = (Driver) null;

				// localized driver objects prevents one thread
				// from hanging another by hanging the driver object
				driver = DRIVER_MAP.get(jdbc_driver);

				if (driver == null) {
					// physically initialize the driver
					driver = (Driver) Class.forName(jdbc_driver).newInstance();
					// register it with the driver manager
					DriverManager.registerDriver(driver);
					// add it to the map
					DRIVER_MAP.put(jdbc_driver, driver);
					IxpLog.out.println("driver initialized:" + jdbc_driver);
				}
				else {
					IxpLog.out.println("driver reused:" + jdbc_driver);
				}
				s_driverSet = true;
			}
		} catch (InstantiationException eX) {
			throw new IxpException(eX);

		} catch (ClassNotFoundException eX) {
			throw new IxpException(eX);

		} catch (IllegalAccessException eX) {
			throw new IxpException(eX);

		} catch (SQLException eX) {
			throw new IxpException(eX);
		}
	}

	/**
	 * Retrieve a physical connection to the secondary database. If this
	 * connection exists on the current thread, it is reused. If no connection
	 * can be obtained, NULL is returned.
	 */
	public static Connection getSecondaryConnection(Instance instance) throws SQLException, IxpException {
		// An empty or blank secondary URL fails before the enabled check. Note that a null URL
		// here would throw a NullPointerException instead.
		if (instance.getSECONDARY_URL().trim().length() == 0) {
			throw new IxpException("Could not connect to database: No secondary URL defined");

		}

		if (!instance.isSECONDARY_ENABLED()) {
			throw new IxpDbDisabledException(instance.getAUTOSERV(), instance.getSECONDARY_URL());
		}

		return getPhysicalConnection(instance.getAUTOSERV(), instance.getJDBC_DRIVER(), instance.getSECONDARY_URL(), instance.getSECONDARY_USER(),
				instance.getSECONDARY_PASSWORD(), false, instance.getSECONDARY_ROW_PREFETCH());
	}
}
