/*
 * Runs remote calls sent as a serialized StaticInvocation in a POST body read through
 * XfrInputStream. If the read fails, the exception itself is serialized back to the caller.
 * Otherwise a CLI call whose version is below CLI_VERSION_IDs gets an IxpCmdException, unless
 * legacy CLIs are accepted. Any other call is processed with its result written to the response
 * stream. doPost wraps doPostX so that unexpected throwables reach the container as
 * ServletException.
 */
package com.dorlavan.ixp.core.servlet;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.core.util.XfrInputStream;
import com.dorlavan.ixp.core.util.XfrOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Client extends BaseServlet
{
	/**
	 * Options for backwards compatibility with older CLI clients.
	 */
	private static final boolean ACCEPT_LEGACY_CLI = Boolean.parseBoolean(System.getProperty("ixp.accept.legacy.cli", "false"));
	/**
	 * The lowest CLI version allowed, compared component by component in isAuthorizedVersion.
	 */
	private static final int[] CLI_VERSION_IDs;
	static
	{
		if (IxpDaemon.isIxpDaemon())
		{
			IxpLog.out.println("ACCEPT_LEGACY_CLI=" + ACCEPT_LEGACY_CLI);
		}
		CLI_VERSION_IDs = new int[] {11, 3, 5, 5035};
	}
	/**
	 * Separate from Agent's field; getDefaultServerAddress here returns null until the first POST
	 * sets it.
	 */
	private static String defaultServerAddress = null;



	
	static void setDefaultServerAddress(HttpServletRequest request)
	{
		try
		{
			synchronized (Client.class)
			{
				if (defaultServerAddress == null)
				{
					IxpLog.out.println("context path:" + request.getContextPath());
					IxpLog.out.println("server name:" + request.getServerName());
					IxpLog.out.println("server port:" + request.getServerPort());
					IxpLog.out.println("server path:" + request.getServletPath());
					IxpLog.out.println("protocol:" + request.getProtocol());
					IxpLog.out.println("request uri:" + request.getRequestURI());
					IxpLog.out.println("toString():" + request.toString());
					String protocol = "http";
					// Any scheme containing "https", in any case, gives an https address.
					if (request.getScheme().toLowerCase().indexOf("https") >= 0)
						protocol = "https";
					defaultServerAddress = protocol + "://" + request.getServerName() + ":" + request.getServerPort(); 
				}
			}
		}
		catch (RuntimeException re)
		{
			re.printStackTrace(IxpLog.out);
		}
	}
	
	
	
	
	
	public static String getDefaultServerAddress()
	{
		return defaultServerAddress;
	}
	
	




	/**
	 * ThreadDeath, IOException and ServletException are rethrown unchanged; any other throwable is
	 * logged and wrapped in a ServletException.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		setDefaultServerAddress(request);
		long startTime = System.currentTimeMillis();
		try
		{
			doPostX(request, response);
		}
		catch (java.lang.ThreadDeath td) {throw td;}
		catch (IOException ioe) {throw ioe;}
		catch (ServletException se) {throw se;}
		catch (Throwable t)
		{
			if (request == null )
				IxpLog.out.println("Client.doPost():request is null");
			if (response == null )
				IxpLog.out.println("Client.doPost():response is null");
			t.printStackTrace(IxpLog.out);
			throw new ServletException(t);
		}
	}



	public void doPostX(
		HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException, ClassNotFoundException,
		IxpException
	{
		int cnt = 0;

		String callDescript = "";
		InputStream is = null;
		XfrInputStream xfris = null;

		StaticInvocation sinv = null;
		boolean cliCall = true;
		String cliVersion = "";
		try
		{
			is = request.getInputStream();
			xfris = XfrInputStream.getInstance(is);
			sinv = (StaticInvocation)xfris.readObject();
			cliCall = xfris.isCLICall();
			cliVersion = xfris.getCliVersion();
		}

		// A failed read is sent back to the client.
		//
		catch (Exception e)
		{
			// Version mismatches are logged without a stack trace.
			//
			boolean printTrace = true;
			// A version-mismatch InvalidClassException is logged by its message only; any other
			// read failure gets a full stack trace.
			if (e instanceof InvalidClassException && e.getMessage() != null &&
				e.getMessage().contains("version mismatch"))
			{
				printTrace = false;
				IxpLog.out.println(e.getMessage());
			}
			if (printTrace)
			{
				e.printStackTrace(IxpLog.out);
			}
			// The caller receives the exception object in place of a result, then every stream is
			// closed and no processing happens.
			OutputStream os = response.getOutputStream();
			XfrOutputStream xfros = XfrOutputStream.getInstance(os);
			xfros.writeObject(e);
			xfros.close();
			os.close();
			if (xfris != null)
				xfris.close();
			if (is != null)
				is.close();
			return;
		}
		OutputStream os = response.getOutputStream();
		try
		{
			// Refused only when all four hold: legacy CLIs are not accepted, the call came from
			// the CLI, the invocation names a class, and the version check fails.
			if (!ACCEPT_LEGACY_CLI && cliCall && 
					sinv.getClazzName() != null && !isAuthorizedVersion(cliVersion))
			{
				IxpCmdException ee = new IxpCmdException("Unauthorized legacy CLI request. CLI upgrade required.");
				XfrOutputStream xfros = XfrOutputStream.getInstance(os, true);
				xfros.writeObject(ee);
				xfros.close();
			}
			else
			{
				sinv.process(os);
			}
		}
		finally
		{
			// Each close is tried separately and its failure ignored, so a failing stream does not
			// stop the others from being closed.
			if (os != null)
			{
				try {os.close();}
				catch (java.lang.ThreadDeath td) {throw td;}
				catch (Throwable t) {}
			}
			if (xfris != null)
			{
				try {xfris.close();}
				catch (java.lang.ThreadDeath td) {throw td;}
				catch (Throwable t) {}
			}
			if (is != null)
			{
				try {is.close();}
				catch (java.lang.ThreadDeath td) {throw td;}
				catch (Throwable t) {}
			}
		}
		
		// Reached only when processing returns normally; if it throws, the streams are still
		// closed by the finally block but streamClosed is skipped.
		sinv.streamClosed();
		sinv = null;
	}
	
	
	/**
	 * Verify that the call is authorized within this release.
	 */
	private static boolean isAuthorizedVersion(String cliVersion)
	{
		// Outside the daemon, or when legacy CLIs are accepted, every version passes.
		if (!IxpDaemon.isIxpDaemon())
			return true;
		if (ACCEPT_LEGACY_CLI)
			return true;
		IxpLog.out.println("CLI:version:" + cliVersion);
		// "ixp" and "-" are removed after lowercasing and the rest is split on dots; for example
		// "iXp-11.3.4" gives [11, 3, 4]. A non-numeric part throws NumberFormatException, which
		// doPost turns into a ServletException.
		String[] versions = cliVersion.toLowerCase().replace("ixp", "").replace("-", "").split("\\.");
		int[] ids = new int[versions.length];
		ArrayList list = new ArrayList();
		for(int ix=0; ix < versions.length; ix++)
		{
			ids[ix] = Integer.parseInt(versions[ix].trim());
			list.add(new Integer(ids[ix]));
		}
		IxpLog.out.println("CLI:version IDs:" + list);
		// Compares only as many components as both arrays have: the first higher component accepts
		// and the first lower one rejects. [11, 3, 4] is rejected at 4 < 5, [12] is accepted at
		// once, and [11, 3] matches every compared component and is accepted.
		for(int ix=0, mx = Math.min(ids.length, CLI_VERSION_IDs.length); ix < mx; ix++)
		{
			int auth = CLI_VERSION_IDs[ix];
			int call = ids[ix];
			if (call > auth)
				break;
			if (call < auth)
			{
				IxpLog.out.println("Unauthorized legacy CLI request:" + cliVersion);
				return false;
			}
		}
		return true;
	}
}
