/*
 * Single checkbox tab that shows and stores whether a user group may run Context Free User
 * Commands.
 */
package com.dorlavan.ixp.uiat.ug.privilege.job;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.SingleCheckboxPanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

public class ContextFreeUserCommandPanel extends SingleCheckboxPanel
implements UserGroupTabIF
{
	public ContextFreeUserCommandPanel()
	{
		super("User can run Context Free User Commands",
			  "Context Free Command");
	}

	public void setUG(UserGroupCommonIF ugcif)
	{
		checkbox.setSelected(ugcif.getContextFreeCommandProperty());
		// Disabled only for the group named exactly ixpAdmin. The box still holds the loaded
		// value, so updateUG writes it back unchanged.
		checkbox.setEnabled(!ugcif.getName().equals("ixpAdmin"));
	}

	public void updateUG(UserGroupCommonIF ugcif)
	{
		ugcif.setContextFreeCommandProperty(checkbox.isSelected());
	}
}
