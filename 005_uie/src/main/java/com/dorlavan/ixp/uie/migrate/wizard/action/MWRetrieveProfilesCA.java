package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

/**
 * Initializes the pre-conversion card's profile table and returns its boolean result as the step's
 * outcome.
 */
public class MWRetrieveProfilesCA extends MWChecklistAction
{
	public MWRetrieveProfilesCA(MigrateWizard w)
	{
		super(w,"Retrieving Profiles");
	}
	public boolean performx()
	{
		return wizard.getPreconversionCard().getPrecProfileTable().init();
	}
}
