/*
 * Wraps a request for one job's detail, identified by user name, autoserv and job name, as a
 * StaticInvocation that can be externalized and run elsewhere. The constructors record the three
 * identifiers and a servlet URL. writeExternal and readExternal carry only the identifiers, in the
 * same order. On the receiving side, process calls invoke and writes either the result or the
 * failure as one object to the stream.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.job.detail.JobDetail;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.net.URL;

public class JobDetailInvocation extends StaticInvocation {
	private String userName;
	private String autoserv;
	private String jobName;

	public JobDetailInvocation() {
	}

	public JobDetailInvocation(String servlet, String userName, String autoserv, String jobName) throws IxpException {
		this.userName = userName;
		this.autoserv = autoserv;
		this.jobName = jobName;

		// readExternal also clears methodName, so both ways of building an instance leave it
		// empty.
		methodName = "";

		// A malformed servlet address is rethrown as IxpException, while ThreadDeath passes
		// through unchanged so a thread stop is not swallowed.
		try {
			this.url = new URL(servlet);
		}
		catch (ThreadDeath iot) {
			throw iot;
		}
		catch (Throwable t) {
			throw new IxpException(t);
		}
	}

	public JobDetailInvocation(Applet applet, String userName, String autoserv, String jobName) throws IxpException {
		// The path servlet/client is appended to the code base with no separator added.
		this(applet.getCodeBase() + "servlet/client", userName, autoserv, jobName);
	}

	public Object invoke() throws IxpException {
		try {
			return JobDetail.getSecureJobDetail(userName, autoserv, jobName);
		}
		catch (ThreadDeath iot) {
			throw iot;
		}
		catch (Throwable t) {
			throw new IxpException(t);
		}
	}

	/**
	 * The field order here must stay the same as in readExternal, or the identifiers are read back
	 * into the wrong fields.
	 */
	public synchronized void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(userName);
		out.writeUTF(autoserv);
		out.writeUTF(jobName);
	}

	public void process(OutputStream os) throws IxpException, IOException {
		XfrOutputStream sos = null;
		Object o = null;
		try {
			sos = XfrOutputStream.getInstance(os);

			// failures are sent to the client in place of the result
			try {
				// An IxpException is sent as is, and any other failure is wrapped first, so the
				// client always receives exactly one object.
				o = invoke();
			}
			catch (ThreadDeath iot) {
				throw iot;
			}
			catch (IxpException ixpe) {
				ixpe.printStackTrace(IxpLog.err);
				o = ixpe;
			}
			catch (Throwable s) {
				s.printStackTrace(IxpLog.err);
				o = new IxpException(s);
			}
			sos.writeObject(o);
		}
		catch (ThreadDeath iot) {
			throw iot;
		}
		catch (Throwable t) {
			throw new IxpException(t);
		}
		finally {
			// Closing happens even when writing the object fails.
			if (sos != null) sos.close();
		}
	}

	public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.methodName = "";

		this.userName = in.readUTF();
		this.autoserv = in.readUTF();
		this.jobName = in.readUTF();
	}
}
