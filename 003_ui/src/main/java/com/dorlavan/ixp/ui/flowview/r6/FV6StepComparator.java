/*
 * Orders icons by step descending, then child count descending, then contained jobs descending,
 * and finally by ID ascending, so equal icons only tie on equal IDs.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.dorlavan.ixp.ui.flowview.FVIcon;

import java.util.Comparator;

public class FV6StepComparator implements Comparator<FVIcon> {
	public boolean equals(Object o) {
		return super.equals(o);
	}
	
	public int compare(FVIcon l, FVIcon r) {
		if (l.getStep() != r.getStep())
			return r.getStep()-l.getStep();
		if (l.getChildren().length != r.getChildren().length)
			return r.getChildren().length-l.getChildren().length;
		if (l.getContainedJobs() != r.getContainedJobs())
			return r.getContainedJobs()-l.getContainedJobs();
		if (l.getID() < r.getID())
			return -1;
		if (l.getID() > r.getID())
			return 1;
		return 0;
	}
}
