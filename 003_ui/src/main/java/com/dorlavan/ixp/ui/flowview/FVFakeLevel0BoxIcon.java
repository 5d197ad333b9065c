/*
 * Flow-view icon for the placeholder level-0 box: it shows its full name as its label and offers
 * the instance popup.
 */
package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.InstancePopup;

import java.awt.Color;

import javax.swing.JPopupMenu;

public class FVFakeLevel0BoxIcon extends FVInstanceIcon {
    FVFakeLevel0BoxIcon(FVSnapshot snapshot, Manageable instance,
        IxpUI ixpUI) {
        super(snapshot, instance, ixpUI);
    }

    /**
     * Casts the wrapped Manageable to Instance, so it works only when this icon wraps an Instance.
     */
    public JPopupMenu getPopup() {
        return new InstancePopup(IxpUI.getInstance(), (Instance) getInstance());
    }

    public String getLabel() {
        return getInstance().getFullName();
    }

    public Color getStatusColor() {
        Color result = super.getStatusColor();
        // A white status colour is replaced with light gray; any other colour is kept as it is.
        return result.equals(Color.white) ? DEFAULT_GRAY : result;
    }
}
