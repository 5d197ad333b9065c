/*
 * Holds the admin tool's in-memory group list and the current group, and drives four tab
 * controllers and GroupView from them. The constructor builds the tab controllers before the view,
 * because GroupView asks for their panels, and then wires each toolbar button to a GroupActionMgr
 * method. groupMap and the shared GroupUserMap are the state. updateListsBasedOnGroups rebuilds
 * users' group lists from group members, and updateListsBasedOnUsers rebuilds group members from
 * users. setGroupList, setGroupUserMap and setUserController must run before any refresh or name
 * check, since those methods read the fields directly.
 */
package com.dorlavan.ixp.uiat.group;

import com.dorlavan.ixp.core.group.Group;
import com.dorlavan.ixp.core.group.GroupUserMap;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uiat.group.accounthistory.GroupAcctHistoryController;
import com.dorlavan.ixp.uiat.group.general.GroupGeneralController;
import com.dorlavan.ixp.uiat.group.member.MemberController;
import com.dorlavan.ixp.uiat.ug.privilege.UGPrivilegeController;
import com.dorlavan.ixp.uiat.user.UserController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JPanel;

public class GroupController
	implements GroupControllerIF
{
	/**
	 * setGroup loads each of the four tab controllers from a group, updateGroup copies their edits
	 * back into it, and a null group clears them.
	 */
	private final GroupGeneralController
		generalController;
	
	private final GroupAcctHistoryController
		acctHistoryController;

	private final UGPrivilegeController
		privilegeController;
	
	private final MemberController
		memberController;

	/**
	 * Built after the tab controllers because its constructor adds their views as tabs.
	 */
	private final GroupView
		view;
	
	/** hash map of group names to group objects */
	private HashMap<String, Group>
		groupMap = null;
	
	/** group user map */
	private GroupUserMap
		groupUserMap = null;

	/** current group */
	private Group
		currentGroup = null;

	/**
	 * Source of all users for both list refresh methods.
	 */
	private UserController
		userController = null;
	
	/**
	 * Created after view, since its constructor reads getView.
	 */
	private final GroupActionMgr
		actionMgr;
	
	public GroupController(final AdminTool adminTool)
	{
		generalController = new GroupGeneralController();
		acctHistoryController = new GroupAcctHistoryController();
		privilegeController = new UGPrivilegeController();
		memberController = new MemberController(adminTool);
		view = new GroupView(this);
		this.actionMgr = new GroupActionMgr(this);		
		
		// Each toolbar listener only forwards to one action method; Swing delivers these on the
		// event dispatch thread.
		view.getNewGroupB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				actionMgr.doNewGroup();
			}
		});
		
		view.getCopyGroupB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				actionMgr.doCopyGroup();
			}
		});
		
		view.getReloadFiltersB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				actionMgr.doReloadFilters();
			}
		});
		
		view.getRemoveB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				actionMgr.doRemove();
			}
		});
		
		view.getRenameB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				actionMgr.doRename();
			}
		});
		
		view.getUndoChangesB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				actionMgr.doUndoChanges();
			}
		});
		
		view.getSaveB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				actionMgr.doSave();
			}
		});
		
		view.getHelpB().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				actionMgr.showHelpDailog();
			}
		});
	}

	public JPanel getView()
	{
		return view;
	}
	
	public GroupGeneralController getGeneralController()
	{
		return generalController;
	}

	public GroupAcctHistoryController getAcctHistoryController()
	{
		return acctHistoryController;
	}

	public UGPrivilegeController getPrivilegeController()
	{
		return privilegeController;
	}

	public MemberController getMemberController()
	{
		return memberController;
	}


	/**
	 * Replaces the map wholesale: a duplicate name keeps the last group, and names that differ
	 * only by case both stay. The combo box is refilled, but the current group is not changed.
	 */
	public void setGroupList(final Collection<Group> groups)
	{
		// build the map of groups
		this.groupMap = new HashMap<String, Group>();
	
		for(final Group group : groups) {
				groupMap.put(group.getName(), group);
		}
		
		// populate the group names in the UI
		view.setGroupNames(groupMap.values());
	}
	
	
	public void setGroupUserMap(final GroupUserMap groupUserMap)
	{
		this.groupUserMap = groupUserMap;
	}
		
	
	/**
	 * Removes by name, so any group stored under that name goes. It then refreshes the lists and
	 * clears the current group and tabs.
	 */
	public void removeGroup(final Group group)
	{
		groupMap.remove(group.getName());
		updateListsBasedOnGroups();
		setGroup(null);
	}


	/**
	 * Sorted copy of the keys; this sort is case-sensitive, unlike the combo box order, which
	 * ignores case.
	 */
	public ArrayList<String> getAllGroupNames()
	{
		final ArrayList<String>
			groupNames = new ArrayList<String>();
				
		groupNames.addAll(groupMap.keySet());
		Collections.sort(groupNames);
		
		return groupNames;
	}

	
	/**
	 * An unknown or empty name gives null and so clears the tabs; the view's blank combo entry
	 * reaches this path.
	 */
	public void setGroupByName(final String groupName)
	{
		this.setGroup(groupMap.get(groupName));
	}


	/**
	 * The view's setGroup detaches its combo listener, so updating the selection here does not
	 * call back into setGroupByName.
	 */
	public void setGroup(final Group group)
	{
		this.currentGroup = group;
		
		if(group == null) 
		{
			generalController.clear();
			acctHistoryController.clear();
			privilegeController.clear();
			memberController.clear();
			view.setGroup("");
			return;
		}

		generalController.setGroup(group);
		acctHistoryController.setGroup(group);
		privilegeController.setUG(group);
		memberController.setGroup(group);
		view.setGroup(group.getName());
	}


	/**
	 * Reverse of setGroup: copies edits from the four tabs into the group, without refreshing
	 * lists or the view.
	 */
	public void updateGroup(final Group group)
	{	
		generalController.updateGroup(group);
		acctHistoryController.updateGroup(group);
		privilegeController.updateUG(group);
		memberController.updateGroup(group);
	}


	/**
	 * Rebuilds a user's group list from names; names not in the map are logged and skipped. For
	 * names [A, X] with only A in the map, the list ends as [A].
	 */
	public void updateUser(final User user,
	                       final ArrayList<String> groupNameList)
	{		
		user.getGroupList().clear();
		
		for(final String groupName : groupNameList)
		{
			final Group
				group = groupMap.get(groupName);
			
			if(group == null) {
				System.out.println("missing group for user:user=" + user.getName() + ":group=" + groupName);
				continue;
			}
			user.getGroupList().add(group);
		}
	}

	
	/** calculate each group's member set */
	public void updateListsBasedOnUsers()
	{
		// Users are the source here: the map is refilled from each user, then every group's member
		// set is overwritten from it. The final setGroup reloads the tabs so the member tab
		// matches.
		groupUserMap.clear();
		
		for(final User user : userController.getUserMap().values()) 
			groupUserMap.addUser(user);
	
		for(final Group group : groupMap.values())
			updateListsBasedOnUsers(group);
		
		setGroup(getCurrentGroup());
	}


	/**
	 * Groups are the source here: the map is refilled from group members, then each user's group
	 * list is rebuilt from it. The current group is kept in a local and reapplied last because
	 * setGroupNames refills the combo box, and setGroup then shows that group again.
	 */
	public void updateListsBasedOnGroups()
	{
		final Group
			group = currentGroup;
		
		groupUserMap.clear();
		for(final Group tmpGroup : groupMap.values()) 
			groupUserMap.addGroup(tmpGroup);

		for(final User user : userController.getUserMap().values()) 
			updateListsBasedOnGroups(user);
		
		// reset the current user so its view is refreshed
		userController.setUser(userController.getCurrentUser());
		
		view.setGroupNames(groupMap.values());
		setGroup(group);
	}


	/**
	 * Sets one user's groups to the names the map links to that user, skipping names absent from
	 * groupMap.
	 */
	private void updateListsBasedOnGroups(final User user)
	{
		user.getGroupList().clear();
		
		final HashSet<String>
			groupNameSet = groupUserMap.getGroupsByUser(user.getName());
		
		for(final String groupName : groupNameSet)
		{
			final Group
				group = groupMap.get(groupName);
			
			if(group == null) 
				continue;
			
			user.getGroupList().add(group);
		}
	}


	/**
	 * Linear scan ignoring case, so admins matches an existing Admins; the action manager passes
	 * names already trimmed.
	 */
	public boolean nameExists(final String name)
	{
		for(final String tmpName : groupMap.keySet())
			if(name.equalsIgnoreCase(tmpName))
				return true;
		return false;			
	}
	
	
	/**
	 * Overwrites the group's member set with the user names the map links to it.
	 */
	private void updateListsBasedOnUsers(final Group group)
	{
		group.getMemberSet().clear();
	
		final HashSet<String>
			userNameSet = groupUserMap.getUsersByGroup(group.getName());
		
		for(final String userName : userNameSet)
			group.getMemberSet().add(userName);
	}
	
	
	/**
	 * Gives an empty set in place of null.
	 */
	private HashSet<String> getGroupNameSet(final String userName)
	{
		HashSet<String>
			groupNameSet = groupUserMap.getGroupsByUser(userName);
		
		if(groupNameSet == null)
			groupNameSet = new HashSet<String>();
		
		return groupNameSet;
	}

	
	public Group getCurrentGroup()
	{ 
		return currentGroup; 
	}

	
	public Group getGroupByName(final String name)
	{
		return groupMap.get(name);
	}

	
	/**
	 * Stores the group under its exact name, replacing any group of the same name, and refreshes
	 * all lists. It then selects the name in the combo box, whose listener makes it current.
	 */
	public void addGroup(final Group group)
	{
		groupMap.put(group.getName(), group);
		updateListsBasedOnGroups();
		view.setSelectedItem(group.getName());
	}


	public UserController getUserController()
	{
		return userController;
	}


	/**
	 * Passes the same user controller to the action manager, which uses it to reset the current
	 * user after a filter reload.
	 */
	public void setUserController(UserController userController)
	{
		this.userController = userController;
		this.actionMgr.setUserController(userController);
	}
}
