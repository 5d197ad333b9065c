/*
 * A growable list of long values backed by an array taken from LongArrayCache. Capacity grows in
 * steps of 50000, and each outgrown array is handed back to the cache. Unused slots are filled
 * with Long.MAX_VALUE. retire, or finalize if retire was not called, returns the backing array;
 * after retire the list has no array and must not be used.
 */
package com.dorlavan.ixp.core.util;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

public class LongArrayList implements Serializable, Cloneable {
    private static final int STEP_SIZE = 50000;
    private int count = 0;
    private long[] values;

    public LongArrayList() {
        this(0);
    }

    LongArrayList(int initialCapacity) {
        values = LongArrayCache.get(initialCapacity);
        // The fill matters because the cache may hand out a reused array that is longer than asked
        // for and still holds old contents.
        Arrays.fill(values, Long.MAX_VALUE);
    }

    public Object clone() throws CloneNotSupportedException {
        LongArrayList ret = new LongArrayList();

        ret.values = getLongArray();
        ret.count = count;

        return ret;
    }

    public int add(long value) {
        if (count >= values.length)
            expand();

        values[count] = value;

        // Returns the index the value was stored at, so the first add returns 0.
        return count++;
    }

    public long get(int index) {
        return values[index];
    }

    private void expand() {
        // Inside the daemon, a full list of 1000 requests 51000, which the cache rounds up to
        // 100000.
        long[] tmp = LongArrayCache.get(values.length+STEP_SIZE);
        Arrays.fill(tmp, Long.MAX_VALUE);
        IxpLog.arraycopy(values, 0, tmp, 0, values.length);
        long[] old = values;
        values = tmp;
        LongArrayCache.recycle(old);
        tmp = null;
    }

    public long[] getLongArray() {
        // Inside the daemon the copy may be longer than size(): 3 values give an array of 1000
        // with a tail of MAX_VALUE, so callers should rely on size() and not on length.
        long[] ret = LongArrayCache.get(count);

        // initialize it
        Arrays.fill(ret, Long.MAX_VALUE);
        IxpLog.arraycopy(values, 0, ret, 0, count);

        return ret;
    }

    long[] getValues() {
        // Returns the backing array itself, including its unused capacity.
        return values;
    }

    public int size() {
        return count;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    public void retire() {
        LongArrayCache.recycle(values);
        values = null;
    }

    public void finalize() throws Throwable {
        try {
            if (values != null) {
                LongArrayCache.recycle(values);
            }
            values = null;
        } finally {
            super.finalize();
        }
    }
}
