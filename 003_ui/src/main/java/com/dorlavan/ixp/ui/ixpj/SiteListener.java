/*
 * Receives site changes; the second form also carries a reset flag.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.Site;

public interface SiteListener {
	public void siteUpdate(Site site);
	public void siteUpdate(Site site, boolean reset);
}
