/*
 * Orders jobs by name ignoring case, lower-casing both names before comparing.
 */
package com.dorlavan.ixp.core.job;

import java.util.Comparator;

public class IgnoreCaseJobNameComparator implements Comparator<Job>
{ 
	public int compare(Job j1, Job j2) 
	{      
		return j1.getName().toLowerCase().
			compareTo(j2.getName().toLowerCase()); 
	} 
}
