/*
 * Shows a user group's JIL insert filter names in a filter list panel and writes the names still
 * included there back into the group.
 */
package com.dorlavan.ixp.uiat.ug.privilege.jil;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.UGFilterListPanel;

public class JobInsertPanel extends UGFilterListPanel
{
	public String[] getFilterNames(UserGroupCommonIF ugcif)
	{
		return ugcif.getJobInsertFilterNames();
	}

	public void updateUG(UserGroupCommonIF ugcif)
	{
		ugcif.setJobInsertFilterNames(getIncludedFilterNames());
	}

	public String getTabLabel()
	{
		return "JIL Insert";
	}
}
