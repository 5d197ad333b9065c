/*
 * Zoom Out menu item; perform delegates to ZoomUtil.zoomOut, lowering the scale ten points, never
 * below 1%.
 */
package com.dorlavan.ixp.ui.zoom;

import com.dorlavan.ixp.ui.IxpMenuItem;
import com.dorlavan.ixp.ui.IxpUI;

public class ZoomOutMenuItem extends IxpMenuItem
{
    public ZoomOutMenuItem (IxpUI owner)
    {
        super (owner, ZoomIcon.ZOOM_OUT_ICON, "Zoom Out");
    }

    public void perform ()
    {
        ZoomUtil.zoomOut ();
    }
}
