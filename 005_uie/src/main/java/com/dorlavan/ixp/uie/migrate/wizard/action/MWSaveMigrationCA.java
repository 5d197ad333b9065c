/*
 * Saves the wizard's current migration with the user and the wizard's CLIID, reloads the package
 * manifest, then refreshes the general panel. performx turns any error other than ThreadDeath into
 * a failure and clears the current migration.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.migrate.Migrate;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

import java.util.Properties;

public class MWSaveMigrationCA extends MWChecklistAction
{
	public MWSaveMigrationCA(MigrateWizard w)
	{
		super(w,"Saving package files");
	}
	public boolean performx()
	{
		try{return saveMigrationPackage();}
		catch(ThreadDeath td){throw td;}
		catch(Throwable t)
		{
			t.printStackTrace();
			wizard.setCurrentMigration(null);
			return false;
		}
	}
	private boolean saveMigrationPackage()
	{
		IxpUI ixpUI = IxpUI.getInstance();
		CLIID clyde = wizard.getClyde();

		Migration m = wizard.getCurrentMigration();
		// The manifest is requested only after a successful save. A null post result would throw
		// when unboxed and be handled by performx's catch.
		if(!((Boolean)UIPost.post(	IxpUI.getInstance(),Migrate.class,"save",
									new Object[]{m,ixpUI.getUser(),clyde},
									"Saving migration package",null,"Save failed",
									Boolean.FALSE)).booleanValue())
			return false;
		Properties manifestProps = (Properties)UIPost.post(
			IxpUI.getInstance(),Migrate.class,"getManifest",
			new Object[]{ixpUI.getUser(),m.getPackageID()},
			"Updating manifest",null,"Update failed",null);
		if(manifestProps==null)return false;
		// The migration is updated from the manifest before the general panel is refreshed, so the
		// panel shows the reloaded values.
		m.initFromProps(manifestProps);
		wizard.getGeneralPanel().update();
		return true;
	}
}
