/*
 * Lets the stash layer create Dependency views: instantiate wraps a stash position in a Dependency
 * and ignores the row argument, while arrayCast copies the elements into a Dependency array and
 * throws ClassCastException on any other element type.
 */
package com.dorlavan.ixp.core.job;

import com.dorlavan.ixp.core.util.IntStash;
import com.dorlavan.ixp.core.util.StashElement;
import com.dorlavan.ixp.core.util.StashInstantiator;

import java.io.Serializable;

/**
 * <P>an instantiator for the StashElement for iXp Dependency object.
 */
class DependencyInstantiator implements StashInstantiator,Serializable{


  public StashElement instantiate(
    IntStash stash,
    int relativeOffsetInStash,
    final Serializable[] primitives_xml_row_used_to_construct_internal_states
  ){
    return new Dependency(stash,relativeOffsetInStash);
  }

  public  StashElement [] arrayCast(StashElement [] stash_elements){
      Dependency [] dependencys = new Dependency[stash_elements.length];
      for (int x=0;x<dependencys.length;x++)
        dependencys[x]=(Dependency)stash_elements[x];
      return dependencys;
  }


}
