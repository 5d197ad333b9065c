/*
 * Prints each excluded key to standard output, saves the exclusion properties for the current
 * package through UIPost, then refreshes the exclusion summary table.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

import java.util.Iterator;
import java.util.Properties;

public class MWRecordExclusionsCA extends MWChecklistAction
{
	private final Properties excludedProps;
	public MWRecordExclusionsCA(MigrateWizard w,Properties excludedProps)
	{
		super(w,"Recording Exclusions");
		this.excludedProps = excludedProps;
	}
	public boolean performx()
	{
		IxpUI ixpUI = IxpUI.getInstance();
		Iterator it = excludedProps.keySet().iterator();
		while(it.hasNext())System.out.println("excluded:"+it.next());
		// The package ID comes from the wizard's current migration, so a migration must already be
		// set.
		Boolean result = (Boolean)UIPost.post(	ixpUI,MigrateUtil.class,"saveExcludedProps",
												new Object[]{ixpUI.getUser(),wizard.getCurrentMigration().getPackageID(),excludedProps},
												"Saving exclusions",null,
												"Saving exclusions failed");
		// The summary table is re-initialized whether or not the save succeeded, before the result
		// is checked.
		wizard.getPreconversionCard().getPrecExclusionSummaryTable().init();
		// Returns false if the post returns null.
		return result != null && result.booleanValue();
	}
}
