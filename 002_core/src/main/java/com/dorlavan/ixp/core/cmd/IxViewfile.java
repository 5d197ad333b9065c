/*
 * Fetches a file's content from a given host through IxCmd.ixViewfile and prints it. It reads the
 * host from -m and the file name from -f using CLIArg. If either is missing, it prints the usage
 * line and exits 1. After a successful fetch it always exits 0, whatever the content. Security and
 * command failures print "ixviewfile failed", any other Throwable prints its stack trace, and each
 * of these exits 1.
 */
package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpUnsupportedException;
import com.dorlavan.ixp.core.remotefile.RemoteFileData;
import com.dorlavan.ixp.core.util.StaticInvocation;

public class IxViewfile {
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
        CLI.init(IxViewfile.class, args);
        CLIID cliid = new CLIID();
        String address = CLI.getHttpAddress();
        String url = address + "/ixp/servlet/client";
        String instance = System.getenv("AUTOSERV");
        if (null == instance) {
            instance = "";
        }
        // always use uppercase
        instance = instance.toUpperCase();
        // They start as null because they are assigned inside the try. The compiler cannot tell
        // that System.exit in the catch never returns, so it needs an initial value.
        String machine = null;
        String filename = null;

        try {
            machine = CLIArg.getRequiredArgumentInstance(args, 'm').getParameter();
            filename = CLIArg.getRequiredArgumentInstance(args, 'f').getParameter();
        } catch (IxpException e) {
            System.out.println("usage: ixviewfile -m hostname -f filename");
            System.exit(1);
        }

        try {
            StaticInvocation si = new StaticInvocation(url, IxCmd.class, "ixViewfile", new Object[] { cliid, instance, machine, filename });
            si.setCLI(true);
            // The server reply is cast to RemoteFileData. Any other result type throws
            // ClassCastException, which the Throwable catch reports with a stack trace.
            RemoteFileData data = (RemoteFileData) si.post();
            System.out.println(data.getContent());
            System.exit(0);
        } catch (ThreadDeath td) {
            // ThreadDeath is rethrown so the catch-all Throwable does not swallow a thread stop.
            throw td;
        } catch (IxpSecurityException e) {
            System.out.println("ixviewfile failed");
            System.exit(1);
        } catch (IxpCmdException e) {
            System.out.println("ixviewfile failed");
            System.exit(1);
        } catch (Throwable t) {
            t.printStackTrace(System.err);
            System.exit(1);
        }
    }
}
