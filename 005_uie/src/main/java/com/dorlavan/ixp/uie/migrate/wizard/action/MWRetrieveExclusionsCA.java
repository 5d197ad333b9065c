/*
 * Initializes the pre-conversion card's exclusion summary table and returns its boolean result as
 * the step's outcome.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

public class MWRetrieveExclusionsCA extends MWChecklistAction
{
	public MWRetrieveExclusionsCA(MigrateWizard w)
	{
		super(w,"Retrieving Exclusions");
	}
	public boolean performx()
	{
		return wizard.getPreconversionCard().getPrecExclusionSummaryTable().init();
	}
}
