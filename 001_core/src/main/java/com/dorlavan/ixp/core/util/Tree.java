/*
 * Wraps a TreeSet of StashElement kept in natural order and adds range deletion, range views and
 * array snapshots. delete and getSubset work on the half-open range from left inclusive to right
 * exclusive. getSubset returns a live view, and an element that compares equal to one already held
 * is not added.
 */
package com.dorlavan.ixp.core.util;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

class Tree
{

    private TreeSet<StashElement> tree = new TreeSet();

    void add( StashElement se )
    {
        tree.add( se );
    }

    /**
     * Unlike clear, this swaps in a fresh set, so views taken earlier no longer follow the tree.
     */
    void deleteAll()
    {
        tree.clear();
        tree = null;
        tree = new TreeSet();
    }


    void delete( StashElement left, StashElement right )
    {
        Iterator         iter = tree.subSet( left, right ).iterator();
        while( iter.hasNext() )
        {
            iter.next();
            iter.remove();
        }
    }

    SortedSet getSubset( StashElement left, StashElement right )
    {
        return tree.subSet( left, right );
    }

    int size()
    {
        return tree.size();
    }

    Iterator iterator()
    {
        return tree.iterator();
    }

    StashElement[] getAll()
    {
        StashElement[] ret = new StashElement[ size() ];
        int            i = 0;
        Iterator iter = tree.iterator();
        while( iter.hasNext() ) ret[i++] = (StashElement)iter.next();
        return ret;
    }

    void clear()
    {
        tree.clear();
    }

    /**
     * Leaves tree null, so any later call other than retire fails with NullPointerException.
     */
    public void retire()
    {
        if( tree != null )
        {
            tree.clear();
            tree = null;;
        }
    }


}
