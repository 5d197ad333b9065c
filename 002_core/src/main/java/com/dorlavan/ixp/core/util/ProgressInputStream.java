/*
 * Counts bytes read through a wrapped stream and reports the running count with the expected total
 * to a PostListener after each bulk read. Before each bulk read it asks the listener whether to
 * cancel; if so it closes the stream and returns -1, which callers see as end of stream. A null
 * listener leaves only the counting.
 */
package com.dorlavan.ixp.core.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FilterInputStream that counts the bytes read and reports progress to a
 * PostListener; the stream is closed when the listener requests cancellation.
 */
class ProgressInputStream extends FilterInputStream {
    private int count = 0;
    private int totalBytes = 0;
    private final PostListener listener;

    ProgressInputStream(InputStream inps, PostListener listener, int totalBytes)
            throws IOException {
        super(inps);
        this.listener = listener;
        this.totalBytes = totalBytes;
    }

    @Override
    public int read()
            throws IOException {
        ++count;
        return super.read();
    }

    @Override
    public int read(byte[] b)
            throws IOException {
        // Goes through the three-argument read so cancellation and progress apply.
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len)
            throws IOException {
        if (listener != null && listener.cancelRequested()) {
            close();
            return -1;
        }
        final int bytesRead = super.read(b, off, len);
        if (bytesRead != -1) {
            count += bytesRead;
            if (listener != null) {
                listener.progressUpdate(totalBytes, count);
            }
        }
        return bytesRead;
    }
}
