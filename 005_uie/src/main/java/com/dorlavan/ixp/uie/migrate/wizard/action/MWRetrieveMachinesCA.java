package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

/**
 * Initializes the pre-conversion card's machine table and returns its boolean result as the step's
 * outcome.
 */
public class MWRetrieveMachinesCA extends MWChecklistAction
{
	public MWRetrieveMachinesCA(MigrateWizard w)
	{
		super(w,"Retrieving machines");
	}
	public boolean performx()
	{
		return wizard.getPreconversionCard().getPrecMachineTable().init();
	}
}
