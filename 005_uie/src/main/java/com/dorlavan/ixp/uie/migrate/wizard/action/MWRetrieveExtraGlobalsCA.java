/*
 * Fetches extra global variables for the wizard's package ID through a static invocation of
 * Migrate.getExtraGlobals, then adds them to the pre-conversion card's global table.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.core.migrate.Migrate;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.util.ConsoleLog;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

import java.util.Properties;

public class MWRetrieveExtraGlobalsCA extends MWChecklistAction
{
	public MWRetrieveExtraGlobalsCA(MigrateWizard w)
	{
		super(w,"Augmenting global list");
	}
	public boolean performx()
	{
		IxpUI ixpUI = IxpUI.getInstance();
		String packageID = wizard.getPackageID();
		Properties props;
		try
		{
			StaticInvocation p =
				new StaticInvocation(ixpUI,Migrate.class,"getExtraGlobals",
									 new Object[]{packageID});
			props = (Properties)p.post();
			ConsoleLog.println("additional globals retrieved");
			// A false result from addGlobals fails the step. Any thrown error other than
			// ThreadDeath also fails it after being printed, including a failed cast of the result
			// to Properties.
			if(!wizard.getPreconversionCard().getPrecGlobalTable().addGlobals(props))return false;
			return true;
		}
		catch(ThreadDeath td)
		{
			throw td;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return false;
		}
	}
}
