/*
 * Pairs a global-variable full name with a job full name, both passed through
 * GlobalNameMap.getAtomicName so that equal texts share one String. Ordering compares the variable
 * name first and then the job name, and the hash multiplies the two name hashes.
 */
package com.dorlavan.ixp.core.instance;

public class GVRelation implements Comparable<GVRelation> {
	static int counter = 0;
   final String gvFullName, jobFullName;
  
   GVRelation(CharSequence gv, CharSequence job) {
   		gvFullName = GlobalNameMap.getAtomicName(gv);	// atomize
   		jobFullName = GlobalNameMap.getAtomicName(job);
   }
   public boolean equals(GVRelation rel) {
   		return gvFullName.equals(rel.gvFullName) && jobFullName.equals(rel.jobFullName);
   }
   public int hashCode() {
   		return gvFullName.hashCode() * jobFullName.hashCode();
   }
   public String toString() {
   		return "Relation:" + jobFullName + ":" + gvFullName;
   }
   public int compareTo(GVRelation o) {
	GVRelation other = o;
	int ret = gvFullName.compareTo(other.gvFullName);
	if (ret != 0) {
		return ret;
	}
	return jobFullName.compareTo(other.jobFullName);
  }
}
