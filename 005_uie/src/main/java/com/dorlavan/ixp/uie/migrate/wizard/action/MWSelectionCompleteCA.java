/*
 * Enables the wizard's Next button and the job stream card's Rebuild and Delete buttons, then
 * reports success; it passes an empty label to the base action.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

public class MWSelectionCompleteCA extends MWChecklistAction
{
	public MWSelectionCompleteCA(MigrateWizard w)
	{
		super(w,"");
	}
	public boolean performx()
	{
		wizard.getNextB().setEnabled(true);
		wizard.getSelectJobStreamCard().getRebuildB().setEnabled(true);
		wizard.getSelectJobStreamCard().getDeleteB().setEnabled(true);
		return true;
	}
}
