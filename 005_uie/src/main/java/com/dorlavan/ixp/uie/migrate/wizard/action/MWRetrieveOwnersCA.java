package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

/**
 * Initializes the pre-conversion card's owner table and returns its boolean result as the step's
 * outcome.
 */
public class MWRetrieveOwnersCA extends MWChecklistAction
{
	public MWRetrieveOwnersCA(MigrateWizard w)
	{
		super(w,"Retrieving Owners");
	}
	public boolean performx()
	{
		return wizard.getPreconversionCard().getPrecOwnerTable().init();
	}
}
