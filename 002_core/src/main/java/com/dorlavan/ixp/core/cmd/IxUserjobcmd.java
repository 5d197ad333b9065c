/*
 * Runs a named user job command on the server for one or more jobs. It registers options on a
 * shared Options field and parses them. It then validates the required -c and -j, resolves the
 * instance from -s or AUTOSERV, and qualifies job names with "^INSTANCE". Finally it posts the
 * command, job array and input to IxCmd.ixUserJobCommand. main must fill cmdOptions before calling
 * mainX, since mainX parses with that field and the usage text is printed from it. The exit status
 * mirrors the server's exit value.
 */
package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.ExecResult2;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.Version;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.cmd.util.Options;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpCmdLineException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpUnsupportedException;
import com.dorlavan.ixp.core.util.StaticInvocation;

public class IxUserjobcmd {
    /**
     * Built once at class load from the version string; used as the program name in the usage
     * text.
     */
    private static String APP_NAME = "ixuserjobcmd v" + Version.getVersion();
    /**
     * Null until main creates it; both main and mainX read it.
     */
    private static Options cmdOptions;

    private static final String OPT_COMMAND = "-c";
    private static final String OPT_JOB = "-j";
    private static final String OPT_INPUT = "-i";
    private static final String OPT_INSTANCE = "-s";
    private static final String OPT_HELP = "-h";
    private static final String OPT_VERSION = "-x";

    public static void main(String[] args) throws Exception {

        cmdOptions = new Options(APP_NAME, false);

        try {
            cmdOptions.addOption(OPT_COMMAND, "--command", true, "REQUIRED. User job-command name.");
            cmdOptions.addOption(OPT_JOB, "--job", true,
                    "REQUIRED. Job name or comma separated list of job names that are passed to a user job-command. If fullname is not used, current instance is added to job name. Job name will be set to env. "
                            + "variable IXP_USERCOMMAND_JOB_NAME and IXP_USERCOMMAND_JOB_FULL_NAME.");
            cmdOptions.addOption(OPT_INPUT, "--input", true, "Custom user input. Input will be set into env. variable IXP_USERCOMMAND_INPUT");
            cmdOptions.addOption(OPT_INSTANCE, "--autoserv", true, "CA WAAE (Autosys) instance to be used. If not specified the one from env. variable AUTOSERV is used.");
            cmdOptions.addOption(OPT_VERSION, "--version", false, "Shows client version.");
            cmdOptions.addOption(OPT_HELP, "--help", false, "Shows this help.");

            // The catches below handle failures from mainX. A missing -c or -j raises
            // IxpCmdLineException, which prints the reason to stderr and the usage to stdout.
            // Security and unsupported errors print their message, and IxpCmdException exits 1
            // silently.
            mainX(args);
        } catch (IxpSecurityException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        } catch (IxpUnsupportedException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        } catch (IxpCmdException e) {
            System.exit(1);
        } catch (IxpCmdLineException e) {
            System.err.println("Unknown command line arguments. Reason: " + e.getMessage());
            System.out.println(cmdOptions.toString());
            System.exit(1);
        }
    }

    private static void mainX(String[] args) throws Exception {
        // Help and version are checked before the required options, so "-h" alone prints usage and
        // exits 0 without needing -c or -j. When both are given, -h wins over -x.
        cmdOptions.parse(args, false);

        if (cmdOptions.hasOption(OPT_HELP)) {
            System.out.println(cmdOptions);
            System.exit(0);
        }

        if (cmdOptions.hasOption(OPT_VERSION)) {
            System.out.println("iXp client version: " + Version.getFullVersion());
            System.exit(0);
        }

        if (!cmdOptions.hasOption(OPT_COMMAND))
            throw new IxpCmdLineException("Missing required command line argument: " + OPT_COMMAND);

        if (!cmdOptions.hasOption(OPT_JOB))
            throw new IxpCmdLineException("Missing required command line argument: " + OPT_JOB);

        String instance = System.getenv("AUTOSERV");
        // -s overrides AUTOSERV. The current value is passed as the fallback default.
        if (cmdOptions.hasOption(OPT_INSTANCE))
            instance = cmdOptions.getOptionValue(OPT_INSTANCE, instance);

        // CLI.init and the address lookup run only after option validation has passed.
        CLI.init(IxUserjobcmd.class, args);
        CLIID cliid = new CLIID();
        String address = CLI.getHttpAddress();
        String url = address + "/ixp/servlet/client";
        // With neither -s nor AUTOSERV set, the instance is empty. A value from -s is upper-cased
        // as well.
        if (null == instance) {
            instance = "";
        }
        instance = instance.toUpperCase();

        String[] cmdline = new String[] {};
        String tlogin = "";
        String tpwd = "";
        String command = cmdOptions.getOptionValue(OPT_COMMAND, "");
        String jobs = cmdOptions.getOptionValue(OPT_JOB);
        String input = cmdOptions.getOptionValue(OPT_INPUT);
        // Names are split on commas and trimmed. With instance PRD, "a, b^X" gives ["a^PRD",
        // "b^X"] and a warning for "a". String.split drops trailing empty strings, but "a,,b"
        // keeps an empty middle entry, which becomes "^PRD".
        String[] jobList = jobs.split(",");

        for (int i = 0; i < jobList.length; i++) {
            jobList[i] = jobList[i].trim();

            // Any name containing a caret counts as already qualified and is left as it is.
            if (!jobList[i].contains("^")) {
                System.out.println("Warning: job name [" + jobList[i] + "] is not in full format. Adding instance name: [" + jobList[i] + "^" + instance + "]");
                jobList[i] = jobList[i] + "^" + instance;
            }
        }

        StaticInvocation si = new StaticInvocation(url, IxCmd.class, "ixUserJobCommand", new Object[] { cliid, instance, command, jobList, input });
        si.setCLI(true);
        ExecResult2 res = (ExecResult2) si.post();
        System.out.println(res.getOutput());
        CLIVerbose.println("iXp server exit code=" + res.getExitValue());
        CLIVerbose.printVersion(res);
        System.exit(res.getExitValue());
    }
}
