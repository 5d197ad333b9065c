/*
 * Keeps a multimap of int keys to int values as one list of longs, each packing the key in the
 * high 32 bits and the value in the low 32 bits. Adds only append and mark the list unsorted, and
 * each lookup sorts it first when needed. A lookup then binary-searches a range of packed values,
 * so the entries for one key sit together in ascending value order. The top 16 bits of the key
 * also form a group, which deletePrimary and getUniqueKeys(short) select on. Serialization sorts
 * before writing, and retire releases the list.
 */
package com.dorlavan.ixp.core.util;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class OneKeyIndex implements Serializable {

    /**
     * Packed entries; their order only means something while isSorted is true.
     */
    private LongArrayList dataV;
    /**
     * Cleared by add and by deletePrimary, set by sort; lookups read it to decide whether to sort
     * first.
     */
    private boolean isSorted = false;
    /**
     * Shared zero-length result, so empty lookups allocate nothing.
     */
    private static final int[] EMPTY = new int[0];

    public OneKeyIndex() {
        dataV = new LongArrayList();
    }

    public OneKeyIndex(final int sizeHint) {
        dataV = new LongArrayList(sizeHint);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh instance rather than calling super.clone, so the copy gets its own cloned
        // list instead of sharing this one.
        final OneKeyIndex copy = new OneKeyIndex();
        copy.dataV = (LongArrayList) this.dataV.clone();
        copy.isSorted = this.isSorted;
        return copy;
    }

    public void add(final int key, final int value) {
        // Example: key 2 and value 5 pack to 0x0000000200000005.
        final long v = ((long) key << 32) | value;
        add(v);
    }

    private void add(final long packedEntry) {
        dataV.add(packedEntry);
        isSorted = false;
    }

    public int[] getValues(final int key) {
        // For key 2 the searched range runs from 0x0000000200000000 to 0x000000027FFFFFFF.
        final long min = ((long) key) << 32;
        final long max = (((long) key) << 32) | 0x7FFFFFFFL;
        return getValues(min, max);
    }

    /**
     * Fills result from index 0 and returns how many values were written; result must be at least
     * that long, or the copy throws.
     */
    int getValues(final int key, final int[] result) {
        final long min = ((long) key) << 32;
        final long max = (((long) key) << 32) | 0x7FFFFFFFL;
        return getValues(min, max, result);
    }

    public int[] getValues(final long min, final long max) {
        if (!isSorted) {
            sort();
        }
        size();
        // A negative binarySearch result encodes -(insertionPoint) - 1, so abs minus one recovers
        // the insertion point, and a found index is used as it is. Example: -4 gives 3.
        int fi = Arrays.binarySearch(dataV.getValues(), min);
        int li = Arrays.binarySearch(dataV.getValues(), max);
        if (fi < 0) {
            fi = Math.abs(fi) - 1;
        }
        if (li < 0) {
            li = Math.abs(li) - 1;
        }
        if (li <= fi) {
            return EMPTY;
        }
        final int[] retArray = new int[li - fi];
        int ai = 0;
        for (int ix = fi; ix < li; ix++) {
            final long l = dataV.get(ix);
            // The int cast keeps the low 32 bits, which hold the value.
            retArray[ai++] = (int) l;
        }
        return retArray;

    }

    private int getValues(final long min, final long max, final int[] result) {
        if (!isSorted) {
            sort();
        }
        size();
        int fi = Arrays.binarySearch(dataV.getValues(), min);
        int li = Arrays.binarySearch(dataV.getValues(), max);
        if (fi < 0) {
            fi = Math.abs(fi) - 1;
        }
        if (li < 0) {
            li = Math.abs(li) - 1;
        }
        if (li == fi) {
            return 0;
        }
        int ai = 0;
        for (int ix = fi; ix < li; ix++) {
            final long l = dataV.get(ix);
            result[ai++] = (int) l;
        }
        return li - fi;

    }

    private void sort() {
        // Sorting the longs orders entries by key first and then by value, which the range
        // searches rely on.
        final long[] primitives = dataV.getValues();
        Arrays.sort(primitives);
        isSorted = true;
    }

    /*
     * O(n)
     */
    public void deletePrimary(final short obid) {
        // Only the top 16 bits are compared. Example: obid 3 removes key 0x00030007 but keeps key
        // 0x00040007.
        final long key = (long) obid << 48;
        final int size = dataV.size();
        final OneKeyIndex ii = new OneKeyIndex(size);
        for (int ix = 0; ix < size; ix++) {
            final long l = dataV.get(ix);
            if (key != (l & 0xFFFF000000000000L)) {
                ii.add(l); // just add nonmatching ones to the
                // new collection
            }
        }
        // The filtered list is swapped in before the old one is retired. Adds clear the flag, so
        // the next lookup sorts again.
        final LongArrayList old = dataV;
        this.dataV = ii.dataV;
        old.retire();
        this.isSorted = ii.isSorted;
    }

    private void writeObject(final ObjectOutputStream out)
            throws IOException {
        // Sorting first means the stored form is already ordered and reads back with isSorted
        // true.
        if (!isSorted) {
            sort();
        }
        out.defaultWriteObject();
    }

    public int size() {
        return dataV.size();
    }

    public long[] getInternalArray() {
        // Returns a copy, so callers can't reorder the live list behind the isSorted flag.
        return (long[]) dataV.getValues().clone();
    }

    public int[] getUniqueKeys(final short sourcePrimary) {
        // Covers every packed entry whose top 16 bits equal sourcePrimary, whatever its other bits
        // are.
        final long min = (long) sourcePrimary << 48;
        final long max = ((long) sourcePrimary << 48) | 0x0000FFFFFFFFFFFFL;
        return getUniqueKeys(min, max);
    }

    public int[] getUniqueKeys(final long min, final long max) {
        final ArrayList list = new ArrayList();
        if (!isSorted) {
            sort();
        }
        int start = Arrays.binarySearch(dataV.getValues(), min);
        int end = Arrays.binarySearch(dataV.getValues(), max);
        if (start < 0) {
            start = Math.abs(start) - 1;
        }
        if (end < 0) {
            end = Math.abs(end) - 1;
        }

        // The list is sorted, so equal keys are adjacent and comparing with the previous key drops
        // repeats; keys come out in ascending order.
        int lastVal = Integer.MIN_VALUE;
        for (int x = start; x < end; x++) {
            final long l = dataV.get(x);
            final int val = (int) (l >> 32);
            if (val != lastVal) {
                list.add(new Integer(val));
                lastVal = val;
            }
        }
        final int[] keys = new int[list.size()];
        for (int x = 0; x < keys.length; x++) {
            keys[x] = ((Integer) list.get(x)).intValue();
        }
        return keys;

    }

    public void retire() {
        // After this the index holds no list and must not be used again; a second call does
        // nothing.
        if (dataV != null) {
            dataV.retire();
            dataV = null;
        }
    }
}
