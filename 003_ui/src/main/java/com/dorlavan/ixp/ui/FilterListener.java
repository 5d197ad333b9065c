/*
 * Callback for filter changes: a filter was set, a filter was removed, or the filter dialog
 * finished.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.filter.Filter;

public interface FilterListener {
  public void filterSet(Filter filter);
  public void filterRemoved(Filter filter);
  public void filterDialogComplete();
}
