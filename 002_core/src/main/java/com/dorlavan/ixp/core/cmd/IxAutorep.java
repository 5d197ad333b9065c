/*
 * Forwards an autorep command line to the iXp server's client servlet and mirrors the server's
 * output and exit code. mainX joins the arguments into one string and upper-cases the AUTOSERV
 * instance. It posts both, with a fresh CLIID, to IxCmd.ixAutorep2 through StaticInvocation. main
 * turns the three iXp exception types into exit status 1 and lets any other exception propagate.
 */
package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.ExecResult2;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpUnsupportedException;
import com.dorlavan.ixp.core.util.StaticInvocation;

public class IxAutorep {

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
        CLI.init(IxAutorep.class, args);
        CLIID cliid = new CLIID();
        String address = CLI.getHttpAddress();
        String url = address + "/ixp/servlet/client";
        // An unset AUTOSERV becomes an empty string, so toUpperCase and the remote call never get
        // null.
        String instance = System.getenv("AUTOSERV");
        if (null == instance) {
            instance = "";
        }
        // always use uppercase
        instance = instance.toUpperCase();
        String cmdline = "";
        // Arguments containing a space are wrapped in double quotes and each one is followed by a
        // space, so {"-J", "my job"} gives `-J "my job" `. Embedded quotes are not escaped.
        for (int i = 0; i < args.length; i++) {
            String s = args[i];
            if (s.indexOf(" ") >= 0) {
                s = "\"" + s + "\"";
            }
            cmdline += s + " ";
        }

        // The match needs a leading space, so "-J x -o 1 " keeps its text. "-J x " becomes "-J x
        // -w", and "-o 1 " (with -o first) also gets "-w" appended.
        if (cmdline.indexOf(" -o") < 0) {
            cmdline += "-w";
        }

        StaticInvocation si = new StaticInvocation(url, IxCmd.class, "ixAutorep2", new Object[] { cliid, instance, cmdline });
        si.setCLI(true);
        ExecResult2 res = (ExecResult2) si.post();
        System.out.println(res.getOutput());
        CLIVerbose.println("iXp server exit code=" + res.getExitValue());
        CLIVerbose.printVersion(res);
        // The process status equals the server's exit value.
        System.exit(res.getExitValue());
    }

}
