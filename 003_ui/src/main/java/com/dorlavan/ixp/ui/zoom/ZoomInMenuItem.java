/*
 * Zoom In menu item; perform delegates to ZoomUtil.zoomIn, which raises the scale ten points,
 * capped at 100%.
 */
package com.dorlavan.ixp.ui.zoom;

import com.dorlavan.ixp.ui.IxpMenuItem;
import com.dorlavan.ixp.ui.IxpUI;

public class ZoomInMenuItem extends IxpMenuItem
{
    private final int zoom = -1;

    public ZoomInMenuItem (IxpUI owner)
    {
        super (owner, ZoomIcon.ZOOM_IN_ICON, "Zoom In");
    }

    @Override
    public void perform ()
    {
        ZoomUtil.zoomIn ();
    }
}
