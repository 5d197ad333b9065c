/*
 * Single checkbox tab that shows and stores whether a user group may specify the root owner as a
 * JIL job owner.
 */
package com.dorlavan.ixp.uiat.ug.privilege.jil.owner;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.SingleCheckboxPanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

public class RootOwnerPanel extends SingleCheckboxPanel
implements UserGroupTabIF
{
	public RootOwnerPanel()
	{
		super("User can specify the root owner",
			  "Root");
	}

	public void setUG(UserGroupCommonIF ugcif)
	{
		checkbox.setSelected(ugcif.getJobOwnerRootEditProperty());
		// Locked for the ixpAdmin group, so that group's value is shown but cannot be toggled, and
		// updateUG writes back what was loaded.
		checkbox.setEnabled(!ugcif.getName().equals("ixpAdmin"));
	}

	public void updateUG(UserGroupCommonIF ugcif)
	{
		ugcif.setJobOwnerRootEditProperty(checkbox.isSelected());
	}

}
