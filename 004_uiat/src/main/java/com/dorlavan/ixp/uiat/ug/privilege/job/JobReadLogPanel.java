/*
 * Single checkbox tab that shows and stores whether a user group may read job log files and
 * profiles.
 */
package com.dorlavan.ixp.uiat.ug.privilege.job;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.SingleCheckboxPanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

public class JobReadLogPanel extends SingleCheckboxPanel
implements UserGroupTabIF
{
	public JobReadLogPanel()
	{
		super("User can read log files and profiles",
			  "Log File Read");
	}

	public void setUG(UserGroupCommonIF ugcif)
	{
		checkbox.setSelected(ugcif.getJobLogReadProperty());
		// Disabled only for the group named exactly ixpAdmin. The box still holds the loaded
		// value, so updateUG writes it back unchanged.
		checkbox.setEnabled(!ugcif.getName().equals("ixpAdmin"));
	}

	public void updateUG(UserGroupCommonIF ugcif)
	{
		ugcif.setJobLogReadProperty(checkbox.isSelected());
	}
}
