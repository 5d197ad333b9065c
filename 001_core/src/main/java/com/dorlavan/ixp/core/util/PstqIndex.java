package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.IxpDaemon;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * <p>Index interface to a dataset using a Primary Secondary Tertiary Quartenary index.</p>
 */
public class PstqIndex 
    implements Serializable {

    /**
     * Shared result for lookups with no match.
     */
    private static final long[] EMPTY_LONG_ARRAY = new long[0];
    
    /**
     * Cleared by every add; getValues, getValue and writeObject sort lazily while it is false.
     */
    private boolean isSorted = false;

    LongArrayList pss = new LongArrayList();
    
    LongArrayList tqs = new LongArrayList();
    
    /**
     * Stores new values in the index.
     * @param primary primary key
     * @param secondary secondary key
     * @param tertiary tertiary key
     * @param quartenary quartenary key
     */
    public void add(short primary, int secondary, int tertiary, int quartenary) {

        isSorted = false;
        
        // primary and secondary are packed into one long (primary in the top 16 bits,
        // secondary shifted left by 16), tertiary and quartenary into another.
        long ps = ((long) primary << 48) | ((((long) secondary) & 0xffffffffL) << 16);
        // The quartenary is masked to 32 bits so it cannot overwrite the tertiary bits.
        long tq = (((long) tertiary) << 32) | (((long) quartenary) & 0xffffffffL);
        
        pss.add(ps);
        tqs.add(tq);
    }

    /**
     * get a primary secondary key
     * @param offset
     * @return
     */
    long getPs(int offset) {
        return pss.get(offset);
    }

    /**
     * get a primary key
     * @param offset
     * @return
     */
    short getPrimary(int offset) {
        // Arithmetic shift, so a negative primary comes back with its sign.
        return (short) (pss.get(offset) >> 48);
    }

    /**
     * get a secondary key.
     * @param offset
     * @return
     */
    int getSecondary(int offset) {
        // After sort each stored value carries a running count in its low bits, which still appear
        // in the low bits of this result.
        return (int) (pss.get(offset) >> 16);
    }

    /**
     * get a tertiary key.
     * @param offset
     * @return
     */
    int getTertiary(int offset) {
        // The top 32 bits of tq hold the tertiary key.
        return (int) (tqs.get(offset) >> 32);
    }

    /**
     * get a quartenary key.
     * @param offset
     * @return
     */
    int getQuartenary(int offset) {
        // The low 32 bits of tq hold the quartenary key.
        return (int) tqs.get(offset);
    }

    /**
     * get the tertiary and quartenary key pair.
     * @param offset
     * @return
     */
    long getTq(int offset) {
        return tqs.get(offset);
    }

    /**
     * Returns all tertiary/quartenary values stored for the given primary+secondary key pair.
     * @param primary primary index
     * @param secondary secondary index
     * @return matching values, or an empty array if none
     */
    public long[] getValues(short primary, int secondary) {
        
        if (isSorted == false) {
            sort();
        }
        
        // r1 is the lowest value stored for the key; sort adds counts starting at 1, so r2 lets at
        // most 0x7fff entries per key fall inside the range.
        long r1 = (((long) primary) << 48) | ((((long) secondary) & 0xffffffffL) << 16);
        long r2 = r1 | 0x7fffL;
        
        int i1 = Arrays.binarySearch(pss.getValues(), r1);
        int i2 = Arrays.binarySearch(pss.getValues(), r2);
                
        // A miss returns -(insertionPoint)-1, so this recovers the insertion point.
        if (i1 < 0) {
            i1 = Math.abs(i1) - 1;
        }
        
        if (i2 < 0) {
            i2 = Math.abs(i2) - 1;
        }
        
        // An equal start and end means no entry lies in [r1, r2).
        if (i2 == i1) {
            return EMPTY_LONG_ARRAY;
        }
        
        int j = 0;
        
        long[] rval = new long[i2 - i1];
        
        for (int i = i1; i < i2; i++) {
            rval[j++] = tqs.get(i);
        }
        
        return rval;
        
    }

    /**
     * Returns a value identified by given primary and secondary key, if it exists.
     * @param primary primary key
     * @param secondary secondary key
     * @return long value
     */
    public long getValue(short primary, int secondary) {
        
        if (isSorted == false) {
            sort();
        }
        
        // r2 is the highest value that still belongs to the key.
        long r1 = (((long) primary) << 48) | ((((long) secondary) & 0xffffffffL) << 16);
        long r2 = r1 | 0x7fffL;
        
        int i1 = Arrays.binarySearch(pss.getValues(), r1);

        if (i1 < 0) {
            i1 = Math.abs(i1) - 1;
        }
        
        // Returns -1 when the next entry at or after the key does not belong to the key.
        if (i1 >= tqs.size() || pss.get(i1) > r2) {
            return -1;
        }
        
        return tqs.get(i1);
        
    }

    /**
     * Sorts the index, drops duplicate entries, and makes each stored
     * primary/secondary value unique by adding a running count within
     * each primary/secondary key.
     */
    private synchronized void sort() {
        
        // Both arrays are handed back to LongArrayCache at the end of this method.
        long[] pssArray = pss.getLongArray();
        long[] tqsArray = tqs.getLongArray();
        
        int size = size();
        
        ArrayList arrayList = new ArrayList(size);
        
        for (int i = 0; i < size; i++) {
            arrayList.add(new Pstq(i));
        }
        
        // the comparator requires the underlying data arrays.
        PstqComparator comparator = new PstqComparator(pssArray, tqsArray);
        // Sorts offsets instead of moving values, so each pss entry stays paired with its tqs
        // entry.
        Collections.sort(arrayList, comparator);
        
        ArrayList c_list = new ArrayList(size);
        
        if (arrayList.size() > 0) {
            c_list.add(arrayList.get(0));
        }
                
        for (int i = 1; i < arrayList.size(); i++) {
            Pstq pstq0 = (Pstq) arrayList.get(i - 1);
            Pstq pstq1 = (Pstq) arrayList.get(i);
            
            // Keeps an entry only when it differs from its neighbour, which removes exact pss+tqs
            // duplicates.
            if (comparator.compare(pstq0, pstq1) != 0) {
                c_list.add(pstq1);
            }
        }
        
        Pstq[] reducedArrayList = (Pstq[]) c_list.toArray(new Pstq[0]);
        
        if (IxpDaemon.isIxpDaemon()) {
            IxpLog.out.println("pstq:" + reducedArrayList.length + "/" + arrayList.size());
        }
        
        c_list.clear();
        c_list = null;
        
        arrayList.clear();
        arrayList = null;
        
        comparator.retire();
        comparator = null;

        LongArrayList n_pss = new LongArrayList(reducedArrayList.length);
        LongArrayList n_tqs = new LongArrayList(reducedArrayList.length);
        
        // entries are now sorted and unique; equal primary/secondary values are adjacent.
        long _primary = Long.MAX_VALUE;
        long _secondary = 0;
        
        for (int i = 0; i < reducedArrayList.length; i++) {
            int off = reducedArrayList[i].offset;
            long _pss = pssArray[off] & ~0xffffL;
            long _tqs = tqsArray[off];
            
            // Starts a new running count whenever the primary/secondary value changes.
            if (_pss != _primary) {
                _primary = _pss;
                _secondary = 0;
            }
            
            _secondary += 1;
            
            // Adds 1, 2, 3... so values under one key stay ordered and distinct for binarySearch.
            n_pss.add(_pss+_secondary);
            n_tqs.add(_tqs);
        }
        
        LongArrayList o_pss = pss;
        LongArrayList o_tqs = tqs;
        
        pss = n_pss;
        tqs = n_tqs;
        
        o_pss.retire();
        o_pss = null;
        
        o_tqs.retire();
        o_tqs = null;
        
        
        isSorted = true;
        
        // Zeroes the arrays before they go back to the cache.
        Arrays.fill(pssArray, 0L);
        Arrays.fill(tqsArray, 0L);
        
        LongArrayCache.recycle(pssArray);
        LongArrayCache.recycle(tqsArray);
        
        pssArray = null;
        tqsArray = null;
        
    }

    /**
     * Returns size of index.
     * @return int size of index.
     */
    public int size() {
        return pss.size();
    }
    
    /**
     * Sorts before writing, so a stored index is always in sorted, unique form.
     */
    private void writeObject(ObjectOutputStream out) 
        throws IOException { 
        if (isSorted == false) {
            sort();
        }
        out.defaultWriteObject();
    }
    
    /**
     * Keeps only entries whose primary differs from the given one; the order is preserved, so the
     * sorted state still holds.
     */
    public void deletePrimary(short primary) {

        LongArrayList n_psq = new LongArrayList();
        LongArrayList n_tqs = new LongArrayList();
        
        for (int i = 0, len = size(); i < len; i++) {
            
            if (primary != getPrimary(i)) {
                n_psq.add(pss.get(i));
                n_tqs.add(tqs.get(i));
            }
            
        }
        
        LongArrayList oldList;
        
        oldList = pss;
        pss = n_psq;
        oldList.retire();
        oldList = null;

        oldList = tqs;
        tqs = n_tqs;
        oldList.retire();
        oldList = null;
        
    }
        
    /**
     * Safe to call more than once; afterwards the index can no longer be used.
     */
    public void retire() {
        if (pss != null) {
            pss.retire();
            pss = null;
        }
        
        if (tqs != null) {
            tqs.retire();
            tqs = null;
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    public void finalize() 
        throws Throwable {
        try {
            retire();
            tqs = null;
            pss = null;
        }
        finally {
            super.finalize();
        }
    }

}
