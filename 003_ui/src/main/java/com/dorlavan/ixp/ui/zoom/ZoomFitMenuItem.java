/*
 * Menu item labelled Fit; perform delegates to ZoomUtil.fit, which selects Fit in the zoom combo
 * box.
 */
package com.dorlavan.ixp.ui.zoom;

import com.dorlavan.ixp.ui.IxpMenuItem;
import com.dorlavan.ixp.ui.IxpUI;

public class ZoomFitMenuItem extends IxpMenuItem
{
    private final int zoom = -1;

    public ZoomFitMenuItem (IxpUI owner)
    {
        super (owner, ZoomIcon.FIT_ICON, "Fit");
    }

    @Override
    public void perform ()
    {
        ZoomUtil.fit ();
    }
}
