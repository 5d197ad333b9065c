/*
 * Plain mutable holder for one job stream migration's settings: name, description, three option
 * flags, filter, excluded properties, level-0 job list and full job set. Fields start null or
 * false.
 */
package com.dorlavan.ixp.uie.migrateold;

import com.dorlavan.ixp.core.filter.Filter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;

public class MigrationConfig {
  public String               jobStreamName;
  public String               description;
  public boolean              applyExclusions;
  public boolean              applyTransitiveClosure;
  public boolean              applyConversionScripts;
  public Filter               filter;
  public Properties           excludedProps;
  public ArrayList<String>    level0JobList;
  public HashSet<String>      allJobSet;
}
