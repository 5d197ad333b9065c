package com.dorlavan.ixp.core.cmd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Agent on a run machine: polls the server's agent servlet for the file requests addressed
 * to this machine, reads each requested file and posts its content back.
 * <p>
 * usage: ixagent server_address machine seconds
 * (server_address as http://host:port; seconds bounds each call to the server)
 */
public class IxAgent {

	/**
	 * Matches $NAME and ${NAME}; each brace is optional on its own, and names are word characters.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{?(\\w+)\\}?");

	public static void main(String[] args) throws Exception {
		CLI.init(IxAgent.class, args);
		if (args.length < 3) {
			System.out.println("usage: ixagent server_address machine seconds");
			System.exit(1);
		}
		String url = args[0] + "/ixp/servlet/agent?" + args[1];
		// Seconds to milliseconds, so 30 gives 30000; this is used as both the connect and the
		// read timeout.
		int timeout = Integer.parseInt(args[2]) * 1000;
		while (true) {
			try {
				Properties request = call(url, "GET", null, timeout);
				// An answer without file.key means no request is pending, so nothing is posted.
				if (request.getProperty("file.key") != null) {
					call(url, "POST", getAnswer(request), timeout);
				}
			} catch (IOException e) {
				// A failed call is only printed, and the loop goes on polling.
				CLIVerbose.println("ixagent:" + e.getMessage());
			}
			// There is a one-second pause between polls, also after a failure.
			Thread.sleep(1000);
		}
	}

	/**
	 * Reads the requested file and returns the lines the agent servlet takes: the request key,
	 * status, resolved name, size and one x.n line per line of the file.
	 */
	static String getAnswer(Properties request) {
		StringBuffer sb = new StringBuffer();
		sb.append("file.key=").append(request.getProperty("file.key")).append("\n");
		// file.global takes precedence over file.resolved.
		String name = resolve(request.getProperty("file.global", request.getProperty("file.resolved", "")), request);
		sb.append("file.resolved=").append(name).append("\n");
		File file = new File(name);
		// A directory and a missing path both answer file not found, and no lines are sent.
		if (!file.isFile()) {
			sb.append("file.status=Error:file not found\n");
			return sb.toString();
		}
		StringBuffer content = new StringBuffer();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				int n = 0;
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					// Lines are numbered from 1 (x.1, x.2, ...), and readLine drops the line ends.
					content.append("x.").append(++n).append("=").append(line).append("\n");
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// A read error sends only the error status; lines read so far are not sent.
			sb.append("file.status=Error:" + e.getMessage() + "\n");
			return sb.toString();
		}
		sb.append("file.status=OK\n");
		// This is the file's length in bytes at this moment, not the sum of the sent lines.
		sb.append("file.size=").append(file.length()).append("\n");
		return sb.append(content).toString();
	}

	/**
	 * Replaces $NAME and ${NAME} by the request's property of that name, else by the
	 * environment variable; an unknown name stays as it is.
	 */
	static String resolve(String name, Properties request) {
		Matcher m = VARIABLE.matcher(name);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// The request property comes first, then the environment; with neither, the match is
			// kept as written.
			String value = request.getProperty(m.group(1), System.getenv(m.group(1)));
			// quoteReplacement keeps any $ or \ in the value literal.
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static Properties call(String url, String method, String body, int timeout) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(timeout);
		con.setReadTimeout(timeout);
		con.setRequestMethod(method);
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/plain");
			OutputStream os = con.getOutputStream();
			// The body is encoded in the platform default charset.
			os.write(body.getBytes());
			os.close();
		}
		Properties props = new Properties();
		InputStream is = con.getInputStream();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				int i = line.indexOf('=');
				// Lines with no '=' or starting with '=' are skipped, and the value keeps
				// everything after the first '='.
				if (i > 0) {
					props.setProperty(line.substring(0, i), line.substring(i + 1));
				}
			}
		} finally {
			is.close();
		}
		return props;
	}
}
