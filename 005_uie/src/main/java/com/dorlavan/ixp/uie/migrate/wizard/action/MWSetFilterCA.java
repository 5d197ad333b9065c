/*
 * Adds the given filter to the filter UI, selects it by name and starts a site refresh. It then
 * polls for a new Site object before reporting success.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

public class MWSetFilterCA extends MWChecklistAction
{
	private static int s_filterCount = 1;
	private final Filter newFilter;
	public MWSetFilterCA(MigrateWizard w,Filter filter)
	{
		super(w,"Modifying view");
		this.newFilter = filter;
	}
	public boolean performx()
	{
		IxpUI ixpUI = IxpUI.getInstance();
		// An IxpException from addFilter is ignored, and the filter is still selected by name.
		try{FilterUI.getInstance(ixpUI).addFilter(newFilter);}
		catch(IxpException ie){}
		
		FilterUI.getInstance(ixpUI).setFilter(newFilter.getName());
		Site prevSite = IxpJUI.getInstance(ixpUI).getSite();
		IxpJUI.getInstance(ixpUI).runNow();
		// wait up to ten seconds for the site to be replaced by the refresh
		for(int i=0;i<20;i++)
		{
			try{Thread.sleep(500);}
			catch(InterruptedException ie){ie.printStackTrace();}
			// The check is by reference, so any new Site instance ends the wait. The step returns
			// true even if none appears in time, and an interrupt only prints and keeps looping.
			if(prevSite!=IxpJUI.getInstance(ixpUI).getSite())break;
		}
		return true;
	}
}
