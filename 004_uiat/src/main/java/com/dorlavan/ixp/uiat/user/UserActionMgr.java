/*
 * Carries out the user tab's actions: new, copy, rename, remove, save, reload filters and send a
 * message. Each action takes the current user from UserController and prompts the admin through
 * OptionPane dialogs. Server calls go through UIPost.post, with the logged-in User from AdminTool
 * as the first argument. The controller's name-to-User map and the view's user combo box are then
 * brought back in step. Copy, rename, remove and save then ask GroupController to refresh its
 * user-based lists.
 */
package com.dorlavan.ixp.uiat.user;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.core.util.Memory;
import com.dorlavan.ixp.core.util.UserMessage;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uiat.group.GroupController;
import com.dorlavan.ixp.uiat.ug.privilege.UGPrivilegeController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class UserActionMgr {
    
    private final UserController userController;
    private final GroupController groupController;
    private final UserView view;

    UserActionMgr(UserController cont, GroupController groupController) {
        
        userController = cont;
        this.groupController = groupController;
        // The view is read once here, so the controller must have built its view before creating
        // this manager.
        view = cont.getView();
    }
    
    /**
     * This returns the controller's own map, so puts and removes made here change what
     * UserController sees.
     */
    private HashMap<String,User> getMap() {
        return userController.getUserMap();
    }

    /**
     * Prompt for the userName of copy target
     */
    void doCopyUser() {
        
        String userName = OptionPane.showInternalInputDialog(
          view,
          UIConstants.MESSAGE_ENTER_USER_NAME);

        // Cancelling the dialog yields null and leaves everything unchanged.
        if (userName==null) return;
        
        // A mixed-case name is lowered only if the admin confirms. If they decline, for example,
        // "Bob" stays "Bob".
        if (!userName.equals(userName.toLowerCase())) {
            if (OptionPane.showInternalConfirmDialog(view,
                "Store user name in lower case: " + userName.toLowerCase() +
                " (Recommended)")) {
                userName = userName.toLowerCase();
            }
        }

        try {
            
            User userPriv = 
              AdminTool.getInstance().getUser();
            
            // The copy is taken from whichever user is currently shown, under the new name, with
            // the logged-in User passed in.
            User user = userController.getCurrentUser().getCopy(userPriv, userName);
            
            // nameExists ignores case, so "bob" is rejected when "Bob" is already in the map.
            if(userController.nameExists(user.getName())) {
                OptionPane.showInternalErrorDialog(view,
                    UIConstants.MESSAGE_USER_ALREADY_EXISTS);
                return;
            }

            // The copy exists only locally until Save posts it. The new-user flag makes
            // checkPassword in doSave treat it as a new account.
            getMap().put(user.getName(), user);
            reloadUserCB();
            view.getUserCB().setSelectedItem(user.getName());
            userController.setNewUser(true);

        } catch(com.dorlavan.ixp.core.exception.IxpException e) {
            OptionPane.showInternalErrorDialog(view, e.getMessage());
            return;
        }
        
        // The error paths return early, so only a successful copy reaches this refresh.
        groupController.updateListsBasedOnUsers();
    }
    
    /**
     * Uses the same prompt and lower-case handling as doCopyUser, but builds an empty User instead
     * of a copy, and does not refresh the group lists.
     */
    void doNewUser() {
        
        String userName = OptionPane.showInternalInputDialog(
          view,
          UIConstants.MESSAGE_ENTER_USER_NAME);

        if (userName==null) return;
        
        if (!userName.equals(userName.toLowerCase())) {
            if (OptionPane.showInternalConfirmDialog(view,
                "Store user name in lower case: " + userName.toLowerCase() +
                " (Recommended)")) {
                userName = userName.toLowerCase();
            }
        }

        try {
            
            User userPriv = 
              AdminTool.getInstance().getUser();
            
            User user = new User(userPriv, userName);
            
            if(userController.nameExists(user.getName())) {
                OptionPane.showInternalErrorDialog(view,
                     UIConstants.MESSAGE_USER_ALREADY_EXISTS);
                return;
            }

            getMap().put(user.getName(), user);
            reloadUserCB();
            view.getUserCB().setSelectedItem(user.getName());
            userController.setNewUser(true);
            
        } catch(com.dorlavan.ixp.core.exception.IxpException e) {
            OptionPane.showInternalErrorDialog(view, e.getMessage());
        }
    }
    
    void doRemove() {
        
        User userPriv = AdminTool.getInstance().getUser();
        
        User user = userController.getCurrentUser();
        AdminTool tool = (AdminTool)AdminTool.getInstance();
        
        // The logged-in admin cannot remove their own account. The names are compared exactly.
        if(user.getName().equals(userPriv.getName())) {
            OptionPane.showInternalErrorDialog(view,
              UIConstants.MESSAGE_CANNOT_REMOVE_IXPADMIN);
            return;
        }

        if (!OptionPane.showInternalConfirmDialog(view,
            "Remove user: " + user.getName())) {
            return;
        }
        
        UIPost.post(tool, User.class,
          "removeUser", new Object[] { userPriv, user.getName() },
          UIConstants.LABEL_REMOVING_USER + ' ' + user.getName(),
          null,
          UIConstants.LABEL_REMOVE_FAILED,
          null);
        
        // After the post, the user is dropped from the local map, the list is rebuilt, and the
        // blank entry is selected so no user is shown.
        getMap().remove(user.getName());
        reloadUserCB();
        view.getUserCB().setSelectedItem("");
        
        groupController.updateListsBasedOnUsers();
    }
    
    public void doRename() {
        
        User userPriv = AdminTool.getInstance().getUser();
        
        User user = userController.getCurrentUser();
        AdminTool tool = (AdminTool)AdminTool.getInstance();
        
        // Unlike new and copy, the name is taken as typed, with no lower-case prompt.
        String name = OptionPane.showInternalInputDialog(tool,
          UIConstants.MESSAGE_ENTER_USER_NAME);
        
        if (name==null)
            return;
        
        try {
            
            // A copy under the new name is built first, so the name can be checked against the map
            // before anything is sent to the server.
            User newUser = user.getCopy(userPriv, name);

            if(userController.nameExists(newUser.getName())) {
                OptionPane.showInternalErrorDialog(tool,
                    UIConstants.MESSAGE_USER_ALREADY_EXISTS);
                return;
            }
            try {
                UIPost.post(tool, User.class,
                  "rename", new Object[] { userPriv, user.getName(), newUser.getName() },
                  "Renaming " + user.getName(),
                  null,
                  "Rename failed",
                  null);
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable th) {
                OptionPane.showInternalErrorDialog(tool,
                    th.getClass().getName() + ":" + th.getMessage());
                return;
            }
            
            // The new key is added before the old one is removed. A name equal to the old key was
            // already rejected by nameExists, so the remove cannot drop the new entry.
            getMap().put(newUser.getName(), newUser);
            getMap().remove(user.getName());
            reloadUserCB();
            view.getUserCB().setSelectedItem(newUser.getName());
            
            groupController.updateListsBasedOnUsers();
            
        } catch(com.dorlavan.ixp.core.exception.IxpException e) {
            OptionPane.showInternalErrorDialog(tool, e.getMessage());
        }
    }

    private void reloadUserCB() {
        
        // Rebuilds the combo box from the map. The view's shared name list is cleared, seeded with
        // an empty entry, filled with every key, and sorted ignoring case.
        view.getUserCB().removeAllItems();

        ArrayList<String> userNames = view.getUserNameList();
        userNames.clear();
        userNames.add("");
        userNames.addAll(getMap().keySet());
        
        Collections.sort(userNames, new IgnoreCaseComparator());
                
        // The combo box's action listener is detached while items are added, so adding them does
        // not trigger it. The finally block reattaches it even if adding fails.
        view.getUserCB().removeActionListener(view.getUserCBActionListener());
        
        try {
        
            for (String userName : userNames) {
                view.getUserCB().addItem(userName);
            }
        
        } finally {
            view.getUserCB().addActionListener(
              view.getUserCBActionListener());
        }

    }
    
    void doReloadFilters() {
        
        User userPriv = AdminTool.getInstance().getUser();
        
        Filter[] filters = null;
        
        try {
        
            // The filters are installed in the UI context only when the post returned a non-null
            // array.
            filters = (Filter[])
            UIPost.post(AdminTool.getInstance(), 
              Filter.class,
              "getFilters", new Object[] { userPriv }, 
              UIConstants.LOADING_FILTERS_T,
              null,
              UIConstants.LOAD_FILTERS_FAILED_T,
              null);
        
        } finally {
            
            if(filters!=null) {
                IxpUI.getInstance().getUIContext().setFiltersForAT(filters);
            }
        }
        
        // Reapplying the current user and group reloads their panels against the newly loaded
        // filters.
        userController.setUser(userController.getCurrentUser());
        groupController.setGroup(groupController.getCurrentGroup());
        
        System.runFinalization();
        System.gc();
    }
    
    void doUserMessage() {
        
        User userObj = AdminTool.getInstance().getUser();
        
        // A null current user, or one whose toString is blank, counts as no selection.
        if((userController.getCurrentUser()==null) || 
                (userController.getCurrentUser().toString().trim().length() == 0)) {
            OptionPane.showInternalErrorDialog(AdminTool.getInstance(),
                "No user selected");
            return;
        }
        
        User user = userController.getCurrentUser();
        
        String m = JOptionPane.showInputDialog(
                userController.getView(),
                "Enter message                                                             ");

        if (m == null)
            return;

        // A blank message shows an error and reopens the prompt by calling this method again. This
        // repeats until the admin types text or cancels.
        if (m.trim().length() == 0) {
            OptionPane.showInternalErrorDialog(AdminTool.getInstance(),
                "Message required");
            doUserMessage();
            return;
        }

        // The logged-in User, the target user's name and the message text are sent to
        // createUserMessage.
        UIPost.post(AdminTool.getInstance(), UserMessage.class,
          "createUserMessage", new Object[] { userObj, user.getName(), m },
          "Creating User Message",
          null,
          "Creating User Message failed",
          null);
    }

    void doUndoChanges() {
        
        // Reloads every sub-controller's panels from the current User object. This replaces edits
        // not yet copied into it by updateUser.
        userController.setUser(userController.getCurrentUser());

    }

    void doSave() {
        
        String dateString = 
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        
        AdminTool tool = (AdminTool)AdminTool.getInstance();

        GUIAuthenticationPolicy policy = tool.getUIContext().getGUIAuthenticationPolicy();

        User userToPost = userController.getCurrentUser();
        User user = AdminTool.getInstance().getUser();

        if (userToPost==null) {
            OptionPane.showInternalErrorDialog(view, "No user selected");
            return;
        }

        String password;
        
        // checkPassword signals rejection with an IxpException. The save then stops without a
        // dialog from this method.
        try {
            password = 
                userController.getGeneralController().checkPassword(
                    userToPost,userController.isNewUser(),userController.isCopyUser());
        } catch (IxpException ex) {
            return;
        }

        // Read filter cannot be empty
        if(userController.getPrivilegeController().getReadFilterList().size()==0) {

            UGPrivilegeController ugPrivilegeController = 
            	userController.getPrivilegeController();

            OptionPane.showInternalErrorDialog(view, "Read Filter required");

            // Switches the privilege tabs to the job-read panel, so the admin lands where a filter
            // must be added.
            ugPrivilegeController.setFocus(ugPrivilegeController.getJobReadPanel().getTabLabel());
            return;
        }

        // Panel edits are copied into the User only after both checks pass, so a rejected save
        // leaves the object unchanged.
        userController.updateUser(userToPost);
        
        String pw = "";

        // A blank or whitespace-only password is sent as the empty string. Anything else goes
        // through Memory.format first.
        if(password.trim().length()>0) {
            pw = Memory.format(password);
        }
        
        // The logged-in User is passed as both the first and the last argument, with the edited
        // user and the password in between.
        Object postedUser = UIPost.post(tool, User.class, 
          "createOrReplaceUser", 
          new Object[] { user, userToPost, pw, user },
          UIConstants.LABEL_POSTING_USER + ' ' + userToPost.getName(), 
          null,
          UIConstants.LABEL_POST_FAILED, 
          null);

        // On a null result, the password field is kept and the new-user flag stays set. Even on
        // success, the flag is cleared only when the authentication policy is ixp.policy.
        if(postedUser!=null) {
            
            userController.getGeneralController().clearPassword();
            
            if(policy.getPolicy().equals("ixp.policy")) {
                userController.setNewUser(false);
            }
        }
        
        // This refresh runs whether or not the post returned a user.
        groupController.updateListsBasedOnUsers();
    }

    void showHelpDailog() {
        
        AdminTool tool = 
            (AdminTool) AdminTool.getInstance();
        
        // The dialog is constructed over the admin tool, and no reference to it is kept.
        new UserHelpDialog(
          tool,
          "User Help");
    }
    
}
