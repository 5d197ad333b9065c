package com.dorlavan.ixp.core.group;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.config.DirectoryConfigData;
import com.dorlavan.ixp.core.config.FileConfigData;
import com.dorlavan.ixp.core.config.SuffixAcceptor;
import com.dorlavan.ixp.core.config.concrete.GroupConfigData;
import com.dorlavan.ixp.core.config.concrete.MemberConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * the static class responsible for group management. bridges users
 * and the group config files <code>GroupConfigData</code> and
 * <code>MemberConfigData</code>
 */
public class GroupMgr
{
   // cache of loaded groups: group name -> {Group, config timestamp,
   // member timestamp}. the whole cache is dropped once the timeout
   // has elapsed.
   //
   private static HashMap<String,Object[]> GROUP_PROP_MAP     = new HashMap<String,Object[]>();
   /**
    * Time of the last cache drop; starting at zero means the first refresh always clears the
    * cache.
    */
   private static long                     GROUP_PROP_LAST_CLEAR_MS = 0;
   /**
    * 180000 ms is 3 minutes; refreshX compares the elapsed time since the last clear against it
    * for each group file.
    */
   private static final long               GROUP_PROP_TIMEOUT_MS = 180000; //3 minutes

   /**
    * the static map of lower-cased group names to <code>Group</code>s.
    * <code>GroupMgr</code> first builds a new one completely off-line,
    * then replaces the contents of this one.
    */
   private static final HashMap<String,Group> GROUP_MAP       = new HashMap<String,Group>();
   /**
    * the group/user-name map.
    * <code>GroupMgr</code> builds this object entirely off-line, then
    * replaces the contents of this one.
    */
   private static final GroupUserMap GROUP_USER_MAP   = new GroupUserMap();
   /**
    * the static group configuration timestamp map.
    */
   private static final HashMap<String,Long> GROUP_CONF_MAP = new HashMap<String,Long>();
   /**
    * call counter for the periodic group configuration
    * map reload.
    */
   private static int                        s_timeStampCounter  = 0;

   /**
    * <b>SYNC: GROUP_MAP</b><br>
    * will get a <code>Set</code> of the names of all loaded groups.
    */
   public static synchronized TreeSet<String>
   getGroupNames
      (User user) throws IxpException
   {
   TreeSet<String>
                       result     = new TreeSet<String>();

      for (Group group : GROUP_MAP.values())
         result.add(group.getName());
      return(result);
   }

   /**
   * <b>SYNC: GROUP_MAP</b><br>
   */
   public static synchronized GroupUserMap
   getGroupUserMap
      (User user)
   {
      // Returns the live shared map, not a copy; refreshX clears and refills it in place, so
      // callers see later refreshes.
      return(GROUP_USER_MAP);
   }

   /**
   * <b>SYNC: GROUP_MAP</b><br>
   */
   public static synchronized HashMap<String, Group>
   getGroupMap(User user)
   {
      // Returns the live map; callers that iterate it outside the GroupMgr lock may race with a
      // refresh.
      return(GROUP_MAP);
   }

   /**
   * <b>SYNC: GROUP_MAP</b><br>
   */
   public static synchronized HashSet<String>
   getGroupSet(final String userName) {
      // The returned set is the internal set of the map; changes made to it by the caller change
      // the map.
      return(GROUP_USER_MAP.getGroupsByUser(userName));
   }

   /**
    * saves the group and updates the modification timestamp of
    * every user whose membership changed.
    */
   public static Boolean
   saveGroupAndUpdateUsers
      (User  user,
       Group group) throws IxpException
   {
      // verify that this user has full administrative privs.
      //
      if(!user.getIxpAdminPrivilegeB())
      {
         throw(new IxpSecurityException());
      }

      //1. save from ui
      //2. get old group
      //3. synch users
      //
      saveGroup(user, group);

      //2.
      final Group
      groupOrig = GroupMgr.getGroup(group.getName());

      //3.
      final ArrayList<String>
      addG = new ArrayList<String>(),
      delG = new ArrayList<String>();

      // Members that were in the loaded group but are missing from the saved one.
      for(final String userName : groupOrig.getMemberSet()) {
         if(!group.getMemberSet().contains(userName)) {
            delG.add(userName);
         }
      }
      // Members of the saved group that the loaded group did not have.
      for(final String userName : group.getMemberSet()) {
         if(!groupOrig.getMemberSet().contains(userName)) {
            addG.add(userName);
         }
      }

      final HashSet<String>
      changedSet = new HashSet<String>();
      // The set joins both lists so a user's timestamp is updated once even if the name somehow
      // appears in both.
      changedSet.addAll(addG);
      changedSet.addAll(delG);

      for(final String userName : changedSet) {
         User.updateModificationTimestamp(user, userName);
      }
      return(Boolean.TRUE);
   }

   ////
   //    this method saves a group's properties and its
   //    member list to the group config files.
   //
   public static void
   saveGroup
      (User  user,
       Group group) throws IxpException
   {
      // verify that this user has full administrative privs.
      //
      if(!user.getIxpAdminPrivilegeB())
      {
         throw(new IxpSecurityException());
      }

      // Compose a properties Object to hold the
      // members of this group
      //
      final Properties
      groupMembers = new Properties();
      // Each member becomes a key with an empty value; the member file stores only names, and a
      // repeated name collapses into one key.
      for(final String memberName : group.getMemberSet())
      {
         groupMembers.put(memberName, "");
      }

      final GroupConfigData
      saveGroupConfig = new GroupConfigData(group.getName());
      // The properties are written before the member list; if the member save fails, the
      // properties stay saved.
      saveGroupConfig.saveProperties(user, group.getProperties());

      final MemberConfigData
      saveGroupUsers  = new MemberConfigData(group.getName());
      saveGroupUsers.saveProperties(user, groupMembers);
   }

   /**
    * removes the group's config and member files and, if present,
    * the group's directory.
    */
   public static void
   removeGroup
      (User   user,
       String groupName) throws IxpException
   {
      //before group is removed, ensure that this user
      //has the right privs
      //
      if(!user.getIxpAdminPrivilegeB())
      {
         throw(new IxpSecurityException());
      }

      final Group group           = null;
      try
      {
         // An unknown name gives NoJobGroup, whose name is the fixed placeholder, so the config
         // objects below are built for groupName itself.
         final Group groupGone = getGroup(groupName);

         final GroupConfigData
         groupCfgData = new GroupConfigData(groupName);
         groupCfgData.remove(user);

         final MemberConfigData
         memberCfgData = new MemberConfigData(groupName);
         memberCfgData.remove(user);

         // delete group dir
         //
         final String groupWizDirName = 
            "etc/group/" + groupName ;
        
         final DirectoryConfigData dirCfgData = 
            new DirectoryConfigData(groupWizDirName);
        
         if (dirCfgData.exists())
         {
            // The directory is removed as the internal user, not the calling user.
            dirCfgData.remove(User.getInternal() );
         }
      }
      catch(final Exception ex)
      {
         // Any failure, including the security checks inside the config calls, is logged and
         // reported as one generic IxpException.
         ex.printStackTrace(IxpLog.out);
         throw(new IxpException("Unable to remove from iXp server:" +
                                groupName));
      }
   }

   /**
    * <b>SYNC: GROUP_MAP</b><br>
    * this method needs to remove a user from all groups.
    */
   public static synchronized void
   removeUser
      (User   user,
       String userNameToRemove) throws IxpException {
      // get the set of groups for this user
      //
      final HashSet<String>
      deleteUserFromSet = GROUP_USER_MAP.getGroupsByUser(userNameToRemove);

      // getGroupsByUser returns an empty set, not null, for an unknown user, so in that case the
      // loop below simply runs zero times.
      if(deleteUserFromSet == null) return;

      // for each group in this set, remove the user and
      // update the group's member file.
      //
      for(final String groupNameForDelete : deleteUserFromSet)
      {
         removeUserFromGroup
            (user,
             userNameToRemove,
             groupNameForDelete);
      }
   }

   /**
    * <b>SYNC: GROUP_MAP (internals)</b><br>
    * updates the group member files by comparing the group names
    * of this user object with the group name set of the current
    * group manager state.
    */
   public static synchronized void
   saveUser
      (User  user,
       User  userB) throws IxpException
   {
      // verify that this user has adequate security privs to
      // save this user.
      //
      qualify(user);

      final HashSet<String>
      groupNameSetA = userB.getGroupList().getGroupNameSet();
      // The old membership as the last refresh saw it; it is never null.
      final HashSet<String>
      groupNameSetB = getGroupNameSet(userB.getName() );

      // if the group sets are not equal, then we need to act to change
      // the state of the user and groups.
      //
      if(!groupNameSetA.equals(groupNameSetB))
      {
         // remove all old groups which are not inclusive
         // of new groups for this user.
         //
         final HashSet<String>
         deleteUserFromSet = new HashSet<String>(groupNameSetB);
         // Groups the user had before but no longer lists.
         deleteUserFromSet.removeAll(groupNameSetA);
         // for each group in this set, remove the user and
         // update the group's member file.
         //
         for(final String groupNameForDelete : deleteUserFromSet)
         {
            removeUserFromGroup
               (user,
                userB.getName(),
                groupNameForDelete);
         }

         // add all new groups which are not inclusive of old
         // groups for this user.
         //
         final HashSet<String>
         addUserToSet = new HashSet<String>(groupNameSetA);
         // Groups the user now lists but did not have before.
         addUserToSet.removeAll(groupNameSetB);
         // for each group in this set, add the user and
         // update the group's member file.
         //
         for(final String groupNameForAdd : addUserToSet)
         {
            addUserToGroup
               (user,
                userB.getName(),
                groupNameForAdd);
         }
      }
   }

   /**
    * <b>SYNC: GROUP_MAP, (internals)</b><br>
    * this method works by creating a new properties file
    * without this user and writing it to the group member file.
    * it is only used internally by saveUser() and removeUser().
    */
   private static synchronized void
   removeUserFromGroup
      (User   user,
       String userNameForDelete,
       String groupNameForDelete) throws IxpException
   {
      // get the group from GroupMgr
      //
      Group group = GROUP_MAP.get(groupNameForDelete.toLowerCase());
      if(group == null)
      {
         // A group not in the map is loaded from the server, so a group created since the last
         // refresh can still be edited.
         group = Group.getServerInstance(user, groupNameForDelete);
      }

      final HashSet<String>
      memberSet = group.getMemberSet();
      // This changes the member set of the cached Group in place, so GROUP_MAP sees the change
      // before the next refresh.
      memberSet.remove(userNameForDelete);

      final Properties groupMembers = new Properties();
      for(final String memberName : memberSet)
      {
         groupMembers.put(memberName, "");
      }

      final MemberConfigData
      saveGroupUsers  = new MemberConfigData(groupNameForDelete);
      saveGroupUsers.saveProperties(user, groupMembers);
   }

   /**
    * this method works by creating a new properties file
    * with this user and writing it to the group member file.
    * it is only used internally by saveUser().
    */
   private static void
   addUserToGroup
      (User   user,
       String userNameForAdd,
       String groupNameForAdd) throws IxpException
   {
      // Unlike removeUserFromGroup this method is not synchronized; it is only called from
      // saveUser, which holds the lock.
      Group group = GROUP_MAP.get(groupNameForAdd.toLowerCase());
      if(group == null)
      {
         group = Group.getServerInstance(user, groupNameForAdd);
      }

      final HashSet<String>
      memberSet = group.getMemberSet();
      // Adds the user to the member set of the cached Group in place; adding a name that is
      // already there has no effect.
      memberSet.add(userNameForAdd);

      final Properties groupMembers = new Properties();
      for(final String memberName : memberSet)
      {
         groupMembers.put(memberName, "");
      }

      final MemberConfigData
      saveGroupUsers  = new MemberConfigData(groupNameForAdd);
      saveGroupUsers.saveProperties(user, groupMembers);
   }

   /*
    * the names of the groups the given user belongs to; never null.
    */
   private static HashSet<String>
   getGroupNameSet
      (String name)
   {
      // This is the internal set, so callers must copy it before changing it, as saveUser does.
      HashSet<String> groupNameSet = GROUP_USER_MAP.getGroupsByUser(name);

      if(groupNameSet == null)
      {
         groupNameSet = new HashSet<String>();
      }
      return(groupNameSet);
   }

   /**
    * build and install the off-line group map.
    */
   public static void
   refresh
      (User user)
   {
      try
      {
         final long start = System.currentTimeMillis();
         refreshX(user);
         IxpLog.out.println("groups loaded:" + getCount() + ":" +
                            (System.currentTimeMillis() - start) + "ms");
      }
      catch(final ThreadDeath td) {
         throw td;
      }
      catch (final Throwable ex)
      {
         ex.printStackTrace(IxpLog.out);
      }
   }

   /**
    * builds new group maps from the group config files, reusing
    * cached groups whose files have not changed, and then swaps
    * them into the live maps.
    */
   private static void
   refreshX
      (User user) throws IxpException
   {
      // verify that this user has adequate security privs to
      // reconstruct this group.
      //
      qualify(user);

      final SuffixAcceptor
      acceptor = new SuffixAcceptor(".conf");
      final DirectoryConfigData
      groupDirectory = new DirectoryConfigData("etc/group/");
      // get array of group filenames
      //
      final TreeSet<FileConfigData>
      groupFileNames = groupDirectory.getConfigDataList(user, acceptor);

      // make stacks: (group name is stripped and lower-cased)
      //
      final HashMap
      <String, Group>     tmpGroupMgrByGroupName = new HashMap<String,Group>();
      final GroupUserMap
      tmpGroupMgrByUserName  = new GroupUserMap();

      for(final FileConfigData data : groupFileNames) {
         final String
         nm  = data.getUnqualifiedFileName();
         // strip the ".conf" suffix
         final String
         gn = nm.substring(0, nm.length() - 5);

         // whenever the group cache timeout has occurred
         // the cache is dropped and every group is reloaded.
         //
         if(System.currentTimeMillis() - GROUP_PROP_LAST_CLEAR_MS > GROUP_PROP_TIMEOUT_MS) {
            IxpLog.out.println("group cache refreshed");
            GROUP_PROP_LAST_CLEAR_MS = System.currentTimeMillis();
            GROUP_PROP_MAP.clear();
         }

         final GroupConfigData             groupConfig = new GroupConfigData(gn);
         final long                        tsG         = groupConfig.getTimestamp(User.getInternal());
         final MemberConfigData        memberConfig   = new MemberConfigData(gn);
         final long                        tsM         = memberConfig.getTimestamp(User.getInternal());

         Group group = null;
         try {
            final Object[] cachedLists = GROUP_PROP_MAP.get(gn);
            if(cachedLists != null) {
               group                   = (Group) cachedLists[0];
               final Long        lastCfgModTS = (Long) cachedLists[1];
               final Long        lastMemModTS = (Long) cachedLists[2];

               // A cached group is reused only when both the config and the member file timestamps
               // are unchanged.
               if(tsG == lastCfgModTS.longValue() &&
                  tsM == lastMemModTS.longValue()) {
                  tmpGroupMgrByGroupName.put(gn.toLowerCase(), group);
                  tmpGroupMgrByUserName .addGroup(group);
                  continue;
               }
               IxpLog.out.println("group configuration modified:" + gn);
            }
         }
         catch(final ThreadDeath td) {
            // Here ThreadDeath is only logged, so the loop goes on and the group is reloaded.
            td.printStackTrace(IxpLog.out);
         }
         catch(final Throwable uncaughtCacheException) {
            uncaughtCacheException.printStackTrace(IxpLog.out);
            // A bad cache entry could fail again on the next pass, so the whole cache is dropped.
            GROUP_PROP_MAP.clear(); //be on the safe side.
         }

         try {
            group = Group.getServerInstance(user, gn);
            final Object[] propSet = new Object[] {group, tsG, tsM};
            GROUP_PROP_MAP.put(gn, propSet);
         }
         catch(final ThreadDeath td) {
            throw td;
         }
         catch (final Throwable ex)
         {
            ex.printStackTrace(IxpLog.out);
            // A group that fails to load is left out of the new maps, so it disappears until it
            // loads again.
            continue;
         }
         tmpGroupMgrByGroupName.put(gn.toLowerCase(), group);
         tmpGroupMgrByUserName .addGroup(group);
      }

      // here we replace our maps with their new counter-parts one by one.
      //
      synchronized(GroupMgr.class) {
         GROUP_MAP.clear();
         GROUP_MAP.putAll(tmpGroupMgrByGroupName);
         GROUP_USER_MAP.clear();
         GROUP_USER_MAP.putAll(tmpGroupMgrByUserName);
      }
   }

   public synchronized static int getCount()
   {
      return(GROUP_MAP.size());
   }
   public static synchronized Group getGroup
      (String groupName)
   {
      // An unknown name gives the shared NoJobGroup instead of null; this read holds the GroupMgr lock.
      final Group     result = GroupMgr.GROUP_MAP.get(groupName.toLowerCase());
      if(result == null) { return(NoJobGroup.INSTANCE); }
      else               { return(result); }
   }

   /**
    * verifies that the call is made within the iXp Daemon,
    * and since the GroupMgr is able to save, delete and create groups,
    * that the user has the iXp admin privilege.
    */
   private static void
   qualify
      (User user) throws IxpException
   {
      if(!IxpDaemon.isIxpDaemon())  { throw(new IxpServerOperationException()); }
      if(!user.getIxpAdminPrivilegeB()) { throw(new IxpSecurityException());       }
   }

   /**
    * exception trap the timestamped map returner.
    */
   private static HashMap<String,Long>
   getGroupTimestampMap()
   {
      try
      {
         return(getGroupTimestampMapX());
      }
      catch(final ThreadDeath td) {
         throw td;
      }
      catch(final Throwable ignore)
      {
         ignore.printStackTrace(IxpLog.out);
         GROUP_CONF_MAP.clear();
         // On failure an empty map is returned and the cached timestamps are dropped.
         return(new HashMap<String,Long>());
      }
   }

   /**
    * reads the timestamps of all group member files.
    */
   private static HashMap<String,Long>
   getGroupTimestampMapX()
      throws IxpException
   {
      // every 17th call the configuration map is cleared.
      //
      if(++s_timeStampCounter%17 == 0)
      {
         IxpLog.out.println("refreshing group map");
         GROUP_CONF_MAP.clear();
      }

      final long lastRefresh = System.currentTimeMillis();
      // get all files and timestamps
      //
      final DirectoryConfigData
      groupDirectory = new DirectoryConfigData("etc/group/");
      // get array of group filenames
      //
      final SuffixAcceptor
      acceptor    = new SuffixAcceptor(".mbr");
      final TreeMap<String, Long>
      tempMap    = groupDirectory.getTimestampList(User.getInternal(), acceptor);

      // for all timestamps
      //
      final HashMap<String, Long>
      timeStamps = new HashMap<String, Long>();

      for(final Map.Entry<String, Long> entry : tempMap.entrySet())
      {
         // The sorted TreeMap is copied into a HashMap, so key order is lost.
         timeStamps.put(entry.getKey(), entry.getValue());
      }

      return(timeStamps);
   }
}
