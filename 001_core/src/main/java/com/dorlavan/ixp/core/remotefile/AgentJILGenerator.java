/*
 * Builds job definition text for a control box that detects a machine's operating system and then
 * fetches and starts a Perl agent there. createAgent fills in the default server address, the
 * interval and the configured owner, passes the text to IxpDaemon.createRunLogAgent and turns a
 * non-zero exit into an IxpException. main builds the same text from properties and writes it to a
 * file. getJIL lays out the boxes and jobs, and the add helpers format each entry with sorted
 * attributes and two-space indentation.
 */
package com.dorlavan.ixp.core.remotefile;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.servlet.Client;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 *  Generate the JIL needed to startup an agent.
 */
public class AgentJILGenerator {

  /**
   *  Create unix and win agents.
   *  @param host host passed on to the run log agent creation
   *  @param machine name of the server to run the job on; ixp_machine will be the box name
   */
  public static void createAgent(String host, String machine) throws IxpException {
    // http request string
    String serverAddress = Client.getDefaultServerAddress();
    // agent is to communicate back this number of seconds
    int secs = 60;
    String jil = getJIL(serverAddress, machine, secs, RemoteLogConfig.getOwner());
    // The job name passed here, ixp_ plus the machine, is the same name getJIL gives the control
    // box.
    ExecResult er = IxpDaemon.createRunLogAgent(host, "ixp_" + machine, jil);
    if (er.getExitValue() != 0) {
      throw new IxpException("exit status=" + er.getExitValue() + "\n" + er.getOutput());
    }
  }
  private static final String UNIX_PERL = "perl";
  /**
   * Not final because main may replace it with the WIN_PERL property.
   */
  private static String WIN_PERL = "C:\\Perl\\bin\\perl.exe";

  /**
   *  Get JIL for ixpagent
   */
  private static String getJIL(String serverAddress, String machine, int secs, String jobOwner) throws IxpException {
    StringBuffer sb = new StringBuffer();
    String cmd = RemoteLogConfig.getCommand();
    // Only commands beginning with "zql " are accepted; anything else aborts before any text is
    // built.
    if (!cmd.startsWith("zql ")) {
      throw new IxpException("Illegal command: only zql permitted");
    }
    // job start depends on the OS variable, this is the control box
    String cb = "ixp_" + machine;
    // unix branch
    String ub = "ixpu_" + machine;
    // win branch
    String wb = "ixpw_" + machine;
    // Only the part before the first dot names the global variable, so machine "alpha.beta" gives
    // "ixp_alpha".
    String osVar = "ixp_" + machine.split("[.]")[0];
    // One map is reused for every entry; clearing it before each entry keeps attributes of the
    // previous entry out of the next.
    HashMap hm = new HashMap();

    hm.clear();
    hm.put("owner", jobOwner);
    addBox(sb, 0, cb, hm);

    // This check runs after the control box is appended, but the exception discards the buffer, so
    // no text is returned.
    if (jobOwner.equals("root")) {
      throw new IxpException("Illegal owner: root not permitted");
    }

    // unix set variable job
    hm.clear();
    hm.put("owner", jobOwner);
    hm.put("machine", machine);
    hm.put("box_name", cb);
    hm.put("command", "sendevent -E SET_GLOBAL -G " + osVar + "=" + "%OS%");
    addJob(sb, 1, cb + "_j", hm);
    hm.clear();
    hm.put("box_name", cb);
    hm.put("owner", jobOwner);
    // This condition and the Windows box condition compare osVar with the literal %OS% using = and
    // !=, so after cb_j succeeds at most one of the two branch boxes can start.
    hm.put("condition", "v(" + osVar + ")=" + "%OS%" + " && s(" + cb + "_j)");
    addBox(sb, 1, ub, hm);
    // unix trigger job marks the win branch as successful
    hm.clear();
    hm.put("owner", jobOwner);
    hm.put("machine", machine);
    hm.put("box_name", ub);
    // Each branch's first job sets the other branch box to SUCCESS, so the branch that does not
    // run still ends as successful.
    hm.put("command", "sendevent -E CHANGE_STATUS -s SUCCESS -J " + wb);
    hm.put("std_out_file", "/tmp/" + ub + "_1.out");
    hm.put("std_err_file", "/tmp/" + ub + "_1.err");
    addJob(sb, 2, ub + "_1", hm);
    // unix get ixpagent job, depends on trigger, output ixpagent to stdout
    hm.clear();
    hm.put("owner", jobOwner);
    hm.put("machine", machine);
    hm.put("box_name", ub);
    hm.put("command", cmd);
    hm.put("condition", "s(" + ub + "_1)");
    // The fetch job's standard output becomes /tmp/ixpagent.pl, which _3 runs once _2 succeeds;
    // the jobs _1, _2 and _3 are chained by these success conditions.
    hm.put("std_out_file", "/tmp/ixpagent.pl");
    hm.put("std_err_file", "/tmp/ixpagent.err");
    addJob(sb, 2, ub + "_2", hm);
    // unix run job, depends on unix get, and ixpagent output arguements
    hm.clear();
    hm.put("owner", jobOwner);
    hm.put("machine", machine);
    hm.put("box_name", ub);
    // Runs the fetched script with the server address, machine name and interval as arguments,
    // e.g. perl, two spaces, /tmp/ixpagent.pl, then the address, m1 and 60.
    hm.put("command", "\"" + UNIX_PERL + " " + " /tmp/ixpagent.pl " + serverAddress + " " + machine + " " + secs + "\"");
    hm.put("condition", "s(" + ub + "_2)");
    hm.put("std_out_file", "/tmp/" + cb + ".out");
    hm.put("std_err_file", "/tmp/" + cb + ".err");
    addJob(sb, 2, ub + "_3", hm);
    // win branch box
    hm.clear();
    hm.put("box_name", cb);
    hm.put("owner", jobOwner);
    hm.put("condition", "v(" + osVar + ")!=" + "%OS%" + " && s(" + cb + "_j)");
    addBox(sb, 1, wb, hm);
    // win dummy unix trigger
    hm.clear();
    hm.put("owner", jobOwner);
    hm.put("machine", machine);
    hm.put("box_name", wb);
    hm.put("command", "&sendevent -E CHANGE_STATUS -s SUCCESS -J " + ub);
    hm.put("std_out_file", "%AUTOROOT%\\tmp\\" + wb + "_1.out");
    hm.put("std_err_file", "%AUTOROOT%\\tmp\\" + wb + "_1.err");
    addJob(sb, 2, wb + "_1", hm);
    // win get ixpagent job
    hm.clear();
    hm.put("owner", jobOwner);
    hm.put("machine", machine);
    hm.put("box_name", wb);
    hm.put("command", "&" + cmd);
    hm.put("condition", "s(" + wb + "_1)");
    hm.put("std_out_file", "%AUTOROOT%\\tmp\\ixpagent.pl");
    hm.put("std_err_file", "%AUTOROOT%\\tmp\\ixpagent.err");
    addJob(sb, 2, wb + "_2", hm);
    // win run ixpagent job
    hm.clear();
    hm.put("owner", jobOwner);
    hm.put("machine", machine);
    hm.put("box_name", wb);
    hm.put("command", "\"&" + WIN_PERL + " " + " %AUTOROOT%\\tmp\\ixpagent.pl " +
      serverAddress + " " + machine + " " + secs + "\"");
    hm.put("condition", "s(" + wb + "_2)");
    hm.put("std_out_file", "%AUTOROOT%\\tmp\\%AUTO_JOB_NAME%.out");
    hm.put("std_err_file", "%AUTOROOT%\\tmp\\%AUTO_JOB_NAME%.err");
    addJob(sb, 2, wb + "_3", hm);

    return sb.toString();
  }

  private static void addProperties(StringBuffer sb, int indent, HashMap hm) {
    ArrayList al = new ArrayList();
    Iterator it = hm.keySet().iterator();
    for ( ; it.hasNext(); ) {
      Object key = it.next();
      Object value = hm.get(key);
      // Entries whose value prints as an empty string are skipped, so an empty value drops that
      // attribute.
      if (value.toString().length() == 0) {
        continue;
      }
      al.add(key + ": " + value);
    }
    // Sorting the "key: value" lines makes the output independent of HashMap order; owner svc,
    // machine m1 and box_name ixp_m1 come out as box_name, machine, owner.
    Collections.sort(al);
    for (int i = 0; i < al.size(); i++) {
      addLine(sb, indent, al.get(i).toString());
    }
  }

  private static void addBox(StringBuffer sb, int indent, String jobName, HashMap hm) {
    addLine(sb, indent, "insert_job:" + jobName);
    addLine(sb, indent, "job_type:b");
    addProperties(sb, indent, hm);
    sb.append("\n");
  }

  /**
   * Differs from addBox only in job_type c instead of b; both end with a blank line between
   * entries.
   */
  private static void addJob(StringBuffer sb, int indent, String jobName, HashMap hm) {
    addLine(sb, indent, "insert_job:" + jobName);
    addLine(sb, indent, "job_type:c");
    addProperties(sb, indent, hm);
    sb.append("\n");
  }

  public static final void main(String[] arg) throws Exception {
    String serverAddress = IxpLog.getProperty("ixp_http_add");
    String machine = IxpLog.getProperty("machine");
    String secs = IxpLog.getProperty("time");
    String file = IxpLog.getProperty("output_file");
    String jobOwner = IxpLog.getProperty("owner");
    WIN_PERL = IxpLog.getProperty("WIN_PERL", "C:\\Perl\\bin\\perl.exe");
    // A non-numeric time property throws NumberFormatException here, before the file is opened;
    // write failures are only printed to IxpLog.out.
    String jil = getJIL(serverAddress, machine, new Integer(secs).intValue(), jobOwner);
    try {
      FileOutputStream fos = new FileOutputStream(file);
      fos.write(jil.getBytes());
      fos.close();
    }
    catch (IOException ioee) {
      IxpLog.out.println(ioee);
    }
  }

  private static void addLine(StringBuffer sb, int indent, String line) {
    // Each indent level adds two spaces, so level 2 jobs start four spaces in.
    for (int i = 0; i < indent; i++) {
      sb.append("  ");
    }
    sb.append(line);
    sb.append("\n");
  }

}
