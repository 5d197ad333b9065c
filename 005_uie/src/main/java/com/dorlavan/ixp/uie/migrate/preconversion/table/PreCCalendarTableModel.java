/*
 * Builds a sorted list of calendar entries that the site's jobs refer to, and serves it to a
 * two-column table. init collects each job's full name and asks IxpDaemon.getCalendarSet, through
 * UIPost, for the calendar set. It stores the result sorted and de-duplicated by a TreeSet in
 * calendars. getValueAt then splits each entry into a three-character tail and a name.
 */
package com.dorlavan.ixp.uie.migrate.preconversion.table;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

//**********************************************************
/**
* PreCCalendarTableModel
*/
public class PreCCalendarTableModel extends AbstractTableModel
{
	//------------------------------------------------------
	/**
	* Constructor
	*/
	public PreCCalendarTableModel(MigrateWizard wizard)
	{
		super();
		calendars = new String[0];
		this.wizard = wizard;
	}

	//------------------------------------------------------
	/**
	* Refreshes the gui data. Always returns true.
	*/
	boolean init()
	{
		// With no current migration the table is emptied and no remote call is made.
		if (wizard.getCurrentMigration()==null)
		{
			calendars = new String[0];
			fireTableDataChanged();
			return true;
		}
		IxpUI ui = IxpUI.getInstance();
		Job[] jobs = IxpJUI.getInstance(ui).getSite().getJobTree();
		TreeSet<String> calendarSet = new TreeSet<>();
		ArrayList jobNameList = new ArrayList();
		for (int i=0;i<jobs.length;i++) jobNameList.add(jobs[i].getFullName());
		HashSet<String> set = (HashSet<String>) UIPost.post(ui, IxpDaemon.class, "getCalendarSet", new Object[]{jobNameList},
			"Loading calendar references", null, "Loading calendar references failed", new HashSet<String>());
		calendarSet.addAll(set);
		// The job count is checked only after the remote call. With no jobs the table is emptied
		// even if the returned set had entries.
		if (jobNameList.size()==0)
		{
			calendars = new String[0];
			fireTableDataChanged();
			return true;
		}
		calendars = calendarSet.toArray(new String[0]);
		fireTableDataChanged();
		return true;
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
		return calendars.length;
	}

	//------------------------------------------------------
	@Override
	public Object getValueAt(int row, int col)
	{
		String calWithSuffix = calendars[row];
		// Each entry is read as a name, one separator character and a three-character suffix. For
		// example, "PAYDAY_ABC" (10 characters) gives the name "PAYDAY" and column 0 "ABC".
		// Entries shorter than four characters would make substring throw.
		String calName = calWithSuffix.substring(0,calWithSuffix.length()-4);
		if (col==0) return calWithSuffix.substring(calWithSuffix.length()-3);
		else if (col==1) return calName;
		return "<unknown>";
	}

	//------------------------------------------------------
	public String getColumnName(int col) {return COLUMN_NAMES[col];}

	//######################################################
	// Private Data
	//######################################################
	private final MigrateWizard wizard;
	/**
	 * Sorted copy of the TreeSet from the last init, and the row index maps straight into it.
	 */
	private String[] calendars;
	private static final String[] COLUMN_NAMES = new String[]{"","Calendar"};
}
//##########################################################
