/*
 * Builds the popup menu for one Instance: a name line, an optional description line, an optional
 * statistics entry, then four navigation commands. Each command passes ixpJUI and a Navigation,
 * built from the instance's full name and a fixed code, to the item's perform method.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.ui.IxpMenuItem;
import com.dorlavan.ixp.ui.IxpUI;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class InstancePopup extends JPopupMenu{

    private Instance instance;
    private IxpUI ixpUI;
    private IxpJUI ixpJUI;
    private String fullName;

    public InstancePopup(IxpUI ixpUI, Instance instance) {
        this.instance = instance;
        this.ixpUI = ixpUI;
        this.ixpJUI = IxpJUI.getInstance(ixpUI);
        // The full name is read once here, and every navigation item uses this stored value.
        fullName = instance.getFullName();

        IxpMenuItem item = new IxpMenuItem(ixpUI, instance.getName());

        add(item);

        // Only a description with non-whitespace text gets its own line; trim is called directly
        // on getDescription, so it must not return null.
        if (instance.getDescription().trim().length() > 0) {
            add ( new IxpMenuItem(ixpUI,instance.getDescription()));
        }

         // Statistics are offered to admins, or when the instance allows server stats for
         // everyone; external instances still show the entry, but disabled.
         if (ixpUI.getUser().getIxpAdminPrivilegeB() || getInstance().serverStatsForAll()) {
            add(new JSeparator());
            IxpMenuItem statisticsItem = new IxpMenuItem(ixpUI, "View Statistics") {
                @Override
                public void perform() {
                    new StatisticsDialog(InstancePopup.this.getIxpUI(), InstancePopup.this.getInstance()).setVisible(true);
                }
            };
            add(statisticsItem);
            if (instance.isExternal()) {
                statisticsItem.setEnabled(false);
            }
        }

        add(new JSeparator());

        // The four navigation items differ only in the code passed with the full name, counting
        // down from 2147483646 to 2147483643.
        add(new IxpMenuItem(ixpUI, UIConstants.EXPAND_T) {
            @Override
            public void perform() {
                perform(InstancePopup.this.ixpJUI, new Navigation(InstancePopup.this.fullName, 2147483646));
            }
        });

        add(new IxpMenuItem(ixpUI, UIConstants.EXPAND_ALL_T) {
            @Override
            public void perform() {
                perform(InstancePopup.this.ixpJUI, new Navigation(InstancePopup.this.fullName, 2147483645));
            }
        });

        add(new IxpMenuItem(ixpUI, UIConstants.COLLAPSE_T) {
            @Override
            public void perform() {
                perform(InstancePopup.this.ixpJUI, new Navigation(InstancePopup.this.fullName, 2147483644));
            }
        });

        add(new IxpMenuItem(ixpUI, UIConstants.HIDE_T) {
            @Override
            public void perform() {
                perform(InstancePopup.this.ixpJUI, new Navigation(InstancePopup.this.fullName, 2147483643));
            }
        });
    }

    private Instance getInstance(){
        return instance;
    }

    private IxpUI getIxpUI(){
        return ixpUI;
    }
}
