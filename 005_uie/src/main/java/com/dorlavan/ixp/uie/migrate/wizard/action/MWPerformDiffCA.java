/*
 * Checks whether the job stream has changed since the package was made. It rebuilds the set of
 * full job names whose name^target AUTOSERV is absent from the wizard's sorted job-name array, as
 * MWAssociateMigrationObjectCA does. It then fetches the package's job name set through UIPost and
 * shows a rebuild notice when the two sets differ; the step succeeds even after showing the
 * notice.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;
import com.dorlavan.ixp.uie.migrateold.MigratePrepUI;

import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class MWPerformDiffCA extends MWChecklistAction
{
	public MWPerformDiffCA(MigrateWizard w)
	{
		super(w,"Performing diff");
	}
	public boolean performx()
	{
		try
		{
			IxpUI ixpUI = IxpUI.getInstance();
			Job[] allCurrentFilteredJobs = IxpJUI.getInstance(ixpUI).getSite().getJobTree();
			HashSet<String> excludedJobNames = new HashSet<String>();
			for(Job job:allCurrentFilteredJobs)
			{
				String fullNameToCheck = job.getName()+"^"+wizard.getTargetAUTOSERV();
				int index = Arrays.binarySearch(wizard.getAllJobNames(),fullNameToCheck);
				if(index<0)
				{
					excludedJobNames.add(job.getFullName());
				}
			}
			String packageID = wizard.getCurrentMigration().getPackageID();
			HashSet<String> originalJobs =
				(HashSet<String>)UIPost.post(	ixpUI,MigrateUtil.class,"getJobNameList",
												new Object[]{ixpUI.getUser(),packageID},
												"Retrieving original job list:"+packageID,null,
												"Unable to retrieve original job list:"+packageID,null);
			// A null from the post fails the step before any comparison is made.
			if(originalJobs==null)return false;

			URL iconURL = MigratePrepUI.class.getClassLoader().getResource("com/dorlavan/ixp/uie/icon/24x24/plain/replace2.png");
			String message = "<html><body width=500><p>"+
					 "<br><br>"+
					 "The job stream has changed since the migration package was created.<br>"+
					 "<br>"+
					 "Select Rebuild  from the tool bar if you want to rebuild the package."+
					 "<br><br><br>"+
					 "</p></body></html>";

			// HashSet equality compares contents only, so the same names in any order count as
			// unchanged.
			if(!originalJobs.equals(excludedJobNames))
			{
				OptionPane.showInternalMessageDialog(wizard.getContentPane(),message);
			}
			return true;
		}
		catch(ThreadDeath td)
		{
			throw td;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			wizard.setCurrentMigration(null);
			return false;
		}
	}
}
