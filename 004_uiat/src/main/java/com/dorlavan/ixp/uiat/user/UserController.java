/*
 * Holds the user tab's state and wires it together. That state is the view, one sub-controller
 * each for general details, account history, privileges and membership, the name-to-User map and
 * the current user. setUser pushes a User into every sub-controller's panels, and updateUser pulls
 * panel edits back into a User. Every view button is routed to a UserActionMgr method, and the
 * controller registers itself with the given GroupController.
 */
package com.dorlavan.ixp.uiat.user;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uiat.group.GroupController;
import com.dorlavan.ixp.uiat.ug.privilege.UGPrivilegeController;
import com.dorlavan.ixp.uiat.user.accounthistory.UserAcctHistoryController;
import com.dorlavan.ixp.uiat.user.general.UserGeneralController;
import com.dorlavan.ixp.uiat.user.membership.MembershipController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class UserController {

    private final UserView view;
    private final UserAcctHistoryController acctHistoryController = 
                    new UserAcctHistoryController();
    private final UserGeneralController generalController;
    private final UGPrivilegeController privilegeController = 
                    new UGPrivilegeController();
    private final MembershipController membershipController;
    /**
     * New and copy actions set this flag, and password checking reads it. doSave clears it after a
     * successful post under the ixp.policy policy.
     */
    private boolean isNewUser = false;
    private boolean isCopyUser = false;
    
    private User currentUser=null;
    
    /**
     * Keys are user names as stored. get lookups are case-sensitive, while nameExists ignores
     * case.
     */
    private final HashMap<String, User> userMap = new HashMap<String, User>();
    
    private final UserActionMgr actionMgr;
    
    /**
     * Construction order matters: UserActionMgr reads getView() in its constructor, so the view
     * must exist first. The button listeners capture actionMgr, which is assigned before any of
     * them is added.
     */
    public UserController(final AdminTool adminTool, GroupController gc) {
        
        membershipController = new MembershipController(gc);
        
        generalController = new UserGeneralController(this);
        
        view = new UserView(this);
        
        actionMgr = new UserActionMgr(this, gc);
        
        gc.setUserController(this);
        
        view.getNewUserB().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                actionMgr.doNewUser();
            }
        });
        
        view.getCopyUserB().addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent ae) {
               actionMgr.doCopyUser();
           }
        });
        
        view.getReloadFiltersB().addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent ae) {
               actionMgr.doReloadFilters();
           }
         });
        
        view.getUserMessageB().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
               actionMgr.doUserMessage();
            }
        });

        view.getRemoveB().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                actionMgr.doRemove();
            }
         });
        
        view.getRenameB().addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent ae) {
               actionMgr.doRename();
           }
        });
        
        view.getUndoChangesB().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                actionMgr.doUndoChanges();
            }
        });
        
        view.getSaveB().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                actionMgr.doSave();
            }
        });
        
        view.getHelpB().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                actionMgr.showHelpDailog();
            }
        });
        
    }

    public User getCurrentUser() {
        return currentUser;
    }
    
    public UserAcctHistoryController getAcctHistoryController() {
        return acctHistoryController;
    }

    public UserView getView() {
        return view;
    }

    /**
    * Returns all users sorted by name, ignoring case.
    */
    public User[] getAllUsers() {
        // Sorts a copy of the map's values by lower-cased name, so "alice" comes before "Bob".
        User[] users = userMap.values().toArray(new User[0]);

        Arrays.sort(users, new Comparator() {
            public int compare(Object o1, Object o2) {
                User user1 = (User) o1;
                User user2 = (User) o2;

                return user1.getName().toLowerCase().compareTo(
                    user2.getName().toLowerCase());
            }
        });

        return users;
    }

    /**
     * The view gets the array, and each user is added to the map. Existing entries are not
     * cleared, and a later user with the same name replaces an earlier one.
     */
    public void setUsers(User[] users) {
        view.setUsers(users);

        // put the users into <code>userMap</code>
        for(int i=0;i<users.length;i++) {
            userMap.put(users[i].getName(), users[i]);
        }
    }
    
    public HashMap<String,User> getUserMap() {
        return userMap;
    }

    public User getUser(String name) {

        // A blank or whitespace-only name returns null before the map is consulted.
        if (name.trim().length() == 0)
            return null;

        return userMap.get(name);
    }

    public void setUser(User user) {

        // Every sub-controller gets the same User. setUserByName passes whatever the map returns,
        // which is null for a name with no entry.
        currentUser=user;
        
        generalController.setUser(user);
        acctHistoryController.setUser(user);
        privilegeController.setUG(user);
        membershipController.setUser(user);
    }

    public void updateUser(User user) {
        
        // doSave calls this only after its password and read-filter checks pass. The given User
        // becomes current as it is filled.
        currentUser =  user;
        
        generalController.updateUser(user);
        acctHistoryController.updateUser(user);
        privilegeController.updateUG(user);
        membershipController.updateUser(user);
    }
    
    public void updateCurrentUser() throws IxpException {
        
        currentUser = getCurrentUser();
        
        // Unlike updateUser, this runs checkPassword first, so an IxpException stops it before any
        // panel is copied into the user.
        generalController.checkPassword(currentUser, isNewUser, isCopyUser);
        acctHistoryController.updateUser(currentUser);
        generalController.updateUser(currentUser);
        privilegeController.updateUG(currentUser);
        membershipController.updateUser(currentUser);
    }
    
    public UserGeneralController getGeneralController() {
        return generalController;
    }
    
    public UGPrivilegeController getPrivilegeController() {
        return privilegeController;
    }
    
    public MembershipController getMembershipController() {
        return membershipController;
    }
    
    public void setUserByName(String userName) {
        User user = userMap.get(userName);
        setUser(user);
    }
    
    
    public String[] getAllUserNames() {
        ArrayList<String> userList = new ArrayList<String>();
        
        userList.addAll(userMap.keySet());
        
        // Unlike getAllUsers, this sort is case-sensitive, so "Bob" comes before "alice".
        Collections.sort(userList);
        
        String[] userNames = userList.toArray(new String[0]);
        
        return userNames;
    }
    
    public boolean nameExists(String userName) {
        // Walks every key with equalsIgnoreCase, so "ALICE" matches an existing "alice" even
        // though the map would treat them as different keys.
        Iterator<String> users = userMap.keySet().iterator();

        while(users.hasNext()) {
            String name = users.next();
            if(userName.equalsIgnoreCase(name))
                return true;
        }

        return false;
    }    
    
    public boolean isNewUser() {
        return isNewUser;
    }
    
    public void setNewUser(boolean isNew) {
        this.isNewUser = isNew;
    }
    
    public boolean isCopyUser() {
        return isCopyUser;
    }
    
    public void setCopyUser(boolean isCopy) {
        this.isCopyUser = isCopy;
    }
}
