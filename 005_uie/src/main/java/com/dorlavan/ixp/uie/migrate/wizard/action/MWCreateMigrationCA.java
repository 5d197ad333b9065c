/*
 * Builds a new Migration from the chosen job stream name and options. It fills in the description,
 * option flags, AUTOSERV pair, creating user, timestamps and current filter name, and makes the
 * result the wizard's current migration.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

import java.util.Date;

public class MWCreateMigrationCA extends MWChecklistAction
{
	/**
	 * Settings captured at construction and copied unchanged onto the new migration.
	 */
	private final String jobStreamName;
	private final String description;
	private final boolean applyExclusions;
	private final boolean applyTransitiveClosure;
	private final boolean applyConversionScripts;
	public MWCreateMigrationCA(	MigrateWizard w,String jobStreamName,
								String description,boolean applyExclusions,
								boolean applyTransitiveClosure,
								boolean applyConversionScripts)
	{
		super(w,"Creating migration package");
		this.jobStreamName = jobStreamName;
		this.description = description;
		this.applyExclusions = applyExclusions;
		this.applyTransitiveClosure = applyTransitiveClosure;
		this.applyConversionScripts = applyConversionScripts;
	}
	public boolean performx()
	{
		Migration m = createMigrationPackage(wizard,jobStreamName,
											 description,applyExclusions,
											 applyTransitiveClosure,
											 applyConversionScripts);
		// The result is stored even when it is null, so a failed creation leaves the wizard with
		// no current migration.
		wizard.setCurrentMigration(m);
		if(m==null)return false;
		wizard.setCurrentMigration(m);
		return true;
	}
	private static Migration createMigrationPackage(MigrateWizard wizard,
														 String jobStreamName,String description,
														 boolean applyExclusions,
														 boolean applyTransitiveClosure,
														 boolean applyConversionScripts)
	{
		IxpUI ixpUI = IxpUI.getInstance();
		Site currentSite = IxpJUI.getInstance(ixpUI).getSite();

		Migration m;
		try
		{
			// Construction can throw. In that case the error is printed, shown in a dialog over
			// the wizard, and null is returned so performx fails.
			m = new Migration(jobStreamName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			OptionPane.showInternalErrorDialog(wizard.getContentPane(),"unable to create migration package:"+e.getMessage());
			return null;
		}
		String filterName = FilterUI.getInstance(ixpUI).getCurrentFilter().toString();

		// One timestamp and one user name serve as both the creation and last-update values, so a
		// new package starts with equal pairs.
		Date now = new Date();
		m.setDescription(description);
		m.setApplyExclusions(applyExclusions);
		m.setApplyTransitiveClosure(applyTransitiveClosure);
		m.setApplyConversionScripts(applyConversionScripts);
		m.setSourceAUTOSERV(wizard.getSourceAUTOSERV());
		m.setTargetAUTOSERV(wizard.getTargetAUTOSERV());

		m.setCreateUserName(ixpUI.getUser().getName());
		m.setCreateTime(now);
		m.setLastUpdateUserName(ixpUI.getUser().getName());
		m.setLastUpdateTime(now);
		m.setFilterDefinition(filterName);
		wizard.setCurrentMigration(m);
		// When the job tree is not empty, the first job's instance AUTOSERV replaces the source
		// AUTOSERV set above, on both the wizard and the migration. With an empty tree the
		// wizard's value stays.
		Job[] allJobs = currentSite.getJobTree();
		if(allJobs.length>0)
		{
			wizard.setSourceAUTOSERV(allJobs[0].getInstance().getAUTOSERV());
			m.setSourceAUTOSERV(allJobs[0].getInstance().getAUTOSERV());
		}
		return m;
	}
}
