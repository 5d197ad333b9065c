package com.dorlavan.ixp.core.auth;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.ServerConfig;
import com.dorlavan.ixp.core.cmd.CLIVerbose;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.util.IxpLog;
import com.sun.security.auth.module.NTSystem;

import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * @descr  Support class used in iXp command line client- identifies the
 * local user and host for authentication on CLI.
 */
abstract class UIID implements Serializable {

	private static final long serialVersionUID = 4796752240129391793L;

	/** Time at which this was instantiated */
	protected final long time = System.currentTimeMillis();

	/** O/S user name */
	protected final String username;

	/** empty if the OS is not Windows */
	protected final String domain;

	/** O/S name */
	protected final String osName;

	/** Canonical host name */
	protected final String canonicalHostName;

	/** IP address */
	protected final String ipAddress;

	/** user@domain on Windows, user@host otherwise */
	protected final String jilOwner;

	/**
	 * Captures user, OS, domain and host identity at construction; on Windows the user name check
	 * runs first and throws if it fails.
	 */
	protected UIID() throws IxpException {

		confirmUserID();

		/* do not allow these JVM args to spoof user credentials */

		List inputArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();

		// The process exits with status 1 instead of throwing if user.name or os.name was
		// overridden on the command line, since both feed the identity below.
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

		this.username = System.getProperty("user.name");

		this.osName = System.getProperty("os.name");

		String dom = "";
		// The Windows check reads os.name through IxpLog here but through System below, so both
		// must return the same value.
		if (IxpLog.getProperty("os.name").startsWith("Win")) {
			NTSystem nts = new NTSystem();
			dom = nts.getDomain();
		}
		this.domain = dom;

		InetAddress ia = null;
		try {
			ia = InetAddress.getLocalHost();
		} catch (UnknownHostException v) {
			IxpLog.out.println("cannot identify host address:" + v.getMessage());
			throw new IxpException(v);
		}

		String ip = ia.getHostAddress();
		int slashIndex = ip.indexOf('/');
		if (slashIndex >= 0) {
			ip = ip.substring(slashIndex + 1);
		}
		this.ipAddress = ip;

		String ch = ia.getCanonicalHostName();
		// When reverse lookup yields only the IP, the plain host name is used instead.
		if (ch.equals(this.ipAddress)) {
			ch = ia.getHostName();
		}
		this.canonicalHostName = ch;

		String owner = "";

		if (this.osName.toLowerCase().startsWith("win")) {
			owner = this.username + "@" + this.domain;
		} else {
			owner = this.username + "@" + this.canonicalHostName;
		}

		this.jilOwner = owner;

		CLIVerbose.println("domain=" + this.domain);
		CLIVerbose.println("O/S=" + this.osName);
		CLIVerbose.println("IP address=" + this.ipAddress);
		CLIVerbose.println("canonical host=" + this.canonicalHostName);
		CLIVerbose.println("host=" + ia.getHostName());
	}

	public String toString() {
		return this.username + "@" + this.canonicalHostName + "@" + this.ipAddress;
	}

	public long getTime() {
		return this.time;
	}

	public String getUsername() {
		return this.username;
	}

	/**
	 * Throws unless running in the daemon on a licensed host with CLI enabled.
	 */
	public void validatex() throws IxpException {

		// server side check- local host must be one of the licensed hosts

		if (!IxpDaemon.isIxpDaemon()) {
			throw new IxpException("Server side operation");
		}

		InetAddress localHost = null;
		try {
			localHost = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new IxpException(e);
		}

		String lhName = localHost.getHostName();

		String h1 = ServerConfig.get("IXP_LICENSE_HOST_NAME_1");
		String h2 = ServerConfig.get("IXP_LICENSE_HOST_NAME_2");

		boolean match = false;
		// An empty or unset license name never matches, because a host name is not empty.
		if (lhName.equals(h1)) {
			match = true;
		}
		if (lhName.equals(h2)) {
			match = true;
		}
		if (!match) {
			throw new IxpException("CLI requires a valid iXp Server");
		}

		if (!ServerConfig.isCLIEnabled()) {
			throw new IxpException("CLI support disabled");
		}
	}

	public String getDomain() {
		return this.domain;
	}

	public String getCanonicalHostName() {
		return this.canonicalHostName;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public String getOsName() {
		return this.osName;
	}

	public String getJilOwner() {
		return this.jilOwner;
	}

	/**
	 * Throws unless the NT login name equals both USERNAME and user.name, case-insensitively; a
	 * missing USERNAME counts as empty and so fails.
	 */
	private static final void confirmUserID() throws IxpSecurityException {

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

		// the NT login name must match both the environment and the JVM user name
		NTSystem nts = new NTSystem();
		String ntu = nts.getName().toUpperCase();

		if (!ntu.equals(env)) {
			throw new IxpSecurityException("error determining user(1)");
		}

		if (!ntu.equals(upp)) {
			throw new IxpSecurityException("error determining user(2)");
		}
	}

	public static final void main(String[] args) throws Exception {
		new CLIID();
	}
}
