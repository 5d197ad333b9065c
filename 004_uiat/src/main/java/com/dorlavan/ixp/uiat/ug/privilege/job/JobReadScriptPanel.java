/*
 * Single checkbox tab that shows and stores whether a user group may read batch, shell and Perl
 * job scripts.
 */
package com.dorlavan.ixp.uiat.ug.privilege.job;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.SingleCheckboxPanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

public class JobReadScriptPanel extends SingleCheckboxPanel
implements UserGroupTabIF
{
	public JobReadScriptPanel()
	{
		super("User can read batch, shell, and Perl scripts",
			  "Script Read");
	}

	public void setUG(UserGroupCommonIF ugcif)
	{
		checkbox.setSelected(ugcif.getJobScriptReadProperty());
		// Disabled only for the group named exactly ixpAdmin. The box still holds the loaded
		// value, so updateUG writes it back unchanged.
		checkbox.setEnabled(!ugcif.getName().equals("ixpAdmin"));
	}

	public void updateUG(UserGroupCommonIF ugcif)
	{
		ugcif.setJobScriptReadProperty(checkbox.isSelected());
	}
}
