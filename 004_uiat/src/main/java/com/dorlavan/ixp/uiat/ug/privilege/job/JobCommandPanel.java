/*
 * Shows a user group's job command filter names in a filter list panel and writes the names still
 * included there back into the group.
 */
package com.dorlavan.ixp.uiat.ug.privilege.job;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.UGFilterListPanel;

public class JobCommandPanel extends UGFilterListPanel
{
	public String[] getFilterNames(UserGroupCommonIF ugcif)
	{
		return ugcif.getJobCommandFilterNames();
	}

	public void updateUG(UserGroupCommonIF ugcif)
	{
		ugcif.setJobCommandFilterNames(getIncludedFilterNames());
	}

	public String getTabLabel()
	{
		return "Job Command";
	}
}
