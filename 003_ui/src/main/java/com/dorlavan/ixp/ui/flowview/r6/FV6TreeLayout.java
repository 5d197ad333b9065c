package com.dorlavan.ixp.ui.flowview.r6;

import com.jgraph.layout.tree.JGraphTreeLayout;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIContext;

class FV6TreeLayout extends JGraphTreeLayout {

	FV6TreeLayout() {

		UIContext context = IxpUI.getInstance().getUIContext();
		// Any value other than "top-to-bottom" uses the alternate orientation, where vertical and
		// horizontal spacing swap roles as node and level distance.
		if (context.getJobFlowLayout().equals("top-to-bottom")) {
			setOrientation(1);
			setLevelDistance(context.getVerticalSpacing());
			setNodeDistance(context.getHorizontalSpacing());
			setAlignment(3);
		} else {
			super.setOrientation(7);
			setNodeDistance(context.getVerticalSpacing());
			setLevelDistance(context.getHorizontalSpacing());
		}
	}
}
