/*
 * Include/exclude tab for the instances a user or group may use. setUG puts the subclass's
 * instance list for the group in the included list and every other known instance in the excluded
 * list, while getIncludedAutoservs joins the included list back into one string.
 */
package com.dorlavan.ixp.uiat.ug.privilege;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.util.IncludeExcludePanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public abstract class UGAutoservListPanel extends IncludeExcludePanel implements UserGroupTabIF {

	public abstract String[] getAutoservs(UserGroupCommonIF group);

	public abstract void updateUG(UserGroupCommonIF group);

	UGAutoservListPanel() {
		setIncludedListHeaderText("Instances Included");
		setExcludedListHeaderText("Instances Not Included");
	}

	/**
	 * Joins the included entries with commas and no spaces, e.g. A and B give "A,B"; an empty list
	 * gives an empty string.
	 */
	public String getIncludedAutoservs() {
		StringBuffer buffer = new StringBuffer("");
		for (int i = 0; i < this.includedList.getModel().getSize(); i++) {
			String autoserv = this.includedList.getModel().getElementAt(i).toString();
			if (i != 0)
				buffer.append(',');
			buffer.append(autoserv);
		}
		return buffer.toString();
	}

	public void setUG(UserGroupCommonIF group) {
		// With a null group nothing is included, so every known instance lands in the excluded
		// list.
		String[] groupAutoservs = new String[0];

		if (group != null) {
			groupAutoservs = getAutoservs(group);
		}
		// The set merges known and group instances without duplicates, so an instance that only
		// the group lists still appears as a candidate.
		HashSet allAutoservs = new HashSet();
		String[] knownAutoservs = IxpUI.getInstance().getUIContext().getAutoservs();
		for (String autoserv : knownAutoservs) {
			allAutoservs.add(autoserv);
		}
		for (String autoserv : groupAutoservs) {
			allAutoservs.add(autoserv);
		}
		String[] candidates = (String[]) allAutoservs.toArray(new String[0]);
		ArrayList included = array2List(groupAutoservs);
		ArrayList notIncluded = new ArrayList();
		for (String autoserv : candidates) {
			// The included list keeps the group's own order, while the excluded list is sorted
			// below.
			if (!included.contains(autoserv))
				notIncluded.add(autoserv);
		}
		Collections.sort(notIncluded);
		this.includedList.setListData(included.toArray(new String[0]));
		this.notIncludedList.setListData(notIncluded.toArray(new String[0]));

		// The built-in admin group always keeps its instance list
		boolean enabled = true;
		if (group != null) {
			// The comparison is exact and case-sensitive; any other group, or a null group, leaves
			// the panel enabled.
			if (group.getName().equals("ixpAdmin"))
				enabled = false;
		}
		setEnabled(enabled);
	}

	public int getPreferredListHeight()
	{
	  return 250;
	}
}
