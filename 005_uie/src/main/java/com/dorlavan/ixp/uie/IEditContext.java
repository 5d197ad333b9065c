/*
 * Caches one autoserv context for the process, loaded by updateAutoserv through IEditPost.post,
 * and serves its machine, calendar, timezone and average-runtime data. The readers share the
 * static field under the class lock, except getAvg_runtime, which is unsynchronized. Until a load
 * succeeds, or after one fails, the field is null and every reader returns an empty set or -1, so
 * updateAutoserv must run before any data appears.
 */
package com.dorlavan.ixp.uie;

import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.iedit.data.IEditAutoservContext;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;

import java.util.Map;
import java.util.TreeSet;

public class IEditContext {

	private static IEditAutoservContext ieditAutoservContext = null;

	public synchronized static void updateAutoserv(String autoservName) {
		// A null or empty name leaves the current context in place rather than clearing it.
		if (autoservName == null || autoservName.length() == 0) {
			return;
		}
		com.dorlavan.ixp.ui.IxpUI ixpUI = com.dorlavan.ixp.ui.IxpUI.getInstance();
		User user = ixpUI.getUser();
		Class retClass = IEditAutoservContext.class;
		ieditAutoservContext = (IEditAutoservContext) IEditPost.post(//
				ixpUI, retClass, "getIEditAutoservContext", //
				new Object[] { user, autoservName }, //
				"Initializing " + autoservName, //
				null, //
				"Initializing " + autoservName + ":failed", //
				null);
		// A null result (the post's error return here) clears the context, so the readers return
		// empty results.
		if (ieditAutoservContext == null) {
			return;
		}
		System.out.println("updateAutoserv():machines:" + ieditAutoservContext.getMachineNameSet().size() + ":" + "groups:"
				+ ieditAutoservContext.getGroupSet().size() + ":" + "applications:"
				+ ieditAutoservContext.getApplicationSet().size() + ":" + "calendars:"
				+ ieditAutoservContext.getCalendarNameSet().size());
	}

	public synchronized static TreeSet<String> getMachineSet() {
		if (ieditAutoservContext == null) {
			return new TreeSet<String>();
		}
		TreeSet<String> tmpTreeSet = ieditAutoservContext.getMachineNameSet();
		// Copies into a new case-insensitive set, so callers get that ordering and their changes
		// do not reach the cached context; the empty fallback above uses natural ordering instead.
		TreeSet<String> retTreeSet = new TreeSet<String>(new IgnoreCaseComparator());
		retTreeSet.addAll(tmpTreeSet);
		return retTreeSet;
	}

	public synchronized static TreeSet<String> getCalendarNameSet() {
		if (ieditAutoservContext == null) {
			return new TreeSet<String>();
		}
		TreeSet<String> tmpTreeSet = ieditAutoservContext.getCalendarNameSet();
		TreeSet<String> retTreeSet = new TreeSet<String>(new IgnoreCaseComparator());
		retTreeSet.addAll(tmpTreeSet);
		return retTreeSet;
	}

	public synchronized static TreeSet<String> getTimezoneSet() {
		if (ieditAutoservContext == null) {
			return new TreeSet<String>();
		}
		// Returned as given, without the case-insensitive copy the other getters make.
		return ieditAutoservContext.getTimezoneSet();
	}

	public static int getAvg_runtime() {
		com.dorlavan.ixp.ui.IxpUI ixpUI = com.dorlavan.ixp.ui.IxpUI.getInstance();
		String[] selected = ixpUI.getUIContext().getSelected();
		// Only a single non-empty selection is looked up; no selection, several, or an empty
		// string give -1.
		if (selected != null && selected.length == 1 && selected[0].length() != 0) {

			if (ieditAutoservContext == null) {
				return -1;
			}

			// The first token from splitting the selection on '^' is the map key, so a selection
			// "jobA^x" is looked up as "jobA".
			String[] constantName_constantValue = NameMatch.getTokens(selected[0], '^', false);

			Map avg_runtimeMap = ieditAutoservContext.getAvg_runtimeMap();
			Integer integer = (Integer) avg_runtimeMap.get(constantName_constantValue[0]);
			if (integer == null) {
				return -1;
			}
			return integer;
		}
		return -1;
	}

}
