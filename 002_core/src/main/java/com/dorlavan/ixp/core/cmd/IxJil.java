/*
 * Sends data piped on stdin, together with the joined command line, to IxCmd.ixJil. mainX builds
 * the instance and command line the same way as the other commands. It reads stdin fully through
 * getStdinData and logs a short preview of the bytes. It then posts the raw bytes unchanged and
 * exits with the server's exit value. A security failure during the post prints "ixjil failed" and
 * exits 1.
 */
package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpUnsupportedException;
import com.dorlavan.ixp.core.util.StaticInvocation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class IxJil {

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

        // Reading stdin comes before the remote call, so on an interactive console with nothing
        // typed the server receives an empty array.
        byte[] data = getStdinData();
        try {
            String d = "";
            // Only the preview is cut. With 200 bytes, bytes 0 to 79 are decoded with the platform
            // default charset. A cut can split a multi-byte character.
            if (data.length < 80) {
                d = new String(data);
            } else {
                d = new String(data, 0, 80);
            }
            CLIVerbose.println("data:\n" + d);
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            CLIVerbose.println("unable to print data:" + t.getMessage());
        }

        try {
            // The full byte array is sent, not the preview string.
            StaticInvocation si = new StaticInvocation(url, IxCmd.class, "ixJil", new Object[] { cliid, instance, data, cmdline });
            si.setCLI(true);
            ExecResult res = (ExecResult) si.post();
            System.out.println(res.getOutput());
            CLIVerbose.println("iXp server exit code=" + res.getExitValue());
            CLIVerbose.printVersion(res);
            System.exit(res.getExitValue());
        } catch (IxpSecurityException e) {
            System.out.println("ixjil failed");
            System.exit(1);
        }
    }

    /**
     * Reads stdin up to end of stream; on an interactive console only bytes already available
     * are read without blocking. No input gives an empty array.
     */
    private static byte[] getStdinData() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // System.console() is null when input or output is redirected. The loop then reads until
        // end of stream. On a console it continues only while available() reports bytes, so it
        // never waits for typing.
        boolean interactive = System.console() != null;
        while (!interactive || System.in.available() > 0) {
            int size = System.in.read(buf);
            // read returns -1 at end of stream, which ends the loop.
            if (size < 1) {
                break;
            }
            baos.write(buf, 0, size);
        }

        // Closing a ByteArrayOutputStream has no effect; toByteArray still works afterwards.
        baos.close();
        return baos.toByteArray();
    }

}
