/*
 * Lists the jobs excluded from the wizard's current migration package. init fetches the exclusion
 * Properties from MigrateUtil.getExcludedProps, through UIPost, for the current user and package
 * ID. It then copies each key except one into jobNameList. Each row shows the wizard's source
 * AUTOSERV beside a job name.
 */
package com.dorlavan.ixp.uie.migrate.preconversion.table;

import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.ArrayList;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

//**********************************************************
/**
* PreCExclusionTableModel
*/
public class PreCExclusionTableModel extends AbstractTableModel
{
	//------------------------------------------------------
	/**
	* Constructor
	*/
	public PreCExclusionTableModel(MigrateWizard wizard)
	{
		this.wizard = wizard;
	}

	//------------------------------------------------------
	/**
	* Initializes the exclusion list model data by retrieving
	* the list of excluded jobs for the current migration package.
	*/
	boolean init()
	{
		// Without a current migration there is no package to query, so the list is emptied
		// instead.
		if (wizard.getCurrentMigration()==null)
		{
			jobNameList.clear();
			fireTableDataChanged();
			return true;
		}
		IxpUI ui = IxpUI.getInstance();
		Properties exclusionList = (Properties)UIPost.post(ui, MigrateUtil.class, "getExcludedProps",
			new Object[]{ui.getUser(),wizard.getPackageID()}, "Loading exclusion list", null,
			"Loading exclusion list failed", new Properties());
		// This key comes back in the returned properties and is removed here, so it never appears
		// as a row.
		exclusionList.remove("excluded^^items");
		jobNameList.clear();
		// Properties is hash-based, so rows follow the key iteration order and are not sorted.
		for (Object obj: exclusionList.keySet()) jobNameList.add(obj.toString());
		fireTableDataChanged();
		return true;
	}

	//------------------------------------------------------
	/**
	* Clears the table.
	*/
	void clear()
	{
		jobNameList.clear();
		fireTableDataChanged();
	}

	//------------------------------------------------------
	@Override
	public int getColumnCount()
	{
		return 2;
	}

	//------------------------------------------------------
	@Override
	public int getRowCount()
	{
		return jobNameList.size();
	}

	//------------------------------------------------------
	@Override
	public Object getValueAt(int row, int col)
	{
		String jobName = jobNameList.get(row);
		// Column 0 shows the same source AUTOSERV on every row. It is read from the wizard at
		// display time, not stored.
		if (col==0) return wizard.getSourceAUTOSERV();
		else if (col==1) return jobName;
		return "<unknown>";
	}

	//------------------------------------------------------
	public String getColumnName(int col) {return COLUMN_NAMES[col];}

	//------------------------------------------------------
	public ArrayList<String> getExcludedJobNameList() {return jobNameList;}

	//######################################################
	// Private Data
	//######################################################
	private final MigrateWizard wizard;
	/**
	 * Final, and handed out by getExcludedJobNameList, so it is cleared and refilled in place and
	 * never replaced.
	 */
	private final ArrayList<String> jobNameList = new ArrayList<>();
	private static final String[] COLUMN_NAMES = new String[]{"","Job"};
}
//##########################################################
