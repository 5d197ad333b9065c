/*
 * Defines what each hide-job tab provides: update loads a selection into the tab, save writes the
 * tab's state back into one, and getHideMap returns a String-to-String map for a site.
 */
package com.dorlavan.ixp.uie.hidejob;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.exclusion.HideJobSelection;

import java.util.TreeMap;

public interface HideJobTabIF {
  public void update(HideJobSelection filterRuleSet);

  public void save(HideJobSelection filterRuleSet);

  public TreeMap<String,String> getHideMap(Site site);


}
