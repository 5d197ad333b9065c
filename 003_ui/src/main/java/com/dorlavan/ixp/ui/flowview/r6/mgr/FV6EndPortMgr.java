/*
 * Picks where a line enters the top edge of an end icon, spreading lines into a job with several
 * predecessors over up to six ports six pixels apart. Chosen points are cached per edge in
 * PORT_MAP and marked taken in USED_PORT_SET. Both are static and persist until clear.
 */
package com.dorlavan.ixp.ui.flowview.r6.mgr;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.FVIcon;

import java.awt.Point;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

public class FV6EndPortMgr {
	
	/**
	 * Orders points by x, then y, so a port counts as taken only when both coordinates match.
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
			// Any exception from getPortx gives the top center of the end icon.
			return new Point(endIcon.getAbsoluteMidpointX(), endIcon.getAbsoluteY());
		}
	}
	
	private static Point getPortx(FVIcon startIcon, FVIcon endIcon) {
		Job startJob = (Job) startIcon.getInstance();
		Job endJob = (Job) endIcon.getInstance();
		if (endJob.getPredecessors().length == 1) {
			return new Point(endIcon.getAbsoluteMidpointX(), endIcon.getAbsoluteY());
		}
		// This key differs from the FV6KeyMgr key and includes both job ids.
		String key = endJob.getInstance().getName() + "-" + startJob.getJoid() + "-" + endJob.getJoid();
		Point point = PORT_MAP.get(key);
		if (point != null) {
			return point;
		}
		// While job names are hidden, every multi-predecessor edge gets the top center, and the
		// point is not cached.
		if (IxpUI.getInstance().getBooleanProperty(".prop.ixpjui.flowview.hide.job.names", false)) {
				return new Point(endIcon.getAbsoluteMidpointX(), endIcon.getAbsoluteY());
		}
		int max = Math.min(6, endJob.getPredecessors().length);
		// Example: icon x 100, width 40, four predecessors gives max 4 and startX 120 - 12 = 108,
		// so ports 108 to 138 are tried; six slots are always scanned.
		int startX = endIcon.getAbsoluteX() + endIcon.getWidth() / 2 - (max / 2) * 6;
		Point p = new Point();
		p.y = endIcon.getAbsoluteY();
		// take the first free port, scanning from the left
		for (int i = 0; i < 6; i++) {
			p.x = startX + i * 6;
			if (!USED_PORT_SET.contains(p)) {
				USED_PORT_SET.add(p);
				PORT_MAP.put(key, p);
				return p;
			}
		}
		// no free port: fall back to the right end of the range
		PORT_MAP.put(key, p);
		// Same numbers give x 132, and since p is the object just cached, the cached point also
		// holds it.
		int p6x = endIcon.getAbsoluteX() + endIcon.getWidth() / 2 + (max / 2) * 6;
		p.x = p6x;
		return p;
	}
	
	public static void clear() {
		PORT_MAP.clear();
		USED_PORT_SET.clear();
	}
}
