/*
 * Builds a polyline of points for each edge between two icons, keyed by the shared FV6KeyMgr
 * string. getPoints returns the stored list or null, and clear drops all lists.
 */
package com.dorlavan.ixp.ui.flowview.r6.mgr;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.flowview.FVIcon;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;

public class FV6PointMgr {
	
	public static final HashMap<String, ArrayList<Point>> MAP = new HashMap<String, ArrayList<Point>>();
	
	public static void add(FVIcon startIcon, FVIcon endIcon, Point p1, Point p2) {
		Job endJob = (Job) endIcon.getInstance();
		Job startJob = (Job) startIcon.getInstance();
		String key = FV6KeyMgr.getKey(startIcon, endIcon);
		ArrayList<Point> arrayList = MAP.get(key);
		// Only the first add for an edge stores p1. Later calls append just p2, so each p1 is
		// taken to be the previous end point.
		if (arrayList == null) {
			arrayList = new ArrayList<Point>();
			arrayList.add(p1);
			MAP.put(key, arrayList);
		}
		arrayList.add(p2);
	}
	
	public static ArrayList<Point> getPoints(FVIcon startIcon, FVIcon endIcon) {
		String key = FV6KeyMgr.getKey(startIcon, endIcon);
		return MAP.get(key);
	}
	
	public static void clear() {
		MAP.clear();
	}
}
