/*
 * Orders RunIF entries by full name ascending, and entries with equal names by start time
 * ascending; equal name and start time compare as 0.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.run.RunIF;

class JobNameComparator extends BaseComparator {
	JobNameComparator(Site site, RunIF[] filters) {
		super(site, filters);
	}

	public int compare(Object o1, Object o2) {
		RunIF jd1 = (RunIF)o1;
		RunIF jd2 = (RunIF)o2;

		String jname1 = jd1.getFullName();
		String jname2 = jd2.getFullName();

		// compare job name
		if (jname1.compareTo(jname2) > 0) {
			return 1;
		}
		else if (jname1.compareTo(jname2) < 0) {
			return -1;
		}

		// when job name is equal, compare using start time
		if (jd1.getStart_time() > jd2.getStart_time()) {
			return 1;
		}
		else if (jd1.getStart_time() < jd2.getStart_time()) {
			return -1;
		}

		return 0;
	}
}
