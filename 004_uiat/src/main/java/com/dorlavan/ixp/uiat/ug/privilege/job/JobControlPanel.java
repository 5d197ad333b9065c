/*
 * Shows a user group's job control filter names in a filter list panel and writes the names still
 * included there back into the group.
 */
package com.dorlavan.ixp.uiat.ug.privilege.job;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.UGFilterListPanel;

public class JobControlPanel extends UGFilterListPanel
{
	public String[] getFilterNames(UserGroupCommonIF ugcif)
	{
		return ugcif.getJobControlFilterNames();
	}

	public void updateUG(UserGroupCommonIF ugcif)
	{
		ugcif.setJobControlFilterNames(getIncludedFilterNames());
	}

	public String getTabLabel()
	{
		return "Job Control";
	}
}
