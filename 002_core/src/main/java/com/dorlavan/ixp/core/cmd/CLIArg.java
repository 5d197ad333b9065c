package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.exception.IxpException;

/**
 * @descr  support class used in iXp command line client
 * 
 * Used to extract argument/parameter from command line.
 */
public class CLIArg {

	private final char token;

	private final boolean tokenRequired;

	private final boolean parameterRequired;

	private final String parameter;

	public static CLIArg getOptionalArgumentInstance(String[] args, char token)
			throws IxpException {
		return new CLIArg(args, token, false, true);
	}

	public static CLIArg getOptionalNoArgumentInstance(String[] args,
			char token) throws IxpException {
		return new CLIArg(args, token, false, false);
	}

	public static CLIArg getRequiredArgumentInstance(String[] args, char token)
			throws IxpException {
		return new CLIArg(args, token, true, true);
	}

	public static CLIArg getRequiredNoArgumentInstance(String[] args,
			char token) throws IxpException {
		return new CLIArg(args, token, true, false);
	}

	protected CLIArg(String[] args, char token, boolean tokenRequired,
			boolean parameterRequired) throws IxpException {
		this.token = token;
		this.tokenRequired = tokenRequired;
		this.parameterRequired = parameterRequired;
		this.parameter = getParameter(args);
	}

	/**
	 * Returns null if an optional token is absent, "" if the token takes no argument
	 */
	private String getParameter(String[] args) throws IxpException {

		// Non-letter tokens are rejected even before args is scanned.
		if (!Character.isLetter(this.token)) {
			throw new IxpException("Illegal command line token:" + this.token
					+ ":");
		}

		// tokens always begin with "-", followed by a single char
		String sTok = "-" + this.token;

		int ix = -1;

		for (int i = 0; i < args.length; i++) {
			if (sTok.equals(args[i])) {
				ix = i;
				break;
			}
		}

		if (ix == -1 && this.tokenRequired) {
			throw new IxpException("Missing required command line token:"
					+ sTok + ":");
		}

		if (ix == -1) {
			// not found and optional parm
			return null;
		}

		if (!this.parameterRequired) {
			// argument not required
			return "";
		}

		// parameter is required, make sure one available
		if (ix == (args.length - 1)) {
			throw new IxpException(
					"Missing required command line argument for token:" + sTok
							+ ":");
		}

		// make sure next parm does not start with "-"
		String ret = args[ix + 1];
		if (ret.startsWith("-")) {
			throw new IxpException(
					"Missing required command line argument for token:" + sTok
							+ ":");
		}

		return ret;
	}

	/**
	 * True for a present no-argument token, because its parameter is "" rather than null.
	 */
	public boolean tokenPresent() {
		return this.parameter != null;
	}

	public String getParameter() {
		return this.parameter;
	}

	/**
	 * Throws if the parameter is not an integer, and so also when the token was absent, since
	 * parseInt rejects null.
	 */
	public int getNumberParameter() throws IxpException {
		try {
			return Integer.parseInt(getParameter());
		} catch (NumberFormatException v) {
			throw new IxpException("Number required:" + getParameter());
		}
	}
}
