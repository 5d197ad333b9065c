/*
 * Supplies a three-column Swing table of host and profile pairs for the wizard's current
 * migration. init reads a remote preconversion.jil file using the wizard's user and package ID,
 * extracts its profiles into a sorted set and copies them into an array that every table callback
 * reads. clear empties both and notifies listeners.
 */
package com.dorlavan.ixp.uie.migrate.preconversion.table;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.migrate.MigrateIOUtil;
import com.dorlavan.ixp.core.migrate.MigrateJilUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

public class PreCProfileTableModel extends AbstractTableModel
{
	private static final String[] COLUMN_NAMES = new String[]{"", "Host",
	        "Profile"};

	private String[] profiles;

	private final TreeSet<String> profileSet;

	private final MigrateWizard wizard;

	public PreCProfileTableModel(MigrateWizard wizard)
	{
		super();
		
		this.profiles = new String[]{};
		this.profileSet = new TreeSet<String>();
		this.wizard = wizard;
	}

	void clear()
	{
		this.profiles = new String[]{};
		this.profileSet.clear();
		this.fireTableDataChanged();
	}

	/**
	 * Returns false after printing the trace when loading throws IxpException, and the table keeps
	 * whatever rows it showed before.
	 */
	boolean init()
	{
		try
		{
			return this.initx();
		}
		catch(IxpException ixpe)
		{
			ixpe.printStackTrace();
		}
		return false;
	}

	private boolean initx() throws IxpException
	{
		if(wizard.getCurrentMigration() == null)
		{
			this.clear();
			return true;
		}

		final IxpUI ixpUI = IxpUI.getInstance();

		boolean v;
		TreeSet<String> tmpProfileSet = new TreeSet<String>();

		this.wizard.getTargetAUTOSERV();
		String migrationFile = "preconversion.jil";
		v = MigrateIOUtil.migrationFileExistsRemote(ixpUI,
		        this.wizard.getUser(), this.wizard.getPackageID(),
		        migrationFile);
		// When the file is absent the temporary set stays empty, so the table is emptied rather
		// than left showing old rows.
		if(v)
		{
			String jil = MigrateIOUtil.readMigrationFileRemote(
			        ixpUI,
			        this.wizard.getUser(),
			        this.wizard.getPackageID(),
			        migrationFile);
			tmpProfileSet = MigrateJilUtil.getProfiles(jil);
			// Returning here leaves the existing rows untouched.
			if(tmpProfileSet == null)
			{
				return false;
			}
		}

		this.profileSet.clear();
		this.profileSet.addAll(tmpProfileSet);
		// The TreeSet drops duplicates and sorts, so rows appear in string order, and getRowCount
		// and getValueAt both read this array.
		this.profiles = this.profileSet.toArray(new String[]{});
		this.fireTableDataChanged();

		return true;
	}

	@Override
	public int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	@Override
	public int getRowCount()
	{
		return this.profiles.length;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		// Each entry holds a host and a profile joined by " @ ", so "hostA @ p1" yields "hostA"
		// for column 1 and "p1" for column 2.
		String s[] = this.profiles[row].split(" @ ");
		if(column == 0)
		{
			// the first column shows the source server
			return this.wizard.getSourceAUTOSERV();
		}
		else if(column == 1)
		{
			return s[0];
		}
		else if(column == 2)
		{
			return s[1];
		}
		return "<unknown>";
	}

	@Override
	public String getColumnName(int column)
	{
		return COLUMN_NAMES[column];
	}
}
