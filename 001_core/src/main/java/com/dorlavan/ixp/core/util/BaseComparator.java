/*
 * Shared base for run comparators: its constructor resolves and stores each run's full job name
 * once, before any comparison.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.run.RunIF;

import java.util.Comparator;

abstract class BaseComparator implements Comparator {

	protected final Site site;

	BaseComparator(Site site, RunIF rif[]) {
		this.site = site;
		for (int ii = 0; ii < rif.length; ii++) {
			setJob_name(rif[ii]);
		}

	}

	private void setJob_name(RunIF rr) {
		// name already set
		if (rr.getFullName() != null && rr.getFullName().length() > 0) return;

		// A run whose instance or job can't be found gets an empty, non-null name.
		final Instance ii = site.getInstance(rr.getInstanceID());
		if (ii == null) {
			rr.setFullName("");
			return;
		}
		final Job jj = ii.getJob(rr.getJoid());
		if (jj == null) {
			rr.setFullName("");
			return;
		}
		rr.setFullName(jj.getFullName());
	}
}
