/*
 * Shows a user group's JIL override filter names in a filter list panel and writes the names still
 * included there back into the group.
 */
package com.dorlavan.ixp.uiat.ug.privilege.jil;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.UGFilterListPanel;

public class JobOverridePanel extends UGFilterListPanel
{
	public String[] getFilterNames(UserGroupCommonIF ugcif)
	{
		return ugcif.getJobOverrideFilterNames();
	}

	public void updateUG(UserGroupCommonIF ugcif)
	{
		ugcif.setJobOverrideFilterNames(getIncludedFilterNames());
	}

	public String getTabLabel()
	{
		return "JIL Override";
	}
}
