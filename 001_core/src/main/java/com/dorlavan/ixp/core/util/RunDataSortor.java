/*
 * Sorts an array of runs in place by start time, job name or an autorep order, giving each
 * comparator the site and the array; NO_SORT leaves the array unchanged.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.run.RunIF;

import java.util.Arrays;

public class RunDataSortor {

	public static final int START_TIME = 1;
	public static final int JOB_NAME = 2;
	public static final int AUTOREP = 3;
	public static final int NO_SORT = 4;


	public  static void sort(RunIF[] rds, Site site,int sortBy){
		if(sortBy == START_TIME){
			Arrays.sort(rds, new StartTimeComparator(site,rds));	
		}
		else if(sortBy == JOB_NAME){
			Arrays.sort(rds, new JobNameComparator(site,rds));	
		}
		else if(sortBy == NO_SORT){
			return;
		}
		else{
			// Any other value, AUTOREP or an unknown one, falls to the autorep comparator.
			Arrays.sort(rds, new AutorepComparator(site,rds));
		}
	}

}
