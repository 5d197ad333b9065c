/*
 * Provides the shared startup and shutdown for the servlets. The first init of any subclass reads
 * ixp.home, starts the daemon and registers an exit-logging hook. Each destroy requests a monitor
 * shutdown and waits before the container finishes.
 */
package com.dorlavan.ixp.core.servlet;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.MonitorD;
import com.dorlavan.ixp.core.Version;
import com.dorlavan.ixp.core.util.IxpLog;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class BaseServlet extends HttpServlet
{
	private static String ixpHome = null;
	/**
	 * Static, so it is shared by every subclass: only the first servlet to initialize does the
	 * startup.
	 */
	private static boolean firstTime = true;
	private static final Object LOCK = new Object();
	
	
	public void init(ServletConfig config) throws ServletException
	{
		synchronized (LOCK)
		{
			if (firstTime)
			{
				firstTime = false;
				
				ixpHome = IxpLog.getProperty("ixp.home");
				IxpLog.out.println("iXp:ixp.home    = " + ixpHome);
				IxpLog.out.println("iXp:ixp.version = " + Version.getVersion());
				
				// firstTime is already cleared here, so only that first init can throw this error.
				if (ixpHome == null || ixpHome.length() == 0)
				{
					throw new ServletException("ixp.home not set");
				}
				
				IxpDaemon.doMain();
				
				// Pause for a few seconds after starting the daemon.
				//
				try {Thread.sleep(5000);} catch (Exception e) {}
				
				Runtime.getRuntime().addShutdownHook(new Thread()
				{
					public void run()
					{
						try
						{
							IxpLog.out.println("iXp daemon exit");
							IxpLog.out.flush();
						}
						catch (Throwable t) {}
					}
				});
			}
		}
		super.init(config);
	}




	public void destroy()
	{
		IxpLog.out.println("destroy(1):" + getClass().getName());
		// Every servlet instance's destroy requests shutdown and then blocks for ten seconds.
		MonitorD.requestShutdown();
		try {Thread.sleep(10000);} catch(InterruptedException ex) {ex.printStackTrace(IxpLog.out);}
		IxpLog.out.println("destroy(2):" + getClass().getName());
		super.destroy();
	}
}
