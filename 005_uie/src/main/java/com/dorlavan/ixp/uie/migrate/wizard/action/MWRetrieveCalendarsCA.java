/*
 * Initializes the pre-conversion card's calendar table and reports success without checking any
 * result from init.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

public class MWRetrieveCalendarsCA extends MWChecklistAction
{
	public MWRetrieveCalendarsCA(MigrateWizard w)
	{
		super(w,"Retrieving Calendars");
	}
	public boolean performx()
	{
		wizard.getPreconversionCard().getPrecCalendarTable().init();
		return true;
	}
}
