package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameInstancePair;

import javax.swing.JPopupMenu;

/**
 * Picks the right-click menu for the current selection: the site, instance or job menu for one
 * selected object, the menu of selected jobs for several.
 */
public class ActionPopup {

    /**
     * Returns null when nothing is selected or the one selected name is not in the site.
     */
    public static JPopupMenu getActionPopup(IxpUI ixpUI, Site site) {
        String[] selected = ixpUI.getUIContext().getSelected();
        // A null site gives no menu even when something is selected.
        if (selected.length == 0 || site == null) {
            return null;
        }
        // Several names go to the job menu as they are, with no site lookup, so site or instance
        // names among them are passed on too.
        if (selected.length > 1) {
            NameInstancePair[] pairs = new NameInstancePair[selected.length];
            for (int i = 0; i < selected.length; i++) {
                pairs[i] = new NameInstancePair(selected[i]);
            }
            return new JobPopup(ixpUI, pairs, false);
        }
        Manageable m = site.getByName(selected[0]);
        if (m instanceof Site) {
            return new SitePopup(ixpUI, (Site) m);
        }
        if (m instanceof Instance) {
            return new InstancePopup(ixpUI, (Instance) m);
        }
        if (m instanceof Job) {
            return new JobPopup(ixpUI, (Job) m);
        }
        // Also null for an object that is not a site, instance or job.
        return null;
    }
}
