/*
 * Compares two Pstq entries by looking up their offsets in two parallel long arrays held by
 * reference from construction. Sorting a list of Pstq with it therefore orders by the stored
 * values, not by the Pstq objects themselves.
 */
package com.dorlavan.ixp.core.util;

import java.util.Comparator;

/**
 * Orders Pstq entries by their primary/secondary value, then by their tertiary/quartenary value.
 */
class PstqComparator 
    implements Comparator {
    
    private long[] tqsValues;
    
    private long[] pssValues;
    
    PstqComparator(long[] pssValues, long[] tqsValues) {
        this.tqsValues = tqsValues;
        this.pssValues = pssValues;
    }

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object o1, Object o2) {
        Pstq p1 = (Pstq) o1;
        Pstq p2 = (Pstq) o2;
        
        // Each difference is mapped to -1 or 1, so the long result fits the int return type.
        long d = pssValues[p1.offset] - pssValues[p2.offset];

        if (d > 0) {
            return 1;
        }
        if (d < 0) {
            return -1;
        }

        d = tqsValues[p1.offset] - tqsValues[p2.offset];
        
        if (d > 0) {
            return 1;
        }

        if (d < 0) {
            return -1;
        }
        
        return 0;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
    
    /**
     * Drops both array references; any later compare call throws NullPointerException.
     */
    public void retire() {
        pssValues = null;
        tqsValues = null;
    }
    
}
