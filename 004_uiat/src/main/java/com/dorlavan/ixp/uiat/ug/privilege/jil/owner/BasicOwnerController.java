/*
 * Exposes a BasicOwnerPanel as a user group tab by passing each tab call unchanged to that one
 * panel, which both displays and holds the owner expression data.
 */
package com.dorlavan.ixp.uiat.ug.privilege.jil.owner;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import javax.swing.JPanel;

public class BasicOwnerController implements UserGroupTabIF
{
	/**
	 * Created with the controller, so getView returns this same panel on every call.
	 */
	private final BasicOwnerPanel view = new BasicOwnerPanel();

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
