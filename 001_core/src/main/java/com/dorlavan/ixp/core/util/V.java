/*
 * Keeps Comparables in an array that starts with 10000 slots and grows by 10000 when an add would
 * overflow it; count tracks how many adds have been appended. clone copies the array, so the
 * copy's slots are separate but still refer to the same elements.
 */
package com.dorlavan.ixp.core.util;

 // V for Vector: a simple growable array of Comparables.
class V implements Cloneable
{

    private Comparable[] elements = new Comparable[10000];
    private int count = 0;

    public Object clone() throws CloneNotSupportedException
    {
        V v = new V();
        v.elements = (Comparable[])elements.clone();
        v.count = this.count;
        return v;
    }


    public void setElementAt( Comparable fee, int idx )
    {
        // Writes at idx without changing count. Capacity grows once, by 10000, when idx is past
        // the end.
        if( idx + 1 > elements.length ) expand();
        elements[ idx ] = fee;
    }

    public void add( Comparable fee )
    {
        if( count + 1 > elements.length ) expand();
        elements[ count ] = fee;
        count++;
    }

    public Comparable get( int idx )
    {
        return elements[ idx ];
    }

    public void removeElementAt( int idx )
    {
        count--;
    }


    public int size()
    {
        return count;
    }

    private void expand()
    {
        Comparable[] tmp = new Comparable[ elements.length + 10000 ];
        IxpLog.arraycopy( elements, 0, tmp, 0, elements.length );
        elements = tmp;
    }

    public void clear()
    {
        count = 0;
        elements = new Comparable[10000];
    }


    public void retire()
    {
        // Nulls every slot and then the array, so later calls fail with NullPointerException.
        for( int i=0; i<elements.length; i++ ) elements[i] = null;
        elements = null;
    }

}
