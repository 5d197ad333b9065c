/*
 * Static zoom actions for the single IxpUI instance, each ending by changing the zoom combo box
 * through IxpJUI.
 */
package com.dorlavan.ixp.ui.zoom;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

public class ZoomUtil
{
	public static void fit ()
	{
		IxpJUI.getInstance (IxpUI.getInstance ()).getZoomCB ()
				.setSelectedItem ("Fit");
	}

	public static void zoomIn ()
	{
		IxpUI ixpUI = IxpUI.getInstance ();
		IxpJUI ixp = IxpJUI.getInstance (ixpUI);
		// Reads the flow view's scale as a whole percent, truncating, so 0.333 becomes 33.
		int zoom = (int) (IxpJUI.getInstance (ixpUI).getFlowView ()
				.getScale () * 100.0);
		int z = zoom + 10;
		// Catches int overflow from adding ten.
		if (z <= zoom)
		{
			z = zoom + 1;
		}
		// Capped at 100, so a scale of 0.95 gives 95, then 105, then 100.
		if (z > 100)
		{
			z = 100;
		}
		ixp.updateZoomCB ("" + z + "%");
	}

	public static void zoomOut ()
	{
		IxpUI ixpUI = IxpUI.getInstance ();
		IxpJUI ixp = IxpJUI.getInstance (ixpUI);
		int zoom = (int) (IxpJUI.getInstance (ixpUI).getFlowView ()
				.getScale () * 100.0);
		int z = zoom - 10;
		if (z >= zoom)
		{
			z = zoom - 1;
		}
		// Floored at 1, so a scale of 0.05 gives 5, then -5, then 1.
		if (z < 1)
		{
			z = 1;
		}
		ixp.updateZoomCB ("" + z + "%");
	}

	public static void zoomNone ()
	{
		IxpJUI.getInstance (IxpUI.getInstance ()).getZoomCB ()
				.setSelectedItem ("100%");
	}
}
