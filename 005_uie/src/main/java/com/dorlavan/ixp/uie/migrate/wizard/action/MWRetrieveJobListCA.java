/*
 * Sets the filter group through DataRetriever while a busy box is shown, then stores
 * DataRetriever's job names on the wizard for the later steps' lookups.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.DataRetriever;
import com.dorlavan.ixp.ui.login.LoginBusyBox;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

public class MWRetrieveJobListCA extends MWChecklistAction
{
	public MWRetrieveJobListCA(MigrateWizard w)
	{
		super(w,"Retrieving Job List");
	}
	public boolean performx()
	{
		IxpUI ixpUI = IxpUI.getInstance();
		LoginBusyBox box = new LoginBusyBox(ixpUI);
		box.setMessage("Retrieving Job List");
		box.start();
		// The finally block closes the busy box even when setFilterGroup throws. The exception
		// then propagates and no names are stored.
		try{DataRetriever.setFilterGroup(ixpUI);}
		finally{box.exit();}
		// These names feed the binary searches in the later steps; getNames returns them sorted.
		Object[] allJobNames = DataRetriever.getNames();
		wizard.setAllJobNames(allJobNames);
		return true;
	}
}
