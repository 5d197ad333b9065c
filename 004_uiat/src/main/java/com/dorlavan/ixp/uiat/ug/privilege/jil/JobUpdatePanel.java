/*
 * Shows a user group's modify filter names in a filter list panel, under the tab label JIL Update,
 * and writes the included names back to the group.
 */
package com.dorlavan.ixp.uiat.ug.privilege.jil;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.UGFilterListPanel;

public class JobUpdatePanel extends UGFilterListPanel
{
	public String[] getFilterNames(UserGroupCommonIF ugcif)
	{
		return ugcif.getJobModifyFilterNames();
	}

	public void updateUG(UserGroupCommonIF ugcif)
	{
		ugcif.setJobModifyFilterNames(getIncludedFilterNames());
	}

	public String getTabLabel()
	{
		return "JIL Update";
	}
}
