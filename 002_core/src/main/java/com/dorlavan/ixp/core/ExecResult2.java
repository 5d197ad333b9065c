/*
 * Carries the same exit status, version and output as ExecResult, but writes its own wire format
 * through Externalizable. writeExternal sends the exit value, the version as modified UTF-8, the
 * output length and then the bytes. readExternal reads them back in that same order. The copy
 * constructor shares the ExecResult's output array rather than copying it.
 */
package com.dorlavan.ixp.core;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ExecResult2 implements Externalizable {
	static final long serialVersionUID = 5245749038285181887L;
	private int exitValue;
	private String version = Version.getVersion();
	private byte[] output;

	// Externalizable needs no-arg constructor
	public ExecResult2() {
	}

	public ExecResult2(ExecResult r) {
		this.exitValue = r.getExitValue();
		this.version = r.getVersion();
		this.output = r.getOutputBytes();
	}

	public ExecResult2(final int exitValue, final String output) {
		this.exitValue = exitValue;
		this.output = clean(output).getBytes();
	}

	public ExecResult2(final int exitValue, final byte[] output) {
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

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		this.exitValue = in.readInt();
		this.version = in.readUTF();
		// A negative length is rejected before any byte is read. A length of 0 gives an empty
		// array.
		int len = in.readInt();
		if (len < 0) {
			throw new InvalidObjectException("Invalid output length:" + len);
		}
		this.output = readBytes(in, len);
	}

	/** Reads exactly len bytes, growing the buffer only as data arrives */
	private static byte[] readBytes(ObjectInput in, int len) throws IOException {
		byte[] buff = new byte[8192];
		// Capping the starting capacity at 8192 means a large length claimed by the stream
		// allocates nothing up front. For example, len 1000000 starts at 8192 and grows only as
		// bytes arrive.
		ByteArrayOutputStream bao = new ByteArrayOutputStream(Math.min(len, buff.length));
		int remaining = len;
		while (remaining > 0) {
			// read may return fewer bytes than asked for, so the loop runs until remaining reaches
			// 0. If the stream ends first, read returns -1 and EOFException is thrown.
			int cnt = in.read(buff, 0, Math.min(remaining, buff.length));
			if (cnt < 0) {
				throw new EOFException();
			}
			bao.write(buff, 0, cnt);
			remaining -= cnt;
		}
		return bao.toByteArray();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.exitValue);
		out.writeUTF(this.version);
		// The length goes before the bytes so that readExternal knows exactly how many to read.
		// output must be non-null here.
		out.writeInt(this.output.length);
		out.write(this.output);
	}
}
