package com.dorlavan.ixp.core.group;

import com.dorlavan.ixp.core.user.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

public class GroupUserMap implements Serializable
{
   /**
    * <b>not_a_live_object:</b> not synchronized.<br>
    * associates user names with the names of their groups.
    */
   private final HashMap<String, HashSet<String> >
   user2groupMap = new HashMap<String, HashSet<String>>();

   /**
    * <b>not_a_live_object:</b> not synchronized.<br>
    * associates group names with the names of their member users.
    */
   private final HashMap<String, HashSet<String> >
   group2userMap = new HashMap<String, HashSet<String>>();

   /**
    * <b>not_a_live_object:</b> not synchronized.<br>
    */
   public GroupUserMap()
   {
   }

   /**
    * records the user as a member of each group in the user's
    * group list, in both directions of the map.
    * @param newUser the user to be added
    */
   public void
   addUser
      (User newUser)
   {
   // Both maps are keyed by the group name exactly as given, with no lower-casing, unlike
   // GROUP_MAP.
   HashSet<String>         userSet     = null;
   HashSet<String>         groupSet    = null;

      // A user with no groups adds nothing, not even an empty entry.
      for(final Group group : newUser.getGroupList())
      {
         userSet = group2userMap.get(group.getName());
         if(userSet == null)
         {
            userSet = new HashSet<String>();
            group2userMap.put(group.getName(), userSet);
         }
         userSet.add(newUser.getName());
         groupSet = user2groupMap.get(newUser.getName());
         if(groupSet == null)
         {
            groupSet = new HashSet<String>();
            user2groupMap.put(newUser.getName(), groupSet);
         }
         groupSet.add(group.getName());
      }
   }

   /**
    * adds all of the users in a group to the map under the group's name,
    * and the group to each of its users.
    * @param newGroup the group from which to take the members
    */
   public void
   addGroup
      (Group newGroup)
   {
   HashSet<String>         userSet     = null;
   HashSet<String>         groupSet    = null;

      // A group with no members adds nothing, so getUsersByGroup gives an empty set for it.
      for(final String userName : newGroup.getMemberSet())
      {
         userSet = group2userMap.get(newGroup.getName());
         if(userSet == null)
         {
            userSet = new HashSet<String>();
            group2userMap.put(newGroup.getName(), userSet);
         }
         userSet.add(userName);
         groupSet = user2groupMap.get(userName);
         if(groupSet == null)
         {
            groupSet = new HashSet<String>();
            user2groupMap.put(userName, groupSet);
         }
         groupSet.add(newGroup.getName());
      }
   }

   public void
   removeGroup
      (Group group)
   {
      // Users whose last group is removed keep an entry holding an empty set.
      group2userMap.remove(group.getName());
      for(final HashSet<String> groups : user2groupMap.values())
      {
         groups.remove(group.getName());
      }
   }

   public void
   clear()
   {
      user2groupMap.clear();
      group2userMap.clear();
   }

   public void
   putAll
      (GroupUserMap gum)
   {
      // The inner sets are shared with gum, not copied; changing them later changes both maps.
      this.user2groupMap.putAll(gum.user2groupMap);
      this.group2userMap.putAll(gum.group2userMap);
   }

   /**
    * @return the set of user names that are members of the group.
    * <b>not_a_live_object:</b>not synchronized.<br>
    * the HashSet refers directly to internal object data.
    */
   public HashSet<String>
   getUsersByGroup
      (String groupName)
   {
   HashSet<String> usersInGroup = group2userMap.get(groupName);

      // For an unknown group a new empty set is returned; changes to it are not stored in the map.
      if(usersInGroup == null) return(new HashSet<String>());
      return(usersInGroup);
   }

   /**
    * @return the set of names of the groups the user belongs to.
    * <b>not_a_live_object:</b>not synchronized.<br>
    * the HashSet refers directly to internal object data.
    */
   public HashSet<String>
   getGroupsByUser
      (String nm)
   {
   HashSet<String> groupsByUser = user2groupMap.get(nm);

      // For an unknown user a new empty set is returned; changes to it are not stored in the map.
      if(groupsByUser == null) return(new HashSet<String>());
      return(groupsByUser);
   }
}
