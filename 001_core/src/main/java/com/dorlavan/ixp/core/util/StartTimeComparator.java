/*
 * Orders RunIF objects by ascending start time, breaking ties by comparing full names as strings;
 * equal times and names compare as 0.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.run.RunIF;

class StartTimeComparator extends BaseComparator
{
    StartTimeComparator(Site site, RunIF[] allRIFS)
    {
	super(site, allRIFS);
    }
    
    public int compare(Object left, Object right)
    {
        RunIF leftRun  = (RunIF) left;
        RunIF rightRun = (RunIF) right;
        
        return     leftRun.getStart_time() > rightRun.getStart_time()
            ?  1 :
                 leftRun.getStart_time() < rightRun.getStart_time()
                 ? -1 : 
                 leftRun.getFullName().compareTo(rightRun.getFullName());
    }
    


}
