/*
 * Presents a user and the functional groups that user belongs to as one access profile that can
 * only be read. The constructor loads the groups through GroupMgr, but only inside the daemon;
 * elsewhere the list stays empty and every answer comes from the user alone. Boolean permissions
 * are combined by OR across the groups and then the user. Filter-name arrays become a sorted union
 * without duplicates, and tuple permissions start a UGTupleSet from the user's item and add each
 * group's item. Every setter, the name getter and the getters for single tuple items throw
 * NoSuchMethodError.
 */
package com.dorlavan.ixp.core.group;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.group.tuple.UGTupleItem;
import com.dorlavan.ixp.core.group.tuple.UGTupleSet;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.SHS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * Combines the functional groups a user is a member of, together with the
 * user's own settings, to determine the user's functional access.
 */

public class GroupList extends ArrayList<Group> implements UserGroupCommonIF
{
	/** Empty string array */
	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	
    /* the user whose groups are combined */
    private final UserGroupCommonIF user;
	
	
	/**
	 * Stores the user before any group is loaded, so the user fallbacks work even with no groups.
	 * Outside the daemon the constructor returns at once and leaves the list empty, so every
	 * combined getter then reports only the user's own settings.
	 */
	public GroupList(User user) {
		this.user = user;
		
		if (!IxpDaemon.isIxpDaemon()) return; 
		else {
			// Each group name GroupMgr gives for this user is resolved to its Group and appended
			// in the set's iteration order; the boolean and filter-name getters do not depend on
			// that order, since they OR or sort their results.
			for (String s : GroupMgr.getGroupSet(user.getName()) ) {
				Group group = GroupMgr.getGroup(s);
				this.add(group);
			}
		}
		
	}
	

	/**
	 * Collects names in list order into a list sized to the group count, then sorts them
	 * alphabetically. A name held by two list entries would appear twice here, while
	 * getGroupNameSet keeps it once.
	 */
	public ArrayList<String> getGroupNameList()
	{
		ArrayList<String> names = 
			new ArrayList<String> ( this.size() );
		for ( Group aGroup : this )
		{
			names.add ( aGroup.getName() );
		}
		Collections.sort ( names );
		return names;
	}
	
	/**
	 * Return a set of strings containing all of the group names
	 * in this list.
	 */
	public HashSet<String> getGroupNameSet ()
	{
		return new HashSet<String> ( getGroupNameList() );
	}
	
	// ----------------------------------------------------------------------------
	// Groups across multiple groups cannot be updated:
	
	public void update () {}


	/**
	 * Returns true as soon as any group grants the flag and reads the user only when none does.
	 * For groups A=false and B=true the result is true without consulting the user; with an empty
	 * list the result is exactly the user's flag. The other boolean getters in this class follow
	 * the same pattern.
	 */
	@Override
	public boolean getMigrationCreateProperty() {
		for (Group g: this) {
			if (g.getMigrationCreateProperty()) return true;
		}
		return user.getMigrationCreateProperty();
	}


	@Override
	public boolean getMigrationPerformProperty() {
		for (Group g: this) {
			if (g.getMigrationPerformProperty()) return true;
		}
		return user.getMigrationPerformProperty();
	}


	@Override
	public boolean getAlarmCommandProperty() {
		for (Group g: this) {
			if (g.getAlarmCommandProperty()) return true;
		}
		return user.getAlarmCommandProperty();
	}	
	
	
	/**
	 * Gives the same result as getMigrationCreateProperty, by the same scan of the groups followed
	 * by the user.
	 */
	public boolean getMigrationCreateAggregate() {
		for (Group g: this) {
			if (g.getMigrationCreateProperty()) return true;
		}
		return user.getMigrationCreateProperty();
	}

	/**
	 * Gives the same result as getMigrationPerformProperty, by the same scan of the groups
	 * followed by the user.
	 */
	public boolean getMigrationPerformAggregate() {
		for (Group g: this) {
			if (g.getMigrationPerformProperty()) return true;
		}
		return user.getMigrationPerformProperty();
	}


	@Override
	public boolean getJobLogReadProperty() {
		for (Group g: this) {
			if (g.getJobLogReadProperty()) return true;
		}
		return user.getJobLogReadProperty();
	}


	@Override
	public boolean getJobScriptReadProperty() {
		for (Group g: this) {
			if (g.getJobScriptReadProperty()) return true;
		}
		return user.getJobScriptReadProperty();
	}


	@Override
	public boolean getContextFreeCommandProperty() {
		for (Group g: this) {
			if (g.getContextFreeCommandProperty()) return true;
		}
		return user.getContextFreeCommandProperty();
	}


	/**
	 * Merges the filter names from every group and from the user into one set, so a name granted
	 * twice appears once, then returns them sorted. Example: groups giving {"b","a"} and a user
	 * giving {"a","c"} yield ["a","b","c"]. retire is called in finally, so it runs even if a
	 * getter throws partway through. The other filter-name getters repeat this pattern.
	 */
	@Override
	public String[] getInstanceAlarmAcknowledgeFilterNames() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getInstanceAlarmAcknowledgeFilterNames());
			}
			hashsetAddAll(set, user.getInstanceAlarmAcknowledgeFilterNames());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}


	@Override
	public String[] getInstanceAlarmCloseFilterNames() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getInstanceAlarmCloseFilterNames());
			}
			hashsetAddAll(set, user.getInstanceAlarmCloseFilterNames());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}


	@Override
	public String[] getJobAlarmAcknowledgeFilterNames() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getJobAlarmAcknowledgeFilterNames());
			}
			hashsetAddAll(set, user.getJobAlarmAcknowledgeFilterNames());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}


	@Override
	public String[] getJobAlarmCloseFilterNames() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getJobAlarmCloseFilterNames());
			}
			hashsetAddAll(set, user.getJobAlarmCloseFilterNames());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}


	@Override
	public String[] getJobCommandFilterNames() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getJobCommandFilterNames());
			}
			hashsetAddAll(set, user.getJobCommandFilterNames());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}


	@Override
	public String[] getJobControlFilterNames() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getJobControlFilterNames());
			}
			hashsetAddAll(set, user.getJobControlFilterNames());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}


	@Override
	public String[] getJobDeleteFilterNames() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getJobDeleteFilterNames());
			}
			hashsetAddAll(set, user.getJobDeleteFilterNames());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}


	@Override
	public String[] getJobInsertFilterNames() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getJobInsertFilterNames());
			}
			hashsetAddAll(set, user.getJobInsertFilterNames());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}


	@Override
	public String[] getJobModifyFilterNames() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getJobModifyFilterNames());
			}
			hashsetAddAll(set, user.getJobModifyFilterNames());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}


	@Override
	public String[] getJobOverrideFilterNames() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getJobOverrideFilterNames());
			}
			hashsetAddAll(set, user.getJobOverrideFilterNames());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}


	/**
	 * Returns the same merged, sorted expressions as getJobOwnerExpressionsProperty, built the
	 * same way.
	 */
	public String[] getJobOwnerExpressions() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getJobOwnerExpressionsProperty());
			}
			hashsetAddAll(set, user.getJobOwnerExpressionsProperty());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}	

	@Override
	public String[] getJobReadFilterNames() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getJobReadFilterNames());
			}
			hashsetAddAll(set, user.getJobReadFilterNames());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}


	@Override
	public boolean getJobOwnerRootEditProperty() {
		for (Group g: this) {
			if (g.getJobOwnerRootEditProperty()) return true;
		}
		return user.getJobOwnerRootEditProperty();
	}

	/**
	 * Always throws. NoSuchMethodError is an Error, not an Exception, so a catch block for
	 * Exception will not stop it.
	 */
	@Override
	public String getName() {
		throw new NoSuchMethodError();
	}

	/**
	 * Writes are refused: this setter and each setter below throw instead of changing any group or
	 * the user.
	 */
	public void setAlarmCommandB(boolean trueorfalse) {
		throw new NoSuchMethodError();
	}

	@Override
	public void setJobLogReadProperty(boolean trueorfalse) {
		throw new NoSuchMethodError();
	}

	@Override
	public void setJobScriptReadProperty(boolean trueorfalse) {
		throw new NoSuchMethodError();
	}

	public void setContextFreeCommandB(boolean trueorfalse) {
		throw new NoSuchMethodError();
	}
	
	@Override
	public void setInstanceAlarmAcknowledgeFilterNames(String filter_names) {
		throw new NoSuchMethodError();
	}

	@Override
	public void setInstanceAlarmCloseFilterNames(String filter_names) {
		throw new NoSuchMethodError();
	}

	@Override
	public void setJobAlarmAcknowledgeFilterNames(String filter_names) {
		throw new NoSuchMethodError();
	}

	@Override
	public void setJobAlarmCloseFilterNames(String filter_names) {
		throw new NoSuchMethodError();
	}

	@Override
	public void setJobCommandFilterNames(String filter_names) {
		throw new NoSuchMethodError();
	}

	@Override
	public void setJobModifyFilterNames(String filter_names) {
		throw new NoSuchMethodError();
	}

	@Override
	public void setJobControlFilterNames(String filter_names) {
		throw new NoSuchMethodError();
	}

	@Override
	public void setJobDeleteFilterNames(String filter_names) {
		throw new NoSuchMethodError();
	}

	@Override
	public void setJobInsertFilterNames(String filter_names) {
		throw new NoSuchMethodError();
	}

	public void setJOB_MODIFY_FILTER_names(String filter_names) {
		throw new NoSuchMethodError();
	}

	@Override
	public void setJobOverrideFilterNames(String filter_names) {
		throw new NoSuchMethodError();
	}

	public void setJobOwnerExpressions(String job_owner_expressions) {
		throw new NoSuchMethodError();
	}

	@Override
	public void setJobReadFilterNames(String filter_names) {
		throw new NoSuchMethodError();
	}

	public void setJobOwnerRootEditB(boolean trueorfalse) {
		throw new NoSuchMethodError();
	}	

	/**
	 * Place a string array into a HashSet.
	 * @param hs The HashSet to place the strings into.
	 * @param elements The array of strings to add to the set.
	 */

	private static void hashsetAddAll ( HashSet<String> hs, String[] elements )
	{
		// Adds each element, and a string already in the set is not added again. A null array
		// would make this loop throw NullPointerException, so each getter whose result is passed
		// here must return an array, possibly empty.
		for ( String token : elements )
		{
			hs.add ( token );
		}
	}

	/**
	 * Convert a HashSet into a sorted String array.
	 * @param hs A HashSet.
	 * @return a String array.
	 */

	private String [] hashset2StringArray ( HashSet<String> hs )
	{
		// An empty set returns the one shared EMPTY_STRING_ARRAY instance, so callers must not
		// write into an empty array they receive.
		if ( hs.size() == 0 )
		{
			return ( EMPTY_STRING_ARRAY );
		}
		else
		{
			// The array is sized to the set, so toArray fills and returns it in place. Sorting
			// makes the output order independent of hash order.
			String [] s = new String [ hs.size() ];
			s = hs.toArray ( s );
			Arrays.sort ( s );
			return ( s );
		}
	}	

	
	
	/**
	 * Builds the union of owner expressions from all groups and the user, sorted, with the same
	 * retire in finally as the filter-name getters.
	 */
	@Override
	public String[] getJobOwnerExpressionsProperty() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getJobOwnerExpressionsProperty());
			}
			hashsetAddAll(set, user.getJobOwnerExpressionsProperty());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}


	@Override
	public void setMigrationCreateProperty(boolean trueOrFalse) {
		throw new NoSuchMethodError();
	}


	@Override
	public void setMigrationPerformProperty(boolean trueOrFalse) {
		throw new NoSuchMethodError();
	}


	@Override
	public void setAlarmCommandProperty(boolean trueOrFalse) {
		throw new NoSuchMethodError();
	}


	@Override
	public void setContextFreeCommandProperty(boolean trueOrFalse) {
		throw new NoSuchMethodError();
	}


	@Override
	public void setJobOwnerExpressionsProperty(String job_owner_expressions) {
		throw new NoSuchMethodError();
	}


	@Override
	public void setJobOwnerRootEditProperty(boolean trueOrFalse) {
		throw new NoSuchMethodError();
	}


	public void setCalendarUpdateAllProperty(boolean trueOrFalse) {
		throw new NoSuchMethodError();
	}


	public void setCalendarUpdateAutoservs(String autoserv_name_tuple) {
		throw new NoSuchMethodError();
	}


	public void setCalendarReadAllProperty(boolean trueOrFalse) {
		throw new NoSuchMethodError();
	}


	public void setCalendarReadAutoservs(String autoserv_name_tuple) {
		throw new NoSuchMethodError();
	}


	/**
	 * Starts the set from the user's own read tuple item, then adds one item per group; how the
	 * items combine is left to UGTupleSet. The other tuple getters below build their sets the same
	 * way.
	 */
	public UGTupleSet getGlobalReadTuple() {
		UGTupleSet set = new UGTupleSet (user.getGlobalReadTupleItem());
		
		for (Group g: this) {
    		set.add(g.getGlobalReadTupleItem());
		}
		
        return set; 
	}


	public UGTupleSet getGlobalUpdateTuple() {

		UGTupleSet set = new UGTupleSet (user.getGlobalUpdateTupleItem());
		
		for (Group g: this) {
    		set.add(g.getGlobalUpdateTupleItem());
		}
		
        return set; 

	}


	public UGTupleSet getGlobalDeleteTuple() {
		UGTupleSet set = new UGTupleSet (user.getGlobalDeleteTupleItem());

		for (Group g: this) {
    		set.add(g.getGlobalDeleteTupleItem());
		}
		
        return set; 

	}


	public UGTupleSet getCalendarReadTuple() {
		UGTupleSet set = new UGTupleSet (user.getCalendarReadTupleItem());

		for (Group g: this) {
			set.add(g.getCalendarReadTupleItem());
		}
		
        return set; 

	}


	public UGTupleSet getCalendarUpdateTuple() {
		UGTupleSet set = new UGTupleSet (user.getCalendarUpdateTupleItem());

		for (Group g: this) {
			set.add(g.getCalendarUpdateTupleItem());
		}
		
        return set; 

	}


	public UGTupleSet getMachineEditTuple() {
		UGTupleSet set = new UGTupleSet (user.getMachineEditTupleItem());

		for (Group g: this) {
			set.add(g.getMachineEditTupleItem());
		}
		
        return set; 
		
	}


	public UGTupleSet getMachineUseTuple() {
		UGTupleSet set = new UGTupleSet (user.getMachineUseTupleItem());

		for (Group g: this) {
			set.add(g.getMachineUseTupleItem());
		}
		
        return set; 

	}		
	
	// Unsupported get and set routines
	
	@Override
	public void setGlobalDeleteTupleItem(UGTupleItem globalDeleteTupleItem) {
		throw new NoSuchMethodError();
	}


	@Override
	public void setGlobalReadTupleItem(UGTupleItem globalReadTupleItem) {
		throw new NoSuchMethodError();
	}


	@Override
	public void setGlobalUpdateTupleItem(UGTupleItem globalUpdateTupleItem) {
		throw new NoSuchMethodError();
	}


	/**
	 * The getters for single tuple items also throw; combined values come only from
	 * getGlobalReadTuple and the other set-building getters above.
	 */
	@Override
	public UGTupleItem getGlobalDeleteTupleItem() {
		throw new NoSuchMethodError();
	}


	@Override
	public UGTupleItem getGlobalReadTupleItem() {
		throw new NoSuchMethodError();
	}


	@Override
	public UGTupleItem getGlobalUpdateTupleItem() {
		throw new NoSuchMethodError();
	}


	@Override
	public void setCalendarReadTupleItem(UGTupleItem calendarReadTupleItem) {
		throw new NoSuchMethodError();
	}


	@Override
	public void setCalendarUpdateTupleItem(UGTupleItem calendarUpdateTupleItem) {
		throw new NoSuchMethodError();
	}


	public UGTupleItem getCalendarDeleteTupleItem() {
		throw new NoSuchMethodError();
	}


	@Override
	public UGTupleItem getCalendarReadTupleItem() {
		throw new NoSuchMethodError();
	}


	@Override
	public UGTupleItem getCalendarUpdateTupleItem() {
		throw new NoSuchMethodError();
	}


	@Override
	public void setMachineEditTupleItem(UGTupleItem machineEditTupleItem) {
		throw new NoSuchMethodError();
	}


	@Override
	public void setMachineUseTupleItem(UGTupleItem machineUseTupleItem) {
		throw new NoSuchMethodError();
	}


	@Override
	public UGTupleItem getMachineEditTupleItem() {
		throw new NoSuchMethodError();
	}


	@Override
	public UGTupleItem getMachineUseTupleItem() {
		throw new NoSuchMethodError();
	}


	/**
	 * Uses the same rule as the other boolean getters: true if any group grants alarm read access,
	 * else the user's own value.
	 */
	@Override
	public boolean getInstanceAlarmReadProperty() {
		for (Group g: this) {
			if (g.getInstanceAlarmReadProperty()) return true;
		}
		return user.getInstanceAlarmReadProperty();
	}


	@Override
	public boolean getJobAlarmReadProperty() {
		for (Group g: this) {
			if (g.getJobAlarmReadProperty()) return true;
		}
		return user.getJobAlarmReadProperty();
	}


	@Override
	public void setInstanceAlarmReadProperty(boolean trueOrFalse) {
		throw new NoSuchMethodError();
	}


	@Override
	public void setJobAlarmReadProperty(boolean trueOrFalse) {
		throw new NoSuchMethodError();
	}


	/**
	 * Returns the sorted union of the job detail filter names from all groups and the user, in the
	 * same way as the other filter-name getters.
	 */
	@Override
	public String[] getJobDetailFilterNames() {
		SHS set = new SHS();
		try {
			for (Group g: this) {
				hashsetAddAll(set, g.getJobDetailFilterNames());
			}
			hashsetAddAll(set, user.getJobDetailFilterNames());
			return hashset2StringArray(set);
		} finally {
			set.retire();
		}
	}


	@Override
	public void setJobDetailFilterNames(String filter_names) {
		throw new NoSuchMethodError();
	}

}
