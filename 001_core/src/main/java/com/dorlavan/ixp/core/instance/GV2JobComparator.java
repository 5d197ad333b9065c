/*
 * Orders relations by global-variable full name and then by job full name, the same order
 * GVRelation.compareTo gives.
 */
package com.dorlavan.ixp.core.instance;

import java.util.Comparator;

class GV2JobComparator implements Comparator<GVRelation> {
    @Override
    public int compare(GVRelation r1, GVRelation r2){
    	if (r1.gvFullName.equals(r2.gvFullName))
    		return r1.jobFullName.compareTo(r2.jobFullName);
       return r1.gvFullName.compareTo(r2.gvFullName);
    }
}
