package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.Version;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.VersionInvocation;
import com.sun.security.auth.module.NTSystem;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Properties;

/**
 * @descr  support class used in iXp command line client
 * 
 * Server addresses are read from environment variables; if the primary one
 * is not set, they are read from etc/ixp.conf.
 */
public class CLI {

	public static final String CMD_CLASS_NAME = "com.dorlavan.ixp.core.IxCmd";
	/**
	 * Resolved during class initialization, before init copies IXP_HOME into ixp.home, so
	 * IXP_HOME stands in when ixp.home is not given.
	 */
	public static final String IXP_CONFIG_FILE_NAME = System.getProperty("ixp.home", System.getenv("IXP_HOME")) + File.separator + "etc" + File.separator + "ixp.conf";

	private static String HTTP_ADDRESS = null;

	/**
	 * Any failure is printed and wrapped; the address found is cached for the life of the JVM.
	 */
	public static synchronized String getHttpAddress() throws IxpException {
		try {
			return getHttpAddressX();
		} catch (Throwable t) {
			System.out.println(t.getMessage());
			if (CLIVerbose.isVerbose()) {
				t.printStackTrace(System.err);
			}
			throw new IxpCmdException(t);
		}
	}

	/**
	 * Derives HTTP address by first trying Environment Variables for 
	 * ixp client connectivity.  If Environment Variables not found, 
	 * the config file is checked.  If found and confirmed, returns address
	 * else exits.
	 */
	private static synchronized String getHttpAddressX() throws IxpException {

		// already set?
		if (HTTP_ADDRESS != null) {
			return HTTP_ADDRESS;
		}

		// environment variables have precedence

		String ixpServerUrl = "";
		String ixpServerUrl2 = "";

		boolean loadFromConfigFile = false;

		String nn = System.getenv("IXP_SERVER_URL");
		if (nn == null) {
			nn = "";
		}
		ixpServerUrl = nn.trim();

		nn = System.getenv("IXP_SERVER_URL_2");
		if (nn == null) {
			nn = "";
		}
		ixpServerUrl2 = nn.trim();

		// The config file is read only when the primary URL variable is empty, and then both URLs
		// come from the file, replacing the secondary variable.
		if (ixpServerUrl.length() == 0) {
			loadFromConfigFile = true;
		}

		if (loadFromConfigFile) {
			Properties config = null;
			try {
				config = PropertiesUtil.loadProperties(IXP_CONFIG_FILE_NAME);
			} catch (IxpException ixp) {
				throw new IxpCmdException(ixp.getMessage());
			}
			ixpServerUrl = config.getProperty("IXP_SERVER_URL", "").trim();
			ixpServerUrl2 = config.getProperty("IXP_SERVER_URL_2", "").trim();
		}

		CLIVerbose.println("CLI version:iXp-" + Version.getVersion());

		if (loadFromConfigFile) {
			CLIVerbose.println("ixp.conf:  primary=" + ixpServerUrl);
			CLIVerbose.println("ixp.conf:secondary=" + ixpServerUrl2);
		} else {
			CLIVerbose.println("environment:  primary=" + ixpServerUrl);
			CLIVerbose.println("environment:secondary=" + ixpServerUrl2);
		}

		// check primary-
		CLIVerbose.println("verifying primary HTTP address:" + ixpServerUrl);

		// An empty primary ends the process even if a secondary is set.
		if (ixpServerUrl.length() == 0) {
			System.err.println("No primary HTTP address defined");
			System.exit(1);
		}

		// The primary is probed first and cached on success; the secondary is tried only when the
		// primary fails.
		if (httpAddressOk(ixpServerUrl)) {
			HTTP_ADDRESS = ixpServerUrl;
			return HTTP_ADDRESS;
		}

		// not ok, try secondary-
		if (ixpServerUrl2.length() == 0) {
			System.err.println("error:could not connect to iXp server");
			CLIVerbose.println("no secondary HTTP address defined");
			System.exit(1);
		}

		CLIVerbose.println("verifying secondary HTTP address:" + ixpServerUrl2);

		if (httpAddressOk(ixpServerUrl2)) {
			HTTP_ADDRESS = ixpServerUrl2;
			return HTTP_ADDRESS;
		}

		System.err.println("error:could not connect to iXp server");
		System.exit(1);

		// Not reached, because System.exit does not return.
		return null;
	}

	/**
	 * An address is good only if a version request to its client servlet succeeds; every failure
	 * except ThreadDeath returns false.
	 */
	public static boolean httpAddressOk(String httpAddress) {
		try {
			String visUrl = httpAddress + "/ixp/servlet/client";
			String v = "";
			// if this invocation is successful, we have our iXp server
			VersionInvocation invocation = new VersionInvocation(visUrl);
			invocation.setCLI(true);
			v = (String) invocation.post();
			CLIVerbose.println("successfully connected:" + httpAddress + ":" + v);
			return true;
		} catch (ThreadDeath tt) {
			throw tt;
		} catch (IxpException t) {
			if (CLIVerbose.isVerbose()) {
				System.err.println("error connecting:" + httpAddress);
				t.printStackTrace(System.err);
			}
			return false;
		} catch (Throwable et) {
			if (CLIVerbose.isVerbose()) {
				System.err.println("error connecting:" + httpAddress);
				et.printStackTrace(System.err);
			}
			return false;
		}
	}

	/**
	 * Any failure during startup exits with status 1, with the details printed only in verbose
	 * mode.
	 */
	public static void init(Class clazz, String[] args) {

		try {
			initX(clazz, args);
		} catch (ThreadDeath tt) {
			throw tt;
		} catch (Throwable t) {
			if (CLIVerbose.isVerbose()) {
				t.printStackTrace();
				System.out.println(t.getMessage());
			}
			System.exit(1);
		}
	}

	private static void initX(Class clazz, String[] args)
			throws IxpException {

		String nn = System.getenv("IXP_HOME");
		if (nn == null || nn.length() == 0) {
			System.out.println("IXP_HOME not set");
			System.exit(1);
		} else {
			// Must run before the trust store path is built from ixp.home.
			System.setProperty("ixp.home", System.getenv("IXP_HOME"));
		}
		
		String SSL_KEYSTORE_PROP_NAME = "javax.net.ssl.trustStore";
		String cpath = System.getProperty("ixp.home") + File.separator + "etc"  + File.separator + "keystore" + File.separator + "ixpclient.ks";
		// The trust store is set globally before any HTTPS call, so the client trusts only
		// certificates in etc/keystore/ixpclient.ks.
		System.setProperty(SSL_KEYSTORE_PROP_NAME, cpath);
		CLIVerbose.println("set:" + SSL_KEYSTORE_PROP_NAME + "=" + cpath);

		confirmUserID();

		// do not allow these JVM args to spoof user credentials - 
		List inputArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();
		
		for (int i = 0; i < inputArgs.size(); i++) {
			String arg = inputArgs.get(i).toString();
			if (arg.startsWith("-Duser.name=")) {
				System.out.println("Illegal JVM argument:-Duser.name=");
				System.exit(1);
			}
			if (arg.startsWith("-Dos.name=")) {
				System.out.println("Illegal JVM argument:-Dos.name=");
				System.exit(1);
			}
		}

		String autoserv = System.getenv("AUTOSERV");

		// Only IxViewfile and IxAgent may run without AUTOSERV.
		if (clazz.equals(IxViewfile.class) || clazz.equals(IxAgent.class)) {
			// don't need autoserv at all
		} else {

			if (autoserv == null || autoserv.length() == 0) {
				System.out.println("AUTOSERV not set");
				System.exit(1);
			}
		}

		CLIVerbose.println("iXp client version:" + Version.getVersion());
		CLIVerbose.println("AUTOSERV=" + autoserv);
		CLIVerbose.println("IXP_HOME=" + System.getenv("IXP_HOME"));
	}

	/**
	 * Verifies Environment user id match
	 */
	private static final void confirmUserID() {

		// only applies to Windows
		if (!System.getProperty("os.name").startsWith("Win")) {
			return;
		}

		String getenv = System.getenv("USERNAME");
		if (getenv == null) {
			getenv = "";
		}

		String env = getenv.toUpperCase();
		String upp = System.getProperty("user.name", "").toUpperCase();

		NTSystem nts = new NTSystem();
		String ntu = nts.getName().toUpperCase();

		if (!ntu.equals(env)) {
			System.out.println("Error determining user(1)");
			System.exit(1);
		}

		if (!ntu.equals(upp)) {
			System.out.println("Error determining user(2)");
			System.exit(1);
		}
	}
}
