/*
 * Orders GVRelation entries by jobFullName and, for equal job names, by gvFullName, both with
 * String.compareTo.
 */
package com.dorlavan.ixp.core.instance;

import java.util.Comparator;

class Job2GVComparator implements Comparator<GVRelation>
{
    public int compare(GVRelation o1, GVRelation o2)
    {
        if (o1.jobFullName.equals(o2.jobFullName))
        {return o1.gvFullName.compareTo(o2.gvFullName);}
        else
        {return o1.jobFullName.compareTo(o2.jobFullName);}
    }
}
