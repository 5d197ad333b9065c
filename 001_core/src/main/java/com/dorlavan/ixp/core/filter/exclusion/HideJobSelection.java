package com.dorlavan.ixp.core.filter.exclusion;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.config.DirectoryConfigData;
import com.dorlavan.ixp.core.config.FileConfigData;
import com.dorlavan.ixp.core.config.SuffixAcceptor;
import com.dorlavan.ixp.core.config.concrete.HideJobSelectionConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.user.User;

import java.io.File;
import java.io.Serializable;
import java.util.Properties;
import java.util.TreeSet;

/**
 * This class is used to hold the properties of a named hide selection criteria.
 */

public class HideJobSelection extends Properties implements Serializable, Comparable<HideJobSelection>
{
	/**
	 * Static constructor: creates the hide directory when running in the daemon.
	 */

	static
	{
		// Only the daemon process creates the hide directory; other processes loading this class
		// leave the file system untouched.
		if ( IxpDaemon.isIxpDaemon() )
		{
			// If the "ixp.home" system property is unset, the string concatenation yields a path
			// beginning with "null", so the directory is created relative to the working
			// directory.
			String hide_dir = System.getProperty
				( "ixp.home" )
			+ java.io.File.separator + "etc"
			+ java.io.File.separator + "hide";

			java.io.File d = new java.io.File ( hide_dir );
			// The return value is ignored; an existing directory or a failed creation is not
			// reported here.
			d.mkdirs();
		}
	}

	/**
	 * JobSelection criteria property keys
	 */

	public static String NAME 		   = "IXP_HIDE_JOB_NAME";
	/**
	 * Each job status has a paired DAYS and ENABLED key, and both are stored as plain strings in
	 * this Properties object.
	 */
	public static String ALL_STATUS_DAYS 	   = "IXP_HIDE_JOB_ALL_STATUS_DAYS";
	public static String ALL_STATUS_ENABLED    = "IXP_HIDE_JOB_ALL_STATUS_ENABLED";
	public static String ACTIVATED_DAYS        = "IXP_HIDE_JOB_ACTIVATED_DAYS";
	public static String ACTIVATED_ENABLED     = "IXP_HIDE_JOB_ACTIVATED_ENABLED";
	public static String FAILURE_DAYS	   = "IXP_HIDE_JOB_FAILURE_DAYS";
	public static String FAILURE_ENABLED 	   = "IXP_HIDE_JOB_FAILURE_ENABLED";
	public static String INACTIVE_DAYS         = "IXP_HIDE_JOB_INACTIVE_DAYS";
	public static String INACTIVE_ENABLED      = "IXP_HIDE_JOB_INACTIVE_ENABLED";
	public static String ON_HOLD_DAYS 	   = "IXP_HIDE_JOB_ON_HOLD_DAYS";
	public static String ON_HOLD_ENABLED 	   = "IXP_HIDE_JOB_ON_HOLD_ENABLED";
	public static String ON_ICE_DAYS 	   = "IXP_HIDE_JOB_ON_ICE_DAYS";
	public static String ON_ICE_ENABLED 	   = "IXP_HIDE_JOB_ON_ICE_ENABLED";
	public static String PEND_MACHINE_DAYS 	   = "IXP_HIDE_JOB_PEND_MACHINE_DAYS";
	public static String PEND_MACHINE_ENABLED  = "IXP_HIDE_JOB_PEND_MACHINE_ENABLED";
	public static String QUE_WAIT_DAYS  	   = "IXP_HIDE_JOB_QUE_WAIT_DAYS";
	public static String QUE_WAIT_ENABLED 	   = "IXP_HIDE_JOB_QUE_WAIT_ENABLED";
	public static String RESTART_DAYS 	   = "IXP_HIDE_JOB_RESTART_DAYS";
	public static String RESTART_ENABLED 	   = "IXP_HIDE_JOB_RESTART_ENABLED";
	public static String RESWAIT_DAYS 	   = "IXP_HIDE_JOB_RESWAIT_DAYS";
	public static String RESWAIT_ENABLED 	   = "IXP_HIDE_JOB_RESWAIT_ENABLED";
	public static String RUNNING_DAYS 	   = "IXP_HIDE_JOB_RUNNING_DAYS";
	public static String RUNNING_ENABLED 	   = "IXP_HIDE_JOB_RUNNING_ENABLED";
	public static String STARTING_DAYS 	   = "IXP_HIDE_JOB_STARTING_DAYS";
	public static String STARTING_ENABLED 	   = "IXP_HIDE_JOB_STARTING_ENABLED";
	public static String SUCCESS_DAYS 	   = "IXP_HIDE_JOB_SUCCESS_DAYS";
	public static String SUCCESS_ENABLED 	   = "IXP_HIDE_JOB_SUCCESS_ENABLED";
	public static String TERMINATED_DAYS 	   = "IXP_HIDE_JOB_TERMINATED_DAYS";
	public static String TERMINATED_ENABLED    = "IXP_HIDE_JOB_TERMINATED_ENABLED";
	public static String WAIT_REPLY_DAYS 	   = "IXP_HIDE_JOB_WAIT_REPLY_DAYS";
	public static String WAIT_REPLY_ENABLED    = "IXP_HIDE_JOB_WAIT_REPLY_ENABLED";
	public static String NOEXEC_DAYS 	   = "IXP_HIDE_JOB_NOEXEC_DAYS";
	public static String NOEXEC_ENABLED 	   = "IXP_HIDE_JOB_NOEXEC_ENABLED";

	public static String MACHINES		   = "IXP_HIDE_JOB_MACHINES";
	public static String OWNERS		   = "IXP_HIDE_JOB_OWNERS";
	public static String EMPTY_BOXES   = "IXP_HIDE_JOB_EMPTY_BOXES";
	public static String SLEEP_JOBS    = "IXP_HIDE_JOB_SLEEP_JOBS";

	/**
	 * Save a named HideJobSelection.
	 * @param user the IXP user account.
	 * @param hideJobFilter the hide selection to save.
	 * @throws IxpSecurityException if user does not have admin
	 * privileges.
	 */

	public static Boolean save ( User user, HideJobSelection hideJobFilter )
	throws IxpException
	{
		// The privilege check comes before any config object is built, so an unauthorized call
		// writes nothing.
		if ( ! user.getIxpAdminPrivilegeB() )
		{
			throw ( new IxpSecurityException
				( "Unauthorized operation" ) );
		}

		HideJobSelectionConfigData stored_data =
			new HideJobSelectionConfigData ( hideJobFilter );

		// The selection is passed both to the constructor and to saveProperties, so the same
		// properties both identify the stored entry and supply its content.
		stored_data.saveProperties ( user, hideJobFilter );

		// The method either returns true or throws; it never returns false.
		return ( new Boolean ( true ) );
	}

	/**
	 * Remove a named HideJobSelection.
	 * @param user the IXP user account.
	 * @param hideJobFilter the hide selection to remove.
	 * @throws IxpSecurityException if user does not have admin
	 * privileges.
	 */

	public static Boolean remove ( User user, HideJobSelection hideJobFilter )
	throws IxpException
	{
		if ( ! user.getIxpAdminPrivilegeB() )
		{
			throw ( new IxpSecurityException
				( "Unauthorized operation" ) );
		}

		HideJobSelectionConfigData stored_data =
			new HideJobSelectionConfigData ( hideJobFilter );

		stored_data.remove ( user );

		return ( new Boolean ( true ) );
	}

	/**
	 * Retrieve a TreeSet containing all of the saved hide selections.
	 * @param user the IXP User object.
	 * @return a TreeSet containing all saved hide selections.
	 */

	public static TreeSet<HideJobSelection> getAll ( User user )
	throws IxpException
	{
		// Only files ending in ".conf" under etc/hide/ are read back as selections.
		SuffixAcceptor suffixAcceptor = new SuffixAcceptor ( ".conf" );

		DirectoryConfigData savedFilters = new DirectoryConfigData
			( "etc/hide/" );

		TreeSet<FileConfigData> saved_filters_list = savedFilters
			.getConfigDataList ( user, suffixAcceptor );

		TreeSet<HideJobSelection> saved_connects = new TreeSet<HideJobSelection>();

		for ( FileConfigData fileConfigData : saved_filters_list )
		{
			// File contents are read with the internal user rather than the caller, while the
			// directory listing above uses the caller.
			Properties p = fileConfigData
				.getContentAsProperties ( User.getInternal() );
			HideJobSelection h = new HideJobSelection ( p );
			// The TreeSet orders by name, so two files with the same NAME value (or both without
			// one) collapse into a single entry.
			saved_connects.add ( h );
		}

		return ( saved_connects );
	}

	/**
	 * Constructor creating an empty selection.
	 */

	public HideJobSelection ()
	{
		super();
	}

	/**
	 * Constructor using Properties to specify content.
	 */

	public HideJobSelection ( Properties content )
	{
		super();
		// The given properties are copied into this object at construction, and later changes to
		// the argument are not seen here.
		this.putAll ( content );
	}

	/**
	 * @return Return the name of this JobSelection.
	 */

	public String getName()
	{
		// A missing name returns "" instead of null, so compareTo never fails on an unnamed
		// selection.
		return ( getProperty ( NAME, "" ) );
	}

	public int compareTo ( HideJobSelection o )
	{
		return ( getName().compareTo( o.getName() ) );
	}
}
