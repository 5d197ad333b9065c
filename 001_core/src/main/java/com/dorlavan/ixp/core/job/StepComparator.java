/*
 * Provides a Comparator over Manageable values; both arguments are cast to Manageable, so any
 * other type raises ClassCastException.
 */
package com.dorlavan.ixp.core.job;

import com.dorlavan.ixp.core.Manageable;

import java.util.Comparator;

/*
  orders Manageable objects by step, then by ID
 */
public class StepComparator implements Comparator {
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Compares with < and > rather than subtraction, so large values cannot overflow; e.g. step 2
     * ID 9 against step 2 ID 5 gives 1, and 0 comes back only when both step and ID match.
     */
    public int compare(Object o1, Object o2) {
        Manageable first = (Manageable) o1;
        Manageable second = (Manageable) o2;
        if (first.getStep() < second.getStep()) {
            return -1;
        } else if (first.getStep() > second.getStep()) {
            return 1;
        } else if (first.getID() < second.getID()) {
            return -1;
        } else {
            return first.getID() > second.getID() ? 1 : 0;
        }
    }
}
