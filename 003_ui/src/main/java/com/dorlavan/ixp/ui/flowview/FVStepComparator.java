/*
 * Sorts flow-view icons by ascending step.
 */
package com.dorlavan.ixp.ui.flowview;

import java.util.Comparator;

public class FVStepComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		FVIcon fvi1 = (FVIcon) o1;
		FVIcon fvi2 = (FVIcon) o2;
		// Steps 3 and 5 give i=2, so the result is -1 and step 3 comes first.
		int i = fvi2.getStep() - fvi1.getStep();
		if (i < 0)
			return 1;
		if (i > 0)
			return -1;
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		// True only for the same instance; a failed cast returns false.
		try {
			return this == (FVStepComparator) obj;
		} catch (Throwable t) {
			return false;
		}
	}
}
