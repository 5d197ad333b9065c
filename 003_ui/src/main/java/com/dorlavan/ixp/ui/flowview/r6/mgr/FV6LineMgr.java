/*
 * Collects the line segments drawn for each edge between two icons, keyed by the shared FV6KeyMgr
 * string. Segments are kept in the order added, and clear discards every list.
 */
package com.dorlavan.ixp.ui.flowview.r6.mgr;

import com.dorlavan.ixp.ui.flowview.FVIcon;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.HashMap;

public class FV6LineMgr {
	
	public static final HashMap<String, ArrayList<Line2D>> MAP = new HashMap<String, ArrayList<Line2D>>();
	
	public static void add(FVIcon startIcon, FVIcon endIcon, Line2D line) {
		String key = FV6KeyMgr.getKey(startIcon, endIcon);
		ArrayList<Line2D> arrayList = MAP.get(key);
		if (arrayList == null) {
			arrayList = new ArrayList<Line2D>();
			MAP.put(key, arrayList);
		}
		// Repeated adds for one edge append to the same list, and duplicates are kept.
		arrayList.add(line);
	}
	
	public static ArrayList<Line2D> getLines(FVIcon startIcon, FVIcon endIcon) {
		String key = FV6KeyMgr.getKey(startIcon, endIcon);
		// Returns the stored list itself, or null if no line was added for this edge.
		return MAP.get(key);
	}
	
	public static void clear() {
		MAP.clear();
	}
}
