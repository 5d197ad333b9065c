/*
 * Single checkbox tab that shows and stores whether a user group may run Alarm User Commands.
 */
package com.dorlavan.ixp.uiat.ug.privilege.job;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.SingleCheckboxPanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

public class AlarmUserCommandPanel extends SingleCheckboxPanel
implements UserGroupTabIF
{
	public AlarmUserCommandPanel()
	{
		super("User can run Alarm User Commands",
			  "Alarm Command");
	}

	public void setUG(UserGroupCommonIF ugcif)
	{
		checkbox.setSelected(ugcif.getAlarmCommandProperty());
		// Disabled only for the group named exactly ixpAdmin. Its loaded value then stays
		// unchanged, so updateUG stores it back as it was.
		checkbox.setEnabled(!ugcif.getName().equals("ixpAdmin"));
	}

	public void updateUG(UserGroupCommonIF ugcif)
	{
		ugcif.setAlarmCommandProperty(checkbox.isSelected());
	}
}
