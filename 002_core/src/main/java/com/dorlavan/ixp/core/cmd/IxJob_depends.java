/*
 * Sends a job_depends command line to IxCmd.ixJob_depends2 and prints the reply. The exit status
 * follows the server's exit value. Arguments containing spaces are quoted before joining. An
 * IxpSecurityException during the remote call prints "ixjob_depends failed" and exits 1. main
 * handles other iXp failures by exiting 1 silently.
 */
package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.ExecResult2;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpUnsupportedException;
import com.dorlavan.ixp.core.util.StaticInvocation;

public class IxJob_depends {

    public static void main(String[] args) throws Exception {
        try {
            mainX(args);
        } catch (IxpSecurityException e) {
            System.exit(1);
        } catch (IxpUnsupportedException e) {
            System.exit(1);
        } catch (IxpCmdException e) {
            System.exit(1);
        }
    }

    public static void mainX(String[] args) throws Exception {
        CLI.init(IxJob_depends.class, args);
        CLIID cliid = new CLIID();
        String address = CLI.getHttpAddress();
        String url = address + "/ixp/servlet/client";
        String instance = System.getenv("AUTOSERV");
        if (null == instance) {
            instance = "";
        }
        // always use uppercase
        instance = instance.toUpperCase();
        String cmdline = "";
        for (int i = 0; i < args.length; i++) {
            String s = args[i];
            if (s.indexOf(" ") >= 0) {
                s = "\"" + s + "\"";
            }
            cmdline += s + " ";
        }

        try {
            StaticInvocation si = new StaticInvocation(url, IxCmd.class, "ixJob_depends2", new Object[] { cliid, instance, cmdline });
            si.setCLI(true);
            ExecResult2 res = (ExecResult2) si.post();
            // This keeps the reply from getting a doubled trailing newline. "a\nb\n" is printed as
            // is, and "a\nb" gets one newline added. An empty reply prints one empty line.
            if (res.getOutput().endsWith("\n")) {
                System.out.print(res.getOutput());
            } else {
                System.out.println(res.getOutput());
            }
            CLIVerbose.println("iXp server exit code=" + res.getExitValue());
            CLIVerbose.printVersion(res);
            // The process exit status equals the server's exit value.
            System.exit(res.getExitValue());
        } catch (IxpSecurityException e) {
            System.out.println("ixjob_depends failed");
            System.exit(1);
        }
    }

}
