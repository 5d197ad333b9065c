/*
 * Contract for a group panel controller: expose its panel, load a group, copy edits back, take the
 * list.
 */
package com.dorlavan.ixp.uiat.group;

import com.dorlavan.ixp.core.group.Group;

import java.util.Collection;

import javax.swing.JPanel;

public interface GroupControllerIF
{
	public JPanel getView();
	public void setGroup(final Group group);
	public void updateGroup(final Group group);
	public void setGroupList(final Collection<Group> groups);
}
