/*
 * Sends an autostatus command line to the server's IxCmd.ixAutostatus2 and prints the trimmed
 * output. The exit status follows the server's exit value. Arguments are joined the same way as in
 * the other commands, quoting any argument that contains a space, with no flag appended. An
 * IxpSecurityException from the remote call is caught here and prints "ixautostatus failed". The
 * catch in main therefore only sees security failures raised during setup, before the post.
 */
package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.ExecResult2;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpUnsupportedException;
import com.dorlavan.ixp.core.util.StaticInvocation;

public class IxAutostatus {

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
        CLI.init(IxAutostatus.class, args);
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
            StaticInvocation si = new StaticInvocation(url, IxCmd.class, "ixAutostatus2", new Object[] { cliid, instance, cmdline });
            si.setCLI(true);
            ExecResult2 res = (ExecResult2) si.post();
            // trim strips leading and trailing whitespace, so a server reply ending in a newline
            // does not add a blank line. Output that is only whitespace prints as one empty line.
            System.out.println(res.getOutput().trim());
            CLIVerbose.println("iXp server exit code=" + res.getExitValue());
            CLIVerbose.printVersion(res);
            // The process exit status mirrors the server's exit value.
            System.exit(res.getExitValue());
        } catch (IxpSecurityException e) {
            System.out.println("ixautostatus failed");
            System.exit(1);
        }
    }

}
