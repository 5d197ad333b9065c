package com.dorlavan.ixp.uie.migrate.wizard.checklist;

import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.migrate.Migrate;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWAssociateMigrationObjectCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWCreateMigrationCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWIdentifyExclusionsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRecordExclusionsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveCalendarsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveExtraGlobalsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveGlobalsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveJobListCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveMachinesCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveOwnersCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveProfilesCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWSaveMigrationCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWSelectionCompleteCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWSetFilterCA;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Rebuilds the migration package with exclusions applied: the view is switched to the filter that
 * leaves the excluded jobs out, the package is created and saved again from it, and the excluded
 * jobs are recorded with it. Returns while the steps still run.
 */
public class MWApplyExclusionsUI {
    /**
     * The three flags go only to the create step, and excludedProps goes only to the record step.
     */
    public static void launch(final MigrateWizard wizard, Filter filter, Properties excludedProps, String jobStreamName, String description, boolean applyExclusions, boolean applyTransitiveClosure, boolean applyConversionScripts) {
        // Order matters as in MWCreateMigrationUI: the view is changed before the job list is
        // fetched, and exclusions are recorded only once the package is saved.
        ArrayList<MWChecklistAction> actionList = new ArrayList<MWChecklistAction>();
        actionList.add(new MWSetFilterCA(wizard, filter));
        actionList.add(new MWRetrieveJobListCA(wizard));
        actionList.add(new MWCreateMigrationCA(wizard, jobStreamName, description, applyExclusions, applyTransitiveClosure, applyConversionScripts));
        actionList.add(new MWRetrieveGlobalsCA(wizard));
        actionList.add(new MWRetrieveCalendarsCA(wizard));
        actionList.add(new MWAssociateMigrationObjectCA(wizard));
        actionList.add(new MWSaveMigrationCA(wizard));
        actionList.add(new MWRecordExclusionsCA(wizard, excludedProps));
        actionList.add(new MWRetrieveExtraGlobalsCA(wizard));
        actionList.add(new MWRetrieveMachinesCA(wizard));
        actionList.add(new MWRetrieveProfilesCA(wizard));
        actionList.add(new MWRetrieveOwnersCA(wizard));
        actionList.add(new MWIdentifyExclusionsCA(wizard));
        actionList.add(new MWSelectionCompleteCA(wizard));

        // Runs only on cancellation, removing the server-side package by the wizard's package ID.
        MWChecklistAction onFailureMA = new MWChecklistAction(wizard, jobStreamName) {
            @Override
            protected boolean performx() {
                IxpUI ixpUI = IxpUI.getInstance();

                try {
                    // The package ID is read from the wizard when this step runs, not at launch,
                    // so this removes whichever package the wizard holds at that time.
                    new StaticInvocation(ixpUI, Migrate.class, "remove", new Object[] {ixpUI.getUser(), wizard.getPackageID()}).post();
                } catch (Throwable e) {
                    // ThreadDeath is rethrown so stopping the thread still works. Any other
                    // failure is only printed.
                    if (e instanceof ThreadDeath) {
                        throw (ThreadDeath) e;
                    }

                    e.printStackTrace();
                }

                // Reports success even when the removal failed, so a failed cleanup does not stop
                // the checklist.
                return true;
            }
        };

        new MWChecklistUI(wizard, "Apply Exclusions", null, null, onFailureMA, actionList);
    }
}
