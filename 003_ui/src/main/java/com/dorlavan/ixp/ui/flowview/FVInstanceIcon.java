/*
 * Draws an instance as a container icon in the flow view. It opens an instance popup menu on
 * request and paints itself gray when the inherited status color comes out white.
 */
package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.InstancePopup;

import java.awt.Color;

import javax.swing.JPopupMenu;

/** the graphic component corresponding to an instance */
public class FVInstanceIcon extends FVContainerIcon {

    FVInstanceIcon(FVSnapshot snapshot, Manageable instance, IxpUI ixpUI) {
        super(snapshot, instance, ixpUI);
    }

    public JPopupMenu getPopup() {
        return new InstancePopup(IxpUI.getInstance(), (Instance) getInstance());
    }

    public String getLabel() {
        String label = super.getLabel();
        return label;
    }

    /**
     * A white result from the superclass is replaced with DEFAULT_GRAY; any other color passes
     * through unchanged.
     */
    public Color getStatusColor() {
        Color color = super.getStatusColor();
        if (color.equals(Color.white)) {
            color = DEFAULT_GRAY;
        }
        return color;
    }
}
