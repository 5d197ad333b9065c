/*
 * Tracks one column's sort state and moves it from none to ascending to descending and back to
 * none on each progressState call, swapping the button icon to match. getComparator returns the
 * comparator for the current state, or null when the column is unsorted, so callers can tell that
 * no sort is needed.
 */
package com.dorlavan.ixp.ui;

import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button with ascending and descending comparators so we can cycle between
 * no sort, ascending and descending sorts of a column.
 */

class SortButton extends JButton {
	private static final int NO_SORT = 0;
	private static final int ASCENDING = 1;
	private static final int DESCENDING = 2;

	private int state = NO_SORT;

	private final Comparator ascendingComparator;
	private final Comparator descendingComparator;
	/**
	 * Icon given at construction (may be null), shown again whenever the state returns to no sort.
	 */
	private Icon icon = null;

	SortButton(String text, Comparator ascending, Comparator descending, Icon icon) {
		super(text);

		this.ascendingComparator = ascending;
		this.descendingComparator = descending;
		this.icon = icon;
		setIcon(icon);
	}

	SortButton(String text, Comparator ascending, Comparator descending) {
		this(text, ascending, descending, null);
	}

	void clearState() {
		setIcon(icon);
		state = NO_SORT;
	}

	void progressState() {
		// Modulo 3 wraps the cycle: from DESCENDING (2), (2 + 1) % 3 gives NO_SORT (0).
		state = (state + 1) % 3;
		if (state == ASCENDING) {
			setIcon(IxpIcon.SORT_ASCENDING_ICON);
		} else if (state == DESCENDING) {
			setIcon(IxpIcon.SORT_DESCENDING_ICON);
		} else {
			setIcon(icon);
		}
	}

	Comparator getComparator() {
		if (state == ASCENDING)
			return ascendingComparator;
		if (state == DESCENDING)
			return descendingComparator;
		return null;
	}
}
