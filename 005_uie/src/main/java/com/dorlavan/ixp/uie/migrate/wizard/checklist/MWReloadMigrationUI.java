/*
 * Reloads a migration package with twelve checklist steps in MWChecklistUI, the load sequence
 * without the step that retrieves exclusions, and with no success or failure action. The caller
 * can choose to block until the checklist worker finishes.
 */
package com.dorlavan.ixp.uie.migrate.wizard.checklist;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWAssociateMigrationObjectCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWIdentifyExclusionsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWPerformDiffCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveCalendarsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveExtraGlobalsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveGlobalsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveJobListCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveMachinesCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveOwnersCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWRetrieveProfilesCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWSelectionCompleteCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWSetViewCA;

import java.util.ArrayList;

public class MWReloadMigrationUI {
    public static void launch(MigrateWizard wizard, boolean wait) {
        ArrayList<MWChecklistAction> actionList = new ArrayList<MWChecklistAction>();
        actionList.add(new MWSetViewCA(wizard));
        actionList.add(new MWRetrieveJobListCA(wizard));
        actionList.add(new MWRetrieveGlobalsCA(wizard));
        actionList.add(new MWRetrieveCalendarsCA(wizard));
        actionList.add(new MWAssociateMigrationObjectCA(wizard));
        actionList.add(new MWRetrieveExtraGlobalsCA(wizard));
        actionList.add(new MWRetrieveMachinesCA(wizard));
        actionList.add(new MWRetrieveProfilesCA(wizard));
        actionList.add(new MWRetrieveOwnersCA(wizard));
        // Exclusions are identified without first being retrieved.
        actionList.add(new MWIdentifyExclusionsCA(wizard));
        actionList.add(new MWPerformDiffCA(wizard));
        actionList.add(new MWSelectionCompleteCA(wizard));

        // Kept so its completion flag can be polled.
        MWChecklistUI checklist = new MWChecklistUI(wizard, "Load Migration Package", null, null, null, actionList);

        if (!wait) {
            return;
        }

        // Polls every 500 ms; an interrupt is printed and polling continues until the worker sets
        // the flag.
        while (true) {
            try {
                if (checklist.isDoStuffComplete()) {
                    break;
                }

                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-blocking form: returns once the dialog is shown.
     */
    public static void launch(MigrateWizard wizard) {
        launch(wizard, false);
    }
}
