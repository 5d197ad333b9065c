/*
 * Pools long arrays for reuse inside the daemon process, keyed by array length; outside the
 * daemon, get simply allocates and recycle does nothing. get rounds small requests up to one of
 * five bucket lengths, so a caller may receive an array longer than requested that still holds old
 * values, and must track its own used length. recycle files a returned array under its exact
 * length, keeping at most 20 per length, and skips pooling once more than 200 arrays are held in
 * total. All access to the map is synchronized on the map itself.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.GCD;
import com.dorlavan.ixp.core.IxpDaemon;

import java.util.HashMap;
import java.util.Stack;

public class LongArrayCache {
    private static final long[] EMPTY_LONG_ARRAY = new long[0];

    private static int matches = 0;
    private static int misses = 0;

    private static final HashMap<Integer, Stack<long[]>> BIG_ARRAY_MAP = new HashMap<Integer, Stack<long[]>>();

    public static long[] get(int size) {
        if (!IxpDaemon.isIxpDaemon()) return new long[size];

        return getLongArray(size);
    }

    // private methods to support called methods
    private static long[] getLongArray(int size) {
        // A zero-length request shares one empty array, which recycle never pools because it
        // rejects length 0.
        if (size == 0)
            return EMPTY_LONG_ARRAY;

        // anything small is in a bucket for 1000
        if (size <= 1000)
            return getLongArrayx(1000);
        if (size <= 10000)
            return getLongArrayx(10000);
        if (size <= 50000)
            return getLongArrayx(50000);
        if (size <= 100000)
            return getLongArrayx(100000);
        if (size <= 200000)
            return getLongArrayx(200000);
        return getLongArrayx(size);
    }

    private static long[] getLongArrayx(int size) {
        try {
            Stack<long[]> arrays = null;
            long[] result = null;

            synchronized (BIG_ARRAY_MAP) {
                arrays = (Stack<long[]>)BIG_ARRAY_MAP.get(size);
                if (arrays != null) {
                    // An emptied stack is removed while the lock is still held, so any stack left
                    // in the map has at least one array.
                    result = (long[])arrays.pop();
                    if (arrays.empty())
                        BIG_ARRAY_MAP.remove(size);
                }
            }

            if (result == null) {
                misses++;
                // A miss allocates a fresh, zeroed array of the bucket length.
                return new long[size];
            }

            matches++;
            return result;
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            // Any other failure falls back to a fresh allocation and counts as a miss.
            t.printStackTrace(IxpLog.out);
            misses++;
            return new long[size];
        }
    }

    private static long[] getLongArray(Stack<long[]> list, int size) {
        long[] result;

        // call unsync empty first
        if (list.empty())
            return new long[size];

        synchronized (list) {
            if (!list.empty()) {
                result = (long[])list.pop();
            }
            else {
                result = new long[size];
            }
        }

        return result;
    }

    public static void recycle(long[] array) {
        if (!IxpDaemon.isIxpDaemon()) return;
        if (array == null) return;
        if (array.length == 0) return;
        // Pooling is limited to the daemon, the same condition under which get reuses arrays, and
        // also requires GCD.hoardingEnabled.
        if (!GCD.hoardingEnabled()) return;

        recycleLongArray(array);
    }

    private static int getSize() {
        // Counts pooled arrays across all lengths, not their elements.
        int ret = 0;

        synchronized (BIG_ARRAY_MAP) {
            for (Stack s : BIG_ARRAY_MAP.values()) {
                ret += s.size();
            }
        }

        return ret;
    }

    public static void clearCache() {
        synchronized (BIG_ARRAY_MAP) {
            misses = 0;
            matches = 0;
            BIG_ARRAY_MAP.clear();
            IxpLog.out.println("lac:clear");
        }
    }

    private static void recycleLongArray(long[] array) {
        // getSize takes the map lock itself, so this total is checked before the lock below is
        // taken.
        if (getSize() > 200)
            return;

        synchronized (BIG_ARRAY_MAP) {
            Stack<long[]> arrays = (Stack<long[]>)BIG_ARRAY_MAP.get(array.length);
            if (arrays != null) {
                // When a stack already holds 20 arrays, the returned array is dropped.
                if (arrays.size() < 20)
                    arrays.add(array);
            }
            else {
                // create a new one
                arrays = new Stack<long[]>();

                arrays.add(array);

                BIG_ARRAY_MAP.put(array.length, arrays);
            }
        }
    }

    public static String getInfo() {
        // A result of lac:15/3:7 means 15 reuses, 3 allocations and 7 arrays pooled.
        return "lac:"+matches+"/"+misses+":"+getSize();
    }

    public static final void main(String[] args) {
    }
}
