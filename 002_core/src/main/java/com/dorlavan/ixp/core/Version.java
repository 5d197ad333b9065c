/*
 * Returns fixed version and name strings. getFullVersion joins them as the version followed by the
 * name in parentheses, and main prints the version.
 */
package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.util.IxpLog;

public class Version {
    public static String getVersion() {
        return "11.3.5.5096.12";
    }

    public static String getVersionName() {
        return "INC4";
    }

    public static String getFullVersion() {
        return Version.getVersion() + " (" + Version.getVersionName() + ")";
    }

    public static final void main(String[] args) {
        IxpLog.out.println(Version.getVersion());
    }
}
