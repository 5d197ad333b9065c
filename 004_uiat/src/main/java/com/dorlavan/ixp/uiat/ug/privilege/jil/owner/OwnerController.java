/*
 * Puts the basic owner expression tab and the superuser root owner tab under one JIL Owner panel.
 * Every load, save and clear goes out to both sub-controllers, because OwnerPanel's own versions
 * of these calls do nothing.
 */
package com.dorlavan.ixp.uiat.ug.privilege.jil.owner;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import javax.swing.JPanel;

public class OwnerController  implements UserGroupTabIF
{
	private final OwnerPanel view;
	/**
	 * Both sub-controllers are field initializers, so they exist before the constructor body
	 * builds the view.
	 */
	private final BasicOwnerController basicOwnerController = new BasicOwnerController();
	private final RootOwnerController rootOwnerController = new RootOwnerController();

	public OwnerController()
	{
		// OwnerPanel's constructor asks this controller for both sub-views, so it must run only
		// after the two fields above are set.
		view = new OwnerPanel(this);
	}

	public JPanel getView()
	{
		return view;
	}

	public BasicOwnerController getBasicOwnerController() {
		return basicOwnerController;
	}

	public RootOwnerController getSuperuserOwnerController() {
		return rootOwnerController;
	}

	public void updateUG(UserGroupCommonIF ugcif)
	{
		// Each sub-controller writes its own property, so the order of these two calls does not
		// change the result.
		basicOwnerController.updateUG(ugcif);
		rootOwnerController.updateUG(ugcif);
	}

	public void clear()
	{
		basicOwnerController.clear();
		rootOwnerController.clear();
	}

	public String getTabLabel()
	{
		return view.getTabLabel();
	}

	public void setUG(UserGroupCommonIF ugcif)
	{
		basicOwnerController.setUG(ugcif);
		rootOwnerController.setUG(ugcif);
	}
}
