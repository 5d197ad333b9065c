/*
 * Caches one atomic condition per edge between two job icons, keyed by the shared string from
 * FV6KeyMgr. Every lookup, cached or new, refreshes the entry against the current predecessor and
 * successor jobs before returning it, and clear empties the static cache.
 */
package com.dorlavan.ixp.ui.flowview.r6.mgr;

import com.dorlavan.ixp.core.condition.AtomicConditionInfo;
import com.dorlavan.ixp.core.condition.AtomicConditionUtil;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.flowview.FVIcon;

import java.util.ArrayList;
import java.util.HashMap;

public class FV6ConditionInfoMgr {
	
	private static final HashMap<String, AtomicConditionInfo> MAP = new HashMap<String, AtomicConditionInfo>();
	
	public static AtomicConditionInfo get(FVIcon startIcon, FVIcon endIcon) {
		String key = FV6KeyMgr.getKey(startIcon, endIcon);
		AtomicConditionInfo conditionInfo = MAP.get(key);
		Job predJob = (Job) startIcon.getInstance();
		Job succJob = (Job) endIcon.getInstance();
		if (conditionInfo != null) {
			AtomicConditionUtil.update(conditionInfo, predJob, succJob);
			return conditionInfo;
		}
		ArrayList conditionList = AtomicConditionUtil.getConditionInfoList(predJob, succJob);
		// An empty list yields null and nothing is cached, so later calls for this edge query
		// again.
		if (conditionList.size() == 0) {
			// repeated lookup, result is discarded
			AtomicConditionUtil.getConditionInfoList(predJob, succJob);
			return null;
		}
		// Only the first condition found is kept for the edge.
		conditionInfo = (AtomicConditionInfo) conditionList.get(0);
		AtomicConditionUtil.update(conditionInfo, predJob, succJob);
		MAP.put(key, conditionInfo);
		return conditionInfo;
	}
	
	public static void clear() {
		MAP.clear();
	}
}
