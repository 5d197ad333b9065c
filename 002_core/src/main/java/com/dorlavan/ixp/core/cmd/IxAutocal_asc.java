package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpUnsupportedException;
import com.dorlavan.ixp.core.util.StaticInvocation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class IxAutocal_asc {

	public static void main(String[] notUsed) throws Exception {

		try {
			mainX(notUsed);
		} catch (IxpSecurityException se) {
			System.exit(1);
		} catch (IxpUnsupportedException ue) {
			System.exit(1);
		} catch (IxpCmdException ce) {
			System.exit(1);
		}
	}

	public static void mainX(String[] args) throws Exception {

		// Passes IxAutorep.class, so AUTOSERV is required here.
		CLI.init(IxAutorep.class, args);

		CLIID invocationId = new CLIID();

		String httpAddr = CLI.getHttpAddress();
		String servletUrl = httpAddr + "/ixp/servlet/client";

		String autoserv = System.getenv("AUTOSERV");
		if (autoserv == null) {
			autoserv = "";
		}
		// AUTOSERV is sent in upper case
		autoserv = autoserv.toUpperCase();

		// collect command line argument-
		String cmdLineArg = "";
		String temp;
		for (int i = 0; i < args.length; i++) {
			temp = args[i];
			// Arguments containing spaces are wrapped in quotes, but embedded quotes are not
			// escaped; there is a trailing space, e.g. {a, "b c"} gives a "b c" followed by a
			// space.
			if ((temp.indexOf(" ") >= 0)) {
				// need to quote
				temp = "\"" + temp + "\"";
			}
			cmdLineArg += (temp + " ");
		}

		// collect stdin data from STDIN (bytes):
		byte[] data = getStdinData();

		// just print first 80 bytes:
		try {
			String m = "";
			// Previews at most 80 bytes; decoding may split a multibyte character.
			if (data.length < 80) {
				m = new String(data);
			} else {
				m = new String(data, 0, 80);
			}
			CLIVerbose.println("data:\n" + m);
		} catch (ThreadDeath t) {
			throw t;
		} catch (Throwable t) {
			CLIVerbose.println("unable to print data:" + t.getMessage());
		}

		try {
			StaticInvocation _inv = new StaticInvocation(servletUrl, IxCmd.class,
					"ixAutocal_asc", new Object[] { invocationId, autoserv,
							data, cmdLineArg });
			_inv.setCLI(true);
			ExecResult execResult = (ExecResult) _inv.post();
			
			// display output from running subprocess on server
			System.out.println(execResult.getOutput());
			
			CLIVerbose.println("iXp server exit code=" + execResult.getExitValue());
			CLIVerbose.printVersion(execResult);

			// The process exits with the server's exit value.
			System.exit(execResult.getExitValue());
			
		} catch (IxpSecurityException ws) {
			System.out.println("ixautocal_asc failed");
			System.exit(1);
		}
	}

	/**
	 * Reads stdin up to end of stream; on an interactive console only bytes already available
	 * are read without blocking. No input gives an empty array.
	 */
	private static byte[] getStdinData() throws IOException {

		ByteArrayOutputStream bao = new java.io.ByteArrayOutputStream();

		byte[] buff = new byte[4096];

		boolean interactive = System.console() != null;
		while (!interactive || System.in.available() > 0) {
			int cnt = System.in.read(buff);
			if (cnt < 1) {
				break;
			}
			bao.write(buff, 0, cnt);
		}

		bao.close();

		return bao.toByteArray();
	}
}
