/*
 * Identifies the command line client's user, host and address, which UIID gathers, and refuses the
 * ixpAdmin account when it is constructed. When an instance is deserialized inside the daemon, it
 * logs itself through toString as user:host:ip.
 */
package com.dorlavan.ixp.core.auth;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * @descr  support class used in iXp command line client- identifies the
 * CLI user for authentication.
 */
public final class CLIID extends UIID {

	static final long serialVersionUID = 5853205500765755563L;

	public CLIID() throws IxpException {
		super();
		// The comparison is exact and case-sensitive.
		if (this.username.equals("ixpAdmin")) {
			throw new IxpSecurityException("ixpAdmin not permitted as CLI user");
		}
	}

	public String toString() {
		try {
			return super.username + ":" + super.canonicalHostName + ":"
					+ super.ipAddress;
		} catch (ThreadDeath ddd) {
			throw ddd;
		} catch (Throwable t) {
			IxpLog.out.println("CLIID.toString():" + t.getMessage());
			return "";
		}
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (IxpDaemon.isIxpDaemon()) {
			IxpLog.out.println("CLI:" + this);
		}
	}

}
