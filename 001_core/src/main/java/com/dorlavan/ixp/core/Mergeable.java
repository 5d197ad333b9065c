/*
 * Interface for objects that merge a new Site into themselves or only verify it, can be cleared,
 * report an instance name, and can be marked merge-complete.
 */
package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.exception.IxpException;

public interface Mergeable {
  
  public void merge(Site new_site, boolean verify_only) throws IxpException;
  public void clear();
  public String getInstanceName();
  public void setMergeComplete(boolean is_merge_complete);
}
