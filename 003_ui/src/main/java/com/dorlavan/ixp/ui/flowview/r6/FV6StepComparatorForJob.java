/*
 * Sorts jobs with the higher step first, then more children, then more contained jobs, and finally
 * ascending ID, so that distinct IDs never compare equal.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.dorlavan.ixp.core.job.Job;

import java.util.Comparator;

public class FV6StepComparatorForJob implements Comparator {

	public boolean equals(Object o) {
		return super.equals(o);
	}

	public int compare(Object a, Object b) {
		Job j1 = (Job) a;
		Job j2 = (Job) b;

		// Reverse subtraction puts larger values first: j1 at step 5 and j2 at step 3 give -2, so
		// j1 sorts ahead.
		if (j1.getStep() != j2.getStep()) {
			return j2.getStep() - j1.getStep();
		}

		if (j1.getChildren().length != j2.getChildren().length) {
			return j2.getChildren().length - j1.getChildren().length;
		}

		if (j1.getContainedJobs() != j2.getContainedJobs()) {
			return j2.getContainedJobs() - j1.getContainedJobs();
		}

		if (j1.getID() < j2.getID()) {
			return -1;
		} else if (j1.getID() > j2.getID()) {
			return 1;
		} else {
			return 0;
		}
	}
}
