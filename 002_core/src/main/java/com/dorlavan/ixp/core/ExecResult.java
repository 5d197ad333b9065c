/*
 * Holds a subprocess exit status and its output bytes, stamped with the version string from when
 * the object was built, for Java serialization. The String constructor and setOutput drop every
 * carriage return and then encode with the platform default charset. The byte[] constructor keeps
 * the given array as is.
 */
package com.dorlavan.ixp.core;

import java.io.Serializable;

public class ExecResult implements Serializable {
	static final long serialVersionUID = -7163063371532672637L;
	private final int exitValue;
	/**
	 * On deserialization this initializer does not run, so the sender's value is kept.
	 */
	private final String version = Version.getVersion();
	private byte[] output;

	public ExecResult(final int exitValue, final String output) {
		this.exitValue = exitValue;
		this.output = clean(output).getBytes();
	}

	public ExecResult(final int exitValue, final byte[] output) {
		this.exitValue = exitValue;
		this.output = output;
	}

	@Override
	public String toString() {
		return "exit status=" + this.exitValue + "\n" + new String(this.output);
	}

	/** Strip carriage returns */
	private static String clean(String str) {
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != '\r') {
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	}

	public int getExitValue() {
		return this.exitValue;
	}

	public String getOutput() {
		// Decodes with the platform default charset, as toString does.
		return new String(this.output);
	}

	public byte[] getOutputBytes() {
		return this.output;
	}

	public void setOutput(String output) {
		this.output = clean(output).getBytes();
	}

	public String getVersion() {
		return this.version;
	}
}
