/*
 * Mirrors the left corner logic. A colliding point moves diagonally up-left in steps of 2. Taken
 * points are kept in the static POINT_SET and chosen ones in POINT_MAP until clear.
 */
package com.dorlavan.ixp.ui.flowview.r6.mgr;

import com.dorlavan.ixp.ui.flowview.FVIcon;

import java.awt.Point;
import java.util.HashMap;
import java.util.HashSet;

public class FV6RightCornerMgr {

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
			// Example: p (50,80) tries (50,80), (48,78) down to (32,62).
			p_.x = p.x - i*2;
			p_.y = p.y - i*2;
			if (!POINT_SET.contains(p_)) {
				POINT_SET.add(p_);
				POINT_MAP.put(key, p_);
				return p_;
			}
		}
		// With all ten slots taken, p minus 10 is returned and not cached.
		p_.x = p.x - 10;
		p_.y = p.y - 10;
		return p_;
	}

}
