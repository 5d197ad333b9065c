/*
 * Menu item for one fixed zoom percentage; choosing it selects the matching combo box entry
 * instead of scaling the view itself.
 */
package com.dorlavan.ixp.ui.zoom;

import com.dorlavan.ixp.ui.IxpMenuItem;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import javax.swing.Icon;

public class ZoomMenuItem extends IxpMenuItem
{
	private final int zoom;

	public void perform ()
	{
		// A zoom of -1 selects Fit; any other value selects the text N%, so 50 selects "50%", the
		// same text as this item's label.
		if (zoom == -1)
		{
			IxpJUI.getInstance (ixpUI).getZoomCB ().setSelectedItem ("Fit");
		}
		else
		{
			double scale = ((double) zoom) / 100.0;
			IxpJUI.getInstance (ixpUI).getZoomCB ().setSelectedItem (
					zoom + "%");

		}
	}

	public ZoomMenuItem (IxpUI owner, int zoom)
	{
		super (owner, "" + zoom + "%");
		this.zoom = zoom;
	}

	public ZoomMenuItem (IxpUI owner, Icon icon, int zoom)
	{
		super (owner, icon, "" + zoom + "%");
		this.zoom = zoom;
	}
}
