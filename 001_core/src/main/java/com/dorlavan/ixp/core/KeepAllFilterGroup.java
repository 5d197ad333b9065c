/*
 * Singleton filter group whose get returns its argument unchanged, so every object passes.
 */
package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.filter.FilterGroup;

public class KeepAllFilterGroup extends FilterGroup {

  public static final KeepAllFilterGroup INSTANCE = new KeepAllFilterGroup();

  private KeepAllFilterGroup() {
  }

  public Object get(Object obj) {
    return obj;
  }
}
