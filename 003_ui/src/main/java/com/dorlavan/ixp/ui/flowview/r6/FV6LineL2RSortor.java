/*
 * Orders lines by their topmost y, then by their leftmost x ascending, giving top-to-bottom,
 * left-to-right order.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import java.awt.geom.Line2D;
import java.util.Comparator;

public class FV6LineL2RSortor implements Comparator<Line2D> {

	public int compare(Line2D l1, Line2D l2) {
		double y1 = Math.min(l1.getY1(), l1.getY2());
		double y2 = Math.min(l2.getY1(), l2.getY2());

		if (y1 < y2)
			return -1;
		if (y1 > y2)
			return 1;

		double x1 = Math.min(l1.getX1(), l1.getX2());
		double x2 = Math.min(l2.getX1(), l2.getX2());
		if (x1 < x2)
			return -1;
		if (x1 > x2)
			return 1;
		return 0;
	}

}
