/*
 * Counts bytes passing through a wrapped input stream: each successful read reports how many bytes
 * it returned to the Ticker it was given.
 */
package com.dorlavan.ixp.core.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FilterInputStream that adds every byte read to a Ticker.
 */
class TickerInputStream extends FilterInputStream
    {
    private final Ticker ticker;

    TickerInputStream(InputStream is, Ticker ticker)
        {
        super(is);
        this.ticker = ticker;
        }

    public int read()
        throws IOException
        {
        int b = super.read();
        if (b != -1)
            ticker.add(1);
        return b;
        }

    public int read(byte[] b, int off, int len)
        throws IOException
        {
        // End of stream (-1) and zero-length reads add nothing; only the number of bytes actually
        // filled is added.
        int n = super.read(b, off, len);
        if (n > 0)
            ticker.add(n);
        return n;
        }
    }
