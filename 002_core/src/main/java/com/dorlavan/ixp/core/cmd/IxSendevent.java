/*
 * Sends a sendevent command line to IxCmd.ixSendevent and prints the reply, exiting with the
 * server's exit value. Unlike the other commands, a space inside an argument is encoded rather
 * than quoted. An IxpSecurityException during the post prints "ixsendevent failed" and exits 1.
 * The reply is read as ExecResult rather than ExecResult2.
 */
package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpUnsupportedException;
import com.dorlavan.ixp.core.util.StaticInvocation;

public class IxSendevent {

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
        CLI.init(IxSendevent.class, args);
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
            // The check and the loop apply only to the space character. Tabs and other whitespace
            // pass unchanged, and arguments without a space are appended as they are.
            if (s.indexOf(" ") >= 0) {
                {
                    // spaces inside an argument are encoded as "++++"
                    StringBuilder sb = new StringBuilder("");
                    for (int j = 0; j < s.length(); j++) {
                        char c = s.charAt(j);
                        if (c == ' ') {
                            // Each space becomes four plus signs, so "hello big world" becomes
                            // "hello++++big++++world". The joining space after each argument is
                            // not encoded.
                            sb.append("++++");
                        } else {
                            sb.append(c);
                        }
                    }
                    s = sb.toString();
                }
            }
            cmdline += s + " ";
        }

        try {
            StaticInvocation si = new StaticInvocation(url, IxCmd.class, "ixSendevent", new Object[] { cliid, instance, cmdline });
            si.setCLI(true);
            ExecResult res = (ExecResult) si.post();
            // A reply that is empty or only whitespace prints a single empty line.
            if (res.getOutput().trim().length() == 0) {
                System.out.println("");
            } else if (res.getOutput().endsWith("\n")) {
                System.out.print(res.getOutput());
            } else {
                System.out.println(res.getOutput());
            }
            CLIVerbose.println("iXp server exit code=" + res.getExitValue());
            CLIVerbose.printVersion(res);
            System.exit(res.getExitValue());
        } catch (IxpSecurityException e) {
            System.out.println("ixsendevent failed");
            System.exit(1);
        }
    }

}
