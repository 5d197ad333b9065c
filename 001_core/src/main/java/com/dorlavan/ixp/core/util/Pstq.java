package com.dorlavan.ixp.core.util;

/**
 * Refers to one entry of a primary/secondary/tertiary/quartenary index by its offset.
 */
class Pstq 
    implements Comparable {
    
    /**
     * Index into the static pssValues/tqsValues arrays, which must be set before compareTo is
     * used.
     */
    int offset;
    
    static long[] tqsValues;
    
    static long[] pssValues;
    
    /**
     * Constructor. 
     * @param offset offset
     */
    Pstq(int offset) {
        this.offset = offset;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object other) {
        // Orders by the pss value first and the tqs value second; returns only -1, 0 or 1.
        Pstq q = (Pstq) other;
        // This is a long subtraction, so keys of opposite sign far enough apart overflow and
        // reverse the order.
        long d = pssValues[offset] - pssValues[q.offset];
        if (d > 0) {
            return 1;
        }
        if (d < 0) {
            return -1;
        }
        
        d = tqsValues[offset] - tqsValues[q.offset];
        if (d > 0) {
            return 1;
        }

        if (d < 0) {
            return -1;
        }
        
        return 0;
    }
    
    /**
     * Returns the current offset
     * @return offset
     */
    int getOffset() {
        return offset;
    }
    
}
