package com.dorlavan.ixp.core.job;

import java.io.CharArrayReader;

/**
 * A CharArrayReader over one reused buffer. The parser closes its reader at the end of the input,
 * so close() keeps the buffer; superClose() really closes it.
 */
public class MyCharArrayReader extends CharArrayReader {

    public MyCharArrayReader(char[] buf) {
        super(buf);
    }

    /**
     * Sets how many chars of the buffer are read; call after reset().
     */
    public void setCount(int count) {
        // Taken under the same lock CharArrayReader uses for count, so a concurrent read sees
        // either the old or the new count.
        synchronized (lock) {
            this.count = count;
        }
    }

    /**
     * Left empty so the parser's close keeps the buffer for the next input.
     */
    public void close() {
    }

    public void superClose() {
        // After this, reads throw IOException.
        super.close();
    }
}
