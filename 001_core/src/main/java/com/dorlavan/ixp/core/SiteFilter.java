package com.dorlavan.ixp.core;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the serialized site files, site.N, of the dat/site directory. The tmp.N files still
 * being written are left out.
 */
public class SiteFilter implements FilenameFilter {

  public SiteFilter() {
  }

  public boolean accept(File dir, String name) {
    // Only the prefix is tested, so tmp.N and any other name is rejected.
    return name.startsWith("site.");
  }
}
