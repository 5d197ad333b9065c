/*
 * Builds a popup menu for one Site: an item with its name, an item with its description if that is
 * not blank, a separator, then three items that each pass a Navigation for the site's full name to
 * the IxpJUI instance obtained for the given IxpUI.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.ui.IxpMenuItem;
import com.dorlavan.ixp.ui.IxpUI;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class SitePopup extends JPopupMenu {

    private Site site;
    private IxpUI ixpUI;
    private IxpJUI ixpJUI;

    public SitePopup(IxpUI ixpUI, Site site) {
        this.site = site;
        this.ixpUI = ixpUI;

        ixpJUI = IxpJUI.getInstance(ixpUI);

        // Kept as a final local so the anonymous menu items below can capture it when clicked.
        final String fullName = site.getFullName();

        this.add(new IxpMenuItem(ixpUI, site.getName()));

        // Only show the description when it is not blank.
        if (site.getDescription().trim().length() > 0) {
            this.add(new IxpMenuItem(ixpUI, site.getDescription()));
        }

        this.add(new JSeparator());

        this.add(new IxpMenuItem(ixpUI, UIConstants.EXPAND_T) {
            public void perform() {
                // The three items differ only in the code passed, 2147483646, 2147483645 and
                // 2147483644, which are Integer.MAX_VALUE minus one, two and three.
                perform(SitePopup.this.ixpJUI, new Navigation(fullName, 2147483646));
            }
        });
        this.add(new IxpMenuItem(ixpUI, UIConstants.EXPAND_ALL_T) {
            public void perform() {
                perform(SitePopup.this.ixpJUI, new Navigation(fullName, 2147483645));
            }
        });
        this.add(new IxpMenuItem(ixpUI, UIConstants.COLLAPSE_T) {
            public void perform() {
                perform(SitePopup.this.ixpJUI, new Navigation(fullName, 2147483644));
            }
        });
    }

    /**
     * Package-private accessors return the site and UI given to the constructor.
     */
    Site getSite() {
        return site;
    }

    IxpUI getIxpUI() {
        return ixpUI;
    }
}
