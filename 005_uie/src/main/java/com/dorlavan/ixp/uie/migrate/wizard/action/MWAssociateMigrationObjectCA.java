/*
 * Records on the wizard's current migration two things from the loaded site's job tree: which jobs
 * are level-0, and which jobs are missing from the wizard's job-name array under the target
 * AUTOSERV. The global variable and calendar lists are set to empty lists.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** attaches job lists, calendar lists and variables to the current migration */
public class MWAssociateMigrationObjectCA extends MWChecklistAction
{
	public MWAssociateMigrationObjectCA(MigrateWizard w)
	{
		super(w,"Associating migration objects");
	}
	public boolean performx()
	{
		associateMigrationObjects(wizard);
		return true;
	}
	private static void associateMigrationObjects(MigrateWizard wizard)
	{
		Migration m = wizard.getCurrentMigration();

		Site site = IxpJUI.getInstance(IxpUI.getInstance()).getSite();

		Job[] allFilteredJobs = site.getJobTree();
		HashSet<String> excludedJobNames = new HashSet<String>();
		for(Job job:allFilteredJobs)
		{
			// A job named A with target T is looked up as A^T. Arrays.binarySearch needs an array
			// sorted in natural order. A negative index means the name was not found, so the job's
			// full name is collected.
			String fullNameToCheck = job.getName()+"^"+wizard.getTargetAUTOSERV();
			int index = Arrays.binarySearch(wizard.getAllJobNames(),fullNameToCheck);
			if(index<0)
			{
				excludedJobNames.add(job.getFullName());
			}
		}
		ArrayList<String> level0JobList = new ArrayList<String>();
		for(Job job:site.getJobTree())
		{
			if(job.isLevel0())
			{
				level0JobList.add(job.getFullName());
			}
		}
		GlobalVariable[] gva = new GlobalVariable[0];
		java.util.ArrayList<GlobalVariable> glist = new java.util.ArrayList<GlobalVariable>();
		for(GlobalVariable gv:gva)
		{
			glist.add(gv);
		}
		ArrayList<String> calList = new ArrayList<String>();
		m.setLevel0JobList(level0JobList);
		m.setAllJobSet(excludedJobNames);
		m.setGlobalVariableList(glist);
		m.setCalendarNameList(calList);
	}
}
