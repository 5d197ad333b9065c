/*
 * Holds the current site's jobs for a two-column table showing the AUTOSERV of each job's instance
 * and the job name. refreshJobList fills jobList from the site's job tree in sorted order. On that
 * path it does not fire a change itself, and PreCJobTable fires one after calling it.
 */
package com.dorlavan.ixp.uie.migrate.preconversion.table;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

//**********************************************************
/**
* PreCJobTableModel
*/
public class PreCJobTableModel extends AbstractTableModel
{
	//------------------------------------------------------
	/**
	* Constructor
	*/
	public PreCJobTableModel(MigrateWizard wizard)
	{
		super();
		this.wizard = wizard;
	}

	//------------------------------------------------------
	/**
	* Reloads the table's list of jobs from the current site,
	* sorted by AUTOSERV and job name.
	*/
	public void refreshJobList()
	{
		// With no current migration the list is emptied and the change is fired here, so the table
		// shows no rows.
		if (wizard.getCurrentMigration()==null)
		{
			jobList.clear();
			fireTableDataChanged();
			return;
		}
		Job[] jobs = IxpJUI.getInstance(IxpUI.getInstance()).getSite().getJobTree();
		// Sorts the array that getJobTree returned in place, first by the instance's AUTOSERV and
		// then by job name. For example, jobs B on A1, A on A2 and C on A1 become A1/B, A1/C,
		// A2/A.
		Arrays.sort(jobs, new Comparator<Job>(){
			public int compare(Job job1, Job job2)
			{
				String job1Autoserv = job1.getInstance().getAUTOSERV();
				String job2Autoserv = job2.getInstance().getAUTOSERV();
				if (job1Autoserv.equals(job2Autoserv)) return job1.getName().compareTo(job2.getName());
				else return job1Autoserv.compareTo(job2Autoserv);
			}
		});
		// The list is rebuilt in place because the field is final.
		jobList.clear();
		for (Job job: jobs) jobList.add(job);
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
		return jobList.size();
	}

	//------------------------------------------------------
	/**
	* First column is the AUTOSERV of the job's instance and
	* the second is the name of the job.
	*/
	@Override
	public Object getValueAt(int row, int col)
	{
		// Both columns read the Job each time, so the cells follow later changes to the job's
		// instance or name until the next refresh.
		if (col==0) return jobList.get(row).getInstance().getAUTOSERV();
		else if (col==1) return jobList.get(row).getName();
		return "<unknown>";
	}

	//------------------------------------------------------
	public String getColumnName(int col) {return COLUMN_NAMES[col];}

	//######################################################
	// Private Data
	//######################################################
	private final MigrateWizard wizard;
	private static final String[] COLUMN_NAMES = new String[]{"","Job"};
	private final ArrayList<Job> jobList = new ArrayList<>();
}
//##########################################################
