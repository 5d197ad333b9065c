/*
 * Menu item labelled 100% with the 1:1 icon; perform delegates to ZoomUtil.zoomNone, which selects
 * 100%.
 */
package com.dorlavan.ixp.ui.zoom;

import com.dorlavan.ixp.ui.IxpMenuItem;
import com.dorlavan.ixp.ui.IxpUI;

public class ZoomNoneMenuItem extends IxpMenuItem
{
    private final int zoom = -1;

    public ZoomNoneMenuItem (IxpUI owner)
    {
        super (owner, ZoomIcon.NO_ZOOM_ICON, "100%");
    }

    public void perform ()
    {
        ZoomUtil.zoomNone ();
    }
}
