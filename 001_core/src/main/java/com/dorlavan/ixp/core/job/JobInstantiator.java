package com.dorlavan.ixp.core.job;

import com.dorlavan.ixp.core.util.IntStash;
import com.dorlavan.ixp.core.util.StashElement;
import com.dorlavan.ixp.core.util.StashInstantiator;

import java.io.Serializable;

/**
 * <P>an instantiator for the StashElement for iXp Job object.
 */
class JobInstantiator implements StashInstantiator,Serializable{

  /**
   * The first primitive is the JobSet that owns the stash.
   */
  public StashElement instantiate(
    IntStash stash,
    int relativeOffsetInStash,
    final Serializable[] primitives_xml_row_used_to_construct_internal_states
  ){
    // Throws ClassCastException unless the first primitive is a JobSet, so every stash using this
    // instantiator must pass one there.
    return new Job(stash,relativeOffsetInStash,
      (JobSet)primitives_xml_row_used_to_construct_internal_states[0]);
  }

  /**
   * Returns a typed array so callers can cast the result to Job[].
   */
  public  StashElement [] arrayCast(StashElement [] stash_elements){
      // Same length as the input; a null element stays null, and a non-Job element throws
      // ClassCastException.
      Job [] jobs = new Job[stash_elements.length];
      for (int x=0;x<jobs.length;x++)
        jobs[x]=(Job)stash_elements[x];
      return jobs;
  }


}
