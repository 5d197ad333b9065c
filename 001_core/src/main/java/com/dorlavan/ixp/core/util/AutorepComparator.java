/*
 * Orders runs by the index of their job in the site's job tree, then by start time; the base
 * constructor first fills in missing run names so the lookup by full name can work.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.run.RunIF;

import java.util.HashMap;

class AutorepComparator extends BaseComparator {

    private final HashMap ht = new HashMap();

    AutorepComparator(Site site, RunIF rif[]) {
        super(site, rif);
        final Job[] jjtest = site.getJobTree();
        // If two jobs share a full name, the later index replaces the earlier one in the map.
        for (int ii = 0; ii < jjtest.length; ii++) {
            ht.put(jjtest[ii].getFullName(), Integer.valueOf(ii));
        }
    }

    public int compare(Object oo1, Object oo2) {
        RunIF rr1 = (RunIF) oo1;
        RunIF rr2 = (RunIF) oo2;

        Integer wx1 = null;
        int pos1;
        wx1 = (Integer) ht.get(rr1.getFullName());
        // Names absent from the job tree get Integer.MAX_VALUE and so sort after every known job.
        if (wx1 == null)
            pos1 = Integer.MAX_VALUE;
        else
            pos1 = wx1.intValue();

        Integer wx2 = null;
        int pos2;
        wx2 = (Integer) ht.get(rr2.getFullName());
        if (wx2 == null)
            pos2 = Integer.MAX_VALUE;
        else
            pos2 = wx2.intValue();

        // order by position in the job tree, then by start time
        if (pos1 > pos2)
            return 1;
        else if (pos1 < pos2)
            return -1;
        else if (rr1.getStart_time() > rr2.getStart_time())
            return 1;
        else if (rr1.getStart_time() < rr2.getStart_time())
            return -1;
        else
            return 0;

    }

}
