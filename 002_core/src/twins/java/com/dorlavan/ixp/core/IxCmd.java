/*
 * Each of the three methods takes the caller's CLIID, a name and an argument string. Each returns
 * null without using any of them.
 */
package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpException;

public class IxCmd {
	public static ExecResult2 ixAutostatus2(final CLIID cliID, final String cliName,
			final String args) throws IxpException {
		return null;
	}

	public static ExecResult2 ixJob_depends2(final CLIID cliID, final String cliName,
			final String args) throws IxpException {
		return null;
	}

	public static ExecResult2 ixAutorep2(final CLIID cliID, final String cliName,
			final String args) throws IxpException {
		return null;
	}
}
