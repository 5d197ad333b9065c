/*
 * Counts bytes written through a wrapped output stream, telling the Ticker only after each write
 * to it returns.
 */
package com.dorlavan.ixp.core.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * FilterOutputStream that adds every byte written to a Ticker.
 */
class TickerOutputStream extends FilterOutputStream
    {
    private final Ticker ticker;

    TickerOutputStream(OutputStream os, Ticker ticker)
        {
        super(os);
        this.ticker = ticker;
        }

    public void write(int b)
        throws IOException
        {
        out.write(b);
        ticker.add(1);
        }

    public void write(byte[] b, int off, int len)
        throws IOException
        {
        // Goes straight to out so the block passes whole and is counted once, not again byte by
        // byte through write(int).
        out.write(b, off, len);
        ticker.add(len);
        }
    }
