/*
 * Loads the global variable set for the current user through a static invocation of
 * GlobalVariableSet.getGVSet. It logs how long the call took, then hands the set to the
 * pre-conversion card's global table.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.util.ConsoleLog;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

public class MWRetrieveGlobalsCA extends MWChecklistAction
{
	public MWRetrieveGlobalsCA(MigrateWizard w)
	{
		super(w,"Retrieving Globals");
	}
	public boolean performx()
	{
		IxpUI ixpUI = IxpUI.getInstance();
		GlobalVariableSet gvs = new GlobalVariableSet();
		try
		{
			long beforeGlobalRetrieve = System.currentTimeMillis();
			gvs = (GlobalVariableSet)new StaticInvocation(ixpUI,GlobalVariableSet.class,"getGVSet",
														  new Object[]{ixpUI.getUser()}).post();
			ConsoleLog.println("globals refreshed:"+(System.currentTimeMillis()-beforeGlobalRetrieve)+"ms");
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
		// This line is reached only after a successful retrieval; on error the method has already
		// returned false and the table is left untouched.
		wizard.getPreconversionCard().getPrecGlobalTable().setGlobalVariableSet(gvs);
		return true;
	}
}
