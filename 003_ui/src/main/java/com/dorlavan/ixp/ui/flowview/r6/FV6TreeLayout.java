/*
 * Sets up a tree layout from the flow direction and spacing settings in the UI context.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.jgraph.layout.tree.JGraphTreeLayout;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIContext;

import javax.swing.SwingConstants;

class FV6TreeLayout extends JGraphTreeLayout {

	FV6TreeLayout() {

		UIContext context = IxpUI.getInstance().getUIContext();
		// For "top-to-bottom", vertical spacing separates levels. Otherwise levels run from the
		// west, the two spacings swap roles and no alignment is set.
		if (context.getJobFlowLayout().equals("top-to-bottom")) {
			setOrientation(SwingConstants.NORTH);
			setLevelDistance(context.getVerticalSpacing());
			setNodeDistance(context.getHorizontalSpacing());
			setAlignment(SwingConstants.BOTTOM);
		} else {
			super.setOrientation(SwingConstants.WEST);
			setNodeDistance(context.getVerticalSpacing());
			setLevelDistance(context.getHorizontalSpacing());
		}
	}
}
