/*
 * Serves the agents that run on run machines, keyed by the raw query string each agent sends. A
 * GET records the time of the call in AGENT_HM, logs the agent at most once every two minutes, and
 * replies with the properties of any pending RemoteFileData for that key plus a completion marker.
 * A POST carries the agent's answer as "name=value" lines; doPost parses them, acknowledges, then
 * fills the RemoteFileData found by file.key. agentAlive reads the GET timestamps to judge whether
 * an agent has called within the last minute.
 */
package com.dorlavan.ixp.core.servlet;

import com.dorlavan.ixp.core.remotefile.RemoteFileData;
import com.dorlavan.ixp.core.remotefile.RemoteFileMgr;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is called by agents on 'run_machine's.
 */
public class Agent extends BaseServlet
{
	/**
	 * Set once from the first GET by setDefaultServerAddress; getDefaultServerAddress returns ""
	 * until then.
	 */
	private static String defaultServerAddress = null;
	/**
	 * If request comes in for things such as a error log file, then
	 * how does the server know it comes in as a match to the IxpAgent
	 * process.  Keep track of a cache of requests to ensure that the
	 * IxpAgent process is running.
	 */
	private static final HashMap AGENT_HM = new HashMap();
	private static final long ONE_MINUTE_MS = 60000;
	/**
	 * Time each agent was last logged by checkAndPrint, used only to throttle the "agent:" log
	 * lines.
	 */
	private static final HashMap<String,Long> RECENT_CONNECTION_MAP = new HashMap<String,Long>();
	
	
	
	
	
	

	static void setDefaultServerAddress(HttpServletRequest request)
	{
		try
		{
			synchronized (Agent.class)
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
					if (request.isSecure())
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
	
	
	/**
	 * Logs an agent when first seen and then only once more than 120 seconds have passed since the
	 * last logged call. For calls at 0 s, 60 s and 130 s, lines are printed at 0 s and 130 s. The
	 * 60 s call neither logs nor updates the stored time, because the time is stored only when a
	 * line is printed.
	 */
	private static void checkAndPrint(String agent)
	{
		try
		{
			synchronized (RECENT_CONNECTION_MAP)
			{
				long t = System.currentTimeMillis();
				Long l = RECENT_CONNECTION_MAP.get(agent);
				if (l == null)
				{
					IxpLog.out.println("agent:" + agent);
					l = new Long(t);
					RECENT_CONNECTION_MAP.put(agent, l);
					return;
				}
				if (t - l.longValue() > 120 * 1000)
				{
					IxpLog.out.println("agent:" + agent);
					l = new Long(t);
					RECENT_CONNECTION_MAP.put(agent, l);
					return;
				}
			}
		}
		catch (ThreadDeath td) {throw td;}
		catch (Throwable t)
		{
			IxpLog.out.println("Agent.checkAndPrint():" + agent + ":" + t.getMessage());
		}
	}


	
	
	
    /**
     * Each GET both marks the agent as alive and hands it whatever request is pending under its
     * query string.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		setDefaultServerAddress(request);
		
        PrintWriter out = response.getWriter();
        
        if (request.getQueryString() == null || request.getQueryString().trim().length() == 0)
        {
        	throw new ServletException("Query string required");
        }
        
        String s = request.getQueryString();
        if (s == null || s.trim().length() == 0)
        {
			throw new ServletException("Invalid query string:" + request.getQueryString());
        }
        
        // The whole query string is the agent key for logging, for liveness and for the request
        // lookup.
        checkAndPrint(s);
        synchronized (AGENT_HM)
		{
        	// agentAlive compares against this timestamp.
        	AGENT_HM.put(s, new Long(System.currentTimeMillis()));
		}
        
		// With no pending request, props stays empty and the reply holds only blank lines and the
		// completion marker.
		RemoteFileData data = RemoteFileMgr.getRequest(s);
		String props = "";
		if (data != null)
			props = data.getPropertyString();
		response.setContentType("text/plain");
		
		// Do this to bump the string out a bit.
        //
        String output = "\n\n" + props + "\n\n";
        output += ("ixp.servlet.complete=true\n\n\n");
		response.setContentLength(output.length());
		out.write(output);
	}
	
	


	/**
	 * Receives the file content posted by an agent, one property per line.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	    {
	        long now = System.currentTimeMillis();
	        
	        if (request.getQueryString() == null || request.getQueryString().trim().length() == 0)
	        {
	        	throw new ServletException("Query string required");
	        }
	        
	        // Used only in the log line printed when the key finds no request.
	        String host_machine = request.getQueryString();

			// These defaults remain when the agent sends no matching line; for example, without a
			// file.status line the status stays "Error:server/agent communication".
			int html_key = -1;
	        String file_status = "Error:server/agent communication";
			StringBuffer file_content = new StringBuffer("");
			String file_resolved_name = "";
			int file_size = -1;
			
			int totalBytesRead = 0;
			
			byte[] bar = new byte[1024];
			ServletInputStream sis = request.getInputStream();
			// Reads one line per pass until readLine returns a negative count at end of stream. A
			// line longer than the 8192-byte buffer comes back in pieces, and each piece is parsed
			// on its own.
			do	{
				byte[] ba = new byte[8192];
				int cnt = sis.readLine(ba, 0, ba.length);
				if (cnt < 0)
					break;
				totalBytesRead += cnt;
				if (cnt == 0)
	                continue;
			
				String line = new String(ba, 0, cnt);
				line = line.trim();
				
                try
                {
					// The prefixes are tested one after another, and each match reads the text
					// after the first '='.
					if (line.startsWith("file.key"))
						html_key = getInt(line, bar);
					if (line.startsWith("file.size"))
						file_size = getInt(line, bar);
	                if (line.startsWith("file.status"))
						file_status = getString(line, bar);
					if (line.startsWith("file.resolved"))
						file_resolved_name = getString(line, bar);
					// The values of "x." lines are appended in order, each followed by a newline
					// unless the line contains "ix:". For example "x.1=abc" adds "abc\n".
					if (line.startsWith("x."))
					{
						file_content.append(getString(line, bar));
						if (!line.contains("ix:")) file_content.append("\n");
					}
				}
				catch (Exception ex)
				{
		            // A bad value, such as a non-numeric file.size, is logged and the line
		            // skipped, so the earlier value or default is kept.
		            IxpLog.err.println("Agent.doPost():" + ex.getMessage() + ":" + line);
				}
			}
			while (true);
			sis.close();
			
			IxpLog.out.println(request.getContentLength() + ":" + totalBytesRead);
			
			// The acknowledgement goes out before the key is looked up, so the agent gets the same
			// reply whether or not a request matches.
			String output = ("ixp.servlet.complete=true\n\n\n");
			response.setContentType("ca/iXp");
			response.setContentLength(output.length());
			response.setStatus(HttpServletResponse.SC_OK);
			OutputStream out = response.getOutputStream();
			try
			{
				out = response.getOutputStream();
				out.write(output.getBytes());
				out.flush();
			}
			finally
			{
				if (out != null)
					out.close();
			}
			
			RemoteFileData data = RemoteFileMgr.getRequest(html_key);
			if (data == null)
			{
	            IxpLog.out.println("Agent.doPost():missing key:" + html_key + ":run_machine:" + host_machine);
	            return;
			}
			data.setContent(file_content.toString());
			data.setStatus(file_status);
			data.setResolvedFileName(file_resolved_name);
			data.setSize(file_size);
			data.setComplete(true);
			IxpLog.out.println("complete:" + (System.currentTimeMillis() - now) + "ms");
		}
	



	/**
	 * Returns false if no agent call has been received from the host
	 * within the last minute.
	 */
	public static boolean agentAlive(String host_machine)
	{
		// The last GET must be no more than 60000 ms old. A call 59 s ago gives true, one 61 s ago
		// gives false, and a host that has never called gives false.
		try
		{
			Long l = null;
			synchronized (AGENT_HM)
			{
				l = (Long)AGENT_HM.get(host_machine);
			}
			if (l == null)
				return false;
			long then = l.longValue();
			long now = System.currentTimeMillis();
			if (now - then > ONE_MINUTE_MS)
				return false;
			return true;
		}
		catch (RuntimeException runTime)
		{
			runTime.printStackTrace(IxpLog.out);
		}
		return false;
	}
	
	
	
	
	
	private static String getString(String line, byte[] bar)
	{
		return getStringx(line, bar);
	}
	
	
	
	
	
	/**
	 * Returns the text after the first '=', or "" if there is none.
	 */
	private static String getStringx(String line, byte[] bar)
	{
		// Splits with limit 2, so only the first '=' counts: "a=b=c" gives "b=c", and a line with
		// no '=' gives "".
		if (line == null)
			return "";
		String[] ss = line.split("\\=", 2);
		if (ss.length != 2)
			return "";
		line = ss[1];
		
		return line;
	}



	
	
	
	/**
	 * "file.size=42" gives 42; a missing or non-numeric value throws NumberFormatException.
	 */
	private static int getInt(String line, byte[] bar) throws NumberFormatException
	{
		return Integer.parseInt(getString(line, bar));
	}




	
	
	public static String getDefaultServerAddress()
	{
		return defaultServerAddress == null ? "" : defaultServerAddress;
	}
	

	
	
	
	/**
	 * Prints the value part of a sample "x." line as getString parses it.
	 */
	public final static void main(String[] args) throws Exception
	{
		System.out.println(getString("x.26=ix:c3a4c3b6c3bc", new byte[1024]));
	}
}
