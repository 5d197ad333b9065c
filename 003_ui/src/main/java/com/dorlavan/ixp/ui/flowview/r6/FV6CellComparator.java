package com.dorlavan.ixp.ui.flowview.r6;

import java.util.Comparator;

/**
 * Compares cells by their string form, treating null as an empty string.
 */
public class FV6CellComparator implements Comparator {

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object first, Object second) {
        // Null, or a null string form, sorts as "". So nulls come before any non-empty string and
        // tie with empty ones.
        if (first == null || first.toString() == null) {
            first = "";
        }

        if (second == null || second.toString() == null) {
            second = "";
        }

        return first.toString().compareTo(second.toString());

    }

}
