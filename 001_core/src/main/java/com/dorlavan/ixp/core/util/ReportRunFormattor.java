/*
 * Builds an HTML job report in memory from an array of runs and a RunReport, and returns the page
 * as bytes. A first pass counts runs by status and picks a date format. A summary table then gives
 * the generation, start and end times and the counts, and a second table gives one row per run
 * with times, duration, status, exit code and machine. Date formats come from the inherited
 * per-autoserv cache, and the per-row strings are written into fields inherited from RunFormattor,
 * so those values stay on the instance after a call.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.job.JobStatus;
import com.dorlavan.ixp.core.run.RunIF;
import com.dorlavan.ixp.core.run.RunReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class ReportRunFormattor extends RunFormattor {

	@Override
	public byte[] format(PrintStream out, RunIF[] rds, RunReport rr) throws IOException, ParseException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The caller's stream is replaced by one over a local buffer, so the page goes only into
		// the returned bytes and nothing is written to the stream passed in.
		out = new PrintStream(baos);
		int fail = 0;
		int term = 0;
		int rows = 0;
		// The header format starts as getFormat(null) and is then overwritten by each run in turn,
		// so the summary times use the last run's format, or the cached or default one when rds is
		// empty.
		DateFormat format = getFormat(null);
		for (int j = 0; j < rds.length; j++) {
			RunIF rd = rds[j];
			format = getFormat(rd);
			// Status 5 is counted in the failure row and status 6 in the terminated row; any other
			// status is counted in neither.
			if (rd.getStatus() == 5) {
				fail++;
			}
			if (rd.getStatus() == 6) {
				term++;
			}
		}

		rows = rr.getRows();
		// A report row limit of 0 means all runs, and the result is then capped at the run count,
		// e.g. a limit of 50 with 12 runs gives 12 and shows "12/12"; this value only feeds the
		// summary line.
		if (rows == 0) {
			rows = rds.length;
		}
		rows = Math.min(rds.length, rows);
		// The current time is cut to whole seconds before formatting, dropping the milliseconds.
		int t = (int) (IxpLog.currentTimeMillis() / 1000);
		Date d = new Date(t * 1000L);
		Date startTime = rr.getStartTime();
		Date endTime = rr.getEndTime();
		String genTime = format.format(d);
		String startTimeString = format.format(startTime);
		String endTimeString = format.format(endTime);
		out.println("<html>");
		out.println("<head>");
		// Report, job and machine names go through escapeHtml; times, status and exit code are
		// written as they are.
		out.println("<title>IXP Job Report " + escapeHtml(rr.getName()) + "</title>");
		out.println("<style type=\"text/css\">");
		out.println("body");
		out.println("{");
		out.println("background-color: white;");
		out.println("background-image: none;");
		out.println("}");
		out.println("h5");
		out.println("{");
		out.println("text-align:center;");
		out.println("color: black;");
		out.println("font-size: 18px;");
		out.println("font-family: Arial, Sans-Serif, Serif;");
		out.println("}");
		out.println("td");
		out.println("{");
		out.println("font-family: Times New Roman,Sans-Serif,Courier New;");
		out.println("text-align: left;");
		out.println("font-weight:normal;");
		out.println("}");
		out.println(".td1");
		out.println("{");
		out.println("text-align: left;");
		out.println("font-weight: bold;");
		out.println("}");
		out.println("</style>");
		out.println("</head>");
		out.println("<body>");
		out.println("<h5>" + escapeHtml(rr.getName()) + "</h5>");
		out.println("<table border=0 cellpadding=1 cellspacing=0 width=50% align=center>");
		out.println("<tr>");
		out.println("<td>Report Generated At</td>");
		out.println("<td></td>");
		out.println("<td>" + genTime + "</td>");
		out.println("</tr>");
		out.println("<tr>");
		out.println("<td>Start Time</td>");
		out.println("<td></td>");
		out.println("<td>" + startTimeString + "</td>");
		out.println("</tr>");
		out.println("<tr>");
		out.println("<td>End Time</td>");
		out.println("<td></td>");
		out.println("<td>" + endTimeString + "</td>");
		out.println("</tr>");
		out.println("<tr>");
		out.println("<td>Total No. Of Job Runs</td>");
		out.println("<td></td>");
		out.println("<td>" + rds.length + "</td>");
		out.println("</tr>");
		out.println("<tr>");
		out.println("<td>Total No. Of Jobs In Failure</td>");
		out.println("<td></td>");
		out.println("<td>" + fail + "</td>");
		out.println("</tr>");
		out.println("<tr>");
		out.println("<td>Total No. Of Jobs In Terminated</td>");
		out.println("<td></td>");
		out.println("<td>" + term + "</td>");
		out.println("</tr>");
		out.println("<tr>");
		out.println("<td>Total No. Of Rows Returned</td>");
		out.println("<td></td>");
		out.println("<td>" + rows + "/" + rds.length + "</td>");
		out.println("</tr>");
		out.println("</table>");
		out.println("<p>");
		out.println("<table border=1 bgcolor=#B8E4CC cellpadding=5 cellspacing=0 align=center width=100%>");
		out.println("<tr>");
		out.println("<td class=td1>Job Name</td>");
		out.println("<td class=td1>Start Time</td>");
		out.println("<td class=td1>End Time</td>");
		out.println("<td class=td1>Total Duration</td>");
		out.println("<td class=td1>Status</td>");
		out.println("<td class=td1>Exit Code</td>");
		out.println("<td class=td1>Machine Name</td>");
		out.println("</tr>");
		for (int i = 0; i < rds.length; i++) {
			RunIF rd = rds[i];

			DateFormat dateFormat = getFormat(rd);
			String machine = rd.getMachine();
			if (machine == null || machine.trim().length() == 0) {
				machine = "N/A";
			}
			String exitCode =  String.valueOf(rd.getExitcode());
			// An exit code of -656 is shown as "-".
			if(exitCode.equals("-656")) {
				exitCode="-";
			}
			// Run times are in seconds, so they are scaled to milliseconds for Date; an end time
			// of 999999999 is shown as "--".
			start_format = dateFormat.format(new Date(rd.getStart_time() * 1000L));
			end_format = dateFormat.format(new Date(rd.getEnd_time() * 1000L));
			if(rd.getEnd_time()==999999999) {
				end_format = "--";
			}
			Date dur = new Date((rd.getEnd_time() - rd.getStart_time()) * 1000L);
			int h = rd.getStart_time();
			// A start time of 0 or 999999999, or an end time of 0, on any run makes the whole
			// method return null instead of a page.
			if (h == 999999999 || h == 0) {
				return null;
			}
			int dh = rd.getEnd_time();
			if (dh == 0) {
				return null;
			}
			// An end time of 999999999 is replaced by the current time in seconds, so the duration
			// runs up to now.
			if (dh == 999999999) {
				dh = (int) (IxpLog.currentTimeMillis() / 1000);
			}
			duration = dh - h;
			// For status 1 the duration is measured from the start to now and floored at 0,
			// whatever the end time.
			if (rd.getStatus() == 1) {
				int ct = (int) (IxpLog.currentTimeMillis() / 1000);
				int rt = ct - h;
				duration = Math.max(0, rt);
			}
			// Splits seconds into hours, minutes and seconds, padding minutes and seconds to two
			// digits; e.g. 3725 gives 1h02m05s, while 59 gives 00m59s with no hour part.
			int hour = duration / 3600;
			duration -= hour * 3600;
			int min = duration / 60;
			duration -= min * 60;
			int sec = duration;
			String mins = (min > 9) ? min + "" : "0" + min;
			String secs = (sec > 9) ? sec + "" : "0" + sec;
			String durStr = hour > 0 ? hour + "" + 'h' + mins + 'm' + secs + 's' : mins + 'm' + secs + 's';

			jobStatus = JobStatus.getStatusString(rd.getStatus());
			// Source overrides the status text: source 1 with status 1 shows FUTURE and source 2
			// shows RUNNING, both with end time, duration and exit code blanked; source 1 with any
			// other status shows FUTURE but keeps its values.
			if (rd.getSource() == 1 && rd.getStatus() == 1) {
				end_format = " -- ";
				durStr = " -- ";
				jobStatus = "FUTURE";
				exitCode = " -- ";
			} else if (rd.getSource() == 2) {
				end_format = " -- ";
				durStr = " -- ";
				jobStatus = "RUNNING";
				exitCode = " -- ";
			} else if (rd.getSource() == 1) {
				jobStatus = "FUTURE";
			}
			out.println("<tr>");
			out.println("<td>" + escapeHtml(rd.getFullName()) + "</td>");
			out.println("<td>" + start_format + "</td>");
			out.println("<td>" + end_format + "</td>");
			out.println("<td>" + durStr + "</td>");
			out.println("<td>" + jobStatus + "</td>");
			out.println("<td>" + exitCode + "</td>");
			out.println("<td>" + escapeHtml(machine) + "</td>");
			out.println("</tr>");
		}
		out.println("</table>");
		out.println("</body>");
		out.println("</html>");
		// The bytes are taken from the buffer before the streams are closed.
		byte[] bytes = baos.toByteArray();
		out.close();
		baos.close();
		return bytes;
	}

	/**
	 * Replaces the five HTML-special characters with entities, e.g. a<b & c becomes a&lt;b &amp;
	 * c; null returns null, which prints as the text null when concatenated.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
