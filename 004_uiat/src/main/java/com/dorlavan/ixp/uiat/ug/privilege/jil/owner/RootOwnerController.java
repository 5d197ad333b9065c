/*
 * Package-private wrapper that exposes a RootOwnerPanel as a user group tab, passing each call
 * straight to that one panel.
 */
package com.dorlavan.ixp.uiat.ug.privilege.jil.owner;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import javax.swing.JPanel;

class RootOwnerController implements UserGroupTabIF
{
	/**
	 * Public field holding the same panel that getView returns; one panel exists per controller.
	 */
	public final RootOwnerPanel view = new RootOwnerPanel();

	public JPanel getView()
	{
		return view;
	}

	public void updateUG(UserGroupCommonIF ugcif)
	{
		view.updateUG(ugcif);
	}

	public void clear()
	{
		view.clear();
	}

	public String getTabLabel()
	{
		return view.getTabLabel();
	}

	public void setUG(UserGroupCommonIF ugcif)
	{
		view.setUG(ugcif);
	}
}
