/*
 * Radial tree layout with a fixed radius of 10000 on both axes, auto radius off, angle offset pi
 * and roots left in place.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.jgraph.layout.tree.JGraphRadialTreeLayout;

class FV6RadialLayout extends JGraphRadialTreeLayout {
    FV6RadialLayout() {
        super();
        setMoveRoots(false);
        setAngleOffset(Math.PI);
        setRadiusx(10000);
        setRadiusy(10000);
        setAutoRadius(false);
    }
}
