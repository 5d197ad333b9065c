/*
 * Minimal console logger. getLogger ignores its name and returns a new instance on each call.
 * error writes to stderr, with an optional stack trace; info writes to stdout; debug goes through
 * CLIVerbose.
 */
package com.dorlavan.ixp.core.cmd;

class Logger {

    private boolean verbose = false;

    static Logger getLogger(String name) {
        return new Logger();
    }

    public void init() {

    }

    void setVerbose(boolean b) {
        this.verbose = b;
    }

    void error(String message) {
        System.err.println(message);
    }

    void error(String message, Throwable t) {
        System.err.println(message);
        t.printStackTrace(System.err);
    }

    void info(String message) {
        System.out.println(message);
    }

    void debug(String message) {
        CLIVerbose.println(message);
    }

}
