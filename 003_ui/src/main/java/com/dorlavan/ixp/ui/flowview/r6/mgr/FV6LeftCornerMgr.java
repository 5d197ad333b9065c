/*
 * Gives each distinct request for a left corner point its own spot. The requests are keyed by both
 * icon names and the requested point. Collisions shift the point diagonally down-right in steps of
 * 2. Taken points live in the static POINT_SET and chosen ones in POINT_MAP until clear.
 */
package com.dorlavan.ixp.ui.flowview.r6.mgr;

import com.dorlavan.ixp.ui.flowview.FVIcon;

import java.awt.Point;
import java.util.HashMap;
import java.util.HashSet;

public class FV6LeftCornerMgr {

	private static final HashSet<Point> POINT_SET = new HashSet<Point>();
	private static final HashMap<String, Point> POINT_MAP = new HashMap<String, Point>();
	
	public static void clear() {
		POINT_SET.clear();
		POINT_MAP.clear();
	}
	

	public static Point getPoint(FVIcon startIcon, FVIcon endIcon, Point p) {
		String key = startIcon.getFullName() + "<-->" + endIcon.getFullName() + "(" + p.x + "," + p.y + ")";
		Point existing = POINT_MAP.get(key);
		if (existing != null) {
			return existing;
		}
		Point p_ = new Point(p.x, p.y);
		for (int i = 0; i < 10; i++) {
			// Example: p (50,80) tries (50,80), (52,82) up to (68,98).
			p_.x = p.x + i*2;
			p_.y = p.y + i*2;
			if (!POINT_SET.contains(p_)) {
				POINT_SET.add(p_);
				POINT_MAP.put(key, p_);
				return p_;
			}
		}
		// With all ten slots taken, the +10 offset is returned uncached, so the next call scans
		// again.
		p_.x = p.x + 10;
		p_.y = p.y + 10;
		return p_;
	}

}
