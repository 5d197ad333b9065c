/*
 * Picks where a line leaves the bottom edge of a start icon, one pixel below it. Lines from a job
 * with several successors are spread over up to six ports six pixels apart. Points are cached per
 * FV6KeyMgr edge key in PORT_MAP and marked taken in USED_PORT_SET. Both are static and persist
 * until clear.
 */
package com.dorlavan.ixp.ui.flowview.r6.mgr;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.FVIcon;

import java.awt.Point;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

public class FV6StartPortMgr {
	
	/**
	 * Orders by x, then y, so a port is taken only when both coordinates match.
	 */
	private static final TreeSet<Point> USED_PORT_SET = new TreeSet<Point>(new Comparator() {
			public int compare(Object o1, Object o2) {
				Point p1 = (Point) o1;
				Point p2 = (Point) o2;
				if (p1.x != p2.x) {
					return p1.x - p2.x;
				} else {
					return p1.y - p2.y;
				}
			}
		});
		
	private static final HashMap<String, Point> PORT_MAP = new HashMap<String, Point>();
	
	public static Point getPort(FVIcon startIcon, FVIcon endIcon) {
		try {
			return getPortx(startIcon, endIcon);
		} catch (Exception e) {
			// Any exception from getPortx yields the bottom center just below the start icon.
			return new Point(startIcon.getAbsoluteMidpointX(), startIcon.getAbsoluteMaxY() + 1);
		}
	}
	
	private static Point getPortx(FVIcon startIcon, FVIcon endIcon) {
		Job startJob = (Job) startIcon.getInstance();
		Job endJob = (Job) endIcon.getInstance();
		// Null or single successors need no spreading, so the bottom center is used uncached.
		if (startJob.getSuccessors() == null) {
			return new Point(startIcon.getAbsoluteMidpointX(), startIcon.getAbsoluteMaxY() + 1);
		} else if (startJob.getSuccessors().length == 1) {
			return new Point(startIcon.getAbsoluteMidpointX(), startIcon.getAbsoluteMaxY() + 1);
		}
		String key = FV6KeyMgr.getKey(startIcon, endIcon);
		Point point = PORT_MAP.get(key);
		if (point != null) {
			return point;
		}
		// While job names are hidden, the bottom center is returned without caching.
		if (IxpUI.getInstance().getBooleanProperty(".prop.ixpjui.flowview.hide.job.names", false)) {
				return new Point(startIcon.getAbsoluteMidpointX(), startIcon.getAbsoluteMaxY() + 1);
		}
		int max = Math.min(startJob.getSuccessors().length, 6);
		// Example: icon x 200, width 60, seven successors gives max 6 and startX 230 - 18 = 212.
		// Ports 212, 218 up to 242 are tried, centered around 230.
		int startX = startIcon.getAbsoluteX() + startIcon.getWidth() / 2 - (max / 2) * 6;
		Point p = new Point();
		p.y = startIcon.getAbsoluteMaxY() + 1;
		// take the first free port, scanning from the left
		for (int i = 0; i < 6; i++) {
			p.x = startX + i * 6;
			if (!USED_PORT_SET.contains(p)) {
				USED_PORT_SET.add(p);
				PORT_MAP.put(key, p);
				return p;
			}
		}
		// no free port: fall back to the horizontal center of the icon
		int p6x = startIcon.getAbsoluteX() + startIcon.getWidth() / 2;
		// Caching p before changing x means the key maps to the center point too.
		PORT_MAP.put(key, p);
		p.x = p6x;
		return p;
	}
	
	public static void clear() {
		PORT_MAP.clear();
		USED_PORT_SET.clear();
	}
}
