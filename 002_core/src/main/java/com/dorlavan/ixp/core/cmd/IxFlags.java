/*
 * Prints "iXp-" followed by the version once CLI.init runs and an HTTP address can be resolved. An
 * IxpException during that lookup exits with status 1 and prints nothing.
 */
package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.Version;
import com.dorlavan.ixp.core.exception.IxpException;

public class IxFlags {

    public static void main(String[] args) {
        CLI.init(IxFlags.class, args);
        try {
            // The return value is unused. The call acts only as a check that can end the process.
            CLI.getHttpAddress();
        } catch (IxpException e) {
            System.exit(1);
        }
        System.out.println("iXp-" + Version.getVersion());
    }

}
