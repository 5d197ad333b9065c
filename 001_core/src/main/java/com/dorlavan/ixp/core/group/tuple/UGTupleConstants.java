/*
 * Property key names, grouped by subject (user or group), area (global, calendar, machine) and
 * action. Each action has a triple of ALL, INSTANCES and EXPRS keys, which fits the three key
 * arguments of the UGTupleItem constructor. In that reading, the ALL key holds a "true"/"false"
 * flag for every autoserv, the INSTANCES key a CSV of autoserv names, and the EXPRS key a CSV of
 * name expressions. The class holds only these constants and has no methods.
 */
package com.dorlavan.ixp.core.group.tuple;

/**
 * Every value is the constant's name without the _PROP suffix and with IXP_ in front; for example,
 * USER_GLOBAL_READ_ALL_PROP holds IXP_USER_GLOBAL_READ_ALL.
 */
public class UGTupleConstants {
	
	// FOR CHECKING GLOBAL USER ACCESS
	public static final String USER_GLOBAL_READ_ALL_PROP = "IXP_USER_GLOBAL_READ_ALL";
	/**
	 * The INSTANCES value is a CSV of autoserv names. When UGTupleItem reads it, each name is
	 * upper-cased before it is stored, and a value with no comma is taken as a single name.
	 */
	public static final String USER_GLOBAL_READ_INSTANCES_PROP = "IXP_USER_GLOBAL_READ_INSTANCES";
	/**
	 * The EXPRS value is a CSV of name expressions. UGTupleItem turns each entry into a NameMatch
	 * and keeps the list sorted.
	 */
	public static final String USER_GLOBAL_READ_EXPRS_PROP = "IXP_USER_GLOBAL_READ_EXPRS";
	
	/**
	 * The update keys follow the same ALL/INSTANCES/EXPRS layout as the read keys, so one tuple
	 * for one action is built from three keys that share a stem.
	 */
	public static final String USER_GLOBAL_UPDATE_ALL_PROP = "IXP_USER_GLOBAL_UPDATE_ALL";
	public static final String USER_GLOBAL_UPDATE_INSTANCES_PROP = "IXP_USER_GLOBAL_UPDATE_INSTANCES";
	public static final String USER_GLOBAL_UPDATE_EXPRS_PROP = "IXP_USER_GLOBAL_UPDATE_EXPRS";
	
	public static final String USER_GLOBAL_DELETE_ALL_PROP = "IXP_USER_GLOBAL_DELETE_ALL";
	public static final String USER_GLOBAL_DELETE_INSTANCES_PROP = "IXP_USER_GLOBAL_DELETE_INSTANCES";
	public static final String USER_GLOBAL_DELETE_EXPRS_PROP = "IXP_USER_GLOBAL_DELETE_EXPRS";
	
	/**
	 * The group keys mirror the user keys one for one; only the USER/GROUP part differs. User and
	 * group settings for the same action therefore sit under separate keys and cannot overwrite
	 * each other in one Properties object.
	 */
	public static final String GROUP_GLOBAL_READ_ALL_PROP = "IXP_GROUP_GLOBAL_READ_ALL";
	public static final String GROUP_GLOBAL_READ_INSTANCES_PROP = "IXP_GROUP_GLOBAL_READ_INSTANCES";
	public static final String GROUP_GLOBAL_READ_EXPRS_PROP = "IXP_GROUP_GLOBAL_READ_EXPRS";
	
	public static final String GROUP_GLOBAL_UPDATE_ALL_PROP = "IXP_GROUP_GLOBAL_UPDATE_ALL";
	public static final String GROUP_GLOBAL_UPDATE_INSTANCES_PROP = "IXP_GROUP_GLOBAL_UPDATE_INSTANCES";
	public static final String GROUP_GLOBAL_UPDATE_EXPRS_PROP = "IXP_GROUP_GLOBAL_UPDATE_EXPRS";
	
	public static final String GROUP_GLOBAL_DELETE_ALL_PROP = "IXP_GROUP_GLOBAL_DELETE_ALL";
	public static final String GROUP_GLOBAL_DELETE_INSTANCES_PROP = "IXP_GROUP_GLOBAL_DELETE_INSTANCES";
	public static final String GROUP_GLOBAL_DELETE_EXPRS_PROP = "IXP_GROUP_GLOBAL_DELETE_EXPRS";

	// FOR CHECKING CALENDAR ACCESS
	public static final String USER_CALENDAR_READ_ALL_PROP = "IXP_USER_CALENDAR_READ_ALL";
	/**
	 * The calendar keys repeat the global pattern with CALENDAR in place of GLOBAL, giving three
	 * actions times three keys for each subject.
	 */
	public static final String USER_CALENDAR_READ_INSTANCES_PROP = "IXP_USER_CALENDAR_READ_INSTANCES";
	public static final String USER_CALENDAR_READ_EXPRS_PROP = "IXP_USER_CALENDAR_READ_EXPRS";
	
	public static final String USER_CALENDAR_UPDATE_ALL_PROP = "IXP_USER_CALENDAR_UPDATE_ALL";
	public static final String USER_CALENDAR_UPDATE_INSTANCES_PROP = "IXP_USER_CALENDAR_UPDATE_INSTANCES";
	public static final String USER_CALENDAR_UPDATE_EXPRS_PROP = "IXP_USER_CALENDAR_UPDATE_EXPRS";
	
	public static final String USER_CALENDAR_DELETE_ALL_PROP = "IXP_USER_CALENDAR_DELETE_ALL";
	public static final String USER_CALENDAR_DELETE_INSTANCES_PROP = "IXP_USER_CALENDAR_DELETE_INSTANCES";
	public static final String USER_CALENDAR_DELETE_EXPRS_PROP = "IXP_USER_CALENDAR_DELETE_EXPRS";
	
	public static final String GROUP_CALENDAR_READ_ALL_PROP = "IXP_GROUP_CALENDAR_READ_ALL";
	public static final String GROUP_CALENDAR_READ_INSTANCES_PROP = "IXP_GROUP_CALENDAR_READ_INSTANCES";
	public static final String GROUP_CALENDAR_READ_EXPRS_PROP = "IXP_GROUP_CALENDAR_READ_EXPRS";
	
	public static final String GROUP_CALENDAR_UPDATE_ALL_PROP = "IXP_GROUP_CALENDAR_UPDATE_ALL";
	public static final String GROUP_CALENDAR_UPDATE_INSTANCES_PROP = "IXP_GROUP_CALENDAR_UPDATE_INSTANCES";
	public static final String GROUP_CALENDAR_UPDATE_EXPRS_PROP = "IXP_GROUP_CALENDAR_UPDATE_EXPRS";
	
	public static final String GROUP_CALENDAR_DELETE_ALL_PROP = "IXP_GROUP_CALENDAR_DELETE_ALL";
	public static final String GROUP_CALENDAR_DELETE_INSTANCES_PROP = "IXP_GROUP_CALENDAR_DELETE_INSTANCES";
	public static final String GROUP_CALENDAR_DELETE_EXPRS_PROP = "IXP_GROUP_CALENDAR_DELETE_EXPRS";
	
	// FOR CHECKING MACHINE ACCESS
	public static final String USER_MACHINE_EDIT_ALL_PROP = "IXP_USER_MACHINE_EDIT_ALL";
	/**
	 * Machine access has two actions, EDIT and USE, instead of read, update and delete. Each
	 * subject therefore has six machine keys rather than nine.
	 */
	public static final String USER_MACHINE_EDIT_INSTANCES_PROP = "IXP_USER_MACHINE_EDIT_INSTANCES";
	public static final String USER_MACHINE_EDIT_EXPRS_PROP = "IXP_USER_MACHINE_EDIT_EXPRS";

	public static final String USER_MACHINE_USE_ALL_PROP = "IXP_USER_MACHINE_USE_ALL";
	public static final String USER_MACHINE_USE_INSTANCES_PROP = "IXP_USER_MACHINE_USE_INSTANCES";
	public static final String USER_MACHINE_USE_EXPRS_PROP = "IXP_USER_MACHINE_USE_EXPRS";
	
	public static final String GROUP_MACHINE_EDIT_ALL_PROP = "IXP_GROUP_MACHINE_EDIT_ALL";
	public static final String GROUP_MACHINE_EDIT_INSTANCES_PROP = "IXP_GROUP_MACHINE_EDIT_INSTANCES";
	public static final String GROUP_MACHINE_EDIT_EXPRS_PROP = "IXP_GROUP_MACHINE_EDIT_EXPRS";
	
	public static final String GROUP_MACHINE_USE_ALL_PROP = "IXP_GROUP_MACHINE_USE_ALL";
	public static final String GROUP_MACHINE_USE_INSTANCES_PROP = "IXP_GROUP_MACHINE_USE_INSTANCES";
	public static final String GROUP_MACHINE_USE_EXPRS_PROP = "IXP_GROUP_MACHINE_USE_EXPRS";
	
}
