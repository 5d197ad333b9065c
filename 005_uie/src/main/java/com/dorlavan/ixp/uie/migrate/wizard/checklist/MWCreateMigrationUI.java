/*
 * Creates a migration package by running twelve checklist steps in MWChecklistUI, in list order,
 * starting with retrieving the job list and creating the package. No success action is given. The
 * failure action asks the server to remove the package the wizard identifies. The seven-argument
 * launch can block its caller until the checklist worker finishes; the six-argument form returns
 * as soon as the dialog is up.
 */
package com.dorlavan.ixp.uie.migrate.wizard.checklist;

import com.dorlavan.ixp.core.migrate.Migrate;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWAssociateMigrationObjectCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWCreateMigrationCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWIdentifyExclusionsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveCalendarsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveExtraGlobalsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveGlobalsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveJobListCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveMachinesCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveOwnersCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveProfilesCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWSaveMigrationCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWSelectionCompleteCA;

import java.util.ArrayList;

public class MWCreateMigrationUI {
    /**
     * Non-blocking form: same as passing wait as false.
     */
    public static void launch(MigrateWizard wizard, String description, String filename, boolean isJobChain, boolean includeExclusions, boolean selectedJobsOnly) {
        launch(wizard, description, filename, isJobChain, includeExclusions, selectedJobsOnly, false);
    }

    public static void launch(MigrateWizard wizard, String description, String filename, boolean isJobChain, boolean includeExclusions, boolean selectedJobsOnly, boolean wait) {
        ArrayList<MWChecklistAction> actionList = new ArrayList<MWChecklistAction>();
        IxpUI.getInstance();
        actionList.add(new MWRetrieveJobListCA(wizard));
        // Receives the user's choices for description, filename, job chain, exclusions and
        // selected jobs only; the other steps take just the wizard.
        actionList.add(new MWCreateMigrationCA(wizard, description, filename, isJobChain, includeExclusions, selectedJobsOnly));
        actionList.add(new MWRetrieveGlobalsCA(wizard));
        actionList.add(new MWRetrieveCalendarsCA(wizard));
        actionList.add(new MWAssociateMigrationObjectCA(wizard));
        actionList.add(new MWSaveMigrationCA(wizard));
        actionList.add(new MWRetrieveExtraGlobalsCA(wizard));
        actionList.add(new MWRetrieveMachinesCA(wizard));
        actionList.add(new MWRetrieveProfilesCA(wizard));
        actionList.add(new MWRetrieveOwnersCA(wizard));
        actionList.add(new MWIdentifyExclusionsCA(wizard));
        actionList.add(new MWSelectionCompleteCA(wizard));

        // Runs only after a canceled or failed run. Its filename label is never laid out in the
        // grid.
        MWChecklistAction onFailureMA = new MWChecklistAction(wizard, filename) {
            @Override
            protected boolean performx() {
                System.out.println("Cleaning up server-side files ........");
                IxpUI ixpUI = IxpUI.getInstance();

                try {
                    // Posts a static call to Migrate.remove with the current user and the wizard's
                    // package ID.
                    new StaticInvocation(ixpUI, Migrate.class, "remove", new Object[] {ixpUI.getUser(), wizard.getPackageID()}).post();
                } catch (Throwable e) {
                    // ThreadDeath is rethrown so the thread can still be stopped; any other
                    // Throwable is printed and ignored.
                    if (e instanceof ThreadDeath) {
                        throw (ThreadDeath) e;
                    }

                    e.printStackTrace();
                }

                // Always reports success, even when the remove call failed.
                return true;
            }
        };

        MWChecklistUI checklistUI = new MWChecklistUI(wizard, "Create Migration Package", null, null, onFailureMA, actionList);

        // optionally block until the checklist worker thread has finished

        if (!wait) {
            return;
        }

        // Polls every 500 ms; an interrupt is printed and polling continues, so the loop ends only
        // when the worker sets its completion flag.
        while (true) {
            try {
                if (checklistUI.isDoStuffComplete()) {
                    break;
                }

                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
