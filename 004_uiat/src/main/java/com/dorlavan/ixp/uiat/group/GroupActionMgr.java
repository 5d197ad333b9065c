/*
 * Runs the group toolbar actions of the admin tool: new, copy, rename, remove, save, reload and
 * undo. Each action reads the selection from the GroupController and prompts through OptionPane
 * over the controller's panel. Where the server is involved, the action posts a GroupMgr or Filter
 * method through UIPost with the logged-in user as the first argument. Local changes then go back
 * through the controller, which rebuilds the group-user links and refreshes the view. Rename
 * chains the others: it adds a copy, saves it with doSave, then makes the old group current and
 * removes it with doRemove(false).
 */
package com.dorlavan.ixp.uiat.group;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.group.Group;
import com.dorlavan.ixp.core.group.GroupMgr;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uiat.user.UserController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JPanel;

public class GroupActionMgr 
{
	/**
	 * Source of the current group, the group map and the list refresh; every action here goes
	 * through it.
	 */
	private final GroupController
		groupController;
	
	/**
	 * Parent component for every dialog these actions open, taken from the controller once at
	 * construction.
	 */
	private final JPanel
		view;
	
	/**
	 * Set later through setUserController; of the actions, only doReloadFilters reads it, to reset
	 * the current user.
	 */
	private UserController
		userController = null;
    
	/**
	 * The controller builds this in its own constructor after creating its view, so getView
	 * already returns the finished panel here.
	 */
	GroupActionMgr(final GroupController groupController)
	{
		this.groupController = groupController;
		this.view = groupController.getView();
	}
	
	/**
	 * Clones the current group under a typed name and stamps the created and modified fields with
	 * the login user and one timestamp. setCopyGroup records the source name, and members are
	 * copied only if the user confirms. The copy lives only in the controller's map and reaches
	 * the server only when saved.
	 */
	void doCopyGroup() 
	{
		final User
			loginUser = AdminTool.getInstance().getUser();
		
		// Formatted once so the created and modified stamps match exactly; the pattern gives
		// 24-hour local time to the second.
		final String
			dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

		final Group
			group = groupController.getCurrentGroup();
			
		if(group == null)
		{
			OptionPane.showInternalErrorDialog(view, "No iXp group selected");
			return;
		}
			
		String
			newName = OptionPane.showInternalInputDialog(view, "Enter iXp group name");
		// Null means the input dialog was cancelled; an entry of only spaces trims to an empty
		// name and is checked like any other.
		if(newName == null)
			return;
		newName = newName.trim();
			
		// The check ignores case, so entering sales while Sales exists is refused.
		if(groupController.nameExists(newName))
		{
			OptionPane.showInternalErrorDialog(view, "iXp Group already exists");
			return;
		}
	
		final Group
			newGroup = group.getCopy(newName);
		newGroup.setAccountCreatedByUser(loginUser.getName());
		newGroup.setAccountCreatedDateTime(dateTime);
		newGroup.setAccountModifiedByUser(loginUser.getName());
		newGroup.setAccountModifiedDateTime(dateTime);
		newGroup.setCopyGroup(group.getName());

		// give the user the option to copy the member list
		if(OptionPane.showInternalConfirmDialog(view, "Copy member list from " + 
						group.getName()) == true)
			newGroup.getMemberSet().addAll(group.getMemberSet());

		// addGroup already refreshes the lists and selects the name in the combo box; setGroup
		// then loads the copy into the tabs.
		groupController.addGroup(newGroup);
		groupController.updateListsBasedOnGroups();
		groupController.setGroup(newGroup);
	}
	
	/**
	 * Creates an empty group with both stamps set to the login user and the current time, and adds
	 * it locally only. addGroup selects it in the combo box, whose listener makes it current.
	 */
	void doNewGroup()
	{
		final User
			loginUser = AdminTool.getInstance().getUser();
		
		final String
			dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		
		String
			newName = OptionPane.showInternalInputDialog(view, "Enter iXp group name");
		if(newName == null)
			return;
		newName = newName.trim();
			
		if(groupController.nameExists(newName))
		{
			OptionPane.showInternalErrorDialog(view, "iXp Group already exists");
			return;
		}
			
		final Group
			group = new Group(newName);
		group.setAccountCreatedByUser(loginUser.getName());
		group.setAccountCreatedDateTime(dateTime);
		group.setAccountModifiedByUser(loginUser.getName());
		group.setAccountModifiedDateTime(dateTime);
		groupController.addGroup(group);
	}


	/**
	 * Remove with a confirmation prompt; the Remove button calls this form.
	 */
	void doRemove()
	{
		doRemove(true);
	}


	/**
	 * Posts the removal to the server by group name, then drops the group from the local map.
	 * Passing false skips the prompt, which doRename needs when it deletes the old name.
	 */
	void doRemove(final boolean confirm)
	{
		final User
			loginUser = AdminTool.getInstance().getUser();
		
		final AdminTool 
			adminTool = (AdminTool)AdminTool.getInstance();

		final Group
			group = groupController.getCurrentGroup();

		if(group == null)
		{
			OptionPane.showInternalErrorDialog(view, "No iXp group selected");
			return;
		}

		boolean
			ok = true;
		
		if(confirm)
			ok = OptionPane.showInternalConfirmDialog(view, "Remove iXp group: " + group.getName());
		
		if(ok == false)
			return;

		UIPost.post(adminTool, 
					GroupMgr.class,
					"removeGroup",
					new Object[] { loginUser, group.getName() },
					"Removing iXp group:" + group.getName(),
					null,
					"Remove failed",
					null);

		// ThreadDeath is rethrown so a stopped thread still ends; any other error from the local
		// removal is printed and the method returns normally.
		try {
			// removeGroup also clears the current group, so the panel shows no selection
			// afterwards.
			groupController.removeGroup(group);
			groupController.updateListsBasedOnGroups();
		} 
		catch(ThreadDeath ioe) {
			throw ioe;
		}
		catch(Throwable ioe) {
			ioe.printStackTrace();
		}
	}
	
	
	/**
	 * Rename is done as copy, save under the new name, then remove the old one; creation data is
	 * kept from the old group, modification data is refreshed. A failed save keeps the old one.
	 */
	public void doRename()
	{
		final User
			loginUser = AdminTool.getInstance().getUser();
		
		final String
			dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		
		final Group
			group = groupController.getCurrentGroup();
		
		if(group == null)
		{
			OptionPane.showInternalErrorDialog(view, "No iXp group selected");
			return;
		}

		String
			newName = OptionPane.showInternalInputDialog(view, "Enter new iXp group name");
		if(newName == null)
			return;
		newName = newName.trim();
			
		if(groupController.nameExists(newName))
		{
			OptionPane.showInternalErrorDialog(view, "iXp Group already exists");
			return;
		}
	
		final Group
			newGroup = group.getCopy(newName);
		// Creation fields come from the old group rather than the login user, so the account
		// history survives the rename.
		newGroup.setAccountCreatedByUser(group.getAccountCreatedByUser());
		newGroup.setAccountCreatedDateTime(group.getAccountCreatedDateTime());
		newGroup.setAccountModifiedByUser(loginUser.getName());
		newGroup.setAccountModifiedDateTime(dateTime);
		// Members are always carried over here, unlike doCopyGroup, which asks first.
		newGroup.getMemberSet().addAll(group.getMemberSet());
		groupController.addGroup(newGroup);

		// jam the new one in the controller and save it
		groupController.setGroup(newGroup);
		// doSave works on whatever group is current, hence the setGroup just above; its
		// updateGroup call pulls the tab contents that setGroup has just loaded from newGroup.
		if(!doSave())
			return;

		// jam the old one in the controller and delete it
		groupController.setGroup(group);
		// doRemove acts on the current group, so the old one is made current first; false skips
		// the confirm prompt.
		doRemove(false);
		
		// jam the new one back in the controller
		groupController.setGroup(newGroup);
		
		// The old name already left the map inside doRemove; this refresh rebuilds the combo box
		// and user links for the final state.
		groupController.updateListsBasedOnGroups();
	}
	
	
	/**
	 * Replaces the whole local group map with the server's map, dropping unsaved edits on every
	 * group, then reselects the previous group by name. If that name no longer exists the lookup
	 * gives null and the tabs clear.
	 */
	@SuppressWarnings("unchecked")
	public void doReloadGroups()
	{
		final User
			loginUser = AdminTool.getInstance().getUser();
		
		final AdminTool 
			adminTool = (AdminTool)AdminTool.getInstance();
		
		final HashMap<String,Group>
			groupMap = (HashMap<String,Group>)UIPost.post(adminTool, 
												   GroupMgr.class,
												   "getGroupMap",
												   new Object[] { loginUser },
												   "Reloading iXp groups",
												   null,
												   "Reload failed",
												   null);
		
		// A null result from the post leaves the local map as it was.
		if(groupMap == null)
			return;

		// Captured before setGroupList so the name can be looked up in the fresh map, which swaps
		// in the reloaded object with that name.
		final Group
			currentGroup = groupController.getCurrentGroup();
		
		groupController.setGroupList(groupMap.values());
		groupController.updateListsBasedOnGroups();
		if(currentGroup != null)
			groupController.setGroupByName(currentGroup.getName());
	}
	
		
	/**
	 * Fetches the filter array from the server and stores it in the UI context. It then resets the
	 * current group and user in their controllers so their views reload.
	 */
	void doReloadFilters()
	{
		final User
			loginUser = AdminTool.getInstance().getUser();
		
		final Filter[]
			filters = (Filter[])UIPost.post(AdminTool.getInstance(),
										Filter.class,
										"getFilters",
										new Object[] { loginUser },
										UIConstants.LOADING_FILTERS_T,
										null,
										UIConstants.LOAD_FILTERS_FAILED_T,
										null);

		// On a null result the old filters stay, but the group and user are still reset below.
		if(filters != null)
			IxpUI.getInstance().getUIContext().setFiltersForAT(filters);
		
		groupController.setGroup(groupController.getCurrentGroup());
		userController.setUser(userController.getCurrentUser());
	}
	
	
	/**
	 * Tab edits reach the group object only through updateGroup in doSave, so reloading the tabs
	 * from the object discards them.
	 */
	void doUndoChanges() 
	{
		groupController.setGroup(groupController.getCurrentGroup());
	}
	

	/**
	 * Copies the tab edits into the current group, stamps the modifier and time, then sends it to
	 * the server with its users updated; returns whether the server saved it.
	 */
	boolean doSave() 
	{
		final User
			loginUser = AdminTool.getInstance().getUser();
		
		final AdminTool 
			adminTool = (AdminTool)AdminTool.getInstance();
				
		Group 
			group = groupController.getCurrentGroup();

		final String
			dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			
		if(group == null) {
			OptionPane.showInternalErrorDialog(view, "No group selected");
			return false;
		}

		// Pulls each tab's fields into the group object before stamping; the setGroup after the
		// stamps reloads the tabs so they show the new modifier and time.
		groupController.updateGroup(group);
		group.setAccountModifiedByUser(loginUser.getName());
		group.setAccountModifiedDateTime(dateTime);
		groupController.setGroup(group);

		final Object
			saved = UIPost.post(adminTool, 
					GroupMgr.class,
					"saveGroupAndUpdateUsers",
					new Object[] { loginUser, group },
					"Saving iXp group:" + group.getName(),
					null,
					"Save failed",
					null);

		groupController.updateListsBasedOnGroups();
		// Any non-null result counts as saved; the value itself is not inspected.
		return saved != null;
	}
	
	
	/**
	 * The dialog's constructor builds and shows it, so no reference is kept here.
	 */
	void showHelpDailog()
	{
		final AdminTool
			adminTool = (AdminTool)AdminTool.getInstance();
		
		new GroupHelpDialog(adminTool, "iXp Group Help");
	}

	public UserController getUserController()
	{
		return userController;
	}

	/**
	 * GroupController.setUserController calls this so both share the same user controller.
	 */
	public void setUserController(UserController userController)
	{
		this.userController = userController;
	}
}
