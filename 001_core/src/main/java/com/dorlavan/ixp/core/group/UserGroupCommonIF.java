package com.dorlavan.ixp.core.group;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

import java.io.Serializable;

/**
 * Serializable set of access settings shared by users and groups: filter name lists, tuple items
 * and boolean privileges.
 */
public interface UserGroupCommonIF extends Serializable {
	String getName();
	
	String [] getJobModifyFilterNames();
	/**
	 * Filter name setters take one comma-separated string and getters return it as an array of
	 * names.
	 */
	void setJobModifyFilterNames(String csv);
	
	String [] getJobReadFilterNames();
	void setJobReadFilterNames(String csv);
	
	// Job Override Filter Operations
	String [] getJobOverrideFilterNames();
	/**
	 * The getters feed UGUtil's access checks; a single site-only or instance-only name there
	 * means no access.
	 */
	void setJobOverrideFilterNames(String csv);
	
	// Job New Filter Operations
	String [] getJobInsertFilterNames();
	void setJobInsertFilterNames(String csv);
	
	// Job Delete Filter Operations
	String [] getJobDeleteFilterNames();
	void setJobDeleteFilterNames(String csv);
	
	// Job Control Filter Operations
	String [] getJobControlFilterNames();
	void setJobControlFilterNames(String csv);
	
	// Job Command Filter Operations
	String [] getJobCommandFilterNames();
	void setJobCommandFilterNames(String csv);
	
	// JOB alarm close/acknowledge Filter Operations
	String [] getJobAlarmCloseFilterNames();
	void setJobAlarmCloseFilterNames(String csv);
	
	String [] getJobAlarmAcknowledgeFilterNames();
	void setJobAlarmAcknowledgeFilterNames(String csv);
	
	// Instance  alarm close/acknowledge Filter Operations
	String [] getInstanceAlarmCloseFilterNames();
	void setInstanceAlarmCloseFilterNames(String csv);
	
	String [] getInstanceAlarmAcknowledgeFilterNames();
	void setInstanceAlarmAcknowledgeFilterNames(String csv);
	
	// global resources: read tuple
	UGTupleItem getGlobalReadTupleItem();
	void setGlobalReadTupleItem(UGTupleItem item);
	
	// global resources: modify tuple
	UGTupleItem getGlobalUpdateTupleItem();
	void setGlobalUpdateTupleItem(UGTupleItem item);

	// global resources: delete tuple
	UGTupleItem getGlobalDeleteTupleItem();
	void setGlobalDeleteTupleItem(UGTupleItem item);

	// calendar resources: read tuple
	UGTupleItem getCalendarReadTupleItem();
	void setCalendarReadTupleItem(UGTupleItem item);
	
	// calendar resources: modify tuple
	UGTupleItem getCalendarUpdateTupleItem();
	void setCalendarUpdateTupleItem(UGTupleItem item);
	
	// resource partition: MACHINE TUPLE
	UGTupleItem getMachineEditTupleItem();
	void setMachineEditTupleItem(UGTupleItem item);

	// resource partition: MACHINE TUPLE
	UGTupleItem getMachineUseTupleItem();
	void setMachineUseTupleItem(UGTupleItem item);
	
	// apps special privs
	boolean getJobOwnerRootEditProperty();
	/**
	 * When true, hasAnyOwnerUpdateAccess grants access without looking at the owner expressions.
	 */
	void setJobOwnerRootEditProperty(boolean value);
	
	// apps special privs
	void setJobOwnerExpressionsProperty(String csv) ;
	String [] getJobOwnerExpressionsProperty();
	
	boolean getContextFreeCommandProperty();
	/**
	 * Any one of this flag, the alarm command flag or job command filters is enough for
	 * hasUserCommandAccess.
	 */
	void setContextFreeCommandProperty(boolean value);
	
	boolean getMigrationCreateProperty();
	void setMigrationCreateProperty(boolean value);
	
	boolean getMigrationPerformProperty();
	void setMigrationPerformProperty(boolean value);	
	
	boolean getAlarmCommandProperty();
	void setAlarmCommandProperty(boolean value);
	
	/** Job Log Read authority access */
	boolean getJobLogReadProperty();
	void setJobLogReadProperty(boolean value);
	
	/** Job Script Read authority access */
	boolean getJobScriptReadProperty();
	void setJobScriptReadProperty(boolean value);
	
	/** Job Alarm Read authority access */
	boolean getJobAlarmReadProperty();
	void setJobAlarmReadProperty(boolean value);
	
	/** Instance and Alarm Read authority access */
	boolean getInstanceAlarmReadProperty();
	void setInstanceAlarmReadProperty(boolean value);
	
	// Job Detail Filters
	String [] getJobDetailFilterNames();
	void setJobDetailFilterNames(String csv);
		
	
}
