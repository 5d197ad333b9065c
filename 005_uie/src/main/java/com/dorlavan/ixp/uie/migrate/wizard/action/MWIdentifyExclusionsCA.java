/*
 * Initializes the wizard's exclusion table and reports success. On any error other than
 * ThreadDeath it prints the error, clears the current migration and reports failure.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

public class MWIdentifyExclusionsCA extends MWChecklistAction
{
	public MWIdentifyExclusionsCA(MigrateWizard w)
	{
		super(w,"Identifying Exclusions");
	}
	public boolean performx()
	{
		try
		{
			wizard.getExclusionTable().init();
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
