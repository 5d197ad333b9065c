/*
 * Loads the migration package's saved filter definition into the view and waits briefly for the
 * job view to refresh, then hands the migration back to the wizard. The wizard's current migration
 * is cleared at the start and set again only when the try block completes, so any failure leaves
 * the wizard with no current migration. A static counter shared by every instance numbers the
 * renamed filters that are created when the stored definition differs from the filter already in
 * the view.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

import java.util.Properties;

public class MWSetViewCA extends MWChecklistAction {
    /**
     * Shared by all instances and incremented every time a filter is created, whether under its
     * own name or renamed, so successive renamed filters get different suffixes, for example
     * migrate_<user>_1 and then migrate_<user>_2.
     */
    private static int s_filterCount = 1;

    public MWSetViewCA(MigrateWizard wiz) {
        super(wiz, "Loading job stream into view");
    }

    public boolean performx() {
        IxpUI iui = IxpUI.getInstance();
        Migration migration = wizard.getCurrentMigration();
        // Restored only at the end of the try block; an early return or an exception leaves the
        // wizard with no current migration.
        wizard.setCurrentMigration(null);
        String packageName = migration.getPackageID();

        try {
            // get properties
            Object o = UIPost.post(iui, MigrateUtil.class, "getFilterDefinition", 
                new Object[] {iui.getUser(), packageName}, "Loading filter definition", null, null);
            // A null post result fails the step without any dialog from this method.
            if (o == null) return false;
            Properties properties = (Properties) o;
            // The ".name" property holds the filter name, and a fixed default is used when the
            // property is missing.
            String fname = properties.getProperty(".name", " xxx ");

            // create a new filter based on DS if missing from view or modified from DS.
            boolean createFilter = false;
            String newName = "";
            Filter filter = FilterUI.getInstance(iui).getFilter(fname);
            Filter newFilter = Filter.getInstance(properties);
            // filter not in view, use the name provided by the manifest
            if (filter == null) {
                newName = fname;
                createFilter = true;
            // change in the definition of the filter from the datastore
            } else if (! properties.equals(filter.getProperties())) {
                newName = "migrate_" + iui.getUser().getName() + "_" + s_filterCount;
                createFilter = true;
                OptionPane.showInternalMessageDialog(checklistUI.getContentPane(), 
                    "The filter " + fname + 
                    " has changed since this package was created.\n"
                    + "Your filter has been renamed to " + newName + ".");
            // use existing filter
            } else {
                newName = fname;
            }

            if (createFilter) {
                // create a filter to be used for our migration
		        s_filterCount++;
		        // The properties are renamed in place before the filter is built, so the filter
		        // that is added carries newName.
		        properties.setProperty(".name", newName);
		        newFilter = Filter.getInstance(properties);
		        FilterUI.getInstance(iui).addFilter(newFilter);
		    }   
		        
		    // set ixp to use the new or existing filter
		    iui.getUIContext().setFilterName(newName);
		    FilterUI.getInstance(iui).setFilter(newName);
            // The site before the refresh is kept so that the loop below can tell when the refresh
            // has replaced it.
            Site site = IxpJUI.getInstance(iui).getSite();
            IxpJUI.getInstance(iui).runNow();
            // Polls up to 20 times at 500 ms, about 10 seconds at most, and reports success even
            // if the site never changes.
            for (int ix = 0; ix < 20; ix++) {
                Thread.sleep(500);
                if (site != IxpJUI.getInstance(iui).getSite()) break;
            }
            wizard.setSourceAUTOSERV(migration.getSourceAUTOSERV());
            wizard.setTargetAUTOSERV(migration.getTargetAUTOSERV());
            wizard.setCurrentMigration(migration);
            return true;
        } catch (Exception ex) {
            // Any exception, including an interrupt during the sleep, is reported with the package
            // name and fails the step.
            ex.printStackTrace();
            OptionPane.showInternalErrorDialog(iui, "Unable to load migration filter:" + packageName);
            return false;
        }
    }
}
